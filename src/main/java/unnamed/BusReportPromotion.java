package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.autonavi.minimap.custom.R;

/**
 * The bus-report campaign: while it runs ("is_bus_promotion" in the error report preferences),
 * bus reports carry promotion=1 and a user who is not logged in is reminded to log in to get
 * the reward.
 */
public final class BusReportPromotion {
    private static final BusReportPromotion INSTANCE = new BusReportPromotion();

    public static BusReportPromotion getInstance() {
        return INSTANCE;
    }

    public static boolean isPromotionEnabled(Context context) {
        return context.getSharedPreferences("error_report_prefrences", 0).getBoolean("is_bus_promotion", false);
    }

    public void showRemind(Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.bus_report_promotion_remind)
                .setPositiveButton(android.R.string.ok, null).show();
        context.getSharedPreferences("error_report_prefrences", 0).edit().putBoolean("is_bus_need_remind", false).commit();
    }
}
