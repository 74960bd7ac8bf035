/*
 * Tracks whether the offline engine plugin is installed and valid, and restarts the app when a
 * broadcast reports it was installed or removed. isExistOffliePlugin reads the plugin record,
 * checks the file, and sets the static path and name; destroy clears them. The singleton's
 * receiver works only while the app is in front. It asks the user to restart, stops offline tasks
 * on a worker thread, then hands off to a main-looper handler that relaunches the app and kills
 * the process.
 */
package com.autonavi.minimap.offline.Offline.dexplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.SplashActivity;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.util.MD5Util;

import java.io.File;
import java.util.List;

import unnamed.CustomAlertDialogBuilder;
import unnamed.OfflineTaskManager;
import unnamed.PluginInfo;
import unnamed.PluginManager;
import unnamed.PluginRecord;

/**
 * 离线下载插件
 */
public class ToolsOfflinePlugin {
	static public final String PLUGIN_OFFLINEENGINE_PACKAGENAME = "com.autonavi.offlineengine";
	static private ToolsOfflinePlugin instance = null;
	
	/**
	 * 离线插件下载是否完毕
	 */
	static public boolean isLoaded = false;
	/**
	 * 离线插件是否需要重启
	 */
	public static boolean isNeedReboot = false;
	/**
	 * 离线插件全路径
	 */
	static public volatile String m_strPluginFullPath = null;
	
	/**
	 * 是否注册重启
	 */
	private boolean isRegisterReboot = false;
	
	private ProgressDialog mProgressDialog = null;
	/**
	 * 离线插件文件名
	 */
	static private String m_strPluginName = null;

	/**
	 * Returns true only when the record state is 9 or 64 and the path names an existing file. For
	 * state 9 the file MD5 must also equal the server value; otherwise the state is reset to 0,
	 * the record saved and all static plugin state cleared. An empty path returns false without a
	 * reset. On success the name is the last slash-separated segment, so /a/b/plugin gives plugin.
	 */
	public static boolean isExistOffliePlugin() {
		//通过key获取当前ONEID
		PluginManager oltfuManagerImpl = PluginManager.getInstance(); 
		PluginInfo oltfuInfo = null;
		if (oltfuManagerImpl != null) {
			//通过oneId解析每个业务信息
			oltfuInfo = oltfuManagerImpl.getPluginInfo("1100");
		}
		if (oltfuInfo != null) {
			PluginRecord info = oltfuInfo.localRecord;
			if(info != null){
				// 获取到本Oneid到状态
				PluginRecord.reload(info);
				int state = info.getInt(7);
				// 更改新升级功能包功能路径
				if ((state == 9) ||(state == 64)){
					m_strPluginFullPath = info.getString(142);
					if(!TextUtils.isEmpty(m_strPluginFullPath)){
						//在此处进行MD5校验
						File file = new File(m_strPluginFullPath);
						if(state == 9){
							String md5 = MD5Util.getFileMD5(file);
							String standardMD5 = oltfuInfo.getServerValue(75);
							if (md5 ==null || !md5.equals(standardMD5)) {
								info.setInt(7, 0);
								m_strPluginFullPath = null;
								info.save(true);
								destroy();
								return false;
							}
						}
						if (file.isFile() &&file.exists()) {
							String [] nameSplits = m_strPluginFullPath.split("/");
							if(nameSplits != null && nameSplits.length > 0){
								m_strPluginName = nameSplits[nameSplits.length-1];
							}
							return true;
						}else{
							// 更改新升级功能包功能状态
							info.setInt(7, 0);
							m_strPluginFullPath = null;
							info.save(true);
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Resets all static plugin fields and sets both offline engine references to null.
	 * isExistOffliePlugin calls it after a failed checksum.
	 */
	public static void destroy() {
		isLoaded = false;
		m_strPluginFullPath = null;
		m_strPluginName = null;
		CC.Ext.setOfflineNaviEngine(null);
		CC.Ext.setOfflinePoiEngine(null);
	}
	
	/**
	 * Asks for only the single most recent task. isForeground treats the app as in front when that
	 * task's top activity has this app's package name.
	 */
	private ActivityManager.RunningTaskInfo getLatestTask() {
		ActivityManager activityManager=(ActivityManager) MapApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			List<ActivityManager.RunningTaskInfo> list= activityManager.getRunningTasks(1);
			if (list != null && list.size()>0) {
				return list.get(0);
			}
		}
		return null;
	}
	/**
	 * 导航是否在前台运行
	 * @return
	 */
	private boolean isForeground() {
		ActivityManager.RunningTaskInfo runningTaskInfo=getLatestTask();
		if (runningTaskInfo != null && runningTaskInfo.topActivity != null) {
			String packageName=runningTaskInfo.topActivity.getPackageName();
			if (!TextUtils.isEmpty(packageName) && packageName.equals(MapApplication.getApplication().getPackageName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Lazily creates one shared instance. It is synchronized so that concurrent first calls cannot
	 * create two.
	 */
	static public synchronized ToolsOfflinePlugin getInstance() {
		if (instance == null) {
			instance = new ToolsOfflinePlugin();
		}
		return instance;
	}
	
	
	private AlertDialog rebootDialog = null;
	
	/**
	 * The flag stops the receiver being registered twice. It also lets unregister skip when
	 * nothing is registered, since unregistering an unknown receiver throws.
	 */
	public void registerOfflineReboot(){
		if(!isRegisterReboot){
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_OFFLINE_INSTALLED_REBOOT");
			filter.addAction("ACTION_OFFLINE_UNINSTALL_REBOOT");
			MapApplication.getContext().registerReceiver(receiver, filter);
			isRegisterReboot = true;
		}
	}
	
	public void unregisterOfflineReboot(){
		if(isRegisterReboot){
			MapApplication.getContext().unregisterReceiver(receiver);
			isRegisterReboot = false;
		}
	}
	
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions show a dialog only when a top activity exists and the app is in front.
			// Otherwise the broadcast is dropped and isNeedReboot is left unchanged.
			if("ACTION_OFFLINE_INSTALLED_REBOOT".equals(action)){
				//安装离线导航引擎后重启
				final Activity activity= CC.getTopActivity();
				if (activity!=null && isForeground()) {
					try {
						AlertDialog.Builder builder = new CustomAlertDialogBuilder(
								activity);
						builder.setTitle("提示");
						builder.setMessage("离线导航引擎已经下载完成，需要重启后才可生效，若不重启不能使用离线导航功能。");
						builder.setPositiveButton("重启", new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// An existing progress dialog is reused. uiHandler nulls it after
								// dismissing, so each restart flow builds a fresh one.
								if (mProgressDialog == null) {
									mProgressDialog = new ProgressDialog(activity);
									mProgressDialog.setMessage("正在保存数据...");
									mProgressDialog.setCancelable(false);
								}

								if (!mProgressDialog.isShowing()) {
									mProgressDialog.show();
								}

								// Stopping tasks and destroying offline state happen off the UI
								// thread. The restart message is sent only after both return.
								new Thread(new Runnable() {
									@Override
									public void run() {
										OfflineTaskManager.getInstance().stopAll();
										OfflineInitionalier.getInstance().destroySync();
										uiHandler.sendEmptyMessage(0);
									}
								}).start();
							}
						});
						builder.setNegativeButton("忽略",
								new android.content.DialogInterface.OnClickListener() {

							@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Ignoring or cancelling the install dialog sets
										// isNeedReboot and does not restart.
										isNeedReboot = true;
								}
								});
						builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								isNeedReboot = true;
							}
						});
						rebootDialog = builder.create();
						if (rebootDialog != null
								&& rebootDialog.getWindow() != null
								&& !rebootDialog.isShowing()) {
							rebootDialog.setCanceledOnTouchOutside(false);
							rebootDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if("ACTION_OFFLINE_UNINSTALL_REBOOT".equals(action)){
				//删除离线导航引擎后重启
				final Activity activity= CC.getTopActivity();
				if (activity!=null && isForeground()) {
					try {
						AlertDialog.Builder builder = new CustomAlertDialogBuilder(
								activity);
						builder.setTitle("提示");
						builder.setMessage("删除基础功能包，需要重启后才可生效。");
						// The uninstall dialog cannot be cancelled and has only a restart button.
						// Its worker saves all offline state instead of destroying it.
						builder.setCancelable(false);
						builder.setPositiveButton("重启",
								new android.content.DialogInterface.OnClickListener() {

							@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (mProgressDialog == null) {
											mProgressDialog = new ProgressDialog(activity);
											mProgressDialog.setMessage("正在保存数据...");
											mProgressDialog.setCancelable(false);
										}

										if (!mProgressDialog.isShowing()) {
											mProgressDialog.show();
										}

										new Thread(new Runnable() {
											@Override
											public void run() {
												OfflineTaskManager.getInstance().stopAll();
												OfflineInitionalier.getInstance().saveAllSync(null);
												uiHandler.sendEmptyMessage(0);
											}
										}).start();
								}
								});
						rebootDialog = builder.create();
						if (rebootDialog != null
								&& rebootDialog.getWindow() != null
								&& !rebootDialog.isShowing()) {
							rebootDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	};
	
	
	/**
	 * Bound to the main looper, so it runs on the UI thread even though workers send the message.
	 * With no top activity it only dismisses the dialog, and no restart happens.
	 */
	final Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			Activity activity = CC.getTopActivity();
			if(activity != null){
				// isNeedReboot is cleared only when the top activity is NewMapActivity. Otherwise
				// NewMapActivity is started fresh, with the task cleared on API 11 and up, and the
				// current activity is finished.
				if (activity instanceof NewMapActivity) {
					isNeedReboot = false;
					((NewMapActivity) activity).prepareRestart();
				} else {
					Intent newActivity = new Intent(activity,NewMapActivity.class);
					if(Build.VERSION.SDK_INT >= 11){
						newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
					activity.startActivity(newActivity);
					activity.finish();
				}
				// 一秒后重新启动应用，然后结束当前进程
				Intent i = new Intent(MapApplication.getContext(), SplashActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent restartIntent = PendingIntent.getActivity(MapApplication.getContext(), 0, i, PendingIntent.FLAG_IMMUTABLE);
				AlarmManager alarm =(AlarmManager) MapApplication.getContext().getSystemService(Context.ALARM_SERVICE);
				if(alarm != null){
					alarm.set(AlarmManager.RTC, System.currentTimeMillis()+1000,restartIntent);
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			} 
		}
	};
	
}
