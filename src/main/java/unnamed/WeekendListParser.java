/*
 * Turns a weekend list JSON response into a WeekendListInfo holding its paging fields and parsed
 * articles. parseList reads the top-level fields only when code is 1 and passes each object in
 * "lists" to parseArticle. parseArticle fills a WeekendArticleItem and builds its tag list and a
 * joined tag string. Malformed or empty input yields an empty WeekendListInfo rather than an
 * exception.
 */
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
     * Never returns null. An empty or unparseable response gives a fresh WeekendListInfo with
     * nothing set, and any code other than 1 sets only the return code.
     */
    public static WeekendListInfo parseList(String response) {
        WeekendListInfo weekendListInfo = new WeekendListInfo();
        JSONObject json = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        if (json != null) {
            weekendListInfo.setReturnCode(json.optInt("code"));
            if (weekendListInfo.getReturnCode() == 1) {
                weekendListInfo.setTotal(json.optInt("total"));
                weekendListInfo.setPageCount(json.optInt("page_count"));
                weekendListInfo.setPageNum(json.optInt("page_num"));
                weekendListInfo.setAdCode(json.optString("adcode"));
                // The area_id field is stored as the district id.
                weekendListInfo.setDistrictId(json.optString("area_id"));
                weekendListInfo.setDescription(json.optString("nearby_desc"));
                JSONArray lists = json.optJSONArray("lists");
                if (lists != null) {
                    // Entries in lists that are not objects are skipped, so the article count can
                    // be lower than the array length.
                    for (int i = 0; i < lists.length(); i++) {
                        JSONObject articleJson = lists.optJSONObject(i);
                        if (articleJson != null) {
                            weekendListInfo.addArticleList(parseArticle(articleJson));
                        }
                    }
                }
            }
            return weekendListInfo;
        }
        return weekendListInfo;
    }

    /**
     * Missing fields become empty strings through optString instead of raising errors.
     */
    private static WeekendArticleItem parseArticle(JSONObject json) {
        WeekendArticleItem weekendArticleItem = new WeekendArticleItem();
        weekendArticleItem.setId(json.optString("id"));
        weekendArticleItem.setTitle(json.optString("title"));
        weekendArticleItem.setCoverImage(json.optString("cover_image"));
        // This like_display text is the value that ListRunnable later compares and
        // FavouriteToggler parses as a like count.
        weekendArticleItem.setLikeTimes(json.optString("like_display"));
        weekendArticleItem.setSource(json.optString("source"));
        weekendArticleItem.setIsNew(json.optString("is_new"));
        weekendArticleItem.setIsHot(json.optString("is_hot"));
        weekendArticleItem.setDetailUrl(json.optString("url"));
        weekendArticleItem.setPoiId(json.optString("poi_id"));
        weekendArticleItem.setPoiName(json.optString("poi_name"));
        weekendArticleItem.setDistance(json.optString("distance"));
        weekendArticleItem.setAddress(json.optString("address"));
        JSONArray tags = json.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tagJson = tags.optJSONObject(i);
                if (tagJson == null) {
                    continue;
                }
                TagItem tagItem = new TagItem();
                tagItem.setName(tagJson.optString("name"));
                tagItem.setId(tagJson.optString("id"));
                weekendArticleItem.addTagList(tagItem);
            }
        }
        // Space-separated tag names
        StringBuffer tagNames = new StringBuffer();
        // Example: tags named A and B build "A B ", which is trimmed to "A B". With no tags,
        // setTags is never called.
        if (weekendArticleItem.getTagList() != null && weekendArticleItem.getTagList().size() > 0) {
            for (TagItem tag : weekendArticleItem.getTagList()) {
                if (tag != null) {
                    tagNames.append(tag.getName() + " ");
                }
            }
        }
        String tagText = tagNames.toString();
        if (!TextUtils.isEmpty(tagText)) {
            weekendArticleItem.setTags(tagText.trim());
        }
        return weekendArticleItem;
    }
}
