/*
 * Parses a weekend article response into a WeekendArticleInfo. parseArticle checks the code. Only
 * when it is 1 and an article object is present does it pass that object to parseArticleItem.
 * parseArticleItem copies the string fields, collects the tags and joins their names into one
 * display string. Empty or unparsable input returns an info object with nothing set.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;
import com.autonavi.map.life.weekend.info.WeekendArticleInfo;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeekendArticleParser {
    public static WeekendArticleInfo parseArticle(String data) {
        WeekendArticleInfo result = new WeekendArticleInfo();
        JSONObject jSObj = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jSObj = new JSONObject(data);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        if (jSObj != null) {
            result.setReturnCode(jSObj.optInt("code"));
            if (result.getReturnCode() == 1) {
                JSONObject articleObj = jSObj.optJSONObject("article");
                if (articleObj != null) {
                    result.setArticle(parseArticleItem(articleObj));
                }
            }
        }
        return result;
    }

    private static WeekendArticleItem parseArticleItem(JSONObject partsObj) {
        WeekendArticleItem item = new WeekendArticleItem();
        item.setId(partsObj.optString("id"));
        item.setTitle(partsObj.optString("title"));
        item.setCoverImage(partsObj.optString("cover_image"));
        // like_display is stored as text; it is not parsed as a number here.
        item.setLikeTimes(partsObj.optString("like_display"));
        item.setSource(partsObj.optString("source"));
        item.setIsNew(partsObj.optString("is_new"));
        item.setIsHot(partsObj.optString("is_hot"));
        item.setDetailUrl(partsObj.optString("url"));
        item.setPoiId(partsObj.optString("poi_id"));
        item.setPoiName(partsObj.optString("poi_name"));
        item.setDistance(partsObj.optString("distance"));
        item.setAddress(partsObj.optString("address"));
        JSONArray tags = partsObj.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                // Non-object tag entries are skipped.
                JSONObject tagObj = tags.optJSONObject(i);
                if (tagObj == null) {
                    continue;
                }
                TagItem tag = new TagItem();
                tag.setName(tagObj.optString("name"));
                tag.setId(tagObj.optString("id"));
                item.addTagList(tag);
            }
        }
        // Join the tag names with spaces
        StringBuffer sb = new StringBuffer();
        // For tags named a and b the buffer holds "a b " and the trimmed "a b" is stored; with no
        // tags the buffer stays empty and setTags is not called.
        if (!(item.getTagList() == null || item.getTagList().size() <= 0)) {
            for (TagItem tag2 : item.getTagList()) {
                // Null entries in the tag list are skipped.
                if (tag2 != null) {
                    sb.append(tag2.getName() + " ");
                }
            }
        }
        String tagString = sb.toString();
        if (!TextUtils.isEmpty(tagString)) {
            item.setTags(tagString.trim());
        }
        return item;
    }
}
