package com.autonavi.minimap.traffic;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;
import com.autonavi.sdk.location.LocationInstrument;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import standin.server.TrafficEndpoints;
import unnamed.DeviceUtils;
import unnamed.NaviConfig2;
import unnamed.TimeSetView;
import unnamed.TrafficSubscribeManager;

/**
 * Commute traffic reminders: routes are booked on the server stand-in and take its ids, and the
 * reminder page of the drive tools lists the stored ones. Also the days rule of the time picker.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficRemindJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }

    @After
    public void tearDown() {
        // A fix left here would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        // Besides the instrument, the location proxy and the locator held by CC.Ext are cleared
        // for the same reason.
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }

    /**
     * Builds a route with an empty id, which booking fills in, and fixed start (116.30, 39.90) and
     * end (116.45, 39.95). The time is an hhmm integer, so 830 stands for 8:30.
     */
    static TrafficSubscribeItem route(String start, String end, int time) {
        TrafficSubscribeItem item = new TrafficSubscribeItem();
        item.id = "";
        item.start = start;
        item.startX = 116.30;
        item.startY = 39.90;
        item.end = end;
        item.endX = 116.45;
        item.endY = 39.95;
        item.time = time;
        item.rate = 128;
        item.status = 2;
        return item;
    }

    @Test
    public void bookedRoutesTakeTheServerIdsAndTheReminderPageListsThem() throws Exception {
        ArrayList<TrafficSubscribeItem> items = new ArrayList<TrafficSubscribeItem>();
        items.add(route("学校", "体育馆", 830));
        items.add(route("体育馆", "学校", 1730));
        // A one-slot array lets the anonymous callback hand its result back to the test method.
        final Object[] booked = new Object[1];
        TrafficSubscribeManager.getInstance().subscribe(CC.getLastFragment().getActivity(), items,
                new TrafficSubscribeManager.ResultCallback() {
                    @Override
                    public void onResult(ArrayList<TrafficSubscribeItem> successItems) {
                        booked[0] = successItems;
                    }
                });
        // Waits for the callback, then checks both routes were booked and that subscribe wrote a
        // server id into the first item passed in.
        waitUntil(() -> booked[0] != null);
        assertEquals(2, ((ArrayList<?>) booked[0]).size());
        assertTrue(TrafficEndpoints.ROUTES.containsKey(items.get(0).id));
        // The booked routes are also saved locally, which is where the reminder page reads them.
        NaviConfig2.saveSubscribeItems(CC.getApplication(), items);

        // Opening type 4 through the drive service leads to TrafficRemindFragment, as the assert
        // below checks; idling the looper runs the fragment transaction.
        CC.getService(IOpenDriveFragment.class).startFragment(null, 4, null);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof TrafficRemindFragment);
        ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * A moved home, updated from the page's dialog, replaces the two home and company routes; a
     * time of 7:58 is listed rounded up to 08:00.
     */
    @Test
    public void aMovedHomeUpdatesTheHomeAndCompanyRoutesInPlace() throws Exception {
        // Type 1 is the home-to-company route and type 2 the reverse, so the second route's
        // coordinates are swapped.
        TrafficSubscribeItem toWork = route("家", "公司", 758);
        toWork.type = 1;
        TrafficSubscribeItem toHome = route("公司", "家", 1830);
        toHome.type = 2;
        toHome.startX = 116.45;
        toHome.startY = 39.95;
        toHome.endX = 116.30;
        toHome.endY = 39.90;
        ArrayList<TrafficSubscribeItem> items = new ArrayList<TrafficSubscribeItem>();
        items.add(toWork);
        items.add(toHome);
        NaviConfig2.saveSubscribeItems(CC.getApplication(), items);
        // The saved home, at (116.35, 39.92), differs from the routes' home end at 116.30, while
        // the company matches their other end.
        DeviceUtils.saveHomePoi(POIFactory.createPOI("新家", new GeoPoint(116.35, 39.92)));
        DeviceUtils.saveCompanyPoi(POIFactory.createPOI("公司", new GeoPoint(116.45, 39.95)));

        CC.getService(IOpenDriveFragment.class).startFragment(null, 4, null);
        ShadowLooper.idleMainLooper();
        // Opening the page shows a dialog about the moved home, and its positive button accepts
        // the update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        // Waits until the last listed route's start and end longitudes are both off 116.30, which
        // means the update has been applied.
        waitUntil(() -> list.getAdapter().getCount() > 0
                && ((TrafficSubscribeItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).startX != 116.30
                && ((TrafficSubscribeItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).endX != 116.30);
        // Still two rows, so the routes were replaced rather than added.
        assertEquals(2, list.getAdapter().getCount());
        // With a null convertView the adapter builds a fresh row for the first route.
        TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvRemindTime);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("提醒时间：08:00"));
    }

    /** A reminder at 23:58 is edited from the reminder page as 00:00, not 24:00. */
    @Test
    public void aReminderJustBeforeMidnightIsEditedAsMidnight() throws Exception {
        ArrayList<TrafficSubscribeItem> items = new ArrayList<TrafficSubscribeItem>();
        items.add(route("学校", "体育馆", 2358));
        NaviConfig2.saveSubscribeItems(CC.getApplication(), items);
        CC.getService(IOpenDriveFragment.class).startFragment(null, 4, null);
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        // The edit button of the 23:58 row opens the time dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_edit).performClick();
        TextView time = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alarm_clock_time);
        assertEquals("00:00", time.getText().toString());
    }

    /** A row first shown for a reminder on no day, then reused for a workday one, can be switched again. */
    @Test
    public void aReusedRowFollowsTheDaysOfItsReminder() throws Exception {
        TrafficSubscribeItem never = route("学校", "体育馆", 800);
        // Rate 0 is the reminder on no day.
        never.rate = 0;
        ArrayList<TrafficSubscribeItem> items = new ArrayList<TrafficSubscribeItem>();
        items.add(never);
        items.add(route("体育馆", "学校", 1800));
        NaviConfig2.saveSubscribeItems(CC.getApplication(), items);
        CC.getService(IOpenDriveFragment.class).startFragment(null, 4, null);
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        assertEquals(0, ((TrafficSubscribeItem) list.getAdapter().getItem(0)).rate);
        // The first row is built fresh for rate 0, and its checkbox cannot be clicked. The same
        // row is then passed back as convertView for the second item, whose checkbox can be
        // clicked again.
        View row = list.getAdapter().getView(0, null, list);
        assertFalse(row.findViewById(R.id.checkbox).isClickable());
        assertTrue(list.getAdapter().getView(1, row, list).findViewById(R.id.checkbox).isClickable());
    }

    /** A route added on the add page, to the saved company, is booked with its state (book 2). */
    @Test
    public void aRouteAddedOnTheAddPageIsBookedWithItsState() throws Exception {
        // Feeds a GPS fix at (116.31, 39.99) to LocationInstrument as the latest position;
        // tearDown clears it again.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.31);
        fix.setLatitude(39.99);
        LocationInstrument.getInstance().onLocationChanged(fix);
        DeviceUtils.saveCompanyPoi(POIFactory.createPOI("软件园", new GeoPoint(116.45, 39.95)));
        CC.getService(IOpenDriveFragment.class).startFragment(null, 4, null);
        ShadowLooper.idleMainLooper();
        // The add button opens the add page. The company entry then picks the saved company, and
        // the title's right button submits; idling for 1 s also runs delayed posts.
        CC.getLastFragment().getView().findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        View page = CC.getLastFragment().getView();
        page.findViewById(R.id.company_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.title_btn_right).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final JSONObject[] booked = new JSONObject[1];
        waitUntil(() -> {
            for (JSONObject route : TrafficEndpoints.ROUTES.values()) {
                if ("软件园".equals(route.optString("end"))) {
                    booked[0] = route;
                }
            }
            return booked[0] != null;
        });
        assertEquals("2", booked[0].optString("book"));
    }

    @Test
    public void daysOfTheTimePickerKeepWorkdaysAndWeekendAsTheirCodes() {
        TimeSetView view = new TimeSetView(CC.getApplication());
        // Time and rate round-trip through the setter and getters, for both of the codes 128 and
        // 512.
        view.setTimeAndRate(750, 128);
        assertEquals(750, view.getTime());
        assertEquals(128, view.getRate());
        view.setTimeAndRate(1820, 512);
        assertEquals(512, view.getRate());
        // Monday and Wednesday only.
        view.setTimeAndRate(1820, 0x2 | 0x8);
        // A mask of two single days also round-trips unchanged.
        assertEquals(0x2 | 0x8, view.getRate());
    }
}
