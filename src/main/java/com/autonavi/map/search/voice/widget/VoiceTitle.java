/*
 * Title bar for voice search that shows the recognised keyword or a status hint, a volume
 * animation and a loading dialog, all driven by VoiceEvent messages from the default EventBus. It
 * registers when attached and unregisters when detached. onEventMainThread maps each event type to
 * showing or hiding the volume animation, updating the label, or opening or dismissing the dialog.
 * Clicks on the back button, the volume animation and the mic go to the optional OnBackListener
 * and VoiceController, and the style button toggles its icon between two show styles.
 */
package com.autonavi.map.search.voice.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import de.greenrobot.event.EventBus;

import unnamed.NetworkDialogHelper;
import unnamed.VoiceController;
import unnamed.VoiceEvent;

public class VoiceTitle extends RelativeLayout implements View.OnClickListener {

	private String keyword;
	private TextView keywordLabel;
	private ProgressDialog progressDialog;
	private VolumeAnimateView volumeAnimate;
	private ImageView styleButton;
	public OnBackListener backListener;
	public VoiceController controller;	
	private int showStyle;
	private OnStyleChangeListener styleListener;

	public VoiceTitle(final Context context) {
		super(context);
		initView(context);
	}

	public VoiceTitle(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(final Context context) {
		inflate(context, R.layout.voice_title, this);
		setClickable(true);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.voice_mic).setOnClickListener(this);
		findViewById(R.id.voice_mic).setVisibility(View.GONE);
		styleButton = (ImageView) findViewById(R.id.show_style);
		styleButton.setOnClickListener(this);
		keywordLabel = (TextView) findViewById(R.id.keyword_label);
		volumeAnimate = (VolumeAnimateView) findViewById(R.id.volume_anim);
		volumeAnimate.setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		hideVolumeAnimation();
		super.onAttachedToWindow();
		try {
			// EventBus throws on a repeated registration or when the class has no handler methods;
			// here the error is only logged.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		hideVolumeAnimation();
		// Dismissing the dialog here keeps it from outliving the view.
		dismissProgress();
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
		
	}
	
	private void setShowStyle(final int showStyle) {
		this.showStyle = showStyle;
		// Style 2 shows the list icon, and any other value shows the map icon.
		if (this.showStyle == 2) {
			styleButton.setImageResource(R.drawable.voice_poi_show_style_list);
		} else {
			styleButton.setImageResource(R.drawable.voice_poi_show_style_map);
		}
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		if (id == R.id.voice_mic) {
			// Listening starts only with an internet connection; otherwise a network dialog
			// appears. The action is logged in both cases.
			if (CC.isInternetConnected()) {
				if (controller != null) {
					controller.startListening();
				}
			} else {
				NetworkDialogHelper.showNetworkDialog(getContext());
			}
			LogManager.actionLog(10201, 4);
		} else if (id == R.id.title_btn_back) {
			if (backListener != null) {
				backListener.onBack();
			}
			// closeTop runs whether or not a back listener is set, and after it.
			CC.closeTop();
		} else if (id == R.id.volume_anim) {
			if (controller != null) {
				controller.stopListening();
				LogManager.actionLog(10201, 10);
			}
		} else if (id == R.id.show_style) {
			// Toggles between styles 1 and 2. showStyle starts at 0, so the first press selects 2.
			if (showStyle == 2) {
				this.setShowStyle(1);
				if (styleListener != null) {
					final OnStyleChangeListener listener = styleListener;
				}
			} else {
				this.setShowStyle(2);
				if (styleListener != null) {
					final OnStyleChangeListener listener = styleListener;
				}
			}
        }
    }
	
	public interface OnBackListener {

		void onBack();
	}
	
	public interface OnStyleChangeListener {
	}

	public final void setKeyword(final String keyword) {
		this.keyword = keyword;
		keywordLabel.setText(keyword);
	}

	/**
	 * EventBus calls this on the main thread for each posted VoiceEvent; types not listed below
	 * are ignored.
	 */
	public void onEventMainThread(final VoiceEvent voiceEvent) {
		switch (voiceEvent.type) {
		case 1: {
			volumeAnimate.setVisibility(View.VISIBLE);
			final VolumeAnimateView animateView = volumeAnimate;
			// Restarting sets the phase to 0 and the level to 0.23, and replaces any running
			// AnimateThread with a new one.
			animateView.phase = 0.0F;
			animateView.level = 0.23F;
			animateView.invalidate();
			if (animateView.animateThread != null) {
				animateView.animateThread.quit();
			}
			animateView.animateThread = animateView.new AnimateThread();
			animateView.animateThread.start();
			showHintResource(R.string.voice_recognizing);
			break;
		}
		case 2: {
			final VolumeAnimateView animateView = volumeAnimate;
			int volume = voiceEvent.value;
			if (volume != 0) {
				// 将音量映射到 0.23 ~ 1.0 的显示比例
				float targetLevel = 0.23F;
				volume += 15;
				// After 15 is added, a volume of 15 becomes 30 and gives (2-1)×0.385+0.23 = 0.615.
				// Results below 0.23 stay at 0.23, and results above 1.0 are capped.
				final float scaled = (2.0F - 30.0F / volume) * 0.385F + 0.23F;
				if (!(scaled < 0.23F)) {
					targetLevel = scaled > 1.0F ? 1.0F : scaled;
				}
				if (animateView.animateThread != null) {
					final VolumeAnimateView.AnimateThread thread = animateView.animateThread;
					final long now = System.currentTimeMillis();
					// The thread's current level becomes the start of a new transition towards
					// targetLevel, and the thread is interrupted only after all three fields are
					// set.
					thread.startLevel = thread.getLevel(now);
					thread.startTime = now;
					thread.targetLevel = targetLevel;
					thread.interrupt();
				}
			}
			break;
		}
		case 3:
			hideVolumeAnimation();
			break;
		case 5:
			// Type 5 stores its data as the keyword, so types 6 and 8 can show it again.
			keyword = (String) voiceEvent.data;
			showHint(keyword);
			break;
		case 6:
			dismissProgress();
			showHint(keyword);
			break;
		case 7:
			dismissProgress();
			hideVolumeAnimation();
			break;
		case 8:
			showHint(keyword);
			dismissProgress();
			// Any earlier dialog is dismissed first, so only one is shown. Cancelling it, for
			// example with the back key, calls the back listener.
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage(getContext().getString(R.string.voice_loading));
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (backListener != null) {
						backListener.onBack();
					}
				}
			});
			progressDialog.show();
			break;
		case 9:
			dismissProgress();
			break;
		case 10:
			dismissProgress();
			break;
		case 17:
			showHintResource(R.string.voice_tips_no_speak);
			break;
		case 18:
			showHintResource(R.string.voice_tips_speach_too_short);
			break;
		case 19:
			dismissProgress();
			CC.showTips(getContext().getString(R.string.voice_tips_no_result));
			break;
		case 20:
			dismissProgress();
			showErrorHintResource(R.string.voice_net_error_please_retry);
			break;
		case 21:
			hideVolumeAnimation();
			dismissProgress();
			showErrorHintResource(R.string.voice_speech_error);
			break;
		case 22:
			hideVolumeAnimation();
			dismissProgress();
			showErrorHintResource(R.string.voice_system_busy_title);
			break;
		default:
			break;
		}
	}

	private void hideVolumeAnimation() {
		volumeAnimate.stopRecognizing();
		volumeAnimate.setVisibility(View.GONE);
	}

	private void showHintResource(final int resourceId) {
		showHint(getContext().getString(resourceId));
	}

	private void showHint(final String hint) {
		// Normal hints are dark grey, while showErrorHintResource uses blue.
		keywordLabel.setTextColor(0xff333333);
		keywordLabel.setText(hint);
	}

	private void showErrorHintResource(final int resourceId) {
		final String hint = getContext().getString(resourceId);
		keywordLabel.setTextColor(0xff0091ff);
		keywordLabel.setText(hint);
	}

	private void dismissProgress() {
		// The field is null after dismissal, so repeated calls do nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
