/*
 * Turns speech-recognition callbacks into VoiceEvent posts on the default EventBus, each tagged
 * with a numeric code. Results, no-speech outcomes and some errors also reach the task held by
 * VoiceSearchSession.
 */
package unnamed;

import de.greenrobot.event.EventBus;

public final class EventBusRecognitionListener extends VoiceSearchCallback {

  private VoiceSearchSession voiceManager = null;

  public EventBusRecognitionListener(VoiceSearchSession voiceManager) {
    this.voiceManager = voiceManager;
  }

  @Override
  public final void onSpeechStart() {
    EventBus.getDefault().post(VoiceEvent.of(1));
  }

  @Override
  public final void onSpeechEnd() {
    EventBus.getDefault().post(VoiceEvent.of(3));
  }

  @Override
  public final void onResult(String hypothesis, String jsonResult, boolean islast) {
    // A final result posts code 5 carrying the hypothesis text, while a partial one posts code 4
    // carrying the JSON payload.
    if (islast) {
      EventBus.getDefault().post(
          VoiceEvent.ofObject(5, hypothesis));
    } else {
      EventBus.getDefault().post(
          VoiceEvent.ofObject(4, jsonResult));
    }

    // This goes through the session singleton, not the injected voiceManager; any exception from
    // the task is printed and dropped, so the event already posted stands.
    try {
      VoiceSearchSession.getInstance().task.onRecognizeResult(hypothesis, islast);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onNoResult() {
    voiceManager.task.onNoSpeech();
  }

  @Override
  public final void onEmptyResult() {
    voiceManager.task.onNoSpeech();
  }

  @Override
  public final void onError(final Exception exception, final int i) {
    // Error codes fall into groups: the first group posts event 20, the second is handled like no
    // speech, the third posts 21, and any other code posts 23.
    switch (i) {
      case -8:
      case -7:
      case 1:
      case 2:
      case 4:
        EventBus.getDefault().post(VoiceEvent.of(20));
        break;
      case -5:
      case -4:
      case 6:
      case 7:
        voiceManager.task.onNoSpeech();
        break;
      case 3:
      case 8:
      case 9:
        EventBus.getDefault().post(VoiceEvent.of(21));
        break;
      default:
        EventBus.getDefault().post(VoiceEvent.of(23));
        break;
    }
  }

  @Override
  public final void onVolumeChanged(int i) {
    // The volume travels as the first integer argument, and the second is always 0.
    EventBus.getDefault().post(VoiceEvent.ofArgs(2, i, 0));
  }
}
