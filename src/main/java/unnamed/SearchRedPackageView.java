/*
 * Shows a dismissible prompt over the search result map, inflating a landscape or portrait layout
 * chosen once at construction from the current orientation. Both clicks record in the same shared
 * preference file that the prompt has been shown. Closing hides the view, logs an action and hands
 * the prompt back to the fragment's default map. Opening logs a different action, sets a static
 * flag in SearchUtils and opens a web page fragment with a configured URL.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragment.NormalWebFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.SearchResultMapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.inner.SearchUtils;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.log.LogManager;

public final class SearchRedPackageView extends RelativeLayout implements View.OnClickListener {
    private ImageView closeView;
    private Button openButton;
    private SearchResultMapFragment mapFragment;
    private TextView titleView;

    public SearchRedPackageView(SearchResultMapFragment searchResultMapFragment, Context context) {
        super(context, null, 0);
        mapFragment = searchResultMapFragment;
        // Orientation is read only here, so a later rotation does not swap the layout unless the
        // view is created again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.search_red_packages_land_layout, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.search_red_packages_layout, this, true);
        }
        // These ids must exist in both layouts; findViewById returns null otherwise, and setting
        // the listeners would then throw.
        titleView = (TextView) findViewById(R.id.title_textview);
        openButton = (Button) findViewById(R.id.open_button);
        closeView = (ImageView) findViewById(R.id.close_imageview);
        openButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public final void setTitleText(String input) {
        titleView.setText(input);
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 is MODE_PRIVATE; both branches write the same flag key to this file.
        SharedPreferences prefs = getContext().getSharedPreferences("newyear_hongbao_search", 0);
        if (view == closeView) {
            prefs.edit().putBoolean("have_show_hongbao_for_search", true).apply();
            setVisibility(GONE);
            LogManager.actionLogV2("P00007", "B042");
            mapFragment.showRedPackageForDefaultMap();
            // 给红包视图的tag赋值
            mapFragment.getMapContainer().getHongbaoView().setTag(ConfigerHelper.getInstance().getSpringActivityUrl());
            return;
        }
        if (view == openButton) {
            // 点击领取红包
            LogManager.actionLogV2("P00007", "B041");
            SearchUtils.mNewYearDefaultMapHaveShowRedPacket = true;

            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("url", ConfigerHelper.getInstance().getNewYearActivityHongbaoUrl());
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            prefs.edit().putBoolean("have_show_hongbao_for_search", true).apply();
            bundle.putBoolean("show_loading_anim", false);
            bundle.putBoolean("show_right_btn_for_other", false);
            bundle.putBoolean("show_shutdown", true);
            bundle.putBoolean("show_bottom_bar", false);
            CC.startFragment(NormalWebFragment.class, bundle);
        }
    }
}
