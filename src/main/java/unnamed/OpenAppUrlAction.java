/*
 * Turns a web page's request into an app launch, with a web address to fall back on. An empty app
 * link is handled like a link no installed app can take, so one catch block covers both. That
 * fallback then opens either the system browser or a page inside this app.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.ThirdPartWebFragment;

import org.json.JSONObject;

/**
 * JS action "openAppUrl": opens the app link {"andh"} (in {"package"} when given); when no app
 * takes it, opens {"wapUrl"} instead, in the browser when {"isout"} is "1", else in a page of this
 * app titled {"appName"}.
 */
public class OpenAppUrlAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        // Without the bridge there is no fragment to start anything from, so the action does
        // nothing.
        JavaScriptMethods methods = getJsMethods();
        if (methods == null) {
            return;
        }
        String appUrl = json.optString("andh");
        String wapUrl = json.optString("wapUrl");
        try {
            if (TextUtils.isEmpty(appUrl)) {
                // Thrown on purpose so that an empty link takes the same fallback path as a link
                // no app can handle.
                throw new ActivityNotFoundException();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
            if (!TextUtils.isEmpty(json.optString("package"))) {
                intent.setPackage(json.optString("package"));
            }
            // The target app is started in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            methods.mFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a fallback address the request ends with nothing opened.
            if (TextUtils.isEmpty(wapUrl)) {
                return;
            }
            // isout defaults to "0", so only an explicit "1" goes to the browser; any other value
            // opens the in-app page.
            if ("1".equals(json.optString("isout", "0"))) {
                try {
                    methods.mFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wapUrl)));
                } catch (ActivityNotFoundException noBrowser) {
                    // No browser: nothing opens.
                }
                return;
            }
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("title", json.optString("appName"));
            bundle.putString("url", wapUrl);
            // Any non-zero loadingTime turns the loading animation on; a missing value or 0 leaves
            // it off.
            bundle.putBoolean("show_loading_anim", json.optInt("loadingTime") != 0);
            methods.mFragment.startFragment(ThirdPartWebFragment.class, bundle);
        }
    }
}
