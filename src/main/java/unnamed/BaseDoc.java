/*
 * Holds the fields shared by every feed card and fills them from one card's JSON object. Each
 * subclass overrides parseCard, calls this version first, then reads its own keys from the same
 * object.
 */
package unnamed;

import org.json.JSONObject;

/**
 * base doc class
 * 
 */
public class BaseDoc {
    /**
     * 返回JSON中用于确定card类型的字段
     */
    public String template;
    /**
     * 返回JSON中用于确定type类型的字段
     */
    public String docType;
    /**
     * 第一行内容的来源，比如显示来自xxx推荐
     */
    public String source;
    /**
     * 分类信息, 比如"名胜古迹"
     */
    public String type1;
    /**
     * 分类信息的颜色
     */
    public int typeColor;
    /**
     * card id
     */
    public String docId;
    /**
     * card名称
     */
    public String docName;

    /**
     * A missing key leaves its string empty and typeColor 0, following the org.json opt defaults.
     * A null object leaves every field unchanged.
     */
    public void parseCard(JSONObject json) {
        if (json != null) {
            template = json.optString("template");
            docType = json.optString("doc_type");
            source = json.optString("source");
            type1 = json.optString("type_1");
            typeColor = json.optInt("type_color");
            docId = json.optString("doc_id");
            docName = json.optString("doc_name");
        }
    }
}
