/*
 * Opens a web app only once its licence has been accepted. Acceptance is a boolean preference
 * whose key is the licence URL itself. Until that flag is true, the licence confirmation page
 * opens and receives the target address. Once it is true, the web page opens directly. Here the
 * flag is only read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragment.common.LicenseConfirmFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.ThirdPartWebFragment;

import org.json.JSONObject;

/**
 * JS action "openLightApp": opens the third-party web app {"wapUrl"}; the first time, its licence
 * {"licenseUrl"} is shown to be accepted first.
 */
public class OpenLightAppAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        if (methods == null || methods.mFragment.getActivity() == null) {
            return;
        }
        String licenseUrl = json.optString("licenseUrl");
        String wapUrl = json.optString("wapUrl");
        String websiteName = json.optString("websiteName");
        // The preference file name comes from AppPrefs. Because the key is the licenseUrl string,
        // a different licence URL asks for acceptance again.
        SharedPreferences settings = methods.mFragment.getActivity().getSharedPreferences(AppPrefs.getPrefsName(),
                Context.MODE_PRIVATE);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("url", wapUrl);
        // A flag that was never stored counts as not accepted.
        if (!settings.getBoolean(licenseUrl, false)) {
            // The confirmation page receives the target url as well as the licence and the site
            // name.
            bundle.putString("license_url", licenseUrl);
            bundle.putString("website_name", websiteName);
            bundle.putBoolean("native_web", false);
            methods.mFragment.startFragment(LicenseConfirmFragment.class, bundle);
            return;
        }
        bundle.putBoolean("use_web_title", true);
        if (!TextUtils.isEmpty(websiteName)) {
            bundle.putString("thirdpartName", websiteName);
        }
        // The loading animation and the named title come only with a non-empty website name.
        bundle.putBoolean("show_loading_anim", !TextUtils.isEmpty(websiteName));
        methods.mFragment.startFragment(ThirdPartWebFragment.class, bundle);
    }
}
