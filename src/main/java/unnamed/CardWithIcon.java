/*
 * Adds a jump link, a left icon, and left and right text to the base card fields. The general card
 * classes extend it and run their own parsing after this one.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 有icon的card
 * 
 */
public class CardWithIcon extends BaseDoc {
    /**
     * 跳转url
     */
    public String jumpUrl;
    /**
     * 左边icon
     */
    public String iconLeft;
    /**
     * 左边文字
     */
    public String textLeft;
    /**
     * 右边文字
     */
    public String textRight;

    @Override
    public void parseCard(JSONObject json) {
        // The base fields are filled first, then the four icon-card keys are read from the same
        // object.
        super.parseCard(json);
        if (json != null) {
            jumpUrl = json.optString("jump_url");
            iconLeft = json.optString("icon_left");
            textLeft = json.optString("text_left");
            textRight = json.optString("text_right");
        }
    }
}
