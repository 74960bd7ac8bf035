package unnamed;

import com.autonavi.common.model.POI;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The answer to IndoorMarkerParam (ws/mapapi/recommend/insidecodepoint): the indoor POIs to mark
 * on the main map, by tile id ("x-y-zoom", one of the blocks asked for). Decoded field by field
 * from the answer's JSON; IndoorManager merges tilePoiMap into its tile cache.
 */
public class IndoorMarkResponse {
    public HashMap<String, ArrayList<POI>> tilePoiMap;
}
