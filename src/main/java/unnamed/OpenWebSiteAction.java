/*
 * Handles a web page's request to close itself or to open a site described by appUrl. A missing or
 * zero clickType just finishes the bridge's fragment; clickType 1 with appUrl set finishes it,
 * records appUrl.key as opened in shared preferences, then starts either the third-party web page
 * through the last fragment or an ExtendWebViewFragment through CC. Any other clickType, or 1
 * without appUrl, does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.js.AppUrl;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.MapApplication;

import org.json.JSONObject;

public final class OpenWebSiteAction extends JsAction {
    /**
     * Must be assigned before a clickType 1 request arrives; otherwise that request is ignored.
     */
    public AppUrl appUrl;

    public OpenWebSiteAction() {
    }

    @Override
    public final void doAction(JSONObject jsonObject, JsCallback jsCallback) {
        JavaScriptMethods javaScriptMethods = this.getJsMethods();
        if (javaScriptMethods == null) {
            return;
        }

        // optInt returns 0 when the key is absent or not numeric, so such requests take the close
        // branch.
        int clickType = jsonObject.optInt("clickType");
        if (clickType == 0) {
            javaScriptMethods.mFragment.finishFragment();

        } else if (clickType == 1 && this.appUrl != null) {
            javaScriptMethods.mFragment.finishFragment();
            // Marks this site's key as opened in "category_save_v2" before navigating; commit
            // writes synchronously.
            SharedPreferences sharedPreferences = MapApplication.getApplication().getSharedPreferences("category_save_v2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(this.appUrl.key, true);
            editor.commit();
            NodeFragmentBundle nodeFragmentBundle;
            // TextUtils.isEmpty also catches a null redirectAction, which then goes to the else
            // branch instead of reaching equals.
            if (!TextUtils.isEmpty(this.appUrl.redirectAction)
                    && this.appUrl.redirectAction.equals("plugin.minimap.search.thirdpartyweb")) {
                String title = this.appUrl.webSiteName;
                String url = this.appUrl.url;
                // The site name serves as both the title and thirdpart_name.
                String thirdpart_name = this.appUrl.webSiteName;
                nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.search.thirdpartyweb",
                        "com.autonavi.minimap.custom");
                nodeFragmentBundle.putString("title", title);
                nodeFragmentBundle.putString("url", url);
                nodeFragmentBundle.putString("thirdpart_name", thirdpart_name);
                nodeFragmentBundle.putBoolean("show_loading_anim", true);
                nodeFragmentBundle.putBoolean("show_bottom_bar", false);
                nodeFragmentBundle.putBoolean("use_web_title", true);
                NodeFragment nodeFragment = CC.getLastFragment();
                // If no fragment is on top, the page is not opened, though the preference has
                // already been written.
                if (nodeFragment != null) {
                    nodeFragment.startFragment(nodeFragmentBundle);
                }
            } else {
                nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putString("title", this.appUrl.webSiteName);
                nodeFragmentBundle.putString("url", this.appUrl.url);
                nodeFragmentBundle.putBoolean("use_web_title", false);
                // Non-native sites get a third-party name and the loading animation; native ones
                // hide the animation and bottom bar and show the right button.
                if (!this.appUrl.bNativeWeb) {
                    nodeFragmentBundle.putString("thirdpartName", this.appUrl.webSiteName);
                    nodeFragmentBundle.putBoolean("show_loading_anim", true);
                } else {
                    nodeFragmentBundle.putBoolean("show_loading_anim", false);
                    nodeFragmentBundle.putBoolean("show_right_btn_for_other", true);
                    nodeFragmentBundle.putBoolean("show_bottom_bar", false);
                }

                CC.startFragment(ExtendWebViewFragment.class, nodeFragmentBundle);
            }

        }
    }
}
