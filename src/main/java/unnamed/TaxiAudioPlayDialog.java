/*
 * A full-screen dialog that plays back a recorded audio file through a MediaPlayer held on
 * audioPlayer, with a play/pause toggle, a cancel button and a commit button. Playing creates a
 * fresh MediaPlayer from audioPlayer's filePath, and the play icon is restored when playback ends
 * on its own. Pausing and cancelling both release the player. onClick reads audioPlayer without a
 * null check, so it must be assigned before play is tapped.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

import java.io.IOException;

/**
 * 录音回放对话框
 */
public final class TaxiAudioPlayDialog extends PluginDialog implements View.OnClickListener
{

    /**
     * Views are looked up right after setContentView, because findViewById needs the layout in
     * place. The cancel, commit and play buttons all route to this class's onClick.
     */
    public TaxiAudioPlayDialog(Activity activity)
    {
        super(activity, R.style.v4_FullScreenDialog);
        setContentView(R.layout.layout_taxiaudio_play);
        findViewById(R.id.btPlaynCancel).setOnClickListener(this);
        this.timeText = ((TextView)findViewById(R.id.txtTime));
        findViewById(R.id.btnCommit).setOnClickListener(this);
        playButton = ((ImageView)findViewById(R.id.btnPlay));
        this.playButton.setOnClickListener(this);
    }

    /**
     * 播放/暂停按钮
     */
    private ImageView playButton;

    public VoiceRecorder audioPlayer;
    /**
     * 时间TextView
     */
    public TextView timeText;
    public OnCommitListener commitListener;

    /**
     * Releases the player once the dialog closes so audio stops with it. This step is skipped when
     * no audioPlayer was assigned.
     */
    public final void cancel()
    {
        super.cancel();
        if (this.audioPlayer != null)
        {
            this.audioPlayer.releasePlayer();
        }
    }

    public final void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btPlaynCancel)
        {
            cancel();
        }
        else if (id == R.id.btnPlay)
        {
            VoiceRecorder audioPlayer = this.audioPlayer;
            // A missing MediaPlayer counts as not playing, so the first tap starts playback.
            boolean isPlaying = false;
            if (audioPlayer.player != null)
            {
                isPlaying = audioPlayer.player.isPlaying();
            }
            if (isPlaying)
            {
                // Pausing releases the player rather than pausing it, so the next tap replays the
                // file from its start.
                this.audioPlayer.releasePlayer();
                this.playButton.setImageResource(R.drawable.taxi_audiorecord_play);
            }
            else
            {
                this.playButton.setImageResource(R.drawable.taxi_audiorecord_pause);
                // The completion listener switches the icon back to play when the file finishes
                // without a tap.
                this.audioPlayer.completionListener = new MediaPlayer.OnCompletionListener()
                {
                    public final void onCompletion(MediaPlayer mp)
                    {
                        TaxiAudioPlayDialog.this.playButton.setImageResource(R.drawable.taxi_audiorecord_play);
                    }
                };
                audioPlayer = this.audioPlayer;
                // Any earlier player is released before a new one is created, so at most one
                // MediaPlayer is held at a time.
                if (audioPlayer.player != null)
                {
                    audioPlayer.player.release();
                }
                audioPlayer.player = new MediaPlayer();
                try
                {
                    audioPlayer.player.setDataSource(audioPlayer.filePath);
                    // prepare() is synchronous, so start() can follow directly. The completion
                    // listener is attached right after start.
                    audioPlayer.player.prepare();
                    audioPlayer.player.start();
                    audioPlayer.player.setOnCompletionListener(audioPlayer.completionListener);
                }
                catch (IOException e)
                {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        }
        else if (id == R.id.btnCommit)
        {
            // Commit leaves the dialog open; what happens next is up to the listener.
            if (this.commitListener != null)
            {
                this.commitListener.onCommit();
            }
        }
    }

    public static abstract interface OnCommitListener
    {
        public abstract void onCommit();
    }
}
