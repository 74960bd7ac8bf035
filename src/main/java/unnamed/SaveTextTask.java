/*
 * Shows text returned by the backend. init copies the voice text from the task info. onReset hands
 * that text to the controller's search and posts an event of kind 14 with the text, the task
 * keyword and the mode flag.
 */
package unnamed;

import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.map.voice.task.VoiceTask;

import de.greenrobot.event.EventBus;

/**
 * 处理后台返回的语音内容
 */
public final class SaveTextTask extends VoiceTask {

    private String text;

    @Override
    public final void init() throws TaskInitException {
        // 获取语音文字
        this.text = taskInfo.voiceText;
    }

    @Override
    public final void onReset() {

        controller.beginSearch(text);

        final VoiceResultHolder resultHolder = new VoiceResultHolder();
        // The result is marked finished only in normal voice mode.
        resultHolder.finished = VoiceSharedPref.isNormalMode();
        // taskInfo.keyword
        resultHolder.taskType = taskInfo.keyword;
        // voiceText
        resultHolder.voiceText = text;

        final VoiceEvent event = VoiceEvent.ofObject(14, resultHolder);
        EventBus.getDefault().post(event);
    }

    @Override
    public final void cancel() {
    }

}
