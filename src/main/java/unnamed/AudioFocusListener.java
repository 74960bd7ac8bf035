package unnamed;

import android.media.AudioManager;

import com.autonavi.navi.tools.AutoNaviEngine;

/** Audio focus while a navigation prompt is spoken: losing it for good stops the prompt. */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            AutoNaviEngine.getInstance().stopPlaySound();
        }
    }
}
