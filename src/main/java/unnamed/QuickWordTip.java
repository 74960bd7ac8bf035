/*
 * Guide tip attached to a QuickWord. parseTip copies desc and schema, using empty strings for
 * missing keys.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 首页搜索框接口解析<BR>
 *
 */
 public final class QuickWordTip {
    /**
     * 引导浮层的描述
     */
    public String desc;
    /**
     * 跳转schema
     */
    public String schema;

    protected void parseTip(JSONObject json) {
        if(json != null){
            desc = json.optString("desc", "");
            schema = json.optString("schema", "");
        }
    }
}
