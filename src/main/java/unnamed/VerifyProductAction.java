/*
 * Builds a Group from the request's "params" object and passes it to
 * AlipayUiController.verifyProduct on the hosting fragment.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.alipay.AlipayUiController;
import com.autonavi.server.data.life.Group;

import org.json.JSONObject;

public class VerifyProductAction extends JsAction {
    @Override
    public void doAction(JSONObject jsonObject, JsCallback jsCallback) {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods != null) {
            Group mGroup = new Group();
            try {
                // Missing or non-object "params" throws here; the exception is printed and
                // verifyProduct still runs with a Group that has no fields set.
                mGroup.json = jsonObject.getJSONObject("params").toString();
                jsonObject = jsonObject.getJSONObject("params");
                String title = jsonObject.optString("title");
                String group_tcode = jsonObject.optString("group_tcode");
                // optInt gives 0 for a missing or non-numeric tuangouID; the missing string fields
                // become "".
                int product_id = jsonObject.optInt("tuangouID");
                String merge_id = jsonObject.optString("mergeID");
                String src_type = jsonObject.optString("src_type");
                mGroup.setMerge_id(merge_id);
                mGroup.setProduct_id(product_id);
                mGroup.setSrc_type(src_type);
                mGroup.setBody(title);
                // group_tcode is assigned directly to the field rather than through a setter.
                mGroup.group_tcode = group_tcode;
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            new AlipayUiController(javaScriptMethods.mFragment).verifyProduct(mGroup);
        }
    }
}
