/*
 * Runs the launch screen. It quits at once if free data storage is low, then asks for runtime and
 * write-settings permissions, then shows a consent dialog, and finally starts NewMapActivity while
 * a low-priority background thread initializes services. Permission results arrive through
 * onRequestPermissionsResult (request code 2) and onActivityResult (request code 1701), and both
 * re-enter checkAgreementThenStart once everything is granted. The 'is_alert_again' flag in the
 * 'SharedPreferences' file links the dialog buttons to the next launch, deciding whether the
 * dialog appears again. The background thread also reinstalls bundled web templates when the app's
 * version name changes, and otherwise schedules an online template check.
 */
package com.autonavi.map.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.server.aos.request.maps.AppInitializeInitParam;
import com.autonavi.minimap.server.aos.response.maps.AppInitListener;
import com.autonavi.common.utils.DataFreeChecker;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.PermissionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.basemap.common.inter.IMapRequestManager;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IAutoNaviEngine;
import com.autonavi.minimap.maa.MaaManager;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.PluginMsg;
import com.autonavi.plugin.app.PageHelper;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.sdk.log.util.LogConstant;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DeviceMetrics;
import unnamed.ReversedButtonDialogBuilder;
import unnamed.ScreenSizeHelper;

public class SplashActivity extends Activity {
    private static boolean hasLaunched = false;
    private boolean isDialogShown = false;
    /**
     * Built once by onCreateDialog(18) and kept; when it is already non-null,
     * checkAgreementThenStart shows it directly instead of going through showDialog.
     */
    private Dialog alertDialog = null;
    /**
     * Assigned in checkAgreementThenStart; the dialog button handlers read it, so they rely on
     * that method having run first.
     */
    private SharedPreferences prefs;
    private long splashDelayMillis = 2000;
    private boolean isPaused = false;
    /**
     * When non-empty, launchMainActivity uses it as the data URI of the main activity intent,
     * ahead of anything in the incoming intent.
     */
    public String launchUri;
    /**
     * onActivityResult acts on request code 1701 only while this is false.
     */
    private boolean isPermissionDenied = false;

    /**
     * Registers this activity with PageHelper as soon as the base context is attached, before
     * onCreate runs.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        PageHelper.setLastActivity(this);
    }

    /**
     * Chooses one of three intents: a non-empty launchUri wins; a plain launcher start gets a
     * fresh intent; any other start forwards a copy of the incoming intent, with its action, data
     * and extras, retargeted to NewMapActivity. The splash then finishes in every case.
     */
    private void launchMainActivity() {
        Intent mainIntent;
        if (!TextUtils.isEmpty(this.launchUri)) {
            mainIntent = new Intent(this, NewMapActivity.class);
            mainIntent.setData(Uri.parse(this.launchUri));
        } else if (isLauncherIntent()) {
            mainIntent = new Intent(this, NewMapActivity.class);
        } else {
            mainIntent = new Intent(getIntent());
            mainIntent.setClass(this, NewMapActivity.class);
            // Launched from history: drop the stale data, action and extras
            if (!(getIntent() == null || (getIntent().getFlags() & 1048576) != 1048576)) {
                mainIntent.setData(null);
                mainIntent.setAction("");
                mainIntent.putExtras(new Bundle());
            }
        }
        // ActivityNotFoundException is swallowed so that finish() below still runs and the splash
        // does not stay on screen.
        try {
            startActivity(mainIntent);
        } catch (ActivityNotFoundException e) {
        }
        finish();
    }

    /**
     * True only when the action is exactly MAIN and at least one category equals LAUNCHER; an
     * empty action or a missing or empty category set gives false. Example: a home-screen icon tap
     * carries MAIN plus LAUNCHER, so true; a VIEW link gives false.
     */
    private boolean isLauncherIntent() {
        if (TextUtils.isEmpty(getIntent().getAction()) || !getIntent().getAction().contentEquals("android.intent.action.MAIN") || getIntent().getCategories() == null || getIntent().getCategories().size() <= 0) {
            return false;
        }
        Iterator<String> it = getIntent().getCategories().iterator();
        while (it.hasNext()) {
            if (it.next().contentEquals("android.intent.category.LAUNCHER")) {
                return true;
            }
        }
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When storage is low the checker shows its own dialog and the splash ends before any
        // permission request.
        if (DataFreeChecker.checkDataFreeSpaceLowAndShowDlg(this)) {
            finish();
            return;
        }
        // Both checks must pass now, and the write check runs only if the first passed. Otherwise
        // the results come back later through onRequestPermissionsResult or onActivityResult,
        // which call checkAgreementThenStart themselves.
        if (PermissionUtil.CheckSelfPermission(this, PermissionUtil.permissionInit, null, 2) && PermissionUtil.CheckWritingPermission(this)) {
            checkAgreementThenStart();
        }
    }

    /**
     * Continues startup once every permission is held. It can be reached from onCreate,
     * onRequestPermissionsResult and onActivityResult, so it may run more than once and reloads
     * prefs each time.
     */
    private void checkAgreementThenStart() {
        this.prefs = getSharedPreferences("SharedPreferences", 0);
        if (NormalUtil.isForcePortrait()) {
            // Value 1 is the portrait orientation constant.
            setRequestedOrientation(1);
        }
        // Defaults to true, so the first launch always shows the consent dialog; only the agree
        // button with the box ticked stores false.
        if (this.prefs.getBoolean("is_alert_again", true)) {
            if (this.alertDialog == null) {
                if (this != null) {
                    // showDialog makes the activity call onCreateDialog(18) and manage the dialog;
                    // its agree button continues with startAppInit.
                    showDialog(18);
                    return;
                }
                return;
            }
            this.alertDialog.show();
            return;
        }
        // Consent was given with the box ticked on an earlier launch, so initialization starts
        // without the dialog.
        startAppInit();
    }

    /**
     * Runs after consent. It initializes favorites and the account plugin on the calling thread,
     * launches the main activity, then posts the fallback message and starts the background
     * initialization thread.
     */
    private void startAppInit() {
        IFavoriteFactory favoritesManager = CC.getService(IFavoriteFactory.class);
        // The favorites manager is initialized only when the service exists and reports it is not
        // initialized yet; a null service skips this step.
        if (!(favoritesManager == null || favoritesManager.getFavoriteManager().isInitialized())) {
            favoritesManager.getFavoriteManager().init(MapApplication.getApplication());
        }
        PluginManager.sendMsg(new PluginMsg("com.autonavi.user", "initAccount"), null);
        // The main activity starts at once. The delayed message below then finds the splash
        // finishing and does nothing. With the default 2000 ms the delay becomes 1000 ms; values
        // of 1000 or less are used unchanged.
        launchMainActivity();
        if (this.splashDelayMillis > 1000) {
            this.splashDelayMillis -= 1000;
        }
        // Message 0 is the only one SplashHandler acts on.
        this.handler.sendEmptyMessageDelayed(0, this.splashDelayMillis);
        // All work in run() sits in one try block, so an exception in any step skips every later
        // step and is only printed.
        Thread initThread = new Thread() {
            public final void run() {
                try {
                    AppManager.getInstance();
                    LogManager.getInstance();
                    CC.get(new AppInitListener(), new AppInitializeInitParam());
                    MaaManager.INSTANCE.start(SplashActivity.this);
                    IAutoNaviEngine naviEngine = CC.getService(IAutoNaviEngine.class);
                    if (naviEngine != null) {
                        naviEngine.initNaviEngine();
                    }
                    // Fills the helper with total memory and SDK level and resets its counters to
                    // 0 and its last state and position to -1, before the device auth request
                    // below.
                    ScreenSizeHelper screenSizeHelper = ScreenSizeHelper.getInstance(SplashActivity.this.getApplicationContext());
                    screenSizeHelper.totalMemory = (int) DeviceMetrics.getTotalMemory();
                    screenSizeHelper.sdkVersion = Build.VERSION.SDK_INT;
                    screenSizeHelper.extraInfo = "";
                    screenSizeHelper.pendingCount = 0;
                    screenSizeHelper.sentCount = 0;
                    screenSizeHelper.failedCount = 0;
                    screenSizeHelper.retryCount = 0;
                    screenSizeHelper.lastState = -1;
                    screenSizeHelper.lastX = -1;
                    screenSizeHelper.lastY = -1;
                    IMapRequestManager requestManager = CC.getService(IMapRequestManager.class);
                    if (requestManager != null) {
                        requestManager.authDevice(null, null, 0, 0, null);
                    }
                    SplashActivity splashActivity = SplashActivity.this;
                    final WebTemplateUpdateHelper helper = new WebTemplateUpdateHelper(splashActivity.getApplicationContext());
                    helper.setBasepath(FileUtil.getWebTemplateDir().getAbsolutePath() + "/");
                    // When the version changed, the bundled templates were just reinstalled and
                    // the online check is skipped for this launch. Otherwise the check may run
                    // below.
                    if (!splashActivity.updateWebTemplateIfNeeded(helper)) {
                        SharedPreferences prefs = splashActivity.getSharedPreferences("web_version", 0);
                        long last_check_web_dlg_time = prefs.getLong("last_check_time", 0);
                        // Example: a check stored 10 hours ago gives a difference of 36,000,000
                        // ms, below the limit, so no request is made; after 13 hours it is
                        // 46,800,000 ms and a check runs.
                        long check_time = System.currentTimeMillis();
                        // Check for web template updates at most every 12 hours
                        if (check_time - last_check_web_dlg_time >= 43200000) {
                            SharedPreferences.Editor editor = prefs.edit();
                            // The time is saved before the request is made, so a failed request
                            // still waits the full interval before the next attempt.
                            editor.putLong("last_check_time", check_time);
                            editor.commit();
                            // helper.getHttpString is posted to the main thread instead of being
                            // called on this worker thread.
                            splashActivity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    try {
                                        helper.getHttpString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };
        // Priority 3 is below Thread.NORM_PRIORITY (5).
        initThread.setPriority(3);
        initThread.start();
    }

    /**
     * Handles the return for request code 1701. If write permission is still missing, a dialog
     * explains why: its positive button asks again through CheckWritingPermission and its negative
     * button exits the process. Once the permission is granted, startup continues with the
     * agreement check.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1701 && !this.isPermissionDenied) {
            if (!PermissionUtil.hasWritingPermission(this)) {
                showConfirmDialog(ResUtil.getString(this, R.string.permission_tip_write_settings2) + "," + ResUtil.getString(this, R.string.permission_dialog_tip), new Runnable() {
                    public final void run() {
                        PermissionUtil.CheckWritingPermission(SplashActivity.this);
                    }
                }, this.exitAction);
            } else {
                checkAgreementThenStart();
            }
        }
    }

    /**
     * Collects every permission from request 2 whose result is not 0 (granted). Any refusal shows
     * a dialog whose positive button opens this app's settings page and whose negative button
     * exits. With all granted, write permission is checked next, and startup continues only if it
     * is already held.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            List<String> refuse = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != 0) {
                    refuse.add(permissions[i]);
                }
            }
            if (refuse.size() > 0) {
                showConfirmDialog(PermissionUtil.BuildWarning(refuse) + "," + ResUtil.getString(this, R.string.permission_dialog_tip), this.openSettingsAction, this.exitAction);
            } else if (PermissionUtil.CheckWritingPermission(this)) {
                checkAgreementThenStart();
            }
        }
    }

    /**
     * Shows a two-button dialog; either Runnable may be null, and then that button only dismisses
     * the dialog.
     */
    private void showConfirmDialog(String msg, final Runnable okAction, final Runnable cancelAction) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.splash_permission_settings, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                if (okAction != null) {
                    okAction.run();
                }
            }
        }).setNegativeButton(R.string.splash_permission_cancel, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                if (cancelAction != null) {
                    cancelAction.run();
                }
            }
        }).create().show();
    }

    /**
     * Opens this app's details page in system settings, then finishes and kills the process, so
     * the app has to be started again after permissions are changed there.
     */
    private Runnable openSettingsAction = new Runnable() {
        public final void run() {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", SplashActivity.this.getPackageName(), null));
            SplashActivity.this.startActivity(intent);
            SplashActivity.this.finish();
            Process.killProcess(Process.myPid());
        }
    };
    /**
     * Ends the splash and kills the whole process, not only this activity.
     */
    private Runnable exitAction = new Runnable() {
        public final void run() {
            SplashActivity.this.finish();
            Process.killProcess(Process.myPid());
        }
    };
    /**
     * Created during construction on the main thread, so it binds to the main Looper and handles
     * messages on the UI thread.
     */
    private final Handler handler = new SplashHandler(this, (byte) 0);

    /**
     * Holds the activity weakly so that a pending delayed message does not keep a finished
     * activity in memory.
     */
    static final class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        private SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Forwards to the private constructor; the byte argument is ignored. The handler field
         * above uses this form.
         */
        SplashHandler(SplashActivity splashActivity, byte b) {
            this(splashActivity);
        }

        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The activity may already be collected or finishing when the message fires;
                    // then nothing happens.
                    if (this.activityRef != null && this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
                        this.activityRef.get().launchMainActivity();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Compares the installed versionName with the one stored under 'version_name' in
     * 'web_version'. When they are equal it returns false. Otherwise it stores the new name,
     * copies the bundled archive from assets, clears old unpacked files, sets the update flag,
     * unpacks the archive and returns true. An exception in any step returns false. On a first run
     * the stored value is the empty default, which differs from any non-empty name.
     */
    public final boolean updateWebTemplateIfNeeded(WebTemplateUpdateHelper helper) {
        SharedPreferences prefs = getSharedPreferences("web_version", 0);
        String version = prefs.getString("version_name", "");
        String version_name = null;
        try {
            version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        if (version_name.equals(version)) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("version_name", version_name);
        editor.commit();
        try {
            helper.setBasepath(FileUtil.getWebTemplateDir().getAbsolutePath() + "/");
            // The previous archive is deleted before the fresh copy is taken from assets.
            new File(WebTemplateUpdateHelper.dbZipName).delete();
            helper.copyAssetFileToCache();
            helper.clearUnzipedFiles();
            WebTemplateUpdateHelper.generateUpdateFlag(true);
            helper.unzipFirstLoad();
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the consent dialog for id 18 and stores it in alertDialog. For any other id it
     * returns the stored dialog, which stays null until id 18 has been built.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 18:
                final LayoutInflater li = LayoutInflater.from(this);
                View layout = li.inflate(R.layout.alert_dialog_zte, null);
                final CheckBox alertAgainCheckBox = (CheckBox) layout.findViewById(R.id.checkbox_is_alert_again);
                TextView textDialog = (TextView) layout.findViewById(R.id.textDialog);
                // The body text depends on the channel reported by ConfigerHelper; only this exact
                // channel string selects the alternative text.
                if ("C6680".equals(ConfigerHelper.getInstance().getChannel())) {
                    textDialog.setText(R.string.body_dial_huawei);
                } else {
                    textDialog.setText(R.string.body_dial_zte);
                }
                layout.findViewById(R.id.experience);
                layout.findViewById(R.id.experience_layout);
                // Both detail links open web pages through an external viewer; on a device with no
                // handler the exception is only printed.
                layout.findViewById(R.id.tv_detail1).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://wap.mapapp.example/user/plan.html"));
                            SplashActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                layout.findViewById(R.id.tv_detail2).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://wap.mapapp.example/user/serviceitem.html"));
                            SplashActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                ((CheckBox) layout.findViewById(R.id.experience)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.log_state, isChecked);
                        LogConstant.isLogOn = isChecked;
                    }
                });
                // Exit keeps is_alert_again true, so the dialog appears again on the next launch,
                // then kills the process.
                this.alertDialog = new ReversedButtonDialogBuilder(this).setCustomTitle(li.inflate(R.layout.alert_dialog_zte_title4geli, null)).setView(layout).setIcon(getResources().getDrawable(R.drawable.dialog_alert_icon)).setNegativeButton(getResources().getString(R.string.exit_dial), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor prefsEditor = SplashActivity.this.prefs.edit();
                        prefsEditor.putBoolean("is_alert_again", true);
                        prefsEditor.commit();
                        SplashActivity.this.dismissDialog(18);
                        Process.killProcess(Process.myPid());
                        SplashActivity.this.finish();
                    }
                }).setPositiveButton(getResources().getString(R.string.agree_dial), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor prefsEditor = SplashActivity.this.prefs.edit();
                        // The flag stores the opposite of the box. Example: ticked stores false,
                        // so the next launch skips the dialog and goes straight to startAppInit;
                        // unticked stores true and the dialog is shown again.
                        prefsEditor.putBoolean("is_alert_again", !alertAgainCheckBox.isChecked());
                        prefsEditor.commit();
                        SplashActivity.this.startAppInit();
                    }
                }).create();
                // Touching outside cannot dismiss the dialog; any cancel is treated like Exit,
                // keeping the flag true and killing the process.
                this.alertDialog.setCanceledOnTouchOutside(false);
                this.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public final void onCancel(DialogInterface dialog) {
                        SharedPreferences.Editor prefsEditor = SplashActivity.this.prefs.edit();
                        prefsEditor.putBoolean("is_alert_again", true);
                        prefsEditor.commit();
                        Process.killProcess(Process.myPid());
                        SplashActivity.this.finish();
                    }
                });
                return this.alertDialog;
            default:
                return this.alertDialog;
        }
    }

    /**
     * Key code 4 is Back, which kills the process instead of finishing normally. Every key reports
     * as consumed by returning true, after the default handling has already run.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case 4:
                Process.killProcess(Process.myPid());
                break;
        }
        return true;
    }
}
