package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BankParser {
    /**
     * Returns null after a toast when code is not "1" or the text is not valid JSON. A missing
     * code counts as not "1". A valid reply without "response" yields an empty ResultGroup with
     * its fields unset, not null.
     */
    public static ResultGroup parseResponse(String response) {
        ResultGroup resultGroup;
        ResultGroup resultGroup2 = new ResultGroup();
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (!jSONObject.optString("code").equals("1")) {
                showErrorToast(jSONObject.optString("code"), false);
                resultGroup = null;
                return resultGroup;
            }
            JSONObject optJSONObject = jSONObject.optJSONObject("response");
            if (optJSONObject != null) {
                // header stays null when "tips" is absent.
                BankTips bankTips = null;
                JSONObject optJSONObject2 = optJSONObject.optJSONObject("tips");
                if (optJSONObject2 != null) {
                    bankTips = new BankTips();
                    // optString turns every missing tips key into "", never null.
                    bankTips.brandCode = optJSONObject2.optString("brandcode");
                    bankTips.poiId = optJSONObject2.optString("poiid");
                    bankTips.poiName = optJSONObject2.optString("pname");
                    bankTips.desc = optJSONObject2.optString("desc");
                    bankTips.lat = optJSONObject2.optString("lat");
                    bankTips.lon = optJSONObject2.optString("lon");
                    bankTips.descPrefix = optJSONObject2.optString("desc_pre");
                    bankTips.distance = optJSONObject2.optString("distance");
                }
                resultGroup2.header = bankTips;
                // banklist and bankview are parsed independently, so either may come back null
                // while the other is filled.
                resultGroup2.items = parseBankList(optJSONObject.optJSONArray("banklist"));
                resultGroup2.entries = parseBankViews(optJSONObject.optJSONArray("bankview"));
            }
        } catch (JSONException unused) {
            showErrorToast("initJsonError", true);
            resultGroup = null;
            return resultGroup;
        }
        resultGroup = resultGroup2;
        return resultGroup;
    }

    /**
     * Returns null when the array is absent or when any element is not a JSON object. One bad
     * element discards the whole list rather than being skipped.
     */
    private static List<TextEntry> parseBankViews(JSONArray jSONArray) {
        List<TextEntry> list = null;
        if (jSONArray != null) {
            int length = jSONArray.length();
            List<TextEntry> arrayList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                try {
                    TextEntry textEntry = new TextEntry();
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    if (jSONObject != null) {
                        textEntry.brandCode = jSONObject.optString("brandcode");
                        textEntry.brandName = jSONObject.optString("brandname");
                        textEntry.logoUrl = jSONObject.optString("logourl");
                        arrayList.add(textEntry);
                    }
                } catch (JSONException unused) {
                    showErrorToast("otherBank", true);
                    return list;
                }
            }
            return arrayList;
        }
        return list;
    }

    /**
     * Follows the same all-or-nothing rule as parseBankViews. A missing "atm" or "hall" object
     * leaves those fields null. Every other missing key becomes "" through optString.
     */
    private static List<SortableRecord> parseBankList(JSONArray jSONArray) {
        List<SortableRecord> list = null;
        if (jSONArray != null) {
            int length = jSONArray.length();
            List<SortableRecord> arrayList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                try {
                    SortableRecord sortableRecord = new SortableRecord();
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    sortableRecord.brandCode = jSONObject.optString("brandcode");
                    sortableRecord.brandName = jSONObject.optString("brandname");
                    sortableRecord.logoUrl = jSONObject.optString("logourl");
                    JSONObject optJSONObject = jSONObject.optJSONObject("atm");
                    if (optJSONObject != null) {
                        sortableRecord.atmLat = optJSONObject.optString("lat");
                        sortableRecord.atmLon = optJSONObject.optString("lon");
                        sortableRecord.atmAddress = optJSONObject.optString("addr");
                        sortableRecord.atmDistance = optJSONObject.optString("dist");
                        sortableRecord.atmPoiId = optJSONObject.optString("pid");
                        sortableRecord.atmPoiName = optJSONObject.optString("pname");
                    }
                    JSONObject optJSONObject2 = jSONObject.optJSONObject("hall");
                    if (optJSONObject2 != null) {
                        sortableRecord.hallLat = optJSONObject2.optString("lat");
                        sortableRecord.hallLon = optJSONObject2.optString("lon");
                        sortableRecord.hallAddress = optJSONObject2.optString("addr");
                        sortableRecord.hallDistance = optJSONObject2.optString("dist");
                        sortableRecord.hallPoiId = optJSONObject2.optString("pid");
                        sortableRecord.hallPoiName = optJSONObject2.optString("pname");
                        sortableRecord.hallTel = optJSONObject2.optString("tel");
                    }
                    arrayList.add(sortableRecord);
                } catch (JSONException unused) {
                    showErrorToast("commonBank", true);
                    return list;
                }
            }
            return arrayList;
        }
        return list;
    }

    /**
     * With parseFailed true, only "initJsonError" shows the network message, and other tags such as
     * "otherBank" or "commonBank" show nothing. With parseFailed false, tag is ignored and the no-result
     * message shows.
     */
    private static void showErrorToast(String tag, boolean parseFailed) {
        if (parseFailed) {
            if (tag.equals("initJsonError")) {
                ToastHelper.showToast(CC.getApplication().getString(R.string.life_bank_net_error));
            }
        } else {
            ToastHelper.showToast(CC.getApplication().getString(R.string.life_bank_noresult_error));
        }
    }
}
