/*
 * Card built for the big_pic template. It extends BaseDoc directly rather than CardWithIcon, yet
 * reads its own jump_url along with picture, distance, location and related-label keys.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 大图card
 * 
 */
public final class LocalCard extends BaseDoc {
    /**
     * 地址
     */
    public String type2;
    /**
     * 显示和当前定位地点的距离，格式为“XXm”
     */
    public String distance;
    /**
     * 地区adcode
     */
    public String adcode;
    /**
     * 跳转链接
     */
    public String jumpUrl;
    /**
     * card上不带任何字的图片
     */
    public String docPic;
    /**
     * 相关标签名称，如点评、活动等
     */
    public String relativeText;
    /**
     * 定位来源，比如当前定位为xxx区
     */
    public String from;
    /**
     * 是否显示“到这去”按钮
     */
    public String isgo;

    @Override
    public void parseCard(JSONObject json) {
        super.parseCard(json);
        // All eight keys are copied as strings, so distance keeps its text form and isgo is not
        // turned into a boolean. Missing keys give empty strings.
        if (json != null) {
            type2 = json.optString("type_2");
            distance = json.optString("distance");
            adcode = json.optString("adcode");
            jumpUrl = json.optString("jump_url");
            docPic = json.optString("doc_pic");
            relativeText = json.optString("relative_text");
            from = json.optString("from");
            isgo = json.optString("isgo");
        }
    }
}
