/*
 * Record of a saved POI entry whose full POI object is built lazily from poiId the first time
 * getPoi is called, then cached in the poi field.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.model.POI;

public class PoiRecord {
    public String key;
    public Integer type;
    public String title;
    public String poiId;
    public Long timestamp;
    public POI poi;

    public final POI getPoi() {
        // Parses only when no POI is cached; after that, changing poiId no longer changes the
        // result.
        if (poi == null && poiId != null) {
            poi = RouteHistoryItem.parsePoi(poiId);
        }
        return poi;
    }

    public final String getAddress() {
        POI poi = getPoi();
        // Returns an empty string, never null, when no POI can be obtained or its address is
        // empty.
        return poi != null ? (!TextUtils.isEmpty(poi.getAddr()) ? poi.getAddr() : "") : "";
    }

    public PoiRecord() {
    }

    public PoiRecord(String key, Integer type, String title, String poiId,
                                Long timestamp) {
        this.key = key;
        this.type = type;
        this.title = title;
        this.poiId = poiId;
        this.timestamp = timestamp;
    }
}
