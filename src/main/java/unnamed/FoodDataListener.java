package unnamed;

import com.autonavi.minimap.life.food.data.FoodCircle;
import com.autonavi.minimap.life.food.data.FoodRankingInfo;
import com.autonavi.minimap.life.food.data.FoodRecommend;

/**
 * FoodDataRequester.setDataController binds one listener to both request callbacks, so it receives
 * circle, recommend and ranking results.
 */
public interface FoodDataListener {
  /**
   * 美食推荐数据加载
   * @param foodRecommend 美食推荐数据
   */
  void onRecommendSelected(FoodRecommend foodRecommend);
  
  /**
   * 美食圈数据加载
   * @param foodCircle 美食圈数据
   */
  void onCircleSelected(FoodCircle foodCircle);
  
  /**
   * 美食榜单加载
   * @param foodRankingInfo 美食榜单
   */
  void onRankingSelected(FoodRankingInfo foodRankingInfo);
  
  /**
   * 数据加载，进度提示
   */
  void onLoading();
  
  /**
   * 数据加载，隐藏进度提示
   */
  void onLoaded();
  
  /**
   * 数据加载，错误提示
   */
  void onError();
}
