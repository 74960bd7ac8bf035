/*
 * Shows a full-screen declaration dialog with confirm and cancel buttons and reports the user's
 * choice to an optional listener. Confirm calls onConfirm and dismisses the dialog. The cancel
 * button and any other cancellation reach onCancel2 through the dialog's cancel listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.autonavi.common.impl.DebugLog;
import com.autonavi.minimap.custom.R;

/**
 * 上报声明提示框
 * 
 */
public final class ReportDeclarDialog {

    /** 声明监听接口 */
    public interface DeclarationListener {
        /** 取消 */
        public void onCancel2();

        /** 确定 */
        public void onConfirm();
    }

    public static void showReportDeclaration(Context context, final DeclarationListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        try {
            // The window content is set only after show, so it replaces the content AlertDialog
            // installs when shown. If show throws, the error is logged and setup still continues.
            dialog.show();
        } catch (Throwable e) {
            DebugLog.error(e);
        }
        Window window = dialog.getWindow();
        window.setContentView(R.layout.traffic_report_declar);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

        // 同意
        OnClickListener onClkListener = new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    // Dismissing after onConfirm does not fire the cancel listener, so onCancel2
                    // is never also called on confirm.
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.confirm).setOnClickListener(onClkListener);

        // 取消
        onClkListener = new OnClickListener() {
            public void onClick(View v) {
                // cancel, unlike dismiss, fires the OnCancelListener registered below. This routes
                // the cancel button to onCancel2 through the same path as any other cancellation.
                dialog.cancel();
            }
        };
        dialog.findViewById(R.id.cancel).setOnClickListener(onClkListener);

        // 操作取消
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancel2();
                }
            }
        });
    }
}
