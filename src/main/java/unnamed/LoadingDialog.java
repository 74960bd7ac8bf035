/*
 * Holds the message, the cancelable flag and the key and cancel listeners, and hands them to one
 * ProgressDialog when it is shown. Setters store their value and also apply it to a dialog that
 * already exists, so a setting made before or after show reaches the dialog. Several methods are
 * plain aliases of one another.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A spinning progress dialog with a message. Built bare and shown with show(activity, message),
 * or built with its context and message and shown with show().
 */
public class LoadingDialog {
    private ProgressDialog dialog;
    private Context context;
    private String message;
    /**
     * Cancelable by default, so Back closes the dialog unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private DialogInterface.OnKeyListener keyListener;
    private DialogInterface.OnCancelListener cancelListener;

    public LoadingDialog() {
    }

    public LoadingDialog(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void show(Activity activity, String message) {
        this.context = activity;
        this.message = message;
        show();
    }

    public void show() {
        // The dialog is built once, with the context held at that moment, and then reused; later
        // calls only refresh its message, flag and listeners.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(keyListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        keyListener = listener;
        if (dialog != null) {
            dialog.setOnKeyListener(listener);
        }
    }

    public void setKeyListener(DialogInterface.OnKeyListener listener) {
        setOnKeyListener(listener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }

    /**
     * Does nothing before the first show or while the dialog is hidden.
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void close() {
        dismiss();
    }

    /**
     * Unlike dismiss, cancel also runs the cancel listener.
     */
    public void cancel() {
        if (isShowing()) {
            dialog.cancel();
        }
    }
}
