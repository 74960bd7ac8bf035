/*
 * Card for the general_pic template, parsed the same way as GeneralBigPicCard: the icon-card
 * fields first, then doc_pic and doc_text as strings.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 通用Card布局，带图和内容
 * 
 */
public final class GeneralPicCard extends CardWithIcon {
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
