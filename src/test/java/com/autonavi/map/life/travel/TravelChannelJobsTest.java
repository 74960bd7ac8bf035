/*
 * Tests the travel channel in two ways. The first test opens it through the androidamap
 * openFeature "scenic" link and checks the guide texts and three grids filled from AppServer's
 * answers. The second test drives AllRecommendPresenter directly, with a hand-written data source
 * and view in place of the network and the page. That test checks how pages add up and how a
 * failure is shown. waitFor polls while advancing the main looper's clock.
 */
package com.autonavi.map.life.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.life.travel.view.TravelChannelFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.LifePOI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.AllRecommendPresenter;
import unnamed.AllRecommendView;
import unnamed.OnFinishedListener;
import unnamed.TravelChannelData;
import unnamed.TravelChannelDataSource;

/** The travel channel, opened by the scheme's "scenic" feature and answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TravelChannelJobsTest {

    /**
     * Starts the server once before any test, so the link-opened page can load its data.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /**
     * This helper is shared in form with the other suites: up to 200 rounds of 50 ms virtual plus
     * 50 ms real time, then a last check that fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Returns null while the top fragment has no view, so waitFor can ask for a grid before the
     * page is built.
     */
    static GridView grid(int id) {
        View root = CC.getLastFragment().getView();
        return root == null ? null : (GridView) root.findViewById(id);
    }

    @Test
    public void scenicSchemeShowsRecommendationsHotCitiesAndTheGuideEntries() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=scenic"));
        Robolectric.buildActivity(NewMapActivity.class, intent).setup();
        waitFor(() -> CC.getLastFragment() instanceof TravelChannelFragment && grid(R.id.hot_city_grid) != null
                && grid(R.id.hot_city_grid).getAdapter() != null);
        // Only the hot-city grid's adapter is waited for, so the other grids must already be
        // filled by the time it is.
        View root = CC.getLastFragment().getView();
        assertEquals("旅游指南", ((TextView) root.findViewById(R.id.travel_channel_guide_text)).getText().toString());
        assertEquals("周末去哪儿", ((TextView) root.findViewById(R.id.travel_channel_weekend_text)).getText().toString());
        // Reading from the server answer, the page shows one recommendation, two hot cities and
        // three quick-search entries; recommendation items are LifePOI objects.
        assertEquals(1, grid(R.id.hot_recommand_list).getAdapter().getCount());
        assertEquals("Palace Museum", ((LifePOI) grid(R.id.hot_recommand_list).getAdapter().getItem(0)).getName());
        assertEquals(2, grid(R.id.hot_city_grid).getAdapter().getCount());
        assertEquals(3, grid(R.id.quick_search_grid).getAdapter().getCount());
    }

    /** Pages of all recommendations: a later page goes onto the list already shown, a failure shows the error. */
    @Test
    public void allRecommendationsAppendLaterPagesAndReportFailures() {
        // asked records each page number passed to loadPage; fail is a one-slot array so the
        // anonymous class can read a flag the test flips later.
        final List<Integer> asked = new ArrayList<Integer>();
        final boolean[] fail = {false};
        final List<Object> shown = new ArrayList<Object>();
        AllRecommendPresenter presenter = new AllRecommendPresenter();
        // Only loadPage records anything, and the expected asked list shows requestRecommend
        // reaches it; loadChannel and cancel are left empty.
        presenter.dataService = new TravelChannelDataSource() {
            @Override
            public void loadChannel(GeoPoint geoPoint, String pageSize, OnFinishedListener<TravelChannelData> onFinished) {
            }

            @Override
            public void loadPage(GeoPoint geoPoint, String pageSize, int pageNum, OnFinishedListener<TravelChannelData> onFinished) {
                asked.add(pageNum);
                if (fail[0]) {
                    onFinished.onFailed();
                    return;
                }
                // Every page reports a total of 3 and carries one entry, a null, in its list.
                TravelChannelData data = new TravelChannelData();
                data.totalCount = 3;
                data.recommendList.add(null);
                onFinished.onFinished(data);
            }

            @Override
            public void cancel() {
            }
        };
        presenter.view = new AllRecommendView() {
            @Override
            public void setProgressVisibility(int visibility) {
            }

            @Override
            public void showRecommend(TravelChannelData data) {
                shown.add(data);
            }

            @Override
            public void showError() {
                shown.add("error");
            }
        };
        // Each request is followed by idle(), so anything the presenter posts to this handler has
        // run before the next step.
        Handler handler = new Handler(Looper.getMainLooper());
        presenter.requestRecommend(null, 1, handler);
        shadowOf(Looper.getMainLooper()).idle();
        // Trace: request 1 shows data A with one entry; request 2's single entry is appended to
        // A's list, and A is shown again, hence two calls on the same object with two entries.
        presenter.requestRecommend(null, 2, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown.size());
        assertSame(shown.get(0), shown.get(1));
        assertEquals(2, ((TravelChannelData) shown.get(0)).recommendList.size());
        // With fail set, the data source calls onFailed and the view records "error" as the third
        // item shown.
        fail[0] = true;
        presenter.requestRecommend(null, 2, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error", shown.get(2));
        // The third request, made with the same argument 2, reaches loadPage as page 3, so the
        // page asked for also depends on the presenter's own progress.
        assertEquals("[1, 2, 3]", asked.toString());
    }
}
