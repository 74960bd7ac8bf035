/*
 * Turns a server JSON response into banner items, one per element of its "data" array, each built
 * through BannerItem.Builder. A date keeps only the part of "push_time" before the first space.
 * Category ids are resolved against the supplied TagItem2 list and joined into a space-separated
 * label.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArticleParser {

    public static List<BannerItem> parseArticles(JSONObject json, List<TagItem2> categories) {

        List<BannerItem> articles = new ArrayList<BannerItem>();
        JSONArray dataArray = json.optJSONArray("data");
        int count = dataArray.length();
        for (int i = 0; i < count; i++) {

            JSONObject o = dataArray.optJSONObject(i);
            String extDate = o.optString("push_time", "????-??-??");
            // Keeps only the first space-separated token, so "day time" becomes "day"; a missing
            // field keeps the placeholder.
            extDate = extDate.split(" ")[0];
            // parse category
            JSONArray categoryIds = o.optJSONArray("cate_id");
            StringBuilder categoryBuilder = new StringBuilder();
            try {
                // Each id maps to the text of the first category whose tagKey equals it, and an
                // unmatched id adds "NULL". With ids "3" and "9" and only "3" known as "Sports",
                // the label is "Sports NULL". A JSONException stops the loop but keeps what was
                // already appended.
                for (int j = 0; categoryIds != null && j < categoryIds.length(); j++) {
                    if (j != 0) {
                        categoryBuilder.append(" ");
                    }
                    TagItem2 matchedCategory = null;
                    for (TagItem2 category : categories) {
                        if (category.tagKey.equals(categoryIds.getString(j))) {
                            matchedCategory = category;
                            break;
                        }
                    }

                    if (matchedCategory != null) {
                        categoryBuilder.append(matchedCategory.text);
                    } else {
                        categoryBuilder.append("NULL");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // A missing "id" becomes the key "0", and a missing author becomes "Unknown".
            BannerItem.Builder builder = new BannerItem.Builder().setKey(Integer.toString(o.optInt("id"))).setTitle(o.optString("title"))
                    .setImageUrl(o.optString("head_image")).setLink(o.optString("url")).setAuthor(o.optString("author", "Unknown"))
                    .setDate(extDate).setCategory(categoryBuilder.toString());
            // Set on the builder field directly rather than through a setter; a missing "tag"
            // gives 0.
            builder.cornerMarkType = o.optInt("tag");

            articles.add(builder.build());
        }

        return articles;
    }
}
