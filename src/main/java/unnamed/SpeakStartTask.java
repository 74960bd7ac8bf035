/*
 * Tells the speaker's listener that speaking has started, before synthesis runs.
 */
package unnamed;

final class SpeakStartTask implements Runnable {
  final TtsSpeaker speaker;

  SpeakStartTask(TtsSpeaker speaker) {
    this.speaker = speaker;
  }

  @Override
  public final void run() {
    speaker.listener.onStart();
  }
}
