/*
 * Downloads a file from a URL to a save path and shows its progress in either a progress dialog or
 * an ongoing notification. startDownload creates the task. showDownloadUi chooses the current
 * listener: mode 1 uses a dialog and mode 2 uses a notification. The one shared downloadCallback
 * passes progress, completion, errors and cancellation to whichever listener is current at that
 * moment. When the dialog is dismissed, the listener is swapped for a notification, so progress
 * stays visible. The completion listener fires on finish in every case except one: mode 1 after
 * the dialog has already handed over to a notification.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.minimap.appdownload.DownloadCallback;
import com.autonavi.minimap.custom.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppDownloader {

    private static final String logTag = AppDownloader.class.getName();
    private final String url;
    private final String savePath;
    private final String appName;
    /**
     * Used as the notification id and also as the PendingIntent request code, so a later notify
     * with the same id replaces the earlier notification.
     */
    private final int notificationId;
    /**
     * When true, the progress dialog is built non-cancelable and hides its back button, so the
     * user cannot back out of the dialog.
     */
    private final boolean forced;

    /**
     * Held weakly so that keeping the downloader does not keep the activity reachable;
     * showDownloadUi silently skips the dialog once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Volatile, so a listener swap made by one thread is seen by download callbacks running on
     * another.
     */
    private volatile DownloadListener listener;
    /**
     * Last percentage computed by onLoading; showNotification starts a new notification at this
     * value instead of at zero.
     */
    private int progress;
    /**
     * Stays 0 until showDownloadUi runs, then holds the mode passed to it; callback reads it to
     * decide whether completeListener fires.
     */
    private int mode;
    /**
     * Null until startDownload runs, so the cancel calls in the callbacks do nothing before then.
     */
    public Callback.Cancelable task;
    private DownloadCompleteListener completeListener;
    /**
     * Passed once to the download; each event goes to whatever listener holds at that moment, so
     * dialog and notification can trade places mid-download.
     */
    private DownloadCallback<File> downloadCallback = new DownloadCallback<File>() {
        @Override
        public void callback(File t) {
            // The completion listener fires for the dialog, for no listener and in mode 2, but not
            // once the notification has taken over from the dialog.
            if (completeListener != null && (mode == 2 || !(listener instanceof DownloadNotification))) {
                // 判断是否是通知来的，如果不是才回调
                completeListener.onDownloadFinished();
            }
            if (listener != null) {
                listener.onComplete(t);
            }
            // Cancelling the task after a finish, and likewise after an error, is what
            // isDownloading checks through isCancelled.
            if (task != null) {
                task.cancel();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public String getSavePath() {
            return savePath;
        }

        @Override
        public void onLoading(long total, long current) {
            Logs.d(logTag, "total: " + total + ", current: " + current);
            // For example, total 2000 and current 500 give 0.25 * 100 = 25. With total 0, the
            // double division yields NaN or infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            progress = (int) (current / (double) total * 100);
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            if (listener != null) {
                // For the dialog, onError dismisses it, and the dismiss listener then moves
                // reporting to a notification.
                listener.onError();
            }
            if (task != null) {
                task.cancel();
            }
        }

        @Override
        public void cancel() {
            if (task != null) {
                task.cancel();
            }
        }

        @Override
        public void onCancelled() {
            // The dialog's onCancel does nothing, so only a notification listener reacts here.
            if (listener != null) {
                listener.onCancel();
            }
        }
    };

    public AppDownloader(String url, String savePath, String appName, int notificationId,
                         boolean forced, Activity activity, DownloadCompleteListener completeListener) {
        this.url = url;
        this.savePath = savePath;
        this.appName = appName;
        this.notificationId = notificationId;
        this.forced = forced;
        this.completeListener = completeListener;

        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Must run before isDownloading can report true; a second call overwrites task with the new
     * Cancelable.
     */
    public final void startDownload() {
        task = CC.get(downloadCallback, url);
    }

    /**
     * Modes other than 1 and 2 only store the mode and leave the current listener in place.
     */
    public final void showDownloadUi(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                Activity activity = activityRef.get();
                if (activity != null) {
                    // A forced download gets a dialog that cannot be cancelled, because cancelable
                    // is the negation of forced.
                    DownloadProgressDialog progressDialog = new DownloadProgressDialog(activity, !forced);
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal, whether by the back button, completion or error,
                            // hands reporting to a notification that starts at the last known
                            // progress.
                            DownloadNotification downloadNotification =
                                    new DownloadNotification(appName, notificationId);

                            showNotification(downloadNotification);
                            // The dialog is still the listener at this point, so it receives a
                            // final onComplete before the notification replaces it.
                            listener.onComplete(null);
                            listener = downloadNotification;
                        }
                    });

                    // An earlier listener is told onCancel before it is dropped, for example a
                    // notification from a previous call.
                    if (listener != null) {
                        listener.onCancel();
                    }
                    listener = progressDialog;

                    // When the activity is finishing the dialog is never shown, but it still
                    // becomes the listener and receives progress.
                    if (!activity.isFinishing()) {
                        progressDialog.show();
                    }
                }
                break;

            case 2: {
                DownloadNotification downloadNotification = new DownloadNotification(appName, notificationId);
                showNotification(downloadNotification);
                listener = downloadNotification;
                break;
            }
        }
    }

    /**
     * Shows the download's notification with the current progress; later progress updates it.
     */
    private void showNotification(DownloadNotification downloadNotification) {
        // Reads progress once so that the ticker, text and bar all show the same value.
        int currentProgress = progress;
        if (downloadNotification.context != null && downloadNotification.appName != null) {
            // Below 100 the ticker uses the start string; at 100 or above it uses the finish
            // string, so a finished download gets the finish ticker.
            String ticker = currentProgress < 100
                    ? downloadNotification.appName + CC.getApplication().getString(R.string.app_download_start_download)
                    : downloadNotification.appName + CC.getApplication().getString(R.string.app_download_finish_download);
            long when = System.currentTimeMillis();
            downloadNotification.builder = new Notification.Builder(downloadNotification.context)
                    .setSmallIcon(R.drawable.downapp).setTicker(ticker).setWhen(when);
            // Notification.Builder.build exists from API 16 on; older systems fall back to
            // getNotification.
            if (Build.VERSION.SDK_INT >= 16) {
                downloadNotification.notification = downloadNotification.builder.build();
            } else {
                downloadNotification.notification = downloadNotification.builder.getNotification();
            }
            downloadNotification.notification.flags = 2;
            RemoteViews views = new RemoteViews(downloadNotification.context.getPackageName(),
                    R.layout.download_notification_layout);
            views.setTextViewText(R.id.appname,
                    downloadNotification.appName + CC.getApplication().getString(R.string.app_download_downloading));
            downloadNotification.notification.contentView = views;
            // At progress 25, the text reads "25%" and the bar is drawn at 25 out of 100, not
            // indeterminate.
            downloadNotification.notification.contentView.setTextViewText(R.id.progress_txt, currentProgress + "%");
            downloadNotification.notification.contentView.setProgressBar(R.id.progress_bar, 100, currentProgress, false);
            Intent intent = new Intent(downloadNotification.context, NewMapActivity.class);
            // notificationId doubles as the request code, so downloads with different ids keep
            // separate PendingIntents that open NewMapActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(downloadNotification.context,
                    downloadNotification.notificationId, intent, 134217728 | 67108864);
            downloadNotification.notification.contentIntent = pendingIntent;
            ((NotificationManager) downloadNotification.context.getSystemService("notification"))
                    .notify(downloadNotification.notificationId, downloadNotification.notification);
        }
    }

    /**
     * True from startDownload until a finish, an error or a cancel cancels the task.
     */
    public final boolean isDownloading() {
        return task != null && !task.isCancelled();
    }
}
