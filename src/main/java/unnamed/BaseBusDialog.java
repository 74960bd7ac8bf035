/*
 * Dialog for voice input. show() first asks PermissionUtil for the record-audio permission; then
 * it either shows the dialog and prepares the recognizer, or opens the no-network dialog instead.
 * The ok button starts listening and cancel stops listening and closes. Recognizer events arrive
 * at VoiceRecognizerCallback, which drives the mic animation. A final result, an empty result, no
 * result or an error dismisses the dialog and reports to resultListener: recognised text goes to
 * onResults and every other outcome to onNoResult.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.PermissionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.voice.widget.VoiceMicAnimateView;
import com.autonavi.minimap.custom.R;

//语音识别
public class BaseBusDialog extends Dialog implements
		View.OnClickListener{

    /**
     * Optional; when null, results are dropped but the dialog still closes.
     */
    public BusSearchResultListener resultListener;

    /** The city the search runs in, set by the page that opens the dialog. */
    public String cityName;

	/**
	 * Created once in the constructor and wired to recognizerCallback there, but prepared on each
	 * show and destroyed on each dismiss.
	 */
	private final CyranoRecognizerListener recognizer;

	private final VoiceSearchCallback recognizerCallback;

	private final VoiceMicAnimateView micAnimateView;

    public BaseBusDialog(Context context) {
        super(context, R.style.custom_dlg);
	    setContentView(R.layout.voice_recognizer_dialog);
        micAnimateView = (VoiceMicAnimateView) findViewById(R.id.mic_ani_area);
        micAnimateView.setClickable(false);

	    findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		recognizer = new CyranoRecognizerListener();
		recognizerCallback = new VoiceRecognizerCallback();
		recognizer.setCallback(recognizerCallback);
    }

	@Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok) {
            recognizer.startListen();
        } else if (id == R.id.cancel) {
            recognizer.cancelListening();
            dismiss();
        }
	}

	public String inputword;

	@Override
	public void show() {
        PermissionUtil.PermissionRequestCallback callback = new PermissionUtil.PermissionRequestCallback() {
            @Override
            protected final void run() {
                if (CC.isInternetConnected()) {
                    // Calls Dialog.show directly so the permission check in this override does not
                    // run again.
                    BaseBusDialog.super.show();
                    recognizer.prepare(BaseBusDialog.this.getContext().getApplicationContext());
                } else {
                    VoiceNoNetDialog.showNoNetworkDialog(BaseBusDialog.this.getContext());
                }
            }
        };
        PermissionUtil.CheckSelfPermission(CC.getTopActivity(), new String[]{"android.permission.RECORD_AUDIO"}, callback);
	}

	@Override
	public void dismiss() {
		// Every close path, including the callbacks below, goes through here, so the recognizer is
		// destroyed before the window goes away.
		recognizer.destroyRecognizer();
		super.dismiss();
	}

	final class VoiceRecognizerCallback extends
			VoiceSearchCallback {
		@Override
		public void onSpeechStart() {
			// Each callback returns early once the dialog is closed, so a late event after dismiss
			// neither animates nor reports a second result.
			if(!isShowing()) {
				return;
			}
			micAnimateView.startSpeaking();
		}

		@Override
		public void onSpeechEnd() {
			if(!isShowing()) {
				return;
			}
			micAnimateView.stopSpeaking();
			micAnimateView.startRecognizing();
		}

		@Override
		public void onResult(String query, String queryurl, boolean isFinal) {
			if(!isShowing()) {
				return;
			}
			// Partial results are ignored; only the final one closes the dialog.
			if (!isFinal) {
				return;
			}
			// The animation stops and the dialog is dismissed before the listener runs, so the
			// listener sees a closed dialog.
			micAnimateView.stopAnimation();
			dismiss();
            String keywords = query;
            if (resultListener != null) {
                // A final result with empty text counts as no result.
                if (TextUtils.isEmpty(keywords)) {
                    resultListener.onNoResult();
                } else {
                    resultListener.onResults(keywords);
                }
            }
		}
		@Override
		public void onNoResult() {
			if(!isShowing()) {
				return;
			}
			micAnimateView.stopAnimation();
			dismiss();
            if (resultListener != null) {
                resultListener.onNoResult();
            }
		}
		@Override
		public void onEmptyResult() {
			if(!isShowing()) {
				return;
			}
			micAnimateView.stopAnimation();
			dismiss();
            if (resultListener != null) {
                resultListener.onNoResult();
            }
		}

	    @Override
        public void onError(Exception e, int resultcode) {
			if (!isShowing()) {
				return;
			}
            String hintText;
			Logs.i("VoiceSearchManager", "Recognizer exception:" + e);
	        Logs.i(getClass().getName(), "errorCode:" + String.valueOf(resultcode));
			micAnimateView.stopAnimation();
			dismiss();
            // The listener is told there is no result before the hint toast is chosen and shown.
            if (resultListener != null) {
                resultListener.onNoResult();
            }
	        // The result code picks one of three specific hint strings; any code not listed gets
	        // the generic error tip.
	        switch (resultcode) {
	            case 3:
	            case 8:
	            case 9: hintText = getContext().getString(R.string.voice_mic_starterror_tip);
	                break;
	            case -8:
	            case -7:
	            case 1:
	            case 2:
	            case 4:
	                 hintText =getContext().getString(R.string.voice_no_net_tip);
	                break;
                case -5:
	            case -4:
	            case 6:
	            case 7:
	                hintText = getContext().getString(R.string.voice_tips_no_speak);
	                break;
                default: hintText =getContext().getString(R.string.voice_iflytek_error_tip);
                    break;
            }

			ToastHelper.showLongToast(hintText);
		}

		@Override
		public void onVolumeChanged(int volume) {
			if(!isShowing()) {
				return;
			}
			micAnimateView.setVolume(volume);
		}
	}
}
