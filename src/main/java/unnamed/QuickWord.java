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

    /**
     * tip stays null unless the key holds a JSON object. A tip given as a string or a null value
     * is ignored. String fields default to empty.
     */
    protected void parseQuickWord(JSONObject obj) {
        if(obj != null){
            name = obj.optString("name", "");
            type = obj.optString("type", "");
            queryKeyword = obj.optString("query_keyword", "");
            url = obj.optString("url", "");
            highlight = obj.optString("highlight", "");
            JSONObject temp;
            if(obj.has("tip")){
                temp = obj.optJSONObject("tip");
                if(temp != null){
                    tip = new QuickWordTip();
                    tip.parseTip(temp);
                }
            }
        }
    }
}
