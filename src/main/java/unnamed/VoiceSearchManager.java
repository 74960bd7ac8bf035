/*
 * Coordinates one voice search by playing a start tone and then, when the tone completes,
 * preparing the recognizer. A small state value (prepare-done, tip, listen) is guarded by the
 * instance lock. Recognizer callbacks pass through a delegate that resets the state and finishes
 * listening after each outcome. Actual listening starts only when getState is called in the listen
 * state.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.minimap.custom.R;

public final class VoiceSearchManager {

  public final CyranoRecognizerListener recognizer;

  final Context context;

  /**
   * Forwards every callback to the wrapped one. Result, no-result, empty-result and error outcomes
   * also reset the state to prepare-done and call finishListening so that a new search can begin.
   */
  final class ListenCallbackDelegate extends VoiceSearchCallback {
    private final VoiceSearchCallback delegate;

    public ListenCallbackDelegate(VoiceSearchCallback delegate) {
      this.delegate = delegate;
    }

    @Override
    public final void onSpeechStart() {
      delegate.onSpeechStart();
    }

    @Override
    public final void onSpeechEnd() {
      delegate.onSpeechEnd();
    }

    @Override
    public final void onResult(String s, String s1, boolean flag) {
      // For results the delegate runs before the reset, whereas the other outcomes reset the state
      // first.
      delegate.onResult(s, s1, flag);
      resetState();
      recognizer.finishListening();
    }

    @Override
    public final void onNoResult() {
      resetState();
      delegate.onNoResult();
      recognizer.finishListening();
    }

    @Override
    public final void onEmptyResult() {
      resetState();
      delegate.onEmptyResult();
      recognizer.finishListening();
    }

    @Override
    public final void onError(Exception exception, int i) {
      super.onError(exception, i);
      resetState();
      delegate.onError(exception, i);
      recognizer.finishListening();
    }

    @Override
    public final void onVolumeChanged(int i) {
      super.onVolumeChanged(i);
      delegate.onVolumeChanged(i);
    }

  }

  public VoiceSearchManager(Context context,
                            VoiceSearchCallback listen) {
    this.context = context;
    this.recognizer = new CyranoRecognizerListener();
    this.recognizer.setCallback(new ListenCallbackDelegate(listen));
    state = STATE_PREPARE_DONE;
  }

  private final static int STATE_PREPARE_DONE = 1;

  private final static int STATE_LISTEN = 2;

  private final static int STATE_TIP = 3;

  int state;

  MediaPlayer player;

  public final synchronized void startListening() {
    // Without a network connection the call returns silently and leaves the state unchanged.
    if (!CC.isInternetConnected()) {
      return;
    }
    try {
      // Any earlier tone player is released before a new one is created, so only one MediaPlayer
      // is held at a time.
      if (player != null) {
        player.release();
        player = null;
      }
      player = MediaPlayer.create(context, R.raw.start_listen);
    } catch (final Exception e) {

      e.printStackTrace();
      return;
    }

    // MediaPlayer.create returns null on failure, in which case nothing plays and the state stays
    // as it was.
    if (player != null) {
      player
          .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public final void onCompletion(MediaPlayer mp) {

              synchronized (VoiceSearchManager.this) {

                // A null player means it was released elsewhere under the same lock, so the
                // recognizer is not prepared and the state falls back to prepare-done.
                if (player != null) {

                  player.release();

                  player = null;

                  Application app = CC.getApplication();
                  if (app != null) {
                    VoiceUtils.pausePlayMusic(app);
                  }
                  state = STATE_LISTEN;
                  recognizer.prepare(context);
                } else {

                  state = STATE_PREPARE_DONE;
                }
              }
            }
          });
      // The state stays at STATE_TIP while the tone plays, and the completion listener moves it
      // on.
      state = STATE_TIP;
      player.start();
    }
  }

  public final synchronized int getState() {
    int result = STATE_PREPARE_DONE;
    // Reading the state has a side effect: in the listen state each call invokes startListen on
    // the recognizer again.
    if (state == STATE_LISTEN) {
      recognizer.startListen();
      result = STATE_LISTEN;
    } else {
      result = state;
    }

    return result;
  }

  /**
   * The recognizer is always cancelled, but the tone is stopped only while it is still playing.
   * The state is reset here only when the tone is stopped.
   */
  public final synchronized void cancelListening() {
    recognizer.cancelListening();
    if (player != null && player.isPlaying()) {
      player.stop();
      player.release();
      player = null;
      state = STATE_PREPARE_DONE;
    } else {
      Logs.w("VoiceSearchManager",
          "cancel Listen STATE_TIP is not correct!");
    }
  }

  /**
   * The delegate calls this after each final outcome, and it is synchronized like the other state
   * accessors.
   */
  final synchronized void resetState() {
    state = STATE_PREPARE_DONE;
  }

}
