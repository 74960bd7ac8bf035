package unnamed;

import android.content.DialogInterface;
import android.text.method.ReplacementTransformationMethod;
import android.text.method.TransformationMethod;

import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.widget.ProgressDlg;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers of the car-owner reminder pages: the progress dialog of a request (cancelling it cancels
 * the request), whole-day date arithmetic and the day-count texts of the tips.
 */
public final class DialogHelper {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DialogHelper() {
    }

    /** Shows the dialog while the page is active; backing out of it cancels the request. */
    public static void bindProgress(ProgressDlg dialog, NodeFragment fragment, final Callback.Cancelable cancelable) {
        if (dialog == null || fragment == null || !fragment.isActive()) {
            return;
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        dialog.show();
    }

    public static void attachCancelable(ProgressDlg dialog, NodeFragment fragment, Callback.Cancelable cancelable) {
        bindProgress(dialog, fragment, cancelable);
    }

    public static void showProgressDialog(ProgressDlg dialog, NodeFragment fragment, Callback.Cancelable cancelable) {
        bindProgress(dialog, fragment, cancelable);
    }

    public static void dismissProgress(ProgressDlg dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(ProgressDlg dialog) {
        dismissProgress(dialog);
    }

    public static void dismissProgressDialog(ProgressDlg dialog) {
        dismissProgress(dialog);
    }

    /** Midnight of the date's day. */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date normalizeDate(Date date) {
        return startOfDay(date);
    }

    /** Whole days from the day of from to the day of to; negative when to lies before. */
    public static int daysBetween(Date from, Date to) {
        long a = startOfDay(from).getTime(), b = startOfDay(to).getTime();
        return (int) Math.round((b - a) / (double) DAY_MILLIS);
    }

    public static int getDaysBetween(Date from, Date to) {
        return daysBetween(from, to);
    }

    /** The days left, marked up for the tip: "<font color=...>12</font>天". */
    public static String formatDaysLeft(int days) {
        return "<font color=\"#f2753f\">" + days + "</font>天";
    }

    public static String formatLeftDays(int days) {
        return formatDaysLeft(days);
    }

    public static String formatRemainingDays(int days) {
        return formatDaysLeft(days);
    }

    /** The days past the date, of a negative count: "3天". */
    public static String formatDaysOverdue(int days) {
        return Math.abs(days) + "天";
    }

    public static String formatExpiredDays(int days) {
        return formatDaysOverdue(days);
    }

    /** Engine and frame numbers are shown in capitals as they are typed. */
    public static TransformationMethod getInputTransformation() {
        return new ReplacementTransformationMethod() {
            private final char[] lower = "abcdefghijklmnopqrstuvwxyz".toCharArray();
            private final char[] upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

            @Override
            protected char[] getOriginal() {
                return lower;
            }

            @Override
            protected char[] getReplacement() {
                return upper;
            }
        };
    }
}
