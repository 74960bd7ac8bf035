// Stand-in for the renderer's compass widget (com.sydedex.minimap.map.gmap.UICompassWidget): an image that
// turns with the map angle of the GLMapView in the map container it is attached to.
package com.sydedex.minimap.map.gmap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Each onDraw searches the attached container depth-first for a GLMapView and rotates the image by
 * its negated map angle about the view centre; without one it draws unrotated.
 */
public class UICompassWidget extends ImageView {

    private ViewGroup mapContainer;

    public UICompassWidget(Context context) {
        super(context);
    }

    public UICompassWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompassRes(int resId) {
        setImageResource(resId);
    }

    public void attachMapContainer(ViewGroup container) {
        mapContainer = container;
        invalidate();
    }

    private static GLMapView findMapView(View view) {
        if (view instanceof GLMapView) {
            return (GLMapView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GLMapView found = findMapView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GLMapView mapView = mapContainer == null ? null : findMapView(mapContainer);
        if (mapView != null) {
            canvas.save();
            canvas.rotate(-mapView.getMapAngle(), getWidth() / 2f, getHeight() / 2f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
