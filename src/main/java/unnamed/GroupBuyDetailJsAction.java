/*
 * Turns a web-page request into a group-buy POI detail screen. doAction checks for the JS bridge,
 * then reads "params" and "name" from the message. For the "exTuangou" name it copies the deal ids
 * into a GroupBuyOrder, stores it under the POI extra "GROUPBUY_ORDER" and hands the POI to
 * GroupBuyManager. Missing params or an empty name show the parameter-error toast, and any other
 * name does nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;
import com.autonavi.server.data.life.GroupBuyOrder;

import org.json.JSONObject;

public class GroupBuyDetailJsAction extends JsAction {

    @Override
    public void doAction(JSONObject content, JsCallback jscb) {
        JavaScriptMethods jsm = getJsMethods();
        if (jsm == null) {
            return;
        }
        try {
            POI poi = POIFactory.createPOI();
            JSONObject jsInfo = content.optJSONObject("params");
            if (jsInfo == null) {
                ToastHelper.showToast(CC.getApplication().getString(R.string.param_error));
                return;
            }
            String action = content.optString("name");
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("exTuangou")) {
                    GroupBuyOrder groupBuyOrder = new GroupBuyOrder();
                    groupBuyOrder.setId(jsInfo.optString("tuangouID"));
                    groupBuyOrder.setMergeid(jsInfo.optString("mergeID"));
                    groupBuyOrder.setSrc(jsInfo.optString("src_type"));
                    groupBuyOrder.source = jsInfo.optString("source");
                    // SearchGroupBuyShopJsAction reads this same extra key back from the current
                    // POI when it answers a page.
                    poi.getPoiExtra().put("GROUPBUY_ORDER", groupBuyOrder);
                    GroupBuyManager.getInstance().showGroupBuyPOIDetailFragment(jsm.mFragment, poi);
                }
            } else {
                ToastHelper.showToast(CC.getApplication().getString(R.string.param_error));
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
