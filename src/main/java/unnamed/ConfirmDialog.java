package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

/**
 * Two-button confirmation dialog pinned to the top of the screen. The caller fills the public
 * text, title and listener fields, then calls show(), which copies them into the views, wires both
 * buttons and displays the window. Each button dismisses the dialog before calling its listener.
 */
public final class ConfirmDialog extends PluginDialog {
    private TextView messageView;
    private TextView titleView;
    public Button confirmButton;
    public Button cancelButton;
    public String confirmText;
    public String cancelText;
    public String title;
    private String messageText;
    public Context context;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    @Override
    public final void show() {
        // Top gravity, full width and content height; set on every show before the window appears.
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.new_dlg_animation);
        // A null text keeps the layout's button label; the same holds for the cancel text, title
        // and message below.
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        // The click handlers read the listener fields at click time, so a listener changed after
        // show still takes effect.
        confirmButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismiss();
                    // Exceptions from the confirm listener are caught and printed; the cancel
                    // handler below has no such guard.
                    try {
                        if (ConfirmDialog.this.confirmListener != null) {
                            confirmListener.onClick(view);
                        }
                    } catch (Exception catchExepiton) {
                        CatchExceptionUtil.normalPrintStackTrace(catchExepiton);
                    }
                }
            });
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        if (title != null) {
            titleView.setText(title);
        }
        cancelButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                }
            });
        if (messageText != null) {
            messageView.setText(messageText);
        }
        super.show();
    }

    /**
     * Looks up all views once, so the fields that show() uses are non-null from construction on.
     */
    public ConfirmDialog(Activity activity) {
        super(activity, R.style.custom_dlg);
        setContentView(R.layout.v4_clear_dlg);
        context = activity;
        confirmButton = (Button) findViewById(R.id.btn_clear);
        cancelButton = (Button) findViewById(R.id.btn_cancle);
        messageView = (TextView) findViewById(R.id.tv_msg);
        titleView = (TextView) findViewById(R.id.title);
    }
}
