/*
 * Stores the adcode database version and the day of the last update check in a private
 * SharedPreferences file. The check day is an eight-digit long built from the local date in
 * yyyyMMdd form. isCheckNeeded therefore returns true until markCheckedToday has run on the same
 * calendar day. Both writes go through applyEditor, which chooses apply or commit by platform
 * level.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.autonavi.plugin.PluginManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AdcodePrefs {
    private static String PREF_NAME                   = "adcode_share_preference";
    private static String DB_VERSION_KEY              = "adcode_db_version";
    private static String DB_DATE_CHECK_KEY           = "adcode_check_date";

    /**
     * apply writes asynchronously and only exists from Gingerbread on, so older platforms fall
     * back to the synchronous commit.
     */
    private static void applyEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else
            editor.commit();
    }

    public static long getDbVersion() {
        Context context = PluginManager.getApplication().getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // With no stored version, the fixed default 20150501 is returned rather than 0.
        return sharedPreferences.getLong(DB_VERSION_KEY, 20150501L);
    }

    public static void setDbVersion(long value) {
        Context context = PluginManager.getApplication().getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putLong(DB_VERSION_KEY, value);
        applyEditor(e);
    }

    public static boolean isCheckNeeded() {
        boolean ret = false;
        try {
            Context context = PluginManager.getApplication().getApplicationContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // The default of -1 can never equal an eight-digit day, so the first run always
            // reports that a check is needed.
            long value = sharedPreferences.getLong(DB_DATE_CHECK_KEY, -1);
            String dateFmt = "yyyyMMdd";
            SimpleDateFormat fmt = new SimpleDateFormat(dateFmt, Locale.US);
            // Year, month and day digits become one long, so comparing it with the stored long
            // detects a change of day.
            long today = Long.parseLong(fmt.format(System.currentTimeMillis()));
            if (today != value)
                ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes today's eight-digit day under the check key. If this throws, the stack trace is
     * printed and the previously stored day stays in place.
     */
    public static void markCheckedToday() {
        try {
            String dateFmt = "yyyyMMdd";
            SimpleDateFormat fmt = new SimpleDateFormat(dateFmt, Locale.US);
            long today = Long.parseLong(fmt.format(System.currentTimeMillis()));

            Context context = PluginManager.getApplication().getApplicationContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putLong(DB_DATE_CHECK_KEY, today);

            applyEditor(e);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
