/*
 * Holds one discount record whose raw JSON text is kept in json, plus display fields that stay
 * null until parseJson copies them out of that text. The constructor stores only the id, the time
 * values and the JSON. Callers must run parseJson before reading the title, descriptions, card and
 * discount details, picture URL, source, discount id or use type.
 */
package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <DiscountInfo> <br>
 */
public class DiscountInfo {
    public String id;
    public String discountId;//优惠ID
    public Long startTime;
    public Long endTime;
    public Long validTime;
    public String json;//Object json
    public String discountTitle; //优惠名称
    public String discountDesc; //优惠短描述
    public String discountUsed; //优惠使用简介
    public String cardDetails; //卡片详情
    public String discountDetails; //优惠详情
    public String srcType; //来源
    public String picUrl; //图片地址
    public String useType;
    public Boolean checked = false;

    public DiscountInfo() {
    }

    public DiscountInfo(String id, Long startTime, Long endTime, Long validTime,
                                   String json) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.validTime = validTime;
        this.json = json;
    }

    /**
     * Keys missing from the JSON give empty strings through optString rather than null; if the
     * text is not valid JSON, the exception is printed and every derived field keeps its earlier
     * value.
     */
    public final void parseJson() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            discountTitle = jsonObject.optString("discount_title");
            discountDesc = jsonObject.optString("discount_desc");
            discountUsed = jsonObject.optString("discount_used");
            cardDetails = jsonObject.optString("carddetails");
            discountDetails = jsonObject.optString("discount_details");
            // Separate try so a bad picture array does not stop the fields after it: an empty
            // pic_info makes get(0) throw, which is caught here and leaves picUrl as it was, while
            // srcType, discountId and useType are still read.
            try {
                JSONArray pic = jsonObject.optJSONArray("pic_info");
                if (pic != null) {
                    JSONObject firstPic = (JSONObject) pic.get(0);
                    picUrl = firstPic.optString("url");
                }
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            srcType = jsonObject.optString("src_type");
            discountId = jsonObject.optString("discount_id");
            useType = jsonObject.optString("usetype");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
