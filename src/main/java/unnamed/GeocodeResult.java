package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.server.AbstractAOSResponser;

import org.json.JSONObject;

/**
 * Answer of the geocode request (GeocodeParam): poi is the first place found for the address, or
 * null when there is none.
 */
public class GeocodeResult extends AbstractAOSResponser {
    public POI poi;

    @Override
    public void parser(byte[] data) {
        JSONObject json = parseHeader(data);
        if (json != null && errorCode == 1) {
            PoiSearchResultData result = new PoiSearchResultData();
            result.parse(json);
            poi = result.getPoiResults().isEmpty() ? null : result.getPoiResults().get(0);
        }
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorMessage;
    }
}
