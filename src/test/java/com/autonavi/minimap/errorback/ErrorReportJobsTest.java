/*
 * Tests error reporting with the AppServer running and home open; setUp does both before each
 * test. A fake app init answer feeds the bus reminder dialog through the IBusErrorReportRemind
 * service. The quick report opens the report list, a confirmed pair of points is posted and
 * counted in TrafficEndpoints.ERROR_REPORTS, and ErrorReportResponseHandler decides success from
 * the raw answer bytes.
 */
package com.autonavi.minimap.errorback;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.basemap.errorback.inter.IBusErrorReportRemind;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.server.aos.response.maps.AppInitListener;
import com.autonavi.minimap.custom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import standin.server.TrafficEndpoints;
import unnamed.AppInitResponser;

/**
 * Map error reports as the program starts them: the map's quick report (error button) opens the
 * report list, a location error picked on the map is posted to the server stand-in, and the
 * server's answers decide success, retry and the daily limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportJobsTest {

    @Before
    public void setUp() {
        // The server starts before home so requests sent at startup can reach it.
        AppServer.start();
        StartTest.startToHome();
    }


    /**
     * The bus pages' reminder to report errors: the app init answer's text shows once on the next
     * bus page; a page that leaves puts it away until the user closes it.
     */
    @Test
    public void busErrorReminderShowsTheAppInitTextOnceOnTheBusPages() {
        android.app.Activity activity = CC.getTopActivity();
        // A successful app init answer is built by hand and passed to AppInitListener, which
        // stores the bus reminder text.
        AppInitResponser answer = new AppInitResponser();
        answer.result = true;
        answer.busErrorReport = "公交线路有误？欢迎纠错";
        new AppInitListener().callback(answer);

        // On a bus page's resume, page type 1 shows the reminder with the stored text.
        CC.getService(IBusErrorReportRemind.class).handlePageOnResume(activity, 1);
        android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("公交线路有误？欢迎纠错", Shadows.shadowOf(shown).getMessage().toString());
        // dismissDialog only hides the dialog; the reminder is not marked done.
        CC.getService(IBusErrorReportRemind.class).dismissDialog();
        assertFalse(shown.isShowing());

        // handleResume shows the hidden reminder again.
        CC.getService(IBusErrorReportRemind.class).handleResume(activity);
        android.app.AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        // Pressing the positive button closes the reminder for good.
        again.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A later bus page shows nothing new: the latest dialog is still the closed one.
        CC.getService(IBusErrorReportRemind.class).handlePageOnResume(activity, 1);
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(again.isShowing());
    }

    @Test
    public void errorButtonsQuickReportOpensTheReportList() {
        // The screenshot path passes through to the report list page under "error_pic_path".
        CC.getService(IErrorReportStarter.class).doFastReportError("/sdcard/shot.png");
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ErrorReportListDialog);
        assertEquals("/sdcard/shot.png", CC.getLastFragment().getNodeFragmentArguments().getString("error_pic_path"));
    }

    @Test
    public void locationErrorPickedOnTheMapIsPostedWithBothPoints() throws Exception {
        // The count is taken first so the wait can spot the new report.
        int before = TrafficEndpoints.ERROR_REPORTS.size();
        POI start = POIFactory.createPOI("我的位置", new GeoPoint(116.30, 39.90));
        POI end = POIFactory.createPOI("正确位置", new GeoPoint(116.31, 39.91));
        // The callback is built on the application context and given both points, as if the user
        // confirmed them on the map.
        new ErrorReportStarter.MySelectPointCallback(CC.getApplication()).onPointConfirmed(start, end);
        // The wait is for both the posted report and the toast, since they arrive at different
        // times.
        waitUntil(() -> TrafficEndpoints.ERROR_REPORTS.size() > before && ShadowToast.getLatestToast() != null);
        String points = TrafficEndpoints.ERROR_REPORTS.get(TrafficEndpoints.ERROR_REPORTS.size() - 1).get("points");
        // The "points" field holds the two points separated by "|".
        assertEquals(2, points.split("\\|").length);
        assertEquals(CC.getApplication().getString(R.string.locate_error_report_end_toast), ShadowToast.getTextOfLatestToast());

        // With no server to reach, the report says it failed.
        AppServer.stop();
        // Same points, but the post fails, and the network error tip is toasted.
        new ErrorReportStarter.MySelectPointCallback(CC.getApplication()).onPointConfirmed(start, end);
        waitUntil(() -> CC.getApplication().getString(R.string.ic_net_error_tipinfo).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportAnswerDecidesSuccess() {
        // ErrorReportResponseHandler is an inner class, so it needs an ErrorReportCommitDialog
        // instance to be created.
        ErrorReportCommitDialog.ErrorReportResponseHandler handler = new ErrorReportCommitDialog().new ErrorReportResponseHandler();
        // Only result true counts as success; code 1 goes with it here.
        assertTrue(handler.parseResponse("{\"result\":true,\"code\":1}".getBytes(StandardCharsets.UTF_8)));
        // result false is a failure whatever the code, here 135.
        assertFalse(handler.parseResponse("{\"result\":false,\"code\":135}".getBytes(StandardCharsets.UTF_8)));
        // A body that isn't JSON is treated as a failure, not an exception.
        assertFalse(handler.parseResponse("<html>busy</html>".getBytes(StandardCharsets.UTF_8)));
    }
}
