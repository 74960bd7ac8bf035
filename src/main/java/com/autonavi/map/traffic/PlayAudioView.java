/*
 * A compound view showing a tap-to-play audio control with a length label, a static state icon, an
 * animated playing image and a loading spinner. Taps on the play area go to the listener's onPlay,
 * but only while the spinner is hidden. showPlaying and stopPlaying swap the static icon for the
 * animated image and back, starting or stopping its AnimationDrawable. All three constructors call
 * initViews; the three-argument one first reads a styled boolean into skipInflate, and the layout
 * is inflated only when that flag is false.
 */
package com.autonavi.map.traffic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public class PlayAudioView extends RelativeLayout {
    ImageView audioPlayImage;
    ImageView audioStateImage;
    ProgressBar loadingBar;
    /**
     * Taps are ignored while this is null.
     */
    PlayListener listener = null;
    private RelativeLayout audioPlayLayout = null;
    private AnimationDrawable playAnimation = null;
    private Context context;
    private RelativeLayout contentLayout;
    private Handler handler = new Handler();
    private TextView lengthText;
    private boolean skipInflate = false;

    public interface PlayListener {
        void onPlay();
    }

    /** A listener that is told of the start of a play (a tap) and may be told of its end. */
    public interface PlayViewListener extends PlayListener {
        void onPlayStart();

        void onPlayEnd();

        /**
         * onPlay forwards to onPlayStart, so implementers of this interface supply only the start
         * and end methods.
         */
        @Override
        default void onPlay() {
            onPlayStart();
        }
    }

    public PlayAudioView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public PlayAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public PlayAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.PlayAudioView);
        // Index 0 of the PlayAudioView styleable, defaulting to false, so inflation happens unless
        // the attribute is set.
        this.skipInflate = attrArray.getBoolean(0, false);
        attrArray.recycle();
        initViews(context);
    }

    private void initViews(Context context) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        if (!this.skipInflate) {
            this.contentLayout = (RelativeLayout) inflater.inflate(R.layout.play_layout, null);
        }
        // -2 is WRAP_CONTENT, so the content takes its own size inside this layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        addView(this.contentLayout, params);
        this.audioPlayLayout = (RelativeLayout) this.contentLayout.findViewById(R.id.layout_audio_play);
        this.audioPlayLayout.setOnClickListener(this.clickListener);
        this.audioPlayImage = (ImageView) this.contentLayout.findViewById(R.id.img_audio_play);
        // Initial idle state: animated image hidden (4 is INVISIBLE), static state icon visible
        // and spinner hidden.
        this.audioPlayImage.setVisibility(4);
        this.audioStateImage = (ImageView) this.contentLayout.findViewById(R.id.img_audio_states);
        this.audioStateImage.setVisibility(0);
        // The playing animation is the background drawable of the play image; the cast requires
        // that background to be an AnimationDrawable.
        this.playAnimation = (AnimationDrawable) this.audioPlayImage.getBackground();
        this.loadingBar = (ProgressBar) this.contentLayout.findViewById(R.id.progress_load_item);
        this.loadingBar.setVisibility(4);
        this.lengthText = (TextView) this.contentLayout.findViewById(R.id.txt_audio_length);
    }

    public final void setLengthText(String text) {
        this.lengthText.setText(text);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public final void onClick(View view) {
            // A tap counts only when it is on the play area, a listener is present and the spinner
            // is not VISIBLE (0), so taps during loading are dropped.
            if (PlayAudioView.this.audioPlayLayout == view && PlayAudioView.this.listener != null && PlayAudioView.this.loadingBar.getVisibility() != 0) {
                PlayAudioView.this.listener.onPlay();
            }
        }
    };

    public final void showPlaying() {
        this.audioPlayImage.setVisibility(0);
        this.audioStateImage.setVisibility(4);
        if (this.playAnimation != null) {
            this.playAnimation.start();
        }
    }

    public final void stopPlaying() {
        // The animation is stopped only while it runs, but the images are reset in every case, so
        // a call while idle simply restores the idle icons.
        if (this.playAnimation != null && this.playAnimation.isRunning()) {
            this.playAnimation.stop();
        }
        this.audioPlayImage.setVisibility(4);
        this.audioStateImage.setVisibility(0);
    }
}
