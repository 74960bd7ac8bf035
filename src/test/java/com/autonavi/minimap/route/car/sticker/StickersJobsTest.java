/*
 * Opens the parking-ticket page through the drive service with page number 1, after centring the
 * home map on a point at zoom 14. It then polls the page's tip text until it matches what is
 * expected. AppServer, started first, answers the page's request, so the chosen point decides
 * which text appears.
 */
package com.autonavi.minimap.route.car.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/**
 * The parking-ticket map (car page number 1): it asks the server stand-in (car_stickers.json) for
 * the ticketed stretches around the map and shows the server's note after its own hint; where no
 * stretch lies near, it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersJobsTest {

    static TextView openStickersAt(GeoPoint point) {
        AppServer.start();
        StartTest.startToHome();
        CC.getLastFragment().getMapView().setMapCenter(point.x, point.y);
        CC.getLastFragment().getMapView().setZoomLevel(14);
        CC.getService(IOpenDriveFragment.class).startFragment(null, 1, null);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof StickersFragment);
        // The tip view is looked up on the page that is current once the looper has run, which the
        // assert above has just checked is the stickers page.
        return (TextView) CC.getLastFragment().getView().findViewById(R.id.sticker_tips);
    }

    static void waitFor(TextView tip, String text) throws Exception {
        // Polls up to 200 times. Each pass runs 100 ms of main-looper time and sleeps 10 ms so
        // that work on other threads can post back. If the text never matches, the assert
        // afterwards fails and shows the text that was actually there.
        for (int i = 0; i < 200 && !text.contentEquals(tip.getText()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(text, tip.getText().toString());
    }

    @Test
    public void stickersAroundTheMapComeWithTheServersNote() throws Exception {
        TextView tip = openStickersAt(new GeoPoint(116.403, 39.908));
        waitFor(tip, "贴条数据仅供参考");
    }

    @Test
    public void noStretchNearbyIsTold() throws Exception {
        TextView tip = openStickersAt(new GeoPoint(121.47, 31.23));
        waitFor(tip, "附近没有贴条记录");
        // Where no stretch lies near, the same text is also shown as a toast.
        assertEquals("附近没有贴条记录", ShadowToast.getTextOfLatestToast());
    }
}
