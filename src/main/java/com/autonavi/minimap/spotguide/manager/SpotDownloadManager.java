/*
 * Keeps one shared store of downloadable spot guide packages: SpotDownloadBean rows are saved
 * through a SQLiteMapper looked up by download URL, while live transfers sit in downloadMap and
 * per-URL completion listeners sit in downloadCallbackMap. download() either creates a row and
 * starts a transfer through downloadProgress, or hands a stored row to backUpDownload to resume
 * it. The transfer callback then writes progress, completion or pause back to the row, unpacks zip
 * packages and reports the resulting path to the listener. The listing methods reconcile stored
 * status with what is live and what is on disk, and updateDownlist fetches the server catalogue
 * and merges it into storage before refreshing the list fragment. Files go under offline data
 * storage when external storage was mounted at construction, otherwise under the app files
 * directory.
 */
package com.autonavi.minimap.spotguide.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SQLiteMapper;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.util.ZipUtils;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.spotguide.bean.SpotDownloadBean;
import com.autonavi.minimap.spotguide.download.SpotAllListFragment;
import com.autonavi.minimap.spotguide.download.SpotDownloadedListFragment;
import com.autonavi.minimap.spotguide.network.POIGuideDownloadRequest;
import com.autonavi.minimap.spotguide.network.POIGuideDownloadResponse;
import com.autonavi.sdk.log.LogManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.Logger;

/**
 * Meant to be used through getInstance(); each construction also reassigns the static maps, so
 * building a second instance would drop the tracking held by the first.
 */
public class SpotDownloadManager {
    private static SpotDownloadManager uniqueInstance = null;
	/**
	 * Live transfers by download URL. downloadProgress adds an entry, and completion, error,
	 * cancel and quit remove it, so an entry here is what marks a row as really transferring.
	 */
	private static ConcurrentHashMap<String, DownloadCallback> downloadMap;
	/**
	 * Listener per download URL, filled by download(); a later call for the same URL replaces the
	 * earlier listener, and this class only adds and reads entries.
	 */
	private static HashMap<String, DownFinishlistener> downloadCallbackMap;
	private SQLiteMapper<SpotDownloadBean> mapper;
	private Context context;
	/**
	 * Bound to the looper of the thread that first builds the instance; saveDownLoadList posts its
	 * fragment refresh through it from a background thread.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Read once in the constructor; every path built later picks its root from this flag, so later
	 * mounting or unmounting is not seen.
	 */
	boolean sdCardExist;
	public static final String DOWNLOAD_DIR = "spot_download";
	private SpotAllListFragment allListFragment;
	public ArrayList<String> cityList;


	public  SpotDownloadManager(){
		context = CC.getApplication();
		downloadMap =new ConcurrentHashMap<String, SpotDownloadManager.DownloadCallback>();
		downloadCallbackMap=new HashMap<String, SpotDownloadManager.DownFinishlistener>();
		mapper = CC.getSQLiteStorage(SpotDownloadBean.class);
		String sdcardstate = Environment.getExternalStorageState();
		sdCardExist = sdcardstate.equals(Environment.MEDIA_MOUNTED) ? true
				: false;
	}

	/**
	 * Synchronized so concurrent first calls build a single instance; getInstance tests the field
	 * before entering, so calls after creation skip the lock.
	 */
	private static synchronized void syncInit() {
		if (uniqueInstance == null) {
			uniqueInstance = new SpotDownloadManager();
		}
	}


	public static SpotDownloadManager getInstance() {
		if (uniqueInstance == null) {
			syncInit();
		}
		return uniqueInstance;
	}

	/**
	 * Saves the catalogue rows in one batch; both callback methods are empty, so a failed save
	 * reports nothing.
	 */
	public void addAll(ArrayList<SpotDownloadBean> list){
		mapper.save(new Callback<List<SpotDownloadBean>>() {

			@Override
			public void callback(List<SpotDownloadBean> beans) {
			}

			@Override
			public void error(Throwable ex, boolean isOnCallback) {

			}
		}, list);
	}

	public void saveOrUpdate(SpotDownloadBean bean){
		mapper.saveOrUpdate(bean);
	}

	public void del(SpotDownloadBean bean){
		// Order matters: the anonymous cancel() stores the row as paused and removes the map
		// entry, and the write below then overwrites that row as noexist with an empty percent.
		DownloadCallback downloadCallback=downloadMap.get(bean.downloadUrl);
		if(downloadCallback != null)
			downloadCallback.cancel();
		bean.downLoadStatus="noexist";
		bean.downloadPercent="";
		mapper.saveOrUpdate(bean);
		downloadMap.remove(bean.downloadUrl);
		File file=new File(bean.localfileUrl);
		if(file.exists()){
			file.delete();
		}
		// The unpack folder is root, DOWNLOAD_DIR and fileName up to its first dot, joined
		// directly, e.g. "lake.v2.zip" gives ".../autonavi/spot_downloadlake".
		String unZipDir=(sdCardExist?FileUtil.getCurrentOfflineDataStorage(context)+"/autonavi/":FileUtil.getFilesDir().getAbsolutePath())+DOWNLOAD_DIR+bean.fileName.substring(0,bean.fileName.indexOf("."));
		deleteDirectory(unZipDir);
	}

	/**
	 * Every zip row, ordered by date; rows still stored as downloading go through
	 * toBackUpDownload, which marks them paused when no live transfer exists (as after a restart).
	 */
	public List<SpotDownloadBean> getList(){
		List<SpotDownloadBean> orginList=mapper.query("iszip = 1 order by date ");
		List<SpotDownloadBean> list=new ArrayList<SpotDownloadBean>();
        for(SpotDownloadBean bean:orginList){
			if(bean.downLoadStatus.equals("downloading")){
				SpotDownloadBean backup =toBackUpDownload(bean);
				list.add(backup);
			}else
				list.add(bean);
		}
		return  list;
	}

	public List<SpotDownloadBean> getExitList(){
		// Like getList but without noexist rows; a complete row whose file vanished is demoted by
		// checkZipExit and then, with no live transfer, stored as pause by toBackUpDownload.
		List<SpotDownloadBean> orginList=mapper.query("downLoadStatus <>'noexist' and iszip = 1 order by date ");
		List<SpotDownloadBean> list=new ArrayList<SpotDownloadBean>();
		for(SpotDownloadBean object:orginList){
			SpotDownloadBean checked=checkZipExit(object);
			if(!checked.downLoadStatus.equals("complete")){
				SpotDownloadBean backup =toBackUpDownload(checked);
                list.add(backup);
			}else
				list.add(checked);
		}
		return list;
	}

	@SuppressLint("DefaultLocale")
	public String getBeanByUrl(String  url,String poiId){
		String localFileUrl=null;
		// The extension test reads everything after the last dot, so ".ZIP" or ".zip" as well as a
		// null poiId or empty url take the database branch.
		if(poiId!=null&&!TextUtils.isEmpty(url)&&url.substring(url.lastIndexOf('.')).toLowerCase().indexOf("zip") == -1){
            // Example: url ".../g/audio.mp3" and poiId "B1" give root +
            // "/autonavi/spot_download/B1/audio.mp3"; the next probe drops the poiId folder.
            String file_path=FileUtil.getCurrentOfflineDataStorage(context)+"/autonavi/"+DOWNLOAD_DIR+"/"+poiId+url.substring(url.lastIndexOf('/'));
			File file=new File(file_path);
			if(file.exists())
				localFileUrl=file_path;

			file_path=FileUtil.getCurrentOfflineDataStorage(context)+"/autonavi/"+DOWNLOAD_DIR+url.substring(url.lastIndexOf('/'));
			file=new File(file_path);
			if(file.exists())
				localFileUrl=file_path;

			File filesFile=FileUtil.getFilesDir();
			file_path=filesFile.getAbsolutePath()+DOWNLOAD_DIR+"/"+poiId+url.substring(url.lastIndexOf('/'));
			file=new File(file_path);
			if(file.exists())
				localFileUrl=file_path;

			file_path=filesFile.getAbsolutePath()+DOWNLOAD_DIR+url.substring(url.lastIndexOf('/'));
			file=new File(file_path);
			if(file.exists())
				localFileUrl=file_path;
		}else{
			SpotDownloadBean bean=mapper.get(url);
			if(bean!=null){
				if("complete".equals(bean.downLoadStatus)){
					if(bean.iszip){
						// A complete zip is unpacked only if its folder is missing, and the folder
						// path, not the archive path, is returned.
						String unZipDir=(sdCardExist?FileUtil.getCurrentOfflineDataStorage(context)+"/autonavi/":FileUtil.getFilesDir().getAbsolutePath())+DOWNLOAD_DIR+bean.fileName.substring(0,bean.fileName.indexOf("."));
						File file=new File(unZipDir);
						if(!file.exists())
							ZipUtils.unZipFile(bean.localfileUrl, unZipDir);
						localFileUrl=unZipDir;
					}else{
						localFileUrl=bean.localfileUrl;
					}
				}
			}
		}
		return localFileUrl;
	}

	/**
	 * "noexist" is returned both for unknown URLs and for rows deleted through del, so callers
	 * cannot tell them apart.
	 */
	public String getDownLoadStatusByUrl(String url){
		SpotDownloadBean bean=mapper.get(url);
		if(bean!=null){
			return bean.downLoadStatus;
		}
		return "noexist";
	}


	public String getSpotDownloadDir(){
		String dirPath;
		if(sdCardExist){
			dirPath=FileUtil.getCurrentOfflineDataStorage(context)+"/autonavi/"+DOWNLOAD_DIR;
		}else{
			dirPath=FileUtil.getFilesDir().getAbsolutePath()+DOWNLOAD_DIR;
		}
		File file=new  File(dirPath);
		// mkdir creates only the last path level, so the parent must already exist for the folder
		// to appear.
		if(!file.exists() || !file.isDirectory()){ 
			file.mkdir(); 
		}
		return dirPath;
	}


	/**
	 * Without a live transfer the row is stored paused and the stored result returned; with one,
	 * backUpDownload syncs the row with that transfer.
	 */
	public SpotDownloadBean  toBackUpDownload(SpotDownloadBean bean){
		SpotDownloadBean b;
		DownloadCallback downloadCallback = downloadMap.get(bean.downloadUrl);
		if(downloadCallback == null){
			bean.downLoadStatus ="pause";
			b=(SpotDownloadBean)mapper.saveOrUpdate(bean);
		}
		else{
			b=backUpDownload(bean);
		}
		return b;
	}


	/**
	 * Without a live transfer, localfileUrl is reset from the download folder and a new request
	 * starts; with one, the transfer's own bean replaces the argument so the saved row carries
	 * current progress.
	 */
	public SpotDownloadBean backUpDownload(SpotDownloadBean bean){
		DownloadCallback downloadCallback = downloadMap.get(bean.downloadUrl);
		if(downloadCallback==null){
			bean.setLocalfileUrl(getSpotDownloadDir());
			downloadProgress(bean);
		}else{
			bean=downloadMap.get(bean.downloadUrl).getBean();
		}
		// Either branch ends with the row stored as downloading.
		bean.downLoadStatus="downloading";
		mapper.saveOrUpdate(bean);
		return bean;
	}


	public void download(String url,String fileName,String poiId,DownFinishlistener downFinishlistener){
		SpotDownloadBean bean=new SpotDownloadBean(url,fileName,poiId,downFinishlistener);
		// Registered first so the completion callback can find the listener even when the URL is
		// resumed.
		downloadCallbackMap.put(bean.downloadUrl, bean.downFinishlistener);
		SpotDownloadBean beanToDown=mapper.get(bean.downloadUrl);
		if(beanToDown == null){
			bean.setLocalfileUrl(getSpotDownloadDir());
			saveOrUpdate(bean);
			downloadProgress(bean);
		}else{
			// A known URL resumes from its stored row, so the fileName and poiId arguments are not
			// applied to it.
			backUpDownload(mapper.get(bean.downloadUrl));
		}
	}


	public void pause(String url){
		DownloadCallback downloadCallback = downloadMap.get(url);
		if(downloadCallback!=null){
			// The bean and callback are fetched before cancel(), because the overridden cancel
			// removes the map entry.
			SpotDownloadBean bean= downloadMap.get(url).getBean();
			downloadMap.get(url).cancel();
			bean.downLoadStatus="pause";
			mapper.saveOrUpdate(bean);
		}
	}

	/**
	 * Wraps the row in a transfer callback, starts the request with CC.get, and registers the
	 * callback under its URL so pause, del and quit can reach it.
	 */
	private void downloadProgress(final SpotDownloadBean bean1){
		DownloadCallback  downloadCallback=new DownloadCallback<File>(bean1) {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long count, long current) {
				// Each progress tick writes the row, with setDownloadPercent working from the
				// total count and bytes received so far.
				bean.setfileSize(count);
				bean.setDownloadPercent(count, current);
				mapper.saveOrUpdate(bean);
			}

			@Override
			public void callback(File file) {
				// The row is saved complete and dropped from downloadMap before the downloaded
				// list refreshes, so the refresh sees the finished state.
				bean.setfileSize(file.length());
				bean.complete();
				downloadMap.remove(bean.downloadUrl);
				saveOrUpdate(bean);
				addLogWithKeyword(bean.name,3);
                if(spotDownloadedListFragment !=null){
                    spotDownloadedListFragment.freshData();
                }
                String unZipDir;
				if(bean.iszip){
					if(sdCardExist){
						unZipDir=FileUtil.getCurrentOfflineDataStorage(context)+"/autonavi/"+DOWNLOAD_DIR+bean.fileName.substring(0,bean.fileName.indexOf("."));
					}else{
						unZipDir=FileUtil.getFilesDir().getAbsolutePath()+DOWNLOAD_DIR+bean.fileName.substring(0,bean.fileName.indexOf("."));
					}
					File file2=new  File(unZipDir);
					if(!file2.exists()){
						file2.mkdir();
					}
					// Zip packages are unpacked and the listener gets the folder; other files give
					// the listener the file path itself.
					ZipUtils.unZipFile(bean.localfileUrl, unZipDir);
				}else{
					unZipDir=bean.localfileUrl;
				}
				if(downloadCallbackMap.get(bean.downloadUrl)!=null){
					downloadCallbackMap.get(bean.downloadUrl).returnPath(unZipDir);
				}
			}

			@Override
			public void error(Throwable error, boolean isOnCallback) {
				// Failure stores the row paused so it can be resumed, and the listener receives
				// null as its path.
				bean.pause();
				saveOrUpdate(bean);
				downloadMap.remove(bean.downloadUrl);
				if(downloadCallbackMap.get(bean.downloadUrl)!=null)
				downloadCallbackMap.get(bean.downloadUrl).returnPath(null);
				if(spotDownloadedListFragment !=null){
					spotDownloadedListFragment.freshData();
				}
				CC.showLongTips("下载失败,稍后重试");
			}

			@Override
			public String getSavePath() {
				return bean.localfileUrl;
			}

			@Override
			public void cancel() {
                // Guarded because setBean can replace the row; after saving it paused, the base
                // cancel sets the flag.
                if(bean !=null){
                    bean.pause();
                    saveOrUpdate(bean);
                    downloadMap.remove(bean.downloadUrl);
                }
				super.cancel();
			}
		};
		CC.get(downloadCallback, bean1.downloadUrl);
		downloadMap.put(bean1.downloadUrl, downloadCallback);
	}

	public static ConcurrentHashMap<String, DownloadCallback> getDownloadMap(){
		return downloadMap;
	}

	/**
	 * Recurses depth first and stops at the first failure; deleteFile always returns true, so in
	 * practice only a subfolder failure ends the loop.
	 */
	public boolean deleteDirectory(String sPath) {  
		//如果sPath不以文件分隔符结尾，自动添加文件分隔符  
		if (!sPath.endsWith(File.separator)) {  
			sPath = sPath + File.separator;  
		}  
		File dirFile = new File(sPath);  
		//如果dir对应的文件不存在，或者不是一个目录，则退出  
		if (!dirFile.exists() || !dirFile.isDirectory()) {  
			return false;  
		}  
		Boolean flag = true;  
		//删除文件夹下的所有文件(包括子目录)  
		File[] files = dirFile.listFiles();  
		for (int i = 0; i < files.length; i++) {  
			//删除子文件  
			if (files[i].isFile()) {  
				flag = deleteFile(files[i].getAbsolutePath());  
				if (!flag) break;  
			} //删除子目录  
			else {  
				flag = deleteDirectory(files[i].getAbsolutePath());  
				if (!flag) break;  
			}  
		}  
		if (!flag) return false;  
		//删除当前目录  
		if (dirFile.delete()) {  
			return true;  
		} else {  
			return false;  
		}  
	}  

	public boolean deleteFile(String sPath) {  
		Boolean flag = true;  
		File file = new File(sPath);  
		// 路径为文件且不为空则进行删除  
		if (file.isFile() && file.exists()) {  
			file.delete();  
			flag = true;  
		}  
		return flag;  
	}  

	/**
	 * 退出软件时
	 */
	public void onSystemQuit(){
		// The iterator's remove keeps the loop valid on the concurrent map; the row is already
		// saved paused, and cancel(true) only sets the flag, so nothing is saved twice.
		if (downloadMap != null && downloadMap.size() > 0) {
			Iterator<Map.Entry<String, DownloadCallback>> it = downloadMap.entrySet().iterator();
			while (it.hasNext()) {
				DownloadCallback callback = it.next().getValue();
				callback.getBean().pause();
				saveOrUpdate(callback.getBean());
				it.remove();
				callback.cancel(true);
			}
		}
	}

	/**
	 * Keeps the fragment for later refreshes, starts the catalogue request and refreshes at once
	 * from stored rows; the server reply refreshes again.
	 */
	public void updateControl(SpotAllListFragment allListFragment){
		this.allListFragment=allListFragment;
		CC.getKeyValueStorage(SoptUpdateControl.class);
		Logger.log("current!!!!!!!!!", String.valueOf(new Date().getTime()));
				updateDownlist();
			allListFragment.freshData();
	}


	/**
	 * prepare parses raw bytes, logs parse errors and still returns the partly filled response;
	 * callback saves it on a new thread; error only refreshes the list.
	 */
	public class GetdateCallback<ResultType> implements Callback.PrepareCallback<byte[], POIGuideDownloadResponse> {

		@Callback.Loading(id = R.id.loading_spot_download)
		@Override
		public void callback(final POIGuideDownloadResponse result) {
			new Thread(new Runnable() {
			    @Override
			    public void run() {
					saveDownLoadList(result);
			    }
			}).start();
		}

		@Override
		public void error(Throwable ex, boolean isOnCallback) {
			if(allListFragment !=null){
				allListFragment.freshData();
			}
		}

		@Override
		public POIGuideDownloadResponse prepare(byte[] data) {
			POIGuideDownloadResponse response = new POIGuideDownloadResponse();
			try {
				response.parser(data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
	}
	
	public void updateDownlist(){
		// An empty anonymous subclass of GetdateCallback is passed to CC.get with the request.
		GetdateCallback<POIGuideDownloadResponse> callback=new GetdateCallback<POIGuideDownloadResponse>() {};
		POIGuideDownloadRequest request=new POIGuideDownloadRequest();
		CC.getKeyValueStorage(SoptUpdateControl.class);
		CC.get(callback, request);
	}

	public void saveDownLoadList(POIGuideDownloadResponse response ){
		// The next update time is response.time times 1000 plus one day in ms, e.g. time 1000
		// gives 1,000,000 + 86,400,000 = 87,400,000.
		if(response.time !=0){
			Logger.log("服务器时间戳", response.time+"");
			SoptUpdateControl control = (SoptUpdateControl) CC.getKeyValueStorage(SoptUpdateControl.class);
			control.setLastUpdateTime(response.time*1000+24*60*60*1000);
		}
		
        if (!TextUtils.isEmpty(response.md5)) {
            SoptUpdateControl control = (SoptUpdateControl) CC.getKeyValueStorage(SoptUpdateControl.class);
            control.setRepuestMd5(response.md5);
        }
		
		ArrayList<SpotDownloadBean> resultList=response.resultList;
		// Getting this list also runs toBackUpDownload, so stale downloading rows are stored
		// paused first.
		List<SpotDownloadBean> list=getList();
		if(resultList!=null){
			// An empty store takes the whole server list in one batch; otherwise a matching row
			// only gets new poiId and city, and unmatched rows are saved as new.
			if(list == null || list.size() == 0){
				addAll(resultList);
			}else{
				for(int i=0;i<resultList.size();i++){
					SpotDownloadBean bean=resultList.get(i);
					if(!ifOldlistHas(list,bean)){ 
						mapper.saveOrUpdate(bean);
					}
				}
			}
		}
		// Posted through mHandler because this method runs on the thread started in
		// GetdateCallback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(allListFragment !=null){
					allListFragment.freshData();
				}
			}
		});
	}
	/**
	 * Matches by name only and stops at the first match, which is updated in storage as a side
	 * effect.
	 */
	public Boolean ifOldlistHas(List<SpotDownloadBean> list,SpotDownloadBean newBean){
		Boolean returnB=false;
		for(int i=0;i<list.size();i++){
			SpotDownloadBean existing=list.get(i);
			if(existing.name!=null&&existing.name.equals(newBean.name)){
				existing.poiId=newBean.poiId;
				existing.city=newBean.city;
				mapper.saveOrUpdate(existing);
				return true;
			}
		}
		return returnB;
	}

	public ArrayList<ArrayList<SpotDownloadBean>> getGroupList(){
		ArrayList<ArrayList<SpotDownloadBean>> groupList=new ArrayList<ArrayList<SpotDownloadBean>>();
		List<SpotDownloadBean> list= getList();
		cityList=new ArrayList<String>();
		// Rows come ordered by date, and each non-empty city after the first row is added once,
		// in the order it first appears.
		if(list.size()>0){
			// The first row's city is taken even when empty, which then yields an empty group,
			// since empty-city rows join no group.
			cityList.add(list.get(0).city);
		for(int i=0;i<list.size()-1;i++){
			SpotDownloadBean current;
			SpotDownloadBean		next =list.get(i+1);
			current=list.get(i);
			if(current!=null){
			SpotDownloadBean checked= checkZipExit(current);
			if(!TextUtils.isEmpty(next.city)&&!cityList.contains(next.city))
				cityList.add(next.city);
			}
		}
		// One group per city in cityList order, each keeping the date order of its rows.
		for(int i=0;i<cityList.size();i++){
			String cityName=cityList.get(i);
			ArrayList<SpotDownloadBean> cityGroup=new ArrayList<SpotDownloadBean>();
			for(int j=0;j<list.size();j++){
				SpotDownloadBean bean=list.get(j);
				if(!TextUtils.isEmpty(bean.city)&&bean.city.equals(cityName))
					cityGroup.add(bean);
			}
			groupList.add(cityGroup);
		}
		}
		
		return groupList;
	}

	/**
	 * Only a row whose status ends in complete and whose file is missing is changed, to noexist;
	 * then the saved row is returned, otherwise the same object.
	 */
	public SpotDownloadBean checkZipExit(SpotDownloadBean oldBean) {
		SpotDownloadBean bean;
		bean = oldBean;
		if (!TextUtils.isEmpty(bean.localfileUrl)) {
			File file2 = new File(bean.localfileUrl);
			if (!file2.exists() && bean.downLoadStatus.endsWith("complete")) {
				bean.downLoadStatus = "noexist";
				bean = (SpotDownloadBean) mapper.saveOrUpdate(bean);
				}
			}
			return bean;
	}

	/**
	 * returnPath receives the unpack folder, the file path, or null after a failed download.
	 */
	public interface DownFinishlistener{
		/**
		 * 返回下载完成后的文件保存路径
		 * @param url  文件路径
		 * */
		public String returnPath(String url);
		
		public void setView(View view);
		
	}

    /**
     * Base adapter whose only state is the cancelled flag; both cancel overloads just set it, and
     * the overrides in downloadProgress add the row handling.
     */
    public class DownloadCallback<ResultType> implements Callback<ResultType>, Callback.Cancelable, Callback.ProgressCallback {

        protected SpotDownloadBean bean;
        private boolean cancelled = false;

        public DownloadCallback(SpotDownloadBean bean){
            this.bean = bean;
        }

        public void setBean(SpotDownloadBean bean) {
            this.bean = bean;
        }

        public SpotDownloadBean getBean(){
            return bean;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long count, long current) {

        }

        @Override
        public void callback(ResultType result) {

        }

        @Override
        public void error(Throwable error, boolean isOnCallback) {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel(boolean b) {
            cancelled = true;
        }

        @Override
        public String getSavePath(){
            return null;
        }
    }


	/**
	 * When set, both success and failure of a transfer refresh it.
	 */
	private SpotDownloadedListFragment  spotDownloadedListFragment;

	public void setSpotDownloadedListFragment(SpotDownloadedListFragment spotDownloadedListFragment) {
		this.spotDownloadedListFragment = spotDownloadedListFragment;
	}

	public static final int LOG_PAGE = 13020;

	/**
	 * A JSONException from put is swallowed, so the action is still logged, with an empty object
	 * in that case.
	 */
	public static void addLogWithKeyword(String keyword,int WidgetClickFor) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("keyword", keyword);
		} catch (JSONException e) {
			// Do nothing
		}
		LogManager.actionLog(LOG_PAGE,
				WidgetClickFor, jo);
	}



	public static HashMap<String, DownFinishlistener> getDownloadCallbackMap(){
		return downloadCallbackMap;
	}




	/**
	 * The positive button carries the fixed cancel label and runs listener_cancel, while
	 * rightBtnStr labels the negative button running listener_continue; each dismisses first and
	 * passes a null View.
	 */
	public void showDownLoadAlertDialog(String message,String rightBtnStr,View.OnClickListener listener_continue,View.OnClickListener listener_cancel){
		final AlertDialog dlg = new AlertDialogBuilder(CC.getTopActivity()).create();
		dlg.setMessage(message);
		dlg.setTitle("提示");
		dlg.setButton(AlertDialog.BUTTON_POSITIVE, "取消",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dlg.dismiss();

				if (listener_cancel != null) {
					listener_cancel.onClick(null);
				}
			}
		});
		dlg.setButton(AlertDialog.BUTTON_NEGATIVE, rightBtnStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dlg.dismiss();
				if (listener_continue != null) {
					listener_continue.onClick(null);
				}
			}
		});

		dlg.show();
	}



}
