/*
 * Opens a web page in a new fragment chosen by the request's "type". "transparent" opens
 * TransparentTitleWebFragment. "common" and "norotate" open ExtendWebViewFragment and differ only
 * in the noRotate flag. Any other type opens nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.spotguide.fragment.TransparentTitleWebFragment;

import org.json.JSONObject;

public class WebPageAction extends JsAction {

    @Override
    public void doAction(JSONObject jsonObject, JsCallback jsCallback) {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods != null) {
            String type = jsonObject.optString("type");
            String url = jsonObject.optString("url");
            // An empty url, or one not starting with http, is resolved through
            // WebTemplateUpdateHelper.getUrl before use; an http or https url is used as given.
            // Resolution happens even when the type later matches nothing.
            if (TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith("https"))) {
                WebTemplateUpdateHelper webTemplateUpdateHelper = new WebTemplateUpdateHelper(CC.getApplication().getApplicationContext());
                url = webTemplateUpdateHelper.getUrl(url);
            }
            NodeFragmentBundle nodeFragmentBundle;
            // The transparent page receives only the url.
            if ("transparent".equals(type)) {
                nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putString("url", url);
                javaScriptMethods.mFragment.startFragment(TransparentTitleWebFragment.class, nodeFragmentBundle);
            } else if ("common".equals(type)) {
                nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putString("url", url);
                // Hides the right button, bottom bar and loading animation, and allows rotation.
                nodeFragmentBundle.putBoolean("show_right_btn_for_other", false);
                nodeFragmentBundle.putBoolean("show_bottom_bar", false);
                nodeFragmentBundle.putBoolean("show_loading_anim", false);
                nodeFragmentBundle.putBoolean("noRotate", false);
                javaScriptMethods.mFragment.startFragment(ExtendWebViewFragment.class, nodeFragmentBundle);
            } else if ("norotate".equals(type)) {
                nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putString("url", url);
                nodeFragmentBundle.putBoolean("show_right_btn_for_other", false);
                nodeFragmentBundle.putBoolean("show_bottom_bar", false);
                nodeFragmentBundle.putBoolean("show_loading_anim", false);
                nodeFragmentBundle.putBoolean("noRotate", true);
                javaScriptMethods.mFragment.startFragment(ExtendWebViewFragment.class, nodeFragmentBundle);
            }
        }
    }
}
