/*
 * Parses a nearby-info JSON reply into an address, a scene and a list of menu entries, after the
 * base ApiResult parsing. Everything is read from the reply's data object. The address comes from
 * data.address unless data.content.name is non-empty. Each object in content.menu becomes a
 * WordHit: its keyword is the item's text, and its word is parsed from the item's scheme object
 * when one is present.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NearbyInfo extends ApiResult {
    /**
     * Starts empty and is only appended to, so calling parseJson twice on one instance adds the
     * menu entries again.
     */
    public List<WordHit> menuItems = new ArrayList<>();
    public String address;
    public String scene;

    @Override // unnamed.ApiResult
    public final void parseJson(JSONObject object) {
        super.parseJson(object);
        if (object != null) {
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                this.address = data.optString("address");
                JSONObject content = data.optJSONObject("content");
                if (content != null) {
                    // A non-empty name replaces the plain address
                    if (!TextUtils.isEmpty(content.optString("name"))) {
                        this.address = content.optString("name");
                    }
                    this.scene = content.optString("scene");
                    JSONArray menu = content.optJSONArray("menu");
                    if (menu != null && menu.length() > 0) {
                        for (int i = 0; i < menu.length(); i++) {
                            JSONObject item = menu.optJSONObject(i);
                            // Elements that are null or not JSON objects are skipped, so menuItems
                            // can be shorter than the menu array.
                            if (item != null) {
                                WordHit wordHit = new WordHit();
                                if (item != null) {
                                    wordHit.keyword = item.optString("text");
                                    JSONObject scheme = item.optJSONObject("scheme");
                                    if (scheme != null) {
                                        // word stays null when the item has no scheme object.
                                        wordHit.word = new SearchWord();
                                        wordHit.word.parseWord(scheme);
                                    }
                                }
                                this.menuItems.add(wordHit);
                            }
                        }
                    }
                }
            }
        }
    }
}
