/*
 * Opens search-module fragment 6 to show an HTML string supplied by JavaScript, using the
 * request's "html" and "title" values.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;

import org.json.JSONObject;

public class OpenHtmlPageAction extends JsAction {
	@Override
	public void doAction(JSONObject param, JsCallback successCallback) {
		final JavaScriptMethods jsMethods = getJsMethods();
		if (jsMethods == null) {
			return;
		}
		// {"html":"...","title":"..."}
		String html = param.optString("html");
		String title = param.optString("title");
		NodeFragmentBundle fb = new NodeFragmentBundle();
		fb.putString("title", title);
		fb.putString("thirdpart_name", title);
		fb.putString("htmlString", html);
		fb.putBoolean("show_bottom_bar", true);
		IOpenSearchFragment searchModule = CC.getService(IOpenSearchFragment.class);
		if (searchModule != null) {
			searchModule.startFragment(jsMethods.mFragment, 6, fb);
		}
	}
}
