/*
 * Holds one fine type from the server (description, type code and amount) and builds a list of
 * them from a JSON response's "typelist" array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 罚款类型
 */
public final class ViolationType {

    /**
    * 释义	desc
    */
    public String description;
    
    /**
     * 类型编码	typecode
     */
    public String code;
    
    /**
     * 金额	amount
     */
    public String amount;

    /**
     * Private, so instances come only from parseTypeList.
     */
    private ViolationType() {
    }
    
    /**
     * Returns null when "typelist" is absent. An empty array gives an empty list. If any entry is
     * not an object or lacks "desc", "typecode" or "amount", the whole result is null and no
     * partial list is returned.
     */
    public static List<ViolationType> parseTypeList(JSONObject jsonObject) {

        List<ViolationType> typeList = null;
        if (jsonObject.has("typelist")) {
            try {
                typeList = new ArrayList<ViolationType>();
                JSONArray jsonArray = jsonObject.getJSONArray("typelist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    String isPunished = temp.getString("desc");
                    String detail = temp.getString("typecode");
                    String amount = temp.getString("amount");

                    ViolationType violationType = new ViolationType();
                    violationType.description = isPunished;
                    violationType.code = detail;
                    violationType.amount = amount;
                    typeList.add(violationType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                typeList = null;
            }
        }
        return typeList;
    }

}
