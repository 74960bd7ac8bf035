/*
 * One search word, used by word groups and by the zone response. parseWord copies five strings,
 * and toString prints them under their JSON key names.
 */
package unnamed;

import org.json.JSONObject;

public final class SearchWord {
    public String name;
    public String highlight;
    public String type;
    public String queryKeyword;
    public String url;

    @Override
    public String toString() {
        String ret = "{";
        ret += "name:" + name + ",highlight:" + highlight + ",type:" + type + ",query_keyword:" + queryKeyword + ",url:" + url;
        ret += "}";
        return ret;
    }

    /**
     * A null object is ignored and all fields stay null. WordGroup relies on this for array
     * entries that are not objects.
     */
    public void parseWord(final JSONObject jsonObject) {
        if (jsonObject != null) {
            name = jsonObject.optString("name");
            highlight = jsonObject.optString("highlight");
            type = jsonObject.optString("type");
            queryKeyword = jsonObject.optString("query_keyword");
            url = jsonObject.optString("url");
        }
    }
}
