package unnamed;

import android.content.Context;

import com.autonavi.plugin.PluginManager;

/**
 * Counters and settings of voice search, kept in the "voice_search" preferences.
 */
public final class SpeechCounter {

    private SpeechCounter() {
    }

    /** The speaking speed set for the speech SDK (0-100, 50 by default). */
    public static int getSpeechSdkSpeed() {
        return PluginManager.getApplication().getSharedPreferences("voice_search", Context.MODE_PRIVATE)
                .getInt("speech_sdk_speed", 50);
    }
}
