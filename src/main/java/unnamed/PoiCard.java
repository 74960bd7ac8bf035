/*
 * Base card for point-of-interest entries, extended by TagCard and ReviewCard. It adds a second
 * category, distance, type code, price, rating, coordinates and six integer flags to the BaseDoc
 * fields.
 */
package unnamed;

import org.json.JSONObject;

/**
 * poi信息卡片类型
 * 
 */
public class PoiCard extends BaseDoc {
    /**
     * 分类2, 比如"北京公园"
     */
    public String type2;
    /**
     * 显示和当前定位地点的距离，格式为“XXm”
     */
    public String distance;
    /**
     * poi typecode, like "140201"
     */
    public String typeCode;
    /**
     * 均价拼装为的字符串"123元/人"
     */
    public String price;
    /**
     * poi评分
     */
    public double star;
    /**
     * poi x坐标
     */
    public double x;
    /**
     * poi y坐标
     */
    public double y;
    /**
     * 是否有团购
     */
    public int hasTuan;

    /**
     * 是否有优惠
     */
    public int hasCheap;

    /**
     * 是否有停车场
     */
    public int hasPark;

    /**
     * 是否有wifi
     */
    public int hasWifi;

    /**
     * 是否可以刷卡
     */
    public int isCard;

    /**
     * 是否支持支付宝
     */
    public int isZhifubao;

    @Override
    public void parseCard(JSONObject json) {
        super.parseCard(json);
        if (json != null) {
            type2 = json.optString("type_2");
            distance = json.optString("distance");
            typeCode = json.optString("typecode");
            price = json.optString("price");
            // star falls back to 0.0, not -1, so a missing rating reads the same as a zero rating.
            star = json.optDouble("star", 0.0);
            // Missing or unparsable coordinates read as -1 rather than 0.
            x = json.optDouble("x", -1);
            y = json.optDouble("y", -1);
            // Each of the six flags is -1 when its key is missing; otherwise it holds whatever
            // integer was sent.
            hasTuan = json.optInt("has_tuan", -1);
            hasCheap = json.optInt("has_cheap", -1);
            hasPark = json.optInt("has_park", -1);
            hasWifi = json.optInt("has_wifi", -1);
            isCard = json.optInt("is_card", -1);
            isZhifubao = json.optInt("is_zhifubao", -1);
        }
    }
}
