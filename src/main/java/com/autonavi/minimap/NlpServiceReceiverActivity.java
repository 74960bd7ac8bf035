/*
 * Invisible activity that acts on a deep-link URI by its service_id query parameter and then
 * finishes straight away. A service_id of "one" returns to the map through NaviMapResources. A
 * service_id of "two" posts a notification built from the title, content and url parameters, but
 * only if a shared-preference flag shows none was posted before. Tapping that notification opens
 * NewMapActivity with the url itself when it already starts with the androidamap scheme, or
 * otherwise wrapped in an openFeature OpenURL link. Any other or missing service_id does nothing.
 */
package com.autonavi.minimap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;

import java.util.Random;

import unnamed.NaviMapResources;

public class NlpServiceReceiverActivity extends Activity {

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			Uri uri = intent.getData();
			if(uri !=null){
				String serviceID = uri.getQueryParameter("service_id");
				if("one".equalsIgnoreCase(serviceID)){//回到高德
					NaviMapResources.getInstance().backToMap();
				}else if ("two".equalsIgnoreCase(serviceID)){
					// Missing parameters become empty strings, so the builder always gets non-null
					// text and the isEmpty check on url works.
					String title = uri.getQueryParameter("title") == null ? "" :uri.getQueryParameter("title");
					String content = uri.getQueryParameter("content") == null ? "" : uri.getQueryParameter("content");
					String url = uri.getQueryParameter("url") == null ? "" : uri.getQueryParameter("url");
					//通知只在第一次时显示
					MapSharePreference sharedPreferences = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
					// The flag defaults to false and is set to true before the notification is
					// built, so every later "two" link is ignored even if posting fails
					// afterwards.
					boolean isFirstOpen = sharedPreferences.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.thirdPartyNotification, false);
					if (!isFirstOpen) {
						sharedPreferences.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.thirdPartyNotification, true);
						NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				
						Intent mapIntent = new Intent();
						mapIntent.setClass(getApplicationContext(), NewMapActivity.class);
						mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (!TextUtils.isEmpty(url)) {
							// An index of 0 means the url starts with the scheme. Any other url,
							// including one that contains the scheme further in, is appended as-is
							// to the wrapping link.
							if (url.indexOf("androidamap://") == 0) {
								mapIntent.setData(Uri.parse(url));
							} else {
								mapIntent
										.setData(Uri
												.parse("androidamap://openFeature?featureName=OpenURL&sourceApplication=NLP&urlType=0&websiteName=gaode&contentType=gaode&url="
														+ url));
							}
						}
				
						PendingIntent pendingIntent = PendingIntent.getActivity(
								getApplicationContext(), 0, mapIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						Notification notification ;
						Notification.Builder builder = new Notification.Builder(getApplicationContext());
						builder.setAutoCancel(true);
						builder.setContentTitle(title);
						builder.setContentText(content);
						// The LED shows green for 3000 ms on and 1000 ms off.
						builder.setLights(Color.GREEN, 3000, 1000);
		
						builder.setContentIntent(pendingIntent);
						builder.setSmallIcon(R.drawable.ic_launcher);
						builder.setWhen(System.currentTimeMillis());
						// Ongoing stops the user from swiping the notification away, while
						// auto-cancel removes it once it is tapped.
						builder.setOngoing(true);
						// getNotification is used below API 16 because build() only exists from
						// Jelly Bean on.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							notification = builder.getNotification();
						}else{
							notification = builder.build();
						}
						// A random ID means this post does not update an earlier notification,
						// except on a chance collision.
						notificationManager.notify(new Random().nextInt(),
								notification);
					}
				}
				
			}
		}
		// Reached on every path, including a null intent or URI, so the activity never stays on
		// screen.
		finish();
	}

}
