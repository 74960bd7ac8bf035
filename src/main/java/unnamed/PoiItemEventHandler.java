/*
 * Extends the POI item event interface with a clickable check and a view click handler.
 */
package unnamed;

import android.view.View;

import com.autonavi.minimap.map.mapinterface.IPoiItemEvent;

public abstract interface PoiItemEventHandler extends IPoiItemEvent
{
    public abstract boolean isClickable();

    public abstract boolean onViewClick(View view);
}
