package unnamed;

import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.info.WeekendListInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeekendListParser {
    /**
     * Page fields and articles are read only when the code is 1. Empty or invalid input returns an
     * info object with nothing set.
     */
    public static WeekendListInfo parseList(String response) {
        WeekendListInfo weekendListInfo = new WeekendListInfo();
        JSONObject jSONObject = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                jSONObject = new JSONObject(response);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        if (jSONObject != null) {
            // A missing code reads as 0, so such a response is treated as a failure.
            weekendListInfo.setReturnCode(jSONObject.optInt("code"));
            if (weekendListInfo.getReturnCode() == 1) {
                weekendListInfo.setTotal(jSONObject.optInt("total"));
                weekendListInfo.setPageCount(jSONObject.optInt("page_count"));
                weekendListInfo.setPageNum(jSONObject.optInt("page_num"));
                weekendListInfo.setAdCode(jSONObject.optString("adcode"));
                weekendListInfo.setDistrictId(jSONObject.optString("area_id"));
                weekendListInfo.setDescription(jSONObject.optString("nearby_desc"));
                JSONArray optJSONArray = jSONObject.optJSONArray("lists");
                if (optJSONArray != null) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        // Entries in lists that are not objects are skipped, so the rest of the
                        // page still loads.
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        if (optJSONObject != null) {
                            weekendListInfo.addArticleList(parseArticle(optJSONObject));
                        }
                    }
                }
            }
            return weekendListInfo;
        }
        return weekendListInfo;
    }

    /**
     * Builds one article from its JSON object. Absent string fields become empty strings, not
     * null.
     */
    private static WeekendArticleItem parseArticle(JSONObject jSONObject) {
        WeekendArticleItem weekendArticleItem = new WeekendArticleItem();
        weekendArticleItem.setId(jSONObject.optString("id"));
        weekendArticleItem.setTitle(jSONObject.optString("title"));
        weekendArticleItem.setCoverImage(jSONObject.optString("cover_image"));
        weekendArticleItem.setLikeTimes(jSONObject.optString("like_display"));
        weekendArticleItem.setSource(jSONObject.optString("source"));
        weekendArticleItem.setIsNew(jSONObject.optString("is_new"));
        weekendArticleItem.setIsHot(jSONObject.optString("is_hot"));
        weekendArticleItem.setDetailUrl(jSONObject.optString("url"));
        weekendArticleItem.setPoiId(jSONObject.optString("poi_id"));
        weekendArticleItem.setPoiName(jSONObject.optString("poi_name"));
        weekendArticleItem.setDistance(jSONObject.optString("distance"));
        weekendArticleItem.setAddress(jSONObject.optString("address"));
        JSONArray optJSONArray = jSONObject.optJSONArray("tags");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject == null) {
                    continue;
                }
                TagItem tagItem = new TagItem();
                tagItem.setName(optJSONObject.optString("name"));
                tagItem.setId(optJSONObject.optString("id"));
                weekendArticleItem.addTagList(tagItem);
            }
        }
        // Space-separated tag names
        StringBuffer stringBuffer = new StringBuffer();
        if (weekendArticleItem.getTagList() != null && weekendArticleItem.getTagList().size() > 0) {
            for (TagItem tagItem2 : weekendArticleItem.getTagList()) {
                if (tagItem2 != null) {
                    // Each name gets a trailing space, which is trimmed below. For example, tags
                    // "a" and "b" give "a b".
                    stringBuffer.append(tagItem2.getName() + " ");
                }
            }
        }
        String stringBuffer2 = stringBuffer.toString();
        // With no tags, setTags is never called, so the item keeps whatever tag text it had.
        if (!TextUtils.isEmpty(stringBuffer2)) {
            weekendArticleItem.setTags(stringBuffer2.trim());
        }
        return weekendArticleItem;
    }
}
