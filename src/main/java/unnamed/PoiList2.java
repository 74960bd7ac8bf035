/*
 * Result holding a total and a POI list that starts empty; addPoi appends without checking for
 * null.
 */
package unnamed;

import com.autonavi.minimap.life.common.LifePOI;

import java.util.ArrayList;
import java.util.List;

/**
 * POI列表
 *
 */
public final class PoiList2 extends ApiResult {

	public int total;
	public List<LifePOI> pois;

	public PoiList2() {
		pois = new ArrayList<LifePOI>();
	}

	public void addPoi(LifePOI poi) {
		pois.add(poi);
	}
}
