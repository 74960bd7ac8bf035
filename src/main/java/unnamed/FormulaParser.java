/*
 * Loads formulas from JSON shaped like {"function":[{"tag":..., "formula":...}]} into a map keyed
 * by tag, through one shared instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FormulaParser {
    private static FormulaParser instance = null;
    private ArrayList<Object> objects = new ArrayList();
    private HashMap<String, Formula> formulas = new HashMap();
    private ArrayList<Boolean> flags = new ArrayList();

    public static FormulaParser getInstance() {
        if (instance == null) {
            instance = new FormulaParser();
        }
        return instance;
    }

    public final boolean loadFormulas(String json) {
        boolean flag = false;
        // The map is cleared first, so a parse error partway through leaves only the entries read
        // before it.
        formulas.clear();
        try {
            JSONArray array = (new JSONObject(json)).getJSONArray("function");
            for (int i = 0; i < array.length(); i++) {
                Formula formula = new Formula();
                JSONObject entry = array.getJSONObject(i);
                formula.formula = entry.getString("formula");
                // A repeated tag replaces the earlier formula.
                formulas.put(entry.getString("tag"), formula);
                new String();
                entry.getString("tag");
            }
            return true;
        } catch (Exception exception) {
        }
        // Reached only when parsing throws, so the result is false.
        return flag;
    }
}
