/*
 * Shows a jam menu dialog whose ignore button counts down. An inner CountDownTimer relabels the
 * button on each tick. When it finishes, it reports the ignore button's id to the listener as a
 * click, then closes the dialog and drops the timer.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.LinearLayout;

import com.autonavi.minimap.custom.R;

/**
 * JamMenuDialog用于实现拥堵菜单对话框
 */
public final class JamMenuDialog {

    private AlertDialog dialog;
    public SettingsClickListener listener;
    Button ignoreButton;
    Context context;

    /**
     * {@link CountDownTimer}用于实现时钟倒计时
     * 
     */
    final class IgnoreTimer extends CountDownTimer {
        // 倒计时所属的对话框
        JamMenuDialog owner;

        protected IgnoreTimer() {
            super(0L, 0L);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            String content = null;
            if (owner.ignoreButton != null) {
                // Remaining milliseconds are cut to whole seconds by integer division, so 4999 ms
                // shows as 4; the label is skipped while no button is held.
                content = String.format(owner.context.getString(R.string.autonavi_plan_jam_menu_ignore),
                        millisUntilFinished / 1000);
                owner.ignoreButton.setText(content);
            }
        }
        @Override
        public void onFinish() {
            if (owner.listener != null) {
                owner.listener.onClick(R.id.ignore_btn);
            }
            owner.dismissDialog();
        }

    }

    public LinearLayout contentLayout;
    private IgnoreTimer timer;

    /**
     * Cancelling and clearing the timer after the dismiss stops any further tick or finish
     * callback from reaching the closed dialog.
     */
    final void dismissDialog() {
        dialog.dismiss();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 判断对话框是否正在显示，true——显示中，false——未显示 
     */
    public boolean isDialogShowing() {
        // The null check makes this false before any dialog has been created.
        return dialog != null && dialog.isShowing();
    }

}
