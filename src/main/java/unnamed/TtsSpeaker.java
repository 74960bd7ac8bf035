package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.iflytek.tts.TtsService.Tts;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Speaks text through the Tts engine, either on the given looper or on a new thread per call. The
 * listener callbacks are posted to the worker handler if one exists, otherwise to the main thread.
 */
public final class TtsSpeaker {

  private Handler mainHandler = null; // the main thread handler.
  private Handler workerHandler = null; // worker thread handler, if created
  private String pendingText; // text to be spoken
  private final Object speakLock = new Object(); // keeps speaking threads from overlapping
  public final AtomicBoolean speaking = new AtomicBoolean();
  final VoiceStateCallback listener;
  final AtomicBoolean stopRequested = new AtomicBoolean();

  // handles the speak message on the worker looper
  private final Handler.Callback messageCallback = new Handler.Callback() {

    @Override
    public final boolean handleMessage(final Message message) {
      // Message 1 means "speak pendingText".
      if (message.what == 1) {
        speaking.set(true);
        stopRequested.set(false);

        // Start is posted before JniSpeak, and end is posted only after JniSpeak returns.
        getLooperHandler().post(new SpeakStartTask(TtsSpeaker.this));

        try {
          Tts.JniSpeak(pendingText);
        } catch (final Exception e) {
          onError(e, 2);
        }

        // This is the monitor stop() waits on, so notifyAll lets stop() return as soon as speech
        // ends instead of after the full 300 ms.
        synchronized (TtsSpeaker.this) {
          speaking.set(false);
          getLooperHandler().post(new SpeakEndTask(TtsSpeaker.this));
          TtsSpeaker.this.notifyAll();
        }
      }
      return false;
    }

  };

  private Handler getLooperHandler() {
    return workerHandler != null ? workerHandler : mainHandler;
  }

  /*
   * Create a default TtsSpeaker, which posts its callbacks on the main thread.
   */
  public TtsSpeaker(final VoiceStateCallback callback) {
    listener = callback;
    mainHandler = new Handler(Looper.getMainLooper());
    speaking.set(false);
  }

  /*
   * Create a TtsSpeaker, which use the given looper to handle message.
   */
  public TtsSpeaker(final VoiceStateCallback callback, final Looper looper) {
    listener = callback;
    workerHandler = new Handler(looper, messageCallback);
    speaking.set(false);
  }

  /**
   * An engine whose initialize type is not 2 is reported as error 1. On the looper, pendingText is
   * read only when the speak runs, so a newer call replaces the text, and removeMessages drops any
   * request still queued. Without a looper, each thread speaks its own text, one after another.
   */
  public final void speak(final String text) {
    if (Tts.getInitializeType() != 2) {
      // TTS引擎没有初始化好，回调错误信息
      onError(new Exception(CC.getApplication().getResources()
              .getString(R.string.voice_speaker_init_tts_failed)),
          1);
      return;
    }

    if (speaking.get()) {
      stop();
    }

    pendingText = text;
    if (workerHandler != null) {
      workerHandler.removeMessages(1);
      workerHandler.sendEmptyMessage(1);
    } else {
      speaking.set(true);
      new Thread() {
        @Override
        public final void run() {
          synchronized (speakLock) {
            speaking.set(true);
            stopRequested.set(false);

            getLooperHandler().post(new SpeakStartTask(TtsSpeaker.this));

            try {
              Tts.JniSpeak(text);
            } catch (final Exception e) {
              onError(e, 2);
            }

            synchronized (TtsSpeaker.this) {
              speaking.set(false);
              getLooperHandler().post(new SpeakEndTask(TtsSpeaker.this));
              TtsSpeaker.this.notifyAll();
            }
          }
        }
      }.start();
    }
  }

  /**
   * Marks the stop so the end task reports onCancel. It then waits up to 300 ms for speaking to
   * finish and returns either way.
   */
  public final void stop() {
    if (workerHandler != null) {
      workerHandler.removeMessages(1);
    }
    if (speaking.get()) {
      stopRequested.set(true);
      Tts.TTS_Stop();
      synchronized (this) {
        try {
          wait(300);
        } catch (final InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void onError(final Exception exception, final int i) {
    speaking.set(false);
    getLooperHandler().post(new Runnable() {

      @Override
      public final void run() {
      }

    });
  }
}
