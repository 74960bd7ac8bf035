package com.autonavi.minimap.offline.tts.inter;

import com.autonavi.common.ISingletonService;

/**
 * The user's recorded navigation voices: which one is in use, and whether they are switched on.
 */
public interface IOfflineCustomVoiceHelper extends ISingletonService {
    String getCurrentCustomedVoice();

    void setCurrentCustomVoice(String voiceName);

    boolean getCustomVoiceState();

    void setCustomVoiceState(boolean enabled);
}
