/*
 * Serves two page requests. Given a non-empty tuangouID, it starts a group-buy shop search through
 * ShopUiController with the deal ids. Otherwise it replies with the group-buy ids stored on the
 * bridge's current POI, echoing the page's "action" and the callback's _action so the page can
 * match the reply.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.groupbuy.ShopUiController;
import com.autonavi.server.data.life.GroupBuyOrder;

import org.json.JSONObject;

public class SearchGroupBuyShopJsAction extends JsAction {

    @Override
    public void doAction(JSONObject content, JsCallback jscb) {
        JavaScriptMethods jsm = getJsMethods();
        if (jsm == null) {
            return;
        }
        String tuangouID = null;
        try {
            tuangouID = content.optString("tuangouID");
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        try {
            // The search path returns without any callback to the page.
            if (!TextUtils.isEmpty(tuangouID)) {
                String mergeID = content.optString("mergeID");
                String src_type = content.optString("src_type");
                String source = content.optString("source");
                new ShopUiController(jsm.mFragment, "SHOP_RESULT").searchShopForGroupBuy(20, tuangouID, mergeID, src_type, source);
                return;
            }

            JSONObject r = new JSONObject();
            r.put("action", content.optString("action"));
            r.put("_action", jscb._action);
            POI poi = jsm.getCurPoi();
            if (poi != null) {
                // This is the extra that GroupBuyDetailJsAction stores; without it the reply
                // carries only the two action fields.
                if (poi.getPoiExtra().containsKey("GROUPBUY_ORDER")) {
                    GroupBuyOrder groupBuyOrder = (GroupBuyOrder) poi.getPoiExtra().get("GROUPBUY_ORDER");
                    if (groupBuyOrder != null) {
                        r.put("tuangouID", groupBuyOrder.getId());
                        r.put("mergeID", groupBuyOrder.getMergeid());
                        r.put("src_type", groupBuyOrder.getSrc());
                        r.put("source", groupBuyOrder.source);
                    }
                }
            }
            jsm.callJs(jscb.callback, r.toString());
        } catch (Exception e) {
            // A failed put, cast or callJs is only logged, so the page gets no reply.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

}
