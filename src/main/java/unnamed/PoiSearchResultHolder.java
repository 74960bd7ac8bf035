/*
 * Holds one POI search result. The annotation names PoiSearchParser as the parser that fills it,
 * and the field stays null until then.
 */
package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchParser;

/**
 * POI 搜索结果
 */
@URLBuilder.ResultProperty(parser = PoiSearchParser.class)
public final class PoiSearchResultHolder {

    public IPoiSearchResultData searchResult = null;
}
