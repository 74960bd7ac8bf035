/*
 * Decides whether to show the location-permission hint: isMiuiV6 checks the phone, isTipsClosed
 * reads a stored flag, and clickListener hides the hint and sets that flag.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * The hint on MIUI V6 phones that location needs the app's location permission. Closing it keeps
 * it closed.
 */
public final class MiuiTipsHelper {
    private static final String PREFS = "error_report_prefrences";
    private static final String KEY_CLOSED = "miuiv6_tips_closed";

    public final Context context;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold the hint's layout; any other tag only records the
            // closing.
            Object layout = v.getTag();
            if (layout instanceof View) {
                ((View) layout).setVisibility(View.GONE);
            }
            context.getSharedPreferences(PREFS, 0).edit().putBoolean(KEY_CLOSED, true).commit();
        }
    };

    public MiuiTipsHelper(Context context) {
        this.context = context;
    }

    public static boolean isMiuiV6() {
        // Checks only the manufacturer and an SDK level of 19 or above, not the MIUI version
        // itself.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 19;
    }

    public boolean isTipsClosed() {
        return context.getSharedPreferences(PREFS, 0).getBoolean(KEY_CLOSED, false);
    }
}
