/*
 * Click handler for a POI entry that closes the controller's view, hands the POI to the navigation
 * fragment, clears the overlay's focus and logs the action, in that order.
 */
package unnamed;

import android.view.View;

import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.server.data.SearchPOI;

final class PoiFocusController$6
    implements View.OnClickListener
{

    final PoiFocusController controller;
    final AutoNaviFragment fragment;
    final SearchPOI poi;

    PoiFocusController$6(PoiFocusController controller, AutoNaviFragment fragment, SearchPOI poi)
    {
        this.controller = controller;
        this.fragment = fragment;
        this.poi = poi;
    }

    @Override
    public final void onClick(View view)
    {
        controller.dismiss();
        fragment.selectPoi(poi, false);
        // Focus is cleared only when the controller still holds an overlay.
        if (controller.poiOverlay != null)
        {
            controller.poiOverlay.clearFocus();
        }
        // Logs action "B013" with value 2 after the selection is made.
        PoiFocusController.logAction("B013", 2);
    }
}
