/*
 * JavaScript bridge action that opens SaveEditPointFragment for a result. It passes the "POI"
 * object from the page's bundle under the key "currentSelectedPoi". If the JS method map or its
 * bundle is missing, the action returns without doing anything.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.save.fragment.SaveEditPointFragment;

import org.json.JSONObject;

/**
 * 打开编辑窗口
 */
public class OpenEditPointAction extends JsAction {

	@Override
	public void doAction(JSONObject json, JsCallback callback) {
		JavaScriptMethods methodMaps = getJsMethods();
		if (methodMaps == null || methodMaps.getBundle() == null) {
			return;
		}
		NodeFragmentBundle localbundle = new NodeFragmentBundle();
		localbundle.putObject("currentSelectedPoi", methodMaps.getBundle().getObject("POI"));
		// Opens the edit fragment on the page's POI; request code 1000 tags the result.
		methodMaps.mFragment.startFragmentForResult(SaveEditPointFragment.class, localbundle, 1000);
	}

}
