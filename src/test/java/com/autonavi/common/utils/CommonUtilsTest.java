/*
 * Covers small shared helpers on Robolectric: the double-click guard, the scene id built from set
 * bits, duration texts, the mobile-number check and POI sameness. The click test advances the
 * shadow system clock instead of sleeping, so the guard's window is measured on Robolectric's
 * clock.
 */
package com.autonavi.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void aSecondClickRightAfterTheFirstIsIgnored() {
        // An array so that the anonymous listener can change the count.
        final int[] clicks = new int[1];
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        view.performClick();
        // Two clicks with no clock movement count once.
        assertEquals(1, clicks[0]);
        // After 600 ms the guard lets a click through again, so its window is at most 600 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void sceneIdJoinsTheBitsSet() {
        // Reset first, because the singleton keeps bits set by earlier tests.
        SuperId.getInstance().reset();
        SuperId.getInstance().setBit1("a");
        SuperId.getInstance().setBit2("03");
        SuperId.getInstance().setBit3("09");
        // The set parts are joined with underscores in bit order.
        assertEquals("a_03_09", SuperId.getInstance().getScenceId());
        SuperId.getInstance().reset();
        // After reset, with no bits set, the id is an empty text.
        assertEquals("", SuperId.getInstance().getScenceId());
    }

    @Test
    public void durationTexts() {
        // 45 seconds shows as 1分钟, so a time under a minute reads as one minute; 5400 seconds
        // shows hours and minutes together.
        assertEquals("1分钟", DateTimeUtil.getTimeStr(45));
        assertEquals("1小时", DateTimeUtil.getTimeStr(3600));
        assertEquals("1小时30分钟", DateTimeUtil.getTimeStr(5400));
    }

    /** The taxi order's phone check: eleven digits starting with 1, nothing else. */
    @Test
    public void onlyElevenDigitsStartingWithOneAreAMobileNumber() {
        assertTrue(PhoneUtil.isMobileNum("13912345678"));
        // A country prefix fails, as do ten digits and a leading 2; null gives false rather than
        // throwing.
        assertFalse(PhoneUtil.isMobileNum("+8613912345678"));
        assertFalse(PhoneUtil.isMobileNum("1391234567"));
        assertFalse(PhoneUtil.isMobileNum("23912345678"));
        assertFalse(PhoneUtil.isMobileNum(null));
    }

    /** Route requests refuse a start that is the end: the same id, or the same name at the same point. */
    @Test
    public void twoPlacesAreTheSameByIdOrByNameAndPoint() {
        POI library = POIFactory.createPOI("Library", new GeoPoint(221010, 101731));
        library.setId("B0001");
        POI renamed = POIFactory.createPOI("City Library", new GeoPoint(221990, 101000));
        renamed.setId("b0001");
        // The ids match ignoring case, which makes the two places the same although their names
        // and points differ.
        assertTrue(POIUtil.isSamePoi(library, renamed));
        assertTrue(POIUtil.isSamePoi(library, POIFactory.createPOI("Library", new GeoPoint(221010, 101731))));
        // The same point with a different name, and no id on the other place, is not enough.
        assertFalse(POIUtil.isSamePoi(library, POIFactory.createPOI("Museum", new GeoPoint(221010, 101731))));
        String me = RuntimeEnvironment.getApplication().getString(R.string.LocationMe);
        // Two places named with the LocationMe string count as the same whatever their points.
        assertTrue(POIUtil.isSamePoi(POIFactory.createPOI(me, new GeoPoint(1, 1)), POIFactory.createPOI(me, new GeoPoint(5, 5))));
        // A null second place gives false.
        assertFalse(POIUtil.isSamePoi(library, null));
    }
}
