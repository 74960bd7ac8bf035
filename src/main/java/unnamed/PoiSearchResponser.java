/*
 * Parses a response body's "pois" array into SearchPOI objects with name, address, id, type code,
 * side, an optional price list and coordinates. The public pois list is created on the first parse
 * that yields a header, then cleared and reused on each later one.
 */
package unnamed;

import com.autonavi.common.model.POIFactory;
import com.autonavi.server.AbstractAOSResponser;
import com.autonavi.server.data.SearchPOI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PoiSearchResponser extends AbstractAOSResponser {
    /**
     * Stays null until a parse gets a non-null header. After that, the same list object is reused,
     * so a caller's reference sees each new result.
     */
    public ArrayList<SearchPOI> pois = null;

    @Override
    public final void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonPois = this.parseHeader(data);
        // Returning here leaves pois as it was, so results from a previous parse remain.
        if (jsonPois == null) {
            return;
        }
        if (pois == null) {
            pois = new ArrayList<SearchPOI>();
        } else {
            pois.clear();
        }
        SearchPOI tmpPoi = null;
        KeyValueEntry[] vEntrys;
        JSONArray jSonPoiArr = jsonPois.optJSONArray("pois");
        // A missing or empty array leaves pois empty after the clear above.
        if (jSonPoiArr != null && jSonPoiArr.length() > 0) {
            int poiCount = jSonPoiArr.length();
            for (int index = 0; index < poiCount; index++) {
                tmpPoi = (SearchPOI) POIFactory.createPOI(SearchPOI.class);

                JSONObject jSonPoi = jSonPoiArr.optJSONObject(index);
                tmpPoi.setName(jSonPoi.optString("name"));
                tmpPoi.setAddr(jSonPoi.optString("address"));
                tmpPoi.setId(jSonPoi.optString("pguid"));
                tmpPoi.setType(jSonPoi.optString("typecode"));
                // optInt gives 0 when left_right is missing, empty or not a number, so the
                // parse goes on with the remaining POIs.
                tmpPoi.setLeftOrRight(jSonPoi.optInt("left_right"));

                // 解析价格列表
                final JSONArray arrList = jSonPoi.optJSONArray("price_list");
                if (arrList != null && arrList.length() > 0) {
                    int length = arrList.length();
                    // The array is sized to price_list. Non-object entries leave null slots, so
                    // [{...}, 5] gives one entry followed by null.
                    vEntrys = new KeyValueEntry[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject itemObj = arrList.optJSONObject(i);
                        if (itemObj != null) {
                            vEntrys[i] = new KeyValueEntry();
                            // The price goes into key and the type into value.
                            vEntrys[i].key = itemObj.optString("price");
                            vEntrys[i].value = itemObj.optString("type");
                        }
                    }
                    // A shallow copy of the array is stored on the POI.
                    tmpPoi.setGasInfo(vEntrys.clone());
                }

                // optDouble returns NaN for a missing or non-numeric coordinate. x is passed as
                // longitude and y as latitude.
                double x = jSonPoi.optDouble("x");
                double y = jSonPoi.optDouble("y");
                tmpPoi.getPoint().setLonLat(x, y);

                pois.add(tmpPoi);
            }
        }
    }

    @Override
    public String getErrorDesc(int errorMsg) {
        return null;
    }
}
