/*
 * Opens the train search page before each test with a triggerFeature script message, then runs
 * train-number and station-pair searches against AppServer. The results are checked through static
 * fields on TrainBaseFragment, which the searches fill.
 */
package com.autonavi.map.train;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.util.JavaScriptMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

import java.util.concurrent.Callable;

/**
 * Train lookup as a page script opens it (triggerFeature "trainInquiries"): a train number opens
 * its stops, an unknown one stays on the search page; a station pair lists the trains between.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainJobsTest {

    /**
     * The search page opened in setUp; every test starts its search from it.
     */
    TrainFragment train;

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
        // JavaScriptMethods is bound to the home fragment and given one JSON action string, as a
        // page script sends it. idleMainLooper then runs the page change, so getLastFragment is
        // the train page.
        new JavaScriptMethods((NodeFragment) CC.getLastFragment(), null)
                .send(new String[]{"{\"action\":\"triggerFeature\",\"feature\":\"trainInquiries\"}"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof TrainFragment);
        train = (TrainFragment) CC.getLastFragment();
    }


    @Test
    public void trainNumberOpensItsStops() throws Exception {
        train.searchTrainNo("G1");
        waitUntil(() -> CC.getLastFragment() instanceof TrainInfoFragment);
        // G1 comes back with three stops; index 1 is the middle one.
        assertEquals("G1", TrainBaseFragment.trainResponse.trainNo);
        assertEquals(3, TrainBaseFragment.trainResponse.stations.size());
        assertEquals("南京南", TrainBaseFragment.trainResponse.stations.get(1).station);
    }

    @Test
    public void unknownTrainStaysOnSearch() throws Exception {
        train.searchTrainNo("Z9999");
        // No page change is awaited here, so the loop idles about a second (40 rounds of 25 ms).
        // That gives the reply time to arrive before the check that the search page is still on
        // top.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(CC.getLastFragment() instanceof TrainFragment);
    }

    @Test
    public void stationsListTheTrainsBetween() throws Exception {
        train.searchStations("北京西", "南京");
        waitUntil(() -> CC.getLastFragment() instanceof TrainStationSearchResFragment);
        // One train is expected between the pair, and it is read from the shared static list.
        assertEquals(1, TrainBaseFragment.stationResults.size());
        assertEquals("K21", TrainBaseFragment.stationResults.get(0).train);
    }
}
