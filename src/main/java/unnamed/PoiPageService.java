/*
 * Contract for paged POI search by keywords around a point, with cancel.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

public interface PoiPageService {
  void searchPoisPage(GeoPoint center, String keywords, int pageCount, ResultListener2<PoiPage> listener);

  void cancel();
}
