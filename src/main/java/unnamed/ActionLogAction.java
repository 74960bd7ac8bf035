/*
 * Turns a JavaScript request into an action log entry: doAction reads page and button ids and
 * optional poiInfo x and y from the request, each 0 when missing, and passes them with the parsed
 * "para" object to LogManager.actionLog.
 */
package unnamed;

import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONObject;

public class ActionLogAction extends JsAction {

    public ActionLogAction() {
    }

    public void doAction(JSONObject jsonObject, JsCallback jsCallback) {
        if (getJsMethods() != null) {
            try {
                int pageId = 0;
                int buttonId = 0;
                int x = 0;
                int y = 0;
                if (jsonObject.has("pageid"))
                    pageId = jsonObject.optInt("pageid");
                if (jsonObject.has("buttonid"))
                    buttonId = jsonObject.optInt("buttonid");
                if (jsonObject.has("poiInfo")) {
                    JSONObject poiInfo = jsonObject.optJSONObject("poiInfo");
                    if (poiInfo != null) {
                        x = poiInfo.optInt("x");
                        y = poiInfo.optInt("y");
                    }
                }
                // A missing "para" or text that is not a JSON object throws, and the catch then
                // skips the whole entry.
                LogManager.actionLog(pageId, buttonId, x, y, new JSONObject(jsonObject.getString("para")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
