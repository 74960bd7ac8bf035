/*
 * Sends the offline download settings page on to a download screen, chosen from boolean extras in
 * an intent. If a storage-directory switch is pending, it first shows a blocking progress dialog
 * and stops offline work on a background thread. The handler then saves the new base path, points
 * the map view and navigation engine at it, and only after that routes. With no pending switch it
 * routes at once and forwards the intent as a bundle.
 */
package com.autonavi.minimap.offline.Offline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.offline.Fragments.F800_Offline_Map_ShowMap;
import com.autonavi.minimap.offline.Fragments.F830_ShowMap;
import com.autonavi.minimap.offline.Fragments.F840_ShowMap;
import com.autonavi.minimap.offline.Fragments.F850_ShowMap;
import com.autonavi.minimap.spotguide.DownloadListFragment;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.TBT;
import com.sydedex.minimap.map.gmap.GLMapView;

public class DataDownloadController {

	// 设置页--离线地图下载页
	public static final String PAGE_DOWNLOADED = "showDownloaded";
	
	/**
	 * The keys from here through SHOW_SPOT_GUIDE_DOWNLOAD are the boolean extras deal tests to
	 * pick a target screen.
	 */
	public static final String SHOW_MAP_DOWNLOAD = "showMapDownload";
	
    static final public String SHOW_MAP_POI_ROUTE_DOWNLOAD = "showPoiRouteDownload";
    
    static final public String SHOW_ENLARGEMENT_DOWNLOAD = "showEnlargementDownload";
    
    static final public String DOWNLOAD_PUTONGHUA = "downloadPuTongHua";
    
    static final public String	SHOW_TTS_DOWNLOAD = "showTtsDownload";
    
    static final public String	SHOW_LZL_DOWNLOAD = "showLzlDownload";
    
    // 特色引导页下载
    static final public String	SHOW_SPOT_GUIDE_DOWNLOAD = "showSpotDownload";

	static final public String WIFI_SHOW_MAP_AUTODOWNLOAD = "wifiShowMapAutoDownload";

	static final public String CITY_DOWNLOAD_START = "startDownloadCity";

	static final public String PLUGIN_DOWNLOAD_START = "startDownloadPlugin";

	/**
	 * A null fragment or a null intent makes this a no-op. The clear-data flag is reset before the
	 * switch begins, so a second call does not repeat it.
	 */
	public static void deal(final NodeFragment fragment,final Intent intent) {
		if (fragment == null) {
			return;
		}
		final FragmentActivity activity = fragment.getActivity();
		if (intent != null) {
			if (FileUtil.getIsClearDataOperation(activity)) {
				FileUtil.setClearDataOperation(activity, false);
				final ProgressDialog mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setMessage("正在切换目录...");
				mProgressDialog.setCancelable(false);
				// This Handler has no explicit looper, so it binds to the calling thread. deal
				// must therefore run on a thread with a Looper, normally the UI thread, where the
				// dialog, map view and fragment changes below belong.
				final Handler uiHandler  = new Handler() {
					@Override
					public final void handleMessage(Message msg) {
						// 保存新的数据目录
						String mapBasePath = "map_base_path";
						// The preference key gets a _v44 suffix above API 18, which keeps paths
						// saved on older and newer platform levels apart. Anything reading it must
						// build the key the same way.
						if (android.os.Build.VERSION.SDK_INT > 18) {
							mapBasePath += "_v44";
						}
						String basePath = FileUtil.canWritePath(fragment.getActivity());
						SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("base_path", Context.MODE_PRIVATE).edit();
						editor.putString(mapBasePath, basePath);
						editor.commit();
						FileUtil.setCurrentOfflineDataStorage(fragment.getActivity(), basePath);
						
						
						// 切换地图数据环境
						GLMapView mapView = fragment.getMapView();
						if (mapView != null) {
							mapView.changeMapEnv();
						}
						// 更换导航引擎路径
						TBT tbtEngine = AutoNaviEngine.getInstance().tbt;
						if (tbtEngine != null) {
							tbtEngine.setParam("workPath", basePath + "/autonavi/");
							tbtEngine.setParam("offlineDataPath", basePath + "/autonavi/");
						}
						// Trims the path for the toast only, after it has been saved. For example,
						// /storage/sdcard1/Android/data/pkg becomes /storage/sdcard1/. A match at
						// index 0 is left alone because the check is > 0.
						try{
							if (!TextUtils.isEmpty(basePath)) {
								if (basePath.indexOf("Android/") > 0) {
									basePath = basePath.substring(0,basePath.indexOf("Android/"));
								}
							}
						}catch(Exception e){
							CatchExceptionUtil.normalPrintStackTrace(e);
						}
						
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						CC.showTips("已选择"+basePath);
						// Same priority order as the direct branch below, but every target here is
						// started without the intent bundle. If no flag is set, the current
						// fragment is closed.
						if (intent != null) {
							//普通话下载：1
							if (intent.getBooleanExtra(DOWNLOAD_PUTONGHUA, false)||
								//TTS下载：2
								intent.getBooleanExtra(SHOW_TTS_DOWNLOAD, false)||
								//路自路下载：3
								intent.getBooleanExtra(SHOW_LZL_DOWNLOAD, false)) {
								fragment.startFragment(F850_ShowMap.class);
							//地图下载：4
							} else if (intent.getBooleanExtra(SHOW_MAP_DOWNLOAD, false)) {
								fragment.startFragment(F800_Offline_Map_ShowMap.class);
							//放大图下载
							} else if (intent.getBooleanExtra(SHOW_ENLARGEMENT_DOWNLOAD, false)) {
								fragment.startFragment(F840_ShowMap.class);
							//POI&路径下载
							} else if (intent.getBooleanExtra(SHOW_MAP_POI_ROUTE_DOWNLOAD, false)) {
								fragment.startFragment(F830_ShowMap.class);
							} else if (intent.getBooleanExtra(SHOW_SPOT_GUIDE_DOWNLOAD, false)) {
								fragment.startFragment(DownloadListFragment.class);
							} else {
								fragment.finishFragment();
							}
						}
					};
				};

				// The background work below starts whether or not the dialog was shown.
				if (!mProgressDialog.isShowing() && !activity.isFinishing()) {
					mProgressDialog.show();
				}
				// Pause, destroy and save-disable run off the UI thread in this order. The message
				// that triggers the path switch and routing is sent only after all three calls
				// return.
				new Thread(new Runnable() {
					@Override
					public void run() {
						OfflineInitionalier.getInstance().pauseAll(false,false);
						OfflineInitionalier.getInstance().destroySync();
						OfflineInitionalier.getInstance().setIsCanBeSave(false);
						uiHandler.sendEmptyMessage(0);
						
					}
				}).start();
				
			} else {
				//普通话下载：1
				if (intent.getBooleanExtra(DOWNLOAD_PUTONGHUA, false)||
					//TTS下载：2
					intent.getBooleanExtra(SHOW_TTS_DOWNLOAD, false)||
					//路自路下载：3
					intent.getBooleanExtra(SHOW_LZL_DOWNLOAD, false)) {
					// Reached when any of the three voice-related flags is set. This target and
					// the map, enlargement and POI targets get the intent as a bundle; the spot
					// guide target does not.
					fragment.startFragment(F850_ShowMap.class,new NodeFragmentBundle(intent));
				//地图下载：4
				} else if (intent.getBooleanExtra(SHOW_MAP_DOWNLOAD, false)) {
					fragment.startFragment(F800_Offline_Map_ShowMap.class,new NodeFragmentBundle(intent));
				//放大图下载
				} else if (intent.getBooleanExtra(SHOW_ENLARGEMENT_DOWNLOAD, false)) {
					fragment.startFragment(F840_ShowMap.class,new NodeFragmentBundle(intent));
				//POI&路径下载
				} else if (intent.getBooleanExtra(SHOW_MAP_POI_ROUTE_DOWNLOAD, false)) {
					fragment.startFragment(F830_ShowMap.class,new NodeFragmentBundle(intent));
				} else if (intent.getBooleanExtra(SHOW_SPOT_GUIDE_DOWNLOAD, false)) {
					fragment.startFragment(DownloadListFragment.class);
				} else {
					fragment.finishFragment();
				}
			}
		}
	}
	
	
}
