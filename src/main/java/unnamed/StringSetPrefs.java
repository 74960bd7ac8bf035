/*
 * Stores a string set as one delimited string, for SharedPreferences that lack native string-set
 * support.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class StringSetPrefs {
    public static Set<String> getStringSet(SharedPreferences sharedPreferences, String key, Set<String> set) {
        String string = sharedPreferences.getString(key, "");
        if (!TextUtils.isEmpty(string)) {
            // The regex splits on a backslash followed by a pipe, which is the delimiter
            // putStringSet writes. The trailing empty piece is dropped by split.
            return new HashSet<>(Arrays.asList(string.split("\\\\\\|")));
        }
        return set;
    }

    public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor editor, String key, Set<String> set) {
        StringBuilder sb = new StringBuilder();
        // A null or empty set writes nothing, so any stored value is left as it was.
        if (!(set == null || set.isEmpty())) {
            for (Object obj : set.toArray()) {
                sb.append(obj.toString()).append("\\|");
            }
            editor.putString(key, sb.toString());
        }
        return editor;
    }
}
