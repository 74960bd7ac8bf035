/*
 * Result type tagged through URLBuilder.ResultProperty with PoiDetailNameParser as its parser;
 * pois starts as an empty list, not null.
 */
package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.basemap.common.model.PoiDetailNameParser;

import java.util.ArrayList;
import java.util.List;

@URLBuilder.ResultProperty(parser = PoiDetailNameParser.class)
public final class PoiResult {

    public List<POI> pois = new ArrayList<POI>();

}
