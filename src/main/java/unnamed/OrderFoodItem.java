package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A take-out shop as the order food pages list it (near shops), or a take-out order placed with one
 * (then orderTime says when, and remainingMinutes how long until delivery).
 */
public class OrderFoodItem implements Serializable {
    public String id;
    public String name;
    public String iconUrl;
    public float rating;
    public String minimumPrice;
    public String openTime;
    public String distance;
    /** The shop's take-out order page. */
    public String url;
    public long orderTime;
    public int remainingMinutes = -1;

    public static OrderFoodItem fromJson(JSONObject json) {
        OrderFoodItem item = new OrderFoodItem();
        item.id = json.optString("id");
        item.name = json.optString("name");
        item.iconUrl = json.optString("icon");
        item.rating = (float) json.optDouble("rating", 0);
        item.minimumPrice = json.optString("min_price");
        item.openTime = json.optString("open_time");
        item.distance = json.optString("distance");
        item.url = json.optString("url");
        item.orderTime = json.optLong("order_time");
        item.remainingMinutes = json.optInt("remaining", -1);
        return item;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("name", name).put("icon", iconUrl).put("rating", rating).put("min_price", minimumPrice)
                    .put("open_time", openTime).put("distance", distance).put("url", url).put("order_time", orderTime)
                    .put("remaining", remainingMinutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
