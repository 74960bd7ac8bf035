/*
 * Builds a JSON object with the keys ac, tileids and layerid from the three constructor arguments.
 */
package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class TileLayerParams {

    public JSONObject json;
    public TileLayerParams(String action, String tileIds, String layerId){
        try {
            json = new JSONObject();
            json.put("ac", action);
            json.put("tileids", tileIds);
            json.put("layerid", layerId);
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and json keeps whatever keys were put
            // before the failure.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
