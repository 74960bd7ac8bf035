/*
 * Records search histories as strings in cookie stores, one store per tag, with a null tag meaning
 * "SearchHistory"; each entry keeps its text under the "history" field. Both saveHistory methods
 * follow the same path: set the size limit for the tag, load a fresh store, drop the first entry
 * matching the new item, trim the last entry when the list was full, insert the new item at index
 * 0 and save, so lists run newest first. The limit lives in the static MAX_COUNT, shared by every
 * instance and rewritten on each save. Failures in removing or saving are logged and swallowed.
 */
package com.autonavi.minimap.history;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.util.Date;

import org.json.JSONObject;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.CookieEntry;
import unnamed.CookieStore;
import unnamed.SearchPoi;

@KeepName
@KeepPublicClassMembers
public class HistoryCookie {
    public static final String BUSLINE_HISTORY_COOKIE_TAG = "BuslineSearchHistory";
    public static final String CINEMA_HISTORY_COOKIE_TAG = "CinemaHistory";
    public static final String GOLF_HISTORY_COOKIE_TAG = "GolfHistory";
    public static final String GROUP_BUY_HISTORY_COOKIE_TAG = "GroupBuyHistory";
    public static final String HOTEL_HISTORY_COOKIE_TAG = "HotelHistory";
    public static final String KEYWORD_HISTORY_COOKIE_TAG = "SearchHistory";
    public static final String ORDER_HOTEL_HISTORY_COOKIE_TAG = "OrderHotelHistory";
    /**
     * Holds the limit from the most recent save, not a per-tag value; a tag that setMaxCountForTag
     * doesn't list keeps whatever the previous save set.
     */
    public static int MAX_COUNT = 20;
    private Context context;

    public HistoryCookie(Context context) {
        this.context = context;
    }

    /**
     * Returns the raw stored strings newest first; entries written by the SearchPoi overload are
     * JSON text, not plain keywords.
     */
    public String[] getHistoryList(String tag) {
        if (tag == null) {
            tag = "SearchHistory";
        }
        Context context = this.context;
        CookieStore cookieStore = new CookieStore(null, tag);
        cookieStore.load();
        String[] history = new String[cookieStore.entries.size()];
        for (int i = 0; i < cookieStore.entries.size(); i++) {
            history[i] = cookieStore.get(i).getString("history", "");
        }
        return history;
    }

    public void saveHistory(String keyword, String tag) {
        if (tag == null) {
            tag = "SearchHistory";
        }
        setMaxCountForTag(tag);
        Context context = this.context;
        CookieStore cookieStore = new CookieStore(null, tag);
        cookieStore.load();
        // The count is taken before any removal, so the trim check below sees the list as it was
        // loaded.
        int size = cookieStore.entries.size();
        for (int i = 0; i < size; i++) {
            // keyword must not be null, since contentEquals is called on it. Only the first equal
            // entry is removed.
            if (keyword.contentEquals(cookieStore.get(i).getString("history", ""))) {
                // When removeAt throws, the error is logged and the loop keeps looking at later
                // entries instead of stopping.
                try {
                    cookieStore.removeAt(i);
                    break;
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        }
        // With MAX_COUNT 20, 20 loaded entries and no match, index 19 is removed, and the insert
        // brings the list back to 20.
        if (size >= MAX_COUNT) {
            try {
                cookieStore.removeAt(size - 1);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        CookieEntry cookieEntry = new CookieEntry();
        cookieEntry.putString("history", keyword);
        cookieStore.insert(cookieEntry, 0);
        try {
            cookieStore.save();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Does nothing beyond setting the limit when the POI or its name is null or empty. A non-empty
     * fullName overwrites showName on the passed object before it is stored, so the caller sees
     * that change too.
     */
    @Deprecated
    public void saveHistory(SearchPoi searchPoi, String tag) {
        if (tag == null) {
            tag = "SearchHistory";
        }
        setMaxCountForTag(tag);
        if (searchPoi != null && searchPoi.name != null && !"".equals(searchPoi.name)) {
            if (!TextUtils.isEmpty(searchPoi.fullName)) {
                searchPoi.showName = searchPoi.fullName;
            }
            Context context = this.context;
            CookieStore cookieStore = new CookieStore(null, tag);
            cookieStore.load();
            int size = cookieStore.entries.size();
            for (int i = 0; i < size; i++) {
                String storedHistory = cookieStore.get(i).getString("history", "");
                SearchPoi storedPoi = new SearchPoi();
                try {
                    // Each stored entry is rebuilt as a SearchPoi from its JSON fields, though
                    // only its name is used for the match below.
                    JSONObject json = new JSONObject(storedHistory);
                    storedPoi.dataType = json.optInt("dataType");
                    storedPoi.name = json.optString("name");
                    storedPoi.adcode = json.optString("adcode");
                    storedPoi.district = json.optString("district");
                    storedPoi.id = json.optString("id");
                    storedPoi.shortName = json.optString("shortname");
                    storedPoi.displayInfo = json.optString("display_info");
                    storedPoi.addr = json.optString("addr");
                    storedPoi.x = json.optDouble("x");
                    storedPoi.y = json.optDouble("y");
                    storedPoi.type = json.optInt("type", 0);
                    storedPoi.searchQuery = json.optString("search_query");
                    storedPoi.searchType = json.optString("search_type");
                    storedPoi.terminals = json.optString("terminals");
                    storedPoi.ignoreDistrict = json.optInt("ignore_district");
                    long time = json.optLong("time", 0);
                    // A missing or zero time leaves the stored POI's time unset.
                    if (time > 0) {
                        storedPoi.time = new Date(time);
                    }
                } catch (Exception e) {
                    // Entries that are not JSON hold the plain name
                    storedPoi.name = storedHistory;
                }
                // Matching is by name alone, so a new POI replaces any stored one with the same
                // name whatever its position or id.
                if (searchPoi.name.contentEquals(storedPoi.name)) {
                    try {
                        cookieStore.removeAt(i);
                        break;
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
            }
            if (size >= MAX_COUNT) {
                try {
                    cookieStore.removeAt(size - 1);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
            CookieEntry cookieEntry = new CookieEntry();
            cookieEntry.putString("history", searchPoi.toJsonString());
            cookieStore.insert(cookieEntry, 0);
            try {
                cookieStore.save();
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Clears only the six tags listed here; CinemaHistory and any other tag are left as they are.
     */
    public void delHistoryCookie() {
        Context keywordContext = this.context;
        new CookieStore(null, KEYWORD_HISTORY_COOKIE_TAG).clear();
        Context buslineContext = this.context;
        new CookieStore(null, BUSLINE_HISTORY_COOKIE_TAG).clear();
        Context groupBuyContext = this.context;
        new CookieStore(null, GROUP_BUY_HISTORY_COOKIE_TAG).clear();
        Context hotelContext = this.context;
        new CookieStore(null, HOTEL_HISTORY_COOKIE_TAG).clear();
        Context golfContext = this.context;
        new CookieStore(null, GOLF_HISTORY_COOKIE_TAG).clear();
        Context orderHotelContext = this.context;
        new CookieStore(null, ORDER_HOTEL_HISTORY_COOKIE_TAG).clear();
    }

    /**
     * Clears the store for the given tag; unlike the other methods, a null tag isn't mapped to
     * SearchHistory.
     */
    @Deprecated
    public void delHistoryCookie(String tag) {
        Context context = this.context;
        new CookieStore(null, tag).clear();
    }

    // Sets the history size limit that applies to the given cookie tag
    private static void setMaxCountForTag(String tag) {
        // Tags not listed, such as CinemaHistory, change nothing: after a GolfHistory save sets
        // 10, a following CinemaHistory save also trims at 10, while one made before any other
        // save uses the initial 20.
        if ("SearchHistory".equals(tag) || BUSLINE_HISTORY_COOKIE_TAG.equals(tag) || HOTEL_HISTORY_COOKIE_TAG.equals(tag) || ORDER_HOTEL_HISTORY_COOKIE_TAG.equals(tag)) {
            MAX_COUNT = 20;
        } else if (GROUP_BUY_HISTORY_COOKIE_TAG.equals(tag)) {
            MAX_COUNT = 10;
        } else if (GOLF_HISTORY_COOKIE_TAG.equals(tag)) {
            MAX_COUNT = 10;
        }
    }
}
