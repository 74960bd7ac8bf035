/*
 * Opens the weekend-activity detail screen for an article object sent by a page. The article's
 * fields are copied into a WeekendArticleItem, and its tag objects become TagItems plus one
 * space-joined tag string. The favourite state comes from WeekendHappyFavouriteManager, and the
 * item is passed in a bundle to WeekendHappyDetailFragment. The page is then told "success", or
 * "failure" when no article was sent.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.view.WeekendHappyDetailFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowWeekendDetailJsAction extends JsAction {

    @Override
    public void doAction(JSONObject params, JsCallback callback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) {
            return;
        }

        boolean success = false;

        // optString returns "" for absent keys, so a sparse article still builds an item with
        // empty fields.
        JSONObject article = params.optJSONObject("article");
        if (article != null) {
            WeekendArticleItem item = new WeekendArticleItem();
            item.setId(article.optString("id"));
            item.setTitle(article.optString("title"));
            item.setCoverImage(article.optString("cover_image"));
            item.setLikeTimes(article.optString("like_display"));
            item.setSource(article.optString("source"));
            item.setIsNew(article.optString("is_new"));
            item.setIsHot(article.optString("is_hot"));
            item.setDetailUrl(article.optString("url"));
            item.setPoiId(article.optString("poi_id"));
            item.setPoiName(article.optString("poi_name"));
            item.setDistance(article.optString("distance"));
            item.setAddress(article.optString("address"));

            JSONArray tags = article.optJSONArray("tags");

            if (tags != null) {
                for (int i = 0; i < tags.length(); i++) {
                    TagItem taginfo = new TagItem();
                    JSONObject json = tags.optJSONObject(i);
                    // Entries that are not JSON objects are skipped instead of adding empty tags.
                    if (json == null) {
                        continue;
                    }
                    taginfo.setName(json.optString("name"));
                    taginfo.setId(json.optString("id"));
                    item.addTagList(taginfo);
                }
            }

            String tagNames = "";
            if (item.getTagList() != null && item.getTagList().size() > 0) {
                for (TagItem tagItem : item.getTagList()) {
                    if (tagItem != null) {
                        // For tags named "Park" and "Free" this builds "Park Free ", and the trim
                        // below removes the trailing space, giving "Park Free".
                        tagNames += tagItem.getName() + " ";
                    }
                }
            }

            // With no tags the string stays empty and setTags is skipped, leaving the item's own
            // default.
            if (!TextUtils.isEmpty(tagNames)) {
                item.setTags(tagNames.trim());
            }

            WeekendHappyFavouriteManager manager = WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext());
            // The favourite state is read locally by article id, so the detail screen starts with
            // the stored state.
            boolean isLike = manager.isFavourite(item.getId());
            item.setIsLike(isLike);

            NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
            fragmentBundle.putInt("WeekendHappyDetailArticlePosition", -1);
            fragmentBundle.putSerializable("WeekendHappyDetailArticleItem", item);

            jsMethods.mFragment.startFragment(WeekendHappyDetailFragment.class, fragmentBundle);
            success = true;

        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("_action", "showDiscoveryDetail");
            String message;
            if (success) {
                message = "success";
            } else {
                message = "failure";
            }
            reply.put("message", message);
            // The reply is sent on both paths, after the fragment starts when an article was
            // given.
            jsMethods.callJs(callback.callback, reply.toString());
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

}
