/*
 * Robolectric tests that drive the car navigation screen from the home activity. Each test opens
 * AutoNaviFragment through one entry point: the drive service bundle in startNavi, the navi:
 * intent, the car result card, or a web page call. It then feeds GPS fixes, broadcasts, clicks or
 * key presses, and checks the screen's fields and views. Route planning, search and uploads finish
 * later, so most checks poll with waitUntil, while ShadowLooper.idleMainLooper runs work already
 * posted to the main thread. setUp and tearDown reset static state that would otherwise leak from
 * one test into the next: the click guard, the locator singletons and the offline flag.
 */
package com.autonavi.navi;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ClickUtil;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteCarResultMapFragment;
import com.autonavi.map.route.RouteResultFragment;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.drive.inter.IDriveRouteRequestManager;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.OfflineDataJobsTest;
import com.autonavi.minimap.widget.ConfirmDlg;
import com.autonavi.navi.reporterror.ReportErrorAddDescFragment;
import com.autonavi.navi.reporterror.ReportErrorListFragment;
import com.autonavi.navi.reporterror.ReportErrorManager;
import com.autonavi.navi.tools.AutoNaviEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.server.AppServer;
import unnamed.AutoNaviListener;
import unnamed.DeviceUtils;
import unnamed.ExtBusPathUtil;
import unnamed.NaviConfig;
import unnamed.RouteResultListener;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The car navigation screen as the program opens it: the car page's navigation target (type 2 of
 * IOpenDriveFragment) with a planned route, the navi: scheme, and the broadcast and buttons of the
 * running screen. Guidance runs on the TBT stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviJobsTest {
    /**
     * FROM and TO lie almost on one latitude, 0.1 degrees of longitude apart. At 39.9 degrees
     * north that is about 111.3 km × cos 39.9° ≈ 8.5 km, which is the drive east that the distance
     * checks below rely on.
     */
    static final POI FROM = POIFactory.createPOI("我的位置", new GeoPoint(116.310, 39.908));
    static final POI TO = POIFactory.createPOI("王府井", new GeoPoint(116.410, 39.909));

    NewMapActivity activity;

    @Before
    public void setUp() {
        AppServer.start();
        // The double-click guard's last click outlives a test, whose clock starts again.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClick", 0L);
        activity = StartTest.startToHome();
        // Stores the online navigation disclaimer as agreed, so opening navigation reaches
        // AutoNaviFragment without a confirmation step. The offline test relies on this too, so
        // the only disclaimer it meets is the offline one.
        activity.getSharedPreferences("agree_navi_declare_info", Context.MODE_PRIVATE).edit()
                .putBoolean("agree_navi_declare", true).commit();
    }

    @After
    public void tearDown() {
        // A fix handed to the locator would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(com.autonavi.sdk.location.LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(com.amap.api.service.LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
        // A static flag, so it is put back to online here and a later test does not plan in
        // offline mode.
        ExtBusPathUtil.isOffline = false;
    }


    /**
     * Plain drive from FROM to TO with no via point.
     */
    private AutoNaviFragment startNavi() {
        return startNavi(null, TO);
    }

    /**
     * Opens navigation the way the car page does, with type 2 and this bundle; a null via gives a
     * route without a through point. The idle lets the posted fragment start run, and the
     * assertion fails the test if something else ends up on top.
     */
    private AutoNaviFragment startNavi(POI via, POI to) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putSerializable("StartPOI", FROM);
        bundle.putSerializable("ThrouthPOI", via);
        bundle.putSerializable("EndPOI", to);
        bundle.putInt("NaviMethod", 0);
        bundle.putInt("NaviFlags", 0);
        CC.getService(IOpenDriveFragment.class).startFragment(null, 2, bundle);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof AutoNaviFragment);
        return (AutoNaviFragment) CC.getLastFragment();
    }

    @Test
    public void plannedRouteStartsGuidance() throws Exception {
        final AutoNaviFragment navi = startNavi();
        assertEquals("王府井", navi.naviDataResult.getToPOI().getName());
        assertTrue(AutoNaviEngine.getInstance().isInitTbtEngineSuccess());
        // The engine's route reaches the screen, which draws it and starts GPS guidance.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // pointLists stays null until the engine's route has reached the screen, so each
                // test waits on it before sending fixes.
                return navi.pointLists != null;
            }
        });
        // A start time is recorded only once guidance has begun.
        assertTrue(navi.naviDataResult.getStartNaviTime() > 0);
    }

    /** A GPS fix on the route moves the guidance panel on: distance left, to the next turn, time, traffic bar. */
    @Test
    public void gpsFixOnTheRouteUpdatesTheGuidancePanel() throws Exception {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before navigation opens, so the screen's location listening
        // is active and the simulated fix below is delivered to it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final AutoNaviFragment navi = startNavi();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return navi.pointLists != null;
            }
        });
        // Text view showing the remaining distance; it is checked after the halfway fix.
        final TextView left = (TextView) navi.getView().findViewById(R.id.autonavi_port_restDistance);
        // Halfway along the 8.5 km drive east, as the receiver reports it.
        shadowOf(lm).simulateLocation(fix(116.360, 39.9085));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // From 116.360 to 116.410 is 0.05 degrees, about 4.27 km, so the text shows
                // 4-point-something followed by the kilometre unit.
                return left.getText().toString().endsWith("公里") && left.getText().toString().startsWith("4.");
            }
        });
        // One leg: the next turn is the end.
        assertEquals(left.getText() + "后",
                ((TextView) navi.getView().findViewById(R.id.autonavi_port_nextRoadSignDisText)).getText().toString());
        // Only checked for being non-empty, since the time depends on the engine's speed model.
        assertTrue(((TextView) navi.getView().findViewById(R.id.autonavi_port_distanceTimeText)).getText().length() > 0);
        // The traffic bar draws the route's stretch, one clear segment a leg.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View panel = navi.getView().findViewById(R.id.autonavi_tmc_view_container);
                // Visibility alone is not enough: the inner container must also have at least one
                // segment view drawn in it.
                return panel.getVisibility() == View.VISIBLE
                        && ((android.view.ViewGroup) panel.findViewById(R.id.tmc_view_container)).getChildCount() > 0;
            }
        });
    }

    /** Before the left turn at the via point the lanes show the left one to take, and the junction shows; past it both go. */
    @Test
    public void nearATurnTheLanesAndTheJunctionShow() throws Exception {
        // East to the via point, then north.
        final AutoNaviFragment navi = startNavi(POIFactory.createPOI("东单", new GeoPoint(116.360, 39.908)),
                POIFactory.createPOI("东四", new GeoPoint(116.360, 39.930)));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return navi.pointLists != null;
            }
        });
        // The lane view; its count and bitmap arrays are read directly below.
        final com.autonavi.navi.naviwidget.DriveWayView lanes = (com.autonavi.navi.naviwidget.DriveWayView) navi.getView()
                .findViewById(R.id.driveWayView);
        // About 210 m before the turn.
        AutoNaviEngine.getInstance().onNaviGpsLocationChanged(fix(116.3575, 39.908));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the lane view and the junction enlargement must be up before the lane
                // arrays are read.
                return lanes.getVisibility() == View.VISIBLE && navi.isRoadEnlargeVisible();
            }
        });
        // Left, straight on, right: only the left lane is marked.
        assertEquals(3, lanes.count);
        // Index 0 is the leftmost of the three lanes, and only a marked lane has a front (arrow)
        // bitmap.
        assertTrue(lanes.frontBitmaps[0] != null && lanes.frontBitmaps[1] == null && lanes.frontBitmaps[2] == null);
        // The left lane's arrow is painted over its lane.
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        // Robolectric's shadow canvas records each drawn bitmap in order in its description text.
        // A front bitmap that appears after its back bitmap was therefore painted on top of it.
        lanes.draw(canvas);
        String drawn = shadowOf(canvas).getDescription();
        int lane = drawn.indexOf(shadowOf(lanes.backBitmaps[0]).getDescription());
        assertTrue(lane >= 0 && drawn.indexOf(shadowOf(lanes.frontBitmaps[0]).getDescription()) > lane);
        com.autonavi.navi.naviwidget.NaviRoadEnlargeView junction = (com.autonavi.navi.naviwidget.NaviRoadEnlargeView) navi
                .getView().findViewById(R.id.naviRoadEnlargeView);
        assertEquals(View.VISIBLE, junction.getVisibility());
        // A visible junction view without a source bitmap would be empty, so both are checked.
        assertTrue(junction.sourceBitmap != null);
        // 240 m after the turn, heading north.
        AutoNaviEngine.getInstance().onNaviGpsLocationChanged(fix(116.360, 39.9102));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must go once the car is past the turn, not only one of them.
                return lanes.getVisibility() == View.GONE && !navi.isRoadEnlargeVisible();
            }
        });
    }

    /**
     * Speed is in metres per second (15, about 54 km/h) and accuracy in metres, as
     * android.location.Location defines them. The wall clock time and the elapsed realtime are
     * both taken from the current clocks.
     */
    static Location fix(double lon, double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setSpeed(15);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** Within a kilometre of the end, the parking around the destination shows on the map, once. */
    @Test
    public void nearTheEndTheParkingAroundTheDestinationShows() throws Exception {
        final AutoNaviFragment navi = startNavi();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return navi.pointLists != null;
            }
        });
        // About 800 m before the end of the drive east.
        AutoNaviEngine.getInstance().onNaviGpsLocationChanged(fix(116.4007, 39.908907));
        // TO is 0.0093 degrees of longitude further east, about 0.0093 × 85.4 km ≈ 795 m, which is
        // inside the one-kilometre radius.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // nearbyPois is not public, so it is read by reflection on every poll.
                ArrayList<POI> parking = ReflectionHelpers.getField(navi, "nearbyPois");
                return parking != null && !parking.isEmpty();
            }
        });
        ArrayList<POI> parking = ReflectionHelpers.getField(navi, "nearbyPois");
        assertEquals("东方广场停车场", parking.get(0).getName());
        // The search flag is cleared once results arrive, which is what keeps the parking search
        // to a single run.
        assertFalse((Boolean) ReflectionHelpers.getField(navi, "needSearchParking"));
    }

    /** The report button's sheet sends a jam where the car is, while navigating. */
    @Test
    public void reportButtonSendsATrafficJam() throws Exception {
        final AutoNaviFragment navi = startNavi();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return navi.pointLists != null;
            }
        });
        // The report button opens a dialog sheet, which is taken as the latest dialog.
        navi.getView().findViewById(R.id.autonavi_report_btn).performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.getWindow().findViewById(R.id.layout_jams).performClick();
        // Choosing the jam item closes the sheet at once; the success toast appears only after the
        // upload returns.
        assertFalse(sheet.isShowing());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发表成功,正在审核".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void leavingTheRouteReplansWithATip() throws Exception {
        final AutoNaviFragment navi = startNavi();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return navi.pointLists != null;
            }
        });
        // A fix 2 km north of the drive east: the engine finds the car off the route.
        AutoNaviEngine.getInstance().onNaviGpsLocationChanged(fix(116.360, 39.926));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // statusText is compared with the off-route message from the screen's own
                // resources.
                return navi.getString(R.string.navi_deviate_msg).equals(navi.statusText);
            }
        });
    }

    @Test
    public void naviSchemeNavigatesToThePoint() {
        // navi:latitude,longitude,... as a launcher shortcut or another app sends it to the map.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("navi:39.909,116.410,0,0,test,0"));
        // onNewIntent is protected on Activity, so it is called by reflection, just as a second
        // launch of the running activity would call it.
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, intent));
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof AutoNaviFragment);
        AutoNaviFragment navi = (AutoNaviFragment) CC.getLastFragment();
        assertTrue(navi.isExternalCall);
        GeoPoint end = navi.naviParams.endPoi.getPoint();
        // The scheme gives latitude first, so 39.909 is the latitude and 116.410 the longitude of
        // the end point; both are matched within 1e-4 degrees.
        assertEquals(116.410, end.getLongitude(), 1e-4);
        assertEquals(39.909, end.getLatitude(), 1e-4);
    }

    @Test
    public void exitBroadcastShowsSummary() {
        startNavi();
        // Navigation commands arrive as this broadcast action with a NAVI extra. NAVI_EXIT closes
        // guidance and shows the summary page.
        activity.sendBroadcast(new Intent("com.autonavi.minimap").putExtra("NAVI", "NAVI_EXIT"));
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof AutoNaviEndFragment);
    }

    /** The phone's back key asks before leaving navigation: 取消 stays, 确定 leaves. */
    @Test
    public void backKeyAsksBeforeLeavingNavigation() {
        AutoNaviFragment navi = startNavi();
        // The first pass clicks the positive button, and the check at the start of the second pass
        // shows navigation stayed. The second pass clicks the negative button, and the check after
        // the loop shows navigation was left. So the positive button is 取消 and the negative one is
        // 确定.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            assertTrue(CC.getLastFragment() == navi);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // A full press, down and then up, as the hardware key sends it.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.exit_navi_msg), shadowOf(ask).getMessage().toString());
            ask.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertFalse(CC.getLastFragment() instanceof AutoNaviFragment);
    }

    /**
     * With Beijing's offline navigation data and the base package downloaded, offline navigation chosen on the
     * quick-navi page's 更多 is taken; navigating home then asks to agree to the offline disclaimer (the online one
     * is agreed) and keeps the answer with the offline settings.
     */
    @Test
    public void offlineNavigationAsksForItsOwnDisclaimer() throws Exception {
        // Downloads the Beijing offline data so offline navigation can actually be chosen.
        OfflineDataJobsTest.downloadBeijing();
        DeviceUtils.saveHomePoi(TO);
        // The navi tab opens the quick-navi page, whose 更多 button opens the mode dialog.
        CC.getLastFragment().getView().findViewById(R.id.tab_navi).performClick();
        ShadowLooper.idleMainLooper();
        CC.getLastFragment().getView().findViewById(R.id.btn_more).performClick();
        android.app.Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.radio_offline).performClick();
        // The preference defaults to true when absent, so this waits until the offline choice has
        // actually been written as false.
        waitUntil(() -> !activity.getSharedPreferences("Trip_Config", Context.MODE_PRIVATE).getBoolean("navi_config_online", true));
        more.findViewById(R.id.btn_confirm).performClick();
        // homeAddressView is read by reflection; its first child is the entry that starts
        // navigation to the saved home.
        ViewGroup home = ReflectionHelpers.getField(CC.getLastFragment(), "homeAddressView");
        home.getChildAt(0).performClick();
        // Runs tasks posted up to 200 ms ahead as well, which navigation home needs before its
        // fragment is on top.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(CC.getLastFragment() instanceof AutoNaviFragment);
        // Over the route's loading dialog.
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDlg).findFirst().get().findViewById(R.id.confirm).performClick();
        // The agreement is kept in the offline settings file; false is the default when nothing
        // was written.
        assertTrue(activity.getSharedPreferences("OFFLINENAVISETTINGCONFIG", Context.MODE_PRIVATE).getBoolean("agree_navi_declare", false));
    }

    @Test
    public void voiceBroadcastTurnsPromptsOffAndOn() {
        startNavi();
        activity.sendBroadcast(new Intent("com.autonavi.minimap").putExtra("NAVI", "CLOSE_VOICE"));
        ShadowLooper.idleMainLooper();
        // NaviConfig.voiceEnabled is static, so turning it back on below also leaves voice on for
        // later tests.
        assertFalse(NaviConfig.voiceEnabled);
        activity.sendBroadcast(new Intent("com.autonavi.minimap").putExtra("NAVI", "OPEN_VOICE"));
        ShadowLooper.idleMainLooper();
        assertTrue(NaviConfig.voiceEnabled);
    }

    @Test
    public void settingsButtonOpensSettingsThatTurnVoiceOff() {
        AutoNaviFragment navi = startNavi();
        navi.getView().findViewById(R.id.autonavi_browser_navi_setting).performClick();
        ShadowLooper.idleMainLooper();
        // currentPoi holds the page the settings button put over the map.
        assertTrue(navi.currentPoi instanceof AutoNaviListener);
        CheckBox voice = (CheckBox) navi.currentPoi.findViewById(R.id.navi_set_voice);
        assertTrue(voice.isChecked());
        voice.performClick();
        assertFalse(NaviConfig.voiceEnabled);
        // Turns voice back on, because the static setting outlives this test.
        voice.performClick();
    }

    @Test
    public void errorReportButtonRecordsAReport() throws Exception {
        final AutoNaviFragment navi = startNavi();
        navi.errorReportButton.performClick();
        // The report is stored once the address lookup and the map screenshot are both back.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reports are filed under the navigation's id, so exactly one entry here means
                // this click stored exactly one.
                return ReportErrorManager.getInstance().getReportErrors(navi.naviDataResult.getNaviId()).size() == 1;
            }
        });
        // The button can be pressed again once the report is stored.
        assertTrue(navi.errorReportButton.isEnabled());
    }

    @Test
    public void summaryOffersTheReportsMadeWhileDriving() throws Exception {
        final AutoNaviFragment navi = startNavi();
        navi.errorReportButton.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReportErrorManager.getInstance().getReportErrors(navi.naviDataResult.getNaviId()).size() == 1;
            }
        });
        activity.sendBroadcast(new Intent("com.autonavi.minimap").putExtra("NAVI", "NAVI_EXIT"));
        ShadowLooper.idleMainLooper();
        // The summary page's line inviting the user to submit the reports made while driving.
        TextView report = (TextView) CC.getLastFragment().getView().findViewById(R.id.naviReport);
        assertEquals("您在导航中上报了1个问题，提给我们吧", report.getText().toString());
        report.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ReportErrorListFragment);
        ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        // Header and footer rows are subtracted, so only report rows are counted.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // A contact typed and then cleared again is stored cleared.
        TextView contact = (TextView) CC.getLastFragment().getView().findViewById(R.id.edt_concact_way);
        contact.setText("13800138000");
        contact.setText("");
        // The contact is written to storage on each text change, so clearing the field leaves an
        // empty string rather than the earlier number.
        assertEquals("", CC.getKeyValueStorage(ReportErrorManager.UserContact.class).getContact());

        // A report opens for a description, which the list shows when it comes back.
        int row = list.getHeaderViewsCount();
        // The row view comes straight from the adapter and is clicked without being attached,
        // which is enough to open the description page.
        list.getAdapter().getView(row, null, list).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ReportErrorAddDescFragment);
        View page = CC.getLastFragment().getView();
        ((TextView) page.findViewById(R.id.description)).setText("路口禁止左转");
        // The title bar's right button saves the description and returns to the list.
        page.findViewById(R.id.title_btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ReportErrorListFragment);
        // The list is looked up again from the page now on top rather than reused.
        list = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        View item = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("路口禁止左转", ((TextView) item.findViewById(R.id.report_error_desc)).getText().toString());
    }

    /** The page shown in the route result page's child container. */
    private static Fragment resultChild() {
        // Null when the top page has no child fragment in that container.
        return CC.getLastFragment().getChildFragmentManager().findFragmentById(R.id.route_result_fragment_container);
    }

    @Test
    public void carResultNavigateButtonStartsGuidanceOnThePlannedRoute() throws Exception {
        // A one-element array lets the anonymous callback hand the result back to the test.
        final IRouteResultData[] car = new IRouteResultData[1];
        // Only the success callback records anything, so on an error car[0] stays null and the
        // wait below never sees a result.
        CC.getService(IDriveRouteRequestManager.class).requestCar(FROM, TO, null, new RouteResultListener() {
            @Override
            public void callback(IRouteResultData result, com.autonavi.minimap.route.model.RouteType type) {
                car[0] = result;
            }

            @Override
            public void errorCallback(com.autonavi.minimap.route.model.RouteType type, int code, String message) {
            }

            @Override
            public void error(com.autonavi.minimap.route.model.RouteType type, ArrayList<POI> pois, POI poi, Throwable throwable, boolean flag) {
            }
        }, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return car[0] != null;
            }
        });
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("key_type", RouteType.CAR.getValue());
        bundle.putObject("key_result", car[0]);
        // The result page is opened directly with the car type and the finished route, without
        // planning again.
        CC.startFragment(RouteResultFragment.class, bundle);
        AutoNaviFragment navi = navigateFromTheCarCard();
        assertEquals("王府井", navi.naviDataResult.getToPOI().getName());
    }

    /** The navigate button of the car result page's route card, once the page shows. */
    static AutoNaviFragment navigateFromTheCarCard() throws Exception {
        // Static, so other tests that end on the car result page can reuse it. It waits for the
        // top page and for its child page, since the child is added after the result page itself.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CC.getLastFragment() instanceof RouteResultFragment
                        && resultChild() instanceof RouteCarResultMapFragment;
            }
        });
        final ViewPager pager = (ViewPager) resultChild().getView()
                .findViewById(R.id.footer_viewpager);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pager needs its adapter and at least one created page before the first card
                // can be clicked.
                return pager.getAdapter() != null && pager.getChildCount() > 0;
            }
        });
        // Child 0 is the first route card; its navigate button starts guidance on that route.
        pager.getChildAt(0).findViewById(R.id.car_footer_navi).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof AutoNaviFragment);
        return (AutoNaviFragment) CC.getLastFragment();
    }

    /** A web page's startNavi plans the drive from here to its POI, whose card starts navigation. */
    @Test
    public void webPageStartNaviLeadsToNavigationToItsPoi() throws Exception {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The current position is put at FROM's coordinates, so the drive the web page plans
        // starts where startNavi's routes start.
        shadowOf(lm).simulateLocation(fix(116.310, 39.908));
        ShadowLooper.idleMainLooper();
        new com.autonavi.minimap.custom.Controller();
        // The JSON asks for startNavi to the given POI; the car result page it leads to is then
        // handled by navigateFromTheCarCard.
        new com.autonavi.common.js.JavaScriptMethods(CC.getLastFragment(), null).send(new String[]{
                "{\"action\":\"startNavi\",\"poiInfo\":{\"name\":\"王府井\",\"lon\":116.410,\"lat\":39.909}}", "onNavi"});
        AutoNaviFragment navi = navigateFromTheCarCard();
        assertEquals("王府井", navi.naviDataResult.getToPOI().getName());
    }
}
