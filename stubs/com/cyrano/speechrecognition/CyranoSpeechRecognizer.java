// Stand-in for the online speech recognition SDK's CyranoSpeechRecognizer: hands on to
// android.speech.SpeechRecognizer and passes its results on in the SDK's form, a bundle whose
// "results_recognition" holds JSON {"hid":..., "nbest":[{"result":text}, ...]}.
package com.cyrano.speechrecognition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Each startListening call creates the platform recogniser once and then reuses it until destroy.
 * The private Bridge forwards every callback to the registered listener and counts
 * onReadyForSpeech calls, so each result carries hid appName-sequence. It drops partial results
 * unless real-time output was set. The app key and develop mode are ignored. VAD files only decide
 * whether the 2000 ms silence length is left off, and only when setVadConfig ran before
 * setVadState.
 */
public class CyranoSpeechRecognizer {
    public static final String RESULTS_RECOGNITION = "results_recognition";

    private final Context context;
    private final String appName;
    private SpeechRecognizer recognizer;
    private RecognitionListener listener;
    private boolean realTimeOutput;
    private boolean vadEnabled;
    private String[] vadFiles;
    private int sequence;

    private CyranoSpeechRecognizer(Context context, String appName) {
        this.context = context;
        this.appName = appName;
    }

    public static CyranoSpeechRecognizer createSpeechRecognizer(Context context, String appName, String appKey) {
        return new CyranoSpeechRecognizer(context, appName);
    }

    public void setVadConfig(String fb, String ft, String nn) {
        vadFiles = new String[]{fb, ft, nn};
    }

    public void setVadState(boolean enabled) {
        vadEnabled = enabled && vadFiles != null;
    }

    public void setRealTimeOutput(boolean realTime) {
        realTimeOutput = realTime;
    }

    public void setDevelopMode(boolean developMode) {
    }

    public void setRecognitionListener(RecognitionListener recognitionListener) {
        listener = recognitionListener;
    }

    public void startListening() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Bridge());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, realTimeOutput);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        if (!vadEnabled) {
            // Without the end-of-speech model the recogniser waits a little longer for silence.
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 2000L);
        }
        recognizer.startListening(intent);
    }

    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    public void destroy() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /** Turns the platform's list of texts into the SDK's JSON form. */
    static Bundle toSdkBundle(Bundle results, String hid) {
        Bundle out = new Bundle();
        JSONArray nbest = new JSONArray();
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        try {
            if (texts != null) {
                for (String text : texts) {
                    nbest.put(new JSONObject().put("result", text == null ? "" : text));
                }
            }
            out.putString(RESULTS_RECOGNITION, new JSONObject().put("hid", hid).put("nbest", nbest).toString());
        } catch (JSONException e) {
            out.putString(RESULTS_RECOGNITION, "{}");
        }
        return out;
    }

    private final class Bridge implements RecognitionListener {
        private String hid() {
            return appName + "-" + sequence;
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            sequence++;
            if (listener != null) listener.onReadyForSpeech(params);
        }

        @Override
        public void onBeginningOfSpeech() {
            if (listener != null) listener.onBeginningOfSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (listener != null) listener.onRmsChanged(rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            if (listener != null) listener.onBufferReceived(buffer);
        }

        @Override
        public void onEndOfSpeech() {
            if (listener != null) listener.onEndOfSpeech();
        }

        @Override
        public void onError(int error) {
            if (listener != null) listener.onError(error);
        }

        @Override
        public void onResults(Bundle results) {
            if (listener != null) listener.onResults(toSdkBundle(results, hid()));
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (listener != null && realTimeOutput) listener.onPartialResults(toSdkBundle(partialResults, hid()));
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            if (listener != null) listener.onEvent(eventType, params);
        }
    }
}
