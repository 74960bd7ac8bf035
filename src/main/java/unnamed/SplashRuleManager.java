/*
 * Keeps a JSON list of splash rules in shared preferences, one per event id, each holding the
 * event's priority as its rule number and a state string. syncSplashRules replaces the stored list
 * with one built from fresh events and copies the state of any stored rule with the same id. State
 * therefore survives refreshes, while rules for events that are gone are dropped. parseSplashRules
 * and SplashRule.toJson use the same "id", "rule" and "state" keys.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SplashRuleManager {
    // Stores the rules of the given events, keeping the saved state of events already known.
    public static void syncSplashRules(ArrayList<SplashEvent> activities) {
        // A null or empty list returns without touching the stored rules.
        if (activities != null && activities.size() > 0) {
            ArrayList<SplashRule> rules = new ArrayList<>();

            for (SplashEvent activity : activities) {
                final SplashRule aRule = new SplashRule();
                aRule.ruleId = activity.id;
                aRule.rule = activity.priority;
                // New ids start with an empty state, which a matching stored rule overwrites
                // below.
                aRule.state = "";

                rules.add(aRule);
            }

            MapSharePreference prefs = new MapSharePreference(SharePreferenceName.SplashEvents);

            ArrayList<SplashRule> preRules = parseSplashRules(prefs.getStringValue(SharePreferenceKeyEnum.splash_rule, ""));

            // Linear search for each rule, and the first stored match wins. For example, stored
            // [{id "a", state "shown"}] and new events a and b give a the state "shown" and b the
            // state "".
            for (SplashRule rule : rules) {
                for (SplashRule preRule : preRules) {
                    if (preRule.ruleId.equals(rule.ruleId)) {
                        rule.state = preRule.state;

                        break;
                    }
                }
            }

            saveSplashRules(rules);
        }
    }

    /**
     * The stored value is overwritten as a whole. An empty list is never written, so it cannot
     * erase existing rules.
     */
    private static void saveSplashRules(ArrayList<SplashRule> rules) {
        if (rules.size() > 0) {
            JSONArray json = new JSONArray();

            for (SplashRule rule : rules) {
                json.put(rule.toJson());
            }

            MapSharePreference prefs = new MapSharePreference(SharePreferenceName.SplashEvents);
            prefs.putStringValue(SharePreferenceKeyEnum.splash_rule, json.toString());
        }
    }

    /**
     * Stored text that cannot be parsed yields an empty list, so every rule restarts with an empty
     * state.
     */
    private static ArrayList<SplashRule> parseSplashRules(String data) {
        ArrayList<SplashRule> rules = new ArrayList<>();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray json = new JSONArray(data);

                for (int i = 0; i < json.length(); ++i) {
                    JSONObject jsonObj = json.optJSONObject(i);

                    SplashRule aRule = new SplashRule();

                    aRule.ruleId = jsonObj.optString("id");
                    aRule.rule = jsonObj.optInt("rule");
                    aRule.state = jsonObj.optString("state");

                    rules.add(aRule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return rules;
    }

    public static final class SplashRule {
        String ruleId;
        int rule;
        String state;

        /**
         * ruleId and state start as empty strings, so a fresh rule serializes with all three keys.
         */
        public SplashRule() {
            ruleId = "";
            state = "";
        }

        public final JSONObject toJson() {
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("id", ruleId);
                jsonObj.put("rule", rule);
                jsonObj.put("state", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObj;
        }
    }
}
