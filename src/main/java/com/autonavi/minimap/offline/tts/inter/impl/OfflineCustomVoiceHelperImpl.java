/*
 * Stores the recorded-voice settings in the private custom_voice preferences: one string for the
 * voice in use and one boolean for the switch. Every call reads or writes the preferences
 * directly.
 */
package com.autonavi.minimap.offline.tts.inter.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.minimap.offline.tts.inter.IOfflineCustomVoiceHelper;
import com.autonavi.minimap.offline.util.OfflineUtil;

/**
 * Keeps the recorded voice in use and its switch in the preferences.
 */
public class OfflineCustomVoiceHelperImpl implements IOfflineCustomVoiceHelper {
    private static final String PREFS = "custom_voice";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_ENABLED = "enabled";

    private static SharedPreferences prefs() {
        return OfflineUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public String getCurrentCustomedVoice() {
        // Until a voice is set, this returns the empty string, not null.
        return prefs().getString(KEY_CURRENT, "");
    }

    @Override
    public void setCurrentCustomVoice(String voiceName) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a following get sees the new value.
        prefs().edit().putString(KEY_CURRENT, voiceName).apply();
    }

    @Override
    public boolean getCustomVoiceState() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    @Override
    public void setCustomVoiceState(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
