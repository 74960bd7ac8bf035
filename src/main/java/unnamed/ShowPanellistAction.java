/*
 * Turns the list a web page sends into strings and shows them as a panel over the activity of the
 * topmost fragment.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * JS action "showPanellist": shows the panel list {"list"} (texts, or {"title", "content"}
 * entries written "title$content") when {"action"} is "showPanellist".
 */
public class ShowPanellistAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JSONArray list = json.optJSONArray("list");
        // Nothing is shown without the bridge, for a missing or empty list, or when action is not
        // exactly showPanellist.
        if (getJsMethods() == null || list == null || list.length() == 0 || !"showPanellist".equals(json.optString("action"))) {
            return;
        }
        ArrayList<String> panels = new ArrayList<String>(list.length());
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            // An object entry with a title becomes, for example, "Hours$9-18"; a plain string
            // entry, or an object without a title, is taken in its text form through optString.
            panels.add(entry != null && entry.has("title") ? entry.optString("title") + "$" + entry.optString("content")
                    : list.optString(i));
        }
        // With no top fragment there is no activity to show the panel in, so it is skipped.
        if (CC.getLastFragment() != null) {
            AudioFocusHelper.showPanel(panels, CC.getLastFragment().getActivity());
        }
    }
}
