/*
 * Shows an APK download in the system notification bar as a DownloadListener. onProgress redraws a
 * custom progress layout at most about once a second. onComplete turns the entry into a
 * tap-to-install entry or, when id 1 fails the MD5 check, into an error entry; onError offers a
 * retry and onCancel removes it. Every update is posted under notificationId, so each id has one
 * entry that is replaced in place, and every callback but onCancel does nothing until notification
 * exists.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.minimap.custom.R;

import java.io.File;

public final class DownloadNotification implements DownloadListener {

    /**
     * Stays null until updateNotification builds it from builder, and each callback except
     * onCancel checks it first.
     */
    Notification notification;
    Notification.Builder builder;
    /**
     * Time of the last progress redraw, which throttles onProgress.
     */
    private long lastUpdateTime = 0L;
    Context context = CC.getApplication();
    String appName;
    /**
     * Serves as both the notification id and the PendingIntent request code; id 1 also turns on
     * the MD5 check.
     */
    int notificationId;

    public DownloadNotification(String appName, int notificationId) {
        this.appName = appName;
        this.notificationId = notificationId;
    }

    /**
     * Does nothing without a builder; otherwise it replaces notification with a fresh build, using
     * build() on API 16 and later and getNotification() before that.
     */
    private void updateNotification(String title, String text, PendingIntent contentIntent) {
        if(this.builder != null) {
            this.builder.setContentTitle(title).setContentText(text).setContentIntent(contentIntent);
            if(Build.VERSION.SDK_INT >= 16) {
                this.notification = this.builder.build();
            } else {
                this.notification = this.builder.getNotification();
            }

        }
    }

    @Override
    public final void onProgress(int progress) {
        if(this.notification != null && this.context != null && this.appName != null) {
            // Redraws only after more than 1000 ms have passed, and calls in between are dropped,
            // so the bar can lag by up to a second.
            if(System.currentTimeMillis() - this.lastUpdateTime > 1000L) {
                if(this.notification != null) {
                    this.lastUpdateTime = System.currentTimeMillis();
                    // A new RemoteViews on each redraw replaces the previous content view
                    // completely.
                    RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.download_notification_layout);
                    this.notification.contentView = views;
                    this.notification.contentView.setTextViewText(R.id.appname, this.appName + CC.getApplication().getString(R.string.app_download_downloading));
                    this.notification.contentView.setTextViewText(R.id.progress_txt, progress + "%");
                    this.notification.contentView.setProgressBar(R.id.progress_bar, 100, progress, false);
                    Intent intent = new Intent(this.context, NewMapActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, 134217728 | 67108864);
                    this.notification.contentIntent = pendingIntent;
                    NotificationManager manager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(this.notificationId, this.notification);
                }
            }
        }
    }

    @Override
    public final void onComplete(File file) {
        if(this.notification != null && this.context != null && this.appName != null && file != null) {
            String expectedMd5 = CC.getApplication().getSharedPreferences("appupdatemd5info", 0).getString("update_md5_param", "");
            // The app's own update package must match the stored MD5 before it is offered for install
            if(this.notificationId == 1 && !Md5Verifier.verify(expectedMd5, file)) {
                // The rejected file is deleted, and the entry shows the MD5 error with an intent
                // that names no target.
                file.delete();
                this.notification.flags = 16;
                this.notification.contentView = null;
                Intent intent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, 134217728 | 67108864);
                this.updateNotification(this.appName, CC.getApplication().getString(R.string.md5_error_notification), pendingIntent);
                NotificationManager manager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(this.notificationId, this.notification);
            } else {
                this.notification.flags = 16;
                // Clearing the custom layout lets the title and text set by updateNotification
                // show instead.
                this.notification.contentView = null;
                Intent intent = new Intent();
                intent.addFlags(268435456);
                intent.setAction("android.intent.action.VIEW");
                // The VIEW intent with the package-archive type offers the downloaded file for
                // installation when the entry is tapped.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, 134217728 | 67108864);
                this.updateNotification(this.appName, CC.getApplication().getString(R.string.app_download_click_install), pendingIntent);
                NotificationManager manager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(this.notificationId, this.notification);
            }
        }
    }

    @Override
    public final void onError() {
        if(this.notification != null && this.context != null && this.appName != null) {
            if(this.notification.contentView != null) {
                this.notification.contentView.setTextViewText(R.id.progress_txt, "0" + CC.getApplication().getString(R.string.app_download_down_fail));
            }
            Intent intent = new Intent(this.context, NewMapActivity.class);
            // The action carries the id, so the retry intent of each download stays distinct.
            intent.setAction("appDownloadfail" + String.valueOf(this.notificationId));
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, 134217728 | 67108864);
            this.updateNotification(this.appName, CC.getApplication().getString(R.string.app_download_retry), pendingIntent);
            NotificationManager manager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(this.notificationId, this.notification);
        }
    }

    @Override
    public final void onCancel() {
        // Works even before any notification was built, since it only cancels by id.
        NotificationManager manager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(this.notificationId);
    }
}
