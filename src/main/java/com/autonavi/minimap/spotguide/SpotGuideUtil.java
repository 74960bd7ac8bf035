/*
 * Static helpers for the scenic-spot guide. They pass data to its web pages through the "webdata"
 * web storage, choose the guide page URL, read cached location state from the "SharedPreferences"
 * preferences, and post a guide message to the message box. setDataForHtml writes a JSON string
 * under a function name, and getDataFromHtml reads it back into a SpotGuideWebData, so both sides
 * must use the same key ("getSelectedCity" for the city variants). mSpotUrl is process-wide static
 * state, written by setSpotUrl and read by getSpotUrl.
 */
package com.autonavi.minimap.spotguide;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.CC;
import com.autonavi.common.KeyValueStorage;
import com.autonavi.map.life.travel.TravelChannelController;
import com.autonavi.minimap.MapApplication;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.sdk.http.app.ConfigerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LocalMessage;
import unnamed.MessageBoxDatabase;
import unnamed.MessageBoxRecord;

public class SpotGuideUtil {
	/**判断点击的是哪个入口**/
	/**从附近页面点击的**/
	public static final int MSG_SOURCE_NEARBY = 1;

	/**从定位气泡点击的**/
	public static final int MSG_SOURCE_LOCATION = 2;

	/**从搜索结果页面点击的**/
	public static final int MSG_SOURCE_SEARCH = 3;

	/**从消息盒子页面点击的**/
	public static final int MSG_SOURCE_MSGBOX = 4;

	/**发现首页**/
	public static final int MSG_SOURCE_DISCOVERY = 5;

	/**查看更多**/
	public static final int MSG_SOURCE_MORE = 10;
	
	
	public static final int MSG_ID_OTHERS = 99999;

	
    /**
     * Fifteen days in milliseconds: 15 × 24 × 60 × 60 × 1000 = 1,296,000,000, which still fits in
     * an int before it widens to long.
     */
    private static final long cacheTime = 15 * 24 * 60 * 60 * 1000; // 15天缓存
    
	public static void setDataForHtml(String adCode, String shortName,
			int source) {
		// action defaults to 0.
		setDataForHtml(adCode, shortName, source, 0);
	}

	public static void setDataForHtml(String adCode, String shortName,
			int source, int action) {
		JSONObject selectedCity = new JSONObject();
		try {
			selectedCity.put("adcode", adCode);
			selectedCity.put("shortName", shortName);
			selectedCity.put("source", source);
			selectedCity.put("action", action);

			// The JSON is stored as a string under "getSelectedCity", the key that the no-argument
			// getDataFromHtml reads.
			setDataForHtml(selectedCity.toString(), "getSelectedCity");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setDataForHtml(String data, String function) {
		KeyValueStorage.WebStorage storage = CC.getWebStorage("webdata");
		// The set is done between beginTransaction and commit on the "webdata" storage.
		storage.beginTransaction();
		storage.set(function, data);
		storage.commit();
	}

	public static SpotGuideWebData getDataFromHtml(String function) {
		String data = CC.getWebStorage("webdata").get(function);

		SpotGuideWebData spotGuideWebData = null;
		try {
			// If the stored text is not valid JSON, the catch returns null, so callers must check.
			// Missing fields read as "" through optString and 0 through optInt.
			JSONObject dataJson = new JSONObject(data);
			spotGuideWebData = new SpotGuideWebData();
			spotGuideWebData.setAdCode(dataJson.optString("adcode"));
			spotGuideWebData.setShortName(dataJson.optString("shortName"));
			spotGuideWebData.setSource(dataJson.optInt("source"));
			spotGuideWebData.setAction(dataJson.optInt("action"));
		} catch (JSONException e) {
			e.printStackTrace();
			spotGuideWebData = null;
		}
		return spotGuideWebData;
	}

	public static SpotGuideUtil.SpotGuideWebData getDataFromHtml() {
		return getDataFromHtml("getSelectedCity");
	}

	public static String getSpotUrl() {
		return SpotGuideUtil.mSpotUrl;
	}

	private static String mSpotUrl;

	public static void setSpotUrl(String url, boolean fromInternet) {
		// A null or empty url falls back to the homepage path.
		if (TextUtils.isEmpty(url)) {
			url = "travel/homepage.html";
		}

		// A local url is stored as given; only the internet case turns it into a full URL.
		if (!fromInternet) {
			SpotGuideUtil.mSpotUrl = url;
			return;
		}

		// When the config asks for pages from the internet, the path is appended to a fixed base
		// address; otherwise WebTemplateUpdateHelper maps it to its own URL.
		if (ConfigerHelper.getInstance().isLoadPoiPageFromInternet()) {
			SpotGuideUtil.mSpotUrl = "http://tpl.testing.example/andh/" + url;
		} else {
			SpotGuideUtil.mSpotUrl = new WebTemplateUpdateHelper(
					MapApplication.getContext()).getUrl(url);
		}
	}

	public static boolean isResidentCity() {
		// The defaults differ ("0" and "1"), so when neither key has been stored the two codes do
		// not match and the result is false.
		String residentAdCode = MapApplication.getContext()
				.getSharedPreferences("SharedPreferences",
						Context.MODE_PRIVATE).getString("spot_guid_resident_adcode", "0");// 常驻地区码

		String curAdCode = MapApplication.getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
				.getString("spot_guid_cur_adcode", "1");

		if (curAdCode.equals(residentAdCode)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getCurAdcode() {
		// Adcode of the latest position, turned into a String by concatenation with "".
		return AdCodeMonitor.getAdCodeInst().getAdcode(
				CC.getLatestPosition().x, CC.getLatestPosition().y) + "";
	}

	public static String getCurShotCityName() {
		return MapApplication.getContext()
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
				.getString("spot_guid_cur_city", "");
	}

	public static boolean hasSpotGuide(String adcode) {
		return MapApplication.getContext()
				.getSharedPreferences("SharedPreferences",
						Context.MODE_PRIVATE).getInt("spot_guid_is_tourist_city_" + adcode, 0) == 1;
	}

	/**
	 * Returns 1 when the cache needs refreshing and 0 while it is still valid. It returns 1 if no
	 * update time was ever stored (-1) or if more than cacheTime has passed: a time stored 10 days
	 * ago gives 0, and one stored 16 days ago gives 1.
	 */
	public static int isCacheValidate() {
		long lastLocTime = MapApplication.getContext()
				.getSharedPreferences("SharedPreferences",
						Context.MODE_PRIVATE).getLong("spot_guid_update_time", -1);

		if (lastLocTime == -1) {// 第一次定位
			return 1;
		}
		// 已经开始定位
		if (System.currentTimeMillis() - lastLocTime > cacheTime) {
			return 1;
		}

		return 0;
	}

	public static void showSpotGuid(String where, String adCode,
			String shortName, int isNeedBack) {
		// Stores the selected city for the web page before TravelGuideProcess runs on the last
		// fragment; isNeedBack is written into the source field.
		SpotGuideUtil.setDataForHtml(adCode, shortName, isNeedBack);
		new TravelChannelController()
				.TravelGuideProcess(CC.getLastFragment(), adCode);
	}

	public static void showSpotMsg(String toolTipTag, String where,
			String shortName, int isNeedBack, String adcode) {
		// The tag text comes first, followed by shortName underlined in blue, all wrapped in html
		// tags.
		String content = "<html>" + toolTipTag + "<u><font color=\"#0091FF\">"
				+ shortName + "</font></u></html>";

		LocalMessage localmsg = new LocalMessage();
		localmsg.title = "活动";
		localmsg.content = content;
		localmsg.channel = "travel";// 景区通道
		localmsg.where = where;
		localmsg.shortName = shortName;
		localmsg.enabled = true;
		localmsg.needBack = isNeedBack;
		localmsg.type = 260;
		localmsg.category = "type_activity";
		localmsg.createTime = System.currentTimeMillis();

		MessageBoxRecord messageboxRecord = new MessageBoxRecord();
		messageboxRecord.type = localmsg.channel;
		messageboxRecord.id = localmsg.id;
		// The record's type is the message channel, and its data is the message's JSON string.
		messageboxRecord.data = localmsg.toJson().toString();
		MessageBoxDatabase.getInstance(
				CC.getApplication().getApplicationContext()).save(
				messageboxRecord);
	}

	public static int isSwitchCity() {
		long curAdcode = AdCodeMonitor.getAdCodeInst().getAdcode(
				CC.getLatestPosition().x, CC.getLatestPosition().y);
		long lastAdcode = MapApplication.getContext()
				.getSharedPreferences("SharedPreferences",
						Context.MODE_PRIVATE).getLong("last_adcode", -1);

		// Returns 0 only when a previous adcode is stored and equals the current one. With nothing
		// stored (-1) or a different adcode, it returns 1.
		if (lastAdcode != -1)
		{
			if (curAdcode == lastAdcode) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Holds the four fields getDataFromHtml reads back: adcode, short name, source and action.
	 */
	public static class SpotGuideWebData {
		private String mAdCode;
		private String mShortName;
		private int mSource;
		private int mAction;

		public String getAdCode() {
			return mAdCode;
		}

		public void setAdCode(String adCode) {
			mAdCode = adCode;
		}

		public String getShortName() {
			return mShortName;
		}

		public void setShortName(String shortName) {
			mShortName = shortName;
		}

		public int getSource() {
			return mSource;
		}

		public void setSource(int source) {
			mSource = source;
		}

		public int getAction() {
			return mAction;
		}

		public void setAction(int act) {
			mAction = act;
		}
	}
}
