/*
 * Builds food-data network requests and issues each through CC.get, returning its cancelable
 * handle. Circle and recommendation queries share one wrapper type and one callback, differing
 * only in paging, type and mode fields. Ranking queries use a separate wrapper and callback and
 * add the user's location and city. setDataController hands one listener to both callbacks, which
 * every request from this instance shares.
 */
package unnamed;

import com.autonavi.adcode.AdCode;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.life.food.FoodCallback;
import com.autonavi.minimap.life.food.FoodRankingCallback;
import com.autonavi.minimap.life.food.data.FoodInfo;
import com.autonavi.minimap.life.food.data.FoodRankingInfo;
import com.autonavi.minimap.life.food.net.wrapper.FoodCircleOrRecommendWrapper;
import com.autonavi.minimap.life.food.net.wrapper.FoodRankingWrapper;

public final class FoodDataRequester {
  /**
   * Created once per requester and passed to every circle and recommendation request, so the
   * listener bound through setDataController applies to all of them.
   */
  private FoodCallback foodCallback = new FoodCallback();
  private FoodRankingCallback rankingCallback = new FoodRankingCallback();
  
  private static Callback.Cancelable createFoodCircleRequest(Callback.PrepareCallback<String, FoodInfo> callback,
      GeoPoint geoPoint, String keywords, String pagenun, String pagesize, String mode) {
    FoodCircleOrRecommendWrapper foodRequest = new FoodCircleOrRecommendWrapper();

    // With a null point no coordinates are set and the wrapper keeps its own field values.
    // Coordinates are turned into text by string concatenation.
    if (geoPoint != null) {
      foodRequest.longitude = geoPoint.getLongitude() + "";
      foodRequest.latitude = geoPoint.getLatitude() + "";
    }

    if (keywords != null) {
      foodRequest.type = keywords;
    }
    
    foodRequest.pagenum = pagenun;
    foodRequest.pagesize = pagesize;
    foodRequest.mode = mode;
    
    return CC.get(callback, foodRequest);
  }

  public Callback.Cancelable getFoodCircles(GeoPoint geoPoint, String keywords, int page) {
    // The page number becomes a string, page size is fixed at ten and mode is "0"; e.g. page 3
    // sends pagenum "3" and pagesize "10".
    return createFoodCircleRequest(foodCallback, geoPoint, keywords, String.valueOf(page), "10", "0");
  }

  public Callback.Cancelable getFoodRecommend(GeoPoint geoPoint) {
    // A recommendation sends null type, page number and page size, with mode "1".
    return createFoodCircleRequest(foodCallback, geoPoint, null, null, null, "1");
  }
  
  private static Callback.Cancelable createRankingRequest(Callback.PrepareCallback<String, FoodRankingInfo> callback,
      String rank_id, GeoPoint geoPoint, int is_tab) {
    FoodRankingWrapper foodRequest = new FoodRankingWrapper();
    foodRequest.rank_id = rank_id;
    foodRequest.pagenum = "1";
    foodRequest.pagesize = "30";
    foodRequest.is_tab = String.valueOf(is_tab);
    
    if (geoPoint != null) {      
      // user_loc is longitude then latitude, joined by a comma. Any exception from the city lookup
      // is caught and printed, so the request is still sent, just without user_city.
      foodRequest.user_loc = geoPoint.getLongitude() + "," + geoPoint.getLatitude();
      
      try {
        AdCode adcode = AdCodeMonitor.getAdCodeInst();
        if (adcode != null) {
          AdCity city = adcode.getAdCity(geoPoint.getLongitude(), geoPoint.getLatitude());
          if (city != null) {
            foodRequest.user_city = String.valueOf(city.getPostcode());
          }
        }
        
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return CC.get(callback, foodRequest);
  }
  
  public Callback.Cancelable getFoodRanking(String rank_id, GeoPoint geoPoint, int is_tab) {
    return createRankingRequest(rankingCallback, rank_id, geoPoint, is_tab);
  }

  public void setDataController(FoodDataListener dataController) {
    foodCallback.setBindDataController(dataController);
    rankingCallback.setBindDataController(dataController);
  }

}
