/*
 * Tests the hotel booking page opened by an androidamap openFeature link that carries coordinates,
 * with the local AppServer answering its requests. One test launches the activity with the link,
 * and the other delivers the link to an already running home page through onNewIntent. Both wait
 * until CC's top fragment is an OrderHotelFragment with a built view, then click through the UI
 * and check what the page shows. The waitFor helper polls, and between polls it advances the main
 * looper's clock and sleeps, so answers from other threads can land.
 */
package com.autonavi.map.life.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.life.hotel.fragment.OrderHotelFragment;
import com.autonavi.map.life.hotel.fragment.OrderHotelSearchKeywordFragment;
import com.autonavi.minimap.custom.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.AppServer;

/** The hotel booking page's filter: the groups come from the server stand-in, the choice shows on the page. */
@RunWith(RobolectricTestRunner.class)
public class OrderHotelFilterJobsTest {

    /**
     * Runs once before every test in the class, because the server must be up before any activity
     * sends requests.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /**
     * Polls up to 200 rounds of 50 ms virtual plus 50 ms real time, about 10 s of wall time at
     * most; the condition runs on the test thread, and the final re-check fails with "timed out"
     * unless it has turned true.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            // idleFor moves the paused looper's clock forward, so delayed posts that fall due
            // within those 50 ms run too, not only the tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void filterOffersTheStarsOnFileAndShowsTheChoice() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=OrderHotel&lat=39.9102&lon=116.4001"));
        // setup() takes the activity through create, start, resume and visible, so the link is
        // handled just as at a cold launch.
        Robolectric.buildActivity(NewMapActivity.class, intent).setup();
        // The view check matters because the fragment can be on top before its view exists, and
        // the click below would then throw.
        waitFor(() -> CC.getLastFragment() instanceof OrderHotelFragment && CC.getLastFragment().getView() != null);
        CC.getLastFragment().getView().findViewById(R.id.filter_area).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists five filter entries, and the first entry's text is checked as it
        // stands.
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        assertEquals("星级 2星", dialog.getListView().getAdapter().getItem(0).toString());
        // idle() after the click runs whatever the item click posted to the main thread before the
        // display is read.
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView display = (TextView) CC.getLastFragment().getView().findViewById(R.id.filter_display);
        // The page shows only the value part of the chosen entry: "星级 2星" shows as "2星".
        assertEquals("2星", display.getText().toString());
    }

    /** From the home page, the link's form: a blank keyword gets the page's tip, a typed one reaches the form. */
    @Test
    public void keywordSearchHandsTheKeywordToTheForm() throws Exception {
        // The home page is reached first, so the link arrives as it would for an activity already
        // running; onNewIntent is protected, so it is called through reflection.
        NewMapActivity activity = StartTest.startToHome();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=OrderHotel&lat=39.9102&lon=116.4001"));
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, link));
        waitFor(() -> CC.getLastFragment() instanceof OrderHotelFragment && CC.getLastFragment().getView() != null);
        CC.getLastFragment().getView().findViewById(R.id.keywords_area).performClick();
        waitFor(() -> CC.getLastFragment() instanceof OrderHotelSearchKeywordFragment);
        View page = CC.getLastFragment().getView();
        ((TextView) page.findViewById(R.id.search_text)).setText("  ");
        // The text set just above is only spaces and counts as blank, so the search is refused
        // with the empty-keyword toast and the page stays open.
        page.findViewById(R.id.btn_search).performClick();
        // No looper idle is needed here because the toast is read straight after the click, so it
        // must be shown synchronously.
        assertEquals(activity.getString(R.string.act_search_error_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.search_text)).setText("Palace");
        // A real keyword makes the search page return to the booking page, which the wait below
        // detects.
        page.findViewById(R.id.btn_search).performClick();
        waitFor(() -> CC.getLastFragment() instanceof OrderHotelFragment);
        // The keyword reaches the form's keyword field exactly as typed.
        assertEquals("Palace", ((TextView) CC.getLastFragment().getView().findViewById(R.id.keyword_input)).getText().toString());
    }
}
