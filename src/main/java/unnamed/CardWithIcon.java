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

    /**
     * Base fields are read first. optString without a default gives an empty string for a missing
     * key.
     */
    @Override
    public void parseCard(JSONObject obj) {
        super.parseCard(obj);
        if (obj != null) {
            jumpUrl = obj.optString("jump_url");
            iconLeft = obj.optString("icon_left");
            textLeft = obj.optString("text_left");
            textRight = obj.optString("text_right");
        }
    }
}
