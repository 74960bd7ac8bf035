/*
 * Answers a request the voice feature cannot handle: it shows the not-supported tip and posts the
 * same string paired with a second prompt string on the event bus. cancel does nothing.
 */
package unnamed;

import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.minimap.custom.R;

import de.greenrobot.event.EventBus;

/**
 * 不支持的 暂不支持的语音请求
 */
public final class UnsupportedVoiceTask extends VoiceTask {

    @Override
    public void onReset() {
        controller.showTip(R.string.result_not_support);

        VoiceTextPair textPair = new VoiceTextPair(context,
                R.string.result_not_support, R.string.voice_click_mic_for_speak);
        EventBus.getDefault().post(VoiceEvent.ofObject(15, textPair));
    }

    @Override
    public void cancel() {
    }
}
