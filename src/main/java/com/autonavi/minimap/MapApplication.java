/*
 * Android application entry point for a host that loads plugins. onCreate stops early when storage
 * is low or when the process is not the main one. Otherwise it sets up crash logging and starts GL
 * drawing, with a handler that logs each draw event along with device details and a cached root
 * check. It then initializes helpers, chooses offline data storage and updates the traffic alarm.
 * The two verify methods check plugin signatures through FileSignatureChecker. A load failure
 * reported to onPluginsLoadError is kept in initError, and onHostInitialised later writes it to a
 * file.
 */
package com.autonavi.minimap;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.mapview.opengl.GlViewCreater;
import com.amap.mapview.opengl.IGlViewHandler;
import com.autonavi.common.CC;
import com.autonavi.common.impl.DebugLog;
import com.autonavi.common.tool.CrashLogUtil;
import com.autonavi.common.utils.DataFreeChecker;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.ITrafficJamPushManager;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.plugin.HostApplication;
import com.autonavi.plugin.util.IOUtil;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.log.LogManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepName;

import unnamed.GlobalFlags;
import unnamed.MapInterfaceFactoryImpl;
import unnamed.FileSignatureChecker;

public class MapApplication extends HostApplication {

    private static Application application;

	/**
	 * Stays empty unless the config supplies a non-empty crash_log_url, and is passed as-is to
	 * initCrashLog.
	 */
	private static String crashLogUrl = "";
    
    /**
     * Holds the last Throwable from onPluginsLoadError, with each call overwriting it, and is read
     * by onHostInitialised.
     */
    private Throwable initError;
    
    /**
     * Keeps the plugin error dialog to at most one showing per application instance.
     */
    private boolean errorDialogShown = false;
    
    @Override
    public void onCreate() {
		// Must be assigned before isDataFreeSpaceLow2, because that check gets its context from
		// getApplication().
		application = this;
		// On low storage this returns before super.onCreate, so neither host plugin initialization
		// nor anything below runs.
		if(isDataFreeSpaceLow2()) {
			return;
		}
		super.onCreate();
		GlobalFlags.enabled = false;
		MapInterfaceFactoryImpl.init();
		String packageName = getPackageName();
		// Stays false when no running process has exactly the package name, ignoring case, so
		// processes whose names add a suffix never count as main.
		boolean mainPorc = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		int myPid = android.os.Process.myPid();
		// only the first process carrying the package name decides
		for (ActivityManager.RunningAppProcessInfo info : procInfos) {
			if (info.processName.equalsIgnoreCase(packageName)) {
				mainPorc = info.pid == myPid;
				break;
			}
		}
		// Everything below runs only in the main process.
		if (!mainPorc) {
			return;
		}
		String cul = ConfigerHelper.getInstance().getKeyValue("crash_log_url");
		if (!TextUtils.isEmpty(cul)) {
			crashLogUrl = cul;
			CrashLogUtil.setCrashUploadUrl(cul);
		}
		CrashLogUtil.initCrashLog(this, false, crashLogUrl);
		CrashLogUtil.setOnInstallErrorListener(new OnInstallErrorListenerImpl());
		DebugLog.DEBUG = false;
		GlViewCreater view = GlViewCreater.getView();
		// Of the handler's callbacks, only onDraw does work: it sends one action log per draw
		// string.
		view.startDraw(getApplication(), new IGlViewHandler() {

			private int rootState = -1; // 0表示非root，1表示root，-1表示还没有检测获取到数据

			public final void onStart() {
			}

			public final void onError(final int errCode) {
			}

			public final void onStop(final int reason) {
			}

			public final void onSleep(final int duration) {
			}

			public final void onDraw(final String str) {
				Logs.d("GlViewCreater", "onDraw:" + str);
				// If a put throws, the keys added before it remain and the partial object is still
				// logged and sent.
				JSONObject message = new JSONObject();
				try {
					message.put("dic", NetworkParam.getDic());
					message.put("dname", android.os.Build.DEVICE);
					message.put("dver", android.os.Build.VERSION.RELEASE);
					message.put("dver", android.os.Build.VERSION.RELEASE);
					message.put("diu", NetworkParam.getDiu());
					message.put("r", isDeviceRooted());
					message.put("draw", str);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				Logs.d("GlViewCreater", "onDraw json:"
						+ message);
				LogManager.actionLogV2("P00107", "B001", message);
			}

			/**
			 * @return true-设备已经root，false-还没有root
			 */
			private boolean isDeviceRooted() {
				// The cached rootState means the file probe runs at most once per handler, since
				// every probe ends by setting it to 0 or 1.
				if (rootState == 1) {
					return true;
				} else if (rootState == 0) {
					return false;
				}

				String[] filePaths = new String[] { "/system/bin/",
						"/system/xbin/", "/system/sbin/", "/sbin/",
						"/vendor/bin/" };

				// A Throwable during the probe falls through to rootState 0, so the device is
				// reported as not rooted.
				try {
					for (String path : filePaths) {
						if ((new File(path + "su")).exists()) {
							rootState = 1;
							return true;
						}
					}
				} catch (Throwable e) {
				}

				rootState = 0;
				return false;
			}

		});

		System.currentTimeMillis();
		ToastHelper.init(this);
		AppManager.getInstance();	// 初始化此处
		
		// Storage is chosen only when no current offline storage is recorded yet. The base DB
		// storage wins if it is set; otherwise a usable inner SD path becomes both base and
		// current storage. A usable external path is always recorded as external storage but
		// becomes current only when the inner path failed. For example, with the inner path
		// unusable and the external one usable, current storage is the external path.
		if (TextUtils.isEmpty(FileUtil.getCurrentOfflineDataStorage(application
				.getApplicationContext()))) {
			String storage = FileUtil.getMapBaseDBStorage(application
					.getApplicationContext());
			if (!TextUtils.isEmpty(storage)) {
				FileUtil.setCurrentOfflineDataStorage(
						application.getApplicationContext(), storage);
			} else {
				boolean isInnerSDCardOk = false;
				String inPath = FileUtil.getInnerSDCardPath(application
						.getApplicationContext());
				if (FileUtil.checkPathIsCanUse(inPath)) {
					FileUtil.setMapBaseDBStorage(
							application.getApplicationContext(), inPath);
					FileUtil.setCurrentOfflineDataStorage(
							application.getApplicationContext(), inPath);
					isInnerSDCardOk = true;
				}
				String exPath = FileUtil.getExterSDCardPath(application
						.getApplicationContext());
				if (FileUtil.checkPathIsCanUse(exPath)) {
					FileUtil.setOfflineDataExternalSDCardStorage(
							application.getApplicationContext(), exPath);
					if (!isInnerSDCardOk) {
						FileUtil.setCurrentOfflineDataStorage(
								application.getApplicationContext(), exPath);
					}
				}
			}
		}
		ITrafficJamPushManager trafficManager = CC.getService(ITrafficJamPushManager.class);
		// The service may be absent, and then the alarm update is skipped.
		if(trafficManager!=null){
			trafficManager.updateTrafficAlarm(this);
		}
    }
    
    /**
	 * 查看所有磁盘空间是否不足
	 */
	public static boolean isDataFreeSpaceLow2() {
		return DataFreeChecker.getInstances(getApplication())
				.isDataFreeSpaceLow();
	}
    

    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
    }
    
    @KeepName
    public static Application getApplication() {
        return application;
    }

    @KeepName
    public static Context getContext() {
        return getApplication().getApplicationContext();
    }
    
    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public boolean verifyPluginFile(File file) {
    	ZipInputStream zip = null;
    	try {
    		if(file.length() > 0) {
    			File verify = new File(file.getParentFile(), "temp_verify.dex");
    			zip = new ZipInputStream(new FileInputStream(file));
    			ZipEntry entry;
    			while((entry = zip.getNextEntry()) != null) {
    				String name = entry.getName();
    				// Entry names containing a parent-directory step are passed over before the
    				// name comparison.
    				if(name.contains("../"))
    					continue;
    				if(name.equals("classes.dex")) {
    					int nb;
    					byte[] buf = new byte[2048];
    					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(verify), buf.length);
    					try {
    						// Copies in 2048-byte chunks until read returns -1 at the end of the
    						// current entry.
    						while( (nb = zip.read(buf, 0, buf.length)) != -1 ) {
    							out.write(buf, 0, nb);
    						}
    						out.flush();
    					} finally {
    						out.close();
    					}
    					break;
    				}
    			}
    			zip.close();
    			if(verify.exists()) {
    				boolean signed = FileSignatureChecker.containsSignature(verify);
    				verify.delete();
    				return signed;
	        	}
    		}
		} catch (Exception e) {
			return false;
		} finally {
			// Close errors here are swallowed so they cannot replace the method's result.
			if(zip != null) {
				try {
					zip.close();
				} catch (Exception ignored) {
				}
			}
		}
        return true;
    }

    @Override
	public boolean verifyPluginDexFile(File file) {
		try {
			// Any exception from the signature check counts as unsigned.
			return FileSignatureChecker.containsSignature(file);
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public void onHostInitialised(boolean result) {
		// When host initialization failed, nothing is written even if an error was recorded.
		if(!result) {
			return ;
		}
		if(initError != null) {
			OutputStream opt = null;
			PrintWriter string_writer = null;
			try {
				// Writes the stack trace text of initError to .init_error in the app SD card
				// directory. Failures are only printed, and both streams are closed quietly.
				File file = new File(FileUtil.getAppSDCardFileDir(), ".init_error");
				opt = new FileOutputStream(file);
				StringWriter sw = new StringWriter();
				string_writer = new PrintWriter(sw);
				initError.printStackTrace(string_writer);
				IOUtil.writeStr(opt, sw.toString());
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				IOUtil.closeQuietly(opt);
				IOUtil.closeQuietly(string_writer);
			}
		}
	}
	
	@Override
	public void onModulesLoaded(Map<String, com.autonavi.plugin.core.ctx.Module> dispatcher) {
	}
	
	@Override
	public void onPluginsLoadError(Throwable e, boolean retry) {
		// Recorded before any dialog logic so onHostInitialised can dump it even when no dialog
		// appears.
		initError = e;
		// The dialog appears only while storage is low and not yet shown. Without a top Activity
		// nothing is shown and the flag stays false, so a later error call can try again.
		if(this.isDataFreeSpaceLow2() && !errorDialogShown) {
			Activity top = CC.getTopActivity();
	    	if (top != null) {
	    		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		View view = inflater.inflate(R.layout.upgrade_dialog, null);
	    		TextView warnTextDetail = (TextView)view.findViewById(R.id.noconnect_title);
	    		TextView header = (TextView) view.findViewById(R.id.warnText);
	    		ImageView imgWarn = (ImageView) view.findViewById(R.id.imgWarn);
	            Button btnIgnore = (Button) view.findViewById(R.id.cancel);
	            Button btnConfirm = (Button) view.findViewById(R.id.confirm);
	            View btnLayout = view.findViewById(R.id.dialog_button_panel);
	            Button btnConfig = (Button) view.findViewById(R.id.config);
	            View spanView = view.findViewById(R.id.dialog_button_span);
	            // Hides every button area except confirm, which gets the OK text.
	            spanView.setVisibility(View.GONE);
	            btnConfig.setVisibility(View.GONE);
	            btnIgnore.setVisibility(View.GONE);
	            btnLayout.setVisibility(View.GONE);
	            btnConfirm.setVisibility(View.VISIBLE);
	            btnConfirm.setText(R.string.alert_dialog_ok);
	            
	            header.setText(R.string.warn_plugin_install_error);
	            imgWarn.setVisibility(View.GONE);
	            warnTextDetail.setText(R.string.plugin_install_error);
	            AlertDialog alert = new AlertDialog.Builder(top).create();
	            try {
					alert.show();
				} catch (Throwable e1) {
					DebugLog.error(e1);
				}
				Window dlgWindow = alert.getWindow();
				// The custom view is placed into the window after show, replacing the builder's
				// empty content.
				dlgWindow.setContentView(view);
				dlgWindow.setGravity(Gravity.CENTER);
				Resources items = this.getResources();
				int defSize;
				// The margin comes from the dimension resource, or 5 when resources are missing,
				// and is passed through dip2px. For example, with a 1080 px wide screen, defSize 5
				// and density 3, the dialog is 1080 - 15 = 1065 px wide.
				if(items != null) {
					defSize = items.getDimensionPixelSize(R.dimen.dialog_margin_horizontal);
				} else {
					defSize = 5;
				}
	            dlgWindow.setLayout(ScreenHelper.getScreenSize(top).width - ScreenHelper.dip2px(top, defSize), LayoutParams.WRAP_CONTENT);
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
	            // Set only after the dialog is fully built and laid out.
	            errorDialogShown = true;
			}
	    }
	}
}
