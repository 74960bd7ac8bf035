/*
 * Keeps a newest-first list of city codes in a cookie store named "CityHistory", one code per
 * entry under the "code" field. Each method builds its own CookieStore and loads it before use, so
 * no entries are cached between calls; saveHistory edits the loaded entries list directly, inserts
 * the new code at index 0 and then saves.
 */
package com.autonavi.minimap.history;

import android.content.Context;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.util.ArrayList;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.CookieEntry;
import unnamed.CookieStore;

@KeepName
@KeepPublicClassMembers
public class CityHistoryCookie {
    protected Context context;
    private String cookieName = "CityHistory";
    private final int maxCount = 15;

    public CityHistoryCookie(Context context) {
        this.context = context;
    }

    /**
     * Codes come back in stored order, so the most recently saved one is first; an entry with no
     * code gives an empty string.
     */
    public String[] getHistoryList() {
        Context context = this.context;
        String name = this.cookieName;
        CookieStore cookieStore = new CookieStore(null, name);
        cookieStore.load();
        String[] history = new String[cookieStore.entries.size()];
        for (int i = 0; i < cookieStore.entries.size(); i++) {
            history[i] = cookieStore.get(i).getString("code", "");
        }
        return history;
    }

    public void saveHistory(String cityCode) {
        Context context = this.context;
        String name = this.cookieName;
        CookieStore cookieStore = new CookieStore(null, name);
        cookieStore.load();
        ArrayList<CookieEntry> entries = cookieStore.entries;
        // Only the first entry equal to cityCode is removed, so saving an existing code moves it to the
        // front instead of adding a copy.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getString("code", null).equals(cityCode)) {
                entries.remove(i);
                break;
            }
        }
        // One entry is dropped from the end once 15 or more remain, so a full list of 15 still
        // holds 15 after the insert below.
        if (14 < entries.size()) {
            entries.remove(entries.size() - 1);
        }
        CookieEntry cookieEntry = new CookieEntry();
        cookieEntry.putString("code", cityCode);
        cookieStore.insert(cookieEntry, 0);
        // A failed save is logged and not rethrown, so the caller can't tell whether the code was
        // stored.
        try {
            cookieStore.save();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    public void delHistoryCookie() {
        Context context = this.context;
        String name = this.cookieName;
        new CookieStore(null, name).clear();
    }
}
