/*
 * Handles a JS back request, but only when the request contains a "type" key. If the hotel
 * date-selection fragment hosts the page, that fragment is finished. Otherwise the web view steps
 * back, with the callback's _action written into the request.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.js.action.BaseLifeAction;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.life.hotel.fragment.OrderHotelSelectDateFragment;

import org.json.JSONObject;

public class GoBackAction extends BaseLifeAction {
    @Override
    public void doAction(JSONObject jsonObject, JsCallback jsCallback) {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods != null && jsonObject != null) {
            try {
                if (jsonObject.has("type")) {
                    if (javaScriptMethods.mFragment instanceof OrderHotelSelectDateFragment) {
                        ((OrderHotelSelectDateFragment) javaScriptMethods.mFragment).finishFragment();
                        return;
                    }
                    jsonObject.put("_action", jsCallback._action);
                    // With no web history nothing happens, and the page gets no reply.
                    if (javaScriptMethods.baseWebView.canGoBack()) {
                        javaScriptMethods.baseWebView.goBackWithJs(jsonObject, jsCallback);
                    }
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
