/*
 * Card for the general_text template: the icon-card fields plus one doc_text string, which is
 * empty when the key is missing.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 通用Card布局, 带文字
 * 
 */
public final class GeneralTextCard extends CardWithIcon {
    /**
     * 内容section
     */
    public String docText;

    @Override
    public void parseCard(JSONObject json) {
        super.parseCard(json);
        if (json != null) {
            docText = json.optString("doc_text");
        }
    }
}
