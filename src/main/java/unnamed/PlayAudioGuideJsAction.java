/*
 * Opens the audio guide for a POI that a web page sends as "poiInfo". The JSON is converted to a
 * POI through JsonHelper, and only its id is passed to AudioGuideManager.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.JsonHelper;
import com.autonavi.minimap.life.audioguide.AudioGuideManager;

import org.json.JSONObject;

public class PlayAudioGuideJsAction extends JsAction {

    @Override
    public void doAction(JSONObject params, JsCallback callback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) {
            return;
        }

        JSONObject poiInfo = params.optJSONObject("poiInfo");
        int selectPoint = params.optInt("selectPoint");
        // Without poiInfo the request is dropped silently and no callback is made.
        if (poiInfo == null) {
            return;
        }

        POI poi = JsonHelper.getPoiFromJson(poiInfo.toString());

        AudioGuideManager.openAudioGuide(poi.getId());
    }

}
