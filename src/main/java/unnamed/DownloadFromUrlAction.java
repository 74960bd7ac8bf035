/*
 * Connects a web page's call to the scenic-spot download manager: the POI parsed from poiInfo
 * gives the download its name and id, and the page gets back the status that
 * GetDownloadFromUrlStatusAction reports for the same url.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.JsCommonAction;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.spotguide.manager.SpotDownloadManager;

import org.json.JSONObject;

/**
 * JS action downloadFromUrl: downloads the voice pack at "url" for the scenic POI "poiInfo" and
 * answers its download state.
 */
public class DownloadFromUrlAction extends JsCommonAction {

    @Override
    public void processAction(JSONObject jsonObject, JsCallback jsCallback) {
        JavaScriptMethods jsMethods = getJsMethods();
        JSONObject poiJson = jsonObject.optJSONObject("poiInfo");
        // Without JS methods or a POI object, nothing is downloaded and the callback is never
        // answered.
        if (jsMethods == null || poiJson == null) {
            return;
        }
        String url = jsonObject.optString("url");
        POI poi = JsonFieldUtil.poiFromJson(poiJson.toString());
        SpotDownloadManager.getInstance().download(url, poi.getName(), poi.getId(), null);
        // Answers with the url's state as it stands right after the download was requested.
        GetDownloadFromUrlStatusAction.answer(jsMethods, jsCallback, url);
    }

    @Override
    public boolean getIntervalTimeState() {
        return true;
    }
}
