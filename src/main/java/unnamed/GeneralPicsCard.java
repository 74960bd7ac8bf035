/*
 * Card for the general_pics template. After the icon-card fields, it keeps up to three picture
 * URLs taken from the pic_list array.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用card布局,三张图片
 * 
 */
public final class GeneralPicsCard extends CardWithIcon {
    /**
     * 第一张图片
     */
    public String picUrl1;
    /**
     * 第二张图片
     */
    public String picUrl2;
    /**
     * 第三张图片
     */
    public String picUrl3;

    @Override
    public void parseCard(JSONObject json) {
        super.parseCard(json);
        if (json != null) {
            JSONArray picList = json.optJSONArray("pic_list");
            // Only indexes 0 to 2 are read. optJSONObject returns null past the end or for a
            // non-object, so with a two-entry list picUrl3 stays null. Any fourth entry is
            // ignored.
            if (picList != null) {
                JSONObject pic1 = picList.optJSONObject(0);
                if (pic1 != null) {
                    picUrl1 = pic1.optString("pic_url");
                }
                JSONObject pic2 = picList.optJSONObject(1);
                if (pic2 != null) {
                    picUrl2 = pic2.optString("pic_url");
                }
                JSONObject pic3 = picList.optJSONObject(2);
                if (pic3 != null) {
                    picUrl3 = pic3.optString("pic_url");
                }
            }
        }
    }
}
