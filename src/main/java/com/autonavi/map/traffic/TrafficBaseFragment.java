/*
 * Drives a traffic report screen where the user writes up to 50 characters, attaches one photo and
 * records one voice clip of at most 60 seconds before submitting. onViewCreated wires the views
 * and, from the latest location fix, requests road information whose reply prefills the text.
 * Camera or gallery photos are compressed on a worker thread into a fixed out.jpg, and recordings
 * go to a fixed audio.spx; worker, timer and player results come back through the shared handler.
 * Submitting asks the subclass's buildReport for the request, attaches the clip and hands the
 * request to ReportManager with a ReportSubmitCallback.
 */
package com.autonavi.map.traffic;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CameraUtil;
import com.autonavi.common.util.MaxTextWatcher;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.minimap.util.ImageUtil;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.server.data.TrafficRoadinfoParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AlertDialogBuilder;
import unnamed.AudioPlayer;
import unnamed.BitmapLoadListener;
import unnamed.AudioRecorder;
import unnamed.ReportManager;
import unnamed.TrafficReportRequest;
import unnamed.TrafficRoadinfoResponse;
import unnamed.VoiceRecordDialog;

public abstract class TrafficBaseFragment extends NodeFragment {
	public final int defaultPadding = 18;
	public final int defaultTextSize = 25;
	public TextView submitButton;
	public TextView titleText;
	public ImageButton closeButton;

	private ProgressBar loadProgress;
	public ImageView photoView;
	public TrafficEditText contentEdit;
	ImageView deletePhotoButton;
	public String content;
	public String avatar;
	GestureView recordButton;
	/**
	 * Character limit handed to MaxTextWatcher in onViewCreated.
	 */
	private final int maxTextLength = 50;
	private ImageButton rightButton;
	public GeoPoint lastGeoPoint;
	private AudioRecorder audioRecorder = null;
	AudioPlayer audioPlayer = null;
	private ProgressDlg progressDialog = null;
	ImageView deleteRecordButton;
	Timer recordTimer;
	CountdownTask countdownTask;
	VoiceRecordDialog voiceDialog;
	/**
	 * A single listener instance: it is detached from recordButton when the 60-second limit ends a
	 * clip, and reattached whenever a clip is deleted or discarded.
	 */
	final VoiceRecordListener recordListener = new VoiceRecordListener();
	public File photoFile;
	public String placeName = "";
	public GeoPoint latestPoint = null;
	public String photoPath = "";
	public String outPhotoPath = "";
	public String audioPath = "";
	/**
	 * Whole seconds of the kept clip, as text; submit attaches the audio file only when this is
	 * not "0" and audioPath is non-empty.
	 */
	public String audioDuration = "0";
	private Bitmap photoBitmap = null;
	public int typeFlag = 1;
	public int levelLimit = 4;
	/**
	 * Both flags must be true for ReportTextLengthCallback to enable submit; hasLocation becomes
	 * true once a road info request has been issued.
	 */
	boolean hasLocation = false;
	boolean hasContent = false;
	private String placeDescription = "";
	private String nearbyPrefix = null;
	private boolean initialized = true;
	/**
	 * Guards CountdownTask.seconds, which the timer thread increments and onRecordEnd reads.
	 */
	private final Object lock = new Object();
	PlayAudioView audioPlayView = null;
	boolean audioFinished = false;
	/**
	 * Comma-separated values filled in onViewCreated from GPS history alone; they stay empty for
	 * other providers and are visible to subclasses, which build the report.
	 */
	protected String longitudeList = "";
	protected String latitudeList = "";
	protected String timeList = "";
	protected String speedList = "";
	protected String bearingList = "";

	private String locationFailTip = MapApplication.getApplication().getString(R.string.location_fail);
	private String recordDetailHint = MapApplication.getApplication().getString(R.string.record_detail);
	String reportSuccessTip = MapApplication.getApplication().getString(R.string.report_success_and_verify);
	private String cancelRecordText = MapApplication.getApplication().getString(R.string.cancel_when_fling);

	private String fetchImageFailTip = MapApplication.getApplication().getString(R.string.fetch_image_fail);
	Callback.Cancelable requestHandle;
	boolean photoReady = true;
	private final int roundRadius = 15;
	/**
	 * Static, so every instance shares it: the close button sets it true, and submit and a
	 * successful submission set it false.
	 */
	public static boolean allowReset = true;
	View loadLayout;
	/**
	 * Created when the fragment is constructed, so it runs on that thread's looper; worker, timer
	 * and player callbacks post here before touching views.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 12322:
				// The message's bitmap is replaced at once by a freshly scaled decode of
				// photoPath, and that result is what closeAndReset later recycles.
				photoBitmap = (Bitmap) msg.obj;
				photoBitmap = ImageUtil.getScaledBitmap(photoPath, 0, 68,
						MapApplication.getApplication());
				photoView.setImageBitmap(photoBitmap);
				break;
			}
			return false;
		}
	});

	public interface ImageReadyListener {
		public void onImageReady(Bitmap bitmap);
	}

	/**
	 * Finds and wires every view, then resolves a location and starts the road info request, and
	 * finally clears the text and the photo; a reply that arrives afterwards fills the text again.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initialized = true;
		loadLayout = getView().findViewById(R.id.layout_load);
		getView().findViewById(R.id.title_btn_left).setVisibility(View.INVISIBLE);
		closeButton = (ImageButton) getView().findViewById(
				R.id.title_btn_left_close);
		closeButton.setOnClickListener(clickListener);
		closeButton.setVisibility(View.VISIBLE);
		rightButton = (ImageButton) getView().findViewById(R.id.title_btn_right);
		rightButton.setOnClickListener(clickListener);
		rightButton.setVisibility(View.GONE);
		photoView = (ImageView) getView().findViewById(
				R.id.image_event_photo);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photoView.setOnClickListener(clickListener);
		loadProgress = (ProgressBar) getView().findViewById(R.id.progress_load);
		loadProgress.setVisibility(View.INVISIBLE);

		contentEdit = (TrafficEditText) getView().findViewById(
				R.id.edit_event_text);
		// Opening the keyboard stops playback, cancels the pending road info request and closes
		// the voice dialog.
		contentEdit.keyBoardListener = new TrafficEditText.KeyBoardListener() {

			@Override
			public void onSoftKeyboardShown(boolean isShowing) {
				if (isShowing) {
					stopAudioAndRequest();
					dismissVoiceDialog();
				}
			}
		};
		contentEdit.addTextChangedListener(new MaxTextWatcher(contentEdit,
				maxTextLength, new ReportTextLengthCallback(this)));
		contentEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							stopAudioAndRequest();
							dismissVoiceDialog();
						}
					}
				});
		submitButton = (TextView) getView()
				.findViewById(R.id.title_txt_submit);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(clickListener);
		titleText = (TextView) getView().findViewById(R.id.title_text_name);

		recordButton = (GestureView) getView().findViewById(
				R.id.btn_record);
		recordButton.gestureListener = recordListener;
		// Hides the record button when the distance from the text field's top to the bottom of the
		// root view is under a third of the display height; for example, on a 1920-pixel display,
		// 600 pixels is below 640 and hides it.
		contentEdit.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int height = contentEdit.getRootView().getHeight()
								- contentEdit.getTop();
						if (height < getActivity().getWindowManager()
								.getDefaultDisplay().getHeight() / 3) {
							recordButton.setVisibility(View.GONE);
						} else if (!recordButton.isShown()) {
							recordButton.setVisibility(View.VISIBLE);
						}
					}
				});
		audioPlayView = (PlayAudioView) getView().findViewById(
				R.id.play_view);
		// Ending playback from the view sets audioFinished and stops both the player and the
		// view's playing state.
		audioPlayView.listener = new PlayAudioView.PlayViewListener() {
			@Override
			public void onPlayStart() {
				playAudio();
			}

			@Override
			public void onPlayEnd() {
				audioFinished = true;
				if (audioPlayer != null) {
					audioPlayer.stop();
				}
				audioPlayView.stopPlaying();
			}

		};
		// A null fix shows a tip and leaves hasLocation false, which keeps submit disabled.
		if (CC.getLatestPosition(5) == null) {
			CC.showTips(locationFailTip);
		} else {
			if (CC.getLatestPosition(5) == null) {
				CC.showTips(locationFailTip);
			} else if (CC.Ext.getLocator().getLatestLocation().getProvider().equals("gps")) {
				if (CC.Ext.getLocator().getLatestGeoPoints() != null
						&& CC.Ext.getLocator().getLatestGeoPoints().size() != 0) {
					List<GeoPoint> geoPoints = CC.Ext.getLocator()
							.getLatestGeoPoints();
					StringBuilder mTrafficXValue = new StringBuilder();
					StringBuilder mTrafficYValue = new StringBuilder();
					if (geoPoints != null && geoPoints.size() != 0) {
						// 取出最新的经纬度
						lastGeoPoint = geoPoints.get(geoPoints.size() - 1);
						latestPoint = lastGeoPoint;
						for (int i = 0; i < geoPoints.size(); i++) {
							GeoPoint geoPoint = geoPoints.get(i);
							DPoint dPoint = VirtualEarthProjection.PixelsToLatLong(
									geoPoint.x, geoPoint.y, 20);
							mTrafficXValue.append(dPoint.x);
							mTrafficYValue.append(dPoint.y);
							if (i + 1 < geoPoints.size()) {
								mTrafficXValue.append(",");
								mTrafficYValue.append(",");
							}
						}
					}
					longitudeList = mTrafficXValue.toString();
					latitudeList = mTrafficYValue.toString();
					formatTimes(CC.Ext.getLocator().getLatestTimes());
					formatSpeeds(CC.Ext.getLocator().getLatestSpeeds());
					formatBearings(CC.Ext.getLocator().getLatestBears());
				} else {
					// GPS without any history falls back to the single current position.
					lastGeoPoint = CC.getLatestPosition(5);
					latestPoint = lastGeoPoint;
				}
			} else {
				GeoPoint position = CC.getLatestPosition(5);
				if (position == null) {
					CC.showTips(locationFailTip);
				} else {
					lastGeoPoint = position;
					latestPoint = lastGeoPoint;
				}
			}
			// The lists are empty unless GPS history was read; in that case the single point is
			// converted and sent instead, so the request carries one longitude and one latitude
			// rather than comma lists.
			if (TextUtils.isEmpty(longitudeList)
					|| TextUtils.isEmpty(latitudeList)) {
				if (latestPoint == null) {
					CC.showTips(locationFailTip);
				} else {
					DPoint geodotDPoint = VirtualEarthProjection
							.PixelsToLatLong(latestPoint.x, latestPoint.y, 20);
					requestRoadInfo("" + geodotDPoint.x,
							"" + geodotDPoint.y);
					hasLocation = true;
				}
			} else {
				requestRoadInfo(longitudeList, latitudeList);
				hasLocation = true;
			}
		}
		deletePhotoButton = (ImageView) getView().findViewById(
				R.id.img_delete_photo);
		deletePhotoButton.setVisibility(View.INVISIBLE);
		deletePhotoButton.setOnClickListener(clickListener);
		deleteRecordButton = (ImageView) getView().findViewById(
				R.id.img_delete_record);
		deleteRecordButton.setVisibility(View.INVISIBLE);
		deleteRecordButton.setOnClickListener(clickListener);
		// Both points are overwritten with the no-argument getLatestPosition, which can differ
		// from the fix just sent in the request.
		latestPoint = CC.getLatestPosition();
		lastGeoPoint = latestPoint;
		contentEdit.setText("");
		photoPath = "";
		photoView.setImageResource(R.drawable.bg_btn_tmc_photo);
	}

	/**
	 * Dispatches by view identity for each clickable view set up in onViewCreated.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(closeButton)) {
				allowReset = true;
				closeAndReset();
			} else if (v.equals(photoView)) {
				stopAudioAndRequest();
				showPhotoDialog();
			} else if (v.equals(submitButton)) {
				// allowReset is cleared before the request is built, and a null report from
				// buildReport submits nothing.
				allowReset = false;
				stopAudioAndRequest();
				TrafficReportRequest reportData = buildReport();
				if (reportData != null) {
					// For example, a kept 5-second clip has audioDuration "5" and the fixed
					// audio.spx path, so both are attached; after a deletion audioPath is empty
					// and nothing is attached.
					if (!"0".equals(audioDuration) && audioPath != null
							&& !TextUtils.isEmpty(audioPath)) {
						reportData.audioFile = new File(audioPath);
						reportData.audioDuration = audioDuration;
					}
					commitReport(reportData);
				}
			} else if (v.equals(rightButton)) {
				finishFragment();
			} else if (v.equals(deletePhotoButton)) {
				// Clears both the original and the compressed path, so the photo dialog offers
				// take/pick again.
				photoPath = "";
				outPhotoPath = "";
				photoView.setImageResource(R.drawable.bg_btn_tmc_photo);
				deletePhotoButton.setVisibility(View.INVISIBLE);
			} else if (v.equals(deleteRecordButton)) {
				audioPlayView.setVisibility(View.INVISIBLE);
				deleteRecordButton.setVisibility(View.INVISIBLE);
				recordButton.setVisibility(View.VISIBLE);
				recordButton.gestureListener = recordListener;
				audioPath = "";
			}
		}

	};

	/**
	 * Drops the reference even when the dialog cannot be dismissed because the activity is
	 * finishing, so the next showVoiceDialog builds a fresh one; an actual dismiss also cancels
	 * the countdown through the listener set in showVoiceDialog.
	 */
	private void dismissVoiceDialog() {
		if (voiceDialog != null) {
			if (voiceDialog.isShowing() && getActivity() != null
					&& !getActivity().isFinishing()) {
				voiceDialog.dismiss();
			}
			voiceDialog = null;
		}
	}

	/**
	 * Asks whether to keep the new clip: the positive button keeps it, and the negative one
	 * discards it exactly as the delete-record button does.
	 */
	private void showSaveVoiceDialog() {
		AlertDialog.Builder alert = new AlertDialogBuilder(getActivity());
		alert.setMessage(R.string.is_save_voice);
		alert.setTitle(R.string.save_voice);
		alert.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						audioPlayView.setVisibility(View.INVISIBLE);
						deleteRecordButton.setVisibility(View.INVISIBLE);
						recordButton.setVisibility(View.VISIBLE);
						recordButton.gestureListener = recordListener;
						audioPath = "";
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Each recording goes to the same audio.spx file, replacing the previous one. A recorder is
	 * created and started on its own thread only when none exists, and stopRecording drops it, so
	 * each press normally gets a new recorder and thread.
	 */
	private void startRecording() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			CC.showTips(getResources().getString(
					R.string.publish_sd_notexist));
		} else {
			audioPath = Environment.getExternalStorageDirectory()
					+ "/autonavi/audio.spx";
			if (audioRecorder == null) {
				audioRecorder = new AudioRecorder(audioPath);
				new Thread(audioRecorder).start();
			}
			audioRecorder.setLevelListener(new ReportVolumeListener(this));
			audioRecorder.setRecording(true);
		}
	}

	/**
	 * Does nothing while the dialog is already showing. Otherwise it resets and shows the dialog
	 * and schedules a new CountdownTask that ticks immediately and then every second on the lazily
	 * created timer, which onDestroy cancels.
	 */
	private void showVoiceDialog() {
		if (voiceDialog == null) {
			voiceDialog = new VoiceRecordDialog(getActivity());
		}
		if (!voiceDialog.isShowing()) {
			voiceDialog.reset();
			voiceDialog.setTipText(cancelRecordText);
			voiceDialog.showRecordingState();
			voiceDialog.show();
			voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (countdownTask != null) {
						countdownTask.cancel();
					}
				}
			});
			if (recordTimer == null) {
				recordTimer = new Timer();
			}
			countdownTask = new CountdownTask();
			recordTimer.schedule(countdownTask, 0L, 1000L);
		}
	}

	private void updateVoiceDialogSeconds(int seconds) {
		if (voiceDialog != null) {
			voiceDialog.setSeconds(seconds);
		}
	}

	private void setVoiceDialogText(String text) {
		if (voiceDialog != null) {
			voiceDialog.setTipText(text);
		}
	}

	/**
	 * The player is built once with the audioPath of that moment and is reused on later plays.
	 */
	private void playAudio() {
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer(audioPath);
		}
		audioPlayer.setPlayListener(new ReportAudioPlayListener(this));
		audioPlayer.play();
	}

	/**
	 * Stops playback and cancels the road info request held in requestHandle, if there is one.
	 */
	private void stopAudioAndRequest() {
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		audioPlayView.stopPlaying();
		if (requestHandle != null) {
			requestHandle.cancel();
		}
	}

	/**
	 * Setting the recorder to null makes the next startRecording create a new one.
	 */
	private void stopRecording() {
		if (audioRecorder != null) {
			audioRecorder.setRecording(false);
			audioRecorder = null;
		}
	}

	/**
	 * The dialog is shown before its window content is replaced. With no photo the layout offers
	 * take and pick; with a photo it offers delete and edit. Both layouts share the cancel button
	 * wired last.
	 */
	private void showPhotoDialog() {
		final AlertDialog dlg = new AlertDialogBuilder(getActivity()).create();
		dlg.show();
		Window window = dlg.getWindow();
		PhotoDialogClickListener photoDialogClickListener = new PhotoDialogClickListener(this, dlg);
		if (TextUtils.isEmpty(photoPath)) {
			window.setContentView(LayoutInflater.from(getActivity())
					.inflate(R.layout.v3_photo_dialog, null));
			window.findViewById(R.id.take_photo).setOnClickListener(
					photoDialogClickListener);

			window.findViewById(R.id.from_files).setOnClickListener(
					photoDialogClickListener);
		} else {
			window.setContentView(LayoutInflater.from(getActivity())
					.inflate(R.layout.tmc_edit_pic, null));
			window.findViewById(R.id.delete_files).setOnClickListener(
					photoDialogClickListener);
			window.findViewById(R.id.layout_delete_files)
					.setOnClickListener(photoDialogClickListener);
			window.findViewById(R.id.edit_files).setOnClickListener(
					photoDialogClickListener);
			window.findViewById(R.id.layout_edit_files)
					.setOnClickListener(photoDialogClickListener);
		}
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.custom_dlg_animation);
		window.findViewById(R.id.photo_cancle).setOnClickListener(
				photoDialogClickListener);
	}

	/**
	 * finishFragment is called first; then the path is cleared, and the bitmap kept by the handler
	 * message is detached from the view before it is recycled, so the view is not left holding a
	 * recycled bitmap.
	 */
	final void closeAndReset() {
		finishFragment();
		photoPath = "";
		if (photoView != null && photoBitmap != null) {
			photoView.setImageBitmap(null);
			photoBitmap.recycle();
		}
	}

	/**
	 * The result returns to onActivityResult with request code 12321; if no activity can handle
	 * it, the exception is only logged.
	 */
	public final void pickImageFromGallery() {
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 12321);
		} catch (ActivityNotFoundException e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

	/**
	 * photoFile is set before the camera starts because onActivityResult (code 12323) reads its
	 * path, and the camera is told to write directly to that file.
	 */
	public final void takePhoto() {
		Intent intentFromCapture;
		try {
			if (!CameraUtil.PHOTO_DIR.exists()) {
				CameraUtil.PHOTO_DIR.mkdirs();
			}
			photoFile = new File(CameraUtil.PHOTO_DIR,
					CameraUtil.getPhotoFileName());
			File path = photoFile;
			intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(path));
			intentFromCapture.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intentFromCapture, 12323);
		} catch (ActivityNotFoundException e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		hideInputMethod(contentEdit);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		// Only RESULT_OK (-1) continues; cancellation and any other code leave the screen
		// unchanged.
		if (resultCode == 0 || resultCode != -1) {
			return;
		}
		switch (requestCode) {
		case 12321:
			// The gallery result is handled 50 ms later on the handler. A null URI does nothing,
			// and any exception while resolving it shows the gallery error tip.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						Uri currentUri = data.getData();
						if (currentUri != null) {
							Context app = MapApplication.getApplication();
							photoPath = CameraUtil.getImagePath(app, currentUri);
							photoView.setVisibility(View.INVISIBLE);
							deletePhotoButton.setVisibility(View.INVISIBLE);
							loadProgress.setVisibility(View.VISIBLE);
							// Camera and gallery both compress into the same out.jpg, overwriting
							// the previous copy; the progress bar stands in for the photo until
							// BitmapDisplayTask runs.
							outPhotoPath = Environment
									.getExternalStorageDirectory()
									+ File.separator
									+ "autonavi"
									+ File.separator + "out.jpg";
							ImageCompressThread compressThread = new ImageCompressThread(
									photoPath, outPhotoPath);
							// The compressor calls back on its worker thread, so both outcomes are
							// posted to the handler.
							compressThread.resultListener = new CompressResultListener() {

								@Override
								public void onSuccess(Bitmap bitmap) {
									handler.post(new BitmapDisplayTask(bitmap));
								}

								@Override
								public void onFailed() {
									handler.post(new BitmapDisplayTask(null));
								}
							};
							compressThread.start();
						}
					} catch (Exception e) {
						CC.showTips(getResources().getString(
								R.string.gallay_error));
					}
				}
			}, 50);
			break;
		case 12323:
			// Relies on the photoFile that takePhoto set in this same fragment instance.
			photoPath = photoFile.getAbsolutePath();
			photoView.setVisibility(View.INVISIBLE);
			deletePhotoButton.setVisibility(View.INVISIBLE);
			loadProgress.setVisibility(View.VISIBLE);
			outPhotoPath = Environment.getExternalStorageDirectory()
					+ File.separator + "autonavi" + File.separator + "out.jpg";
			ImageCompressThread compressThread = new ImageCompressThread(
					photoPath, outPhotoPath);
			compressThread.resultListener = new CompressResultListener() {

				@Override
				public void onSuccess(Bitmap bitmap) {
					handler.post(new BitmapDisplayTask(bitmap));
				}

				@Override
				public void onFailed() {
					handler.post(new BitmapDisplayTask(null));
				}
			};
			compressThread.start();
			break;
		}
	}

	/**
	 * Runs on the handler thread after compression. A null or recycled bitmap shows the failure
	 * tip and restores the photo view; otherwise the view shows the bitmap, is captured as drawn,
	 * and that capture, with its corners rounded at radius 15, replaces it.
	 */
	final class BitmapDisplayTask implements Runnable {

		private final Bitmap bitmap;

		public BitmapDisplayTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			boolean fail = false;
			if (bitmap == null) {
				CC.showTips(fetchImageFailTip);
				fail = true;
			} else if (bitmap.isRecycled()) {
				CC.showTips(fetchImageFailTip);
				fail = true;
			}
			if (fail) {
				photoView.setVisibility(View.VISIBLE);
				loadProgress.setVisibility(View.INVISIBLE);
			}
			if (!fail) {
				deletePhotoButton.setVisibility(View.VISIBLE);
				photoView.setVisibility(View.VISIBLE);
				loadProgress.setVisibility(View.INVISIBLE);
				photoView.setImageBitmap(bitmap);
				Bitmap photoViewBitmap = captureView(photoView);
				Bitmap roundBitmap = null;
				try {
					roundBitmap = ImageUtil.getRoundBitmapForBitmap(
							photoViewBitmap, roundRadius);
				} catch (Exception e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
				photoView.setImageBitmap(roundBitmap);
			}
		}
	}

	public interface CompressResultListener {
		void onFailed();
		void onSuccess(Bitmap bitmap);
	}

	/**
	 * Compresses a picture like ImageCompressThread, on its own thread, and hands the result to a
	 * BitmapLoadListener (null when it could not be made).
	 */
	public static final class PictureLoader extends Thread {
		private final String sourcePath;
		private final String targetPath;
		public BitmapLoadListener listener = null;

		public PictureLoader(String sourcePath, String targetPath) {
			this.sourcePath = sourcePath;
			this.targetPath = targetPath;
		}

		/**
		 * Calls run() directly instead of start(), so compression finishes on this thread and
		 * result[0] is set before onLoaded is called; the one-element array lets the anonymous
		 * listener store the bitmap, and a failure leaves it null.
		 */
		@Override
		public void run() {
			if (listener != null) {
				listener.onStart();
			}
			final Bitmap[] result = new Bitmap[1];
			ImageCompressThread compress = new ImageCompressThread(sourcePath, targetPath);
			compress.resultListener = new CompressResultListener() {
				@Override
				public void onFailed() {
				}

				@Override
				public void onSuccess(Bitmap bitmap) {
					result[0] = bitmap;
				}
			};
			compress.run();
			if (listener != null) {
				listener.onLoaded(result[0]);
			}
		}
	}

	public static final class ImageCompressThread extends Thread {
		private String sourcePath = null;
		private String targetPath = null;
		public CompressResultListener resultListener = null;
		
		public ImageCompressThread(String sourcePath, String targetPath){
			this.sourcePath = sourcePath;
			this.targetPath = targetPath;
		}
		
		/**
		 * Decodes the source to fit about 320 by 480, re-encodes it as JPEG at quality 50 and
		 * writes it to targetPath; if the write succeeded, it passes a decode of the written file
		 * to onSuccess. Any exception reports onFailed.
		 */
		@Override
		public void run() {
			try{
				Bitmap bitmap = decodeSampledBitmap(sourcePath, 320, 480);
				if(bitmap == null){
					if (resultListener != null){
						resultListener.onFailed();
					}
					return;
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				byte[] jdata = stream.toByteArray();
				File out = new File(targetPath);
				// Parent directories are created only when the target file does not exist yet.
				if (!out.exists()) {
					File parent = out.getParentFile();
					parent.mkdirs();
				}
				FileOutputStream fileOut = null;
				boolean writeFailed = false;
				try {
					fileOut = new FileOutputStream(out);
					fileOut.write(jdata);
					fileOut.flush();
				} catch (FileNotFoundException e) {
					writeFailed = true;
					if(resultListener != null){
						resultListener.onFailed();
					}
					e.printStackTrace();
				} catch (IOException e) {
					writeFailed = true;
					if(resultListener != null){
						resultListener.onFailed();
					}
					e.printStackTrace();
				} finally{
					if (fileOut != null) {
						try {
							fileOut.close();
						} catch (IOException e) {
							writeFailed = true;
							if(resultListener != null){
								resultListener.onFailed();
							}
							e.printStackTrace();
						}
					}
					// The decoded source is recycled whether or not the write worked; only the
					// re-read file is passed on.
					bitmap.recycle();
				}

				// the compressed file is decoded and handed over only when it was written
				if (!writeFailed && resultListener != null){
					resultListener.onSuccess(BitmapFactory.decodeFile(targetPath));
				}
			}catch(Exception ex){
				if (resultListener != null){
					resultListener.onFailed();
				}
			}
		}
	}

	/**
	 * Returns a power-of-two sample size that keeps both halved dimensions at least as large as
	 * the requested size. For example, 1920 by 1080 against 320 by 480 gives halves 960 and 540;
	 * since 540 > 480 the size becomes 2, and then 270 is not above 480, so 2 is returned. An
	 * image exactly 3264 wide by 2448 high gets 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height == 2448 && width == 3264) {
			inSampleSize = 4;
		} else {
			if (height > reqHeight || width > reqWidth) {
				final int halfHeight = height / 2;
				final int halfWidth = width / 2;
				while ((halfHeight / inSampleSize) > reqHeight
						&& (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}
		}
		return inSampleSize;
	}

	/**
	 * Reads only the bounds first to choose the sample size, then decodes the sampled image and
	 * rotates it by the EXIF orientation. Returns null for a null or missing path, or when the
	 * rotated copy runs out of memory.
	 */
	public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth,
			int reqHeight) {
		Bitmap result = null;
		if (imagePath != null) {
			File f = new File(imagePath);
			if (f.exists()) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				options.inSampleSize = calculateInSampleSize(options, reqWidth,
						reqHeight);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
				int digree = getExifRotation(imagePath);
				Matrix matrix = new Matrix();
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				matrix.setRotate(digree);
				try {
					result = Bitmap.createBitmap(bitmap, 0, 0, width, height,
							matrix, true);
				} catch (OutOfMemoryError e) {
					result = null;
				}

			}
		}
		return result;
	}

	/**
	 * Maps the three rotation orientations to 90, 180 or 270 degrees; missing tags, flips, normal
	 * orientation and unreadable files all give 0.
	 */
	private static int getExifRotation(String imagePath) {
		int digree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imagePath);
		} catch (IOException e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
			exif = null;
		}
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			}
		}
		return digree;
	}

	/**
	 * Draws the view at its current size into a new ARGB_8888 bitmap; a null view gives null.
	 */
	public static Bitmap captureView(View view) {
		Bitmap bitmap = null;
		if (view != null) {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Stores the text and the account avatar in fields before submitting.
	 */
	private void commitReport(TrafficReportRequest reportData) {
		content = contentEdit.getEditableText().toString();
		avatar = CC.getAccount().getAvatar();
		if (reportData == null) {
			CC.showTips(getString(R.string.commit_wrong_detail));
		} else {
			// Marks the request as committed before handing it to ReportManager. ReportSubmitCallback handles the
			// outcome.
			reportData.committed = true;
			ReportManager mgr = ReportManager
					.getInstance(MapApplication.getApplication());
			final Callback.Cancelable cancelable = mgr.submit(reportData,
					new ReportSubmitCallback(this));
			String reportingString = getString(R.string.reporting);
			// The progress dialog is made only when none exists; destroyProgressDialog nulls it,
			// so after a completed submission the next one builds a new dialog whose cancel
			// cancels that submission.
			if (progressDialog == null) {
				progressDialog = new ProgressDlg(getActivity(), reportingString);
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								cancelable.cancel();
							}
						});
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	public void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Subclasses build the report request here, and returning null makes submit do nothing.
	 */
	protected abstract TrafficReportRequest buildReport();

	/**
	 * Counts recording seconds for the dialog. Each tick increments the value and posts a runnable
	 * that shows the value before the increment. At 60 the clip is closed automatically. The dismiss inside
	 * that runnable is what cancels this task.
	 */
	final class CountdownTask extends TimerTask {
		int seconds = 0;

		public int getSeconds() {
			synchronized (lock) {
				return seconds;
			}
		}

		@Override
		public void run() {
			synchronized (lock) {
				if (voiceDialog != null && seconds < 60) {
					// For example, the first tick shows 0 and leaves seconds at 1, the 60th shows
					// 59 and leaves 60, and the next tick posts the finishing runnable. While
					// voiceDialog is null and the count is under 60, ticks change nothing.
					final int shown = seconds++;
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateVoiceDialogSeconds(shown);
						}
					});
				// recording stops automatically after 60 seconds
				} else if (seconds == 60) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							audioDuration = "" + seconds;
							// Detaching the gesture listener stops the record button from starting
							// another clip while this one is kept.
							recordButton.gestureListener = null;
							audioPlayView.setVisibility(View.VISIBLE);
							deleteRecordButton.setVisibility(View.VISIBLE);
							audioPlayView.setLengthText(seconds + "\"");
							recordButton.setVisibility(View.GONE);
							stopRecording();
							dismissVoiceDialog();
							showSaveVoiceDialog();
						}
					});
				}
			}
		}
	}

	final class VoiceRecordListener implements GestureView.GestureListener {

		@Override
		public void onRecordStart() {
			startRecording();
			showVoiceDialog();
		}

		/**
		 * State 0 discards the clip with the canceled tip. Otherwise the tick count decides: the
		 * first tick fires at once, so a release after 1.5 s finds seconds at 2 and keeps the clip
		 * with duration "2", while a release before the second tick finds 1 and is rejected as too
		 * short.
		 */
		@Override
		public void onRecordEnd(int state) {
			int seconds = 0;
			if (countdownTask != null) {
				seconds = countdownTask.getSeconds();
				audioDuration = String.valueOf(seconds);
			}
			stopRecording();
			dismissVoiceDialog();
			if (state == 0) {
				audioPlayView.setVisibility(View.INVISIBLE);
				deleteRecordButton.setVisibility(View.INVISIBLE);
				recordButton.setVisibility(View.VISIBLE);
				audioPath = "";
				CC.showTips(getString(R.string.voice_was_canceled));
			} else {
				if (seconds < 2) {
					audioPath = "";
					CC.showTips(getString(R.string.voice_too_short));
				} else {
					audioPlayView.setVisibility(View.VISIBLE);
					deleteRecordButton.setVisibility(View.VISIBLE);
					audioPlayView.setLengthText(audioDuration + "\"");
					recordButton.setVisibility(View.INVISIBLE);
					showSaveVoiceDialog();
				}
			}
		}

		@Override
		public void onRecordTooShort() {
			CC.showTips(getString(R.string.voice_too_short));
			stopRecording();
			dismissVoiceDialog();
		}

		@Override
		public void onSlideChanged(int layer) {
			// Layer 0 switches the dialog to its cancel look and text, and layer 4 switches it
			// back to recording; other layers change nothing.
			switch (layer) {
			case 0:
				setVoiceDialogText(getString(R.string.loosen_and_cancel_send));
				if (voiceDialog != null) {
					voiceDialog.showCancelState();
				}
				break;
			case 4:
				setVoiceDialogText(cancelRecordText);

				if (voiceDialog != null) {
					voiceDialog.showRecordingState();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Converts millisecond timestamps to whole seconds and joins them with commas, so [1500, 2999]
	 * gives "1,2"; a null or empty list leaves timeList unchanged.
	 */
	private void formatTimes(List<Long> times) {
		if (times != null && times.size() != 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < times.size(); i++) {
				long time = (long) times.get(i) / 1000;
				stringBuilder.append(time);
				if (i + 1 < times.size()) {
					stringBuilder.append(",");
				}
				timeList = stringBuilder.toString();
			}
		}
	}

	/**
	 * Truncates each speed toward zero and joins the values with commas, so [3.7, 12.2] gives
	 * "3,12"; a null or empty list leaves speedList unchanged.
	 */
	private void formatSpeeds(List<Float> speeds) {
		if (speeds != null && speeds.size() != 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < speeds.size(); i++) {
				float speed = (float) speeds.get(i);
				stringBuilder.append((int) speed);
				if (i + 1 < speeds.size()) {
					stringBuilder.append(",");
				}
				speedList = stringBuilder.toString();
			}
		}
	}

	/**
	 * Works like formatSpeeds for bearings, so [359.9, 0.4] gives "359,0".
	 */
	private void formatBearings(List<Float> bearings) {
		if (bearings != null && bearings.size() != 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < bearings.size(); i++) {
				float bearing = (float) bearings.get(i);
				stringBuilder.append((int) bearing);
				if (i + 1 < bearings.size()) {
					stringBuilder.append(",");
				}
				bearingList = stringBuilder.toString();
			}
		}
	}

	/**
	 * Sends the point or the point lists as x and y, and keeps the handle in requestHandle so
	 * stopAudioAndRequest can cancel it. Either outcome hides the loading layout. An error only
	 * sets a hint, while a reply stores the place name and replaces the text with the nearby
	 * sentence, a comma, placeDescription and a closing full stop.
	 */
	private void requestRoadInfo(String longitude, String latitude) {
		ReportManager.getInstance(MapApplication.getApplication());
		SNSBaseCallback<TrafficRoadinfoResponse> callback = new SNSBaseCallback<TrafficRoadinfoResponse>() {
			@Override
			@ServerException.ExceptionType(value = SNSException.class)
			public void error(ServerException e) {
				loadLayout.setVisibility(View.GONE);
				contentEdit.setHint(recordDetailHint);
			}

			@Override
			public void callback(final TrafficRoadinfoResponse response) {
				loadLayout.setVisibility(View.GONE);
				placeName = response.name;
				nearbyPrefix = getString(
						R.string.something_nearby, response.name + response.description)
						+ ",";
				contentEdit
						.setText(nearbyPrefix + placeDescription + "。");
			}
		};
		TrafficRoadinfoParam request = new TrafficRoadinfoParam();
		request.x = longitude;
		request.y = latitude;
		requestHandle = CC.get(callback, request);
	}

}
