package unnamed;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The avoid-jam prompt shown while navigating: it closes itself when its countdown runs out, the
 * ignore button showing the seconds left.
 */
public class TrafficJamDialog {
    public AlertDialog dialog;
    public TrafficJamTimer timer;
    public Button ignoreButton;

    public void dismiss() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public class TrafficJamTimer extends CountDownTimer {
        public TrafficJamTimer() {
            super(10000L, 1000L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (ignoreButton != null) {
                ignoreButton.setText("忽略(" + (millisUntilFinished / 1000L) + ")");
            }
        }

        @Override
        public void onFinish() {
            timer = null;
            dismiss();
        }
    }
}
