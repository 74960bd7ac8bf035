/*
 * Contract for category POI search near a point in a city, whole or paged, with cancel.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

public interface PoiService {
  Source<PoiList2> searchPois(GeoPoint center, String category, String citycode);
  
  void loadPoisPage(GeoPoint center, String category, String citycode, int page, ResultListener2<PoiList2> listener);

  void cancel();
}
