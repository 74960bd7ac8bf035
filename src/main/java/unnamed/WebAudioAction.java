/*
 * Handles a page's audio request. It first releases any player left from an earlier call. Then,
 * unless the status is stop or the url is empty, it creates a MediaPlayer that starts itself once
 * asynchronously prepared and releases itself on completion. The player sits in one static field
 * shared by every instance, so a new request always ends the old sound.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

/**
 * JS action "webAudio": plays the audio at {"url"} ({"status"} "play", the default) or stops the
 * audio playing ("stop"). One sound plays at a time.
 */
public class WebAudioAction extends JsAction {
    private static MediaPlayer player;

    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        // Without a page bridge nothing happens at all, not even stopping the current sound.
        if (getJsMethods() == null) {
            return;
        }
        // Releasing first makes "stop" a special case of any request: the old player is already
        // gone before the status is checked.
        stop();
        String url = json.optString("url");
        if ("stop".equals(json.optString("status")) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // Stored before prepareAsync so that a later request or the completion listener can
            // release it.
            player = mediaPlayer;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            // If prepareAsync throws, the player stored just above is released and the field is
            // cleared.
            stop();
        }
    }

    /**
     * Synchronized on the class so that releasing the shared player and clearing the field happen
     * as one step.
     */
    private static synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
