/*
 * Builds a single-choice dialog of the map layers that the caller's bit flag enables, marks the
 * layer the map shows now, and on a tap applies the chosen mode and records it in three preference
 * switches. A layer's index is its position in both NAMES and MODES, so the two arrays must stay
 * in the same order. The dialog's row positions are mapped back to those indexes through the list
 * of offered layers, built fresh on each show.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.autonavi.map.core.MapContainer;
import com.autonavi.map.util.MapSharePreference;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers dialog of the map chrome: choose the standard, satellite or bus map (each offered when its
 * bit of the enable flag is set: 1, 2, 4). The choice is applied to the map and kept in the map mode
 * preferences that the map state is restored from.
 */
public final class MapLayerDialog {
    private static final String[] NAMES = { "标准地图", "卫星地图", "公交地图" };
    private static final GLMapView.MapViewMode[] MODES = { GLMapView.MapViewMode.NORAML, GLMapView.MapViewMode.SATELLITE,
            GLMapView.MapViewMode.BUS };

    private final MapContainer mapContainer;
    /**
     * Window offsets in pixels from the screen's top-left corner; show reads them while building
     * the dialog, so they must be set before show is called.
     */
    public int offsetX;
    public int offsetY;
    private AlertDialog dialog;

    public MapLayerDialog(MapContainer mapContainer) {
        this.mapContainer = mapContainer;
    }

    public void show(Context context, int layerEnableFlag, List<View> customActions) {
        // Bit i of the flag offers layer i: a flag of 5 (binary 101) offers indexes 0 and 2, so
        // the list has two rows.
        final List<Integer> offered = new ArrayList<Integer>();
        for (int i = 0; i < NAMES.length; i++) {
            if ((layerEnableFlag & (1 << i)) != 0) {
                offered.add(i);
            }
        }
        String[] items = new String[offered.size()];
        // Stays -1, which selects no row, when the map's current mode is not among the offered
        // layers; with flag 5 and the bus mode shown it becomes 1.
        int checked = -1;
        GLMapView.MapViewMode current = mapContainer.getMapView().getMapMode();
        for (int i = 0; i < items.length; i++) {
            items[i] = NAMES[offered.get(i)];
            if (MODES[offered.get(i)] == current) {
                checked = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setSingleChoiceItems(items, checked,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the row position, so offered translates it back to the layer
                        // index that choose expects.
                        choose(offered.get(which));
                        d.dismiss();
                    }
                });
        if (customActions != null && !customActions.isEmpty()) {
            LinearLayout actions = new LinearLayout(context);
            actions.setOrientation(LinearLayout.VERTICAL);
            for (View action : customActions) {
                // A View can have only one parent, and addView throws if it still has one, so each
                // action is first detached from any earlier container.
                if (action.getParent() instanceof ViewGroup) {
                    ((ViewGroup) action.getParent()).removeView(action);
                }
                actions.addView(action);
            }
            builder.setView(actions);
        }
        dialog = builder.create();
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // With top-left gravity, lp.x and lp.y place the window from the screen's top-left
            // corner rather than shifting it from the centre.
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.x = offsetX;
            lp.y = offsetY;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
    }

    private void choose(int index) {
        mapContainer.setMapViewMode(MODES[index]);
        MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // Exactly one of the three switches ends true: the one matching index 0, 1 or 2.
        preference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.MapMode_Default, index == 0);
        preference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.satellite, index == 1);
        preference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.MapMode_Bus, index == 2);
    }
}
