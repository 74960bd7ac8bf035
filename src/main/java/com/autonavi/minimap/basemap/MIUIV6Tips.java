/*
 * On devices whose MIUI version property reads V6, shows a message dialog with one OK button. A
 * counter kept in the shared preferences limits it to three appearances across launches, and a
 * finishing activity gets none.
 */
package com.autonavi.minimap.basemap;

import android.app.Activity;
import android.app.AlertDialog;

import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;

import java.lang.reflect.Method;

/**
 * On MIUI V6 the system keeps location from the app until the user allows it in the phone's
 * security settings; this tells the user so, at most MAX_SHOW_TIMES times.
 */
public class MIUIV6Tips {

    private static final int MAX_SHOW_TIMES = 3;
    private final Activity activity;

    public MIUIV6Tips(Activity activity) {
        this.activity = activity;
    }

    public static boolean isMiuiV6() {
        try {
            // The system property class is reached by reflection; any failure to find or call it
            // counts as not V6.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return "V6".equals(get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    public void dealWithMIUIV6Event() {
        if (!isMiuiV6() || activity.isFinishing()) {
            return;
        }
        MapSharePreference pref = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        int times = pref.getIntValue(MapSharePreference.SharePreferenceKeyEnum.MIUI_V6_SHOW_TIMES, 0);
        if (times >= MAX_SHOW_TIMES) {
            return;
        }
        // The count is raised before the dialog is shown, so each call that gets this far uses up
        // one of the three showings.
        pref.putIntValue(MapSharePreference.SharePreferenceKeyEnum.MIUI_V6_SHOW_TIMES, times + 1);
        new AlertDialog.Builder(activity).setMessage(R.string.text_your_no_submit_error_miuiv6tips2)
                .setPositiveButton(R.string.sure, null).show();
    }
}
