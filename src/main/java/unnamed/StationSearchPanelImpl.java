/*
 * show opens a dialog that cannot be cancelled by back or an outside touch, and starts the
 * platform recogniser alongside it. The final result, any error and the cancel button all end in
 * finish. finish destroys the recogniser, closes the dialog and then reports either one text or no
 * result. cityName and keyword are read only while the prompt is built, so they must be set before
 * show. SpeechRecognizer calls belong on the main thread, so show must run there.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The station search panel on the platform speech recogniser: a dialog asks the user to speak,
 * the best match goes to onResults; no recogniser, no match, an error or cancelling give
 * onNoResult.
 */
public class StationSearchPanelImpl extends StationSearchPanel {
    private final Context context;
    private SpeechRecognizer recognizer;
    private AlertDialog dialog;

    public StationSearchPanelImpl(Context context) {
        this.context = context;
    }

    @Override
    public void show() {
        // Without a recognition service on the device, the listener hears at once that there was
        // no result, and no dialog appears.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            finish(null);
            return;
        }
        // With cityName 北京 and keyword 西单, the message is 请说出名称（北京）, then a new line, then 西单;
        // empty parts are left out.
        StringBuilder prompt = new StringBuilder("请说出名称");
        if (!TextUtils.isEmpty(cityName)) {
            prompt.append("（").append(cityName).append("）");
        }
        if (!TextUtils.isEmpty(keyword)) {
            prompt.append("\n").append(keyword);
        }
        // Because back and outside touches are off, the cancel button is the only way out of the
        // dialog. It goes through finish, so the recogniser is stopped too.
        dialog = new AlertDialog.Builder(context).setMessage(prompt)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        finish(null);
                    }
                }).setCancelable(false).create();
        dialog.show();
        // A new recogniser is created on each show, and finish destroys it again.
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results == null ? null
                        : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Only the first candidate is used, which the platform ranks as the most confident
                // one. A missing bundle or an empty list counts as no result.
                finish(texts == null || texts.isEmpty() ? null : texts.get(0));
            }

            @Override
            public void onError(int error) {
                // Any error code, a speech timeout included, ends the panel as no result.
                finish(null);
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition is asked for in Simplified Chinese, the language of the prompt.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
    }

    private void finish(String text) {
        // Both fields are torn down and cleared before the listener is told. A listener that calls
        // show again from its callback therefore starts with a new recogniser and dialog.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (listener == null) {
            return;
        }
        // Empty recognised text is treated as no result, so onResults only ever gets non-empty
        // text.
        if (TextUtils.isEmpty(text)) {
            listener.onNoResult();
        } else {
            listener.onResults(text);
        }
    }
}
