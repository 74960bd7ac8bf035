/*
 * Stores, reads and resets a per-user last-sync timestamp in a private SharedPreferences file;
 * each method gets the current user name from FavoriteManager and appends it to syncer_key, so
 * every account has its own entry.
 */
package com.autonavi.minimap.basemap.save.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.common.CC;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import unnamed.FavoriteManager;

@Keep
@KeepClassMembers
public class SaveSharePreferenceUtil {
    public static final String SAVE_PREFERENCE_NAME = "save_preference_file";
    public static final String SAVE_PREFERENCE_SYNCER_KEY = "syncer_key";

    /**
     * 保存同步最后时间
     */
    public static void saveSyncerTime(){
        String userName = FavoriteManager.getInstance().getUserName();

        SharedPreferences.Editor editor = CC.getApplication().getSharedPreferences(SAVE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // The stored value is wall-clock milliseconds; a null user name still works through string
        // concatenation and gives the key syncer_keynull.
        editor.putLong(SAVE_PREFERENCE_SYNCER_KEY + userName,System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 获取最后一次同步时间
     * @return default 0
     */
    public static long getLastSyncerTime(){
        String userName = FavoriteManager.getInstance().getUserName();
        SharedPreferences preferences = CC.getApplication().getSharedPreferences(SAVE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(SAVE_PREFERENCE_SYNCER_KEY + userName, 0);
    }

    /**
     * 清除保存的同步时间值
     */
    public static void clearSyncerTime(){
        String userName = FavoriteManager.getInstance().getUserName();
        SharedPreferences.Editor editor = CC.getApplication().getSharedPreferences(SAVE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // Writes 0 instead of removing the key, so after a clear getLastSyncerTime returns the
        // same 0 as it does for a user who never synced.
        editor.putLong(SAVE_PREFERENCE_SYNCER_KEY + userName,0);
        editor.apply();
    }
}
