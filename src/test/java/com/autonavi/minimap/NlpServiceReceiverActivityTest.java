package com.autonavi.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The location provider's hook: service_id=one brings the map back to the front. */
@RunWith(RobolectricTestRunner.class)
public class NlpServiceReceiverActivityTest {

    @Test
    public void serviceOneReturnsToTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        set.invoke(null, app);
        Intent hook = new Intent(app, NlpServiceReceiverActivity.class)
                .setData(Uri.parse("androidamap://nlp?service_id=one"));
        Robolectric.buildActivity(NlpServiceReceiverActivity.class, hook).create();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NewMapActivity.class.getName(), started.getComponent().getClassName());
    }
}
