/*
 * Draws a thin horizontal bar, coloured by traffic state along a subscribed route, and tells a
 * callback when it is ready. loadTrafficImage cancels the task still attached to the ImageView
 * through a WeakTaskDrawable placeholder, then queues a new RouteBitmapTask on a single-thread
 * executor. The task reuses the route cached in item.trafficResult or requests one through CC.get,
 * and parseTrafficResult decodes the reply on a short-lived HandlerThread. buildRouteBitmap then
 * stores the bar in item.mapCrop, and message 100 reaches onLoaded on the handler's thread. The
 * ImageView never receives the bar, so the callback must read item.mapCrop.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.DriveUtil;
import com.autonavi.common.utils.Base64;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.LocationCodeResult;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.SegLocationCodeStatus;
import com.autonavi.map.route.RouteCarResultData;
import com.autonavi.minimap.route.car.navi.navidata.TmcColor;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.minimap.route.car.traffic.TrafficSubscribeResult;
import com.autonavi.minimap.traffic.UrlWrapperTrafficRemind;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TmcBarItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrafficRouteImageLoader {
	//取消图片加载
	public boolean cancelled = false;
	
	//图片尺寸
	int pixelWidth = 280;
	/**
	 * Like pixelWidth, this is in dp until the constructor converts it; the finished bar is
	 * pixelWidth by pixelHeight pixels.
	 */
	int pixelHeight = 6;
	
	private int margin = 3;
	
	private FragmentActivity activity = null;
	
	/**
	 * 接口
	 */
	public static interface ImageLoadCallback{
		public void onLoaded();
	}
	
	/**
	 * 构造
	 */
	public TrafficRouteImageLoader(MapInteractiveFragment baseFragment){
		activity = baseFragment.getActivity();
		// Converts the dp defaults to pixels for the activity's display density.
		pixelWidth = ResUtil.dipToPixel(activity, pixelWidth);
		pixelHeight = ResUtil.dipToPixel(activity, pixelHeight);
		margin = ResUtil.dipToPixel(activity, margin);
	}
	
	//线程队列
	private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * One core thread, one maximum and an unbounded queue make tasks run one at a time in
	 * submission order. A task that isn't cancelled holds the only worker for about a second after
	 * it starts, so queued tasks begin at least that far apart.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1,1,0,TimeUnit.MILLISECONDS,workQueue);
	
	//加载图片
	public final void loadTrafficImage(TrafficSubscribeItem item, ImageView imageView, ImageLoadCallback callback){
		try{
			//cancel previous
			Drawable imageD = imageView.getDrawable();
			// The placeholder set by the previous call identifies the task still bound to this
			// view. Flagging it stops it before its request if it is still queued, and keeps its
			// late result from reaching onLoaded.
			if (imageD instanceof WeakTaskDrawable){
				WeakTaskDrawable weakDrawable = (WeakTaskDrawable)imageD;
				final RouteBitmapTask task = weakDrawable.taskRef.get();
				if (task != null){
					task.cancelled = true;
				}
			}
		}catch (Exception e){
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		
		//start new
		if(cancelled == false){
			RouteBitmapTask newTask = new RouteBitmapTask(item, callback);
			imageView.setImageDrawable(new WeakTaskDrawable(newTask));
			executor.execute(newTask);
		}
	}
	
	//弱引用
	final static class WeakTaskDrawable extends BitmapDrawable {
		/**
		 * A weak reference lets a finished task be collected while the view still shows the
		 * placeholder; get() then returns null and nothing is cancelled.
		 */
		final WeakReference<RouteBitmapTask> taskRef;
		public WeakTaskDrawable(RouteBitmapTask task) {
			// With a null bitmap the placeholder draws nothing and only carries the task
			// reference.
			super((Bitmap)null);
			taskRef = new WeakReference<RouteBitmapTask>(task);
		}
	}
	
	/**
	 * 路线绘制类
	 */
	public final class RouteBitmapTask extends Thread {
		private TrafficSubscribeItem item;
		private ImageLoadCallback listener;
		/**
		 * Set by loadTrafficImage when the view gets a new load. It is checked at the start of
		 * run, in searchCallback and before onLoaded.
		 */
		boolean cancelled = false;
		/**
		 * Sum of the widths of every block createColorBlock made for this task, never reset;
		 * buildRouteBitmap compares it with pixelWidth to size the padding block.
		 */
		private int drawnWidth = 0;
		
		public RouteBitmapTask(TrafficSubscribeItem item, ImageLoadCallback listener) {
			this.item = item;
			this.listener = listener;
		}
		
		/**
		 * 主线程
		 */
		private Handler handler = new Handler(){
			@Override
			public final void handleMessage(Message msg) {
				try{
					switch(msg.what)
					{
					// 100 means the task finished, with or without a bar. onLoaded is skipped if
					// the task or the loader was cancelled meanwhile.
					case 100:
						if(cancelled == false && TrafficRouteImageLoader.this.cancelled == false){
							if(listener != null){
								listener.onLoaded();
							}
						}
						break;
					default:
						break;
					}
				}catch (Exception e){
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
			}
		};
		
		/**
		 * 计算线路
		 */
		//搜索线路回调
		private Callback<String> searchCallback = new Callback<String>(){
			@Override
			public void callback(final String jsonString) {
				if(!TrafficRouteImageLoader.this.cancelled && !cancelled){
					// An empty reply goes through error(), so the item still gets a result and the
					// listener is still notified.
					if(TextUtils.isEmpty(jsonString)){
						error(new Exception(CC.getApplication().getString(R.string.not_find_result)), true);
					}else{
						// 子线程解析数据
						final HandlerThread sThread = new HandlerThread("CommonThread");
						sThread.start();
						Handler subThreadHandler = new Handler(sThread.getLooper());
						subThreadHandler.post(new Runnable() {
							
							@Override
							public void run() {
								try{
									parseTrafficResult(jsonString, item);
									applyRoute();
								}finally{
									sThread.quit();
								}
							}
						});
					}
				}
			}

			@Override
			public void error(Throwable ex, boolean isCallbackError) {
				// The empty result has no carRouteResult, so no bar is drawn and the next load of
				// this item requests the route again.
				TrafficSubscribeResult tempTrafficSubscribeResult = new TrafficSubscribeResult();
				item.trafficResult = tempTrafficSubscribeResult;
				
				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);
			}
		};
		
		/**
		 * 显示线路
		 */
		private void applyRoute(){
			// Without a route, item.mapCrop keeps its previous value, but message 100 is still
			// sent.
			if(item.trafficResult != null && item.trafficResult.carRouteResult != null){
				item.mapCrop = buildRouteBitmap(item.trafficResult.carRouteResult);
			}
			
			Message msg = new Message();
			msg.what = 100;
			handler.sendMessage(msg);
		}
		
		/**
		 * 运行状态
		 */
		@Override
		public final void run() {
			// If either flag is already set when the worker reaches this task, nothing is sent and
			// the listener is never called.
			if(TrafficRouteImageLoader.this.cancelled == false && cancelled == false){
				
				//未缓存
				if(item.trafficResult == null ||
				   item.trafficResult.carRouteResult == null){
					TrafficSubscribeItem result = item;
					UrlWrapperTrafficRemind bus = new UrlWrapperTrafficRemind();
					bus.blat = result.startY;
					bus.blon = result.startX;
					bus.baddr = result.start;
					bus.elat = result.endY;
					bus.elon = result.endX;
					bus.eaddr = result.end;
					// The engine is initialised if needed so its TBT route version can be sent as
					// prot_ver; if the engine or its tbt is null, the field stays unset.
					AutoNaviEngine engine = AutoNaviEngine.getInstance();
					if (engine != null) {
						if (!engine.isInitialized()) {
							engine.init(CC.getApplication());
						}
						TBT map = engine.tbt;
						if (map != null) {
							bus.prot_ver = map.getRouteVersion();
						}
					}
					
					//避开限行路段
					String plateNumber;
					plateNumber = DriveUtil.getCarPlateNumber();
					// The plate is sent only when one is stored and avoidance of restricted roads
					// is switched on.
					if(!TextUtils.isEmpty(plateNumber) 
							&& DriveUtil.needsOpenAvoidLimitedPaths()){
						bus.plate_number = plateNumber;
					}

					
					//异步发送线路查询
					CC.get(searchCallback, bus);
				} else {
					// A cached route is drawn directly on the worker thread, without a request.
					applyRoute();
				}
				
				//wait
				try{
					// Runs after the request is sent or the cached bar is drawn, keeping the
					// single worker busy for about a second.
					sleep(1000);
				}catch (Exception e){
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
			}
		}
		
		/**
		 * 线程锁
		 */
		private final ReentrantLock lock = new ReentrantLock();
		
		/**
		 * 创建路线图片
		 */
		private Bitmap buildRouteBitmap(final ICarRouteResult carResult){
			try{
				// The lock belongs to this task, so it serialises only calls on the same task. The
				// finally block releases it on every return, including the early one for a null
				// path.
				lock.lock();
				final NavigationPath path = carResult.getFocusNavigationPath();
				if(path == null)
					return null;
				
				int routeIndex = carResult.getFocusRouteIndex();
				TmcBarItem[] allTmcBarItem = null;
				final int totalTrafficLength = path.mPathlength;
				
				/**
				 * 创建色块线路
				 */
				Bitmap result = null;
				if(result == null){
					
					String calRouteType = carResult.getMethod();
					final ArrayList<Bitmap> colorBlocks = new ArrayList<Bitmap>();
					//create & draw bitmap
					int svrRouteType = RouteChoiceUtil.getSvrRouteType(calRouteType);
					int forceOverlap = RouteChoiceUtil.getForceOverlap(calRouteType);
					
					// The first source is the engine's TMC bar items for the focused route. The
					// route type and overlap flag are derived from the route's method string.
					allTmcBarItem = AutoNaviEngine.getInstance().getTmcBarItems(svrRouteType,forceOverlap,
							carResult.getBackUpTbtData(),routeIndex,totalTrafficLength,carResult.getToPOI());	
					if(allTmcBarItem != null){
						int tipItemCount =  allTmcBarItem.length;
						if(totalTrafficLength > 0){
							if(allTmcBarItem != null){
								int totalLength = 0;
								int blockWidth = 0;
								for (int i = 0, lastIndex = tipItemCount - 1; i <= lastIndex; i++) {
									int length = allTmcBarItem[i].m_Length;
									totalLength += length;
									// Each width is proportional to its share of mPathlength: with
									// pixelWidth 280 and a length of 10000, an item of 2500 gives
									// 70 px. Integer division floors, so an item of 20 gives 0,
									// which is raised to 1 so no item disappears.
									blockWidth = (length * pixelWidth / totalTrafficLength);
									if(blockWidth <= 0)
										blockWidth = 1;
									
									//绘制色块
									TmcColor color;
									// Statuses 0 to 4 pick a TmcColor, and any other value falls
									// back to UNKNOWN.
									switch (allTmcBarItem[i].m_Status) {
									case 0: color = TmcColor.UNKNOWN; break;
									case 1: color = TmcColor.UNBLOCK; break;
									case 2: color = TmcColor.SLOW; break;
									case 3: color = TmcColor.BLOCK; break;
									case 4: color = TmcColor.GRIDLOCKED; break;
									default: color = TmcColor.UNKNOWN; break;
									}
									colorBlocks.add(createColorBlock(blockWidth,pixelHeight,color));
								}
							
								// If the items cover less than mPathlength, the remainder is shown
								// as one UNBLOCK block of proportional width.
								if (totalLength < totalTrafficLength) {
									int delta = (totalTrafficLength - totalLength);
									blockWidth = (delta * pixelWidth / totalTrafficLength);
									if(blockWidth <= 0)
										blockWidth = 1;
									
									colorBlocks.add(createColorBlock(blockWidth,pixelHeight,TmcColor.UNBLOCK));
								}
								
								//补足宽度
								if(drawnWidth < pixelWidth){
									int coverWidth = (pixelWidth - drawnWidth);
									if(coverWidth <= 0)
										coverWidth = 1;
									
									colorBlocks.add(createColorBlock(coverWidth,pixelHeight,TmcColor.UNBLOCK));
								}
								
								result = mergeBitmaps(colorBlocks);
							}
						}
					}
					
					// The fallback below runs only when the engine returned no items or
					// mPathlength is not positive.
					if(result != null){
						return result;
					}
				}
				
				/**
				 * 创建色块线路
				 */
				if(result == null){
					//get Data
					final LocationCodeResult res = path.location_code_result;
					
					final ArrayList<Bitmap> colorBlocks = new ArrayList<Bitmap>();
					// Segments are looked up under keys "0", "1" and so on, up to the map's size,
					// and a missing key skips that index. Within a segment, m_State and m_Length
					// are read in parallel from last to first.
					HashMap<String, SegLocationCodeStatus> ctres = res.res_hash;
					int totalLength = 0;
					int s = ctres.size();
					for(int i = 0; i < s; i++){
						SegLocationCodeStatus scarresult = ctres.get(String.valueOf(i));
						if(scarresult != null){		
							int[] status, length;
							status = scarresult.m_State;
							length = scarresult.m_Length;
							
							int len;
							int entryCount = status.length;
							int blockWidth= 0;
							for (int j = entryCount - 1; j >= 0; j--) {
								len = length[j];
								totalLength += len;
								// Uses the same proportional width, at least 1 px, as the first
								// source.
								blockWidth = (len * pixelWidth / totalTrafficLength);
								if(blockWidth <= 0)
									blockWidth = 1;
								
								TmcColor color;
								switch (status[j]) {
								case 0: color = TmcColor.UNKNOWN; break;
								case 1: color = TmcColor.UNBLOCK; break;
								case 2: color = TmcColor.SLOW; break;
								case 3: color = TmcColor.BLOCK; break;
								case 4: color = TmcColor.GRIDLOCKED; break;
								default: color = TmcColor.UNKNOWN; break;
								}
								colorBlocks.add(createColorBlock(blockWidth,pixelHeight,color));
							}//end for
						}
					}
					
					// Uncovered length and padding to pixelWidth follow the same rules as in the
					// first source.
					if (totalLength < totalTrafficLength) {
						int delta = (totalTrafficLength - totalLength);
						int blockWidth = (delta * pixelWidth / totalTrafficLength);
						if(blockWidth <= 0)
							blockWidth = 1;
						
						colorBlocks.add(createColorBlock(blockWidth,pixelHeight,TmcColor.UNBLOCK));
					}
					
					//补足宽度
					if(drawnWidth < pixelWidth){
						int coverWidth = (pixelWidth - drawnWidth);
						if(coverWidth <= 0)
							coverWidth = 1;
						
						colorBlocks.add(createColorBlock(coverWidth,pixelHeight,TmcColor.UNBLOCK));
					}
					
					result = mergeBitmaps(colorBlocks);
					return result;
				}
			}catch (Exception e){
				CatchExceptionUtil.normalPrintStackTrace(e);
			}finally{
				lock.unlock();
			}
			return null;
		}
		
		/**
		 * 合并色块
		 */
		private Bitmap mergeBitmaps(ArrayList<Bitmap> BlocksArray){
			int blockPad = 0;
			// The height is taken from the first entry, so the list must be non-empty and start
			// with a bitmap; all blocks share pixelHeight.
			Bitmap colorBlock = BlocksArray.get(0);
			int blockHeight = colorBlock.getHeight();
			
			int totalBlockWidth = 0;
			for (Bitmap block : BlocksArray) {
				if(block != null){
					totalBlockWidth += block.getWidth();
				}
			}
			// At least pixelWidth wide, and wider when 1 px minimums push the blocks past it.
			Bitmap result = Bitmap.createBitmap(Math.max(pixelWidth, totalBlockWidth), blockHeight, Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
				
			int blockPos = 0;
			for (int i = 0, lastIndex = BlocksArray.size() - 1; i <= lastIndex; i++) {
				colorBlock = BlocksArray.get(i);
				if(colorBlock != null){
					blockPad = colorBlock.getWidth();
					canvas.drawBitmap(colorBlock, blockPos, 0, null);
					blockPos += blockPad;
					// Each block is recycled once it is drawn, so the list's bitmaps can't be
					// reused after merging.
					colorBlock.recycle();
				}
			}
			
			//溢出，宽度缩小为pixelWidth
			if(blockPos > pixelWidth){
				// The canvas is as wide as all blocks together, so the whole route is scaled
				// down to pixelWidth.
				result = Bitmap.createScaledBitmap(result, pixelWidth, result.getHeight(), true);
			}
			return result;
		}
		
		/**
		 * 创建色块
		 */
		private Bitmap createColorBlock(int width, int height, TmcColor color){
			// Counted here so that every block, padding included, adds to drawnWidth.
			drawnWidth += width;
			Bitmap result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			// Fills the block fully opaque with the colour's RGB.
			canvas.drawARGB(255,color.R(),color.G(),color.B());
			return result;
		}
	}

	/**
	 * decode交通提醒结果
	 */
	public static TrafficSubscribeResult parseTrafficResult(String jsonStr, TrafficSubscribeItem item){
		TrafficSubscribeResult parsedResult = null;
		
		try {
			if(item != null){
				TrafficSubscribeResult subscribeResult = new TrafficSubscribeResult();
				JSONObject jsonObject = new JSONObject(jsonStr);
				// The result is put on the item right after code and result are read. When code or
				// traffic.code isn't 1, the item keeps a result without carRouteResult and the
				// method returns null.
				subscribeResult.code = jsonObject.getInt("code");
				subscribeResult.result = jsonObject.getBoolean("result");
				item.trafficResult = subscribeResult;
				
				if(subscribeResult.code == 1){
					JSONObject trafficObject = jsonObject.getJSONObject("traffic");
					if(trafficObject.getInt("code") == 1){
						subscribeResult.savingminutes = trafficObject.getInt("savingminutes");
						subscribeResult.waitminutes = trafficObject.getInt("waitminutes");
						subscribeResult.trafficlightnum = trafficObject.getInt("trafficlightnum");
						subscribeResult.hassuggestion = trafficObject.getBoolean("hassuggestion");
						subscribeResult.traveltime = trafficObject.getInt("traveltime");
						subscribeResult.length = trafficObject.getInt("length");
						
						JSONArray myJsonArray;
						myJsonArray = trafficObject.getJSONArray("viaroads");
						if(myJsonArray!=null && myJsonArray.length() > 0){
							// Road names are joined with "、" and the trailing separator is cut:
							// ["A","B"] gives "A、B、", then "A、B". An empty array leaves viaroads
							// unchanged.
							String roads = "";
							for (int i=0; i<myJsonArray.length();i++){
								roads += myJsonArray.getString(i) + "、";
							}
							int nPos = roads.length();
							subscribeResult.viaroads = roads.substring(0, nPos - 1);	
						}
						
						//decode tbt数据
						String navidata = trafficObject.getString("navidata");
						// navidata is Base64-encoded TBT data. The decoded bytes are parsed into a
						// RouteCarResultData with start and end POIs built from the item and
						// method "1", which buildRouteBitmap later maps through RouteChoiceUtil.
						byte[] tbtData = Base64.decode(navidata);
						
						//create车路线
						POI startPOI = POIFactory.createPOI(item.start,new GeoPoint(item.startX, item.startY));
						POI endPOI = POIFactory.createPOI(item.end,new GeoPoint(item.endX, item.endY));
						ICarRouteResult carRouteResult = new RouteCarResultData();
						carRouteResult.setFromPOI(startPOI);
						carRouteResult.setToPOI(endPOI);
						carRouteResult.setMethod("1");
						carRouteResult.parseTBTData(tbtData);
						
						//缓存车路线
						subscribeResult.carRouteResult = carRouteResult;
						item.trafficResult = subscribeResult;
						parsedResult = subscribeResult;
					}
				}
			}
		} catch (JSONException e) {
			// On any exception null is returned. Fields set before the failure stay visible
			// through item.trafficResult, but carRouteResult is assigned only at the end, so the
			// route is requested again next time.
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return parsedResult;
	}
}
