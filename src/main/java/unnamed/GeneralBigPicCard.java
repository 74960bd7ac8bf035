/*
 * Card for the general_big_pic template: the CardWithIcon fields plus a picture and a text read
 * from doc_pic and doc_text.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 上下结构卡片
 * 
 */
public final class GeneralBigPicCard extends CardWithIcon {
    /**
     * 内容section
     */
    public String docPic;
    /**
     * 内容section
     */
    public String docText;

    @Override
    public void parseCard(JSONObject json) {
        super.parseCard(json);
        if (json != null) {
            docPic = json.optString("doc_pic");
            docText = json.optString("doc_text");
        }
    }
}
