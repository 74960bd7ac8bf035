/*
 * Drives the location provider's hook URIs through NlpServiceReceiverActivity and NlpService under
 * Robolectric, then checks what they start or post. Each test first hands the Robolectric
 * application to PluginManager through its non-public static setter. The activity is only created,
 * and the activity it starts is read from the application's shadow. The service's handler is
 * called twice by reflection, and the notification manager's shadow is then inspected.
 */
package com.autonavi.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * The location provider's hooks: service_id=one brings the map back to the front; service_id=two
 * (to the service) posts its message once, opening the map with the page's address.
 */
@RunWith(RobolectricTestRunner.class)
public class NlpServiceReceiverActivityTest {

    private static Application host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setApplication is not public, so it is looked up and made accessible. Passing null as
        // the target works because the method is static.
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        set.invoke(null, app);
        return app;
    }

    @Test
    public void serviceOneReturnsToTheMap() throws Exception {
        Application app = host();
        Intent hook = new Intent(app, NlpServiceReceiverActivity.class)
                .setData(Uri.parse("androidamap://nlp?service_id=one"));
        Robolectric.buildActivity(NlpServiceReceiverActivity.class, hook).create();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NewMapActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void serviceTwoPostsItsMessageOnce() throws Exception {
        Application app = host();
        Intent hook = new Intent(app, NlpService.class).setData(Uri.parse(
                "androidamap://nlp?service_id=two&title=Nearby&content=Free%20parking%20today&url=http://127.0.0.1/p"));
        NlpService service = Robolectric.buildService(NlpService.class, hook).create().get();
        // What the service's worker thread runs for each start.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, hook));
        // Handling the same intent a second time must still leave a single notification.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, hook));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The URI's content parameter is percent-encoded, and the notification shows its decoded
        // form.
        assertEquals("Free parking today", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The pending intent is unwrapped through its shadow to the intent it would send. That
        // intent opens NewMapActivity and carries the page address as the url query parameter of
        // its data.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NewMapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p", open.getData().getQueryParameter("url"));
    }
}
