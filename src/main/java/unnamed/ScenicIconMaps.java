/*
 * Contract for a scenic guide-map widget controller, plus three lookup tables keyed by the same
 * category codes 1 through 16: normal icons, highlighted icons and colors. As interface fields the
 * tables are implicitly public, static and final, but the final reference does not make the
 * HashMap contents immutable.
 */
package unnamed;

import com.autonavi.minimap.custom.R;
import com.sydedex.minimap.map.gmap.scenic.ScenicWidget;

import java.util.HashMap;
import java.util.Map;

public interface ScenicIconMaps{
	/**
	 * Filled by an instance initializer in an anonymous HashMap subclass; get() returns null for
	 * any code outside 1 to 16.
	 */
	static Map<Integer, Integer> normalIconResMap=new HashMap<Integer, Integer>(){
		{
			put(1, R.drawable.guide_map_jingdian);// 景点
			put(2, R.drawable.guide_map_piao);// 门票
			put(3, R.drawable.guide_map_suodao);// 索道
			put(4, R.drawable.guide_map_canyin);// 美食
			put(5, R.drawable.guide_map_cesuo);// 厕所
			put(6, R.drawable.guide_map_cafe);// 茶座
			put(7, R.drawable.guide_map_shangdian);// 商店
			put(8, R.drawable.guide_map_zhusu);// 住宿
			put(9, R.drawable.guide_map_tingchechang);// 停车场
			put(10, R.drawable.guide_map_churukou);// 出入口
			put(11, R.drawable.guide_map_lundu);// 轮渡码头
			put(12, R.drawable.guide_mapguanguangche);// 观光车
			put(13, R.drawable.guide_map_smoke);//抽烟区
			put(14, R.drawable.guide_map_atm);//ATM机
			put(15, R.drawable.guide_map_notification);//公告
			put(16, R.drawable.guide_map_caution);//警示
		}
	};

	/**
	 * Highlighted counterparts of normalIconResMap with the same keys, so one category code
	 * selects either icon state.
	 */
	static Map<Integer, Integer> highlightIconResMap=new HashMap<Integer, Integer>(){
		{
			put(1, R.drawable.guide_map_jingdian_hl);// 景点
			put(2, R.drawable.guide_map_piao_hl);// 门票
			put(3, R.drawable.guide_map_suodao_hl);// 索道
			put(4, R.drawable.guide_map_canyin_hl);// 美食
			put(5, R.drawable.guide_map_cesuo_hl);// 厕所
			put(6, R.drawable.guide_map_cafe_hl);// 茶座
			put(7, R.drawable.guide_map_shangdian_hl);// 商店
			put(8, R.drawable.guide_map_zhusu_hl);// 住宿
			put(9, R.drawable.guide_map_tingchechang_hl);// 停车场
			put(10, R.drawable.guide_map_churukou_hl);// 出入口
			put(11, R.drawable.guide_map_lundu_hl);// 轮渡码头
			put(12, R.drawable.guide_mapguanguangche_hl);// 观光车
			put(13, R.drawable.guide_map_smoke_hl);//抽烟区
			put(14, R.drawable.guide_map_atm_hl);//ATM机
			put(15, R.drawable.guide_map_notification_hl);//公告
			put(16, R.drawable.guide_map_caution_hl);//警示
		}
	};

	/**
	 * Holds Android color resource ids, not color values, so each entry must be resolved through
	 * Resources before use.
	 */
	static Map<Integer, Integer> colorResMap=new HashMap<Integer, Integer>(){
		{
			put(1, R.color.guide_map_jingdian);// 景点
			put(2, R.color.guide_map_piao);// 门票
			put(3, R.color.guide_map_suodao);// 索道
			put(4, R.color.guide_map_canyin);// 美食
			put(5, R.color.guide_map_cesuo);// 厕所
			put(6, R.color.guide_map_cafe);// 茶座
			put(7, R.color.guide_map_shangdian);// 商店
			put(8, R.color.guide_map_zhusu);// 住宿
			put(9, R.color.guide_map_tingchechang);// 停车场
			put(10, R.color.guide_map_churukou);// 出入口
			put(11, R.color.guide_map_lundu);// 轮渡码头
			put(12, R.color.guide_mapguanguangche);// 观光车
			put(13, R.color.guide_map_smoke);//抽烟区
			put(14, R.color.guide_map_atm);//ATM
			put(15, R.color.guide_map_notification);//公告
			put(16, R.color.guide_map_caution);//警示
		}
	};

	void reset();
	void bindScenicWidget(ScenicWidget widget, int inmapScenicId);

	void setGuideMapItemListener(GuideMapItemListener listener);
	
	int getVisibility();
	
	void setVisibility(int visibility);
}
