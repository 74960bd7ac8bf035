/*
 * Captures 16 kHz mono 16-bit microphone audio on a background thread and feeds it to the native
 * wake-word engine through ivwzk while detection is enabled. The constructor registers this
 * instance with ivwzk, creates the engine from the callback's ivwBuf, sets one parameter and then
 * starts recording. The recorder and the public methods share canWakeUpState and isAlive,
 * coordinated through wakeupStateLock. When the engine reports a wake-up, ivwzk's handler calls
 * onShowMsgWakeUp, which ends capture and notifies the callback.
 */
package com.iflytek.wakeup;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.PermissionUtil;
import com.iflytek.AutoNaviWakeTalk;

public class Ivw {

    public static final String TAG = "Ivw3.5";
    private AutoNaviWakeTalk mCallback;
    /**
     * Used both as the AudioRecord buffer size and as the chunk size of each read.
     */
    private int minBufSize;

    private static final int sampleRateInHz = 16000;
    private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CMparamValue = 10;

    /**
     * Starts false, so the recorder blocks until setWakeUpState(true); always read and written
     * under wakeupStateLock.
     */
    private boolean canWakeUpState = false;
    /**
     * Once cleared by destroy or a wake-up, the recording thread exits; only the constructor
     * starts one.
     */
    private boolean isAlive = false;
    /**
     * Zero-length array used only as a monitor.
     */
    private byte[] wakeupStateLock;

    public Ivw(AutoNaviWakeTalk callback) {

        mCallback = callback;
        minBufSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        wakeupStateLock = new byte[0];
        isAlive = true;

        // Must come before any engine callback, since ivwzk's handler forwards wake-ups to the
        // registered instance.
        ivwzk.IvwInit(this);
        int ret;
        // A non-zero result is only logged; construction carries on either way.
        ret = ivwzk.IvwCreate(mCallback.ivwBuf, mCallback.ivwBuf.length);

        if (ret == 0) {
            Logs.e(TAG, "init ok");
        } else {
            Logs.e(TAG, "init error");
        }

        // The return code is only logged.
        ret = ivwzk.IvwSetParam(101, CMparamValue, 0);
        Logs.e(TAG, "->   IvwSetParam ret " + "0 =" + ret);
        // Without the record-audio permission no thread starts and no audio ever reaches the
        // engine.
        RecordingThread();
    }

    public void destroy() {
        isAlive = false;

        // Waking a recorder blocked in wait() lets it see isAlive false and leave its loop.
        synchronized (wakeupStateLock) {
            canWakeUpState = false;
            wakeupStateLock.notifyAll();
        }
        ivwzk.IvwDestory();
    }


    public void setWakeUpState(boolean on) {
        Logs.e(TAG, "to setWakeUpState " + on);
        synchronized (wakeupStateLock) {
            Logs.e(TAG, "setWakeUpState " + on);
            canWakeUpState = on;
            // Only enabling needs a notify; disabling is caught by the recheck before each buffer
            // is processed.
            if (canWakeUpState) {
                wakeupStateLock.notifyAll();
            }
        }
    }

    private void RecordingThread() {
        boolean hasPermission = PermissionUtil
                .hasSelfPermission(CC.getTopActivity(),
                        new String[]{
                                "android.permission.RECORD_AUDIO"});
        if (hasPermission) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    AudioRecord audiorecord = null;
                    try {
                        audiorecord = new AudioRecord(AudioSource.VOICE_RECOGNITION, sampleRateInHz, channelConfig,
                                audioFormat, minBufSize);
                        audiorecord.startRecording();
                        byte[] audiodata = new byte[minBufSize];
                        while (isAlive) {
                            // Block until wake-up detection is enabled again
                            synchronized (wakeupStateLock) {
                                // A single if rather than a loop, so after any wake-up the thread
                                // reads one buffer; the recheck below discards it if detection is
                                // still off.
                                if (!canWakeUpState) {
                                    try {
                                        wakeupStateLock.wait();
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }

                            if (!isAlive) {
                                break;
                            }

                            // Blocks for up to minBufSize bytes; a negative value is an error code
                            // and ends the thread.
                            int readSize = audiorecord.read(audiodata, 0, minBufSize);
                            if (readSize < 0) {
                                Logs.e(TAG, "record read error " + readSize);
                                break;
                            }
                            if (readSize > 0) {
                                synchronized (wakeupStateLock) {
                                    // Rechecked under the lock so a buffer read while
                                    // setWakeUpState(false) or destroy ran is not fed to the
                                    // engine.
                                    if (canWakeUpState) {
                                        ivwzk.IvwProcessAudioData(audiodata, readSize);
                                    }
                                }
                            }
                        }
                        audiorecord.stop();
                        audiorecord.release();
                        Logs.e(TAG, "record thread over");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Releases the recorder when construction, startRecording or a read
                        // throws.
                        if (audiorecord != null) {
                            audiorecord.release();
                        }
                    }
                }
            }).start();
        }
    }

    public void onShowMsgWakeUp() {
        // The wake-up is dropped when the callback declines it, and capture continues.
        if (!mCallback.canWakeUp()) {
            return;
        }
        setWakeUpState(false);
        // Stopping capture here means a later wake-up needs a new Ivw instance.
        isAlive = false;
        synchronized (wakeupStateLock) {
            canWakeUpState = false;
            wakeupStateLock.notifyAll();
        }
        mCallback.onWakeUp();
    }

}
