/*
 * Records item ids in a JSON array persisted in the spring_activities preferences and answers
 * whether an id is recorded. addClipboardItem checks membership first, so an id appears at most
 * once in the stored list, and the list restarts once it grows too long.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;

import org.json.JSONArray;
import org.json.JSONException;

public final class SpringClipboard {
    private static SpringClipboard instance;

    /**
     * Created lazily on first call, so every caller shares one preferences handle.
     */
    public static SpringClipboard getInstance() {
        if (instance == null) {
            instance = new SpringClipboard();
        }

        return instance;
    }

    private MapSharePreference prefs;

    private SpringClipboard() {
        prefs = new MapSharePreference(SharePreferenceName.spring_activities);
    }

    public final boolean containsClipboardItem(String itemId) {
        boolean found = false;

        String clipboard = prefs.getStringValue(SharePreferenceKeyEnum.spring_clipboard, "");

        // An empty id, an empty stored list or stored text that cannot be parsed all answer false.
        if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(clipboard)) {
            JSONArray clipboardJson = null;

            try {
                clipboardJson = new JSONArray(clipboard);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (clipboardJson != null) {
                for (int i = 0, size = clipboardJson.length(); i < size; ++i) {
                    if (itemId.equals(clipboardJson.optString(i))) {
                        found = true;

                        break;
                    }
                }
            }
        }

        return found;
    }

    public final void addClipboardItem(String itemId) {
        // The membership check reads preferences a second time, but it keeps duplicates out.
        if (!TextUtils.isEmpty(itemId) && !containsClipboardItem(itemId)) {
            String clipboard = prefs.getStringValue(SharePreferenceKeyEnum.spring_clipboard, "");
            JSONArray clipboardJson = null;

            if (TextUtils.isEmpty(clipboard)) {
                clipboardJson = new JSONArray();
            } else {
                try {
                    clipboardJson = new JSONArray(clipboard);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Stored text that fails to parse leaves clipboardJson null, so the id is not added
            // and the stored value is left as it was.
            if (clipboardJson != null) {
                // Start over once the stored list has grown past 15 entries.
                if (clipboardJson.length() > 15) {
                    // With 16 stored ids, adding a 17th finds length 16 > 15 and saves a list
                    // holding only the new id, so the stored list never exceeds 16 entries.
                    clipboardJson = new JSONArray();
                }

                clipboardJson.put(itemId);
                prefs.putStringValue(SharePreferenceKeyEnum.spring_clipboard, clipboardJson.toString());
            }
        }
    }
}
