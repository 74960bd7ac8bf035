/*
 * Turns a bank search response string into a ResultGroup: an optional tips header, a list of bank
 * records with their ATM and hall, and a list of brand entries for the grid. parseResponse checks
 * the status code first, then hands each array to its own parser. Failures are reported through
 * showErrorToast and a null result rather than thrown.
 */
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
     * Returns null when the code is not "1" or the string is not a JSON object. Returns an empty
     * ResultGroup when the "response" object is missing. Otherwise its lists may still be null
     * when an array is missing or one element fails.
     */
    public static ResultGroup parseResponse(String response) {
        ResultGroup resultGroup;
        ResultGroup parsed = new ResultGroup();
        try {
            JSONObject json = new JSONObject(response);
            // optString gives "" for a missing code, so a response without one counts as a failure
            // and shows the no-result toast.
            if (!json.optString("code").equals("1")) {
                showErrorToast(json.optString("code"), false);
                resultGroup = null;
                return resultGroup;
            }
            JSONObject responseJson = json.optJSONObject("response");
            if (responseJson != null) {
                BankTips bankTips = null;
                JSONObject tipsJson = responseJson.optJSONObject("tips");
                // Without a tips object the header stays null.
                if (tipsJson != null) {
                    bankTips = new BankTips();
                    bankTips.brandCode = tipsJson.optString("brandcode");
                    bankTips.poiId = tipsJson.optString("poiid");
                    bankTips.poiName = tipsJson.optString("pname");
                    bankTips.desc = tipsJson.optString("desc");
                    bankTips.lat = tipsJson.optString("lat");
                    bankTips.lon = tipsJson.optString("lon");
                    bankTips.descPrefix = tipsJson.optString("desc_pre");
                    bankTips.distance = tipsJson.optString("distance");
                }
                parsed.header = bankTips;
                parsed.items = parseBankList(responseJson.optJSONArray("banklist"));
                parsed.entries = parseBankViews(responseJson.optJSONArray("bankview"));
            }
        } catch (JSONException unused) {
            showErrorToast("initJsonError", true);
            resultGroup = null;
            return resultGroup;
        }
        resultGroup = parsed;
        return resultGroup;
    }

    /**
     * Returns null for a missing array or when any element is not a JSON object, and any entries
     * already read are then dropped. For example, with three elements where the second is a
     * string, the result is null, not one entry.
     */
    private static List<TextEntry> parseBankViews(JSONArray views) {
        List<TextEntry> list = null;
        if (views != null) {
            int length = views.length();
            List<TextEntry> entries = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                try {
                    TextEntry textEntry = new TextEntry();
                    JSONObject viewJson = views.getJSONObject(i);
                    if (viewJson != null) {
                        textEntry.brandCode = viewJson.optString("brandcode");
                        textEntry.brandName = viewJson.optString("brandname");
                        textEntry.logoUrl = viewJson.optString("logourl");
                        entries.add(textEntry);
                    }
                } catch (JSONException unused) {
                    showErrorToast("otherBank", true);
                    return list;
                }
            }
            return entries;
        }
        return list;
    }

    /**
     * Same all-or-nothing rule as parseBankViews: one non-object element makes the whole list
     * null.
     */
    private static List<SortableRecord> parseBankList(JSONArray banks) {
        List<SortableRecord> list = null;
        if (banks != null) {
            int length = banks.length();
            List<SortableRecord> records = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                try {
                    SortableRecord sortableRecord = new SortableRecord();
                    JSONObject bankJson = banks.getJSONObject(i);
                    sortableRecord.brandCode = bankJson.optString("brandcode");
                    sortableRecord.brandName = bankJson.optString("brandname");
                    sortableRecord.logoUrl = bankJson.optString("logourl");
                    // The atm and hall objects are optional; when one is absent, its fields are
                    // not assigned here and keep whatever SortableRecord starts with.
                    JSONObject atmJson = bankJson.optJSONObject("atm");
                    if (atmJson != null) {
                        sortableRecord.atmLat = atmJson.optString("lat");
                        sortableRecord.atmLon = atmJson.optString("lon");
                        sortableRecord.atmAddress = atmJson.optString("addr");
                        sortableRecord.atmDistance = atmJson.optString("dist");
                        sortableRecord.atmPoiId = atmJson.optString("pid");
                        sortableRecord.atmPoiName = atmJson.optString("pname");
                    }
                    JSONObject hallJson = bankJson.optJSONObject("hall");
                    if (hallJson != null) {
                        sortableRecord.hallLat = hallJson.optString("lat");
                        sortableRecord.hallLon = hallJson.optString("lon");
                        sortableRecord.hallAddress = hallJson.optString("addr");
                        sortableRecord.hallDistance = hallJson.optString("dist");
                        sortableRecord.hallPoiId = hallJson.optString("pid");
                        sortableRecord.hallPoiName = hallJson.optString("pname");
                        sortableRecord.hallTel = hallJson.optString("tel");
                    }
                    records.add(sortableRecord);
                } catch (JSONException unused) {
                    showErrorToast("commonBank", true);
                    return list;
                }
            }
            return records;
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
