/*
 * Coordinates the app's offline map, navigation and voice data through one shared instance. init
 * checks that offline storage is writable and may start an update check and a plugin status check
 * on worker threads. The update check posts its result to a main-looper Handler, which drives the
 * update prompts and automatic downloads. Other methods read, pause, resume, cancel and save the
 * map list (MapDataSize), the navigation list (CacheSizeStats), the DownloadItemStore queue and
 * the TtsManager voice queue, and choose the active voice file. Counts and prompt bookkeeping live
 * in SharedPreferences, and destroy or destroySync saves and releases everything.
 */
package com.autonavi.minimap.offline.Offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.basemap.msgbox.MessageBoxManager;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Datacenter.Request.Obj4RequestStatusPlugin;
import com.autonavi.minimap.offline.Offline.util.LinkedSimpleArrayMap;
import com.autonavi.sdk.log.LogManager;
import com.iflytek.tts.TtsService.Tts;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.CacheSizeStats;
import unnamed.CityDownloadItem;
import unnamed.DeviceUtils;
import unnamed.DownloadDataHelper;
import unnamed.DownloadItem;
import unnamed.DownloadItemQuery;
import unnamed.DownloadItemStore;
import unnamed.DownloadManager;
import unnamed.DownloadMessage;
import unnamed.DownloadMessages;
import unnamed.ISdCardStateListener;
import unnamed.LogUtil;
import unnamed.MapDataSize;
import unnamed.NetworkStateUtil;
import unnamed.OfflineDataHolder;
import unnamed.OfflineDataItem;
import unnamed.OfflineDataManager;
import unnamed.OfflineDownloadManager;
import unnamed.OfflineTaskQueue;
import unnamed.OfflineUpdateChecker;
import unnamed.PluginStatusCallback;
import unnamed.PreferenceStore;
import unnamed.TtsFileUtil;
import unnamed.TtsManager;
import unnamed.WifiDialogVersion;

public class OfflineInitionalier {
    /**
     * These two constants bound the window isBeforActive tests, both in yyyy-MM-dd form: the start
     * day is inside the window and the end day is outside it.
     */
    public static final String ACTIVE_TIME_OVER = "2015-2-5";
    public static final String ACTIVE_TIME_START = "2014-12-23";
    private static final String DEFAULT_VOICE = "默认语音";
    /**
     * Created lazily by getInstance and kept for the life of the process; destroy and destroySync
     * reset its fields but keep the object.
     */
    private static OfflineInitionalier instance;
    AlertDialog.Builder builder;
    /**
     * Suggestion dialog built by alertCurrentCityDown. Its buttons and its dismiss listener null
     * it again, so a non-null value that is not showing is a dialog still waiting; init shows that
     * one.
     */
    public Dialog currentCity;
    public AlertDialog dialog;
    /**
     * Once true, both sendUpdateMessageToBox variants return at once; init, destroy and
     * destroySync set it back to false.
     */
    private boolean isFinish = false;
    private boolean isFirst = false;
    public boolean isFirstShowDialog = false;
    /**
     * Makes notifyOfflineMapInformed run at most once between resets, whether it is reached from
     * init or from sendUpdateMessageToBox.
     */
    private boolean isInitMsgBox = false;
    /**
     * Set by sendUpdateMessageToBox after the update check; until then isDownloadCurrentCity
     * reports true, which keeps the current-city suggestion from appearing.
     */
    private boolean isLoaded = false;
    private boolean isMapUnzipping;
    /**
     * Written by pauseAllByNavi and read only by RecoveryDownload, so downloads are resumed only
     * when navigation itself paused them.
     */
    private boolean isPauseByNavi = false;
    private boolean isPoiUnzipping;
    private boolean isRouteUnzipping;
    public ISdCardStateListener isSdcardCallback;
    private Activity mActivity;
    private String mOfflineVersion = "";
    /**
     * Map update count captured when the WLAN dialog is chosen; saveWifiDialogShow stores it so
     * later calls can compare against a larger count.
     */
    public int mUpdateNum = 0;
    public Dialog v3MapUpdate;
    /**
     * True while the bundled default voice file is the active voice; getCurrentTtsName, saveTts
     * and getCurrentTtsImage branch on it.
     */
    private boolean useDefalutVoice = false;
    private boolean isCanBeSave = true;

    private OfflineInitionalier() {
    }

    /**
     * Takes only 1 to 9 digits, so parseInt can never overflow (999999999 fits an int). For
     * example "123" gives 123, while null, "v2" or a 10-digit string give 0.
     */
    public int getMapVersion() {
        String version = DownloadDataHelper.getInstance().getVersion();
        return version != null && version.matches("\\d{1,9}") ? Integer.parseInt(version) : 0;
    }

    public void setFirst(boolean mFirstIntall) {
        this.isFirst = mFirstIntall;
    }

    public boolean isFirest() {
        return this.isFirst;
    }

    public void setOfflineDataVersion(String version) {
        this.mOfflineVersion = version;
    }

    public String getOfflineDataVersion() {
        return this.mOfflineVersion;
    }

    /**
     * The flags are cleared first, then saveAll persists download state before onDestroy releases
     * the managers. Releasing before saving would let state be lost. Unlike destroySync, this path
     * also sets isCanBeSave back to true.
     */
    public void destroy() {
        this.isFinish = false;
        this.isLoaded = false;
        this.isInitMsgBox = false;
        this.dialog = null;
        this.isSdcardCallback = null;
        this.isCanBeSave = true;
        this.isShowed = false;
        this.currentCity = null;
        this.v3MapUpdate = null;
        this.isFirst = false;
        this.mActivity = null;
        saveAll();
        onDestroy();
    }

    /**
     * Clears the same flags as destroy, except isCanBeSave. It saves through saveAllSync
     * (saveState and saveSync) and then tears down through onDestroySync rather than the save and
     * release pair used by destroy.
     */
    public void destroySync() {
        this.isFinish = false;
        this.isLoaded = false;
        this.isInitMsgBox = false;
        this.dialog = null;
        this.isSdcardCallback = null;
        this.currentCity = null;
        this.isShowed = false;
        this.v3MapUpdate = null;
        this.isFirst = false;
        this.mActivity = null;
        saveAllSync(null);
        onDestroySync();
    }

    /**
     * The method is synchronized on the class, and so is the inner block, so two threads can never
     * create two instances.
     */
    public static synchronized OfflineInitionalier getInstance() {
        OfflineInitionalier offlineInitionalier;
        synchronized (OfflineInitionalier.class) {
            if (instance == null) {
                instance = new OfflineInitionalier();
            }
            offlineInitionalier = instance;
        }
        return offlineInitionalier;
    }

    /**
     * Storage must be present and writable for any check to start; otherwise only the message box
     * is notified. mNetStateCallAlState decides whether the update check runs. mWifiAutoDownload
     * is carried through to the Handler and decides whether automatic downloads start. The
     * Activity is kept for building dialogs until destroy clears it.
     */
    public void init(Activity context, boolean mNetStateCallAlState, final boolean mWifiAutoDownload) {
        String latestVersion = "0";
        this.mActivity = context;
        isFinish = false;
        isLoaded = false;
        String path = FileUtil.getCurrentOfflineDataStorage(CC.getApplication());
        if (FileUtil.iSHasSdcardPath(CC.getApplication()) && !TextUtils.isEmpty(path) && FileUtil.getPathIsCanWrite(path)) {
            // Shows a current-city suggestion that was built earlier but could not be shown then.
            // isShowed limits this to one showing per session.
            if (currentCity != null && !currentCity.isShowing() && !isShowed && mActivity != null && !mActivity.isFinishing()) {
                isShowed = true;
                currentCity.show();
            }
            // The handler is built once and reused by later init calls. It is bound to the main
            // looper, so the dialogs opened from handleMessage are created on the UI thread even
            // though the message comes from the update thread.
            if (this.mHandler == null) {
                this.mHandler = new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        // Only on the first message ever is wifiEnabled forced to true and
                        // AppFirstIntall recorded. Later messages leave the user's choice alone.
                        if (!OfflineInitionalier.this.getIsAppFirstInstall()) {
                            PreferenceStore.getInstance().putBoolean("SharedPreferences", "wifiEnabled", true);
                            OfflineInitionalier.this.setAppFirstInstall(true);
                        }
                        OfflineInitionalier.this.sendUpdateMessageToBox();
                        ArrayList<String> mMapNames = DownloadDataHelper.getInstance().updateList;
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            boolean mWifiAutoDownload = bundle.getBoolean("mWifiAutoDownload");
                            boolean isHasV3UpdataV4 = bundle.getBoolean("isHasV3UpdataV4");
                            // With auto-download on, a v3 city missing from the v4 list brings up
                            // the upgrade alert, and only map data starts. Otherwise navigation
                            // auto-download starts too. Either way, the v3 cities are then queued
                            // by autoDownloadV3City.
                            if (mWifiAutoDownload) {
                                if (isHasV3UpdataV4) {
                                    OfflineInitionalier.this.v3MapUpdateAlert();
                                    OfflineInitionalier.this.wifiAutoDownLoad(false);
                                } else {
                                    OfflineInitionalier.this.wifiAutoDownLoad(true);
                                }
                                OfflineInitionalier.this.autoDownloadV3City(mMapNames);
                            }
                        }
                    }
                };
            }
            // The stored navigation data version is the baseline for the check. An empty value
            // keeps "0", and the stored text must be numeric, since Integer.parseInt accepts only
            // digits.
            if (mNetStateCallAlState) {
                String offlineDataV = getOffLatestVerByAppInit(MapApplication.getContext(), "offlineNaviDataVersion");
                if (!TextUtils.isEmpty(offlineDataV)) {
                    latestVersion = offlineDataV;
                }
                final int i = Integer.parseInt(latestVersion);
                // The check runs on its own thread. Its results reach the UI only through
                // mHandler, as a Bundle holding the two booleans that handleMessage reads.
                new Thread(new Runnable() {
                    public void run() {
                        DownloadDataHelper.getInstance().checkUpdate(i, new DownloadDataHelper.DataCallback() {
                            public void onStartDealAOM() {
                            }

                            public void onStartDataMerge() {
                            }

                            public void onCancel(Exception exception) {
                            }

                            // The v3 comparison and the size refreshes happen on this worker
                            // thread before the message is posted, so handleMessage reads already
                            // refreshed lists.
                            public void onFinish() {
                                boolean isUpdatev3 = false;
                                if (mWifiAutoDownload) {
                                    ArrayList<String> mMapNames = DownloadDataHelper.getInstance().updateList;
                                    isUpdatev3 = OfflineInitionalier.this.isHasV3NeedUpdateV4(mMapNames);
                                    MapDataSize.getInstance().refresh();
                                    CacheSizeStats.getInstance().refresh();
                                }
                                if (OfflineInitionalier.this.mHandler != null) {
                                    Message msg = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("mWifiAutoDownload", mWifiAutoDownload);
                                    bundle.putBoolean("isHasV3UpdataV4", isUpdatev3);
                                    msg.setData(bundle);
                                    OfflineInitionalier.this.mHandler.sendMessage(msg);
                                }
                            }

                            // Only a positive count is written. A result of 0 leaves the
                            // previously stored "showMapDownload" value in place.
                            public void onCheckDataFinish(int updateNum) {
                                if (updateNum > 0) {
                                    OfflineInitionalier.getInstance().putOffUpdateNumToSp("showMapDownload", updateNum);
                                }
                            }

                            public void hasV3AomData() {
                            }
                        });
                    }
                }).start();
            }
            // Looks up layer "1100". When its item's state field (key 7) is 9 or 64, it builds the
            // plugin id from the holder's string 72 and the item's string 2, joined by "_", and
            // sends a status request. PluginStatusCallback handles the reply.
            new Thread(new Runnable() {
                public void run() {
                    OfflineUpdateChecker oupc = OfflineUpdateChecker.getInstance();
                    if (oupc != null) {
                        OfflineDataHolder holder = oupc.getLayer("1100");
                        if (holder != null) {
                            OfflineDataItem item = holder.item;
                            if (item != null) {
                                OfflineDataItem.ensureLoaded(item);
                                int modeState = item.getInt(7);
                                if (modeState == 9 || modeState == 64) {
                                    String pluginids = holder.getString(72) + "_" + item.getString(2);
                                    Obj4RequestStatusPlugin req = new Obj4RequestStatusPlugin();
                                    req.pluginids = pluginids;
                                    CC.get(new PluginStatusCallback(oupc, pluginids, item), req);
                                }
                            }
                        }
                    }
                }
            }).start();
            this.isCheckPluginByNet = true;
        } else if (!isInitMsgBox) {
            MessageBoxManager.INSTANCE.notifyOfflineMapInformed();
            this.isInitMsgBox = true;
        }
    }

    /**
     * Each v3 name is read as "code,rest", and the text before the first comma is compared with
     * every v4 adcode. Returns true if any name has no match, or if the v4 list is empty while
     * names exist. For example, ["110000,x"] against adcodes [310000] counts 1, so true. A name
     * without a comma never matches and is counted.
     */
    public boolean isHasV3NeedUpdateV4(ArrayList<String> mMapNames) {
        int updateNum = 0;
        if (!(mMapNames == null || mMapNames.size() == 0)) {
            ArrayList<CityDownloadItem> mMapList = getMapDownloadList();
            if (mMapList == null || mMapList.size() == 0) {
                return true;
            }
            int i = 0;
            while (i < mMapNames.size()) {
                String v3Name = mMapNames.get(i);
                boolean isSameName = false;
                int j = 0;
                while (j < mMapList.size()) {
                    CityDownloadItem itemInfo = mMapList.get(j);
                    if (itemInfo != null) {
                        int mCityCode = itemInfo.adcode;
                        String mV4Code = String.valueOf(mCityCode);
                        if (!TextUtils.isEmpty(v3Name) && v3Name.indexOf(",") != -1) {
                            String v3NameCode = v3Name.substring(0, v3Name.indexOf(","));
                            if (!(TextUtils.isEmpty(mV4Code) || TextUtils.isEmpty(v3NameCode) || !v3NameCode.equals(mV4Code))) {
                                isSameName = true;
                                break;
                            }
                        }
                    }
                    j++;
                }
                if (!isSameName) {
                    updateNum++;
                }
                i++;
            }
        }
        if (updateNum != 0) {
            return true;
        }
        return false;
    }

    /**
     * True when now falls on or after the start constant and before the end constant. A parse
     * failure is logged and gives false.
     */
    public boolean isBeforActive() {
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            long now = System.currentTimeMillis();
            Calendar cl = Calendar.getInstance();
            cl.setTimeInMillis(now);
            Date mDatestart = format.parse(ACTIVE_TIME_START);
            Date mDateOver = format.parse(ACTIVE_TIME_OVER);
            if (!cl.getTime().before(mDatestart) && cl.getTime().before(mDateOver)) {
                return true;
            }
        } catch (ParseException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return false;
    }

    /**
     * Builds and shows at most one upgrade dialog at a time. Inside the activity window the WLAN
     * text is hidden. Outside it, the activity texts are hidden and the plain message is set. Any
     * exception clears v3MapUpdate, so a later call can try again.
     */
    private void v3MapUpdateAlert() {
        try {
            if (this.mActivity != null && (this.v3MapUpdate == null || !this.v3MapUpdate.isShowing())) {
                String mMsg = this.mActivity.getResources().getString(R.string.v3_update_v4_alert__msg);
                View mCustomView = LayoutInflater.from(this.mActivity).inflate(R.layout.v3map_update_v4_dialog, null);
                TextView mV3Msg = (TextView) mCustomView.findViewById(R.id.content);
                TextView mActive_V3Msg = (TextView) mCustomView.findViewById(R.id.coin_alert);
                TextView mWifi_V3Msg = (TextView) mCustomView.findViewById(R.id.wifi_alert);
                TextView mActive_Msg = (TextView) mCustomView.findViewById(R.id.active_msg);
                boolean isbefore_active = isBeforActive();
                if (isbefore_active) {
                    mWifi_V3Msg.setVisibility(8);
                } else {
                    mActive_V3Msg.setVisibility(8);
                    mActive_Msg.setVisibility(8);
                    mV3Msg.setText(mMsg);
                }
                boolean isLogIn = CC.getAccount().isLogin();
                String positiveText = "确定";
                // The positive button becomes a login prompt only for a user who is not logged in
                // during the window; otherwise it just closes.
                if (!isLogIn && isbefore_active) {
                    positiveText = "去登录";
                }
                AlertDialog.Builder mBuilder = new AlertDialogBuilder(this.mActivity);
                mBuilder.setView(mCustomView);
                // Final copies let the click listeners read values from when the dialog was built,
                // not values recomputed at click time.
                final boolean inActiveWindow = isbefore_active;
                final boolean loggedIn = isLogIn;
                mBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (inActiveWindow && !loggedIn) {
                            CC.getAccount().login(new Callback<Boolean>() {
                                public void callback(Boolean value) {
                                    if (value != null && value.booleanValue()) {
                                    }
                                }

                                public void error(Throwable throwable, boolean isOnline) {
                                }
                            });
                        }
                        OfflineInitionalier.this.v3MapUpdate = null;
                    }
                });
                // The details button exists only inside the window and opens the activity page as
                // a web fragment in this app's own package.
                if (isbefore_active) {
                    mBuilder.setNegativeButton("活动详情", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (inActiveWindow) {
                                Intent mIntent = new Intent("plugin.minimap.ExtendWeb");
                                mIntent.setPackage(CC.getApplication().getPackageName());
                                mIntent.putExtra("title", "升级离线地图抢话费");
                                mIntent.putExtra("url", "http://wap.maps.example/activity/offline/");
                                mIntent.putExtra("showBottomBar", false);
                                mIntent.putExtra("showLoadingAnim", false);
                                CC.startFragment(mIntent);
                                OfflineInitionalier.this.v3MapUpdate = null;
                            }
                        }
                    });
                }
                this.v3MapUpdate = mBuilder.create();
                this.v3MapUpdate.setCanceledOnTouchOutside(false);
                // Clearing the field on dismiss is what lets the guard at the top build a new
                // dialog next time.
                this.v3MapUpdate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        OfflineInitionalier.this.v3MapUpdate = null;
                    }
                });
                if (!this.v3MapUpdate.isShowing()) {
                    this.v3MapUpdate.show();
                }
            }
        } catch (Exception e) {
            this.v3MapUpdate = null;
        }
    }

    /**
     * In the first branch the stored version is empty or equals the current one: the version is
     * stored, and showing is refused once this version's show count exceeds 1. In the other branch
     * the version changed: n_version allows a single pass and is then incremented. After that, the
     * dialog shows if the key named by "mVersion" was never flagged, or its saved count is below
     * updateNum. For example, flagged with count 3 and updateNum 5 gives true, and updateNum 3
     * gives false.
     */
    public boolean wifiDialogIsCanShow(int updateNum) {
        String version = WifiDialogVersion.getVersion();
        SharedPreferences mSP = MapApplication.getContext().getSharedPreferences("wifiautodown", 0);
        String oldVersion = mSP.getString("version", "");
        if (TextUtils.isEmpty(oldVersion) || oldVersion.equals(version)) {
            mSP.edit().putString("version", version).commit();
            if (getWifiDialogShowNum() > 1) {
                return false;
            }
        } else {
            int v_num = mSP.getInt("n_version", 0);
            if (v_num > 0) {
                return false;
            }
            // The stored "version" is not rewritten in this branch, so n_version stays the
            // one-time gate for as long as the versions differ.
            mSP.edit().putInt("n_version", v_num + 1).commit();
        }
        String oldmUpdateNum = mSP.getString("mVersion", "");
        boolean isShowDialog = mSP.getBoolean(oldmUpdateNum, false);
        if (!isShowDialog || mSP.getInt(oldmUpdateNum + "num", 0) < updateNum) {
            return true;
        }
        return false;
    }

    /**
     * Per-version counter in "wifiautodown", keyed by the version string itself and starting at 0.
     */
    private int getWifiDialogShowNum() {
        return MapApplication.getContext().getSharedPreferences("wifiautodown", 0).getInt(WifiDialogVersion.getVersion(), 0);
    }

    /**
     * Reads the old "mVersion" before overwriting it. The shown flag and the mUpdateNum count are
     * filed under that old key, and then the current version becomes "mVersion". The counter
     * increment and the DialogDate stamp go into the same commit.
     */
    public void saveWifiDialogShow() {
        int num = getWifiDialogShowNum();
        SharedPreferences.Editor mEditor = MapApplication.getContext().getSharedPreferences("wifiautodown", 0).edit();
        String newCityListString = WifiDialogVersion.getVersion();
        mEditor.putInt(newCityListString, num + 1);
        mEditor.putString("DialogDate", DeviceUtils.getDateString());
        String oldmUpdateNum = MapApplication.getContext().getSharedPreferences("wifiautodown", 0).getString("mVersion", "");
        mEditor.putBoolean(oldmUpdateNum, true);
        mEditor.putString("mVersion", newCityListString);
        mEditor.putInt(oldmUpdateNum + "num", this.mUpdateNum);
        mEditor.commit();
    }

    /**
     * Returns "" when there is no application context, and also when no date has been saved, since
     * "" is the default.
     */
    public String getDialogDate() {
        if (MapApplication.getContext() == null || MapApplication.getContext().getSharedPreferences("wifiautodown", 0) == null) {
            return "";
        }
        return MapApplication.getContext().getSharedPreferences("wifiautodown", 0).getString("DialogDate", "");
    }

    /**
     * The dialog is built only while no dialog is held. It is shown only when isFirst is set and
     * the stored DialogDate differs from today, which limits it to once per day.
     * saveWifiDialogShow runs before show so the counters are updated even if showing fails.
     */
    private void showMapUpdateDialog() {
        if (this.dialog == null && this.mActivity != null) {
            this.builder = new AlertDialog.Builder(this.mActivity);
            this.builder.setTitle((int) R.string.warning_830);
            this.builder.setMessage("推荐开启WLAN下自动更新，开启后在WLAN环境下自动为您更新离线地图和离线导航数据，是否开启?");
            this.builder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    int updateMapNum = OfflineInitionalier.getInstance().getUpdateOfflineCityNum();
                    int updateNavNum = OfflineInitionalier.getInstance().getUpdateOfflineNaviCityNum();
                    Intent mIntent;
                    // The navigation tab opens only when there are no map updates but some
                    // navigation updates. For example, map 0 and navigation 2 open the navigation
                    // tab, while map 1 and navigation 0, or both 0, open the map tab.
                    if (updateMapNum <= 0 && updateNavNum > 0) {
                        mIntent = new Intent();
                        mIntent.putExtra("showPoiRouteDownload", true);
                        mIntent.putExtra("showDownloaded", true);
                        mIntent.putExtra("wifiShowMapAutoDownload", true);
                        DataDownloadController.deal(CC.getLastFragment(), mIntent);
                    } else {
                        mIntent = new Intent();
                        mIntent.putExtra("showMapDownload", true);
                        mIntent.putExtra("showDownloaded", true);
                        mIntent.putExtra("wifiShowMapAutoDownload", true);
                        DataDownloadController.deal(CC.getLastFragment(), mIntent);
                    }
                }
            });
            this.builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            this.dialog = this.builder.create();
            this.dialog.setCanceledOnTouchOutside(false);
            if (this.isFirst && !this.dialog.isShowing()) {
                String newDate = DeviceUtils.getDateString();
                String oldDate = getDialogDate();
                if (!oldDate.equals(newDate)) {
                    saveWifiDialogShow();
                    this.dialog.show();
                }
            }
        }
    }

    /**
     * Notifies the message box once. It then offers the WLAN dialog only if some update count is
     * positive, the network type is 1, wifiEnabled is false and wifiDialogIsCanShow agrees.
     * isFinish is set only by map updates, so a navigation-only update leaves it false and the
     * check runs again on the next call.
     */
    public void sendUpdateMessageToBox() {
        if (!this.isFinish) {
            this.isLoaded = true;
            try {
                if (!this.isInitMsgBox) {
                    MessageBoxManager.INSTANCE.notifyOfflineMapInformed();
                    this.isInitMsgBox = true;
                }
                if ((getInstance().getUpdateOfflineCityNum() > 0 || getInstance().getUpdateOfflineNaviCityNum() > 0) && 1 == NetworkStateUtil.getNetworkType(MapApplication.getContext()) && !PreferenceStore.getInstance().getBoolean("SharedPreferences", "wifiEnabled", true) && wifiDialogIsCanShow(getInstance().getUpdateOfflineCityNum())) {
                    this.mUpdateNum = getInstance().getUpdateOfflineCityNum();
                    showMapUpdateDialog();
                }
                if (getInstance().getUpdateOfflineCityNum() > 0) {
                    this.isFinish = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same gating as sendUpdateMessageToBox, but it refreshes the message box on every pass and
     * posts the dialog to mHandler. mHandler must already exist from init, or the exception is
     * caught and logged.
     */
    public void sendUpdateMessageToBoxInmapPage() {
        if (!this.isFinish) {
            this.isLoaded = true;
            try {
                MessageBoxManager.INSTANCE.updateOfflineMapMessage();
                if ((getInstance().getUpdateOfflineCityNum() > 0 || getInstance().getUpdateOfflineNaviCityNum() > 0) && 1 == NetworkStateUtil.getNetworkType(MapApplication.getContext()) && !PreferenceStore.getInstance().getBoolean("SharedPreferences", "wifiEnabled", true) && wifiDialogIsCanShow(getInstance().getUpdateOfflineCityNum())) {
                    this.mUpdateNum = getInstance().getUpdateOfflineCityNum();
                    this.mHandler.post(new Runnable() {
                        public void run() {
                            OfflineInitionalier.this.showMapUpdateDialog();
                        }
                    });
                }
                if (getInstance().getUpdateOfflineCityNum() > 0) {
                    this.isFinish = true;
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    public boolean getMapIsUnzipping() {
        return this.isMapUnzipping;
    }

    public void setMapIsUnzipping(boolean on) {
        this.isMapUnzipping = on;
    }

    public boolean getPoiIsUnzipping() {
        return this.isPoiUnzipping;
    }

    public void setPoiIsUnzipping(boolean on) {
        this.isPoiUnzipping = on;
    }

    public boolean getRouteIsUnzipping() {
        return this.isRouteUnzipping;
    }

    public void setRouteIsUnzipping(boolean on) {
        this.isRouteUnzipping = on;
    }

    /**
     * The data type is set to 1 before the list is read. getIsDownload does the same for the map
     * list and uses 19 before reading the navigation list.
     */
    private ArrayList<CityDownloadItem> getV3MapDownLoadList() {
        DownloadDataHelper helper = DownloadDataHelper.getInstance();
        ArrayList<CityDownloadItem> downloadList = null;
        if (helper.dataSource != null) {
            MapDataSize mapData = MapDataSize.getInstance();
            helper.setDataType(1);
            downloadList = mapData.getDownloadList();
        }
        return downloadList;
    }

    public boolean m_isDownloaded = false;
    /**
     * Returns true when any map or navigation item is in state 1, 2 or 7, when the update checker
     * is downloading, or when any voice item counts as downloaded. m_isDownloaded is a side
     * result: it becomes true when either list is non-empty or when a source's flag is set. An
     * early return leaves it set only from what was seen so far.
     */
    public boolean getIsDownload() {
        this.m_isDownloaded = false;
        DownloadDataHelper helper = DownloadDataHelper.getInstance();
        if (helper.dataSource != null) {
            MapDataSize mapData = MapDataSize.getInstance();
            helper.setDataType(1);
            ArrayList<CityDownloadItem> downloadList = mapData.getDownloadList();
            if (downloadList != null && downloadList.size() > 0) {
                m_isDownloaded = true;
                Iterator<CityDownloadItem> iterator = downloadList.iterator();
                CityDownloadItem downloadItem = null;
                while (iterator.hasNext()) {
                    downloadItem = iterator.next();
                    // The first item in state 1, 2 or 7 returns at once, so the navigation list
                    // and the other sources are not examined.
                    if (downloadItem.state == 1 || downloadItem.state == 2 || downloadItem.state == 7) {
                        return true;
                    }
                }
            }
            CacheSizeStats naviData = CacheSizeStats.getInstance();
            helper.setDataType(19);
            ArrayList<CityDownloadItem> naviDataList = naviData.getDownloadList();
            if (naviDataList != null && naviDataList.size() > 0) {
                m_isDownloaded = true;
                Iterator<CityDownloadItem> iterator = naviDataList.iterator();
                CityDownloadItem downloadItem = null;
                while (iterator.hasNext()) {
                    downloadItem = iterator.next();
                    if (downloadItem.state == 1 || downloadItem.state == 2 || downloadItem.state == 7) {
                        return true;
                    }
                }
            }
        }
        OfflineUpdateChecker checker = OfflineUpdateChecker.getInstance();
        boolean updateChecking = false;
        if (checker != null) {
            updateChecking = checker.isDownloading();
            if (!this.m_isDownloaded) {
                this.m_isDownloaded = checker.downloaded;
            }
        }
        DownloadItemStore store = DownloadItemStore.getInstance();
        if (!this.m_isDownloaded && store != null) {
            this.m_isDownloaded = store.downloaded;
        }
        boolean ttsChecking = false;
        // The voice scan is skipped while the checker is downloading, since the result is already
        // true. mgr.downloaded is set for any item the loop visits, so any voice item at all marks
        // m_isDownloaded.
        if (!updateChecking) {
            TtsManager mgr = TtsManager.getInstance();
            if (mgr != null) {
                Iterator<OfflineDataItem> it = TtsFileUtil.toList(mgr.dataSource).iterator();
                while (it.hasNext()) {
                    OfflineDataItem item = it.next();
                    mgr.downloaded = true;
                    if (OfflineDataItem.isDownloaded(item)) {
                        ttsChecking = true;
                        break;
                    }
                }
            }
            if (mgr != null && !this.m_isDownloaded) {
                this.m_isDownloaded = mgr.downloaded;
            }
            if (ttsChecking) {
                return true;
            }
        }
        return updateChecking ? true : ttsChecking;
    }

    /**
     * Stops the navigation and map lists first, then the store queue and the voice queue; each
     * queue is skipped when it or its owner is null.
     */
    public void StopAllDownload() {
        CacheSizeStats.getInstance().stopAll();
        MapDataSize.getInstance().stopAll();
        DownloadItemStore store = DownloadItemStore.getInstance();
        if (store != null) {
            DownloadMessage messages = store.queue;
            if (messages != null) {
                messages.stopAll();
            }
        }
        TtsManager manager = TtsManager.getInstance();
        if (manager != null) {
            DownloadMessages messages = manager.messages;
            if (messages != null) {
                messages.stopAll();
            }
        }
    }

    public boolean m_isPaused = false;
	/**
	 * Works like getIsDownload but for states 3 and 5. Unlike getIsDownload, it returns false at
	 * once when the helper has no data source, without consulting the checker, store or voices.
	 */
	public boolean getIsPaused() {
        this.m_isPaused = false;
        DownloadDataHelper helper = DownloadDataHelper.getInstance();
        if (helper.dataSource == null) {
            return false;
        }
        MapDataSize mapData = MapDataSize.getInstance();
        helper.setDataType(1);
        ArrayList<CityDownloadItem> downloadList = mapData.getDownloadList();
        if (downloadList != null && downloadList.size() > 0) {
            this.m_isPaused = true;
            Iterator<CityDownloadItem> iterator = downloadList.iterator();
            CityDownloadItem downloadItem = null;
            while (iterator.hasNext()) {
                downloadItem = iterator.next();
                if (downloadItem.state == 3 || downloadItem.state == 5) {
                    return true;
                }
            }
        }
        CacheSizeStats naviData = CacheSizeStats.getInstance();
        helper.setDataType(19);
        ArrayList<CityDownloadItem> naviDataList = naviData.getDownloadList();
        if (naviDataList != null && naviDataList.size() > 0) {
            this.m_isPaused = true;
            Iterator<CityDownloadItem> iterator = naviDataList.iterator();
            CityDownloadItem downloadItem = null;
            while (iterator.hasNext()) {
                downloadItem = iterator.next();
                if (downloadItem.state == 3 || downloadItem.state == 5) {
                    return true;
                }
            }
        }
        OfflineUpdateChecker checker = OfflineUpdateChecker.getInstance();
        boolean pausedFound = false;
        if (checker != null) {
            pausedFound = checker.isDownloading();
            if (!this.m_isPaused) {
                this.m_isPaused = checker.paused;
            }
        }
        DownloadItemStore store = DownloadItemStore.getInstance();
        if (store != null) {
            // when the store exists, its items alone decide this step
            pausedFound = false;
            for (DownloadItem item : DownloadItemQuery.toItems(store.items)) {
                store.paused = true;
                int state = item.getInt(7);
                if (state == 3 || state == 5) {
                    pausedFound = true;
                    break;
                }
            }
        }
        // store.paused is set inside the loop for every item visited, so any store item marks
        // m_isPaused, not only a paused one.
        if (!this.m_isPaused && store != null) {
            this.m_isPaused = store.paused;
        }
        if (pausedFound) {
            return true;
        }
        // Reached only when nothing paused has been found so far. A voice item that isPaused
        // reports is the last chance for a true result.
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            Iterator<OfflineDataItem> it = TtsFileUtil.toList(mgr.dataSource).iterator();
            while (it.hasNext()) {
                OfflineDataItem item = it.next();
                mgr.flagPaused = true;
                if (OfflineDataItem.isPaused(item)) {
                    pausedFound = true;
                    break;
                }
            }
            if (!this.m_isPaused) {
                this.m_isPaused = mgr.flagPaused;
            }
        }
        return pausedFound;
    }

    /**
     * Acts only after pauseAllByNavi paused something. If the network type is not 1, it shows a
     * tip only when something is paused and returns without resuming. isPauseByNavi is not cleared
     * on either path, so a later call on a type-1 network can still resume.
     */
    public void RecoveryDownload() {
        if (this.isPauseByNavi) {
            if (1 != NetworkStateUtil.getNetworkType(MapApplication.getContext())) {
                if (getIsPaused()) {
                    CC.showTips("非WIFI网络环境下，离线数据不会自动恢复下载");
                    return;
                }
                return;
            }
            CacheSizeStats statsInstance = CacheSizeStats.getInstance();
            // The statistics are saved only when their pending task is still in the task queue;
            // the map list gets the same check just below.
            if (1 == NetworkStateUtil.getNetworkType(MapApplication.getContext()) && statsInstance.taskQueue.contains(statsInstance.pendingTask)) {
                statsInstance.save();
            }
            MapDataSize instance = MapDataSize.getInstance();
            if (1 == NetworkStateUtil.getNetworkType(MapApplication.getContext()) && instance.taskQueue.contains(instance.pendingTask)) {
                instance.save();
            }
            DownloadItemStore store = DownloadItemStore.getInstance();
            if (store != null) {
                DownloadMessage queue = store.queue;
                if (queue != null && 1 == NetworkStateUtil.getNetworkType(MapApplication.getContext())) {
                    for (int i = 0; i < queue.items.size(); i++) {
                        DownloadItem item = (DownloadItem) queue.items.get(i);
                        // When a store or TTS item's state field reads 3, its queue is resumed.
                        if (item != null && item.data.getInt(7) == 3) {
                            queue.resumeAll();
                            break;
                        }
                    }
                }
            }
            TtsManager mgr = TtsManager.getInstance();
            if (mgr != null && mgr.messages != null) {
                DownloadMessages queue = mgr.messages;
                if (1 == NetworkStateUtil.getNetworkType(MapApplication.getContext())) {
                    for (int j = 0; j < queue.items.size(); j++) {
                        OfflineDataItem item = (OfflineDataItem) queue.items.get(j);
                        if (item != null && item.getInt(7) == 3) {
                            queue.resumeAll();
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Pauses only when getIsDownload finds active work. The flag is then overwritten on every
     * call, so one call that finds nothing clears an earlier true.
     */
    public void pauseAllByNavi() {
        boolean isPaused = false;
        if (getIsDownload()) {
            pauseAll(true, false);
            isPaused = true;
            CC.showTips("进入导航，暂停离线数据下载");
        }
        this.isPauseByNavi = isPaused;
    }

    /**
     * byNetwork reaches only the map and navigation lists; the store and voice queues receive only
     * byCity. The shared task queue is released last, after every source has paused.
     */
    public void pauseAll(boolean byNetwork, boolean byCity) {
        CacheSizeStats.getInstance().pauseAll(byNetwork, byCity);
        MapDataSize.getInstance().pauseAll(byNetwork, byCity);
        DownloadItemStore store = DownloadItemStore.getInstance();
        if (store != null) {
            DownloadMessage messages = store.queue;
            if (messages != null) {
                messages.pauseAll(byCity);
            }
        }
        TtsManager mgr = TtsManager.getInstance();
        if (!(mgr == null || mgr.messages == null)) {
            mgr.messages.pauseAll(byCity);
        }
        OfflineTaskQueue.getInstance().release();
    }

    /**
     * Clearing the whole "OfflineDataDownload" file resets every stored update count to 0.
     * getUpdateOfflineCityNum and the related getters then read 0 until init stores new counts.
     */
    public void cancelAll() {
        CacheSizeStats.getInstance().cancelAll();
        MapDataSize.getInstance().cancelAll();
        SharedPreferences.Editor mEditor = MapApplication.getContext().getSharedPreferences("OfflineDataDownload", 0).edit();
        mEditor.clear();
        mEditor.commit();
        DownloadItemStore store = DownloadItemStore.getInstance();
        if (store != null) {
            store.cancel();
        }
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            mgr.cancel();
        }
    }

    public void cancelRoadEnlarge() {
        DownloadItemStore store = DownloadItemStore.getInstance();
        if (store != null) {
            store.cancel();
        }
    }

    public void cancelDialectVoice() {
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            mgr.cancel();
        }
    }

    public void cancelOfflineNavigation() {
        CacheSizeStats.getInstance().cancelAll();
    }

    /**
     * Cancels the same CacheSizeStats tasks as cancelOfflineNavigation; map tasks are cancelled by
     * cancelMap.
     */
    public void cancelOfflineMap() {
        CacheSizeStats.getInstance().cancelAll();
    }

    public void cancelMap() {
        MapDataSize.getInstance().cancelAll();
    }

    /**
     * Started on a new thread by resumeWifi and wifiAutoDownLoad. When the current city is not
     * covered, it sends an empty message so the dialog is built on the main thread.
     */
    Runnable currentCityRunnable = new Runnable() {
        public void run() {
            if (!OfflineInitionalier.this.isDownloadCurrentCity()) {
                Message msg = new Message();
                if (OfflineInitionalier.this.currentCityHandler != null) {
                    OfflineInitionalier.this.currentCityHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Each city has its own "currentcity<adcode>" flag, true by default. Only the dialog's "not
     * needed" button sets it to false, and after that the city is never offered again.
     */
    Handler currentCityHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            MapDataSize mapInstance = MapDataSize.getInstance();
            if (mapInstance != null) {
                CityDownloadItem currentCity = mapInstance.getCurrentCityInfo();
                SharedPreferences mShared = CC.getApplication().getSharedPreferences("DownloadCurrentCity", 0);
                if (mShared != null && currentCity != null) {
                    boolean isCanShow = mShared.getBoolean("currentcity" + String.valueOf(currentCity.adcode), true);
                    if (mapInstance != null && currentCity != null && isCanShow) {
                        OfflineInitionalier.this.alertCurrentCityDown(mapInstance, currentCity);
                    }
                }
            }
        }
    };

    /**
     * Returns true, which means nothing to offer, before isLoaded is set, when the location's
     * adcode matches a pending v3 update name, or when a city-list item with that adcode has a
     * non-zero state. For example, adcode 310000 with list item 310000 in state 0 gives false, so
     * the suggestion appears.
     */
    public boolean isDownloadCurrentCity() {
        if (!isLoaded) {
            return true;
        }
        MapDataSize.getInstance();
        ArrayList<CityDownloadItem> list = MapDataSize.getCityList();
        if (list == null || list.size() == 0) {
            return false;
        }
        // Concatenating with "" means a null code becomes the text "null". That fails to parse and
        // leaves cityCode at 0, which returns false.
        String adCode = "" + CC.getLatestPosition().getAdCode();
        if (TextUtils.isEmpty(adCode)) {
            adCode = "000";
        }
        int cityCode = 0;
        try {
            cityCode = Integer.parseInt(adCode);
        } catch (NumberFormatException e) {
        }
        if (cityCode == 0) {
            return false;
        }
        ArrayList<String> mMapNames = DownloadDataHelper.getInstance().updateList;
        if (mMapNames != null && mMapNames.size() > 0) {
            for (int i = 0; i < mMapNames.size(); i++) {
                String v3Name = mMapNames.get(i);
                if (!TextUtils.isEmpty(v3Name) && v3Name.indexOf(",") != -1) {
                    String v3NameCode = v3Name.substring(0, v3Name.indexOf(","));
                    if (!(TextUtils.isEmpty(adCode) || TextUtils.isEmpty(v3NameCode) || !v3NameCode.equals(adCode))) {
                        return true;
                    }
                }
            }
        }
        for (int j = 0; j < list.size(); j++) {
            CityDownloadItem item = list.get(j);
            if (item != null && cityCode == item.adcode && item.state != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * All three update counts come from the "OfflineDataDownload" file, default 0, as written by
     * putOffUpdateNumToSp and cleared by cancelAll.
     */
    public int getUpdateOfflineCityNum() {
        return getUpdateOffNumBySp("showMapDownload");
    }

    public int getUpdateOfflineNaviCityNum() {
        return getUpdateOffNumBySp("showPoiRouteDownload");
    }

    public int getUpdateRoadEnlargeNum() {
        return getUpdateOffNumBySp("showEnlargementDownload");
    }

    /**
     * Counted live from the voice manager's map rather than from the stored counts; the result is
     * 0 when the manager or the map is null.
     */
    public int getUpdateVoiceNum() {
        int num = 0;
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            LinkedSimpleArrayMap<String, OfflineDataItem> map = mgr.getMap(false);
            if (map != null) {
                num = map.size();
            }
        }
        return num;
    }

    /**
     * Adds the map, voice and enlargement counts; the navigation count is not part of it. For
     * example, 2 map, 1 voice and 0 enlargement give 3.
     */
    public int getUpDataCityNum() {
        return (getUpdateOffNumBySp("showMapDownload") + getUpdateOffNumBySp("showTtsDownload")) + getUpdateOffNumBySp("showEnlargementDownload");
    }

    /**
     * Works on the map view of the topmost fragment and does nothing when there is no fragment or
     * no map view; OpenMapDataBase mirrors it.
     */
    public void CloseMapDataBase() {
        NodeFragment nowFragment = CC.getLastFragment();
        if (nowFragment != null) {
            GLMapView mapView = nowFragment.getMapView();
            if (mapView != null) {
                mapView.closeMapDB();
            }
        }
    }

    public void OpenMapDataBase() {
        NodeFragment nowFragment = CC.getLastFragment();
        if (nowFragment != null) {
            GLMapView mapView = nowFragment.getMapView();
            if (mapView != null) {
                mapView.openMapDB();
            }
        }
    }

    /**
     * Returns early only when a context exists and the storage cannot be written; with a null
     * context it goes on. Every source restarts only if wifiEnabled is on, which defaults to true
     * here.
     */
    public void resumeWifi() {
        if (MapApplication.getContext() != null && !FileUtil.getPathIsCanWrite(FileUtil.getCurrentOfflineDataStorage(MapApplication.getContext()))) {
            return;
        }
        if (PreferenceStore.getInstance().getBoolean("SharedPreferences", "wifiEnabled", true)) {
            CacheSizeStats.getInstance().start();
            MapDataSize.getInstance().restart();
            new Thread(this.currentCityRunnable).start();
            DownloadItemStore store = DownloadItemStore.getInstance();
            if (store != null) {
                DownloadMessage queue = store.queue;
                if (queue != null) {
                    queue.resumeAll();
                }
            }
            TtsManager mgr = TtsManager.getInstance();
            DownloadMessages messages = null;
            if (mgr != null) {
                messages = mgr.messages;
            }
            if (messages != null) {
                messages.resumeAll();
            }
        }
    }

    /**
     * Key 142 holds the voice file path. A blank value triggers ensureLoaded, and the value is
     * then read again. Returns null when nothing is selected.
     */
    public String getCurrentTtsFilePath() {
        OfflineDataItem defaultItem = null;
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            defaultItem = mgr.getSelected();
        }
        if (defaultItem != null) {
            String ttsPath = defaultItem.getString(142);
            if (ttsPath == null || ttsPath.trim().equals("")) {
                OfflineDataItem.ensureLoaded(defaultItem);
            }
            return defaultItem.getString(142);
        }
        return null;
    }

    /**
     * Selects the fixed default subname. useDefalutVoice is set only when a manager exists.
     */
    public void setCurrentTtsFileByPath(String ttsPath) {
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            mgr.setCurrent("morenyuyin");
            this.useDefalutVoice = true;
        }
    }

    /**
     * The selection and the default-voice flag change at once, on the caller's thread. The voice
     * file is loaded on a worker thread. On success the confirmation is spoken only when
     * isSetting. On failure setDefaultTtsInThread(true) falls back to the default voice and speaks
     * its message.
     */
    public void setCurrentTtsFileBySubname(final OfflineDataItem item, final boolean isSetting) {
        if (item != null) {
            TtsManager mgr = TtsManager.getInstance();
            if (mgr != null) {
                mgr.setCurrent(item.getString(74));
            }
            String ttsPath = item.getString(142);
            if (ttsPath == null || ttsPath.trim().equals("")) {
                OfflineDataItem.ensureLoaded(item);
            }
            this.useDefalutVoice = false;
            final String voicesetting = item.getString(72) + "设置成功";
            new Thread() {
                public void run() {
                    boolean setISuccess = Tts.setCurrentTtsFile(item.getString(142));
                    if (setISuccess && isSetting) {
                        Tts.TTS_Txt(MapApplication.getContext(), voicesetting);
                    } else if (!setISuccess) {
                        OfflineInitionalier.this.setDefaultTtsInThread(true);
                    }
                }
            }.start();
        }
    }

    /**
     * Same as setCurrentTtsFileBySubname but never speaks a confirmation. A failed load falls back
     * with a toast (showTip false) instead of speech. Nothing happens when the manager is null.
     */
    public void setCurrentTtsFileBySubnameWithoutVoice(OfflineDataItem data) {
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            mgr.setCurrent(data.getString(74));
            String ttsPath = data.getString(142);
            if (ttsPath == null || ttsPath.trim().equals("")) {
                OfflineDataItem.ensureLoaded(data);
            }
            this.useDefalutVoice = false;
            final OfflineDataItem finalData = data;
            new Thread() {
                public void run() {
                    if (!Tts.setCurrentTtsFile(finalData.getString(142))) {
                        OfflineInitionalier.this.setDefaultTtsInThread(false);
                    }
                }
            }.start();
        }
    }

    /**
     * Scans every voice item for one whose subname (key 74) equals the fixed subname; false when
     * the manager or the map is null.
     */
    public boolean getIsGuoDeGangVoiceDownloaded() {
        LinkedSimpleArrayMap<String, OfflineDataItem> que = null;
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            que = TtsFileUtil.toMap(mgr.dataSource);
        }
        if (que != null) {
            for (int i = 0; i < que.size(); i++) {
                OfflineDataItem item = (OfflineDataItem) que.valueAt(i);
                if (item != null) {
                    String shortName = item.getString(74);
                    if (!TextUtils.isEmpty(shortName) && shortName.equals("guodegangyuyin")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The default voice comes first, but only if its file exists, followed by the display name
     * (key 72) of each voice item. For example, an existing default file and two items give three
     * names.
     */
    public List<String> getDownloadedVoiceNameList() {
        LinkedSimpleArrayMap<String, OfflineDataItem> que = null;
        List<String> nameList = new ArrayList<>();
        String defaultVoicePath = Tts.GetFileFullName(MapApplication.getContext());
        File file = new File(defaultVoicePath);
        if (file.exists()) {
            nameList.add(DEFAULT_VOICE);
        }
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            que = TtsFileUtil.toMap(mgr.dataSource);
        }
        if (que != null) {
            for (int i = 0; i < que.size(); i++) {
                OfflineDataItem data = (OfflineDataItem) que.valueAt(i);
                nameList.add(data.getString(72));
            }
        }
        return nameList;
    }

    /**
     * Runs on the worker threads of the set-voice methods. showTip chooses spoken feedback (true)
     * or a long toast (false), both for the restored case and for the case where the default file
     * is missing.
     */
    private void setDefaultTtsInThread(final boolean showTip) {
        String defaultVoicePath = Tts.GetFileFullName(MapApplication.getContext());
        File file = new File(defaultVoicePath);
        if (file.exists()) {
            this.useDefalutVoice = true;
            Tts.setCurrentTtsFile(defaultVoicePath);
            setCurrentTtsFileByPath(defaultVoicePath);
            if (showTip) {
                Tts.TTS_Txt(MapApplication.getContext(), "该语音文件已损坏，已恢复到默认语音");
            } else {
                CC.showLongTips("设置失败，该语音文件可能损坏，已恢复到默认语音");
            }
        } else if (showTip) {
            Tts.TTS_Txt(MapApplication.getContext(), "该语音文件已损坏，请选择其他语音文件");
        } else {
            CC.showLongTips("设置失败，该语音文件可能损坏，请选择其他语音文件");
        }
    }

    /**
     * When the default file exists, the flag and the selection are set on the caller's thread,
     * while the file is loaded, and optionally announced, on a worker thread; returns true.
     * Otherwise the engine is destroyed and false is returned.
     */
    public boolean setDefaultTts(final boolean isSetting) {
        boolean isFindFile = true;
        final String defaultVoicePath = Tts.GetFileFullName(MapApplication.getContext());
        if (new File(defaultVoicePath).exists()) {
            this.useDefalutVoice = true;
            new Thread() {
                public void run() {
                    Tts.setCurrentTtsFile(defaultVoicePath);
                    if (isSetting) {
                        Tts.TTS_Txt(MapApplication.getContext(), "已恢复默认语音");
                    }
                }
            }.start();
            setCurrentTtsFileByPath(defaultVoicePath);
        } else {
            Tts.TTS_Destory();
            isFindFile = false;
        }
        return isFindFile;
    }

    /**
     * The default name succeeds only when its file exists. In every other case, including a
     * default name whose file is missing, the first voice item whose display name (key 72) equals
     * itemName is applied. Returns false when no item matches.
     */
    public boolean setCurrentTtsFileByName(String itemName) {
        boolean setFinish = false;
        TtsManager mgr = TtsManager.getInstance();
        if (itemName.equals(DEFAULT_VOICE)) {
            final String defaultVoicePath = Tts.GetFileFullName(MapApplication.getContext());
            if (new File(defaultVoicePath).exists()) {
                this.useDefalutVoice = true;
                new Thread() {
                    public void run() {
                        Tts.setCurrentTtsFile(defaultVoicePath);
                        OfflineInitionalier.this.setCurrentTtsFileByPath(defaultVoicePath);
                    }
                }.start();
                mgr.setCurrent(DEFAULT_VOICE);
                return true;
            }
        }
        LinkedSimpleArrayMap<String, OfflineDataItem> que = null;
        if (mgr != null) {
            que = TtsFileUtil.toMap(mgr.dataSource);
        }
        OfflineDataItem data = null;
        if (que != null) {
            int i = 0;
            while (true) {
                if (i >= que.size()) {
                    break;
                }
                OfflineDataItem dataItem = (OfflineDataItem) que.valueAt(i);
                if (dataItem.getString(72).equals(itemName)) {
                    data = dataItem;
                    break;
                }
                i++;
            }
        }
        if (data != null) {
            setCurrentTtsFileBySubnameWithoutVoice(data);
            setFinish = true;
        }
        return setFinish;
    }

    /**
     * The default name is returned only when the flag is set and the default file still exists.
     * Otherwise the selected item's display name is returned, after loading it if blank, or null
     * when nothing is selected.
     */
    public String getCurrentTtsName() {
        OfflineDataItem defaultItem = null;
        if (!this.useDefalutVoice || !new File(Tts.GetFileFullName(MapApplication.getContext())).exists()) {
            TtsManager mgr = TtsManager.getInstance();
            if (mgr != null) {
                defaultItem = mgr.getSelected();
            }
            if (defaultItem == null) {
                return null;
            }
            String ttsPath = defaultItem.getString(72);
            if (ttsPath == null || ttsPath.trim().equals("")) {
                OfflineDataItem.ensureLoaded(defaultItem);
            }
            return defaultItem.getString(72);
        } else if (this.useDefalutVoice) {
            return "默认语音";
        } else {
            return null;
        }
    }

    /** Keeps the voice in use as the chosen one. */
    public void saveTts() {
        // The default subname is stored when the default voice is in use or nothing is selected;
        // otherwise the selected item's subname (key 74) is stored.
        TtsManager mgr = TtsManager.getInstance();
        OfflineDataItem item = mgr.getSelected();
        mgr.setCurrent(this.useDefalutVoice || item == null ? TtsManager.DEFAULT_SUBNAME : item.getString(74));
    }

    /** The picture of the voice in use; null for the default voice. */
    public String getCurrentTtsImage() {
        OfflineDataItem item = TtsManager.getInstance().getSelected();
        // Reads the image through TtsManager.KEY_IMAGE on the selected item; an item that lacks it
        // gives whatever get returns for a missing key.
        return this.useDefalutVoice || item == null ? null : item.get(TtsManager.KEY_IMAGE);
    }

    /**
     * Set by outside callers; autoSetLzl clears it before reapplying the manager's current voice.
     */
    private boolean isPausingUseLzl = false;
    public void setPausingUseLzl(boolean isPausingUseLzl2) {
        this.isPausingUseLzl = isPausingUseLzl2;
    }

    public boolean isPausingUseLzl() {
        return this.isPausingUseLzl;
    }

    /**
     * Reapplies the manager's current voice without speaking a confirmation. A load failure falls
     * back to the default voice with a toast.
     */
    public void autoSetLzl() {
        this.isPausingUseLzl = false;
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            getInstance().setCurrentTtsFileBySubnameWithoutVoice(mgr.getCurrentVoice());
        }
    }

    /**
     * False when there is no manager or no selection; otherwise TtsFileUtil decides from the
     * selected item.
     */
    public boolean isUsingZhilingVoice() {
        OfflineDataItem defaultItem = null;
        TtsManager mgr = TtsManager.getInstance();
        if (mgr != null) {
            defaultItem = mgr.getSelected();
        }
        if (defaultItem != null) {
            return TtsFileUtil.isZhilingVoice(defaultItem);
        }
        return false;
    }

    /**
     * commit writes synchronously, so a count stored here can be read back at once by
     * getUpdateOffNumBySp.
     */
    public void putOffUpdateNumToSp(String key, int UpdateNum) {
        SharedPreferences.Editor mEditor = MapApplication.getContext().getSharedPreferences("OfflineDataDownload", 0).edit();
        mEditor.putInt(key, UpdateNum);
        mEditor.commit();
    }

    public int getUpdateOffNumBySp(String key) {
        return MapApplication.getContext().getSharedPreferences("OfflineDataDownload", 0).getInt(key, 0);
    }

    /**
     * The data type is set to 1 before the type-1 items are gathered. The observer is passed to
     * DeleteOnlineMap, which does the deletion.
     */
    public void deleteOnlineMap(DeleteOnlineMap.DelOnlineFilesObserver observer) {
        DownloadDataHelper.getInstance().setDataType(1);
        DeleteOnlineMap mOnlineMap = new DeleteOnlineMap();
        DownloadDataHelper.getInstance();
        mOnlineMap.setDownloadList(DownloadDataHelper.toDownloadList(DownloadDataHelper.getInstance().getItems(1)));
        mOnlineMap.deleteMapData(observer);
    }

    /**
     * Stores four version strings under fixed keys. init reads "offlineNaviDataVersion" as the
     * baseline for its update check.
     */
    public void putOffLatestVerByAppInit(Context conext, String offlineMapVersion, String offlineNaviDataVersion, String dialectVoiceVersion, String roadEnlargeVersion) {
        SharedPreferences.Editor mShared = conext.getSharedPreferences("AppInit_OffVersion", 0).edit();
        mShared.putString("offlineMapVersion", offlineMapVersion);
        mShared.putString("offlineNaviDataVersion", offlineNaviDataVersion);
        mShared.putString("dialectVoiceVersion", dialectVoiceVersion);
        mShared.putString("roadEnlargeVersion", roadEnlargeVersion);
        mShared.commit();
    }

    public String getOffLatestVerByAppInit(Context conext, String key) {
        return conext.getSharedPreferences("AppInit_OffVersion", 0).getString(key, "");
    }

    /**
     * Returns true when the helper or its data source is missing. Otherwise it looks for a
     * navigation item in state 9 or 64 whose adcode is either the given code or its province code,
     * the code minus its remainder mod 10000. For example, 310115 gives province 310000, so an
     * item 310000 in state 9 returns true.
     */
    public boolean isExistNaviDataByAdcode(int Adcode) {
        DownloadDataHelper helper = DownloadDataHelper.getInstance();
        if (helper == null || helper.dataSource == null) {
            return true;
        }
        boolean isExist = false;
        CacheSizeStats naviStats = CacheSizeStats.getInstance();
        if (helper != null) {
            helper.setDataType(19);
            ArrayList<CityDownloadItem> naviList = naviStats.getDownloadList();
            int provinceCode = Adcode - (Adcode % 10000);
            if (naviList != null && naviList.size() > 0) {
                Iterator<CityDownloadItem> iterator = naviList.iterator();
                CityDownloadItem data = null;
                while (iterator.hasNext()) {
                    data = iterator.next();
                    if (!(data == null || (data.adcode != Adcode && data.adcode != provinceCode))) {
                        if (data.state == 9 || data.state == 64) {
                            isExist = true;
                            break;
                        }
                    }
                }
            }
        }
        return isExist;
    }

    public void registerSDCardFragmentListener(ISdCardStateListener linstener) {
        this.isSdcardCallback = linstener;
    }

    public void unRegisterSDCardFragmentListener() {
        this.isSdcardCallback = null;
    }

    /**
     * On an eject while offline storage is the external card and something is downloading or
     * paused, the process is ended at once. Afterwards, when the storage path is set but cannot be
     * written, or is the external card and the action is anything but mounted, active downloads
     * are paused and the listener or a toast is told. A registered listener always gets
     * onStateChanged.
     */
    public void notifySdcardState(Intent intent, Context context) {
        String mOfflineStorage = FileUtil.getCurrentOfflineDataStorage(context);
        String mOffLineExternal = FileUtil.getOfflineDataExternalSDCardStorage(context);
        if (TextUtils.isEmpty(intent.getAction()) || !intent.getAction().equals("android.intent.action.MEDIA_EJECT")) {
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
                FileUtil.getOfflineInnerStroragePath(CC.getApplication());
            }
        } else if (!TextUtils.isEmpty(mOfflineStorage) && !TextUtils.isEmpty(mOffLineExternal) && mOfflineStorage.equals(mOffLineExternal) && (getIsDownload() || getIsPaused())) {
            System.exit(0);
        }
        boolean isAvailableSDCard = FileUtil.getPathIsCanWrite(mOfflineStorage);
        if (!TextUtils.isEmpty(mOfflineStorage)) {
            // For example, MEDIA_UNMOUNTED with storage on the external card meets the second
            // clause even when the path still tests writable.
            if (!isAvailableSDCard || (!(TextUtils.isEmpty(mOfflineStorage) || TextUtils.isEmpty(mOffLineExternal) || !mOfflineStorage.equals(mOffLineExternal) || TextUtils.isEmpty(intent.getAction()) || intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")))) {
                if (getIsDownload() || getIsPaused()) {
                    pauseAll(false, false);
                    if (this.isSdcardCallback == null) {
                        Toast.makeText(CC.getApplication(), "当前模式SD卡暂不可用，离线数据下载已暂停，请断开数据线连接或检查当前卡片状态后重试。", 0).show();
                    } else {
                        this.isSdcardCallback.onUnavailable();
                    }
                } else if (this.isSdcardCallback == null) {
                    Toast.makeText(CC.getApplication(), "当前模式SD卡内数据暂不可用，请断开数据线连接或检查当前卡片状态后重试。", 0).show();
                } else {
                    this.isSdcardCallback.onUnavailable();
                }
            }
            if (this.isSdcardCallback != null) {
                this.isSdcardCallback.onStateChanged();
            }
        }
    }

    /**
     * Builds a dialog only when there is an Activity and no dialog is showing. It is shown only if
     * the Activity is alive, the top fragment is an active DefaultFragment, this is not the first
     * start and isShowed is false. An unshown dialog stays in currentCity for init to show later.
     */
    public void alertCurrentCityDown(final MapDataSize mapData, final CityDownloadItem currentCityInfo) {
        try {
            if (this.mActivity != null && (this.currentCity == null || !this.currentCity.isShowing())) {
                AlertDialog.Builder mBuilder = new AlertDialogBuilder(this.mActivity);
                mBuilder.setTitle("推荐下载" + CC.getLatestPosition().getCity() + "离线地图");
                mBuilder.setMessage("当前处于WLAN环境，下载后可离线浏览地图！");
                mBuilder.setPositiveButton("开始下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Adds the city to the map downloads and logs action 1; the decline path
                        // logs action 2 and stores the per-city flag that suppresses future
                        // offers.
                        if (!(mapData == null || currentCityInfo == null)) {
                            mapData.addItem(currentCityInfo);
                            OfflineInitionalier.this.addLog(1, currentCityInfo.name);
                        }
                        OfflineInitionalier.this.currentCity = null;
                    }
                });
                mBuilder.setNegativeButton("暂不需要", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SharedPreferences mShared = CC.getApplication().getSharedPreferences("DownloadCurrentCity", 0);
                        mShared.edit().putBoolean("currentcity" + String.valueOf(currentCityInfo.adcode), false).commit();
                        OfflineInitionalier.this.addLog(2, currentCityInfo.name);
                        OfflineInitionalier.this.currentCity = null;
                    }
                });
                this.currentCity = mBuilder.create();
                this.currentCity.setCanceledOnTouchOutside(false);
                this.currentCity.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        OfflineInitionalier.this.currentCity = null;
                    }
                });
                NodeFragment mFormerFragment = CC.getLastFragment();
                if (this.mActivity != null && !this.mActivity.isFinishing() && !this.currentCity.isShowing() && mFormerFragment != null && (mFormerFragment instanceof DefaultFragment) && !isFisrtStartApp() && !this.isShowed && mFormerFragment.isActive()) {
                    this.isShowed = true;
                    this.currentCity.show();
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * The Disclaimer preference defaults to true, so an app whose disclaimer was never answered
     * counts as first start and gets no suggestion.
     */
    private boolean isFisrtStartApp() {
        return new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.Disclaimer, true);
    }

    private Handler mHandler = null;
    /**
     * Runs only on network type 1 with wifiEnabled on; here wifiEnabled defaults to false, unlike
     * the true default elsewhere. It starts the current-city check and all map downloads, turns
     * map auto-update off, and turns on navigation auto-download only when checkV3Map is true.
     */
    public void wifiAutoDownLoad(boolean checkV3Map) {
        if (1 == NetworkStateUtil.getNetworkType(MapApplication.getContext()) && PreferenceStore.getInstance().getBoolean("SharedPreferences", "wifiEnabled", false)) {
            MapDataSize mapData = MapDataSize.getInstance();
            new Thread(this.currentCityRunnable).start();
            mapData.startAll();
            mapData.setAutoUpdate(false);
            if (checkV3Map) {
                CacheSizeStats naviStats = CacheSizeStats.getInstance();
                naviStats.setAutoDownload(true);
                naviStats.setAutoUpdate(false);
            }
        }
    }

    /**
     * -1 means no log is written. A null name or an empty name sends a null JSON payload under
     * action 14004.
     */
    public void addLog(int param, String name) {
        if (param != -1) {
            JSONObject json = null;
            try {
                if (!TextUtils.isEmpty(name)) {
                    json = new JSONObject();
                    json.put("keyword", name);
                }
                LogManager.actionLog(14004, param, json);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Each name needs a comma and at least two comma-separated parts. The leading code is parsed
     * and added only if no map-list item has that adcode. For example, "310000,x" with no 310000
     * in the list adds getItem(310000). A non-numeric code is printed and skipped.
     */
    public void autoDownloadV3City(ArrayList<String> mMapNames) {
        if (1 == NetworkStateUtil.getNetworkType(MapApplication.getContext()) && mMapNames != null && mMapNames.size() != 0) {
            MapDataSize mapData = MapDataSize.getInstance();
            DownloadDataHelper.getInstance().setDataType(1);
            ArrayList<CityDownloadItem> mMapList = mapData.getDownloadList();
            for (int i = 0; i < mMapNames.size(); i++) {
                String mV3AutoDownMapName = mMapNames.get(i);
                if (mV3AutoDownMapName.indexOf(",") != -1 && mV3AutoDownMapName.split(",") != null && mV3AutoDownMapName.split(",").length >= 2) {
                    try {
                        int mCityCode = Integer.parseInt(mV3AutoDownMapName.split(",")[0]);
                        boolean isExist = false;
                        if (!(mMapList == null || mMapList.size() <= 0)) {
                            int j = 0;
                            while (true) {
                                if (j >= mMapList.size()) {
                                    break;
                                } else if (mCityCode == mMapList.get(j).adcode) {
                                    isExist = true;
                                    break;
                                } else {
                                    j++;
                                }
                            }
                        }
                        if (!isExist) {
                            mapData.addItem(DownloadDataHelper.getInstance().getItem(mCityCode));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Skips items in state 0 or with adcode 2. A group is replaced by its type-1 children and
     * other items are added as they are, and filterItems then gives the final list. Returns null
     * when there is no helper or no item array.
     */
    public ArrayList<CityDownloadItem> getV3MapDownloadList() {
        ArrayList<CityDownloadItem> downloadList = null;
        DownloadDataHelper helper = DownloadDataHelper.getInstance();
        if (helper != null) {
            SparseArrayCompat<CityDownloadItem> items = helper.getItemArray();
            if (items != null) {
                ArrayList<CityDownloadItem> downloadList2 = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    CityDownloadItem item = items.valueAt(i);
                    if (item != null) {
                        int state = item.state;
                        int code = item.adcode;
                        if (!(state == 0 || code == 2)) {
                            if (CityDownloadItem.isGroup(item)) {
                                downloadList2.addAll(helper.getChildItems(item.adcode, 1));
                            } else {
                                downloadList2.add(item);
                            }
                        }
                    }
                }
                downloadList = DownloadDataHelper.filterItems(downloadList2);
            }
        }
        return downloadList;
    }

    public ArrayList<CityDownloadItem> getMapDownloadList() {
        DownloadDataHelper oDMV4DM = DownloadDataHelper.getInstance();
        if (oDMV4DM != null) {
            return DownloadDataHelper.filterItems(oDMV4DM.getItems(1));
        }
        return null;
    }

    /**
     * Once true, both show paths refuse until destroy or destroySync resets it; init does not
     * reset it.
     */
    boolean isShowed = false;
    private boolean isCheckPluginByNet = false;
    
    /**
     * Stored in "wifiautodown" and false until the first update message sets it; it gates the
     * one-time wifiEnabled default in init.
     */
    private boolean getIsAppFirstInstall() {
        return CC.getApplication().getSharedPreferences("wifiautodown", 0).getBoolean("AppFirstIntall", false);
    }

    private void setAppFirstInstall(boolean isFirtst) {
        CC.getApplication().getSharedPreferences("wifiautodown", 0).edit().putBoolean("AppFirstIntall", isFirtst).commit();
    }

    public void setIsCanBeSave(boolean b) {
        this.isCanBeSave = b;
    }

    public boolean getIsCanBeSave() {
        return this.isCanBeSave;
    }

    /**
     * Saves only when offline storage can be written. The offline download task is stopped before
     * DownloadManager saves synchronously.
     */
    public void saveAllSync(Handler handler) {
        String mOfflineStorage = FileUtil.getCurrentOfflineDataStorage(CC.getApplication());
        if (FileUtil.getPathIsCanWrite(mOfflineStorage)) {
            MapDataSize.getInstance().saveState();
            CacheSizeStats.getInstance().saveState();
            OfflineDownloadManager odm = OfflineDownloadManager.getInstance();
            if (odm.downloadTask != null) {
                odm.downloadTask.stop();
            }
            DownloadManager.getInstance().saveSync();
        }
    }
    
    /**
     * The non-sync counterpart of saveAllSync, called from destroy; it does nothing when offline
     * storage cannot be written.
     */
    public void saveAll() {
        String mOfflineStorage = FileUtil.getCurrentOfflineDataStorage(CC.getApplication());
        if (FileUtil.getPathIsCanWrite(mOfflineStorage)) {
            MapDataSize.getInstance().save();
            CacheSizeStats.getInstance().save();
            OfflineDownloadManager.getInstance().save();
            DownloadManager.getInstance().save();
        }
    }

    /**
     * Data managers are released first. The map list is then stopped, saved and released. The
     * navigation statistics are marked released before being stopped and saved. The update checker
     * is paused and cancelled before the statistics clean up, and the download managers are
     * released last.
     */
    public void onDestroy() {
        OfflineDataManager.getInstance().release();
        DownloadDataHelper.getInstance().release();
        TtsManager.getInstance().release();
        OfflineUpdateChecker.getInstance().release();
        DownloadItemStore.getInstance().release();

        MapDataSize mapData = MapDataSize.getInstance();
        mapData.stopAll();
        mapData.save();
        mapData.release(true);

        CacheSizeStats stats = CacheSizeStats.getInstance();
        LogUtil.debug("DownloadSave", "F830DM.onDestroy()");
        stats.released = true;
        stats.stopAll();
        stats.save();

        OfflineUpdateChecker checker = OfflineUpdateChecker.getInstance();
        if (checker != null) {
            checker.pause();
            checker.cancelAll();
        }
        stats.cleanup();
        OfflineDownloadManager.getInstance().release();
        DownloadManager.getInstance().release();
    }

    /**
     * Unlike onDestroy, this stops and saves the map and navigation state with saveState before
     * most managers are released, and it also releases OfflineTaskQueue.
     */
    public void onDestroySync() {
        OfflineDataManager.getInstance().release();

        MapDataSize mapData = MapDataSize.getInstance();
        mapData.stopAll();
        mapData.saveState();
        mapData.release(true);

        CacheSizeStats stats = CacheSizeStats.getInstance();
        stats.stopAll();
        stats.saveState();

        OfflineUpdateChecker checker = OfflineUpdateChecker.getInstance();
        if (checker != null) {
            checker.pause();
            checker.cancelAll();
        }
        stats.cleanup();
        OfflineDownloadManager.getInstance().release();
        DownloadManager.getInstance().release();
        OfflineTaskQueue.getInstance().release();
        DownloadDataHelper.getInstance().release();
        TtsManager.getInstance().release();
        OfflineUpdateChecker.getInstance().release();
        DownloadItemStore.getInstance().release();
        OfflineTaskQueue.getInstance().release();
    }
}
