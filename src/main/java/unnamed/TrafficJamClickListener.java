/*
 * Routes taps on the avoid-jam prompt by view id: the avoid button takes the callback's avoid
 * path, and every other view this listener is attached to counts as ignore.
 */
package unnamed;

import android.view.View;

import com.autonavi.minimap.custom.R;

/** Buttons of the avoid-jam prompt. */
public class TrafficJamClickListener implements View.OnClickListener {
    private final TrafficJamDialog dialog;
    private final TrafficJamCallback callback;

    public TrafficJamClickListener(TrafficJamDialog dialog, TrafficJamCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avoid_jam_btn) {
            callback.onAvoid();
        } else {
            callback.onIgnore();
        }
    }
}
