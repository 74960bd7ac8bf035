/*
 * One topic item from the search home items array. parseSearchItem copies six strings, each empty
 * when absent, plus a display type.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 首页搜索框接口解析<BR>
 *
 */
public final class SearchItem {

    /**
     * 名称
     */
    public String name;
    /**
     * 图标
     */
    public String icon;
    /**
     * 话题描述
     */
    public String desc;

    /**
     * 话题类型
     */
    public String type;

    /**
     * 搜索关键字
     */
    public String queryKeyword;

    /**
     * 跳转url
     */
    public String url;

    /**
     * 展示类型
     */
    public int showType;

    protected void parseSearchItem(JSONObject itemJson) {
        if(itemJson != null){
            name = itemJson.optString("name", "");
            icon = itemJson.optString("icon", "");
            desc = itemJson.optString("desc", "");
            type = itemJson.optString("type", "");
            queryKeyword = itemJson.optString("query_keyword", "");
            url = itemJson.optString("url", "");
            // showType falls back to 1, not 0, when show_type is missing or not a number.
            showType = itemJson.optInt("show_type", 1);
        }
    }
}
