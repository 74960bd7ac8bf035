// Stand-in for the Umeng push SDK's PushAgent (no push server here): keeps the aliases the app
// registers in its own preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
    private static PushAgent instance;
    private final SharedPreferences aliases;

    private PushAgent(Context context) {
        aliases = context.getApplicationContext().getSharedPreferences("umeng_push_alias", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Registers alias under its type; true once it is kept. */
    public boolean addAlias(String alias, String type) {
        if (alias == null || type == null) {
            return false;
        }
        return aliases.edit().putString(type, alias).commit();
    }
}
