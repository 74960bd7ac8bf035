package com.autonavi.minimap.life.intent.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.fragment.GroupBuyH5HomePageFragment;
import com.autonavi.minimap.life.groupbuy.fragment.GroupBuyShopDetailFragment;
import com.autonavi.minimap.life.hotel.fragment.HotelToMapFragment;
import com.autonavi.server.data.life.GroupBuyOrder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.AppServer;

/** Life pages opened by the app's scheme (openFeature), answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LifeSchemeJobsTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    static NodeFragment open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Robolectric.buildActivity(NewMapActivity.class, intent).setup();
        return CC.getLastFragment();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    static ListView list() {
        return (ListView) CC.getLastFragment().getView().findViewById(R.id.groupbuy_list);
    }

    @Test
    public void groupBuyHomeListsTheDealsAroundThePointNearestFirst() throws Exception {
        open("androidamap://openFeature?featureName=GroupBuyH5HomePage&lat=39.9102&lon=116.4001");
        waitFor(() -> CC.getLastFragment() instanceof GroupBuyH5HomePageFragment && list() != null && list().getCount() > 0);
        assertEquals(5, list().getCount());
        assertEquals("Hot pot for two", ((GroupBuyOrder) list().getItemAtPosition(0)).getName());
        list().performItemClick(null, 0, 0);
        waitFor(() -> CC.getLastFragment() instanceof GroupBuyShopDetailFragment
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void hourRoomSchemeListsOnlyHourRoomHotels() throws Exception {
        open("androidamap://openFeature?featureName=HourRoom&lat=39.9102&lon=116.4001");
        waitFor(() -> CC.getLastFragment() instanceof HotelToMapFragment && list() != null);
        assertEquals(1, list().getCount());
        assertTrue(list().getItemAtPosition(0).toString().startsWith("City Rest Rooms"));
    }
}
