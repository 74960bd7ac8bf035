/*
 * One typed group of search words with two arrays, words and extend. Each array is parsed entry by
 * entry into SearchWord objects, and toString prints both.
 */
package unnamed;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WordGroup {
    public String type;
    public SearchWord[] words;
    public SearchWord[] extend;

    @Override
    public String toString() {
        String ret = "{";
        ret += "type:" + type + ",words:" + Arrays.toString(words) + ",extend:" + Arrays.toString(extend);
        ret += "}";
        return ret;
    }

    public void parseGroup(final JSONObject jsonObject) {
        if (jsonObject != null) {
            type = jsonObject.optString("type");

            // words
            final JSONArray wordsJSONArray = jsonObject.optJSONArray("words");
            // An empty or missing array leaves the field null rather than zero-length, and
            // toString then prints null for it.
            if (wordsJSONArray != null && wordsJSONArray.length() > 0) {
                words = new SearchWord[wordsJSONArray.length()];
                for (int i = 0; i < wordsJSONArray.length(); i++) {
                    // Every index gets a SearchWord even when the entry is not an object, because
                    // parseWord ignores the null. Example: an array holding an object and the
                    // number 5 gives two entries, the second with all fields null.
                    words[i] = new SearchWord();
                    words[i].parseWord(wordsJSONArray.optJSONObject(i));
                }
            }
            // extend
            final JSONArray extendJSONArray = jsonObject.optJSONArray("extend");
            // extend is filled the same way as words, independently of it.
            if (extendJSONArray != null && extendJSONArray.length() > 0) {
                extend = new SearchWord[extendJSONArray.length()];
                for (int i = 0; i < extendJSONArray.length(); i++) {
                    extend[i] = new SearchWord();
                    extend[i].parseWord(extendJSONArray.optJSONObject(i));
                }
            }
        }
    }
}
