/*
 * Holds categorised search results: four POI lists that start empty rather than null, a selected
 * type starting at 2, and a nested record that pairs a type, a POI list, a keyword and a single
 * POI.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultHolder {

    public int selectedType = 2;
    public List<SearchPOI> primaryPois = new ArrayList<>();
    public List<SearchPOI> secondaryPois = new ArrayList<>();
    public List<SearchPOI> tertiaryPois = new ArrayList<>();
    public List<SearchPOI> quaternaryPois = new ArrayList<>();
    /**
     * All fields start null or 0 until assigned.
     */
    public static final class ResultItem {
        public int type;
        public List<SearchPOI> pois;
        public String keyword;
        public POI poi;

    }
}
