/*
 * Clicks a GPSButton built on the application context and checks its follow states and the codes
 * it reports through getLastState. With GPS on, clicks alternate between centre lock and 3D lock.
 * Without a fix, a click leaves the button off. Serial type 1 keeps the button at centre lock.
 */
package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The my-location button's follow modes: centred, heading-up 3D, back to centred. */
@RunWith(RobolectricTestRunner.class)
public class GPSButtonTest {

    @Test
    public void clicksCycleTheFollowModes() {
        GPSButton button = new GPSButton(RuntimeEnvironment.getApplication());
        // Records getLastState at each of the three clicks, in order; a fourth click would
        // overflow the three-slot array.
        final int[] seen = new int[3];
        final int[] n = { 0 };
        button.setGpsOnclickListener(new GPSButton.OnGpsClickListener() {
            @Override
            public void onClick(View view) {
                seen[n[0]++] = ((GPSButton) view).getLastState();
            }
        });
        // Without setGpsOn(true) the clicks would not lock, as the next test shows.
        button.setGpsOn(true);
        button.performClick();
        assertTrue(button.isGpsCenterLocked());
        button.performClick();
        assertTrue(button.isGpsCenter3DLocked());
        button.performClick();
        assertTrue(button.isGpsCenterLocked());
        assertEquals(4, seen[0]);
        assertEquals(5, seen[1]);
        assertEquals(7, seen[2]);
    }

    @Test
    public void withoutAFixAClickDoesNotLock() {
        GPSButton button = new GPSButton(RuntimeEnvironment.getApplication());
        button.performClick();
        assertEquals(1, button.getLastState());
        assertEquals(GPSButton.STATE_OFF, button.getGpsState());
        button.setGpsOn(true);
        button.setGpsState(GPSButton.STATE_CENTER_3D_LOCKED);
        button.setGpsState(GPSButton.STATE_OFF);
        // setLastFixState returns the button to the locked state it held before going off, here
        // the 3D lock.
        button.setLastFixState();
        assertTrue(button.isGpsCenter3DLocked());
    }

    @Test
    public void flatCameraPagesOnlyCentre() {
        GPSButton button = new GPSButton(RuntimeEnvironment.getApplication());
        // Serial type 1 makes the second click stay at centre lock instead of moving on to the 3D
        // lock.
        button.setBtnSerialType(1);
        button.setGpsOn(true);
        button.performClick();
        button.performClick();
        assertTrue(button.isGpsCenterLocked());
        assertEquals(4, button.getLastState());
    }
}
