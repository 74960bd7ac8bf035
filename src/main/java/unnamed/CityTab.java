/*
 * Holds one city tab entry. parseCityTab fills it, and toString prints it using the JSON key
 * names. A null object leaves all four fields untouched.
 */
package unnamed;

import org.json.JSONObject;

public final class CityTab {
    // 图标
    String icon;
    public String name;
    String jumpPage;
    public String schema;

    @Override
    public String toString() {
        return "{" + "icon:" + icon + ",name:" + name + ",jump_page:" + jumpPage + ",schema:" + schema + "}";
    }

    public void parseCityTab(JSONObject temp) {
        if (temp != null) {
            this.icon = temp.optString("icon");
            this.name = temp.optString("name");
            this.jumpPage = temp.optString("jump_page");
            this.schema = temp.optString("schema");
        }
    }
}
