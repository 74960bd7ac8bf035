/*
 * Builds a dialog of three centred white text rows on a dark background (level bars, seconds,
 * hint) and keeps them in step with two pieces of state: the clamped level and whether releasing
 * now cancels. Each setter writes straight into its row. setVolumeLevel, setElapsedSeconds,
 * setTipText, showSlideHint and showReleaseHint only forward to the base methods, so callers may
 * use either name.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "recording" box shown while the talk button is held: the input level (0 to 3 bars), the
 * seconds recorded, and the hint (slide up to cancel / release to cancel).
 */
public final class VoiceRecordDialog extends Dialog {
    /**
     * Indexed by the clamped level, so it must keep exactly four entries, one for each level from
     * 0 to 3.
     */
    private static final String[] LEVEL_BARS = {"▁", "▁▃", "▁▃▅", "▁▃▅▇"};
    private static final int COLOR_RECORDING = Color.rgb(0, 122, 255);
    private static final int COLOR_CANCEL = Color.rgb(230, 60, 60);

    private final TextView levelText;
    private final TextView secondsText;
    private final TextView hintText;
    int level;
    boolean cancelState;

    public VoiceRecordDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(51, 51, 51));
        levelText = new TextView(context);
        secondsText = new TextView(context);
        hintText = new TextView(context);
        for (TextView view : new TextView[] {levelText, secondsText, hintText}) {
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            root.addView(view);
        }
        setContentView(root);
        // The constructor ends with reset, so a new dialog shows zero bars, 0" and the recording
        // colour before any caller sets them.
        reset();
    }

    public void reset() {
        setLevel(0);
        setSeconds(0);
        showRecordingState();
    }

    public void setLevel(int level) {
        // Clamps before indexing LEVEL_BARS, so a level out of range never throws: -2 becomes 0
        // and 7 becomes 3.
        this.level = Math.max(0, Math.min(3, level));
        levelText.setText(LEVEL_BARS[this.level]);
    }

    public void setVolumeLevel(int level) {
        setLevel(level);
    }

    public void setSeconds(int seconds) {
        // The seconds are followed by a double quote, e.g. 12 shows as 12".
        secondsText.setText(seconds + "\"");
    }

    public void setElapsedSeconds(int seconds) {
        setSeconds(seconds);
    }

    public void setHint(String hint) {
        hintText.setText(hint);
    }

    public void setTipText(String text) {
        setHint(text);
    }

    /** Slide up to cancel. */
    public void showSlideHint() {
        showRecordingState();
    }

    /** Release now cancels. */
    public void showReleaseHint() {
        showCancelState();
    }

    public void showRecordingState() {
        // Only the flag and the hint background change here; the hint text is left as it was until
        // setHint sets it.
        cancelState = false;
        hintText.setBackgroundColor(COLOR_RECORDING);
    }

    public void showCancelState() {
        cancelState = true;
        hintText.setBackgroundColor(COLOR_CANCEL);
    }
}
