/*
 * Records voice into filePath and drives a progress dialog's signal meter. After the first
 * pollAmplitude call, the method re-posts itself every 300 ms to read the recorder's peak
 * amplitude, until the recorder or the dialog is null. stopRecording nulls the recorder, which
 * ends that loop.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.File;

public final class VoiceRecorder implements MediaRecorder.OnErrorListener {
    /**
     * Created without a Looper, so it posts to the Looper of the thread that builds this object.
     */
    private final Handler handler = new Handler();
    TaxiProgressDialog progressDialog;
    // 录音文件.
    public volatile String filePath;
    Runnable amplitudeRunnable = new Runnable() {
        @Override
        public final void run() {
            pollAmplitude();
        }
    };

    public MediaRecorder recorder = null;
    public boolean recording = false;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer player = null;
    public int progress = 0;

    public final void pollAmplitude() {
        int decibel;
        if (this.recorder != null && this.progressDialog != null) {
            // Scales the peak down by 600 and converts it to decibels. A peak of 6000 gives 10,
            // then 20 dB, level 5 and signal 2. Levels above 7, such as 8 for a peak of 32767,
            // leave the previous signal unchanged.
            int amplitude = this.recorder.getMaxAmplitude() / 600;
            if (amplitude > 1) {
                decibel = (int) (20.0d * Math.log10((double) amplitude));
            } else {
                decibel = 0;
            }
            int level = decibel / 4;
            if (level == 0) {
                this.progressDialog.setSignalLevel(0);
            } else if (level == 1) {
                this.progressDialog.setSignalLevel(1);
            } else if (level > 1 && level < 7) {
                this.progressDialog.setSignalLevel(2);
            } else if (level == 7) {
                this.progressDialog.setSignalLevel(3);
            }
            this.handler.postDelayed(this.amplitudeRunnable, 300L);
        }
    }

    public VoiceRecorder(String filePath, TaxiProgressDialog progressDialog) {
        this.filePath = filePath;
        this.progressDialog = progressDialog;
    }

    public final void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    public final void stopRecording() {
        if (this.recorder != null) {
            // The error listener is removed first, so a failure during stop does not reach
            // onError.
            this.recorder.setOnErrorListener(null);
            try {
                // progressDialog must be non-null here, since its progress is read before
                // stopping.
                this.progress = this.progressDialog.progressBar2.getProgress();
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
            } catch (RuntimeException e) {
                this.recorder.release();
                this.recorder = null;
                if (new File(this.filePath).exists()) {
                    new File(this.filePath).delete();
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        this.recording = false;
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
            } catch (IllegalStateException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
