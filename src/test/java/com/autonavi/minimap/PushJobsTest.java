/*
 * Feeds PushIntentService a registration intent and checks the alias stored under push_alias in
 * the device_info preferences. The alias must equal NetworkParam.getDiu(), not the registration
 * id. The alias may be written after onHandleIntent returns, so the test polls up to 100 times,
 * idling the main looper and sleeping 20 ms each round (about two seconds in all).
 */
package com.autonavi.minimap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.net.NetworkParam;
import com.umeng.message.UmengIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The push service the manifest declares: a registration gives the device its alias. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void aRegistrationRegistersTheDevicesTokenAsItsAlias() throws Exception {
        StartTest.startToHome();
        PushIntentService service = Robolectric.buildService(PushIntentService.class).create().get();
        Intent registered = new Intent().putExtra(UmengIntentService.EXTRA_REGISTRATION_ID, "reg-1");
        // Called by reflection, as the service's worker would, with an intent that holds only the
        // registration id extra.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, registered));

        String alias = null;
        for (int i = 0; i < 100 && alias == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            alias = RuntimeEnvironment.getApplication().getSharedPreferences("device_info", Context.MODE_PRIVATE)
                    .getString("push_alias", null);
        }
        assertEquals(NetworkParam.getDiu(), alias);
    }
}
