/*
 * Parses a quick-search block. It keeps the raw JSON text, the bucket name, and one WordGroup per
 * content entry, each filled by WordGroup.parseGroup.
 */
package unnamed;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QuickSearch {
    public String rawJson;
    public String bucket;
    public WordGroup[] groups;

    @Override
    public String toString() {
        return "bucket:" + bucket + ",content:{" + Arrays.toString(groups) + "}";
    }

    public void parseQuickSearch(final JSONObject jsonObject) {
        if (jsonObject != null) {
            // rawJson holds the whole object as org.json serializes it, captured before any field
            // is read.
            rawJson = jsonObject.toString();

            this.bucket = jsonObject.optString("bucket");
            // group
            final JSONArray contentJSONObject = jsonObject.optJSONArray("content");
            if (contentJSONObject != null && contentJSONObject.length() > 0) {
                groups = new WordGroup[contentJSONObject.length()];
                for (int i = 0; i < contentJSONObject.length(); i++) {
                    // Entries that are not objects still get a WordGroup, because parseGroup
                    // ignores the null and leaves its fields null. An empty or missing content
                    // array leaves groups null.
                    this.groups[i] = new WordGroup();
                    this.groups[i].parseGroup(contentJSONObject.optJSONObject(i));
                }
            }
        }
    }
}
