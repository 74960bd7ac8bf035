/*
 * Reacts to speech-synthesis playback: it posts events on start and cancel, and on end uses
 * session flags to pick the next step before music playback resumes.
 */
package unnamed;

import com.autonavi.map.voice.VoiceUtils;

import de.greenrobot.event.EventBus;

public final class EventBusSpeakListener extends VoiceStateCallback {

  private VoiceSearchSession voiceManager = null;

  public EventBusSpeakListener(VoiceSearchSession voiceManager) {
    this.voiceManager = voiceManager;
  }

  @Override
  public final void onStart() {
    EventBus.getDefault().post(VoiceEvent.of(11));
  }

  @Override
  public final void onEnd() {
    // Flag 1 is consumed with no other action, flag 32 is cleared and pauses the session, and with
    // neither flag set the task is cancelled.
    if (voiceManager.hasFlag(1)) {
      voiceManager.clearFlag(1);
    } else if (voiceManager.hasFlag(32)) {
      voiceManager.clearFlag(32);
      voiceManager.pauseSession();
    } else {
      voiceManager.task.cancel();
    }

    // 告诉播放器，TTS播放结束了
    VoiceUtils.resumePlayMusic(voiceManager.getAppContext());

  }

  @Override
  public final void onCancel() {
    voiceManager.clearFlag(32);

    EventBus.getDefault().post(VoiceEvent.of(12));
  }
}
