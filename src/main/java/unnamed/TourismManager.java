/*
 * Fetches tourism POIs per city and draws them as icon and text items on two map overlays. All
 * message handling runs on the HandlerThread started in create(). requestTourismData posts a
 * request message, and the parsed response is cached by adcode and expanded by addPoiItems into
 * one icon message and one text message per POI. refreshCity is gated by the tourism switch
 * preference: it clears both overlays and replays an already cached city without fetching again.
 * iconViews holds one reusable ImageView per POI index, used as the target for loading each icon
 * before the overlay item's bitmap is replaced.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.basemap.tourism.TourismParam;
import com.autonavi.minimap.map.TourismIconOverlay;
import com.autonavi.minimap.map.TourismTextOverlay;
import com.autonavi.minimap.map.overlayholder.GeoPointTool;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.CityTourismInfo.TourismPoi;

/**
 * 旅游相关的数据管理类，在独立线程中处理消息，
 * 缓存城市的poi列表(包含经纬度、poiid等)
 */
public final class TourismManager extends Handler {
	// key-citycode
	private Map<String, CityTourismInfo> cityCache = new HashMap<String, CityTourismInfo>();
	private GLMapView mapView;
	/**
	 * Both overlays are created together in create() and are cleared, shown or hidden together by
	 * refreshCity and setOverlaysVisible.
	 */
	public TourismIconOverlay iconOverlay;		
	public TourismTextOverlay textOverlay;

	/**
	 * Indexed by POI position. It is grown to the list size in addPoiItems but never shrunk, so an
	 * ImageView at a given index is reused across cities.
	 */
	private ImageView[] iconViews;
	
	// MSG
	private static final int MSG_SEND_TOURISM_REQUEST = 0; 
	/**
	 * arg1 carries the POI index into iconViews, and arg2 selects the overlay: 0 for icons, 1 for
	 * text.
	 */
	private static final int MSG_ADD_POIITEM = 1;
	/**
	 * obj carries the city code string; handling this message only redraws a city already present
	 * in cityCache.
	 */
	private static final int MSG_NOTIFY_POI_CHANGE= 2; 
	
	private TourismManager(Looper looper, GLMapView mapView, TourismIconOverlay iconOverlay,
	        TourismTextOverlay textOverlay){
		super(looper);
		this.iconOverlay = iconOverlay;
		this.textOverlay = textOverlay;
		this.mapView = mapView;
		
	}
	
	/**
	 * The handler is built on the started thread's looper, so handleMessage and everything it
	 * triggers run off the caller's thread. getLooper waits until the started thread has prepared
	 * its looper.
	 */
	public static TourismManager create(GLMapView mapView,GeoPointTool geoPointTool){
	    HandlerThread thread = new HandlerThread("travel_manager");
	    thread.start();
	    TourismTextOverlay textOverlay = geoPointTool.create(TourismTextOverlay.class);
	    TourismIconOverlay iconOverlay = geoPointTool.create(TourismIconOverlay.class);
	    return new TourismManager(thread.getLooper() , mapView , iconOverlay , textOverlay);
	}
	
	public final void refreshCity(int citycode) {
	    //需要判断开关
        MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // The switch defaults to false, so with no stored value nothing is cleared, posted or
        // shown.
        boolean isOpen = sharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.tourism_switch, false);
		if(!isOpen){
			return;
		}
		// Cache keys are the adcode strings from the response, so a lookup hits only on exact
		// text. For example, 110000 becomes "110000" and matches only an entry stored under
		// "110000".
		String cityCode = String.valueOf(citycode);
		// Clearing runs on the calling thread before the replay message is queued, so the old
		// items are removed before the cached city's items are added.
		iconOverlay.clear();
        textOverlay.clear();
	    Message msg = obtainMessage(MSG_NOTIFY_POI_CHANGE);
        msg.obj = cityCode;
        sendMessage(msg);
        // Visibility is switched on even when the city is not cached; in that case the overlays
        // stay empty.
        setOverlaysVisible(true);
	}
	
	public final void setOverlaysVisible(boolean visible) {
	    if (textOverlay != null) {
	        textOverlay.setVisible(visible);
	    }
	    if (iconOverlay != null) { 
	        iconOverlay.setVisible(visible);
	    }
	}
	
	/**
     * 下发一个请求命令，取poiid和经纬度等初始信息
     * 
     * @param cityId
     *            城市id
     */
    public final void requestTourismData(String cityId) {
        // The network request itself starts later from handleMessage on the handler thread.
        Message msg = obtainMessage(MSG_SEND_TOURISM_REQUEST);
        msg.obj = cityId;
        sendMessage(msg);
    }
    
    /**
     * 判断当前城市，是否展示旅游图标
     * @param cityId 城市id
     * @return 是否展示
     */
    public static boolean isTourismCity(String cityId){
        MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // The preference holds JSON array text. An empty preference or an empty cityId returns
        // false without parsing.
        String cityString = sharePreference.getStringValue(MapSharePreference.SharePreferenceKeyEnum.show_tourism, "");
        if(TextUtils.isEmpty(cityString)||TextUtils.isEmpty(cityId)){
            return false;
        }
        
        JSONArray array;
        try {
            array = new JSONArray(cityString);
            for (int i = 0; i < array.length(); ++i) {
                    // optString turns each element into text, so a numeric entry 110000 also
                    // matches the cityId "110000".
                    if (cityId.equals(array.optString(i))) {
                        return true;
                    }
            }
            return false;
        } catch (JSONException e) {
            // Malformed JSON is logged, and the city is treated as not being a tourism city.
            e.printStackTrace();
        }
        
        return false;
    }
	
	private void addPoiItems(CityTourismInfo cityTourismInfo) {
	    // The array is reallocated only when missing or too small, and reallocation drops every
	    // ImageView created before.
	    if(null == iconViews || iconViews.length < cityTourismInfo.poiList.size()){
	        iconViews = new ImageView[cityTourismInfo.poiList.size()];
	    }
        // 发消息通知
        for (int i = cityTourismInfo.poiList.size() - 1; i >= 0; --i) {
            // Icon messages are queued from the last index down, then text messages from the first
            // index up, all with plain sendMessage on one looper. For 3 POIs the handling order is
            // icon 2, icon 1, icon 0, text 0, text 1, text 2.
            TourismPoi item = cityTourismInfo.poiList.get(i);
            Message msg = this.obtainMessage(MSG_ADD_POIITEM);
            msg.obj = item;
            msg.arg1 = i;
            msg.arg2 = 0;
            this.sendMessage(msg);
        }
        // Because this loop runs after the icon loop, every text item is added after all icon
        // items.
        for (int i = 0; i < cityTourismInfo.poiList.size(); ++i) {
            TourismPoi item = cityTourismInfo.poiList.get(i);
            Message msg = this.obtainMessage(MSG_ADD_POIITEM);
            msg.obj = item;
            msg.arg1 = i;
            msg.arg2 = 1;
            this.sendMessage(msg);
        }
        
	}
	
	@Override
	public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        case MSG_SEND_TOURISM_REQUEST:
            // The city id is the string that requestTourismData placed in obj.
            TourismParam param = new TourismParam();
            param.type = "tourism";
            param.cityid = (String) msg.obj;
            CC.get(new com.autonavi.common.Callback.PrepareCallback<byte[], TourismResponser>() {
                @Override
                public TourismResponser prepare(byte[] bytes) {
                    TourismResponser responser = new TourismResponser();
                    try {
                        // Encoding and JSON failures are only logged, and the responser is still
                        // returned with whatever cityInfo was set before the failure, possibly
                        // null.
                        responser.parser(bytes);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return responser;
                }

                @Override
                public void callback(TourismResponser value) {
                    // 无数据时不解析出城市信息
                    if (value.cityInfo == null) {
                        return;
                    }
                    // The first response for an adcode stays in the cache; later responses for the
                    // same adcode do not replace it but are still drawn.
                    if (!cityCache.containsKey(value.cityInfo.adcode)) {
                        cityCache.put(value.cityInfo.adcode, value.cityInfo);
                    }
                    // addPoiItems only queues messages, so the overlay changes themselves happen
                    // on the handler thread.
                    addPoiItems(value.cityInfo);
                }

                @Override
                public void error(Throwable throwable, boolean isCallbackError) {
                    // do nothing
                    return;
                }
            }, param);
            break;
        case MSG_ADD_POIITEM:
            TourismPoi item = (TourismPoi) msg.obj;
            GeoPoint location = new GeoPoint(item.x, item.y);
            if (msg.arg2 == 0) {
                // The icon item is added first with a null icon and is replaced once its image has
                // loaded.
                this.iconOverlay.addItem(location, null, item);
                // One ImageView per index is created on first use and reused by later adds at the
                // same index.
                if (iconViews[msg.arg1] == null) {
                    iconViews[msg.arg1] = new ImageView(CC.getTopActivity());
                }
                CC.bind(iconViews[msg.arg1], item.iconUrl, null, 0, new com.autonavi.common.Callback<Drawable>() {
                    @Override
                    public void callback(Drawable iconDrawable) {
                        // Only BitmapDrawable results are used; any other drawable leaves the
                        // null-icon item added above unchanged.
                        if (iconDrawable instanceof BitmapDrawable) {
                            // 替换成功获得图标的图片
                            BitmapDrawable bd = (BitmapDrawable) iconDrawable;
                            Bitmap bitmap = bd.getBitmap();
                            GeoPoint loc = new GeoPoint(item.x, item.y);
                            // The replacement uses the same coordinates and the same POI object as
                            // the item added earlier.
                            iconOverlay.replaceItem(loc, bitmap, item);
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean isCallbackError) {
                        // do nothing
                        return;
                    }
                });
            } else {
                // An arg2 of 1 adds the POI to the text overlay with a null icon.
                this.textOverlay.addItem(location, null, item);
            }
            break;
        case MSG_NOTIFY_POI_CHANGE:
            String cityCode = (String) msg.obj;
            // Cities that were never fetched are ignored, so a requestTourismData response for
            // that adcode must have arrived first.
            if (cityCache.containsKey(cityCode)) {
                addPoiItems(cityCache.get(cityCode));
            }
            break;
        }
    }
}
