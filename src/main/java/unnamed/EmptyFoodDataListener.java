/*
 * No-op FoodDataListener whose six callbacks all do nothing, so a subclass overrides only the
 * events it needs.
 */
package unnamed;

import com.autonavi.minimap.life.food.data.FoodCircle;
import com.autonavi.minimap.life.food.data.FoodRankingInfo;
import com.autonavi.minimap.life.food.data.FoodRecommend;

public class EmptyFoodDataListener implements FoodDataListener{
  
  @Override
  public void onRecommendSelected(FoodRecommend foodRecommend) {    
  }
  
  @Override
  public void onCircleSelected(FoodCircle foodCircle) {
  }

  @Override
  public void onRankingSelected(FoodRankingInfo foodRankingInfo) {
  }

  /**
   * onLoading and onLoaded are final, so subclasses cannot react to the loading-state events.
   */
  @Override
  final public void onLoading() {    
  }

  @Override
  final public void onLoaded() {    
  }

  @Override
  public void onError() {    
  }

}
