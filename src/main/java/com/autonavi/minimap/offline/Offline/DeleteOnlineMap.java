/*
 * Clears cached online map tiles when the stored online version is older than a new one, or when
 * asked to. Deletion runs on a new thread: it scans the tile directory, closes the map database on
 * the UI thread, waits for that close, deletes, then posts a reopen. The last seen version is kept
 * in a private preferences file.
 */
package com.autonavi.minimap.offline.Offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.offline.CDelDir;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DownloadItem;
import unnamed.VersionUtil;

/**
 * 在线地图删除类
 */
public class DeleteOnlineMap {
	//下载队列
	private ArrayList<DownloadItem> m_DownloadList = null;
	//xml文件名称
	private String SAVE_NAME = "UpdateMapVersion";
	//标签名称Online
	private String SAVE_CONTENT_Online = "OnlineVersion";
	//提供删除完成后事件回调功能
	public interface DelOnlineFilesObserver
	{
		public abstract void onDelOnlineFileDone();
	}
	/**
	 * 删除过期在线地图文件
	 * @param ob	删除完成事件回调
	 */
	public void deleteMapData( final DelOnlineFilesObserver ob){

		// The observer is called on this worker thread, not the UI thread. It runs after the
		// delete, once the reopen has been posted, though the reopen may not have run yet.
		new Thread(){
			@Override
			public void run() {
				deleteAllOnlineMap();
				if(null!=ob){
					ob.onDelOnlineFileDone();
				}
			}
			
		}.start();

		
	}
	/**
	 * 设置下载/暂停队列引用
	 * @param downloadList
	 */
	public void setDownloadList(ArrayList<DownloadItem> downloadList){
		// Filling a list with nulls of the same size gives Collections.copy room. The result is a
		// separate list holding the same item references. A null argument leaves the previous list
		// unchanged.
		if(null!=downloadList){
			m_DownloadList =new ArrayList<DownloadItem>(Arrays.asList(new DownloadItem[downloadList.size()]));
			Collections.copy(m_DownloadList, downloadList);
		}
		
	}
	
	/**
	 * 废弃数据处理：版本更新时删除在线地图
	 * @param version
	 */
	public void autoManipulateOnlineData(final String version){
		SharedPreferences pre = MapApplication.getContext().getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
		final String preVersion = pre.getString(SAVE_CONTENT_Online, "");
		// An empty new version does nothing. On first run only the version is stored. After that,
		// deletion starts only when compareVersion returns -1, and the new version is committed
		// before the delete thread starts.
		if(TextUtils.isEmpty(version)){
			return;
		}
		if(null==preVersion||preVersion.length()<=0){//一次启动,只保存版本号

			pre.edit().putString(SAVE_CONTENT_Online, version).commit();
		}
		else{
			
			if(VersionUtil.compareVersion(preVersion,version)==-1){
				pre.edit().putString(SAVE_CONTENT_Online, version).commit();
				deleteMapData(null);
			}
		}
		
	}
	
	/*
	*　删除在线地图缓存目录
	* */
	private  void deleteAllOnlineMap(){

		String m_LocalDir = FileUtil.getMapBaseStorage(MapApplication.getContext()) + "/autonavi/data/cache/vmap4tiles/";
		try{
			 JSONObject mcJSON = new JSONObject();
			 mcJSON.put("DelDir", m_LocalDir);
			 String cJsonString = mcJSON.toString();
			 CDelDir m_DelDir = new CDelDir();
			 // scanWork runs before the map DB is closed. delWork waits for the close on the UI
			 // thread to finish and runs before the reopen is posted.
			 m_DelDir.scanWork(cJsonString);

			final CountDownLatch closed = new CountDownLatch(1);
			if(CC.getLastFragment() != null) {
				CC.getLastFragment().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (CC.getLastFragment() != null && CC.getLastFragment().getMapView() != null) {
								CC.getLastFragment().getMapView().closeMapDB();//关闭mapDB文件
							}
						} finally {
							closed.countDown();
						}
					}
				});
			} else {
				closed.countDown();
			}

			// If the wait is interrupted, the interrupt flag is restored and the delete is
			// skipped, but the reopen is still posted.
			boolean ready = true;
			try {
				closed.await();
			} catch (InterruptedException e) {
				ready = false;
				Thread.currentThread().interrupt();
			}
			if (ready) {
				m_DelDir.delWork();
			}

			if(CC.getLastFragment() != null) {
				CC.getLastFragment().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (CC.getLastFragment() != null && CC.getLastFragment().getMapView() != null) {
                           
							CC.getLastFragment().getMapView().openMapDB();//打开mapDB文件
						}
					}
				});
			}
		}
		catch(JSONException e){
			
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	
	}
	
	// 递归删除文件夹中的文件
	public void deleteFolder(String path) {
		// Child paths are built by string concatenation, so path must end with a slash. Only files
		// are removed and emptied directories stay. If path is not a listable directory, listFiles
		// returns null and the resulting exception is caught and logged.
		if (!TextUtils.isEmpty(path)) {
			File[] files = new File(path).listFiles();
			try {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) // 如果是文件夹
					{
						deleteFolder(path + files[i].getName() + "/");
					} else // 删除文件
					{
						files[i].delete();
					}
				}
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}
	
	
	// 行政区划对照表
	static class ShengSY {
		public String code = "";
		public String cityList;

		private ShengSY() {}
	}
	

}
