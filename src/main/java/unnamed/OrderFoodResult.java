/*
 * Turns the server's JSON into result objects. parse reads the status, the total and the items,
 * using OrderFoodItem.fromJson for each item. It reads the filter groups through the recursive
 * conditions helper. A parsed result always holds at least two filter groups, even when the answer
 * has none.
 */
package unnamed;

import com.autonavi.server.data.Condition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The take-out server's answer: the shops (or orders) of a page, their total and, for the near
 * list, the filter groups (index 0 the food types with their sub types, index 1 the sort orders).
 */
public class OrderFoodResult {
    /**
     * Stays -1 when the answer has no code field.
     */
    public int errorCode = -1;
    public String errorMessage = "";
    public int total;
    public final Data data = new Data();

    public static class Data {
        public final ArrayList<OrderFoodItem> list = new ArrayList<OrderFoodItem>();
        public final ArrayList<ArrayList<Condition>> filters = new ArrayList<ArrayList<Condition>>();
    }

    public static OrderFoodResult parse(JSONObject json) {
        OrderFoodResult result = new OrderFoodResult();
        result.errorCode = json.optInt("code", -1);
        result.errorMessage = json.optString("message");
        result.total = json.optInt("total");
        JSONArray items = json.optJSONArray("list");
        for (int i = 0; items != null && i < items.length(); i++) {
            result.data.list.add(OrderFoodItem.fromJson(items.optJSONObject(i)));
        }
        JSONArray groups = json.optJSONArray("filters");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            result.data.filters.add(conditions(groups.optJSONArray(i)));
        }
        // Pads the groups to at least two, so index 0 and index 1 can be read without a size
        // check. For example, an answer with only the food types gets an empty sort group.
        while (result.data.filters.size() < 2) {
            result.data.filters.add(new ArrayList<Condition>());
        }
        return result;
    }

    /**
     * Builds one level of conditions and recurses into each "sub" array. A missing array gives an
     * empty list, so the innermost conditions end with empty subConditions.
     */
    private static ArrayList<Condition> conditions(JSONArray array) {
        ArrayList<Condition> list = new ArrayList<Condition>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            Condition condition = new Condition();
            condition.name = json.optString("name");
            condition.value = json.optString("value");
            condition.subConditions = conditions(json.optJSONArray("sub"));
            list.add(condition);
        }
        return list;
    }
}
