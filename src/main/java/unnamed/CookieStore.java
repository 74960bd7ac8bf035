/*
 * Keeps each tag's list as one JSON array string under that tag in the "cookie_store" preferences
 * file. Callers load(), change entries, then save(); changes stay in memory until save().
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.plugin.PluginManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * A named, ordered list of CookieEntry records kept in the app's private preferences. load() reads
 * the list named by the tag, save() writes entries back, clear() removes the list.
 */
public class CookieStore {
    private static final String PREFS = "cookie_store";

    public final ArrayList<CookieEntry> entries = new ArrayList<CookieEntry>();
    private final Context context;
    private final String tag;

    public CookieStore(Context context, String tag) {
        // Without a context, the plugin application's preferences are used.
        this.context = context != null ? context : PluginManager.getApplication();
        this.tag = tag;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void load() {
        // Cleared first, so a tag with nothing stored loads as an empty list.
        entries.clear();
        String stored = prefs().getString(tag, null);
        if (stored == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                entries.add(new CookieEntry(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        JSONArray array = new JSONArray();
        for (CookieEntry entry : entries) {
            array.put(entry.values);
        }
        // commit() writes synchronously, so the list is stored when save() returns.
        prefs().edit().putString(tag, array.toString()).commit();
    }

    public void clear() {
        entries.clear();
        // Empties both memory and preferences for this tag only.
        prefs().edit().remove(tag).commit();
    }

    public CookieEntry get(int index) {
        return entries.get(index);
    }

    public CookieEntry getEntry(int index) {
        return entries.get(index);
    }

    public void insert(CookieEntry entry, int index) {
        entries.add(index, entry);
    }

    public void removeAt(int index) {
        entries.remove(index);
    }

    public void remove(int index) {
        entries.remove(index);
    }
}
