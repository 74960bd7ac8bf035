/*
 * Opens the weekend-activity list for one tag. The page's "category" name and "id" go into a
 * bundle, and WeekendHappyListByTagFragment is started for a result from the application's last
 * fragment rather than from the bridge's own fragment. A reply tagged "showDiscoveryList" is then
 * sent to the page's callback.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.weekend.view.WeekendHappyListByTagFragment;

import org.json.JSONObject;

public class ShowWeekendListJsAction extends JsAction {

    @Override
    public void doAction(JSONObject params, JsCallback callback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) {
            return;
        }

        String categoryName = params.optString("category");
        // Missing keys become empty strings, so the list fragment is started even when the page
        // sends no tag.
        String categoryId = params.optString("id");

        NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
        fragmentBundle.putString("WeekendHappyListByTagTagId", categoryId);
        fragmentBundle.putString("WeekendHappyListByTagTagName", categoryName);

        CC.getLastFragment().startFragmentForResult(
                WeekendHappyListByTagFragment.class,
                fragmentBundle,
                4);

        JSONObject reply = new JSONObject();
        try {
            reply.put("_action", "showDiscoveryList");
            reply.put("message", "failure");
            jsMethods.callJs(callback.callback, reply.toString());
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

}
