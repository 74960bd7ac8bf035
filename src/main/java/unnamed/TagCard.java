/*
 * Card for the tag template: the PoiCard fields plus a picture, a percent value, a fixed text, and
 * a recommend list kept as a raw string.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 有标签的card
 * 
 */
public final class TagCard extends PoiCard {
    /**
     * 不带headDivider的图
     */
    public String docPic;

    /**
     * 百分比
     */
    public int percent;

    /**
     * fixtext
     */
    public String fixText;

    /**
     * recommend_list
     */
    public String recommendList;

    @Override
    public void parseCard(JSONObject json) {
        super.parseCard(json);
        if (json != null) {
            docPic = json.optString("doc_pic");
            // percent reads as 0 when missing, since optInt is called without an explicit default
            // here.
            percent = json.optInt("percent");
            fixText = json.optString("fix_text");
            recommendList = json.optString("recommend_list");
        }
    }
}
