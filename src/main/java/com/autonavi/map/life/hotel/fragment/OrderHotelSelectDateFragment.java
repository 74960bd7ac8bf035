/*
 * Shows a hotel calendar page in a web view so the user can pick a date. The title, date and mode
 * come from the fragment arguments. Date and mode are packed into a DateEntity marked with source
 * "search" and attached to the JavaScriptMethods bridge. Only then is the web view initialised
 * with that bridge and the page loaded, either from a remote address or from the local template,
 * depending on configuration. The back button only closes the fragment.
 */
package com.autonavi.map.life.hotel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.util.JavaScriptMethods;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.minimap.widget.ExtendedWebView;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.server.data.life.DateEntity;

public class OrderHotelSelectDateFragment extends NodeFragment implements View.OnClickListener {
    private ExtendedWebView webView;
    private TextView titleView;
    private ImageButton backButton;
    private JavaScriptMethods jsMethods;
    private DateEntity dateEntity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_hotel_choice_date, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (ExtendedWebView) view.findViewById(R.id.webView);
        titleView = (TextView) view.findViewById(R.id.choice_datea_dialog_title);
        backButton = (ImageButton) view.findViewById(R.id.back);

        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        NodeFragmentBundle bundle = getNodeFragmentArguments();
        String title = null;
        String date = null;
        String mode = null;
        // With no arguments, date and mode stay null and are still passed to the entity, and the
        // title keeps its layout text.
        if (bundle != null) {
            title = bundle.getString("title");
            date = bundle.getString("date");
            mode = bundle.getString("mode");
        }

        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        dateEntity = new DateEntity();
        dateEntity.setDate(date);
        dateEntity.setLiveOrLeave(mode);
        dateEntity.setSource("search");
        // The entity is attached to the bridge before initializeWebView receives the bridge and
        // before any page is loaded below.
        jsMethods = new JavaScriptMethods(this, webView);
        jsMethods.setLifeEntity(dateEntity);
        webView.initializeWebView(jsMethods, null, true, false);
        webView.setVisibility(View.VISIBLE);
        webView.clearView();

        // The configuration flag chooses the remote page. Otherwise the template helper shows the
        // locally stored file with the same name.
        if (ConfigerHelper.getInstance().isLoadPoiPageFromInternet()) {
            webView.loadUrl("https://tpl.dev.example/andh/exHotelCalendar.html");
        } else {
            new WebTemplateUpdateHelper(getActivity()).showView(webView, "exHotelCalendar.html");
        }
    }

    @Override
    public void onClick(View view) {
        int nId = view.getId();

        if (nId == R.id.back) {
            finishFragment();
        }
    }
}
