package com.autonavi.minimap.basemap.selectpoi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Constant.SelectPoiFromMapFragment.SelectFor;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

import unnamed.EventInfo;

/**
 * The bottom bar of picking a point on the map: the address of the map centre (reverse geocoded each
 * time the point moves) and the submit button, whose label says what the point is picked for.
 */
public class ChoosePointBottomBar extends com.autonavi.map.search.view.ChoosePointBottomBar {

    /**
     * Told of the submitted name (null while the address is unknown) and the event at the point, if any;
     * and asked to move the map centre to a point (null: back to the picked point).
     */
    public interface OnSubmitListener {
        void onSubmit(String name, EventInfo eventInfo);

        void moveMapCenter(GeoPoint point);
    }

    public SelectFor selectFor = SelectFor.DEFAULT_POI;
    public Button submitButton;
    public OnSubmitListener onSubmitListener;
    private TextView nameView;
    private TextView addressView;
    private Callback.Cancelable request;
    private String name;

    public ChoosePointBottomBar(Context context, AttributeSet attrs) {
        // The search page's bar inflates the same content; this one keeps its views.
        super(context, attrs);
        nameView = super.nameView;
        addressView = super.addressView;
        submitButton = super.submitButton;
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(name, null);
                } else if (listener != null) {
                    listener.onPointChosen(description);
                }
            }
        });
    }

    /** Looks up the address of the point; the previous lookup is dropped. */
    public void updatePoint(GeoPoint point) {
        destroy();
        name = null;
        request = ReverseGeocodeManager.getReverseGeocodeResult(point, new Callback<ReverseGeocodeResponser>() {
            @Override
            public void callback(ReverseGeocodeResponser responser) {
                if (responser.errorCode == 1 && !TextUtils.isEmpty(responser.getDesc())) {
                    name = responser.getDesc();
                    nameView.setText(name);
                    if (!TextUtils.isEmpty(responser.getPos())) {
                        addressView.setText("在" + responser.getPos() + "附近");
                        addressView.setVisibility(VISIBLE);
                    } else {
                        addressView.setVisibility(GONE);
                    }
                } else {
                    nameView.setText("未知地点");
                    addressView.setVisibility(GONE);
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                nameView.setText("未知地点");
                addressView.setVisibility(GONE);
            }
        });
    }

    /** Drops a lookup under way. */
    public void destroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
