/*
 * Plays one file path through a MediaPlayer. play releases any current player, prepares a new one
 * synchronously and starts it, and stop releases it. The listener hears onPlayStarted after a
 * successful start and onPlayStopped each time a player is released or preparing fails.
 */
package unnamed;

import android.media.MediaPlayer;

/** Plays a recorded voice clip, telling the listener when it starts and when it stops. */
public final class AudioPlayer {

    public interface AudioPlayListener {
        void onPlayStarted();

        void onPlayStopped();
    }

    private final String path;
    private MediaPlayer player;
    private AudioPlayListener listener;

    public AudioPlayer(String path) {
        this.path = path;
    }

    public void setPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    public void play() {
        // Replaying during playback first reports a stop for the old clip.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            player.release();
            player = null;
            if (listener != null) {
                listener.onPlayStopped();
            }
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the clip, stop releases the player and reports the stop.
                stop();
            }
        });
        player.start();
        if (listener != null) {
            listener.onPlayStarted();
        }
    }

    public void stop() {
        // When nothing is playing, stop does nothing and tells no one.
        if (player != null) {
            player.release();
            player = null;
            if (listener != null) {
                listener.onPlayStopped();
            }
        }
    }
}
