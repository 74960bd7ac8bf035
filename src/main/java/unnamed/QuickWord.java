/*
 * One quick word from the search home response, with five string fields and an optional guide tip
 * parsed by QuickWordTip.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 首页搜索框接口解析<BR>
 *
 */
 public final class QuickWord {
    /**
     * 名称
     */
    public String name;
    /**
     * 类型
     */
    public String type;
    /**
     * 搜索关键字
     */
    public String queryKeyword;
    /**
     * 跳转链接
     */
    public String url;
    public String highlight;
    /**
     * 浮层
     */
    public QuickWordTip tip;

    protected void parseQuickWord(JSONObject json) {
        if(json != null){
            name = json.optString("name", "");
            type = json.optString("type", "");
            queryKeyword = json.optString("query_keyword", "");
            url = json.optString("url", "");
            highlight = json.optString("highlight", "");
            JSONObject tipJson;
            // tip is set only when the key exists and holds an object. A missing key or any other
            // value type leaves tip null, so readers must null-check it.
            if(json.has("tip")){
                tipJson = json.optJSONObject("tip");
                if(tipJson != null){
                    tip = new QuickWordTip();
                    tip.parseTip(tipJson);
                }
            }
        }
    }
}
