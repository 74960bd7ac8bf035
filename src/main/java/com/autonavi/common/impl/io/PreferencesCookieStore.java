/*
 * Keeps cookies in the private preferences file cookie_store, one string entry per cookie name.
 * addSetCookie reduces a Set-Cookie header to its name and value and then stores or removes that
 * entry. getCookie joins every stored entry into one Cookie header. Path, Domain and Expires are
 * dropped, and Max-Age=0 is the only attribute read.
 */
package com.autonavi.common.impl.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.common.impl.CookieStore;

import java.util.Map;

/**
 * The cookie store kept in preferences: one entry per cookie name, its value as sent.
 */
public class PreferencesCookieStore implements CookieStore {
    private static PreferencesCookieStore instance;
    private final SharedPreferences sp;

    private PreferencesCookieStore(Context context) {
        sp = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that racing first calls create a single instance. The Context of later calls
     * is ignored.
     */
    public static synchronized PreferencesCookieStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesCookieStore(context);
        }
        return instance;
    }

    @Override
    public String getCookie() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** "name=value; Path=/; ..." keeps name=value; an empty value or Max-Age=0 removes the cookie. */
    @Override
    public void addSetCookie(String setCookie) {
        if (setCookie == null) {
            return;
        }
        String[] parts = setCookie.split(";");
        int eq = parts[0].indexOf('=');
        // A first part with no '=', or one that starts with '=', has no name and is ignored.
        if (eq <= 0) {
            return;
        }
        String name = parts[0].substring(0, eq).trim();
        String value = parts[0].substring(eq + 1).trim();
        // For example, "sid=; Path=/" and "sid=abc; Max-Age=0" both remove sid, while "sid=abc;
        // Path=/" stores abc.
        boolean expired = value.length() == 0;
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].trim().equalsIgnoreCase("Max-Age=0")) {
                expired = true;
            }
        }
        if (expired) {
            // apply queues the write to disk, and the in-memory preferences change at once, so the
            // next getCookie already sees it.
            sp.edit().remove(name).apply();
        } else {
            sp.edit().putString(name, value).apply();
        }
    }
}
