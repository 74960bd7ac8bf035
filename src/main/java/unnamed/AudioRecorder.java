package unnamed;

import android.media.MediaRecorder;

/**
 * Records the microphone into a file while recording is set, on the thread that runs it, and
 * reports the input level (in dB) about ten times a second. A microphone that can't be opened
 * throws IllegalStateException on that thread.
 */
public final class AudioRecorder implements Runnable {

    /** The input level in dB; listeners take it under either name. */
    public interface AudioLevelListener {
        default void onLevelChanged(double level) {
        }

        default void onVolumeChanged(double dB) {
        }
    }

    private final String path;
    private volatile boolean recording;
    private volatile AudioLevelListener levelListener;

    public AudioRecorder(String path) {
        this.path = path;
    }

    public void setLevelListener(AudioLevelListener listener) {
        this.levelListener = listener;
    }

    public void setRecording(boolean recording) {
        synchronized (this) {
            this.recording = recording;
            notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            long waitUntil = System.currentTimeMillis() + 1000;
            while (!recording && System.currentTimeMillis() < waitUntil) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (!recording) {
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            throw new IllegalStateException("microphone unavailable", e);
        }
        try {
            while (recording) {
                AudioLevelListener listener = levelListener;
                int amplitude = recorder.getMaxAmplitude();
                if (listener != null) {
                    double level = amplitude > 0 ? 20 * Math.log10(amplitude) : 0;
                    listener.onLevelChanged(level);
                    listener.onVolumeChanged(level);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        } finally {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            recorder.release();
        }
    }
}
