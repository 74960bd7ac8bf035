package com.autonavi.minimap.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

/**
 * The address of a map point, looked up when the point is set (reverse geocoding). The answer is
 * sent to the handler as a message whose obj is the address; the page then shows it here.
 */
public class GeoDescriptionView extends TextView {
    private Handler handler;
    private String desc;
    private Callback.Cancelable request;

    public GeoDescriptionView(Context context) {
        super(context);
    }

    public GeoDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Brings the view into sight. */
    public void setInVisible() {
        setVisibility(VISIBLE);
    }

    public void setGeoDescription(String description) {
        desc = description;
        setText(description);
    }

    public String getDesc() {
        return desc;
    }

    /** Looks up the address of the 20th-level map point (x, y); the last point set wins. */
    public void setGeoDescriptionPos(int x, int y) {
        if (request != null) {
            request.cancel();
        }
        desc = null;
        final Handler target = handler;
        request = ReverseGeocodeManager.getReverseGeocodeResult(new GeoPoint(x, y), new Callback<ReverseGeocodeResponser>() {
            @Override
            public void callback(ReverseGeocodeResponser result) {
                if (target != null && result != null && result.errorCode == 1) {
                    target.obtainMessage(0, result.getDesc()).sendToTarget();
                }
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
            }
        });
    }
}
