package com.autonavi.map.route.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.custom.R;

import unnamed.DeviceUtils;

/**
 * The home and company row of the route planner: a tap on a set address plans to it, a tap on an
 * unset one asks for it; the "my addresses" entry shows only with the car planner.
 */
public class RouteFragmentHomeAddressView extends LinearLayout implements View.OnClickListener {

    /** The route planner's side. */
    public interface HomeAddressListener {
        /** Home was tapped; poi is null while no home is set. */
        void onStartPoiChosen(POI poi);

        /** Company was tapped; poi is null while no company is set. */
        void onEndPoiChosen(POI poi);

        void openMyAddress();
    }

    /** The quick navigation page's side. */
    public interface OnAddressClickListener {
        void onHomeClick(POI poi);

        void onCompanyClick(POI poi);

        void onManageClick();
    }

    public HomeAddressListener listener;
    public OnAddressClickListener addressListener;
    /** While the page is paused (or exiting) taps are ignored. */
    public boolean paused;
    public boolean isExiting;
    private POI homePoi;
    private POI companyPoi;
    private final TextView homeView;
    private final TextView companyView;
    private final TextView manageView;

    public RouteFragmentHomeAddressView(Context context) {
        this(context, null);
    }

    public RouteFragmentHomeAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        homeView = addEntry(context);
        companyView = addEntry(context);
        manageView = addEntry(context);
        manageView.setText(R.string.route_my_address);
        manageView.setVisibility(GONE);
        updateAddresses();
    }

    private TextView addEntry(Context context) {
        TextView view = new TextView(context);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /** Reads both addresses again from the address store. */
    public void updateAddresses() {
        homePoi = DeviceUtils.getHomePoi();
        companyPoi = DeviceUtils.getCompanyPoi();
        refreshView();
    }

    public void refreshView() {
        homeView.setText(label(R.string.route_home, homePoi));
        companyView.setText(label(R.string.route_company, companyPoi));
    }

    private String label(int title, POI poi) {
        String name = poi == null || TextUtils.isEmpty(poi.getName()) ? getContext().getString(R.string.route_set_address)
                : poi.getName();
        return getContext().getString(title) + " " + name;
    }

    public void setHomePoi(POI poi) {
        homePoi = poi;
        refreshView();
    }

    public void setCompanyPoi(POI poi) {
        companyPoi = poi;
        refreshView();
    }

    public void showCarMode() {
        manageView.setVisibility(VISIBLE);
        updateAddresses();
    }

    public void showNormalMode() {
        manageView.setVisibility(GONE);
        updateAddresses();
    }

    @Override
    public void onClick(View v) {
        if (paused || isExiting) {
            return;
        }
        if (v == homeView) {
            if (listener != null) {
                listener.onStartPoiChosen(homePoi);
            }
            if (addressListener != null) {
                addressListener.onHomeClick(homePoi);
            }
        } else if (v == companyView) {
            if (listener != null) {
                listener.onEndPoiChosen(companyPoi);
            }
            if (addressListener != null) {
                addressListener.onCompanyClick(companyPoi);
            }
        } else if (v == manageView) {
            if (listener != null) {
                listener.openMyAddress();
            }
            if (addressListener != null) {
                addressListener.onManageClick();
            }
        }
    }
}
