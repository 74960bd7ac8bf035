/*
 * Wraps a JSONObject of string values that CookieStore stores and reloads whole.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record of a CookieStore: string values by name.
 */
public class CookieEntry {
    public final JSONObject values;

    public CookieEntry() {
        this(new JSONObject());
    }

    public CookieEntry(JSONObject values) {
        this.values = values;
    }

    public void put(String name, String value) {
        putString(name, value);
    }

    public void putString(String name, String value) {
        try {
            values.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getString(String name, String defaultValue) {
        // A missing name or a JSON null yields the default; any other value comes back as text
        // through optString.
        return values.has(name) && !values.isNull(name) ? values.optString(name) : defaultValue;
    }
}
