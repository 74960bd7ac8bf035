/*
 * Contract for loading a travel guide around a point, with cancel.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

public interface TravelGuideService {
  Source<TravelGuide> loadTravelGuide(GeoPoint center);

  void cancel();
}
