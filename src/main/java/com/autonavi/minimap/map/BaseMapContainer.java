package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.UICompassWidget;

/**
 * The map area of a page: the map view filling it, with the compass and the scale line that the page
 * places around it.
 */
public class BaseMapContainer extends RelativeLayout {

    /** Places a view on the map at a point, by the gravity of the view against the point. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public GeoPoint point;
        public int mode = 1;

        public LayoutParams(int width, int height, GeoPoint point, int gravity) {
            super(width, height, gravity);
            this.point = point;
        }
    }

    private final GLMapView mapView;
    protected UICompassWidget compassWidget;
    private ScaleLineView scaleLineView;
    private ImageView mapPicture;

    public BaseMapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new GLMapView(context);
        addView(mapView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GLMapView getMapView() {
        return mapView;
    }

    /**
     * With a picture of the map, shows it in place of the map view (so that drawing the window draws the
     * map); with null, shows the map view again.
     */
    public void resetMapView(Bitmap picture) {
        if (picture != null) {
            if (mapPicture == null) {
                mapPicture = new ImageView(getContext());
                addView(mapPicture, 1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mapPicture.setImageBitmap(picture);
            mapPicture.setVisibility(VISIBLE);
            mapView.setVisibility(INVISIBLE);
        } else {
            if (mapPicture != null) {
                mapPicture.setImageBitmap(null);
                mapPicture.setVisibility(GONE);
            }
            mapView.setVisibility(VISIBLE);
        }
    }

    public UICompassWidget getCompassWidget() {
        return compassWidget;
    }

    public void setCompassWidget(UICompassWidget compassWidget) {
        this.compassWidget = compassWidget;
    }

    public ScaleLineView getScaleLineView() {
        return scaleLineView;
    }

    /** Takes the scale line for this map; with addToContainer it is shown over the map's bottom left. */
    public void setScaleLineView(ScaleLineView view, boolean addToContainer) {
        if (scaleLineView != null) {
            ViewParent parent = scaleLineView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(scaleLineView);
            }
        }
        scaleLineView = view;
        view.setMapView(mapView);
        if (addToContainer) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(view, lp);
        }
    }
}
