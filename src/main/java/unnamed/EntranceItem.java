/*
 * Holds one entrance entry with a nested action made of a type and a url. toJson writes every
 * field under snake-case keys and puts the action in as a nested object under "action".
 */
package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONObject;

public final class EntranceItem {
    public String id;
    public String name;
    public String icon;
    public int position;
    public int type;
    /**
     * Starts at 1, so isNewItem returns true until something sets a different value.
     */
    public int isNew = 1;
    public String label;

    public Action action = new Action();

    public boolean isNewItem() {
        return isNew == 1;
    }

    public static final class Action {
        public int type;
        public String url;
    }

    public JSONObject toJson() {
        JSONObject jobject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so null strings such as label
            // are left out of the output rather than written as null.
            jobject.put("id", id);
            jobject.put("name", name);
            jobject.put("icon", icon);
            jobject.put("position", position);
            jobject.put("type", type);
            jobject.put("is_new", isNew);
            jobject.put("label", label);

            JSONObject actionJson = new JSONObject();
            actionJson.put("type", action.type);
            actionJson.put("url", action.url);
            jobject.put("action", actionJson);
        } catch (Exception e) {
            // A failing put is only logged, and the partly filled object is still returned.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        return jobject;
    }

}
