package com.autonavi.minimap.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.minimap.custom.R;

/**
 * Push messages of the app. The push service SDK is not part of this program, so starting push
 * registers nothing; local messages (such as a geofence tip) are posted as notifications that open
 * their scheme in the main activity.
 */
public final class PushManager {

    private static boolean started;

    private PushManager() {
    }

    public static synchronized void startPush(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    /** Posts a notification; tapping it hands the scheme uri (may be empty) to NewMapActivity. */
    public static void sendBadgeNumberWithNotifaction(Context context, String title, String content, String ticker,
                                                      String badge, String uri) {
        Intent intent = new Intent(context, NewMapActivity.class);
        if (!TextUtils.isEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context).setContentTitle(title)
                .setContentText(content).setTicker(TextUtils.isEmpty(ticker) ? content : ticker)
                .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setContentIntent(pendingIntent).build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(uri == null ? 0 : uri.hashCode(), notification);
        }
    }
}
