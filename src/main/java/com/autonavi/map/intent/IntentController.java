/*
 * Routes intents that reach a map activity to the right feature handler. dispatch() first reports
 * push-message clicks through a callback found by reflection, then handles a few action strings
 * (taxi shortcut, update check, app download retries), and finally picks a path by URI scheme.
 * "androidamap" links are logged and then handled either at once or through a 500 ms delayed task
 * that the next dispatch cancels. doAndroidAmapSchemaNow trims the fragment stack and offers the
 * intent to a chain of feature dispatchers, showing an update prompt if none claims it. App
 * downloads run doDownloadApp, then down, then the download manager, then startInstall; they share
 * mFilePath and mFileName under this object's lock and keep the name and URL in shared preferences
 * so a failed download can be retried.
 */
package com.autonavi.map.intent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.impl.DebugLog;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.CommonUtils;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.FragmentContainer;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.intent.dispatch.MainIntentDispatcher;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.UpdateMapTotalVersion;
import com.autonavi.minimap.basemap.intent.inner.IMineIntentDispatcher;
import com.autonavi.minimap.basemap.intent.inner.IOperationIntentDispatcher;
import com.autonavi.minimap.basemap.intent.inter.IBasemapIntentDispatcherFactory;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.intent.inner.IDriveIntentDispatcher;
import com.autonavi.minimap.drive.inter.IAutoNaviEngine;
import com.autonavi.minimap.drive.inter.IDriveToolFactory;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;
import com.autonavi.minimap.life.intent.inter.ILifeIntentDispatcherFactory;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.offline.intent.inter.IOfflineIntentDispatcherFactory;
import com.autonavi.minimap.offline.inter.inner.IOfflineIntentDispatcher;
import com.autonavi.minimap.route.inter.IRouteIntentDispatcher;
import com.autonavi.minimap.route.inter.IRouteToolFactory;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.FunctionSupportConfiger;
import com.autonavi.sdk.log.LogManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import unnamed.IntentDispatcher;
import unnamed.Md5Verifier;
import unnamed.DownloadManager;
import unnamed.AppDownloader;
import unnamed.DownloadCompleteListener;
import unnamed.PushRegister;
import unnamed.IntentDispatcher2;

/**
 * One instance serves one activity; dispatch, down and startInstall all synchronize on it.
 */
@KeepClassMembers
@Keep
public class IntentController {
    public static final String AMAP_SCHEME = "androidamap";
    public static final String NAVI_SCHEME = "navi";
    public static final String SHROT_URL_SHCEME = "http";
    /**
     * Query parameter whose value dispatch copies into NetworkParam's source value, unless it is
     * one of the internal sources.
     */
    public static final String SOURCE_KEY = "sourceApplication";
    public static final String SOURCE_LA = "GDSmallA";
    /**
     * Name of the SharedPreferences file that holds the pending download's app name, URL and
     * package name, read back by the "appDownloadfail" retry paths.
     */
    private static final String APP_DOWNLOAD_URL = "appDownloadUrl";
    private static final String IS_DOWNLOAD = "isDownload";
    /**
     * featureName value, compared ignoring case, that turns an openFeature link into an app
     * download instead of a dispatcher lookup.
     */
    private static String PARAMS_DOWNLOAD = "DownloadApp";
    private final Activity activity;
    /**
     * "owner" extra of the last intent that carried data; intents without data leave it unchanged,
     * and isFromThird reads it later.
     */
    private String intentCallOwner;
    private MainIntentDispatcher mMainDispatcher;
    /**
     * Each feature dispatcher stays null when its service is not registered; the chain in
     * doAndroidAmapSchemaNow skips null ones.
     */
    private IntentDispatcher2 mLifeDispatcher;
    /**
     * Created lazily by whichever update path runs first; while it is null, an "appDownloadfail1"
     * action does nothing.
     */
    private UpdateMapTotalVersion mUpdateMapTotalVersion;
    private IMineIntentDispatcher mMineDispatcher;
    private IOperationIntentDispatcher mOperationDispatcher;
    private IOfflineIntentDispatcher mOfflineDispatcher;
    private IRouteIntentDispatcher mRouteDispatcher;
    private IDriveIntentDispatcher mDriveDispatcher;
    private IntentDispatcher mSearchDispatcher;
    /**
     * Target directory and file name of the current download; the completion callback restores
     * them before installing, because a later down() call may have overwritten them.
     */
    private String mFilePath;
    private String mFileName;
    /**
     * The same subdirectory literal is appended inside down() for non-internal storage paths.
     */
    private final String SAVE_PATH = "/autonavi/apk/";
    /**
     * Pending delayed scheme handling; volatile because the UI thread runs it while dispatch may
     * cancel it from another call.
     */
    volatile DelayedTask delayTask;

    /** Runnable that does nothing once it has been cancelled. */
    abstract class DelayedTask implements Runnable {
        /**
         * Cancelling only sets this flag; the runnable stays queued on the view and still fires,
         * but skips execute().
         */
        volatile boolean cancelled;

        private DelayedTask() {
            this.cancelled = false;
        }

        public abstract void execute();

        @Override
        public void run() {
            if (!this.cancelled) {
                execute();
            }
        }
    }

    /**
     * Builds the main dispatcher unconditionally and asks the service registry for each optional
     * feature factory; a missing service leaves that dispatcher null instead of failing
     * construction.
     */
    public IntentController(Activity activity) {
        this.activity = activity;
        this.mMainDispatcher = new MainIntentDispatcher(activity);
        ILifeIntentDispatcherFactory lifeDispatcherFactroy = CC.getService(ILifeIntentDispatcherFactory.class);
        if (lifeDispatcherFactroy != null) {
            this.mLifeDispatcher = lifeDispatcherFactroy.createDispatcher(activity);
        }
        IBasemapIntentDispatcherFactory basemapIntentDispatcherFactroy = CC.getService(IBasemapIntentDispatcherFactory.class);
        if (basemapIntentDispatcherFactroy != null) {
            this.mMineDispatcher = basemapIntentDispatcherFactroy.createMineIntentDispatcher(this.activity);
            this.mOperationDispatcher = basemapIntentDispatcherFactroy.createOperationIntentDispatcher(this.activity);
        }
        IOfflineIntentDispatcherFactory offlineIntentDispatcherFactroy = CC.getService(IOfflineIntentDispatcherFactory.class);
        if (offlineIntentDispatcherFactroy != null) {
            this.mOfflineDispatcher = offlineIntentDispatcherFactroy.getOfflineIntentDispatcher(this.activity);
        }
        IRouteToolFactory routeToolFactory = CC.getService(IRouteToolFactory.class);
        if (routeToolFactory != null) {
            this.mRouteDispatcher = routeToolFactory.createIntentDispatcher(this.activity);
        }
        IDriveToolFactory driveToolFactory = CC.getService(IDriveToolFactory.class);
        if (driveToolFactory != null) {
            this.mDriveDispatcher = driveToolFactory.getDriveIntentDispatcher(this.activity);
        }
        ISearchManager searchManager = CC.getService(ISearchManager.class);
        if (searchManager != null) {
            this.mSearchDispatcher = searchManager.getSearchIntentDispatcher(this.activity);
        }
    }

    /**
     * A null intent is ignored. Action handling runs before the scheme handling, and the taxi
     * action returns before any URI is looked at.
     */
    public synchronized void dispatch(final Intent intent) {
        if (intent != null) {
            // A quick second intent replaces a delayed first one instead of running after it.
            if (this.delayTask != null) {
                this.delayTask.cancelled = true;
                this.delayTask = null;
            }
            Uri data = intent.getData();
            String action = intent.getAction();
            if (data != null) {
                this.intentCallOwner = intent.getStringExtra("owner");
                if (TextUtils.equals("umengPush", this.intentCallOwner)) {
                    String messageId = intent.getStringExtra("key_message_id");
                    if (!TextUtils.isEmpty(messageId)) {
                        String taskId = intent.getStringExtra("key_task_id");
                        Context context = MapApplication.getContext();
                        // Look up the push SDK's click callback reflectively; it may be absent.
                        if (PushRegister.reflectedMethod == null) {
                            Class<?> pushAgentClass = PushRegister.getRegisterClass();
                            if (pushAgentClass != null) {
                                try {
                                    // Lookup and invocation errors are swallowed, so a missing
                                    // push library never stops the routing below.
                                    PushRegister.reflectedMethod = pushAgentClass.getDeclaredMethod("clickMessage",
                                            Context.class, String.class, String.class);
                                } catch (NoSuchMethodException e) {
                                }
                            }
                        }
                        if (PushRegister.reflectedMethod != null) {
                            try {
                                // Invoked with a null receiver, which only works when clickMessage
                                // is static.
                                PushRegister.reflectedMethod.invoke(null, context, messageId, taskId);
                            } catch (IllegalAccessException | InvocationTargetException e) {
                            }
                        }
                    }
                }
            }
            if (action != null) {
                if (action.equals("INTENT_ACTION_TAXISHORT")) {
                    if (this.mRouteDispatcher != null) {
                        this.mRouteDispatcher.openShortTakeTaxi();
                    }
                    return;
                }
                // There is no return here, so control continues; this action does not start with
                // "appDownloadfail", so it also reaches the else branch, which downloads only if
                // both extras are present.
                if (action.equals("action.autonavi.checkappupdate")) {
                    if (this.mUpdateMapTotalVersion == null) {
                        this.mUpdateMapTotalVersion = new UpdateMapTotalVersion(this.activity);
                    }
                    this.mUpdateMapTotalVersion.checkVersion("check");
                }
                if (action.startsWith("appDownloadfail")) {
                    // The last character picks the retry kind, e.g. "appDownloadfail2" gives "2"
                    // and re-reads the splash entries saved by down().
                    String failKind = String.valueOf(action.charAt(action.length() - 1));
                    if (failKind.equals("0")) {
                        String appName = intent.getStringExtra("appDownloadName");
                        String appUrl = intent.getStringExtra("appDownloadUrl");
                        if (!TextUtils.isEmpty(appUrl) && !TextUtils.isEmpty(appName)) {
                            // Retry of a download started with from 0, whose name and URL came in
                            // the intent extras.
                            doDownloadApp(appUrl, appName, "", 1, 0);
                        }
                    } else if (failKind.equals("2")) {
                        SharedPreferences sharedPreferences = CC.getApplication().getSharedPreferences(APP_DOWNLOAD_URL, 0);
                        String appUrl = sharedPreferences.getString("SplashAppUrl", "");
                        String pkgName = sharedPreferences.getString("SplashAppPckName", "");
                        // Stored values default to empty; an empty URL makes doDownloadApp do
                        // nothing, which is the case after startInstall has cleared the entries.
                        doDownloadApp(appUrl, sharedPreferences.getString("SplashAppName", ""), pkgName, 1, 2);
                    } else if (this.mUpdateMapTotalVersion != null && failKind.equals("1")) {
                        DownloadManager.getInstance().resumePending();
                    }
                } else {
                    // Any other action that carries both extras starts a fresh download with
                    // retryCount 3.
                    String appName = intent.getStringExtra("appDownloadName");
                    String appUrl = intent.getStringExtra("appDownloadUrl");
                    if (!TextUtils.isEmpty(appUrl) && !TextUtils.isEmpty(appName)) {
                        doDownloadApp(appUrl, appName, "", 3, 0);
                    }
                }
            }
            // The hierarchical check matters because Uri.getQueryParameter throws on opaque URIs.
            // Data with any other scheme, including http short links, ends in processShortUrl.
            if (data != null && data.isHierarchical() && data.getScheme() != null && data.getScheme().equals("androidamap")) {
                addLog(data);
                String queryParameter = data.getQueryParameter(SOURCE_KEY);
                if (queryParameter != null) {
                    boolean equalsIgnoreCase = queryParameter.equalsIgnoreCase("Trip");
                    // Trip, notify, amap and splash, matched ignoring case, are internal and leave
                    // the source value untouched; any other value, e.g. "partnerX", replaces it.
                    if (!(equalsIgnoreCase || queryParameter.equalsIgnoreCase("notify") || queryParameter.equalsIgnoreCase("amap") || queryParameter.equalsIgnoreCase("splash"))) {
                        NetworkParam.setSa(queryParameter);
                    }
                }
                // Push-owned links hand the source value, which may be null, to the message box.
                if (!TextUtils.isEmpty(this.intentCallOwner) && this.intentCallOwner.contentEquals("umengPush")) {
                    IMessageBoxManagerProxy msgManagerProxy = CC.getService(IMessageBoxManagerProxy.class);
                    if (msgManagerProxy != null) {
                        msgManagerProxy.handlePush(queryParameter);
                    }
                }
                // Banner, js and from_owner links run at once; every other owner waits 500 ms on
                // the decor view and can be cancelled by the next dispatch.
                if ("banner".equals(this.intentCallOwner) || "js".equals(this.intentCallOwner) || "from_owner".equals(this.intentCallOwner)) {
                    doAndroidAmapSchemaNow(intent);
                } else {
                    this.delayTask = new DelayedTask() {
                        @Override
                        public void execute() {
                            doAndroidAmapSchemaNow(intent);
                        }
                    };
                    this.activity.getWindow().getDecorView().postDelayed(this.delayTask, 500);
                }
            } else if (data != null && NAVI_SCHEME.equals(data.getScheme())) {
                if (this.mDriveDispatcher != null) {
                    this.mDriveDispatcher.shortCutNavi(intent);
                }
            } else if (data != null) {
                this.mMainDispatcher.processShortUrl(intent);
            }
        }
    }

    /**
     * Returns null when the activity is not a container delegater, which turns fragment removal
     * into a no-op.
     */
    private FragmentContainer getFragmentContainer() {
        if (this.activity instanceof FragmentContainer.FragmentContainerDelegater) {
            return ((FragmentContainer.FragmentContainerDelegater) this.activity).getFragmentContainer();
        }
        return null;
    }

    private void removeAllFragmentsWithoutRoot() {
        FragmentContainer fgContainer = getFragmentContainer();
        if (fgContainer != null) {
            fgContainer.removeAllFragmentsWithoutRoot();
        }
    }

    /**
     * Needs a non-empty host; without one the intent is dropped silently.
     */
    final void doAndroidAmapSchemaNow(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String host = data.getHost();
            if (!TextUtils.isEmpty(host)) {
                boolean doClearCache = false;
                String queryParameter = data.getQueryParameter("clearStack");
                // clearStack=1 empties the stack and marks it done, so the owner-based clearing
                // below is skipped.
                if (!TextUtils.isEmpty(queryParameter) && queryParameter.contentEquals("1")) {
                    removeAllFragmentsWithoutRoot();
                    doClearCache = true;
                }
                // Unless isFromSina holds, a host other than openFeature always clears the stack;
                // openFeature clears it only when IOpenDriveFragment reports the top fragment as
                // its own.
                if (!doClearCache && !isFromSina()) {
                    if (!host.equalsIgnoreCase("openFeature")) {
                        removeAllFragmentsWithoutRoot();
                    } else if (CC.getLastFragment() != null) {
                        IOpenDriveFragment iOpenDrive = CC.getService(IOpenDriveFragment.class);
                        if (iOpenDrive != null && iOpenDrive.isAutonaviFragment(CC.getLastFragment())) {
                            removeAllFragmentsWithoutRoot();
                        }
                    }
                }
                if (host.equalsIgnoreCase("openFeature")) {
                    String featureName = data.getQueryParameter("featureName");
                    // openFeature without featureName shows a toast and stops; the download
                    // feature starts a download and stops; other features fall through to the
                    // chain.
                    if (TextUtils.isEmpty(featureName)) {
                        ToastHelper.showLongToast(CC.getApplication().getString(R.string.share_to_link_param_not_found));
                        return;
                    } else if (featureName.equalsIgnoreCase(PARAMS_DOWNLOAD)) {
                        String appName = data.getQueryParameter("AppName");
                        String pkgName = data.getQueryParameter("PkgName");
                        String downloadUrl = data.getQueryParameter("DownloadURL");
                        // from 2 makes down() save under the splash keys, so a later
                        // "appDownloadfail2" can retry this download.
                        doDownloadApp(downloadUrl, appName, pkgName, 3, 2);
                        return;
                    }
                }
                // Dispatchers are asked in a fixed order and the first to return true ends the
                // chain. If none claims the intent, a new MainIntentDispatcher, not
                // mMainDispatcher, shows the update prompt.
                if ((this.mMainDispatcher == null || !this.mMainDispatcher.dispatch(intent)) && ((this.mLifeDispatcher == null || !this.mLifeDispatcher.dispatch(intent)) && ((this.mMineDispatcher == null || !this.mMineDispatcher.dispatch(intent)) && ((this.mOfflineDispatcher == null || !this.mOfflineDispatcher.dispatch(intent)) && ((this.mOperationDispatcher == null || !this.mOperationDispatcher.dispatch(intent)) && ((this.mRouteDispatcher == null || !this.mRouteDispatcher.dispatch(intent)) && ((this.mDriveDispatcher == null || !this.mDriveDispatcher.dispatch(intent)) && (this.mSearchDispatcher == null || !this.mSearchDispatcher.dispatch(intent))))))))) {
                    new MainIntentDispatcher(this.activity).showAmapAppUpdate();
                }
            }
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void doDownloadApp(final String url, final String appName, final String PkgName, final int retryCount, final int from) {
        if (1 == NetworkUtil.getCheckNetWork(MapApplication.getApplication()) && !TextUtils.isEmpty(url) && (url.indexOf("http://") != -1 || url.indexOf("https://") != -1)) {
            down(url, appName, PkgName, retryCount, from);
        } else if (NetworkUtil.getCheckNetWork(MapApplication.getContext()) != 0 && NetworkUtil.getCheckNetWork(MapApplication.getContext()) != 1 && !TextUtils.isEmpty(url) && (url.indexOf("http://") != -1 || url.indexOf("https://") != -1)) {
            NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(this.activity);
            builder.setMessage(R.string.network_download_warn_not_wlan);
            builder.setTitle(R.string.network_flow_warn);
            builder.setPositiveButton(R.string.button_download, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                    // The URL is checked again on confirm before the download starts.
                    if (!TextUtils.isEmpty(url) && (url.indexOf("http://") != -1 || url.indexOf("https://") != -1)) {
                        IntentController.this.down(url, appName, PkgName, retryCount, from);
                    }
                }
            });
            // Cancel only closes the dialog; nothing is saved for a retry.
            builder.setNegativeButton(R.string.cancel, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                }
            });
            CC.startAlertDialogFragment(builder);
        }
    }

    /**
     * Skips when the URL or name is empty or the package is already installed; an empty PkgName
     * skips the installed check.
     */
    private synchronized void down(String url, String appName, String PkgName, int retryCount, int from) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appName) && (TextUtils.isEmpty(PkgName) || !FileUtil.isAppInstalled(PkgName))) {
            ToastHelper.showLongToast(CC.getApplication().getString(R.string.app_download_begin) + appName);
            String nameKey = "SplashAppName";
            String urlKey = "SplashAppUrl";
            // from 0 writes the appName and mDownloadUrl keys; any other value writes the splash
            // keys that the "appDownloadfail2" retry reads.
            if (from == 0) {
                nameKey = "appName";
                urlKey = "mDownloadUrl";
            }
            SharedPreferences.Editor edit = CC.getApplication().getSharedPreferences(APP_DOWNLOAD_URL, 0).edit();
            edit.putString(nameKey, appName);
            edit.putString(urlKey, url);
            if (!TextUtils.isEmpty(PkgName)) {
                // The package name always goes under the splash key, whatever from is.
                edit.putString("SplashAppPckName", PkgName);
            }
            // commit writes synchronously, so the entries exist before the download starts.
            edit.commit();
            // The name is the text after the last '/', e.g. ".../files/app.apk" gives "app.apk",
            // and the download goes to "app.apk.tmp". A URL ending in '/' gives an empty name.
            this.mFileName = url.substring(url.lastIndexOf("/") + 1);
            this.mFilePath = FileUtil.getMapBaseStorage(CC.getApplication());
            // Paths inside the app's private data directory are used as they are; other storage
            // gets the apk subdirectory.
            if (!TextUtils.isEmpty(this.mFilePath) && this.mFilePath.indexOf("data/data") == -1) {
                this.mFilePath += "/autonavi/apk/";
            }
            // Copies are captured so the callback installs this download's file even if another
            // down() call changes the fields first.
            final String filePath = this.mFilePath;
            final String fileName = this.mFileName;
            DownloadManager.getInstance().startTask(url, this.mFilePath + this.mFileName + ".tmp", appName, from, false, 2, null, new DownloadCompleteListener() {
                @Override
                public final void onDownloadFinished() {
                    TaskManager.run(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a TaskManager thread and takes the controller's lock, so
                            // restoring the fields and installing cannot interleave with another
                            // down() or a second install.
                            synchronized (IntentController.this) {
                                IntentController.this.mFilePath = filePath;
                                IntentController.this.mFileName = fileName;
                                IntentController.this.startInstall();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Clears the splash entries first (apply writes in the background), so a later
     * "appDownloadfail2" finds nothing to retry. Then it renames the .tmp file to its final name.
     */
    private synchronized void startInstall() {
        SharedPreferences.Editor edit = CC.getApplication().getSharedPreferences(APP_DOWNLOAD_URL, 0).edit();
        edit.putString("SplashAppUrl", "");
        edit.putString("SplashAppName", "");
        edit.putString("SplashAppPckName", "");
        edit.apply();
        FileUtil.dealTheFileByCompelete(this.mFilePath + this.mFileName + ".tmp", this.mFilePath + this.mFileName);
        IAutoNaviEngine autoNaviEngine = CC.getService(IAutoNaviEngine.class);
        // Installation is skipped while navigation is starting, and the finished file is left in
        // place.
        if (autoNaviEngine == null || !autoNaviEngine.isStartingNavi()) {
            File targetFile = new File(this.mFilePath + this.mFileName);
            if (targetFile.exists()) {
                // A file in private app data for which FileUtil.permation returns non-zero gets a
                // "not allowed" toast instead of an install.
                if (!TextUtils.isEmpty(this.mFilePath) && this.mFilePath.indexOf("data/data") != -1 && FileUtil.permation(targetFile) != 0) {
                    ToastHelper.showToast(CC.getApplication().getString(R.string.intent_not_allow_install));
                } else {
                    FileUtil.installFile(this.activity, targetFile);
                }
            }
        }
    }

    /**
     * True only when the owner is none of the seven internal tags (a null owner counts as
     * external) and the source value is non-null and not "GDSmallA".
     */
    public boolean isFromThird() {
        return !"banner".equals(this.intentCallOwner) && !"umengPush".equals(this.intentCallOwner) && !"splash".equals(this.intentCallOwner) && !"hotword".equals(this.intentCallOwner) && !"dirctjump".equals(this.intentCallOwner) && !"js".equals(this.intentCallOwner) && !"from_owner".equals(this.intentCallOwner) && !"GDSmallA".equals(NetworkParam.getSa()) && NetworkParam.getSa() != null;
    }

    /**
     * True only when NetworkParam's source value equals one fixed source tag;
     * doAndroidAmapSchemaNow then keeps the fragment stack.
     */
    private boolean isFromSina() {
        return NetworkParam.getSa() != null && NetworkParam.getSa().equals("sinaweibo");
    }

    /**
     * Marks the update manager released, unregisters its receiver and cancels every task of the
     * shared DownloadManager, not only update tasks. Errors such as an unregistered receiver are
     * printed and ignored, and the field stays non-null afterwards.
     */
    public void finalizeUpdateMapTotalVersion() {
        if (this.mUpdateMapTotalVersion != null) {
            UpdateMapTotalVersion updateMapTotalVersion = this.mUpdateMapTotalVersion;
            try {
                updateMapTotalVersion.released = true;
                CC.getApplication().unregisterReceiver(updateMapTotalVersion.receiver);
                DownloadManager downloadMgr = DownloadManager.getInstance();
                if (downloadMgr.tasks != null) {
                    for (AppDownloader downloadInfo : downloadMgr.tasks.values()) {
                        downloadInfo.task.cancel();
                        downloadInfo.task = null;
                    }
                    downloadMgr.tasks.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses the lazily created update manager, so later update calls and
     * finalizeUpdateMapTotalVersion act on the same instance.
     */
    public void UpDataNewAppAndMap() {
        if (this.mUpdateMapTotalVersion == null) {
            this.mUpdateMapTotalVersion = new UpdateMapTotalVersion(this.activity);
        }
        this.mUpdateMapTotalVersion.updateAppAndMap();
    }

    /**
     * A stored force flag always sets isNeedUpdate. If the forced version equals the running
     * version, saved update info is loaded and shown; otherwise a full app and map update runs.
     */
    public void checkUpdate() {
        boolean isNeedUpdate = false;
        if (this.mUpdateMapTotalVersion == null) {
            this.mUpdateMapTotalVersion = new UpdateMapTotalVersion(this.activity);
        }
        UpdateMapTotalVersion updateManager = this.mUpdateMapTotalVersion;
        SharedPreferences sharedPreferences = NormalUtil.getNormalSharedPreferences();
        boolean isForceUpdateApp = sharedPreferences.getBoolean("isForceUpdateApp", false);
        String needForceVersion = sharedPreferences.getString("needForceUpdateVersion", "");
        if (isForceUpdateApp) {
            isNeedUpdate = true;
            if (needForceVersion.equals(CommonUtils.getAppVersionName())) {
                try {
                    updateManager.updateInfo = Md5Verifier.loadUpdateInfo();
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                if (updateManager.updateInfo != null) {
                    updateManager.updateState = UpdateMapTotalVersion.getUpdateState(updateManager.updateInfo);
                    updateManager.prepareDownload(updateManager.updateInfo.downloadUrl);
                    // An empty download URL shows the dialog directly; otherwise the dialog
                    // appears only if installing a local apk returns false.
                    if (TextUtils.isEmpty(updateManager.updateInfo.downloadUrl) ? true : !updateManager.installLocalApk(updateManager.updateInfo, true, false)) {
                        updateManager.showUpdateDialog(updateManager.updateInfo, true, false);
                    }
                }
            } else {
                updateManager.updateAppAndMap();
            }
        }
        // When the stored date equals today and the config has loaded, only the message box is
        // notified and the update check below is skipped.
        if (getDate().equals(getNow()) && FunctionSupportConfiger.getInst().isLoaded()) {
            IMessageBoxManagerProxy msgManagerProxy = CC.getService(IMessageBoxManagerProxy.class);
            if (msgManagerProxy != null) {
                msgManagerProxy.notifyTaobaoLoginMessage(false);
                return;
            }
            return;
        }
        try {
            // Not forced: run the normal update. Forced: the update was handled above, so only the
            // message box is notified.
            if (!isNeedUpdate) {
                this.mUpdateMapTotalVersion.updateAppAndMap();
                return;
            }
            IMessageBoxManagerProxy msgManagerProxy = CC.getService(IMessageBoxManagerProxy.class);
            if (msgManagerProxy != null) {
                msgManagerProxy.notifyTaobaoLoginMessage(false);
            }
        } catch (Exception e2) {
            CatchExceptionUtil.normalPrintStackTrace(e2);
        }
    }

    /**
     * Falls back to the literal "null", which never equals getNow(), so with no stored date the
     * update path runs.
     */
    private String getDate() {
        return this.activity.getSharedPreferences("data", 0).getString("date", "null");
    }

    /**
     * Day-precision string in the default locale and time zone; a stored date must use this same
     * form to match.
     */
    private String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private void addLog(Uri uri) {
        if (uri != null && uri.isHierarchical()) {
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", "androidamap://" + host);
                    jsonObject.put("type", 0);
                    Set<String> keys = CommonUtils.getQueryParameterNames(uri);
                    if (keys != null && keys.size() > 0) {
                        for (String key : keys) {
                            if (!TextUtils.isEmpty(key)) {
                                // getQueryParameter returns the first value, so a repeated key is
                                // logged once with its first value.
                                jsonObject.put(key, uri.getQueryParameter(key));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DebugLog.debug("Scheme log: " + jsonObject.toString());
                LogManager.actionLog(4003, 0, jsonObject);
            }
        }
    }
}
