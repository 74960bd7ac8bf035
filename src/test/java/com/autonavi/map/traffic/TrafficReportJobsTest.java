/*
 * Drives the map's traffic-report features end to end under Robolectric, against the AppServer
 * started in setUp. One test simulates a network fix, opens the report dialog and checks that the
 * posted congestion carries that fix's longitude. Another submits a report directly, fetches the
 * event tile that holds it, reads the event back from the tile cache and refreshes the map's
 * traffic layer over that place. The last test feeds raw touches to the hold-to-talk view and
 * checks the order of its listener's calls.
 */
package com.autonavi.map.traffic;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.traffic.inter.ITrafficRequestManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.minimap.net.manager.callback.entities.TileArrayList;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.location.LocationInstrument;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import standin.server.TrafficEndpoints;
import unnamed.ReportManager;
import unnamed.TileLayerParams;
import unnamed.TrafficReportRequest;

/**
 * Traffic reports from the map: the map's report button opens the report dialog, a report goes
 * to the server stand-in, and the reported event comes back in the event tiles of the map. Also
 * the hold-to-talk button's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficReportJobsTest {

    /**
     * AppServer is started before the home page, so requests the page makes while it starts find
     * the server running.
     */
    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }


    @After
    public void tearDown() {
        // A fix left here would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }

    @Test
    public void reportButtonsDialogPostsATappedCongestionAtThePosition() throws Exception {
        // The location singletons that setUp's start already created are dropped and the home page
        // is started again, so this test works with a freshly built locator.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
        StartTest.startToHome();
        Context app = CC.getApplication();
        // The permission and the enabled network provider are set before the fix is simulated. The
        // fix at 116.397, 39.909 with current time stamps is the position the report must carry.
        shadowOf(CC.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.909);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);

        // The dialog is opened by an explicit intent action for this app's package, wrapped in a
        // NodeFragmentBundle. idleMainLooper runs the fragment start, so getLastFragment returns
        // the dialog.
        Intent intent = new Intent("plugin.traffic.trafficreport");
        intent.setPackage(CC.getApplication().getPackageName());
        NodeFragmentBundle args = new NodeFragmentBundle(intent);
        args.putInt("from_type", 2);
        CC.getLastFragment().startFragment(args);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof TrafficReportDialog);

        // The event count is taken before the tap, so the new report is the entry at index before.
        // The wait needs both that entry and the success toast.
        int before = TrafficEndpoints.EVENTS.size();
        CC.getLastFragment().getView().findViewById(R.id.tv_traffic_report_congestion).performClick();
        waitUntil(() -> TrafficEndpoints.EVENTS.size() > before && "发表成功,正在审核".equals(ShadowToast.getTextOfLatestToast()));
        // The stored longitude is text; the fix's 116.397 must come back within 0.001.
        assertEquals(116.397, Double.parseDouble(TrafficEndpoints.EVENTS.get(before).get("longitude")), 0.001);
    }

    @Test
    public void reportedCongestionComesBackInTheEventTileOfItsPlace() throws Exception {
        // The report is built directly, without the dialog. Each list holds two points and the
        // stored longitude is checked as the last one, 116.3976, not 116.3975.
        TrafficReportRequest request = new TrafficReportRequest("1", "11");
        request.longitudeList = "116.3975,116.3976";
        request.latitudeList = "39.9087,39.9088";
        request.nickname = "tester";
        // A one-slot array lets the anonymous callback hand back either the JSON reply or the
        // ServerException, since a captured local must be effectively final. The wait ends on
        // whichever arrives, and assertTrue then requires success.
        final Object[] box = new Object[1];
        ReportManager.getInstance(CC.getApplication()).submit(request, new SNSBaseCallback<JSONObject>() {
            @Override
            public void callback(JSONObject data) {
                box[0] = data;
            }

            @Override
            @ServerException.ExceptionType(SNSException.class)
            public void error(ServerException e) {
                box[0] = e;
            }
        });
        waitUntil(() -> box[0] != null);
        assertTrue(box[0] instanceof JSONObject);
        // The returned id counts events from 1, so id n is EVENTS entry n - 1; for example, id "3"
        // names index 2.
        String id = ((JSONObject) box[0]).getString("id");
        assertEquals("116.3976", TrafficEndpoints.EVENTS.get(Integer.parseInt(id) - 1).get("longitude"));

        // The tile of zoom 10 that holds the point: x = 843, y = 388.
        final Object[] tiles = new Object[1];
        // The tile is requested through the traffic service by its x,y,zoom key. After the wait,
        // the result list's first element must be that same key.
        CC.getService(ITrafficRequestManager.class).getTrafficTiles(new TileLayerParams("newtrafficlist", "843,388,10", "0"),
                new Callback<TileArrayList>() {
                    @Override
                    public void callback(TileArrayList result) {
                        tiles[0] = result;
                    }

                    @Override
                    public void error(Throwable ex, boolean isCallbackError) {
                        tiles[0] = ex;
                    }
                });
        waitUntil(() -> tiles[0] != null);
        assertEquals("843,388,10", ((ArrayList<?>) tiles[0]).get(0));
        // After the fetch, fillTiles fills groups from the cached tile for the given key. The
        // reported event is expected as the last topic of the first group, with the id the submit
        // returned.
        ArrayList<unnamed.TopicGroup> groups = new ArrayList<unnamed.TopicGroup>();
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("843,388,10");
        unnamed.TileCache.getInstance().fillTiles(groups, keys, null);
        assertEquals(Integer.parseInt(id), groups.get(0).getTopics().get(groups.get(0).getTopics().size() - 1).getId());

        // On the map there, a refresh that also asks for the screen's other tiles keeps the cached
        // tile's events.
        com.autonavi.map.core.MapContainer container = CC.getLastFragment().getMapContainer();
        // GeoPoint takes longitude then latitude, and its x, y are passed to setMapCenter. Zoom 10
        // matches the tile's level, so the overlay is expected to hold 843,388,10.
        com.autonavi.common.model.GeoPoint place = new com.autonavi.common.model.GeoPoint(116.3976, 39.9088);
        container.getMapView().setZoomLevel(10);
        container.getMapView().setMapCenter(place.x, place.y);
        unnamed.TrafficHandler traffic = container.getMapManager().getTrafficManager();
        traffic.setTrafficVisible(true);
        final java.util.concurrent.atomic.AtomicBoolean refreshed = new java.util.concurrent.atomic.AtomicBoolean();
        // The posted runnable is queued behind message 1000 on the same handler. So refreshed
        // turning true means that message was handled before the overlay is checked.
        traffic.sendEmptyMessage(1000);
        traffic.post(() -> refreshed.set(true));
        waitUntil(refreshed::get);
        assertTrue(traffic.trafficOverlay.contains("843,388,10"));
    }

    /**
     * Records each listener callback as a word in call order, with the state number appended for
     * end and touch. One string then compares a whole touch sequence.
     */
    static final class Recorder implements GestureView.GestureListener {
        final StringBuilder calls = new StringBuilder();

        @Override
        public void onRecordStart() {
            calls.append("start ");
        }

        @Override
        public void onRecordEnd(int state) {
            calls.append("end").append(state).append(' ');
        }

        @Override
        public void onRecordTooShort() {
            calls.append("short ");
        }

        @Override
        public void onRecordTouchChanged(int state) {
            calls.append("touch").append(state).append(' ');
        }
    }

    /**
     * Builds a one-pointer event at x 10 and the given y, with zero down and event times. It feeds
     * the event straight to onTouchEvent, then recycles it into MotionEvent's pool.
     */
    static void touch(GestureView view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void talkButtonSendsALongPressCancelsOnSlideUpAndRefusesAShortOne() {
        GestureView view = new GestureView(CC.getApplication());
        Recorder recorder = new Recorder();
        view.gestureListener = recorder;

        // First gesture: a press held for 1500 ms of looper time, then released in place, gives
        // "start end1".
        touch(view, MotionEvent.ACTION_DOWN, 10);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        touch(view, MotionEvent.ACTION_UP, 10);

        touch(view, MotionEvent.ACTION_DOWN, 10);
        // Second gesture: a slide to y -80 before the hold gives "touch0", and the release there
        // gives "end0".
        touch(view, MotionEvent.ACTION_MOVE, -80);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        touch(view, MotionEvent.ACTION_UP, -80);

        // Third gesture: a release with no time passed gives "short" after "start".
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_UP, 10);

        // Joined, the three gestures give exactly this string; any extra callback or changed state
        // number breaks it.
        assertEquals("start end1 start touch0 end0 start short ", recorder.calls.toString());
    }
}
