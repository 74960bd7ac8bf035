/*
 * Holds taxi screen state in public fields and offers two display actions: drawing the current
 * taxi on a point overlay and showing a one-time voice help popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.autonavi.common.CC;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.TaxiOverlayItem;
import com.autonavi.minimap.route.taxi.model.Taxi;
import com.autonavi.minimap.route.taxi.model.TaxiHisOrder;
import com.autonavi.minimap.route.taxi.model.TaxiVacant;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

public class TaxiDisplayState {
    /**
     * Resolved from resources once, when the class is loaded.
     */
    public static final String voiceWarning = ResUtil.getString(TaxiDisplayState.class, R.string.taxi_warn_short_voice);
    public String field1Text;
    public String field2Text;
    public String field3Text;
    public String field4Text;
    public String field5Text;
    public int selectedIndex = -1;
    public Taxi taxi;
    public TaxiHisOrder hisOrder = new TaxiHisOrder();
    public List<TaxiVacant> vacantTaxis;
    public String message = "";
    public int count = 0;
    public long timeMillis = 0;
    public int state = 0;
    public boolean warned = false;
    public int value2 = 0;
    public int value1 = 0;

    public final void addTaxiOverlay(GLMapView mapView, BasePointOverlay overlay) {
        // The marker is drawn only when the taxi has a point with both coordinates nonzero. The
        // overlay is cleared first, so it holds just this one taxi.
        if (this.taxi != null && this.taxi.point != null && this.taxi.point.x != 0 && this.taxi.point.y != 0) {
            overlay.clear();
            overlay.addItem(new TaxiOverlayItem(this.taxi.point, 0, OverlayMarker.createIconMarker(mapView, 10060, 5)));
        }
    }

    public static void showVoiceHelp(View view) {
        // The popup shows only while the "taxi_voicehelp" preference is true, which is its
        // default. The flag is set to false after showing, so the popup appears at most once until
        // that preference is cleared.
        if (NormalUtil.getNormalSharedPreferences().getBoolean("taxi_voicehelp", true)) {
            new TaxiVoiceGuide();
            Context applicationContext = CC.getApplication();
            View inflate = LayoutInflater.from(applicationContext).inflate(R.layout.taxi_voicehelp_popupwindow, null);
            // -1 and -2 give a MATCH_PARENT width and a WRAP_CONTENT height.
            PopupWindow popupWindow = new PopupWindow(inflate, -1, -2);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Gravity 80 is BOTTOM, offset upward by 50 dp in pixels, for example 100 px at
            // density 2.
            popupWindow.showAtLocation(view, 80, 0, (int) (applicationContext.getResources().getDisplayMetrics().density * 50.0f));
            NormalUtil.getNormalSharedPreferences().edit().putBoolean("taxi_voicehelp", false).apply();
        }
    }
}
