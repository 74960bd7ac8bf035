/*
 * Drives the scenic guide from a web page's JavaScript bridge. JavaScriptMethods.send gets a
 * showVoiceGuide action with a POI id, which opens TravelGuideMainMapFragment, and the route text
 * is read once it has loaded. The second test sets the network to Wi-Fi, then goes through the
 * download tip and its confirm dialog and waits for the title to read Downloaded. Each test starts
 * AppServer and the home page itself and polls with waitFor.
 */
package com.autonavi.minimap.spotguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.util.JavaScriptMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.AppServer;

/** The scenic spot guide map, opened by a web page's showVoiceGuide (old bridge), answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TravelGuideJobsTest {

    /**
     * Up to 200 rounds, each advancing the main looper 50 ms and sleeping 50 ms of real time, so
     * both looper work and work off the looper get time. After about ten seconds, the final assert
     * fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    static String route1() {
        // String.valueOf turns a null text into "null" instead of throwing. route1 reads the top
        // fragment's view, so that view must already exist.
        return String.valueOf(((TextView) CC.getLastFragment().getView().findViewById(R.id.tv_route1)).getText());
    }

    @Test
    public void showVoiceGuideShowsTheGuideLineOfTheSpot() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        new JavaScriptMethods(CC.getLastFragment(), null).send(new String[]{
                "{\"action\":\"showVoiceGuide\",\"poiInfo\":{\"poiid\":\"B000A7BD6C\",\"name\":\"Palace Museum\"}}"});
        // The conditions are checked in order, fragment type, then view, then text, so route1 is
        // never called before the view exists.
        waitFor(() -> CC.getLastFragment() instanceof TravelGuideMainMapFragment
                && CC.getLastFragment().getView() != null && route1().startsWith("About"));
        // one line through the spot's three child spots, 20 minutes each
        assertEquals("About 60 minutes", route1());
    }

    @Test
    public void downloadingTheGuidesVoicePackOnWifiMarksItDownloaded() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        ConnectivityManager cm = (ConnectivityManager) CC.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the guide opens, so the page sees a connected Wi-Fi network when it starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new JavaScriptMethods(CC.getLastFragment(), null).send(new String[]{
                "{\"action\":\"showVoiceGuide\",\"poiInfo\":{\"poiid\":\"B000A7BD6C\",\"name\":\"Palace Museum\"}}"});
        waitFor(() -> CC.getLastFragment() instanceof TravelGuideMainMapFragment
                && CC.getLastFragment().getView() != null && route1().startsWith("About"));
        View page = CC.getLastFragment().getView();
        // On Wi-Fi the download tip is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rLayout_download_tip).getVisibility());
        page.findViewById(R.id.tv_left_downLoad).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TextView state = (TextView) page.findViewById(R.id.title_travel_right);
        waitFor(() -> "Downloaded".equals(state.getText().toString()));
        // Once the download finishes, the title button is also disabled.
        assertTrue(!state.isEnabled());
    }
}
