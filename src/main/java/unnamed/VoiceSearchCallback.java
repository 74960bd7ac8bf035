/*
 * Base listener whose hooks all do nothing; subclasses override only what they need, and it is the
 * fallback when no callback is set.
 */
package unnamed;

public class VoiceSearchCallback {
    public void onVolumeChanged(int n) {
    }

    public void onSpeechStart() {
    }

    public void onSpeechEnd() {
    }

    public void onResult(String voiceText, String asrId, boolean hasMore) {
    }

    public void onError(Exception exception, int errorCode) {
    }

    /**
     * 语音识别返回结果为空
     */
    public void onNoResult() {
    }

    public void onEmptyResult() {
    }
}
