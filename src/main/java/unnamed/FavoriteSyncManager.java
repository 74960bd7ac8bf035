/*
 * Synchronizes one user's saved points and routes with a server in two phases: pending local
 * change actions are uploaded in size-bounded chunks, then, if the final upload reply asks for it,
 * pages of server changes are downloaded and applied to the local stores. sync() resets the
 * per-run counters, snapshots the local favorites for duplicate detection, makes sure a batch id
 * is stored, and chains uploadChunk calls through a shared index wrapper. The last chunk's reply
 * chooses between startSync, which chains downloadPage calls, and storing the returned timestamp
 * directly. The sync timestamp and batch id live in the "sync_time_file" preferences under
 * per-user keys, and the batch id is cleared when a run succeeds. The wrapper returned by sync
 * always holds the cancelable of the request currently in flight.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.Callback.Cancelable;
import com.autonavi.common.impl.DebugLog;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.JsonHelper;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.db.SaveSyncActionDao;
import com.autonavi.minimap.basemap.favorites.CommonRequestManager;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.basemap.save.util.SaveSharePreferenceUtil;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.plugin.PluginManager;
import com.autonavi.server.request.SaveSyncCallback;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步器
 */
public final class FavoriteSyncManager implements Syncer{
	
	/**
	 * One manager per user key. Each manager's favorites snapshot, groups and counters are shared
	 * by every sync run started on it.
	 */
	private static Hashtable<String, FavoriteSyncManager> instances = new Hashtable<String, FavoriteSyncManager>();
	
	public String userKey;
	
	private FavoriteSyncManager(String key){
		userKey = key;
	}
	
	/**
	 * The lookup and insert happen under the table's lock, so concurrent calls with the same key
	 * get the same object.
	 */
	public static FavoriteSyncManager getInstance(String key){
		synchronized (instances) {
			FavoriteSyncManager ret = instances.get(key);
			if(ret == null){
				ret = new FavoriteSyncManager(key);
				instances.put(key, ret);
			}
			return ret;
		}
	}
	
	/**
	 * Filled from SavePointManager at the start of sync, before anything is downloaded, so
	 * findDuplicate compares downloaded points against the pre-download local data.
	 */
	private List<FavoriteRecord> localFavorites = new ArrayList<FavoriteRecord>();
	/**
	 * Name clashes found while applying downloads; sync hands this list to its caller through
	 * FavoriteSyncResult.groups.
	 */
	private List<ItemGroup> groups = new ArrayList<ItemGroup>();
	/**
	 * 删除数目
	 */
	private int deleteCount;
	
	/**
	 * 下载总数
	 */
	private int downloadTotal;
	
	/**
	 * 根据上传动作构建JSON对象用于上传
	 */
	private JSONObject buildUploadJson(SaveSyncAction act){
		// Only action types 1 and 2 load a payload. For any other type, or when the record is
		// missing or has no POI, j stays null and the else branch below writes "data" through
		// putJsonStr with a "" default, so the envelope still carries id and ac.
		if(act != null){
			String id = act.id;
			JSONObject j = null;
			if(act.actionType == 1 || act.actionType == 2){
				if(act.dataType == 0){
					PluginManager.getApplication();
					SavePointManager sm = SavePointManager.getInstance();
					FavoriteRecord fr = sm.loadById(id);
					if(fr != null && fr.getPoi() != null){
						fr.userKey = userKey;
						j = buildPointJson(fr);
					}
				}else if(act.dataType == 1){
					PluginManager.getApplication();
					RouteRecord rr = RouteManager.getInstance().loadById(id);
					if(rr != null){
						// Route types: 0 adds bus line fields, 1 adds navigation path fields, 2 is
						// built entirely by RouteJsonHelper.buildBusPathJson, and 3 carries only
						// the base info. Any other type leaves j null. Cases 0 and 1 check the
						// data's class first, so mismatched data still uploads the base info.
						switch(rr.routeType){
						case 0: {
							j = new JSONObject();
							RouteJsonHelper.putBaseInfo(j, rr);
							Object routeData = rr.getData();
							if(routeData != null && Bus.class.isInstance(routeData)){
								Bus bus = (Bus) routeData;
								JsonHelper.putJsonStr(j, "key_name", bus.key_name);
								JsonHelper.putJsonStr(j, "startName", bus.startName);
								JsonHelper.putJsonStr(j, "endName", bus.endName);
								JsonHelper.putJsonStr(j, "areacode", bus.areacode);
								JsonHelper.putJsonStr(j, "start_time", bus.startTime);
								JsonHelper.putJsonStr(j, "end_time", bus.endTime);
								JsonHelper.putJsonStr(j, "busline_id", bus.id);
								JsonHelper.putJsonStr(j, "basePrice", bus.basic_price);
								JsonHelper.putJsonStr(j, "name", bus.name);
							}
							break;
						}
						case 1: {
							j = new JSONObject();
							RouteJsonHelper.putBaseInfo(j, rr);
							Object routeData = rr.getData();
							if(routeData != null && NavigationPath.class.isInstance(routeData)){
								NavigationPath path = (NavigationPath) rr.getData();
								JsonHelper.putJsonStr(j, "strategy", path.mPathStrategy);
								JsonHelper.putJsonStr(j, "mPathlength", path.mPathlength);
								JsonHelper.putJsonStr(j, "mCostTime", path.mCostTime);
							}
							break;
						}
						case 2:
							j = RouteJsonHelper.buildBusPathJson(rr);
							break;
						case 3:
							j = new JSONObject();
							RouteJsonHelper.putBaseInfo(j, rr);
							break;
						default:
							break;
						}
					}
				}
			}
			// Envelope sent per action: "id" is the local id mapped through toServerId, "data" is
			// the payload, and "ac" is the action type.
			JSONObject data = new JSONObject();
			SyncKeyUtil su = SyncKeyUtil.getInstance();
			JsonHelper.putJsonStr(data, "id", su.toServerId(id), "");
			try {
				if(j != null){
					data.put("data", j);
				}else{
					JsonHelper.putJsonStr(data, "data", null, "");
				}
			} catch (JSONException e) {
			}
			JsonHelper.putJsonStr(data, "ac", act.actionType);
			return data;
		}
		return null;
	}
	
	/**
	 * 获取上传点信息JSON对象
	 */
	private JSONObject buildPointJson(FavoriteRecord fr){
		// Builds the POI converter's JSON, then adds item_id, type 0, and create_time as seconds
		// with a fraction. Example: a timestamp of 2500 ms becomes "2.5", which buildRecord reads
		// back as 2500 ms.
		POI poi = fr.getPoi();
		if(poi != null){
			IFavoriteFactory favoriteService = CC.getService(IFavoriteFactory.class);
			// Without the favorite service there is no converter, so null is returned and the
			// upload envelope is sent with an empty data field.
			if (favoriteService == null) {
				return null;
			}
			JSONObject json = favoriteService.getPoiConverter().toJson(poi);
			SyncKeyUtil su = SyncKeyUtil.getInstance();
			JsonHelper.putJsonStr(json, "item_id", su.getItemId(poi));
			JsonHelper.putJsonStr(json, "type", 0);
			JsonHelper.putJsonStr(json, "create_time", String.valueOf(fr.getTimestamp()/1000.0));
			return json;
		}
		return null;
	}
	
	/**
	 * 获取最后一次同步时间戳
	 */
	public String getSyncTime(){
		// A stored value containing '-' is read as a yyyy-MM-dd HH:mm:ss date in the default time
		// zone and converted to epoch seconds. A value that fails to parse becomes "0", and a
		// missing or empty value also yields "0".
		SharedPreferences sp = PluginManager.getApplication().getSharedPreferences("sync_time_file",
				Context.MODE_PRIVATE);
		SyncKeyUtil su = SyncKeyUtil.getInstance();
		String syncTime = sp.getString(su.getSyncTimeKey(userKey), null);
		if(!TextUtils.isEmpty(syncTime)){
			if(syncTime.contains("-")){
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				try {
					Date date = formatter.parse(syncTime);
					syncTime = String.valueOf(date.getTime() / 1000);
				} catch (ParseException e) {
					syncTime = "0";
				}
			}
		}
		return TextUtils.isEmpty(syncTime) ? "0" : syncTime;
	}
	
	/**
	 * 获取Batchid
	 */
	private String loadBatchId(){
		// Returns null when no batch id is stored for this user; sync then creates one.
		SharedPreferences sp = PluginManager.getApplication().getSharedPreferences("sync_time_file",
				Context.MODE_PRIVATE);
		SyncKeyUtil su = SyncKeyUtil.getInstance();
		String batchId = sp.getString(su.getBatchIdKey(userKey), null);
		return batchId;
	}
	
	public static void clearBatchId(FavoriteSyncManager sm){
		// Storing null makes the next sync generate a fresh UUID batch id.
		sm.saveBatchId(null);
	}
	
	/**
	 * 存储BatchId
	 */
	private void saveBatchId(String batchId){
		Editor ed = PluginManager.getApplication().getSharedPreferences("sync_time_file",
				Context.MODE_PRIVATE).edit();
		SyncKeyUtil su = SyncKeyUtil.getInstance();
		// commit() writes synchronously, so the id is persisted before any upload request goes
		// out.
		ed.putString(su.getBatchIdKey(userKey), batchId).commit();
	}
	
	/**
	 * 同步结果
	 *
	 */
	public final class SyncResult {
		/**
		 * Totals accumulated across all downloaded pages; success is set only after the last page
		 * or on the first failure.
		 */
		public boolean success;
		public int poiTotal;
		public int routeTotal;
	}
	
	/**
	 * 上传结果
	 *
	 */
	public class UploadResult {
		/**
		 * Counts from one upload chunk; completed is false when the server's code is not 1.
		 */
		public boolean completed;
		public int uploadedPointCount;
		public int uploadedRouteCount;
	}
	
	/**
	 * 上传结果
	 *
	 */
	public final class SyncOutcome {
		/**
		 * Upload totals summed over all chunks, plus the final chunk's decision on whether to
		 * download and which timestamp to keep.
		 */
		public boolean success;
		public boolean needDown;
		public String timestamp;
		public int pointTotal;
		public int routeTotal;
	}
	
	/**
	 * 用户沟通上传动作和下载动作的结果
	 *
	 */
	public final class NeedDownResult extends UploadResult{
		/**
		 * Returned only when the reply has a non-empty need_down; timestamp is filled only when
		 * need_down is not "1".
		 */
		public boolean needDown;
		public String timestamp;
	}
	
	/**
	 * 下载一页结果
	 *
	 */
	public final class DownloadPage {
		/**
		 * Filled inside downloadPage's prepare step. The poi and route counts include deletions
		 * applied from the page.
		 */
		public boolean done;
		public String timestamp;
		public int poiCount;
		public int routeCount;
		public boolean success;
	}
	
	@Override
	public Wrapper<Cancelable> sync(final Callback<FavoriteSyncResult> callback) {
		// Counters and groups are reset per run because they live on the shared per-user instance.
		deleteCount = 0;
		downloadTotal = 0;
		localFavorites.clear();
		groups.clear();
		CC.getApplication();
		SavePointManager sm = SavePointManager.getInstance();
		localFavorites = sm.queryWithDetail(userKey);
		final FavoriteSyncResult fsr = new FavoriteSyncResult();
		final Wrapper<Callback.Cancelable> wrapper = new Wrapper<Callback.Cancelable>(null);
		// 下载回调
		final Callback<SyncResult> downloadCallback = new Callback<SyncResult>() {

			@Override
			public void error(Throwable paramThrowable, boolean paramBoolean) {
				if(callback != null){
					callback.error(paramThrowable, paramBoolean);
				}
			}

			@Override
			public void callback(SyncResult result) {
				// On success the batch id is cleared before the caller is notified, and the syncer
				// time is saved after the callback returns.
				if(result != null && result.success){
					fsr.success = true;
					fsr.downloadPointTotal = result.poiTotal;
					fsr.downloadRouteTotal = result.routeTotal;
					fsr.groups = getGroups(FavoriteSyncManager.this);
					// 同步完成
					clearBatchId(FavoriteSyncManager.this);
					Logs.d("SaveSync", "download total point: " + result.poiTotal + ", download total route: "
					+ result.routeTotal + ", download delete count: " + getDeleteCount(FavoriteSyncManager.this) +
					", down load total (contains delete): " + getDownloadTotal(FavoriteSyncManager.this));
					if(callback != null){
						callback.callback(fsr);
					}
					SaveSharePreferenceUtil.saveSyncerTime();
				}else{
					if(callback != null){
						fsr.success = false;
						callback.callback(fsr);
					}
				}
			}
			
		};
		// 上传回调
		final Callback<SyncOutcome> uploadCallback = new Callback<SyncOutcome>() {

			@Override
			public void error(Throwable paramThrowable, boolean paramBoolean) {
				if(callback != null){
					callback.error(paramThrowable, paramBoolean);
				}
			}

			@Override
			public void callback(SyncOutcome result) {
				// Any upload failure reports fsr with success false and never starts a download.
				if(result == null || !result.success){
					if(callback != null){
						fsr.success = false;
						callback.callback(fsr);
					}
					return;
				}
				if(result != null){
					fsr.poiTotal = result.pointTotal;
					fsr.routeTotal = result.routeTotal;
				}
				if(result != null){
					Logs.d("SaveSync", "upload total point: " + result.pointTotal + ", upload total route: "
							+ result.routeTotal);
				}
				// The same wrapper is passed on, so a cancel through the object returned by sync
				// reaches the download request that is currently active.
				if(result == null || result.needDown){
					// 启动下载
					startSync(FavoriteSyncManager.this, downloadCallback, wrapper);
				}else{
					// 如果是不需要下载，则需要存储值拿过来的时间戳
					String timestamp = result.timestamp;
					// With no download needed, the server's ts becomes the stored sync time
					// directly.
					saveSyncTime(FavoriteSyncManager.this, timestamp);
					Logs.d("SaveSync", "ts: " + timestamp);
					clearBatchId(FavoriteSyncManager.this);
					if(callback != null){
						fsr.success = true;
						callback.callback(fsr);
					}
					SaveSharePreferenceUtil.saveSyncerTime();
				}
			}
		};
		// A stored batch id survives a failed run, so a retry reuses it. The same id goes with
		// every upload chunk and download page of the run.
		String batchId = loadBatchId();
		if(TextUtils.isEmpty(batchId)){
			// 如果没有BatchId，则生成一个BatchId并存储
			batchId = UUID.randomUUID().toString();
			saveBatchId(batchId);
		}
		final String innerId = batchId;
		final SyncOutcome outcome = new SyncOutcome();
		PluginManager.getApplication();
		SyncActionManager actm = SyncActionManager.getInstance();
		// All pending actions for this user are read once; each chunk consumes a slice of this
		// list starting at index.value.
		final List<SaveSyncAction> actions = actm.dao.queryBuilder()
				.where(SaveSyncActionDao.Properties.UserKey.eq(userKey)).list();
		// Shared cursor. uploadChunk advances it past every action it consumes, and the chunk
		// callback compares it with actions.size() to decide whether another chunk is needed.
		final Wrapper<Integer> index = new Wrapper<Integer>(0);
		// The first chunk is sent even when there are no actions: it carries an empty array with
		// done "1", so the server's reply still decides whether to download.
		wrapper.value = uploadChunkOf(FavoriteSyncManager.this, actions, index, innerId, new Callback<UploadResult>(){
			
			@Override
			public void callback(UploadResult result) {
				if(result != null && result.completed){
					outcome.pointTotal += result.uploadedPointCount;
					outcome.routeTotal += result.uploadedRouteCount;
					// Passing this re-enters the same callback for the next chunk, so the totals
					// keep accumulating in outcome.
					if(actions.size() != index.value){
						wrapper.value = uploadChunkOf(FavoriteSyncManager.this, actions,
								index, innerId, this);
					}else{
						if(uploadCallback != null){
							outcome.success = true;
							// Only the final chunk's reply decides whether to download and which
							// timestamp to keep. A final reply without need_down downloads.
							outcome.needDown = !(result instanceof NeedDownResult) || ((NeedDownResult) result).needDown;
							outcome.timestamp = result instanceof NeedDownResult ? ((NeedDownResult) result).timestamp : null;
							uploadCallback.callback(outcome);
						}
					}
				}else{
					// A rejected chunk stops the chain; the actions of later chunks stay stored
					// for the next sync.
					if(uploadCallback != null){
						outcome.success = false;
						uploadCallback.callback(outcome);
					}
				}
			}

			@Override
			public void error(Throwable paramThrowable, boolean paramBoolean) {
				if(uploadCallback != null){
					uploadCallback.error(paramThrowable, paramBoolean);
				}
			}
			
		});
		return wrapper;
	}
	
	public static Cancelable uploadChunkOf(final FavoriteSyncManager sm,
			final List<SaveSyncAction> actions, final Wrapper<Integer> index,
			final String batchId, final Callback<UploadResult> callback) {
		return sm.uploadChunk(actions, index, batchId, callback);
	}
	
	/**
	 * 上传本地存储数据
	 */
	private Callback.Cancelable uploadChunk(final List<SaveSyncAction> actions,
			final Wrapper<Integer> index, final String batchId, final Callback<UploadResult> callback){
		// start marks the first action of this chunk, so only this chunk's slice is deleted once
		// the server accepts it.
		final int start = index.value;
		JSONArray jn = new JSONArray();
		boolean outofMemory = false;
		int size = 0;
		int count = 0;
		
		final UploadResult outcome = new UploadResult();
		
		// Size is checked before an item is added, so a chunk can pass 30 KB by one item. Example:
		// at 30000 bytes a 2000-byte item is still added, giving 32000, and then the loop stops.
		while(index.value < actions.size() && size <= 30 * 1024 && !outofMemory){
			SaveSyncAction act = actions.get(index.value);
			if(act != null){
				JSONObject json = buildUploadJson(act);
				if(json != null){
					// Only actions that produced JSON are counted and sent, but index.value
					// advances past every action, skipped ones included.
					if(act.dataType == 0)
						outcome.uploadedPointCount ++;
					else if(act.dataType == 1)
						outcome.uploadedRouteCount ++;
					
					try {
						size += ByteUtil.getBytes(json.toString(),
								"UTF-8").length;
					} catch (OutOfMemoryError e) {
						// An OutOfMemoryError while measuring ends the loop after the current
						// item, which is still added to the chunk.
						outofMemory = true;
						DebugLog.error("count sync datas oom..");
					}
					count ++;
					jn.put(json);
				}
			}
			index.value ++;
		}
		// done is "1" only when the whole list has been consumed. Only that last chunk sends the
		// stored sync time; earlier chunks send null.
		final String done = (index.value >= actions.size() ? "1" : "0");
		final String ts = done.equals("1") ? getSyncTime() : null;
		Logs.d("SaveSync", "upload done:" + done + ", ts: " + ts + ", batchId: " + batchId + ", count: " + count);
		CommonRequestManager crm = new CommonRequestManager(PluginManager.getApplication());
		return crm.doSaveSyncUpload(jn.toString(), batchId, ts, done, count, new SaveSyncCallback<JSONObject>(){

			@Override
			public void callback(JSONObject json) {
				// A code of 1 means the chunk was accepted; any other code or a null reply reports
				// completed false.
				if(json != null && json.optInt("code") == 1){
					// 上传成功，删除已经被改过的Action
					List<SaveSyncAction> acts = actions.subList(start, index.value);
					if(acts != null && acts.size() > 0){
						PluginManager.getApplication();
						SyncActionManager actm = SyncActionManager.getInstance();
						if(acts != null){
							actm.dao.deleteInTx(acts);
						}
					}
					// 是否需要下载
					String needDown = json.optString("need_down");
					// Without need_down, a plain UploadResult is returned, which sync treats as a
					// request to download.
					if(!TextUtils.isEmpty(needDown)){
						NeedDownResult result = new NeedDownResult();
						result.uploadedPointCount = outcome.uploadedPointCount;
						result.uploadedRouteCount = outcome.uploadedRouteCount;
						result.needDown = needDown.equals("1");
						Logs.d("SaveSync", "need_down: " + result.needDown);
						if(!result.needDown){
							// 服务器不需要下载数据，则不需要走下载流程
							if(json.has("ts")){
								// 在不需要下载的情况下有时间戳
								result.timestamp = json.optString("ts");
								Logs.d("SaveSync", "need_down: false, ts: " + result.timestamp);
							}else{
								throw new RuntimeException("Server do not give a timeStamp, when upload completed "
										+ "and do not need download..");
							}
						}
						if(callback != null){
							result.completed = true;
							callback.callback(result);
						}
					}else{
						if(callback != null){
							outcome.completed = true;
							callback.callback(outcome);
						}
					}
				}else{
					if(callback != null){
						outcome.completed = false;
						callback.callback(outcome);
					}
				}
			}

			@Override
			public void error(Throwable paramThrowable, boolean paramBoolean) {
				if(callback != null){
					callback.error(paramThrowable, paramBoolean);
				}
			}
			
		});
	}
	
	/**
	 * 开始下载
	 */
	public static void startSync(final FavoriteSyncManager instance,
			final Callback<SyncResult> callback, final Wrapper<Callback.Cancelable> wrapper) {
		// result collects totals across all pages. The batch id is read once and reused for every
		// page request.
		final SyncResult result = instance.new SyncResult();
		final String batchId = instance.loadBatchId();
		final Callback<DownloadPage> cb = new Callback<DownloadPage>(){

			@Override
			public void callback(DownloadPage page) {
				if(page == null || !page.success){
					result.success = false;
					if(callback != null){
						callback.callback(result);
					}
					return;
				}
				result.poiTotal += page.poiCount;
				result.routeTotal += page.routeCount;
				// Each page's ts is stored before the next request. A download interrupted midway
				// therefore resumes from the last completed page on the next sync, and the next
				// page is requested with that same ts.
				saveSyncTime(instance, page.timestamp);
				if(!page.done){
					// 继续下载
					wrapper.value = downloadPageOf(instance, batchId, page.timestamp, this);
				}else{
					// 已经完成
					result.success = true;
					if(callback != null){
						callback.callback(result);
					}
				}
			}

			@Override
			public void error(Throwable paramThrowable, boolean paramBoolean) {
				if(callback != null){
					callback.error(paramThrowable, paramBoolean);
				}
			}
			
		};
		// The first page starts from the stored sync time, which is "0" when none is stored.
		final String ts = instance.getSyncTime();
		wrapper.value = downloadPageOf(instance, batchId, ts, cb);
	}
	
	/**
	 * 下载一页
	 */
	public static Callback.Cancelable downloadPageOf(final FavoriteSyncManager sm,
			final String batchId, final String timestamp, final Callback<DownloadPage> callback) {
		return sm.downloadPage(batchId, timestamp, callback);
	}
	
	/**
	 * 下载一页
	 */
	private Callback.Cancelable downloadPage(String batchId, final String timestamp,
			final Callback<DownloadPage> callback){
		// All parsing and local writes happen in prepare, before callback runs; callback only
		// hands over the filled page.
		final DownloadPage page = new DownloadPage();
		CommonRequestManager crm = new CommonRequestManager(PluginManager.getApplication());
		return crm.doSaveDownload(batchId, timestamp, new SaveSyncCallback<JSONObject>(){

			@Override
			public JSONObject prepare(JSONObject json) {
				super.prepare(json);
				Logs.e("Favorites", "download once:" + json.toString());
				int count = json.optInt("count", 0);
				JSONArray list = null;
				if(json.has("data")){
					try {
						list = json.getJSONArray("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 服务器返回的具体数组长度必须和count一致
				if((list == null ? 0 : list.length()) != count){
					throw new RuntimeException("Count do not equal data size when do save download");
				}
				String ts = json.optString("ts");
				if(TextUtils.isEmpty(ts)){
					throw new RuntimeException("Server do not give me a timeStamp when download..");
				}
				page.timestamp = ts;
				if(!json.has("done")){
					throw new RuntimeException("Server do not give me a done flag..");
				}
				String done = json.optString("done");
				page.done = "1".equals(done);
				Logs.d("SaveSync", "download done: " + page.done + ", ts: " + page.timestamp + ", data count: " + count);
				// Adds the server's count, which includes delete items, so downloadTotal can
				// exceed the number of records saved.
				addDownloadTotal(FavoriteSyncManager.this, count);
				page.success = true;
				if(list != null && list.length() > 0){
					applyDownloadedItems(FavoriteSyncManager.this, list, page);
				}
				return json;
			}

			@Override
			public void callback(JSONObject paramT) {
				if(callback != null){
					callback.callback(page);
				}
			}

			@Override
			public void error(Throwable paramThrowable, boolean paramBoolean) {
				if(callback != null){
					callback.error(paramThrowable, paramBoolean);
				}
			}
			
		});
	}
	
	/**
	 * 应用下载的Items
	 */
	public static void applyDownloadedItems(FavoriteSyncManager sm, JSONArray array, DownloadPage page){
		// Inserts and updates are collected and saved in one batch at the end, while deletions are
		// applied immediately. A JSONException drops only the item being read.
		if(array != null){
			int length = array.length();
			List<FavoriteRecord> points = new ArrayList<FavoriteRecord>();
			List<RouteRecord> routes = new ArrayList<RouteRecord>();
			JSONObject item;
			List<FavoriteRecord> updatePois = new ArrayList<FavoriteRecord>();
			for(int i=0;i<length;i++){
				try {
					item = array.getJSONObject(i);
					String id = JsonHelper.getJsonStr(item, "id");
					int op = JsonHelper.getJsonInt(item, "ac");
					// Deletion is counted in deleteCount even when no local record matches. The
					// mapped id is tried against saved points first, then routes, and the page
					// counts only the store that actually deleted it.
					if(op == 3){
						// 删除动作
						sm.deleteCount ++;
						// 删除动作直接做了简化处理
						// 即不论服务器的数据类型为何，在本地都先做一次判断
						SyncKeyUtil su = SyncKeyUtil.getInstance();
						id = su.toLocalId(id, sm.userKey);
						if(id != null && id.length() != 0){
							PluginManager.getApplication();
							if(SavePointManager.getInstance().exists(id)){
								PluginManager.getApplication();
								SavePointManager.getInstance().deleteById(id);
								page.poiCount ++;
							}else{
								PluginManager.getApplication();
								RouteManager rm = RouteManager.getInstance();
								boolean exists = !TextUtils.isEmpty(id) &&
										rm.dao.load(id) != null;
								if(exists){
									PluginManager.getApplication();
									RouteManager.getInstance().deleteById(id);
									page.routeCount ++;
								}
							}
						}
					}else if(op == 1 || op == 2){
						JSONObject data = item.getJSONObject("data");
						// buildRecord has already added this record to the page's poi or route
						// count.
						Object fr = buildRecord(sm, data, page);
						if(fr instanceof FavoriteRecord){
							FavoriteRecord fRecord = (FavoriteRecord)fr;
							FavoritePOI pPoi = fRecord.getPoi().as(FavoritePOI.class);
							// A topped point without a top time gets one derived from its
							// timestamp divided by 1000, formatted with up to six decimals, and is
							// queued for a POI update.
							if(SavePointUtil.isTopped(fRecord) &&
									!SavePointUtil.hasTopTime(fRecord)){
								DecimalFormat df = new DecimalFormat("#.######");
								pPoi.setTopTime(df.format(fRecord.getTimestamp()/1000));
								updatePois.add(fRecord);
							}
							FavoriteRecord duplicate = sm.findDuplicate(fRecord);
							Logs.e("Favorites", "download point:" + fRecord.poiJson + "---" + fRecord.commonName);
							// A point that clashes with a local one is not saved here; it only
							// goes into a group so the caller can resolve it.
							if(duplicate == null){
								points.add(fRecord);
							}else{
								Logs.e("Favorites", "local duplicate point:" + duplicate.poiJson + "---" + duplicate.commonName);
								// Groups are keyed by the downloaded record's commonName. The
								// first clash adds the local duplicate and then the downloaded
								// record, marking the downloaded one with tag = true. Later
								// clashes add only the downloaded record.
								ItemGroup g = sm.findOrCreateGroup(fRecord.commonName);
								int size = g.items.size();
								if(size <= 0){
									g.items.add(duplicate);
									fRecord.tag = true;
									g.items.add(fRecord);
								}else{
									g.items.add(fRecord);
								}
							}
						}else if(fr instanceof RouteRecord){
							RouteRecord rRecord = (RouteRecord)fr;
							routes.add(rRecord);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(points.size() > 0){
				PluginManager.getApplication();
				SavePointManager.getInstance().savePoints(points);
			}
			if(routes.size() > 0){
				PluginManager.getApplication();
				RouteManager.getInstance().saveRoutes(routes);
			}
			if(updatePois.size() > 0){
				// The POI updates go through the current user id from SyncKeyUtil, not through
				// this manager's userKey.
				PoiSyncManager pm = PoiSyncManager.getInstance(SyncKeyUtil
						.getInstance().getCurrentUserId());
				for(FavoriteRecord f : updatePois){
					pm.updatePoi(f.getPoi());
				}
			}
		}
	}
	
	/**
	 * 根据下载数据生成相应FavoriteRecord或RouteRecord对象
	 */
	private static Object buildRecord(FavoriteSyncManager sm, JSONObject data, DownloadPage page){
		if(data != null){
			// A create_time made only of digits is taken as milliseconds; anything else is read as
			// decimal seconds and multiplied by 1000. Examples: "2.5" gives 2500 and "2500" gives
			// 2500. A missing value gives 0.
			long ts = 0;
			if(TextUtils.isDigitsOnly(data.optString("create_time", ""))){
				ts = data.optLong("create_time", 0);
			}else{
				ts = (long)(data.optDouble("create_time", 0) * 1000);
			}
			int type = JsonHelper.getJsonInt(data, "type");
			// A point needs a non-empty item_id and a successful conversion, and its local id
			// comes from createPointId. An invalid point falls through the type == 1 check and
			// returns null.
			if(type == 0){
				// 点数据
				boolean valid;
				if(data == null){
					DebugLog.debug("Give up sync poi, because data is null");
					valid = false;
				}else if(JsonHelper.getJsonInt(data, "type") != 0){
					DebugLog.debug("Give up sync poi, because data is not poi");
					valid = false;
				}else if(TextUtils.isEmpty(JsonHelper.getJsonStr(data, "item_id"))){
					DebugLog.debug("Give up sync poi, because itemid is null");
					valid = false;
				}else{
					valid = true;
				}
				if(valid){
					IFavoriteFactory favoriteService = CC.getService(IFavoriteFactory.class);
					if(favoriteService != null){
						POI poi = favoriteService.getPoiConverter().fromJson(data);
						if(poi != null){
							FavoriteRecord fr = new FavoriteRecord();
							fr.setPoi(poi);
							fr.userKey = sm.userKey;
							fr.timestamp = ts;
							fr.id = SyncKeyUtil.getInstance().createPointId(poi, sm.userKey);
							page.poiCount ++;
							return fr;
						}
					}
					return null;
				}
			}
			// A route needs a non-empty id and a route_type, and bus lines (type 0) also need a
			// key_name.
			if(type == 1){
				// 路线数据
				boolean valid;
				if(data == null){
					DebugLog.debug("Give up sync route, because data is null");
					valid = false;
				}else if(JsonHelper.getJsonInt(data, "type") != 1){
					DebugLog.debug("Give up sync route, because data is not route");
					valid = false;
				}else if(TextUtils.isEmpty(JsonHelper.getJsonStr(data, "id"))){
					DebugLog.debug("Give up sync route, because itemid is null");
					valid = false;
				}else if(!data.has("route_type")){
					DebugLog.debug("Give up sync route, because route_type is lost");
					valid = false;
				}else if(JsonHelper.getJsonInt(data, "route_type") == 0
						&& TextUtils.isEmpty(JsonHelper.getJsonStr(data, "key_name"))){
					DebugLog.debug("Give up sync route, because busline's keyName is null");
					valid = false;
				}else{
					valid = true;
				}
				if(valid){
					String key = sm.userKey;
					RouteRecord rr = new RouteRecord();
					rr.routeType = JsonHelper.getJsonInt(data, "route_type");
					// Types 0, 1 and 3 parse the base info and then attach new data of the
					// matching kind; type 2 is parsed by parseBusPath. Unknown types drop the
					// record.
					switch(rr.routeType){
					case 0: {
						RouteJsonHelper.parseBaseInfo(data, rr, key);
						Bus bus = new Bus();
						bus.name = JsonHelper.getJsonStr(data, "name");
						bus.key_name = JsonHelper.getJsonStr(data, "key_name");
						bus.startName = JsonHelper.getJsonStr(data, "startName");
						bus.endName = JsonHelper.getJsonStr(data, "endName");
						bus.areacode = JsonHelper.getJsonStr(data, "areacode");
						bus.startTime = JsonHelper.getJsonInt(data, "startTime");
						bus.endTime = JsonHelper.getJsonInt(data, "endTime");
						bus.id = JsonHelper.getJsonStr(data, "busline_id");
						bus.basic_price = JsonHelper.getJsonStr(data, "basePrice");
						rr.setData(bus);
						break;
					}
					case 1: {
						RouteJsonHelper.parseBaseInfo(data, rr, key);
						NavigationPath path = new NavigationPath();
						path.mPathStrategy = JsonHelper.getJsonInt(data, "strategy");
						rr.setData(path);
						break;
					}
					case 2:
						RouteJsonHelper.parseBusPath(data, rr, key);
						break;
					case 3:
						RouteJsonHelper.parseBaseInfo(data, rr, key);
						rr.setData(new OnFootNaviPath());
						break;
					default:
						rr = null;
						break;
					}
					// An id set during parsing is kept; otherwise one is generated from the route
					// and user key.
					if(rr != null && TextUtils.isEmpty(rr.id)){
						rr.id = SyncKeyUtil.getInstance().createRouteId(rr, key);
					}
					// A route is returned only if parsing left data attached to it.
					if(rr != null && rr.getData() != null){
						rr.userKey = sm.userKey;
						rr.createTime = ts;
						page.routeCount ++;
						return rr;
					}
					if(rr != null && TextUtils.isEmpty(rr.id)){
						SyncKeyUtil su = SyncKeyUtil.getInstance();
						rr.id = su.toLocalId(JsonHelper.getJsonStr(data, "id"), sm.userKey);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 查找是否有重复的条目
	 */
	private FavoriteRecord findDuplicate(FavoriteRecord fr){
		// Scans the snapshot linearly and returns the first local record with the same common name
		// whose record id and POI id both differ from the downloaded one. Returns null when the
		// snapshot is empty or the POI has no common name.
		FavoriteRecord ret = null;
		if(localFavorites != null && localFavorites.size() > 0){
			POI poi = fr.getPoi();
			if(poi != null){
				FavoritePOI p1 = poi.as(FavoritePOI.class);
				String commonName = p1.getCommonName();
				if(!TextUtils.isEmpty(commonName)){
					// 根据名称判断重复
					FavoritePOI p2 = null;
					for(FavoriteRecord f : localFavorites){
						if(f != null){
							POI pp = f.getPoi();
							if(pp != null){
								// The downloaded POI's common name is compared with the local
								// record's commonName field, not with its POI's name.
								if(p1.getCommonName().equals(f.commonName)){
									p2 = f.getPoi().as(FavoritePOI.class);
									if(!TextUtils.equals(f.id,
											fr.id)
											&& !TextUtils.equals(p1
													.getId(), p2.getId())){
										ret = f;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}
	
	private ItemGroup findOrCreateGroup(String name){
		// Looks up a group by exact name and creates and registers one if absent. An empty or null
		// name returns null.
		if(!TextUtils.isEmpty(name)){
			ItemGroup ret = null;
			for(ItemGroup g : groups){
				if(g != null){
					if(name.equals(g.name)){
						ret = g;
						break;
					}
				}
			}
			if(ret == null){
				ret = new ItemGroup();
				ret.name = name;
				ret.items = new ArrayList<FavoriteRecord>();
				groups.add(ret);
			}
			return ret;
		}
		return null;
	}
	
	public static List getGroups(FavoriteSyncManager sm){
		// Returns the live list, so the caller sees the same groups this manager keeps filling.
		return sm.groups;
	}
	
	public static int getDeleteCount(FavoriteSyncManager sm){
		return sm.deleteCount;
	}
	
	public static int getDownloadTotal(FavoriteSyncManager sm){
		return sm.downloadTotal;
	}
	
	public static int addDownloadTotal(FavoriteSyncManager sm, int step){
		// Returns the new running total after adding step.
		return sm.downloadTotal += step;
	}
	
	/**
	 * 保存新的时间戳
	 */
	public static void saveSyncTime(FavoriteSyncManager sm, String timestamp){
		// Writes under the same per-user key that getSyncTime reads. The commit is synchronous, so
		// a following page request or sync sees the new value.
		Editor ed = PluginManager.getApplication().getSharedPreferences("sync_time_file",
				Context.MODE_PRIVATE).edit();
		SyncKeyUtil su = SyncKeyUtil.getInstance();
		ed.putString(su.getSyncTimeKey(sm.userKey), timestamp).commit();
	}
}
