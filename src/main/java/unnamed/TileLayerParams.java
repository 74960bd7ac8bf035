package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class TileLayerParams {

    public JSONObject json;
    /**
     * The arguments map in order to ac, tileids and layerid. json is assigned before the puts, so
     * after a logged JSONException it is non-null but may lack keys.
     */
    public TileLayerParams(String args1, String args2, String args3){
        try {
            json = new JSONObject();
            json.put("ac", args1);
            json.put("tileids", args2);
            json.put("layerid", args3);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
