/*
 * Counts pending message-box items in a background AsyncTask. VersionCheckTask compares three
 * version strings from IOfflineManager (offline data, route enlarge, navi TTS) with the values
 * last stored in MapSharePreference and records any new value. Each change adds one to a starting
 * count, and one more is added while the NewFeatureTriggerMainPage756 flag is unset. On the UI
 * thread the total goes to each registered listener, and then the listeners are dropped. The outer
 * class is a lazily created singleton whose versionTask field starts null.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.manger.MapInterfaceFactory;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;

import java.util.ArrayList;

public final class OfflineVersionChecker {
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private static volatile OfflineVersionChecker instance = null;
    private static final Object LOCK = new Object();
    /**
     * Null until a caller assigns a task; this class never creates one itself.
     */
    public VersionCheckTask versionTask;

    public final class VersionCheckTask extends AsyncTask {
        /**
         * Base count from the caller, added unchanged to the result.
         */
        private int initialCount;
        private final ArrayList<VersionCheckListener> listeners;

        @Override
        protected final Object doInBackground(Object... params) {
            int driveFunction = 0;
            MapSharePreference mapSharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
            IOfflineManager iOfflineManager;
            int offlineDataChanged;
            int routeEnlargeChanged;
            int naviTtsChanged;
            // Without a map interface factory or an offline service, all three changes count as 0.
            // Only the base count and the feature hint remain.
            if (MapInterfaceFactory.getInstance() != null && (iOfflineManager = CC.getService(IOfflineManager.class)) != null) {
                String offlineDateUpdateVer = iOfflineManager.getOfflineDateUpdateVer();
                Logs.d("Dev Test Msgbox", "Offline offlineDataVer=" + offlineDateUpdateVer);
                // An empty current version never counts as a change and leaves the stored value
                // untouched.
                if (TextUtils.isEmpty(offlineDateUpdateVer)) {
                    offlineDataChanged = 0;
                } else {
                    String offlineDataOldVer = mapSharePreference.getStringValue(MapSharePreference.SharePreferenceKeyEnum.MsgboxOfflineDataVer, "");
                    Logs.d("Dev Test Msgbox", "Offline offlineDataOldVer=" + offlineDataOldVer);
                    // A differing version is written and committed at once, so a change counts
                    // only on the first run that sees it. For example, stored "a" and current "b"
                    // give 1 now and 0 next time.
                    if (!offlineDataOldVer.contentEquals(offlineDateUpdateVer)) {
                        mapSharePreference.putStringValue(MapSharePreference.SharePreferenceKeyEnum.MsgboxOfflineDataVer, offlineDateUpdateVer);
                        mapSharePreference.commit();
                        offlineDataChanged = 1;
                    } else {
                        offlineDataChanged = 0;
                    }
                }
                // Route enlarge and navi TTS follow the same compare, store and count steps, each
                // under its own key.
                String routeEnlargeUpdateVer = iOfflineManager.getRouteEnlargeUpdateVer();
                Logs.d("Dev Test Msgbox", "Offline routeEnlargeVer=" + routeEnlargeUpdateVer);
                if (TextUtils.isEmpty(routeEnlargeUpdateVer)) {
                    routeEnlargeChanged = 0;
                } else {
                    String routeEnlargeOldVer = mapSharePreference.getStringValue(MapSharePreference.SharePreferenceKeyEnum.MsgboxRouteEnlargeVer, "");
                    Logs.d("Dev Test Msgbox", "Offline routeEnlargeOldVer=" + routeEnlargeOldVer);
                    if (!routeEnlargeOldVer.contentEquals(routeEnlargeUpdateVer)) {
                        mapSharePreference.putStringValue(MapSharePreference.SharePreferenceKeyEnum.MsgboxRouteEnlargeVer, routeEnlargeUpdateVer);
                        mapSharePreference.commit();
                        routeEnlargeChanged = 1;
                    } else {
                        routeEnlargeChanged = 0;
                    }
                }
                String naviTtsUpdateVer = iOfflineManager.getNaviTtsUpdateVer();
                Logs.d("Dev Test Msgbox", "Offline naviTtsVer=" + naviTtsUpdateVer);
                if (TextUtils.isEmpty(naviTtsUpdateVer)) {
                    naviTtsChanged = 0;
                } else {
                    String naviTtsOldVer = mapSharePreference.getStringValue(MapSharePreference.SharePreferenceKeyEnum.MsgboxNaviTtsVer, "");
                    Logs.d("Dev Test Msgbox", "Offline naviTtsOldVer=" + naviTtsOldVer);
                    if (!naviTtsOldVer.contentEquals(naviTtsUpdateVer)) {
                        mapSharePreference.putStringValue(MapSharePreference.SharePreferenceKeyEnum.MsgboxNaviTtsVer, naviTtsUpdateVer);
                        mapSharePreference.commit();
                        naviTtsChanged = 1;
                    } else {
                        naviTtsChanged = 0;
                    }
                }
            } else {
                naviTtsChanged = 0;
                routeEnlargeChanged = 0;
                offlineDataChanged = 0;
            }
            // driveFunction is 1 while the stored flag is false or missing; this task never sets
            // the flag.
            if (!mapSharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.NewFeatureTriggerMainPage756, false)) {
                driveFunction = 1;
            }
            Logs.d("Dev Test Msgbox", "driveFunction=" + driveFunction);
            // changed versions plus the initial count plus the unseen new-feature hint
            return naviTtsChanged + (offlineDataChanged + initialCount + routeEnlargeChanged) + driveFunction;
        }

        public VersionCheckTask(int initialCount) {
            this.initialCount = 0;
            this.listeners = new ArrayList<>();
            this.initialCount = initialCount;
        }

        @Override
        protected final void onPostExecute(Object value) {
            // doInBackground returns an int sum, boxed to Integer, so the cast holds. For example,
            // base 2, a new offline data version, the other two unchanged and the flag unset give
            // 2+1+0+0+1 = 4.
            Integer result = (Integer) value;
            super.onPostExecute(result);
            if (listeners != null) {
                for (VersionCheckListener versionCheckListener : listeners) {
                    if (versionCheckListener != null) {
                        versionCheckListener.onResult(result);
                    }
                }
            }
            // Clearing after delivery means each listener gets one result, and a listener added
            // later is never called by this task.
            if (listeners != null) {
                listeners.clear();
            }
        }

        public final void addListener(VersionCheckListener versionCheckListener) {
            if (listeners != null) {
                listeners.add(versionCheckListener);
            }
        }
    }

    public interface VersionCheckListener {
        void onResult(int i);
    }

    private OfflineVersionChecker() {
        this.versionTask = null;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner check
     * stops two threads from both creating one.
     */
    public static OfflineVersionChecker getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new OfflineVersionChecker();
                }
            }
        }
        return instance;
    }
}
