/*
 * Helper methods for the nearby channel. onNearbyItemClick sends an icon tap to a specific page by
 * matching the button label against strings loaded from resources. When no label matches, it falls
 * back to a keyword search around the POI. toPoiList and toResultArray copy the same eight fields
 * between NearbyCategoryItem arrays and NearbyIcon lists. openFoodCategory starts a food data
 * request and opens the food page from the listener callback, or falls back to a keyword search on
 * error. The aggregation helpers open group-buy POI pages through GroupBuyManager.
 */
package com.autonavi.minimap.life.nearby;

import android.graphics.Rect;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.food.data.FoodCircle;
import com.autonavi.minimap.life.food.data.FoodRankingInfo;
import com.autonavi.minimap.life.food.data.FoodRecommend;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;
import com.autonavi.minimap.search.inner.SearchUtils;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.EmptyFoodDataListener;
import unnamed.FragmentNavigator;
import unnamed.FoodDataRequester;
import unnamed.HotelEntryNavigator;
import unnamed.HotelFilter;
import unnamed.MovieSearchManager;
import unnamed.NearbyCategoryItem;
import unnamed.NearbyIcon;
import unnamed.PoiNavigator;

/**
 * 
 * 附近频道的辅助类
 * 
 * 
 */
public final class NearbyUtils {
	
	/**
	 * These labels are resolved once, when the class is initialized, through the plugin's
	 * application context. A button label that differs from its resource text does not match and
	 * falls through to the keyword search.
	 */
	private static final String foodGroupBuyName = PluginManager.getApplication().getString(R.string.nearby_food_group_buy);
	private static final String foodGroupBuyClassifyName = PluginManager.getApplication().getString(R.string.nearby_food_group_buy_classify);
	private static final String hotelGroupBuyName = PluginManager.getApplication().getString(R.string.nearby_hotel_group_buy);
	private static final String hotelGroupBuyClassifyName = PluginManager.getApplication().getString(R.string.nearby_hotel_group_buy_classify);
	private static final String hotelName = PluginManager.getApplication().getString(R.string.nearby_hotel);
	private static final String hotelHourName = PluginManager.getApplication().getString(R.string.nearby_hotel_hour);
	private static final String hotelCheapName = PluginManager.getApplication().getString(R.string.nearby_hotel_cheap);
	private static final String hotelBookName = PluginManager.getApplication().getString(R.string.nearby_hotel_book);
	private static final String groupBuyName = PluginManager.getApplication().getString(R.string.nearby_group_buy);
	private static final String cinemaName = PluginManager.getApplication().getString(R.string.nearby_cinema);
	private static final String goToCinemaName = PluginManager.getApplication().getString(R.string.nearby_go_to_cinema);
	private static final String eDriveName = PluginManager.getApplication().getString(R.string.nearby_e_drive);
	private static final String taxiName = PluginManager.getApplication().getString(R.string.nearby_taxi);
	
	private static final String weekendName = PluginManager.getApplication().getString(R.string.nearby_weekend);
	
	/**
	 * 
	 * 点击"附近频道"的一个图标
	 * 
	 * @param nodeFragment
	 *            当前页面
	 * @param fromEntrance
	 *            入口标识
	 * @param buttonName
	 *            按钮名字
	 * @param poi
	 *            搜索中心的POI
	 * @param schemeUrl
	 *            跳转schemeUrl
	 */
	public static void onNearbyItemClick(NodeFragment nodeFragment, String fromEntrance,
			String buttonName, POI poi, String schemeUrl) {
		// Uses AroundKeyWord, so an unmatched label becomes a plain searchAround on the label
		// text.
		NearbyUtils.onNearbyItemClick(nodeFragment, fromEntrance, buttonName, poi, schemeUrl, SearchType.AroundKeyWord);
	}
	public static void onNearbyItemClick(NodeFragment nodeFragment, String fromEntrance,
			String buttonName, POI poi, String schemeUrl, SearchType searchType) {
		// Entrance "3" skips all label matching and always opens schemeUrl with the POI and label,
		// without checking either for null.
		if ("3".equals(fromEntrance)) {
			PoiNavigator.startSchemeWithPoi(nodeFragment, schemeUrl, poi, buttonName);
		} else {
			// 点击事件是否已处理
			boolean isHandled = false;

			// 按图标名字分发到对应页面
			if (!TextUtils.isEmpty(buttonName) && poi != null) {
				GeoPoint point = poi.getPoint();
				
				// For example, a label equal to the food group-buy string opens the aggregation
				// page with its classify name and tab 1. The hotel group-buy label uses tab 2.
				if (buttonName.equals(foodGroupBuyName)) {
					NearbyUtils.showCategoryPoiAggregation(nodeFragment, point, foodGroupBuyClassifyName, 1);
					isHandled = true;
				} else if (buttonName.equals(hotelName)) {
					HotelEntryNavigator.searchHotelsNearby(nodeFragment, point, "");
					isHandled = true;
				} else if (buttonName.equals(hotelHourName)) {
					HotelEntryNavigator.searchHourRoom(nodeFragment, point);
					isHandled = true;
				} else if (buttonName.equals(hotelGroupBuyName)) {
					NearbyUtils.showCategoryPoiAggregation(nodeFragment, point, hotelGroupBuyClassifyName, 2);
					isHandled = true;
				} else if (buttonName.equals(hotelCheapName)) {
					// The cheap-hotel filter carries the single parameter hotelissupper=true. The
					// POI point is passed both as the center and as the second point.
					HotelFilter hotelFilter = new HotelFilter();
					HashMap<String, String> hotelFilterParams = new HashMap<String, String>();
					hotelFilterParams.put("hotelissupper", "true");
					hotelFilter.params = hotelFilterParams;
					HotelEntryNavigator.searchHotels(nodeFragment, "", point, point, "", hotelFilter.toString(), "");
					isHandled = true;
				} else if (buttonName.equals(hotelBookName)) {
					HotelEntryNavigator.openHotelFragment(nodeFragment, point);
					isHandled = true;
				} else if (buttonName.equals(groupBuyName)) {
					GroupBuyManager.getInstance().showGroupByH5HomePageFragment(nodeFragment, point);
					isHandled = true;
				} else if (buttonName.equals(cinemaName)) {
					MovieSearchManager.getInstance().searchAroundCinema(point);
					isHandled = true;
				} else if (buttonName.equals(goToCinemaName)) {
					MovieSearchManager.getInstance().searchMovieHome(point);
					isHandled = true;
				} else if (buttonName.equals(eDriveName)) {
					SearchUtils.showEasyDriving();
					isHandled = true;
				} else if (buttonName.equals(taxiName)) {
					// The taxi entry ignores both the fragment and the POI point and opens the
					// taxi map by fragment and package name.
					PoiNavigator.startLastFragment(new NodeFragmentBundle("plugin.minimap.taxi.taximap", "com.autonavi.minimap.custom"));
					isHandled = true;
				}
				else if (buttonName.equals(weekendName)) {
					FragmentNavigator.openWeekendHappy(nodeFragment, "");
					isHandled = true;
				}
			}

			// 未处理时按关键字搜索周边
			if (poi != null && !isHandled) {
				if (searchType == SearchType.AroundKeyWord) {
					PoiNavigator.searchAround(buttonName, poi.getPoint());
				}else if (searchType == SearchType.QueryKeyWord){
					GeoPoint point = poi.getPoint();
					Rect rect = null;
					// Without a fragment the map rect stays null. It is still passed to getGeoobj
					// and to searchAround.
					if (nodeFragment != null) {
						rect = NormalUtil.getMapRectFromNodeFragment(nodeFragment);
					}
					ISearchManager searchManager = PoiNavigator.getSearchManager();
					IPoiSearchUrlFactory factory = CC.getService(IPoiSearchUrlFactory.class);
					PoiSearchUrlWrapper wrapper = null;
					if (factory != null) {
						wrapper = factory.arroundSearch(buttonName, null, point, 1);
					}
					// If the search manager or the URL factory service is unavailable, the query
					// search is skipped silently.
					if (searchManager != null && wrapper != null) {
						// The list mode, the TQUERY query type and the geoobj are set on the
						// wrapper after the factory builds it, so these values override whatever
						// the factory put there.
						wrapper.transfer_mode = "list";

						wrapper.query_type = "TQUERY";
						wrapper.geoobj = NormalUtil.getGeoobj(rect);
						searchManager.searchAround(wrapper, rect, 0, false, null);
					}
				}
		
			}
		}
	}
	
	/**
	 * SearchType chooses how an unmatched label is searched. AroundKeyWord uses a simple around
	 * search; QueryKeyWord uses a wrapper-based list query bounded by the current map rect.
	 */
	public static enum SearchType{
		QueryKeyWord, AroundKeyWord
	}
	
	public static enum ContentType {
		Classify, Search, Schema, None
	}
	
	/**
	 * 转化列表
	 * @param kewwordsList
	 * @return
	 */
	public static List<NearbyIcon> toPoiList(NearbyCategoryItem[] kewwordsList) {
		// Null or empty input returns null, not an empty list. Null elements are skipped, so an
		// input of [a, null, b] gives a list of two icons.
		List<NearbyIcon> result = null;
		if(kewwordsList != null && kewwordsList.length > 0) {
			result = new ArrayList<NearbyIcon>();
			for (NearbyCategoryItem item : kewwordsList) {
				if(item == null) {
					continue;
				}
				NearbyIcon edNearby = new NearbyIcon();
				edNearby.id = item.id;
				edNearby.displayName = item.displayName;
				edNearby.searchName = item.searchName;
				edNearby.isNew = item.isNew;
				edNearby.isMarking = item.isMarking;
				edNearby.iconUrl = item.iconUrl;
				edNearby.actionUrl = item.actionUrl;
				edNearby.actionType = item.actionType;
				result.add(edNearby);
			}
		}
		return result;
	}
	
	/**
	 * 转化成数组
	 * @return
	 */
	public static NearbyCategoryItem[] toResultArray(List<NearbyIcon> kewwordsList) {
		// The array has the same length as the list. A null entry leaves a null slot at the same
		// index, so [a, null] becomes [itemA, null].
		NearbyCategoryItem[] result = null;
		if(kewwordsList != null && kewwordsList.size() > 0) {
			int length = kewwordsList.size();
			result = new NearbyCategoryItem[length];
			for (int i = 0; i < result.length; i++) {
				NearbyIcon edNearby = kewwordsList.get(i);
				if(edNearby == null) {
					continue;
				}
				NearbyCategoryItem item = new NearbyCategoryItem();
				item.id = edNearby.id;
				item.displayName = edNearby.displayName;
				item.searchName = edNearby.searchName;
				item.isNew = edNearby.isNew;
				item.isMarking = edNearby.isMarking;
				item.iconUrl = edNearby.iconUrl;
				item.actionUrl = edNearby.actionUrl;
				item.actionType = edNearby.actionType;
				result[i] = item;
			}
		}
		return result;
	}
	
	public static void openFoodCategory(GeoPoint point, String searchName) {
		// Defaults to tabMain 0 with an empty tabSub.
		openFoodCategory(point, searchName, 0);
	}
	
	public static void openFoodCategory(GeoPoint point, String searchName, int tabMain) {
		openFoodCategory(point, searchName, tabMain, "");
	}
	
	public static void openFoodCategory(GeoPoint point, String searchName, int tabMain, String tabSub) {
		// The listener is attached before the request is started, so that the request's callbacks
		// reach it. Each selection callback opens the food page only for one specific tabMain
		// value.
		FoodDataRequester dataRequester = new FoodDataRequester();
		EmptyFoodDataListener mainListener = new EmptyFoodDataListener() {
			@Override
			public void onError() {
				// On a failed request the user still gets a keyword search around the same point.
				PoiNavigator.searchAround(searchName, point);
			}

			@Override
			public void onRecommendSelected(FoodRecommend eDRecommend) {
				// Opens only when tabMain is 0. The bundle carries the recommend data, the point,
				// the search name and both tab values.
				if (tabMain == 0) {
					NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
					nodeFragmentBundle.putObject("bundleListData", eDRecommend);
					nodeFragmentBundle.putObject("bundlePoint", point);
					nodeFragmentBundle.putObject("searchName", searchName);
					nodeFragmentBundle.putInt("tab_main", tabMain);
					nodeFragmentBundle.putString("tab_sub", tabSub);
					FragmentNavigator.openFood(null, nodeFragmentBundle);
				}
			}
			@Override
			public void onRankingSelected(FoodRankingInfo eDRankingInfo) {
				// Opens only when tabMain is 1, with the ranking data in the same bundle layout.
				if (tabMain == 1) {
					NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
					nodeFragmentBundle.putObject("bundleListData", eDRankingInfo);
					nodeFragmentBundle.putObject("bundlePoint", point);
					nodeFragmentBundle.putObject("searchName", searchName);
					nodeFragmentBundle.putInt("tab_main", tabMain);
					nodeFragmentBundle.putString("tab_sub", tabSub);
					FragmentNavigator.openFood(null, nodeFragmentBundle);
				}
			}
			
			@Override
			public void onCircleSelected(FoodCircle eDCircle) {
				// Opens only when tabMain is 2. Unlike the other two callbacks, this bundle omits
				// tab_sub.
				if (tabMain == 2) {
					NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
					nodeFragmentBundle.putObject("bundleListData", eDCircle);
					nodeFragmentBundle.putObject("bundlePoint", point);
					nodeFragmentBundle.putObject("searchName", searchName);
					nodeFragmentBundle.putInt("tab_main", tabMain);
					FragmentNavigator.openFood(null, nodeFragmentBundle);
				}
			}
		};
		dataRequester.setDataController(mainListener);
		// A tabMain outside 0 to 2 starts no request, so none of the callbacks can open a page.
		if (tabMain == 0) {
			dataRequester.getFoodCircles(point, null, 1);
		}
		else if (tabMain == 1) {
			dataRequester.getFoodRanking(tabSub, point, 1);
		}
		else if (tabMain == 2) {
			dataRequester.getFoodRecommend(point);
		}
	}
	
	public static void showCateringPoiAggregation(NodeFragment nodeFragment, GeoPoint point) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("source", "hp_category");
		// Uses a fixed tab value of 136 and the category query "category_main=餐饮美食". It marks the
		// source as hp_category both in the query string and in the params map.
		GroupBuyManager.getInstance().showNearbyGroupBuyPoiAggregationFragment(nodeFragment, point, "", 136, "category_main=餐饮美食", "", "", "source=hp_category", params);
	}
	
	private static void showCategoryPoiAggregation(NodeFragment nodeFragment, GeoPoint point, String searchName, int tabMain) {
		// The search name is wrapped as a category query: a name "X" becomes "category_main=X",
		// passed with the caller's tab value.
		String searchKey = "category_main=" + searchName;
		GroupBuyManager.getInstance().showNearbyGroupBuyPoiAggregationFragment(nodeFragment, point, "", tabMain, searchKey, "33111");
	}
}
