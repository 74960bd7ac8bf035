// Stands in for org.xidea.el.json.JSONEncoder of the JSON library of xidea.org (no Maven registry serves it): writes a value as JSON text.
package org.xidea.el.json;

import org.json.JSONObject;

public class JSONEncoder {
    /** Arrays (also of primitives), collections and maps become JSON arrays and objects; null gives "null". */
    public static String encode(Object value) {
        Object json = JSONObject.wrap(value);
        if (json == null) {
            return "null";
        }
        return json instanceof String ? JSONObject.quote((String) json) : json.toString();
    }
}
