package com.autonavi.map.search.voice.model;

import com.autonavi.common.CC;
import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SearchURLBuilder;

import unnamed.NaviSoundManager;
import unnamed.SpeechCounter;

/**
 * 网络请求参数实体类
 * */
@URLBuilder.Path(builder = SearchURLBuilder.class,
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
	
	// Location fields are read when the object is built, so create a new instance for each request
	// instead of reusing one. handleKeywords does this for every search.
	public VoiceRequestParams() {
		NaviSoundManager.getInstance();
		user_loc = NaviSoundManager.getUserLoc();
		GeoPoint loc = CC.getLatestPosition();
		// The adcode is turned into text by concatenation, so user_city always holds a string form
		// of the number.
		user_city = loc.getAdCode()+"";
		SpeechCounter.getSpeechSdkSpeed();
	}
	
	public String need_recommend="1";
}
