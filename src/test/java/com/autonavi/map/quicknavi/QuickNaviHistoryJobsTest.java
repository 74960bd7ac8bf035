/*
 * Checks that a destination picked from the quick-navi page's own search ends up in that page's
 * history list. setUp starts the local AppServer, opens the home page centred on
 * QuickAutoNaviTest.TIANANMEN, taps the Navi tab and keeps the page that opens. The test goes from
 * that page's search button through a keyword search to the result list and picks the first row.
 * It then closes every page stacked above the kept one and reads the history list's adapter. The
 * main looper is idled after each action so posted UI work has run before the next check.
 */
package com.autonavi.map.quicknavi;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.map.search.fragment.SearchCallbackResultFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.SearchEdit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/** The quick-navi page's history: a destination picked on its search is navigated to and listed there. */
@RunWith(RobolectricTestRunner.class)
public class QuickNaviHistoryJobsTest {
    /**
     * Kept so the back-stack loop below can stop on this exact instance.
     */
    QuickAutoNaviFragment page;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        CC.getLastFragment().getMapView().setMapCenter(QuickAutoNaviTest.TIANANMEN.x, QuickAutoNaviTest.TIANANMEN.y);
        CC.getLastFragment().getView().findViewById(R.id.tab_navi).performClick();
        // Runs the tab's posted page switch; before it, getLastFragment would still return the
        // home page and the cast below would fail.
        ShadowLooper.idleMainLooper();
        page = (QuickAutoNaviFragment) CC.getLastFragment();
    }

    @Test
    public void aDestinationPickedOnThePageIsListedInItsHistory() throws Exception {
        page.getView().findViewById(R.id.quick_autonavi).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchCallbackFragment);
        View search = CC.getLastFragment().getView();
        ((SearchEdit) search.findViewById(R.id.search_search_layout)).getEditText().setText("银行");
        search.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof SearchCallbackResultFragment);
        ShadowLooper.idleMainLooper();
        // The result list is a private field, so it is read by reflection; header views sit before
        // the data rows, so the first data row's index equals the header count.
        ListView rows = ReflectionHelpers.getField(CC.getLastFragment(), "listView");
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(null, first, rows.getItemIdAtPosition(first));
        // Advances the clock 200 ms so work the pick posts with a delay also runs.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // Back on the quick-navi page (over whatever the navigation opened), the history lists it.
        while (CC.getLastFragment() != page) {
            ((NodeFragment) CC.getLastFragment()).finishFragment();
            // Idling after each finishFragment lets the pop complete, so the next getLastFragment
            // sees the page below; the loop compares by identity and ends on the kept page.
            ShadowLooper.idleMainLooper();
        }
        ListView history = (ListView) page.getView().findViewById(R.id.quicknavi_fragment_history);
        int row = history.getHeaderViewsCount();
        // Data rows are the adapter count minus headers and footers, so exactly one row means the
        // pick was stored once.
        assertEquals(1, history.getAdapter().getCount() - row - history.getFooterViewsCount());
        View item = history.getAdapter().getView(row, null, history);
        assertEquals("中国银行(王府井支行)", ((TextView) item.findViewById(R.id.poiName)).getText().toString());
    }
}
