/*
 * Parses a word bucket response. It reads the bucket name and md5 from data, plus one WordGroup
 * per object in data.content, appended to a list that exists from construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WordBucketResponse extends ApiResult {
    public String bucket;
    public String md5;
    public List<WordGroup> groups;

    public WordBucketResponse() {
        groups = new ArrayList<WordGroup>();
    }

    /**
     * Appends to the same list that parseJson fills, so groups added before or after parsing stay
     * together in call order.
     */
    public void addGroup(WordGroup group) {
        groups.add(group);
    }

    @Override
    public void parseJson(final JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject != null) {
            final JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                bucket = data.optString("bucket");
                md5 = data.optString("md5");

                final JSONArray contentJSONArray = data.optJSONArray("content");
                if (contentJSONArray != null) {
                    for (int i = 0; i < contentJSONArray.length(); i++) {
                        final JSONObject wordGroupObject = contentJSONArray.optJSONObject(i);
                        // Unlike WordGroup and QuickSearch, this loop skips entries that are not
                        // objects rather than keeping them as empty groups.
                        if (wordGroupObject != null) {
                            final WordGroup group = new WordGroup();
                            group.parseGroup(wordGroupObject);
                            groups.add(group);
                        }
                    }
                }
            }
        }
    }
}
