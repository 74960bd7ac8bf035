/*
 * Handles an intent whose data URI carries a service_id query parameter. The value "one" starts
 * push through PushManager, "two" posts a notification built from the title, content and url query
 * parameters, and any other value is ignored. The "two" notification appears at most once per
 * install: a stored preference flag is checked and then set before posting. Tapping it opens
 * NewMapActivity, with the url either passed as is or wrapped in an openFeature link.
 */
package com.autonavi.minimap;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.controller.PushManager;
import com.autonavi.minimap.custom.R;

import java.util.Random;

/**
* IntentService
*/
public class NlpService extends IntentService {

  /**
   * 重写无参构造函数
   */
  public NlpService() {
    // The name is given to the worker thread on which onHandleIntent runs, one queued intent at a
    // time.
    super("NlpServiceReceiver");
  }

  @Override
  @SuppressLint("NewApi")
  protected void onHandleIntent(Intent intent) {
    if (intent == null) {
      return;
    }

    Uri uri = intent.getData();
    if (uri == null) {
      return;
    }

    String serviceId = uri.getQueryParameter("service_id");
    // Calling equalsIgnoreCase on the constant also covers a missing parameter: null is neither
    // "one" nor "two", so it reaches the return below.
    if (!"one".equalsIgnoreCase(serviceId)) {
      // one : 启动push
      // two : NLP普通通知

      if ("two".equalsIgnoreCase(serviceId)) {
        // Defaults are empty strings, so a missing query parameter never puts null into the
        // notification builder.
        String title = "";
        String content = "";
        String url = "";

        if (uri.getQueryParameter("title") != null) {
          title = uri.getQueryParameter("title");
        }

        if (uri.getQueryParameter("content") != null) {
          content = uri.getQueryParameter("content");
        }

        if (uri.getQueryParameter("url") != null) {
          url = uri.getQueryParameter("url");
        }

        MapSharePreference sharePreference =
            new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // The flag defaults to false; once it is true, every later "two" request skips the
        // notification entirely.
        boolean notified =
            sharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.thirdPartyNotification, false);
        if (!notified) {
          // The flag is stored before the notification is built, so it counts as shown even if a
          // later step throws.
          sharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.thirdPartyNotification, true);
          NotificationManager notificationMgr =
              (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

          Intent actionIntent = new Intent();
          Intent openIntent = new Intent(getApplicationContext(), NewMapActivity.class);
          openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("androidamap://") == 0) {
              openIntent.setData(Uri.parse(url));
            } else {
              openIntent.setData(Uri
                  .parse("androidamap://openFeature?featureName=OpenURL"
                      + "&sourceApplication=NLP&urlType=0&websiteName=gaode&contentType=gaode&url="
                      + url));
            }
          }

          // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
          // updates it instead of creating a new one.
          PendingIntent pendingIntent =
              PendingIntent.getActivity(getApplicationContext(), 0, openIntent,
                  PendingIntent.FLAG_UPDATE_CURRENT);

          NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
          builder.setAutoCancel(true);
          builder.setContentTitle(title);
          builder.setContentText(content);
          // The green light is on for 3000 ms and off for 1000 ms.
          builder.setLights(Color.GREEN, 3000, 1000);
          builder.setContentIntent(pendingIntent);
          builder.setSmallIcon(R.drawable.ic_notification_small);
          builder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
              R.drawable.ic_notification_large));
          builder.setWhen(System.currentTimeMillis());
          Notification notification = null;
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.getNotification();
          } else {
            notification = builder.getNotification();
          }

          // 随机通知id
          notificationMgr.notify(new Random().nextInt(), notification);
        }
      }
      // Every service_id other than "one" ends here, including null and unknown values.
      return;
    }


    // Reached only when service_id equals "one", ignoring case.
    PushManager.startPush(getApplicationContext());

  }

}
