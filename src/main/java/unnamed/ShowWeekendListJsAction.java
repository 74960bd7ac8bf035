package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.weekend.view.WeekendHappyListByTagFragment;

import org.json.JSONObject;

/**
 * Bridge action that opens the weekend article list for one category tag.
 */
public class ShowWeekendListJsAction extends JsAction {

    @Override
    public void doAction(JSONObject paramJSONObject, JsCallback paramJsCallback) {
        JavaScriptMethods localJavaScriptMethods = getJsMethods();
        if (localJavaScriptMethods == null) {
            return;
        }

        // optString turns a missing "category" or "id" into "", and "" is passed on unchanged.
        String categoryName = paramJSONObject.optString("category");
        String categoryId = paramJSONObject.optString("id");

        NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
        fragmentBundle.putString("WeekendHappyListByTagTagId", categoryId);
        fragmentBundle.putString("WeekendHappyListByTagTagName", categoryName);

        // This opens from the last fragment on the stack, not from the bridge's own fragment, and
        // it asks for a result.
        CC.getLastFragment().startFragmentForResult(
                WeekendHappyListByTagFragment.class,
                fragmentBundle,
                4);

        JSONObject localJSONObject2 = new JSONObject();
        try {
            localJSONObject2.put("_action", "showDiscoveryList");
            localJSONObject2.put("message", "failure");
            localJavaScriptMethods.callJs(paramJsCallback.callback, localJSONObject2.toString());
        } catch (Exception localException) {
            CatchExceptionUtil.normalPrintStackTrace(localException);
        }

    }

}
