/*
 * Starts group-buy searches by filling a GroupBuyWrapper and handing it, with a result callback
 * and a loading message, to the request helpers. Keywords are joined after a base keyword. A scene
 * id is chosen from whether the custom query is empty or names a known category.
 * resolveCategoryIndex turns the query into an index into the loading hints, so a search can show
 * a hint for its category. The pid searches print any exception instead of returning a handle.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.groupbuy.network.param.GroupBuyWrapper;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.HashMap;

public final class GroupBuySearchApi
{
  /**
   * Indexed by resolveCategoryIndex, so the nine entries must keep the order of the indices 0 to 8
   * chosen there.
   */
  private static final String[] searchHints = { "正在搜索\"团购\"", "正在搜索\"美食团购\"", "正在搜索\"酒店团购\"", "正在搜索\"电影团购\"", "正在搜索\"KTV团购\"", "正在搜索\"旅游团购\"", "正在搜索\"生活服务\"团购", "正在搜索\"丽人团购\"", "正在搜索\"休闲娱乐\"" };
  private String baseKeyword = "";
  private ArrayList<Condition> conditions = new ArrayList(3);

  // For type 136 the category in the query selects the index of the loading hint
  private static int resolveCategoryIndex(int type, String query)
  {
    // Java binds each else to the nearest if, so the chain runs only for type 136 and any other
    // type is returned unchanged as the hint index; the first match wins, so a query naming both
    // category=酒店 and category_main=丽人 yields 2.
    if (type == 136)
      if (query.contains("category_main=餐饮美食"))
        type = 1;
    else if (query.contains("category=酒店"))
      type = 2;
    else if (query.contains("category=电影"))
      type = 3;
    else if (query.contains("category=KTV"))
      type = 4;
    else if (query.contains("category_main=丽人"))
      type = 7;
    else if (query.contains("category=旅游"))
      type = 5;
    else if (query.contains("category_main=生活服务"))
      type = 6;
    else if (query.contains("休闲娱乐"))
      type = 8;
    else
      type = 0;
    return type;
  }

  public final Callback.Cancelable searchGroupBuy(Callback<GroupBuyResultRequest> callback, GeoPoint point, String keywords, int type, String custom, String sceneId, String dataFormat, HashMap<String, String> params, boolean useCache)
  {
    int categoryIndex = resolveCategoryIndex(type, custom);
    String searchSceneId;
    // An explicit scene id wins; otherwise an empty custom query selects 33112 and a non-empty one
    // 33111.
    if (!TextUtils.isEmpty(sceneId))
      searchSceneId = sceneId;
    else if (TextUtils.isEmpty(custom))
      searchSceneId = "33112";
    else
      searchSceneId = "33111";
    String combinedCustom = combineKeywords(custom);
    int mixFormat = 0;
    // mix, empty or null give dataformat 1; normal and any other value give 0.
    if ("mix".equals(dataFormat))
      mixFormat = 1;
    else if (!"normal".equals(dataFormat))
      if (TextUtils.isEmpty(dataFormat))
        mixFormat = 1;
    GroupBuyOrderSearchRequest request = new GroupBuyOrderSearchRequest("GROUPBUY_DEFAULT_SEARCH_RESULT", params);
    request.useCache = useCache;
    String loadingMessage = searchHints[categoryIndex];
    GroupBuyWrapper wrapper = new GroupBuyWrapper();
    if (point != null)
    {
      // The point's x and y are converted at level 20 into a DPoint whose x is sent as longitude
      // and y as latitude; without a point neither is set.
      DPoint latLong = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
      wrapper.longitude = (""+latLong.x);
      wrapper.latitude = (""+latLong.y);
    }
    wrapper.keywords = keywords;
    wrapper.pagenum = 1;
    wrapper.pagesize = 10;
    wrapper.search_sceneid = searchSceneId;
    wrapper.custom = combinedCustom;
    if (mixFormat != 0)
      wrapper.dataformat = 1;
    else
      wrapper.dataformat = 0;
    request.setWrapper(wrapper);
    LifeRequestCallback requestCallback = new LifeRequestCallback(request, callback);
    requestCallback.setLoadingMessage(loadingMessage);
    return CC.get(requestCallback, wrapper);
  }

  public static final Callback.Cancelable searchWrapper(Callback<GroupBuyResultRequest> callback, GroupBuyWrapper wrapper)
  {
    return GroupBuyRequests.sendRequest(new GroupBuyOrderSearchRequest(wrapper.pagenum), callback, wrapper);
  }

  public static Callback.Cancelable fetchWrapper(Callback<GroupBuyResultRequest> callback, GroupBuyWrapper wrapper)
  {
    return GroupBuyRequests.sendRequest(new GroupBuyOrderSearchRequest(wrapper.pagenum), callback, wrapper);
  }

  public final Callback.Cancelable searchByKeyword(String keyword, Callback<GroupBuyResultRequest> callback, GroupBuyWrapper wrapper)
  {
    String combinedKeyword = combineKeywords(keyword);
    String sceneId;
    // The combined keyword, prefixed with +, is tested as a type 136 query: an unrecognised
    // category, index 0, selects scene 33112 and a known one 33111.
    if (resolveCategoryIndex(136, "+" + combinedKeyword) == 0)
      sceneId = "33112";
    else
      sceneId = "33111";
    GroupBuyOrderSearchRequest request = new GroupBuyOrderSearchRequest();
    // The caller's wrapper is changed in place, with its page reset to 1.
    if (wrapper != null)
    {
      wrapper.custom = combinedKeyword;
      wrapper.pagenum = 1;
      wrapper.search_sceneid = sceneId;
    }
    if (wrapper != null)
      request.setWrapper(wrapper);
    LifeRequestCallback requestCallback = new LifeRequestCallback(request, callback);
    requestCallback.setLoadingMessage("加载中");
    return CC.get(requestCallback, wrapper);
  }

  public static void searchByPid(Callback<GroupBuyResultRequest> callback, String pid, int pageNum, int pageSize)
  {
    try
    {
      // Uses the first, general hint as the loading message; any exception is printed and not
      // rethrown.
      GroupBuyRequests.sendRequestWithParams(new GroupBuyOrderSearchRequest("GROUPBUY_BYPID_SEARCH_RESULT"), pid, 0, pageNum, callback, searchHints[0]);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }

  public static void searchByPidWithParams(Callback<GroupBuyResultRequest> callback, String pid, int pageNum, int pageSize, HashMap<String, String> params)
  {
    try
    {
      GroupBuyRequests.sendRequestWithParams(new GroupBuyOrderSearchRequest("GROUPBUY_BYPID_SEARCH_RESULT", params), pid, 0, pageNum, callback, searchHints[0]);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }

  private String combineKeywords(String keyword)
  {
    // An empty keyword yields the base keyword alone; otherwise a non-empty base is joined in
    // front with +, so base A and keyword B give A+B.
    if (TextUtils.isEmpty(keyword))
      keyword = baseKeyword;
    else if (!TextUtils.isEmpty(baseKeyword))
      keyword = baseKeyword + "+" + keyword;
    return keyword;
  }

  public static abstract interface SearchTag
  {
  }
}
