/*
 * Drives one speech recognizer and turns its callbacks into VoiceSearchCallback calls and EventBus
 * posts. prepare hands a Context to an internal Handler. That handler tears down any existing
 * recognizer and makes sure three VAD config files exist in the app's private "voice_config"
 * directory. It then builds, configures and starts a new recognizer with this object as listener.
 * The listening, autoRestart and cancelled flags are shared by the handler, the recognition
 * callbacks and the stop path, and are reset together on each start. Stopping always runs on the
 * main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognitionListener;
import android.text.TextUtils;

import com.autonavi.common.utils.Logs;
import com.autonavi.plugin.task.TaskManager;
import com.cyrano.speechrecognition.CyranoSpeechRecognizer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CyranoRecognizerListener implements RecognitionListener {

    /**
     * Receives volume, speech start and end, result and error calls; setCallback and the start
     * step both replace null with a do-nothing VoiceSearchCallback.
     */
    private VoiceSearchCallback callback;
    /**
     * True from a recognizer start until a stop; decides whether an empty final result goes to
     * onEmptyResult or onNoResult.
     */
    private boolean autoRestart;
    // 是否取消识别
    private boolean cancelled;
    // 是否正在识别语音
    public boolean listening;
    // 识别的handler
    private RecognizerHandler workHandler = new RecognizerHandler(this);
    /**
     * Rebuilt on every prepare; VoiceCommandHandler.cancelRequest also cancels and destroys it
     * directly.
     */
    public CyranoSpeechRecognizer recognizer;

    /**
     * Message 0 carries the context to the handler, which runs on the Looper of the thread that
     * built this object.
     */
    public final void prepare(Context context) {
        this.workHandler.sendMessage(this.workHandler.obtainMessage(0, context));
    }

    public final void setCallback(VoiceSearchCallback voiceSearchCallback) {
        this.callback = voiceSearchCallback;
        if (this.callback == null) {
            this.callback = new VoiceSearchCallback();
        }
    }

    /**
     * Stops the recognizer rather than starting it; a call from another thread is re-posted to the
     * main Looper and returns at once.
     */
    public final void startListen() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logs.e(getClass().getName(), "stopListen:CyraNo-stopListening Not In Main Looper");
            Logs.e(getClass().getName(), "stopListen:stopListenThreadID:" + String.valueOf(Thread.currentThread().getId()));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    CyranoRecognizerListener.this.stopRecognizer();
                }
            });
            return;
        }
        stopRecognizer();
    }

    /**
     * Order matters: listening is read before finishListening clears it. During an active session
     * the recognizer is only asked to stop, so it can still deliver a final result; once listening
     * is already false it is also cancelled and destroyed. Clearing autoRestart first makes a
     * later empty result report onNoResult.
     */
    private void stopRecognizer() {
        Logs.i(getClass().getName(), "preStopListen:stopListenThreadID:" + String.valueOf(Thread.currentThread().getId()));
        this.autoRestart = false;
        if (this.recognizer != null) {
            this.recognizer.stopListening();
            if (!this.listening) {
                this.recognizer.cancel();
                this.recognizer.destroy();
            }
        }
        finishListening();
    }

    /**
     * Results that arrive after this are ignored by onResults; the flag is cleared only when the
     * handler starts a new recognizer.
     */
    public final void cancelListening() {
        this.cancelled = true;
        startListen();
    }

    public final void destroyRecognizer() {
        if (this.recognizer != null) {
            this.recognizer.destroy();
        }
    }

    /**
     * Scales the level down by 5 and truncates, e.g. 12.7 gives 2 and anything below 5.0 gives 0.
     */
    @Override
    public final void onRmsChanged(float f) {
        Logs.i("onRmsChanged", String.valueOf(f));
        this.callback.onVolumeChanged((int) (f / 5.0f));
    }

    /**
     * Parses the JSON under results_recognition and takes the first nbest entry's result. The
     * object must also hold a hid string; if that or nbest is missing, or the text is not JSON,
     * the JSONException is caught and no callback fires. An empty result goes to onEmptyResult
     * while autoRestart is set and to onNoResult after a stop; a non-empty one ends listening and
     * is passed as both text arguments with hasMore true.
     */
    @Override
    public final void onResults(Bundle bundle) {
        Logs.i(getClass().getName(), "onResults");
        if (!this.cancelled && bundle != null) {
            try {
                JSONObject object = new JSONObject(bundle.getString("results_recognition"));
                JSONArray nbest = object.getJSONArray("nbest");
                object.getString("hid");
                if (!(nbest == null || nbest.isNull(0))) {
                    String result = nbest.getJSONObject(0).optString("result");
                    if (TextUtils.isEmpty(result)) {
                        if (autoRestart) {
                            callback.onEmptyResult();
                        } else {
                            callback.onNoResult();
                        }
                    } else {
                        finishListening();
                        Logs.i(getClass().getName(), "CyraNoText:" + result);
                        callback.onResult(result, result, true);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
    }

    /**
     * Posts the first non-empty partial result as a VoiceEvent with what 4 and the text as obj;
     * empty arrays, empty text and bad JSON post nothing.
     */
    @Override
    public final void onPartialResults(Bundle bundle) {
        JSONArray nbest;
        Logs.i(getClass().getName(), "onPartialResults");
        if (!(bundle == null || bundle == null)) {
            try {
                nbest = new JSONObject(bundle.getString("results_recognition")).getJSONArray("nbest");
                if (nbest == null || nbest.length() <= 0) {
                    Logs.d(getClass().getName(), "no recognition partial result");
                    return;
                }
                String result = nbest.getJSONObject(0).optString("result");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Logs.i(getClass().getName(), "onPartialResults:" + result);
                EventBus.getDefault().post(VoiceEvent.ofObject(4, result));
                return;
            } catch (JSONException e) {
                Logs.e(getClass().getName(), "JSONException in parsing partial response, exception=" + e.toString());
                return;
            }
        }
    }

    /**
     * Reports the code with no exception, then takes the same stop path as startListen.
     */
    @Override
    public final void onError(int i) {
        callback.onError(null, i);
        startListen();
    }

    @Override
    public final void onEndOfSpeech() {
        finishListening();
    }

    @Override
    public final void onBufferReceived(byte[] bArr) {
    }

    @Override
    public final void onBeginningOfSpeech() {
        this.callback.onSpeechStart();
    }

    @Override
    public final void onEvent(int i, Bundle bundle) {
    }

    /**
     * Guarded by listening, so onSpeechEnd fires at most once per started session, whatever mix of
     * end of speech, results, errors and stops arrives.
     */
    final void finishListening() {
        if (this.listening) {
            this.callback.onSpeechEnd();
            this.listening = false;
        }
    }

    /**
     * Holds its owner weakly so queued messages do not keep it reachable; every message must carry
     * a Context in obj, because the config paths are resolved before the switch.
     */
    static final class RecognizerHandler extends Handler {
        WeakReference<CyranoRecognizerListener> ownerRef;

        RecognizerHandler(CyranoRecognizerListener cyranoRecognizerListener) {
            ownerRef = new WeakReference<>(cyranoRecognizerListener);
        }

        @Override
        public final void handleMessage(Message message) {
            final RecognizerHandler recognizerHandler = this;
            final CyranoRecognizerListener cyranoRecognizerListener = (CyranoRecognizerListener) recognizerHandler.ownerRef.get();
            final Context context = (Context) message.obj;
            final File dir = context.getDir("voice_config", 0);
            final File fbFile = new File(dir, "fb.cfg");
            final File ftFile = new File(dir, "ft.cfg");
            final File nnFile = new File(dir, "nn.cfg");
            switch (message.what) {
                // With an existing recognizer, the destroy and any config install run inside a
                // TaskManager task that then posts message 1; with none, message 1 is posted at
                // once.
                case 0:
                    if (cyranoRecognizerListener.recognizer != null) {
                        TaskManager.run(new Runnable() {
                            @Override
                            public final void run() {
                                String.valueOf(Thread.currentThread().getId());
                                if (cyranoRecognizerListener != null) {
                                    cyranoRecognizerListener.destroyRecognizer();
                                    if (!fbFile.exists() || !ftFile.exists() || !nnFile.exists()) {
                                        VoiceConfigInstaller.installConfigs(context, dir, fbFile, ftFile, nnFile);
                                    }
                                    recognizerHandler.sendMessage(recognizerHandler.obtainMessage(1, context));
                                }
                            }
                        });
                        return;
                    } else {
                        recognizerHandler.sendMessage(recognizerHandler.obtainMessage(1, context));
                        return;
                    }
                // VAD is pointed at the three files but enabled only if all three exist after the
                // install attempt.
                case 1:
                    if (!fbFile.exists() || !ftFile.exists() || !nnFile.exists()) {
                        VoiceConfigInstaller.installConfigs(context, dir, fbFile, ftFile, nnFile);
                    }
                    cyranoRecognizerListener.recognizer = CyranoSpeechRecognizer.createSpeechRecognizer(context, "YOUR_APP_NAME", "YOUR_APP_KEY");
                    cyranoRecognizerListener.recognizer.setVadConfig(fbFile.getPath(), ftFile.getPath(), nnFile.getPath());
                    CyranoSpeechRecognizer speechRecognizer = cyranoRecognizerListener.recognizer;
                    boolean vadFilesReady = fbFile.exists() && ftFile.exists() && nnFile.exists();
                    speechRecognizer.setVadState(vadFilesReady);
                    cyranoRecognizerListener.recognizer.setRealTimeOutput(true);
                    cyranoRecognizerListener.recognizer.setDevelopMode(false);
                    cyranoRecognizerListener.recognizer.setRecognitionListener(cyranoRecognizerListener);
                    // Fresh session state: a cancel from an earlier session no longer suppresses
                    // results.
                    cyranoRecognizerListener.listening = true;
                    cyranoRecognizerListener.autoRestart = true;
                    cyranoRecognizerListener.cancelled = false;
                    if (cyranoRecognizerListener.callback == null) {
                        cyranoRecognizerListener.callback = new VoiceSearchCallback();
                    }
                    if (cyranoRecognizerListener.recognizer != null) {
                        cyranoRecognizerListener.recognizer.startListening();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
