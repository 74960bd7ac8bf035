package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;

import java.util.ArrayList;

/**
 * The commute reminder and e-dog settings, kept in the "Traffic_Config" preferences through
 * TrafficRemindHelper: the stored subscriptions, whether the home / company routes are to be
 * made, and the e-dog bits.
 */
public final class NaviConfig2 {
    private static final String PREFS = "Traffic_Config";
    private static final String KEY_CHANGED = "traffic_remind_changed";
    private static final String KEY_GUIDE_SHOWN = "traffic_remind_guide_shown";

    private NaviConfig2() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, 0);
    }

    public static ArrayList<TrafficSubscribeItem> loadItems(Context context) {
        return TrafficRemindHelper.loadSortedSubscribeRecord(context);
    }

    public static ArrayList<TrafficSubscribeItem> getSubscribeItems(Context context) {
        return TrafficRemindHelper.loadSortedSubscribeRecord(context);
    }

    /** A reminder that is switched off or has run out (status other than 1 once, 2 repeating). */
    public static boolean isExpired(TrafficSubscribeItem item) {
        return item.status != 1 && item.status != 2;
    }

    public static void saveItems(ArrayList<TrafficSubscribeItem> items) {
        saveToStorage(CC.getApplication(), items);
    }

    public static void saveToStorage(Context context, ArrayList<TrafficSubscribeItem> items) {
        try {
            TrafficRemindHelper.saveSubscribeRecord(context, items);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /** Sorted home-to-company first, then company-to-home, then the rest. */
    public static void prepareItems(ArrayList<TrafficSubscribeItem> items) {
        TrafficRemindHelper.sortSubscribeItems(items);
    }

    /** Stores the items; once they hold the home / company routes, those are not made again. */
    public static void saveSubscribeItems(Context context, ArrayList<TrafficSubscribeItem> items) {
        saveToStorage(context, items);
        for (TrafficSubscribeItem item : items) {
            if (TrafficRemindHelper.isRemindItem(item)) {
                TrafficRemindHelper.markHomeCompanyAutoCreated(context);
                break;
            }
        }
    }

    public static void notifyItemsChanged(Context context) {
        prefs(context).edit().putBoolean(KEY_CHANGED, true).apply();
    }

    public static void clearChangeFlag(Context context) {
        prefs(context).edit().putBoolean(KEY_CHANGED, false).apply();
    }

    /** Whether the home / company routes are still to be subscribed. */
    public static boolean shouldSyncRemote(Context context, ArrayList<TrafficSubscribeItem> items) {
        return TrafficRemindHelper.shouldAddHomeCompanyItems(context, items);
    }

    public static boolean needsDefaultItems(Context context, ArrayList<TrafficSubscribeItem> items) {
        return TrafficRemindHelper.shouldAddHomeCompanyItems(context, items);
    }

    /** The home / company routes that no longer run between the current home and company. */
    public static ArrayList<TrafficSubscribeItem> findChangedItems(POI home, POI company, ArrayList<TrafficSubscribeItem> items) {
        ArrayList<TrafficSubscribeItem> changed = new ArrayList<TrafficSubscribeItem>();
        for (TrafficSubscribeItem item : items) {
            if ((item.isHomeToCompanyItem() || item.isCompanyToHomeItem()) && !item.equalsHomeCompany(home, company)) {
                changed.add(item);
            }
        }
        return changed;
    }

    /** The guide to the home / company routes shows once, while the list has none of them. */
    public static boolean shouldShowGuide(Context context, ArrayList<TrafficSubscribeItem> items) {
        if (prefs(context).getBoolean(KEY_GUIDE_SHOWN, false)) {
            return false;
        }
        for (TrafficSubscribeItem item : items) {
            if (TrafficRemindHelper.isRemindItem(item)) {
                return false;
            }
        }
        prefs(context).edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        return true;
    }

    public static int getTrafficEdogConfig(Context context) {
        return TrafficRemindHelper.getEdogConfig(context);
    }

    /** The e-dog opens with the kinds of warning the settings chose. */
    public static int getTrafficDogMode(Context context) {
        return TrafficRemindHelper.getEdogConfig(context);
    }
}
