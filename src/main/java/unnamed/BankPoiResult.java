/*
 * Parses POI JSON objects into ChildPoiInfo records and collects them in poiList, keeping the
 * first entry for each id. parsePoi fills one record and reports whether it is usable; parsePois
 * runs it over an array and appends the usable records that are not yet listed.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BankPoiResult {
    public String subtitle;
    public String title;
    public ChildPoiInfo poi = new ChildPoiInfo();
    public List<ChildPoiInfo> poiList = new ArrayList<>();

    /**
     * Appends to the existing list without clearing it, so repeated calls accumulate and an id
     * seen in an earlier call is also skipped. For example, ids a, b, a yield a list of a and b.
     */
    public final void parsePois(JSONArray pois) {
        if (pois != null) {
            int length = pois.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject poiJson = pois.optJSONObject(i);
                    if (poiJson != null) {
                        ChildPoiInfo childPoiInfo = new ChildPoiInfo();
                        if (parsePoi(poiJson, childPoiInfo)) {
                            // Skip entries whose id is already in the list
                            int size = this.poiList.size();
                            boolean duplicate = false;
                            for (int j = 0; j < size; j++) {
                                // Ids added by this method are never null, because parsePoi only
                                // accepts a non-empty poiid.
                                if (this.poiList.get(j).id.equals(childPoiInfo.id)) {
                                    duplicate = true;
                                }
                            }
                            if (!duplicate) {
                                this.poiList.add(childPoiInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only for a non-empty poiid and x and y values that both parse as doubles; a
     * missing x or y reads as "" and fails to parse. On false, fields set before the failure stay
     * on the record, which parsePois then discards.
     */
    public static boolean parsePoi(JSONObject json, ChildPoiInfo childPoiInfo) {
        boolean parsed = false;
        if (!(json == null || childPoiInfo == null)) {
            String poiId = json.optString("poiid", "");
            if (!TextUtils.isEmpty(poiId)) {
                childPoiInfo.id = poiId;
                childPoiInfo.article = json.optString("tts_text", "");
                childPoiInfo.name = json.optString("name", "");
                childPoiInfo.pic = json.optString("pic", "");
                childPoiInfo.address = json.optString("address", "");
                String sourceName = json.optString("src_name", "");
                if (TextUtils.isEmpty(sourceName)) {
                    childPoiInfo.dataSource = "";
                } else {
                    // The source name is shown after a prefix taken from resources; with no
                    // source, the field is empty.
                    childPoiInfo.dataSource = PluginManager.getApplication().getString(R.string.audio_guide_bottom_data_resource) + sourceName;
                }
                String scenicType = json.optString("scenic_type", "src_name");
                // Only "0" and "1" change recommended; any other value, including the default when
                // the key is missing, leaves it as it was.
                if (scenicType.equals("0")) {
                    childPoiInfo.recommended = false;
                } else if (scenicType.equals("1")) {
                    childPoiInfo.recommended = true;
                }
                String xText = json.optString("x", "");
                String yText = json.optString("y", "");
                if (!TextUtils.isEmpty("lon") && !TextUtils.isEmpty("lat")) {
                    try {
                        childPoiInfo.longitude = Double.parseDouble(xText);
                        childPoiInfo.latitude = Double.parseDouble(yText);
                    } catch (NumberFormatException unused) {
                        return parsed;
                    }
                }
                parsed = true;
            }
        }
        return parsed;
    }
}
