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
     * Appends to poiList without clearing it, so repeated calls accumulate and duplicate ids are
     * checked against earlier calls too. A null or empty array changes nothing. Elements that are
     * not objects, or that fail parsePoi, are skipped.
     */
    public final void parsePois(JSONArray jSONArray) {
        if (jSONArray != null) {
            int length = jSONArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject optJSONObject = jSONArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        ChildPoiInfo childPoiInfo = new ChildPoiInfo();
                        if (parsePoi(optJSONObject, childPoiInfo)) {
                            // Skip entries whose id is already in the list
                            int size = this.poiList.size();
                            boolean z = false;
                            for (int i2 = 0; i2 < size; i2++) {
                                // Ids in the list are never empty, because parsePoi succeeds only
                                // after setting a non-empty id. The first entry with a given id is
                                // kept and later ones are dropped.
                                if (this.poiList.get(i2).id.equals(childPoiInfo.id)) {
                                    z = true;
                                }
                            }
                            if (!z) {
                                this.poiList.add(childPoiInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when poiid is non-empty and both x and y parse as doubles. On a parse
     * failure, fields already written stay on childPoiInfo.
     */
    public static boolean parsePoi(JSONObject jSONObject, ChildPoiInfo childPoiInfo) {
        boolean z = false;
        if (!(jSONObject == null || childPoiInfo == null)) {
            String optString = jSONObject.optString("poiid", "");
            if (!TextUtils.isEmpty(optString)) {
                childPoiInfo.id = optString;
                childPoiInfo.article = jSONObject.optString("tts_text", "");
                childPoiInfo.name = jSONObject.optString("name", "");
                childPoiInfo.pic = jSONObject.optString("pic", "");
                childPoiInfo.address = jSONObject.optString("address", "");
                String optString2 = jSONObject.optString("src_name", "");
                if (TextUtils.isEmpty(optString2)) {
                    childPoiInfo.dataSource = "";
                } else {
                    childPoiInfo.dataSource = PluginManager.getApplication().getString(R.string.audio_guide_bottom_data_resource) + optString2;
                }
                String optString3 = jSONObject.optString("scenic_type", "src_name");
                // Any value other than "0" or "1" leaves isScenic as it was.
                if (optString3.equals("0")) {
                    childPoiInfo.recommended = false;
                } else if (optString3.equals("1")) {
                    childPoiInfo.recommended = true;
                }
                String optString4 = jSONObject.optString("x", "");
                String optString5 = jSONObject.optString("y", "");
                if (!TextUtils.isEmpty("lon") && !TextUtils.isEmpty("lat")) {
                    try {
                        // A missing x or y yields "", which parseDouble rejects, so such entries
                        // are dropped.
                        childPoiInfo.longitude = Double.parseDouble(optString4);
                        childPoiInfo.latitude = Double.parseDouble(optString5);
                    } catch (NumberFormatException unused) {
                        return z;
                    }
                }
                z = true;
            }
        }
        return z;
    }
}
