/*
 * Runs a voice error-report panel during navigation as a small state machine held in state. State
 * 0 shows a prompt and closes itself after 10 seconds without input. State 1 speaks a tip and
 * moves on to state 2 after 5 seconds. State 2 plays a start sound, test-records the microphone,
 * then records an AMR file while a 20 second countdown enables submission and finally uploads
 * reportParams through SpeechReportUtil. Touch and click handlers advance the states or upload
 * early, most exits go through notifyFragment to the owning fragment, and stopFeedback tears down
 * the recorder, player, timer and pending tasks.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.PermissionUtil;
import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.common.utils.UserDataUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.errorreport.speechreport.SpeechReportUtil;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.widget.FeedBackMicView;
import com.autonavi.sdk.log.LogManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AutoNaviVoiceFeedBackManager
        implements View.OnClickListener, View.OnTouchListener {
    public View rootView;
    private View leftPanel;
    private View topView;
    /**
     * Listening animation, started only after the microphone test passes and stopped in
     * stopFeedback.
     */
    FeedBackMicView micAnimView;

    private TextView titleText;
    private TextView subtitleText;
    public ImageView captureButton;
    private View closeButton;

    private ImageView micImage;
    private TextView submitButton;
    private FrameLayout feedbackLayout;

    /**
     * Uploaded on submit or when the countdown ends; its attachmentPath is set to the recording
     * path when recording starts.
     */
    public RouteErrorReportData reportParams;

    /**
     * Held weakly so the panel does not keep the fragment alive; it stays null when the
     * constructor gets a null fragment, and then notifyFragment and the spoken tip do nothing.
     */
    public WeakReference<AutoNaviFragment> fragmentRef;

    /**
     * False in states 0 and 1 and set true by a countdown tick once about a second of recording
     * has passed; it gates uploads from both onClick and onTouch.
     */
    private boolean canSubmit = false;

    public AutoNaviVoiceFeedBackManager() {
        throw new AssertionError("Use AutoNaviVoiceFeedBackManager() instead.");
    }

    /**
     * Start-sound player; it is created only when null and is released and cleared on completion,
     * on error and in stopFeedback.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * Binds every view by id, shows the left panel only in landscape, and binds the picture into
     * the capture button only when picturePath is non-empty. It does not call setState, so state
     * starts at 0 but the prompt texts and idle timeout are applied only by a later setState(0).
     */
    public AutoNaviVoiceFeedBackManager(AutoNaviFragment fragment,
                                        View view,
                                        RouteErrorReportData params) {
        rootView = view;
        // Taken from rootView and used for resources, string lookups and as the context for
        // playback and user data paths.
        context = rootView.getContext();

        reportParams = params;

        // 横屏时显示左侧面板
        leftPanel = rootView.findViewById(R.id.voice_feedback_landscape_left);
        setLeftPanelVisible(isLandscape());
        topView = rootView.findViewById(R.id.view_top);

        micAnimView = (FeedBackMicView) rootView.findViewById(R.id.mic_ani_area);


        titleText = (TextView) rootView.findViewById(R.id.voice_feedback_title);
        subtitleText = (TextView) rootView.findViewById(R.id.voice_feedback_subtitle);
        captureButton = (ImageView) rootView.findViewById(R.id.voice_feedback_capture);
        if (!TextUtils.isEmpty(params.picturePath)) {
            CC.bind(captureButton, params.picturePath);
        }
        closeButton = rootView.findViewById(R.id.voice_feedback_close);

        micImage = (ImageView) rootView.findViewById(R.id.mic_img);
        submitButton = (TextView) rootView.findViewById(R.id.textView_submit);

        feedbackLayout = (FrameLayout) rootView.findViewById(R.id.layout_voice_feedback);
        // The layout, mic image and submit button get both listeners; because onTouch returns true
        // for down, up and move, those touches do not reach the views' own click handling, so
        // their transitions normally run from onTouch.
        feedbackLayout.setOnClickListener(this);
        feedbackLayout.setOnTouchListener(this);
        micImage.setOnClickListener(this);
        micImage.setOnTouchListener(this);
        submitButton.setOnClickListener(this);
        submitButton.setOnTouchListener(this);
        closeButton.setOnClickListener(this);
        topView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        micAnimView.setOnClickListener(this);
        // Created once and reused; a fresh MediaRecorder is built inside it for each recording.
        voiceRecorder = new VoiceRecorder();

        if (fragment != null) {
            fragmentRef = new WeakReference(fragment);
        }
    }

    Context context;

    /**
     * Called from the constructor and again on every setState, so an orientation change is picked
     * up at each state transition.
     */
    public final void setLeftPanelVisible(boolean hasLand) {
        if (hasLand) {
            leftPanel.setVisibility(View.VISIBLE);
        } else {
            leftPanel.setVisibility(View.GONE);
        }
    }

    private boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public final void onClick(View v) {
        // Close and the top area cancel with isClose true; the layout, mic image and submit button
        // start the flow from state 0 or submit in state 2 once canSubmit is set. State 1 has no
        // case, so taps during the spoken tip do nothing.
        int id = v.getId();
        if (id == R.id.voice_feedback_close || id == R.id.view_top) {
            notifyFragment(true);
        } else if (id == R.id.layout_voice_feedback || id == R.id.mic_img || id == R.id.textView_submit) {
            switch (this.state) {
                case 0:
                    setState(1);
                    LogManager.actionLogV2("P00025", "B030");
                    break;
                case 2:
                    if (canSubmit) {
                        // The upload is asynchronous: the success toast and action log run only in
                        // its callback, errors are just printed, and notifyFragment(false) runs at
                        // once without waiting for the result.
                        SpeechReportUtil.uploadReport(reportParams, new Callback() {
                            @Override
                            public void callback(Object result) {
                                ToastHelper.showToast(CC.getApplication().getString(R.string.autonavi_speech_report_success));

                                LogManager.actionLogV2("P00025", "B031");
                            }

                            @Override
                            public void error(Throwable throwable, boolean b) {
                                throwable.printStackTrace();
                            }
                        });
                        notifyFragment(false);
                    }
                    break;
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // A press in state 0 starts the flow, and a lift in state 2 submits, so in state 2 only
        // the lift matters. Actions other than down, up and move, such as cancel, return false and
        // are not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 默认状态下，改为申请状态
                if (state == 0) {
                    setState(1);
                    LogManager.actionLogV2("P00025", "B030");
                }

                return true;
            case MotionEvent.ACTION_UP:
                if (state == 2 && canSubmit) {
                    SpeechReportUtil.uploadReport(reportParams, new Callback() {
                        @Override
                        public void callback(Object result) {
                            ToastHelper.showToast(CC.getApplication().getString(R.string.autonavi_speech_report_success));

                            LogManager.actionLogV2("P00025", "B031");
                        }

                        @Override
                        public void error(Throwable throwable, boolean b) {
                            throwable.printStackTrace();
                        }
                    });
                    notifyFragment(false);
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return false;
    }

    /**
     * Set true on entering state 1 when PlayNaviSoundUtils reports that nothing is playing; while
     * true, stopFeedback calls PlayNaviSoundUtils.clear() before resetting it.
     */
    private boolean soundPaused = false;

    public final boolean isShowing() {
        boolean bool = rootView.getVisibility() == View.VISIBLE;
        return bool;
    }

    /**
     * Each step tolerates a flow that never reached recording: the recorder and player are checked
     * for null and cancelling a timer that never started does nothing. flag true marks a user
     * cancel and adds the cancel toast and action log.
     */
    public final void stopFeedback(boolean flag) {
        if (soundPaused) {
            PlayNaviSoundUtils.clear();
        }
        soundPaused = false;

        micAnimView.stopListenAni();
        voiceRecorder.stopRecording();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Cancelled before voiceFilePath is cleared so no later tick runs the file check against a
        // cleared path.
        countDownTimer.cancel();
        // 清空录音文件路径
        voiceFilePath = null;

        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }

        if (flag) {
            ToastHelper.showToast("语音报错已取消");

            LogManager.actionLogV2("P00025", "B032");
        }

        // 移除所有延迟任务
        if (idleTimeoutTask != null) {
            rootView.removeCallbacks(idleTimeoutTask);
            idleTimeoutTask = null;
        }
        if (recordingTask != null) {
            rootView.removeCallbacks(recordingTask);
            recordingTask = null;
        }
    }

    /**
     * 通知导航页结束语音报错
     */
    final void notifyFragment(boolean isClose) {
        if (fragmentRef != null) {
            AutoNaviFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isActive()) {
                fragment.finishVoiceFeedback(isClose);
            }
        }
    }

    /**
     * 文件路径+时间拼接成为的string
     */
    String voiceFilePath;
    /**
     * 录音器
     */
    VoiceRecorder voiceRecorder;

    /**
     * 20秒倒计时器
     */
    CountDownTimer countDownTimer = new CountDownTimer(20000, 1000) {
        @Override
        public final void onTick(long millisUntilFinished) {
            // 当前剩余时间 20000~1000
            int aniCountDownPlus = (int) ((millisUntilFinished / 1000) + 1);
            // aniCountDownPlus counts seconds left and countDownPlus seconds elapsed, both plus
            // one. At millisUntilFinished 19990 they are 19+1 = 20 and 10/1000+1 = 1; at 18990
            // they are 19 and 1010/1000+1 = 2, the first tick that enables submission.
            int countDownPlus = (int) (((20000 - millisUntilFinished) / 1000) + 1);
            subtitleText.setText(String.valueOf(aniCountDownPlus));

            // Repeats the enabling on every later tick; setting the same values again has no
            // further effect.
            if (countDownPlus >= 2) {
                canSubmit = true;
                feedbackLayout.setEnabled(true);
                feedbackLayout.setBackgroundResource(R.drawable.car_voice_feedback_bg_normal);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setTextColor(context.getResources().getColorStateList(R.color.car_voice_feedback_sumbit_selector));
                submitButton.setEnabled(true);

            }
            // From roughly three seconds of recording on, every tick checks the output file and
            // cancels with isClose true if it is gone or still zero bytes; an empty or null path
            // skips the check.
            if (countDownPlus >= 4) {
                // 录音文件不存在或为空时退出
                boolean isRecordFileDeleted = false;
                if (!TextUtils.isEmpty(voiceFilePath)) {
                    File voiceFile = new File(voiceFilePath);
                    if (!voiceFile.exists() || voiceFile.length() == 0) {
                        isRecordFileDeleted = true;
                    }
                }
                if (isRecordFileDeleted) {
                    notifyFragment(true);
                }
            }
        }

        @Override
        public final void onFinish() {
            subtitleText.setText("1");
            // 提交反馈
            SpeechReportUtil.uploadReport(reportParams, new Callback<String>() {
                @Override
                public void callback(String result) {
                    if (result != null && result.contains("Successful")) {
                        ToastHelper.showToast(CC.getApplication().getString(R.string.autonavi_speech_report_success));
                    }
                }

                @Override
                public void error(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                }
            });

            // 一秒后退出
            rootView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    notifyFragment(false);
                }
            }, 1000);
        }
    };

    /**
     * state is stored first so the listeners and delayed tasks see the new value; the left panel
     * is refreshed and rootView is made visible for every value, while values other than 0, 1 and
     * 2 change nothing else.
     */
    public final void setState(final int state) {
        this.state = state;

        setLeftPanelVisible(isLandscape());
        switch (state) {
            case 0: // 语音报错
                canSubmit = false;
                soundPaused = false;
                titleText.setText(context.getString(R.string
                        .route_car_voice_feedback));
                subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                subtitleText.setAlpha(1);
                subtitleText.setTextColor(context.getResources().getColor(R.color
                        .white));
                subtitleText.setText(context.getString(R.string
                        .route_car_voice_feedback_mic));
                micImage.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);

                // 时间到了，自动退出
                idleTimeoutTask = new IdleTimeoutTask(this);
                rootView.postDelayed(idleTimeoutTask, 10000);
                break;
            case 1: // 申请发送中
                canSubmit = false;
                soundPaused = false;
                titleText.setText(context.getString(R.string
                        .route_car_voice_feedback_didi));
                subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                subtitleText.setAlpha(1);
                subtitleText.setTextColor(context.getResources().getColor(R.color
                        .white));
                subtitleText.setText(context.getString(R.string
                        .route_car_voice_feedback_20s));
                feedbackLayout.setEnabled(false);
                feedbackLayout.setBackgroundResource(R.drawable.car_voice_feedback_bg_press);
                micImage.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setEnabled(false);
                submitButton.setTextColor(0xff0074cc);

                // The idle timeout is dropped here because the flow has left state 0.
                if (idleTimeoutTask != null) {
                    rootView.removeCallbacks(idleTimeoutTask);
                    idleTimeoutTask = null;
                }
                // soundPaused is only set here and only when no navigation sound is playing at
                // this moment.
                if (!PlayNaviSoundUtils.isPlaying()) {
                    soundPaused = true;
                }
                String naviReport = context.getString(R.string
                        .route_car_voice_feedback_didi);
                AutoNaviFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
                if (fragment != null && fragment.isActive()) {
                    fragment.playVoiceTip(naviReport);
                }
                // 5秒后进入录音状态
                recordingTask = new ShowRecordingTask(this);
                rootView.postDelayed(recordingTask, 5000);
                break;
            case 2: // 申请录制中
                titleText.setText(context.getString(R.string.route_car_voice_feedback_recording));
                subtitleText.setText("");
                subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                subtitleText.setAlpha(0.3f);
                subtitleText.setTextColor(context.getResources().getColor(R.color.white));
                // When setState(2) is called from ShowRecordingTask itself, that task is already
                // running, so removing it only drops the reference.
                if (recordingTask != null) {
                    rootView.removeCallbacks(recordingTask);
                    recordingTask = null;
                }
                break;
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0 prompt, 1 spoken tip, 2 recording; IdleTimeoutTask reads it directly.
     */
    private int state = 0;
    private IdleTimeoutTask idleTimeoutTask = null;

    private ShowRecordingTask recordingTask;

    /**
     * Result of the most recent trial recording in ShowRecordingTask.
     */
    boolean micAvailable = false;

    /**
     * Holds its owner weakly so a pending post on rootView does not keep the manager alive; it
     * acts only if the owner is still in state 0, closing with isClose true and logging the
     * timeout.
     */
    static final class IdleTimeoutTask implements Runnable {
        private IdleTimeoutTask() {
            throw new AssertionError();
        }

        public IdleTimeoutTask(AutoNaviVoiceFeedBackManager feedBackManager) {
            ownerRef = new WeakReference(feedBackManager);
        }

        private WeakReference<AutoNaviVoiceFeedBackManager> ownerRef = null;

        @Override
        public final void run() {
            if (ownerRef != null) {
                AutoNaviVoiceFeedBackManager feedBackManager = ownerRef.get();
                if (feedBackManager != null && feedBackManager.state == 0) {
                    feedBackManager.notifyFragment(true);

                    LogManager.actionLogV2("P00025", "B033");
                }
            }
        }
    }

    /**
     * Switches the owner to state 2 and plays the start sound; recording begins only from the
     * completion callback, after the sound has finished. If MediaPlayer.create returns null
     * nothing further happens and the panel stays in state 2 without recording or countdown.
     */
    static final class ShowRecordingTask implements Runnable {
        private ShowRecordingTask() {
            throw new AssertionError();
        }

        public ShowRecordingTask(AutoNaviVoiceFeedBackManager voiceFeedBackManager) {
            ownerRef = new WeakReference(voiceFeedBackManager);
        }

        private WeakReference<AutoNaviVoiceFeedBackManager> ownerRef = null;

        @Override
        public final void run() {
            if (ownerRef != null) {
                final AutoNaviVoiceFeedBackManager manager = ownerRef.get();
                if (manager != null) {
                    manager.setState(2);

                    if (manager.mediaPlayer == null) {
                        manager.mediaPlayer =
                                MediaPlayer.create(manager.context, R.raw.voice_start_search);
                    }
                    if (manager.mediaPlayer != null) {
                        manager.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public final void onCompletion(final MediaPlayer mp) {
                                // The player is released first so it is freed even when the
                                // permission check below returns early.
                                manager.mediaPlayer.release();
                                manager.mediaPlayer = null;

                                Activity activity = CC.getTopActivity();
                                String[] permissions = {Manifest.permission.RECORD_AUDIO};
                                // Without the record-audio permission the callback returns here,
                                // leaving state 2 with no recording and no countdown.
                                boolean bPermission = PermissionUtil.CheckSelfPermission(activity, permissions);
                                if (!bPermission)
                                    return;
                                // 试录一段，检查麦克风是否可用
                                boolean audioAvailable = true;
                                AudioRecord record = null;
                                try {
                                    // A trial recording at 16000 Hz with a 20480-byte buffer reads
                                    // 5120 bytes three times; a read that returns zero or a
                                    // negative error code marks the microphone unavailable. The
                                    // constructor can throw IllegalArgumentException and
                                    // startRecording IllegalStateException, both treated as
                                    // unavailable.
                                    record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                                            16000, 16, AudioFormat.ENCODING_PCM_16BIT, 20480);
                                    record.startRecording();
                                    byte[] buffer = new byte[20480];
                                    for (int i = 0; i < 3; i++)
                                        if (record.read(buffer, 0, 5120) <= 0)
                                            audioAvailable = false;
                                    record.stop();
                                    record.release();
                                } catch (IllegalArgumentException e) {
                                    audioAvailable = false;
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    audioAvailable = false;
                                    e.printStackTrace();
                                    if (record != null) {
                                        record.release();
                                    }
                                }
                                manager.micAvailable = audioAvailable;
                                // On failure the user sees the permission warning and the fragment
                                // is told to finish with isClose false; stopFeedback is not called
                                // here.
                                if (!manager.micAvailable) {
                                    ToastHelper.showToast(manager.context.getString(R.string.route_car_voice_permission_warning));
                                    manager.notifyFragment(false);
                                } else {
                                    try {
                                        manager.micAnimView.startListenAni();
                                        // 最终录音要生产的文件
                                        manager.voiceFilePath = new StringBuilder().append(new UserDataUtil(manager.context).getPublicDir()).append("/voicefeedback/").append("voice_feedback").append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append(".amr").toString();
                                        manager.reportParams.attachmentPath = manager.voiceFilePath;
                                        manager.voiceRecorder.filePath = manager.voiceFilePath;
                                        // The recording flag keeps a second MediaRecorder from
                                        // being started over a running one; in that case only a
                                        // warning is logged and the countdown still starts.
                                        if (manager.voiceRecorder.recording) {
                                            Logs.w("Warning", "It may be Recording or stoping Recording");
                                        } else {
                                            try {
                                                // MediaRecorder needs this order: audio source,
                                                // output format, output file and encoder, then
                                                // prepare and start; calling a setter out of order
                                                // throws IllegalStateException.
                                                manager.voiceRecorder.recorder = new MediaRecorder();
                                                manager.voiceRecorder.recorder.setOnErrorListener(manager.voiceRecorder);
                                                manager.voiceRecorder.recorder.setOnInfoListener(manager.voiceRecorder);
                                                manager.voiceRecorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                                manager.voiceRecorder.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                                                // Creates the folder if needed and deletes any file
                                                // with the same name, so the tick check sees only
                                                // bytes written by this recording.
                                                if (!new File(manager.voiceRecorder.filePath).getParentFile().exists()) {
                                                    new File(manager.voiceRecorder.filePath).getParentFile().mkdirs();
                                                }
                                                if (new File(manager.voiceRecorder.filePath).exists()) {
                                                    new File(manager.voiceRecorder.filePath).delete();
                                                }
                                                manager.voiceRecorder.recorder.setOutputFile(manager.voiceRecorder.filePath);
                                                manager.voiceRecorder.recorder.setAudioEncodingBitRate(16);
                                                manager.voiceRecorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                                                // 20000 ms matches the countdown length; reaching
                                                // the limit raises an info event, which
                                                // VoiceRecorder.onInfo answers by resetting the
                                                // recorder.
                                                manager.voiceRecorder.recorder.setMaxDuration(20000);
                                                manager.voiceRecorder.recorder.prepare();
                                                manager.voiceRecorder.recorder.start();
                                                manager.voiceRecorder.recording = true;
                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                                throw e;
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                                throw e;
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                throw e;
                                            }
                                        }
                                        manager.countDownTimer.start();
                                    } catch (Throwable e) {
                                        // 当前代码有故意抛异常的地方
                                        ToastHelper.showToast(manager.context.getString(R.string.route_car_voice_permission_warning));
                                        manager.stopFeedback(false);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // On a playback error the player is released and cleared.
                        manager.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public final boolean onError(MediaPlayer mp, int what, int extra) {
                                manager.mediaPlayer.release();
                                manager.mediaPlayer = null;
                                return false;
                            }
                        });
                        // A start failure is only printed, leaving the panel in state 2 without
                        // recording.
                        try {
                            manager.mediaPlayer.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps one MediaRecorder with a recording flag; both listener callbacks reset the recorder on
     * any error or info event, including the max-duration event.
     */
    static final class VoiceRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
        MediaRecorder recorder = null;

        boolean recording = false;

        volatile String filePath;

        @Override
        public final void onError(MediaRecorder recorder, int what, int extra) {
            try {
                if (recorder != null) {
                    recorder.reset();
                }
            } catch (IllegalStateException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

        @Override
        public final void onInfo(MediaRecorder recorder, int what, int extra) {
            try {
                if (recorder != null) {
                    recorder.reset();
                }
            } catch (IllegalStateException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

        /**
         * The error listener is cleared before stopping. MediaRecorder.stop throws a
         * RuntimeException when no valid audio has been captured, for example when stopped right
         * after starting; the recorder is then released and the unusable file deleted. It returns
         * true whether or not stop succeeded, and clears recording.
         */
        public final boolean stopRecording() {
            if (recorder != null) {
                recorder.setOnErrorListener(null);
                try {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                } catch (RuntimeException e) {
                    recorder.release();
                    recorder = null;
                    if (new File(filePath).exists()) {
                        new File(filePath).delete();
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
            recording = false;
            return true;
        }
    }
}
