/*
 * Opens the group-buy seckill page from the hosting fragment whenever the JS bridge is present;
 * the request body is ignored.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.JsCommonAction;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;

import org.json.JSONObject;

public class GroupBuySeckillAction extends JsCommonAction {
    @Override
    public void processAction(JSONObject jsonObject, JsCallback jsCallback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            GroupBuyManager.getInstance().showGroupbuySeckillPage(jsMethods.mFragment, null);
        }
    }

    /**
     * Returns true on every call; what that flag controls is defined by JsCommonAction.
     */
    @Override
    public boolean getIntervalTimeState() {
        return true;
    }
}
