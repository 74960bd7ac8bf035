/*
 * Builds a bottom-anchored dialog fragment that posts a road traffic report tagged with the user's
 * position. The user can tap one of four event types, take or pick a photo, or hold a button to
 * record voice. collectLocation fills reportPosition and, when the latest fix comes from GPS,
 * comma-separated trace lists; submitReport turns these, the type codes, the compressed picture
 * and any audio into a TrafficReportRequest sent through ReportManager. Photos reach submitReport
 * through onActivityResult and a compression thread; audio goes through RecordGestureListener, an
 * AudioRecorder thread, a per-second RecordTimerTask and recordCheckHandler polling. Worker and
 * timer threads post UI work to uiHandler, and every path shares one progressDialog.
 */
package com.autonavi.map.traffic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CameraUtil;
import com.autonavi.map.fragmentcontainer.DialogNodeFragment;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.minimap.widget.ClearHistoryDialog;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.tbt.GPSDataInfo;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AudioRecorder;
import unnamed.CoordConverter;
import unnamed.ReportManager;
import unnamed.TrafficReportRequest;
import unnamed.VoiceRecordDialog;

/**
 * Implements OnTouchListener so that touching the upper area of the layout closes the dialog (see
 * onTouch).
 */
public class TrafficReportDialog extends DialogNodeFragment implements View.OnTouchListener {
    private Context appContext;
    private ImageView eventPhotoView;
    private LinearLayout bottomLayout;
    private GestureView recordButton;

    /**
     * Set when the recorder thread fails with IllegalStateException, so that onRecordEnd shows no
     * second "too short" tip for the same attempt; cleared when a new recorder starts and after
     * onRecordEnd reads it.
     */
    boolean permissionDenied = false;
    /**
     * Non-null only while a recording is in progress; each stop path calls setRecording(false) and
     * nulls it, so the next onRecordStart builds a new recorder and thread.
     */
    AudioRecorder audioRecorder = null;

    public CheckedTextView accidentTextView, congestionTextView, processTextView, closureTextView;
    /**
     * Created by the camera click and passed to the camera as its output file; onActivityResult
     * reads its path once the camera returns, so it must be set before a camera result arrives.
     */
    public File photoFile;
    /**
     * Position of the report, taken from the latest location
     */
    public GeoPoint reportPosition, lastPosition = null;
    /**
     * Holds a bitmap for a preview; stays null in every path of this class.
     */
    private Bitmap previewBitmap = null;

    /**
     * Each constant pairs a type code with a subtype code that submitReport copies into the
     * request; PIC is used for photo reports and an audio-only report passes null instead of a
     * constant.
     */
    enum ReportType {
        ACCIDENT("1050","11011"), PROCESS("1065","11040"), STOP("1070","11050"), CONGESTION("1055","11021") , PIC("1105","11071");
        public String typeCode;
        public String subTypeCode;
        ReportType(String typeCode, String subTypeCode){
            this.typeCode = typeCode;
            this.subTypeCode = subTypeCode;
        }
    };

    /**
     * imagePath is the source photo, outputImagePath the compressed copy that submitReport
     * attaches as the picture; both stay empty until a photo result arrives.
     */
    public String imagePath = "";
    public String outputImagePath = "";
    public String audioPath = "";
    /**
     * Kept as a string because it is sent as is; the value "0" means no audio is attached in
     * submitReport.
     */
    public String audioSeconds = "0";

    /**
     * Parallel comma-separated lists built by collectLocation from the recent GPS trace; they stay
     * empty when the fix is not from GPS or no trace exists, which makes submitReport send a
     * single point instead.
     */
    protected String gpsLatList = "";
    protected String gpsLonList = "";
    protected String gpsTimeList = "";

    /**
     * Sent as strings in every request through request.sourceId and request.categoryId.
     */
    public int sourceId = 1;
    public int categoryId = 4;
    protected String gpsSpeedList = "";
    protected String gpsAngleList = "";

    /**
     * Shared by the photo area and the four event views; the view identity decides the action, so
     * any other view passed in does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == bottomLayout) {
                // Without a position the report cannot be placed, so the camera is not even
                // opened.
                if (reportPosition == null) {
                    CC.showTips("获取有效位置后才能发表");
                    return;
                }

                // 启动系统照相机
                try {
                    // The photo directory is created on demand so the camera app has a place to
                    // write the file named by CameraUtil.
                    File dir = CameraUtil.PHOTO_DIR;
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    photoFile = new File(dir, CameraUtil.getPhotoFileName());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = Uri.fromFile(photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra("outputFormat",
                            Bitmap.CompressFormat.JPEG.toString());
                    // The request code 12323 is matched again in onActivityResult to route the
                    // result to the camera branch.
                    startActivityForResult(intent, 12323);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (v == accidentTextView) {
                submitReport(ReportType.ACCIDENT);
            } else if (v == congestionTextView) {
                submitReport(ReportType.CONGESTION);
            } else if (v == processTextView) {
                submitReport(ReportType.PROCESS);
            } else if (v == closureTextView) {
                submitReport(ReportType.STOP);
            }
        }
    };

    /**
     * Polls the recorded audio file every 100 ms after a recording ends, because the recorder
     * thread may still be writing when onRecordEnd runs.
     */
    @SuppressLint("HandlerLeak")
    private Handler recordCheckHandler = new Handler() {
        public void handleMessage(Message msg) {
            // audioFile is set by onRecordEnd; if it is null or the file was never written the
            // poll ends, the progress dialog is closed and the user is asked to report again.
            if(audioFile != null && audioFile.exists()) {
                /*
                 * 录音文件不超过171个字节时，稍后重新检查。
                 */
                if (audioFile.length() > 171L) {
                    // audioFile is cleared before submitting so that no further poll messages act
                    // on the same file; submitReport(null) builds an audio-only request with codes
                    // "0" and "0".
                    audioFile = null;
                    submitReport(null);
                } else {
                    // While the file is still 171 bytes or smaller another message is queued; for
                    // example a file of 120 bytes is rechecked 100 ms later until it passes 171
                    // bytes.
                    recordCheckHandler.sendMessageDelayed(
                            recordCheckHandler.obtainMessage(), 100L);
                }
            } else {
                dismissProgress();
                CC.showTips("录音上传失败，请重新上报");
            }
        }
    };

    /**
     * The callback handles no messages and returns false; the handler is used only for post and
     * postDelayed so that code from recorder, timer and compression threads runs on the thread
     * that created this fragment.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept so that string lookups in callbacks do not depend on the
        // fragment still being attached.
        appContext = MapApplication.getApplication();
        // 对话框样式
        setDialogStyle(0, R.string.dialog_theme_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent; onViewCreated also places the same layout into
        // the dialog window when a dialog exists.
        return inflater.inflate(R.layout.traffic_report, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When shown as a dialog the window is pinned to the bottom, full width and wrap-content
        // height, and a touch outside or the back key cancels it.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setContentView(R.layout.traffic_report);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Touching the upper part of the layout reaches onTouch, which closes the fragment on
        // ACTION_DOWN.
        view.findViewById(R.id.ll_traffic_report_up).setOnTouchListener(
                this);
        eventPhotoView = (ImageView) view
                .findViewById(R.id.image_event_photo);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
        bottomLayout.setOnClickListener(clickListener);

        recordButton = (GestureView) view.findViewById(R.id.btn_record);
        // The gesture listener is assigned directly to the custom view; it receives the record
        // start, end, too-short and touch-state events handled in RecordGestureListener.
        recordButton.gestureListener = gestureListener;
        accidentTextView = (CheckedTextView) view
                .findViewById(R.id.tv_traffic_report_accident);
        congestionTextView = (CheckedTextView) view
                .findViewById(R.id.tv_traffic_report_congestion);
        processTextView = (CheckedTextView) view
                .findViewById(R.id.tv_traffic_report_process);
        closureTextView = (CheckedTextView) view
                .findViewById(R.id.tv_traffic_report_closure);
        accidentTextView.setOnClickListener(clickListener);
        congestionTextView.setOnClickListener(clickListener);
        processTextView.setOnClickListener(clickListener);
        closureTextView.setOnClickListener(clickListener);

        // Resetting these fields means a reopened view starts with no photo and no audio length
        // from an earlier report.
        imagePath = "";
        audioSeconds = "0";

        // The position is collected once when the view is created; submitReport calls
        // collectLocation again only if it is still missing then.
        collectLocation();

    }

    /**
     * 收集当前位置及最近的GPS轨迹
     */
    private void collectLocation() {
        // Gets the latest position from CC; when none is available the user is told and both
        // positions stay as they were.
        GeoPoint pos = CC.getLatestPosition(5);
        if (pos == null) {
            CC.showTips("定位失败，请重试");
            return;
        } else if (CC.Ext.getLocator().getLatestLocation()
                .getProvider().equals("gps")) {
            // GPS
            lastPosition = reportPosition = pos;
            // The engine may return null or an empty array, in which case the trace lists keep
            // their earlier values and reportPosition stays the CC position.
            GPSDataInfo[] gpsDatas = AutoNaviEngine.getInstance().tbt
                    .getRecentGPS(30, 4, 3);
            if (gpsDatas != null && gpsDatas.length > 0) {
                CC.Ext.getLocator().getLatestLocation().getTime();

                StringBuilder latList = new StringBuilder();
                StringBuilder lonList = new StringBuilder();
                StringBuilder timeList = new StringBuilder();
                StringBuilder speedList = new StringBuilder();
                StringBuilder angleLIst = new StringBuilder();
                if (gpsDatas != null && gpsDatas.length != 0) {
                    // 以最后一个GPS点作为上报位置
                    if (gpsDatas[gpsDatas.length - 1] != null) {
                        lastPosition = reportPosition = CoordConverter.toGeoPoint(
                                gpsDatas[gpsDatas.length - 1].lat, gpsDatas[gpsDatas.length - 1].lon);
                    }
                    // Null samples are skipped; a separator is added before every sample after the
                    // first written one, so two valid samples give lists like "lat1,lat2" with no
                    // trailing comma.
                    for (int i = 0, size = gpsDatas.length; i < size; i++) {
                        if (gpsDatas[i] == null) {
                            continue;
                        }
                        if (latList.length() > 0) {
                            latList.append(",");
                            lonList.append(",");
                            timeList.append(",");
                            speedList.append(",");
                            angleLIst.append(",");
                        }
                        if (gpsDatas[i] != null) {
                            GPSDataInfo info = gpsDatas[i];
                            // Calendar.getInstance starts at the current time and set() replaces
                            // fields down to seconds but not milliseconds; dividing by 1000 drops
                            // those leftover milliseconds and gives whole epoch seconds.
                            Calendar cal = Calendar.getInstance();
                            cal.set(info.year, info.month, info.day,
                                    info.hour, info.minute, info.second);
                            long total = cal.getTimeInMillis();
                            timeList.append(total / 1000L);
                        }
                        latList.append(gpsDatas[i]
                                .lat);
                        lonList.append(gpsDatas[i].lon);

                        speedList.append(gpsDatas[i].speed);
                        angleLIst.append(gpsDatas[i].angle);
                    }
                }

                // All five lists are assigned together so they always have the same number of
                // entries.
                gpsAngleList = angleLIst.toString();
                gpsSpeedList = speedList.toString();
                gpsTimeList = timeList.toString();
                gpsLatList = latList.toString();
                gpsLonList = lonList.toString();
            }
        } else {
            // For a non-GPS fix the position is read again and both positions are set to it; no
            // trace lists are built in this branch.
            GeoPoint currentPoint = CC.getLatestPosition(5);
            if (currentPoint == null) {
                CC.showTips("定位失败，请重试");
            } else {
                reportPosition = currentPoint;
                lastPosition =  currentPoint;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Results only count while the fragment is visible; a RESULT_OK arriving while it is
        // hidden is ignored, and the progress dialog is not touched.
        if (resultCode == Activity.RESULT_OK) {
            if (isVisible()) {
                switch (requestCode) {
                    // The camera wrote into photoFile, so its path becomes imagePath and the
                    // compressed copy is written to a fixed out.jpg under external storage,
                    // replacing any earlier copy.
                    case 12323: // 拍照
                        // 正在进行发表操作
                        showProgress(null, "发表中……");
                        imagePath = photoFile.getAbsolutePath();
                        outputImagePath = Environment.getExternalStorageDirectory()
                                + "/autonavi/out.jpg";


                        TrafficBaseFragment.ImageCompressThread compressThread = new TrafficBaseFragment.ImageCompressThread(
                                imagePath, outputImagePath);
                        // Compression runs off the main thread; on success submitReport(PIC)
                        // attaches outputImagePath as the picture, and on failure the progress
                        // dialog is closed with an error tip.
                        compressThread.resultListener = new TrafficBaseFragment.CompressResultListener() {
                            @Override
                            public void onSuccess(Bitmap compressedBitmap) {
                                submitReport(ReportType.PIC);
                            }

                            @Override
                            public void onFailed() {
                                dismissProgress();
                                CC.showTips(appContext.getString(R.string.getpicfailed));
                            }
                        };
                        compressThread.start();
                        break;
                    case 12321: // 相册
                        // 正在进行发表操作
                        showProgress(null, "发表中……");
                        final Intent pickIntent = intent;
                        // The gallery result is handled 50 ms later on uiHandler, after the
                        // progress dialog has been shown; the returned URI is resolved to a file
                        // path through CameraUtil before the same compression and submit flow as
                        // the camera.
                        uiHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Uri uri = pickIntent.getData();
                                    if (uri != null) {
                                        imagePath = CameraUtil.getImagePath(appContext, uri);
                                        outputImagePath = Environment.getExternalStorageDirectory()
                                                + "/autonavi/out.jpg";

                                        TrafficBaseFragment.ImageCompressThread compressThread = new TrafficBaseFragment.ImageCompressThread(
                                                imagePath, outputImagePath);
                                        compressThread.resultListener = new TrafficBaseFragment.CompressResultListener() {
                                            @Override
                                            public void onSuccess(Bitmap compressedBitmap) {
                                                submitReport(ReportType.PIC);
                                            }

                                            @Override
                                            public void onFailed() {
                                                dismissProgress();
                                                CC.showTips(appContext.getString(R.string.getpicfailed));
                                            }
                                        };
                                        compressThread.start();


                                    } else {
                                        dismissProgress();
                                        CC.showTips(appContext.getString(R.string.getpicfailed));
                                    }
                                } catch(Exception e) {
                                    dismissProgress();
                                    CC.showTips(
                                            appContext.getResources().getString(
                                                    R.string.gallay_error));
                                }
                            }
                        }, 50);
                        break;
                }
            }

        } else {
            // For a cancelled or failed result only the codes 12323 and 12322 close the progress
            // dialog; other codes fall through with no action.
            switch (requestCode) {
                case 12323:
                    dismissProgress();
                    break;
                case 12322:
                    dismissProgress();
                    break;
            }
        }
    }

    /**
     * Connects the record button's gestures to the recorder, the recording dialog and the
     * elapsed-seconds timer; every method here runs the same stop sequence of recorder,
     * orientation lock and dialog where needed.
     */
    final class RecordGestureListener implements GestureView.GestureListener {

        @Override
        public void onRecordStart() {
            // Recording needs mounted external storage because the audio is written to a fixed
            // audio.spx file there.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                CC.showTips(appContext.getResources().getString(
                        R.string.publish_sd_notexist));
            } else {
                // 启动录音, 并判断权限
                audioPath = Environment.getExternalStorageDirectory()
                        + "/autonavi/audio.spx";
                // A recorder is built only when none is running, so a repeated start event keeps
                // the current recording and thread.
                if (audioRecorder == null) {
                    audioRecorder = new AudioRecorder(audioPath);
                    // 开始写文件
                    Thread recorderThread = new Thread(
                            audioRecorder);
                    recorderThread.start();
                    permissionDenied = false;
                    // An IllegalStateException on the recorder thread is treated as a refused
                    // microphone permission; the clean-up is posted to uiHandler because it
                    // touches dialogs and the activity.
                    recorderThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread thread, Throwable ex) {
                            if (ex instanceof IllegalStateException) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        permissionDenied = true;
                                        CC.showTips(getString(R.string.voice_record_permission_denied));
                                        // 停止录音
                                        if (audioRecorder != null) {
                                            audioRecorder.setRecording(false);
                                            audioRecorder = null;
                                        }
                                        if (recordDialog != null) {
                                            if (recordDialog.isShowing()) {
                                                Activity activity = getActivity();
                                                if (activity != null && !activity.isFinishing()) {
                                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                    recordDialog.dismiss();
                                                }
                                            }
                                            recordDialog = null;
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                // 设置监听回调
                audioRecorder.setLevelListener(new AudioRecorder.AudioLevelListener() {
                    @Override
                    public void onLevelChanged(final double level) {
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (recordDialog != null) {
                                    if (level < 10.0) {
                                        recordDialog
                                                .setLevel(0);
                                    } else if (level > 10.0
                                            && level < 20.0) {
                                        recordDialog
                                                .setLevel(1);
                                    } else if (level > 20.0
                                            && level < 30.0) {
                                        recordDialog
                                                .setLevel(2);
                                    } else {
                                        recordDialog
                                                .setLevel(3);
                                    }
                                }

                            }
                        });
                    }
                });

                // 开始录音
                audioRecorder.setRecording(true);
            }
            // The dialog is kept across start events; a new one is built only after a stop path
            // has nulled it.
            if (recordDialog == null) {
                recordDialog = new VoiceRecordDialog(getActivity());
            }

            // 显示正在录制对话框
            if (!recordDialog.isShowing()) {
                recordDialog.reset();
                recordDialog.showSlideHint();
                recordDialog.show();

                // 第一次显示的时候才锁定屏幕方向
                final Activity activity = getActivity();
                // The screen is locked to its current rotation so that a rotation during recording
                // does not recreate the activity; ROTATION_180 matches no case and leaves the
                // orientation as it is.
                if (activity != null) {
                    switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                        case Surface.ROTATION_0:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case Surface.ROTATION_90:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Surface.ROTATION_270:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                    }
                }

                // Dismissing the dialog stops the per-second timer and drops the task, which is
                // how every stop path ends the count; the timer is cancelled only when one exists.
                recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (recordTimer != null) {
                            recordDialog = null;
                            recordTimer.cancel();
                            recordTimer = null;
                            recordTask = null;
                        }
                    }
                });
                // Timer.cancel makes a timer unusable, so after a dismiss a fresh Timer is built;
                // the new task runs at once and then every 1000 ms.
                if (recordTimer == null) {
                    recordTimer = new Timer();
                }
                recordTask = new RecordTimerTask();
                recordTimer.schedule(recordTask, 0L, 1000L);
            }
        }

        @Override
        public void onRecordEnd(int flag) {
            // The length is read from the timer task before the dismiss listener drops it; without
            // a task the length stays 0 and the recording is treated as too short.
            int audioTimeLength = 0;
            if (recordTask != null) {
                audioTimeLength = recordTask.getElapsedSeconds();
                audioSeconds = String.valueOf(audioTimeLength);
            }
            if (audioRecorder != null) {
                audioRecorder.setRecording(false);
                audioRecorder = null;
            }

            if (recordDialog != null) {
                if (recordDialog.isShowing()) {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // 取消对横竖屏的限制
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        recordDialog.dismiss();
                    }
                }
                recordDialog = null;
            }

            // A flag of 0 discards the recording and clears audioPath so submitReport attaches no
            // audio.
            if (flag == 0) {
                audioPath = "";
                CC.showTips("音频已取消。");
                return;
            }
            // Recordings under 2 seconds are discarded the same way; for example 1 elapsed second
            // clears audioPath and shows the tip unless the permission tip was already shown.
            if (audioTimeLength < 2) {
                audioPath = "";
                if (!permissionDenied) {
                    // 已经提示过了，就不再提示了
                    CC.showTips("录音时间太短");
                }
                permissionDenied = false;
                return;
            }

            // The file is not submitted at once; recordCheckHandler polls it every 100 ms until it
            // has grown past the size threshold.
            audioFile = new File(audioPath);
            showProgress(null, "发表中……");
            recordCheckHandler.sendMessageDelayed(recordCheckHandler.obtainMessage(), 100L);
        }

        @Override
        public void onRecordTooShort() {
            CC.showTips("录音时间太短");
            if (audioRecorder != null) {
                audioRecorder.setRecording(false);
                audioRecorder = null;
            }

            if (recordDialog != null) {
                if (recordDialog.isShowing()) {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // 取消对横竖屏的限制
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        recordDialog.dismiss();
                    }
                }
                recordDialog = null;
            }
        }

        @Override
        public void onRecordTouchChanged(int state) {
            // State 0 switches the dialog to the release-to-cancel hint and state 4 back to the
            // slide hint; other states leave the dialog unchanged.
            switch (state) {
                case 0:
                    if (recordDialog != null) {
                        recordDialog.setHint("松开手指，取消发送");
                    }
                    if (recordDialog != null) {
                        recordDialog.showReleaseHint();
                    }
                    break;
                case 4:
                    if (recordDialog != null) {
                        recordDialog.setHint("手指划动，取消发送");
                    }
                    if (recordDialog != null) {
                        recordDialog.showSlideHint();
                    }
                    break;
            }
        }
    }

    /**
     * Kept in a final field so the same listener instance is handed to the record button in
     * onViewCreated.
     */
    private final RecordGestureListener gestureListener = new RecordGestureListener();
    /**
     * Set only by onRecordEnd and cleared by recordCheckHandler once the file has grown enough to
     * submit.
     */
    private File audioFile;
    Timer recordTimer;
    RecordTimerTask recordTask;
    VoiceRecordDialog recordDialog;

    /**
     * The request handle passed to the latest showProgress call; cancelling the progress dialog
     * cancels it when present.
     */
    com.autonavi.common.Callback.Cancelable pendingRequest;

    /**
     * 展示进度条
     */
    public final void showProgress(
            com.autonavi.common.Callback.Cancelable reqHandle, String message) {
        // The message is used only when the dialog is created; a call while a dialog already
        // exists keeps the old text and only shows it if hidden.
        pendingRequest = reqHandle;
        if (progressDialog == null) {
            progressDialog = new ProgressDlg(getActivity(), message);
            progressDialog.setCancelable(true);
            // A back-key cancel stops the pending request and calls dismissProgress, which also
            // nulls the dialog so the next call builds a new one.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (pendingRequest != null) {
                        pendingRequest.cancel();
                    }
                    dismissProgress();
                }
            });
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private ProgressDlg progressDialog = null;

    /**
     * 收起进度条
     */
    public final void dismissProgress() {
        // Nulling the dialog after dismiss lets showProgress create a fresh one with a new
        // message; calling this with no dialog does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN closes the fragment; returning false lets the touch keep going to other
        // handlers.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                finishFragment();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Builds and sends one report; a null type means an audio-only report with codes "0" and "0",
     * any other value sends that constant's codes.
     */
    public final void submitReport(ReportType type) {
        TrafficReportRequest request = null;
        // The do-while(false) block lets a missing position break out with request still null,
        // which the check after the block turns into a closed progress dialog and an early return.
        do {
            // A position that was missing when the view opened gets one more attempt here before
            // the report is given up.
            if (reportPosition == null) {
                collectLocation();
                if (reportPosition == null) {
                    CC.showTips("获取有效位置后才能发表");
                    dismissProgress();
                    break;
                }
            }

            if (type == null) {
                // audio
                request = new TrafficReportRequest("0", "0");
            } else {
                request = new TrafficReportRequest(type.typeCode, type.subTypeCode);
            }
            request.sourceId = "" + sourceId;
            request.subTypeCode = "";
            request.format = "jpeg";
            request.categoryId = "" + categoryId;
            // The picture always points to outputImagePath; for text and audio reports that path
            // is whatever the last photo left, or empty.
            request.picture = new File(outputImagePath);

            // The trace lists are used only when both latitude and longitude lists are non-empty;
            // otherwise lastPosition is converted from map pixel coordinates at level 20 to single
            // latitude and longitude values.
            if (!(TextUtils.isEmpty(gpsLatList) || TextUtils
                    .isEmpty(gpsLonList))) {
                request.latitudeList = gpsLatList;
                request.longitudeList = gpsLonList;

                request.gpsSpeedList = gpsSpeedList;
                request.gpsAngleList = gpsAngleList;
                request.gpsTimeList = gpsTimeList;
            } else {
                // 使用经纬度
                DPoint geo = VirtualEarthProjection.PixelsToLatLong(lastPosition.x, lastPosition.y, 20);
                request.longitude = "" + geo.x;
                request.latitude = "" + geo.y;
            }

            // The navigating flag is "1" while the engine is starting or running navigation and
            // "0" otherwise.
            if (AutoNaviEngine.getInstance().isStartingNavi()) {
                request.navigating = "1";
            } else {
                request.navigating = "0";
            }

            request.zoomLevel = "" + getMapView().getZoomLevel();

            // The nickname falls back to the account's username when no nickname is set.
            if (TextUtils.isEmpty(CC.getAccount().getNickname())) {
                request.nickname = CC.getAccount().getUsername();
            } else {
                request.nickname = CC.getAccount().getNickname();
            }
        } while (false);

        if (request == null) {
            dismissProgress();
            return;
        } else {
            // 处理音频的逻辑
            if (!"0".equals(audioSeconds) && audioPath != null
                    && !TextUtils.isEmpty(audioPath)) {
                request.audio = new File(audioPath);
                request.audioSeconds = audioSeconds;
            }
        }

        if (request == null) {
            CC.showTips("提交内容有误");
            return;
        }

        // 开始请求接口
        {
            request.sendFlag = true;
            // The callbacks close the progress dialog themselves, on error and on success, so
            // every finished request ends with no progress dialog.
            ReportManager.getInstance(appContext).submit(request,
                    new SNSBaseCallback<JSONObject>() {

                        @Override
                        @ServerException.ExceptionType(SNSException.class)
                        public void error(ServerException e) {
                            dismissProgress();
                            String msg = e.getMessage();
                            // A missing or blank server message is replaced by a generic failure
                            // text; error code 30 also clears the stored account.
                            if (msg == null || msg.trim().equals("")) {
                                msg = "发表失败";
                            }
                            CC.showTips(msg);
                            if (e.getCode() == 30) {
                                CC.getAccount().clear();
                            }
                        }

                        @Override
                        public void callback(JSONObject data) {
                            // Only the first entry of the _notice_ array is read; style "0" shows
                            // its content as the tip, any other style or no notice shows the
                            // standard success text.
                            JSONArray noticeArray = data.optJSONArray("_notice_");
                            if (noticeArray != null && noticeArray.length() > 0) {
                                JSONObject notice = noticeArray.optJSONObject(0);
                                String style = notice.optString("style", "");
                                String content = notice.optString("content");
                                if (style.equalsIgnoreCase("0")) {
                                    // 显示返回的提示内容
                                    CC.showTips(content);
                                } else {
                                    CC.showTips("发表成功,正在审核");
                                }
                            } else {
                                CC.showTips("发表成功,正在审核");
                            }

                            dismissProgress();

                            // Clearing imagePath after a successful post means a later report does
                            // not carry this photo's source path.
                            imagePath = "";

                            // 交通互助浮层
                            boolean isTrafficLayerShow = getMapContainer().getMapManager().getTrafficManager()
                                    .isUgcEnabled();
                            if (!isTrafficLayerShow) {
                                ClearHistoryDialog dialog = new ClearHistoryDialog(getActivity());
                                dialog.setDlgTitle("是否开启交通互助图层");
                                dialog.setPositiveButton("开启", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        getMapContainer().getMapManager().getTrafficManager()
                                                .setTrafficVisible(true);
                                        getMapContainer().getTrafficConditionsView().setVisibility(
                                                View.VISIBLE);
                                    }
                                });
                                dialog.setNegativeButton("取消", null);
                                dialog.show();
                            }

                            finishFragment();
                        }
                    });
            // The progress dialog is shown through uiHandler after submit is called, so audio and
            // photo paths that already show it keep that dialog and text reports get one here.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    showProgress(null, "发表中……");
                }
            });
        }

        JSONObject json = new JSONObject();
        try {
            json.put("layerid", request.layerId);
            json.put("layertag", request.layerTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts recording seconds for the dialog; the field is read and scheduled under timerLock,
     * while the increment itself runs in the posted UI runnable.
     */
    final class RecordTimerTask extends TimerTask {
        int elapsedSeconds = 0;

        /**
         * Read by onRecordEnd to decide whether the recording is long enough and what audioSeconds
         * to send.
         */
        public int getElapsedSeconds() {
            synchronized (timerLock) {
                return elapsedSeconds;
            }
        }

        @Override
        public void run() {
            synchronized (timerLock) {
                if (recordDialog != null) {
                    // After the count passes 60 the task stops posting updates, so the shown time
                    // stops growing although the timer keeps firing.
                    if (elapsedSeconds > 60) {
                        return;
                    }
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Post-increment shows the value before counting this tick, so the
                            // first tick displays 0 and after three ticks elapsedSeconds is 3.
                            int seconds = elapsedSeconds++;
                            if (recordDialog != null) {
                                recordDialog
                                        .setElapsedSeconds(seconds);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Declared as a field of the outer class so every RecordTimerTask instance locks on the same
     * object.
     */
    private final Object timerLock = new Object();
}
