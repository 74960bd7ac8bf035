/*
 * Reports the end of one speak to the listener, as onCancel if a stop was requested and as onEnd
 * otherwise.
 */
package unnamed;

final class SpeakEndTask implements Runnable {
  final TtsSpeaker speaker;

  SpeakEndTask(TtsSpeaker speaker) {
    this.speaker = speaker;
  }

  @Override
  public final void run() {
    if (speaker.stopRequested.get()) {
      speaker.listener.onCancel();
    } else {
      speaker.listener.onEnd();
    }
  }
}
