/*
 * Opens the order list that matches the "feature" string sent by a web page: hotel orders with a
 * tab-dependent category, travel orders, group-buy orders through VouchersUiController, or the
 * general order screen. The ProductTypes wrapper only supplies the fragment used for each start.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.order.base.fragment.MyOrderFragment;
import com.autonavi.minimap.life.order.groupbuy.VouchersUiController;
import com.autonavi.minimap.life.order.hotel.view.OrderHotelListFragmentNew;
import com.autonavi.minimap.life.order.viewpoint.fragment.ViewPointTabFragment;

import org.json.JSONObject;

public class OpenOrderFeatureJsAction extends JsAction {

    @Override
    public void doAction(JSONObject data, JsCallback jscb) {
        JavaScriptMethods jsm = getJsMethods();
        if (jsm == null) {
            return;
        }
        ProductTypes pt = new ProductTypes(jsm.mFragment, jsm);
        String featureName = data.optString("feature");
        if ("hotel".equals(featureName)) {
            String tabId = data.optString("tab");
            // Tab "1" maps to category 2, and any other tab, including a missing one, maps to 1.
            int category = 1;
            if ("1".equals(tabId)) {
                category = 2;
            }
            NodeFragmentBundle bdl = new NodeFragmentBundle();
            bdl.putInt("category", category);
            pt.fragment.startFragment(OrderHotelListFragmentNew.class, bdl);
        } else if ("travel".equals(featureName)) {
            pt.fragment.startFragment(ViewPointTabFragment.class, null);
        } else if ("group".equals(featureName)) {
            VouchersUiController.openGroupbuyOrder(pt.fragment);
        } else if (!"airticket".equals(featureName) && "".equals(featureName)) {
            pt.fragment.startFragment(MyOrderFragment.class);
        }
    }
}
