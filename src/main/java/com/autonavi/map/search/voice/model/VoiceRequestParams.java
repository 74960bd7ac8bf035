package com.autonavi.map.search.voice.model;

import com.autonavi.common.CC;
import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

import unnamed.SpeechCounter;

/**
 * 网络请求参数实体类
 * */
@URLBuilder.Path(builder = SearchURLBuilder.class, host = "search_aos_url",
		sign = {"id", "longitude", "latitude", "keywords", "category", "geoobj"},
		url = "/ws/mapapi/poi/voicesearch/")
public class VoiceRequestParams implements ParamEntity {

	/**搜索关键字*/
	public String keywords;
	/**城市*/
	public String city;
	/**搜索矩形范围*/
	public String geoobj;
	
	public String query_type = "TQUERY";
	
	/**分页大小*/
	public final int pagesize = 10;
	/**翻页页码*/
	public int pagenum = 1;
	
	/**场景id*/
	public String utd_sceneid = "101000";
	/**是否使用utd上报*/
	public String need_utd = "true";
	/**用户当前位置坐标*/
	public String user_loc;
	/**用户当前城市adcode*/
	public String user_city;
	/**输出方式json*/
	public final String output = "json";
	/**输入方式*/
	public final String input_method = "voice";
	
	public boolean driving = false;
	public boolean direct_jump = true;
	public boolean is_classify = true;
	public int search_operate = 1;
	public boolean citysuggestion = true;
	public boolean need_magicbox = true;
	public boolean need_parkinfo = true;
	public boolean qii = true;
	public int cmspoi = 1;
	public boolean addr_poi_merge = true;
	
	/** scence id */
	public String superid = "";

	/** The search centre ("" = the user's position), the keywords as spoken, the indoor scene
	 * ("2" inside a building, with its POI and floor), and the navigation session this search
	 * continues (transfer_*). */
	public String longitude;
	public String latitude;
	public String original_keywords;
	public String interior_scene;
	public String interior_poi;
	public String interior_floor;
	public String transfer_session_id;
	public String transfer_select_pos;
	public String transfer_selected_start_id;
	public String transfer_selected_start_name;
	
	// Location fields are read when the object is built, so create a new instance for each request
	// instead of reusing one. handleKeywords does this for every search.
	public VoiceRequestParams() {
		user_loc = AppManager.getInstance().getUserLocInfo();
		GeoPoint loc = CC.getLatestPosition();
		// The adcode is turned into text by concatenation, so user_city always holds a string form
		// of the number.
		user_city = loc.getAdCode()+"";
		SpeechCounter.getSpeechSdkSpeed();
	}
	
	public String need_recommend="1";
}
