/*
 * Handles the app initialization reply in two stages. prepare parses the bytes and pushes the
 * online map version to the offline service. callback then, on success, stores trip entrance text,
 * the date and the pay entrance flag in preferences, syncs splash events on a background task,
 * updates offline versions and scope message versions, and decides whether to show the Taobao
 * login reminder. Both callback and error always end by notifying the message box proxy.
 */
package com.autonavi.minimap.server.aos.response.maps;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.basemap.errorback.inter.IBusErrorReportRemind;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.minimap.splashpic.SplashDownManager;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.FunctionSupportConfiger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.ActivityJsonParser;
import unnamed.AppInitResponser;
import unnamed.ScopeMsgHelper;
import unnamed.SplashCache;
import unnamed.SplashEvent;
import unnamed.SplashFileTask;
import unnamed.SplashRuleManager;

public class AppInitListener implements Callback.PrepareCallback<byte[], AppInitResponser> {

    /**
     * Preference keys under which callback stores the trip entrance tips and title.
     */
    public static final String TRIP_ENTRANCE_TIPS   = "TETip";
    public static final String TRIP_ENTRANCE_TITLE  = "TETitle";

    /**
     * Stores today's date in the "data" preferences under "date", formatted as yyyy-MM-dd; any
     * failure is only logged.
     */
    private void setDate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
            Date date = new Date();
            String dateStr = sdf.format(date);
            SharedPreferences pref = CC.getApplication().getSharedPreferences( "data", 0 );
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("date", dateStr);
            edit.apply();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
	public void callback(AppInitResponser data) {
	    // Stays false unless the one-time reminder check below sets it, so a failed result still
	    // sends false to the message box.
	    boolean showLogRew =false;
        SharedPreferences sp = PluginManager.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// All preference and service updates happen only when data is non-null and reports
		// success.
		if(null != data && data.result){
			IBusErrorReportRemind busErrorReportRemind = CC.getService(IBusErrorReportRemind.class);
			if(busErrorReportRemind !=null){
				busErrorReportRemind.setContentAndState(CC.getApplication(), data.busErrorReport);
			}
			sp.edit().putString(TRIP_ENTRANCE_TIPS, data.tripEntranceTips)
			.putString(TRIP_ENTRANCE_TITLE, data.tripEntranceTitle)
			.apply();
			setDate();
			sp.edit().putString("allowUsePayEntrance", data.allowUsePayEntrance).apply();

			// Splash work runs off the calling thread: it parses the activity JSON, refreshes the
			// on-disk splash files, prunes and syncs cached events, and saves the JSON for later
			// download.
			TaskManager.run( new Runnable() {
                @Override
                public final void run() {
                    Application context = CC.getApplication();
                    String activityJson = data.activityJson;
                    if ((context != null) && (!TextUtils.isEmpty(activityJson))) {
                        ArrayList<SplashEvent> la = ActivityJsonParser.parseActivities( activityJson );
                        if (la != null) {
                            // The file task starts only when external storage is mounted and the
                            // splash path is an existing directory; a plain file at that path is
                            // deleted and no task starts.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                String externalPath = FileUtil.getExternalStroragePath(context);
                                if (!TextUtils.isEmpty(externalPath)) {
                                    File splashDir = new File(externalPath, "/autonavi/splash");
                                    if (splashDir.exists()) {
                                        if (! splashDir.isDirectory()) {
                                            splashDir.delete();
                                        } else {
                                            SplashFileTask task = new SplashFileTask(splashDir, la);
                                            task.start();
                                        }
                                    }
                                }
                            }

                            // 清除那些不在activitisJson中的文件缓存
                            SplashCache.pruneEvents(la);
                            SplashRuleManager.syncSplashRules(la);
                            MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SplashEvents);
                            sharePreference.putStringValue(MapSharePreference.SharePreferenceKeyEnum.splash_events, activityJson);
                        }
                    }
                    // Runs even when the activity JSON is empty or unparsable; downloadSplashPics
                    // then works from whatever JSON was saved earlier.
                    doSplashDown();
                }
			});

			//log_rew 只展示一次
			if( !sp.getBoolean("log_rew",false) && FunctionSupportConfiger.getInst().isRewActive()){
			    showLogRew = !CC.getAccount().isLogin() || !CC.getAccount().isBind(Account.AccountType.Taobao);
			    sp.edit().putBoolean("log_rew", true).apply();
			}

			AppInitResponser.AppInitExtra extra = data.extra;

            // 设置离线
            IOfflineManager offlineManager = CC.getService(IOfflineManager.class);
            if (offlineManager != null) {
                // Passes every offline version field from the reply in a single call; the service
                // is optional, so nothing happens when it is not registered.
                offlineManager.putOffLatestVerByAppInit(CC.getApplication(), data.mapOnlineVer, data.offlineLatestVer,
                        data.offlineDataVer, data.offlineCityVer, data.offlineExtraInfo);
            }
            // scope 版本变化时请求新的 scope 消息
            if (!TextUtils.isEmpty(data.scopeMsgVer)) {
                ScopeMsgHelper scopeMsgHelper = ScopeMsgHelper.getInstance(CC.getApplication());
                String scopeMsgVer = data.scopeMsgVer;
                String localVer = scopeMsgHelper.preferences.getStringValue(
                        MapSharePreference.SharePreferenceKeyEnum.scopemsg_scopever, "");
                // A new scope message request is made when no local version is stored or the
                // versions differ, and it is passed the old local version.
                if (TextUtils.isEmpty(localVer) || !localVer.equals(scopeMsgVer)) {
                    Logs.toFileLog("ScopeMsgHelper",
                            "requestScopeMsgByVersion,:localVer:" + localVer + ",scopeMsgVer:" + scopeMsgVer);
                    scopeMsgHelper.requestScopeMsg(localVer);
                }
                // The server version is saved after the request is issued, so later replies with
                // the same version do not request again.
                scopeMsgHelper.preferences.putStringValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_scopever,
                        scopeMsgVer);
            }
		}

		// Reached for both success and failure, so the message box always gets a value: false
		// unless the reminder check above set it.
		IMessageBoxManagerProxy msgBoxProxy = CC.getService(IMessageBoxManagerProxy.class);
	        if (msgBoxProxy != null) {
	            msgBoxProxy.notifyTaobaoLoginMessage(showLogRew);
	        }
	}

	@Override
	public void error(Throwable ex, boolean isOnCallback) {
	        // On a network error, the reminder is always reported as not needed.
	        IMessageBoxManagerProxy msgBoxProxy = CC.getService(IMessageBoxManagerProxy.class);
	        if (msgBoxProxy != null) {
	            msgBoxProxy.notifyTaobaoLoginMessage(false);
	        }
	}

    /**
     * Parsing happens here rather than in callback, so the offline service learns the online map
     * version as soon as the bytes arrive.
     */
    @Override
    public AppInitResponser prepare(byte[] bytes) {
    	AppInitResponser response = new AppInitResponser();
		response.parser(bytes);

		handleMap(response);
		return response;
    }

	private void handleMap(AppInitResponser response){
		String currVer = response.mapCurrentVer;
		String onlineVer = response.mapOnlineVer;
		// 设置离线
		IOfflineManager offlineManager = CC.getService(IOfflineManager.class);
		if (offlineManager != null) {
			offlineManager.setMapOnlineVersion(onlineVer);
		}
	}

	/**
	 * Reads the splash events that the background task saved and downloads any missing images.
	 */
	public void doSplashDown() {
		// 闪屏图片下载
		SplashDownManager.getInstance(MapApplication.getContext()).downloadSplashPics();
	}
}
