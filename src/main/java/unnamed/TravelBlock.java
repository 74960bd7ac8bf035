/*
 * One guide section: its name, category and POIs, with a toString that prints each POI through its
 * own toString.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 旅游指南各个区块
 *
 */
public final class TravelBlock {
	public String blockName; // 区块的名称
	public String category;
	public List<PoiItem> pois = new ArrayList<PoiItem>();

	@Override
	public String toString() {
		return "{block_name:" + blockName + ",category:" + category + ",pois:"
				+ Arrays.toString(pois.toArray()) + "}";
	}

}
