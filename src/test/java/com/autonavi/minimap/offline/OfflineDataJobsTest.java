/*
 * Runs the offline data code end to end under Robolectric against the local AppServer, after
 * StartTest.startToHome brings the program to its home page. fetchNaviList asks DownloadDataHelper
 * for the offline navigation list, and downloadBeijing then queues Beijing through CacheSizeStats
 * and waits until it is done. The tests build on those two helpers to search the downloaded
 * places, both through the offline POI engine and through a failed online search. They also delete
 * a city, pick up a newer server version, and check HttpDownloadRequest against a mismatched MD5.
 * The waits run the main looper, where the download answers arrive.
 */
package com.autonavi.minimap.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.search.PoiSearcher;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.offline.engine.IOfflinePoiEngine.EnumPoiResponseType;
import com.autonavi.map.offline.engine.IOfflinePoiEngine.OfflinePoiQueryResponse;
import com.autonavi.minimap.offline.Net.IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE;
import com.autonavi.minimap.offline.common.net.HttpDownloadRequest;
import com.autonavi.minimap.offline.common.net.IHttpDownloadListener;
import com.autonavi.minimap.offline.engine.inter.impl.OfflinePoiEngineFactoryImpl;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.model.SearchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.CacheSizeStats;
import unnamed.CityDownloadItem;
import unnamed.DownloadDataHelper;

/**
 * The offline data jobs, after the program's start, through the code that the download pages
 * drive: the offline navigation list from the server stand-in, a city's download (base package
 * first, MD5 checked), and the offline POI search over what was downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataJobsTest {
    /**
     * City code used for the list lookups, for the POI file name 110000.json and for the route
     * package URL.
     */
    static final int BEIJING = 110000;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the home page with the server running.
        AppServer.start();
        StartTest.startToHome();
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 25 ms between checks, about ten
     * seconds in all, then asserts the condition once more.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /** Fetches the navigation list from the server; returns how many cities got an update. */
    static int fetchNaviList() throws Exception {
        // One-slot arrays let the anonymous callback hand back the finish flag and the update
        // count.
        final boolean[] finished = new boolean[1];
        final int[] updates = new int[1];
        DownloadDataHelper.getInstance().startUpdate(DownloadDataHelper.TYPE_NAVI, new DownloadDataHelper.UpdateCallback() {
            public void onStartDealAOM() {
            }

            // Keeps the number of cities that have an update; if this callback never runs, the
            // helper returns 0.
            public void onCheckDataFinish(int updateCount) {
                updates[0] = updateCount;
            }

            public void onStartDataMerge() {
            }

            public void onFinish() {
                finished[0] = true;
            }

            // A cancelled update fails the test with its cause attached.
            public void onCancel(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitUntil(() -> finished[0]);
        return updates[0];
    }

    /** Fetches the navigation list and downloads Beijing; returns the city. */
    public static CityDownloadItem downloadBeijing() throws Exception {
        fetchNaviList();
        // The city is only listed after the list fetch, so the lookup must follow it.
        final CityDownloadItem city = DownloadDataHelper.getInstance().findItem(BEIJING, DownloadDataHelper.TYPE_NAVI);
        assertNotNull(city);
        CacheSizeStats stats = CacheSizeStats.getInstance();
        // reload runs before find, so the entry queued, polled and returned is the one
        // CacheSizeStats holds after reloading.
        stats.reload();
        stats.addTask(stats.find(BEIJING));
        waitUntil(() -> stats.find(BEIJING).state == CityDownloadItem.STATE_DONE);
        return stats.find(BEIJING);
    }

    @Test
    public void downloadsOfflineNaviDataOfACityAndSearchesItOffline() throws Exception {
        CityDownloadItem beijing = downloadBeijing();
        // A finished download stands at progress 100.
        assertEquals(100, (int) beijing.progress);
        // The base package of offline navigation came first.
        assertTrue(CacheSizeStats.isDataInstalled(RuntimeEnvironment.getApplication()));
        assertTrue(new File(FileUtil.getPOIDir(), BEIJING + ".json").isFile());
        // The state survives a restart of the list.
        DownloadDataHelper.getInstance().release();
        assertEquals(CityDownloadItem.STATE_DONE,
                DownloadDataHelper.getInstance().findItem(BEIJING, DownloadDataHelper.TYPE_NAVI).state);

        OfflinePoiEngineFactoryImpl factory = new OfflinePoiEngineFactoryImpl();
        // The engine reads from the same POI directory the download filled, so its index data
        // exists.
        factory.initPoiEngine(RuntimeEnvironment.getApplication(), FileUtil.getPOIDir());
        IOfflinePoiEngine engine = factory.getOfflineEngine();
        assertTrue(engine.isPoiIndexDataExists());
        final Object[] answer = new Object[2];
        // The callback runs before queryByName returns, since its answer is checked right after;
        // slot 0 gets the response type and slot 1 the list.
        engine.queryByName("北京", BEIJING, 116.3975, 39.9087, -1, 10, 0, new OfflinePoiQueryResponse() {
            public void onPoiQuery(EnumPoiResponseType type, List<POI> pois) {
                answer[0] = type;
                answer[1] = pois;
            }
        });
        assertEquals(EnumPoiResponseType.SUCCESS, answer[0]);
        @SuppressWarnings("unchecked")
        List<POI> pois = (List<POI>) answer[1];
        assertEquals(2, pois.size());
        // Nearest first: 北京站 lies closer to 天安门 than 北京西站.
        assertEquals("北京站", pois.get(0).getName());
        assertEquals("北京西站", pois.get(1).getName());

        // A city without downloaded data answers FAIL.
        engine.queryByName("广州塔", 440100, 113.32, 23.10, -1, 10, 0, new OfflinePoiQueryResponse() {
            public void onPoiQuery(EnumPoiResponseType type, List<POI> pois) {
                answer[0] = type;
            }
        });
        // The second callback sets only the type, so slot 1 still holds the Beijing list.
        assertEquals(EnumPoiResponseType.FAIL, answer[0]);
    }

    /** A keyword search whose request fails falls back to the downloaded city's places. */
    @Test
    public void aSearchWithoutNetworkListsTheDownloadedCitysPlaces() throws Exception {
        // The download must be finished first, so the fallback has places to list.
        downloadBeijing();
        NodeFragment page = CC.getLastFragment();
        PoiSearchUrlWrapper wrapper = new PoiSearchUrlWrapper();
        wrapper.keywords = "北京";
        wrapper.city = String.valueOf(BEIJING);
        wrapper.longitude = "116.3975";
        wrapper.latitude = "39.9087";
        PoiSearcher searcher = new PoiSearcher(page, "北京");
        // Calling error on the callback directly stands for a failed request without any network
        // use; the fallback then opens a result list page.
        new PoiSearcher.SearchCallback(page, wrapper, "北京", searcher, SearchType.SearchFor.DEFAULT, (byte) 0)
                .error(new IOException("no network"), false);
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        // The places shown come from the new page's arguments under the key poi_search_result.
        IPoiSearchResultData shown = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertEquals("北京站", shown.getPoiResults().get(0).getName());
        assertEquals(2, shown.getPoiResults().size());
    }

    @Test
    public void deletingACityRemovesItsFiles() throws Exception {
        CityDownloadItem beijing = downloadBeijing();
        // deleteCity resets the item's state to none and removes its POI file.
        DownloadDataHelper.deleteCity(beijing);
        assertEquals(CityDownloadItem.STATE_NONE, beijing.state);
        assertFalse(new File(FileUtil.getPOIDir(), BEIJING + ".json").exists());
    }

    @Test
    public void aNewerVersionOnTheServerMarksTheCityForUpdate() throws Exception {
        CityDownloadItem beijing = downloadBeijing();
        // Changing the stored version string makes the next list fetch count Beijing as one update
        // and mark it for update.
        beijing.version = "20140101";
        assertEquals(1, fetchNaviList());
        CityDownloadItem listed = DownloadDataHelper.getInstance().findItem(BEIJING, DownloadDataHelper.TYPE_NAVI);
        assertEquals(CityDownloadItem.STATE_UPDATE, listed.state);
        assertEquals(1, DownloadDataHelper.getInstance().getUpdateCount(DownloadDataHelper.TYPE_NAVI));
        // The update fetches the city's packages again, over the files that stand (old data of the same size);
        // its progress counts only what it fetched.
        File pois = new File(FileUtil.getPOIDir(), BEIJING + ".json");
        // The current bytes are kept and the file is overwritten with zeros of the same length, so
        // the final comparison proves the update wrote the file again.
        byte[] fresh = java.nio.file.Files.readAllBytes(pois.toPath());
        java.nio.file.Files.write(pois.toPath(), new byte[fresh.length]);
        CacheSizeStats stats = CacheSizeStats.getInstance();
        stats.reload();
        stats.addTask(stats.find(BEIJING));
        // The download's answers come on the main looper: taken one at a time, the progress between packages shows.
        CityDownloadItem updating = stats.find(BEIJING);
        // Stops after 400 rounds, once progress is strictly between 0 and 100, or when the
        // download is done. runOneTask handles one queued answer per round, and the sleep gives
        // background work time when nothing is queued.
        for (int i = 0; i < 400 && !(updating.progress > 0 && updating.progress < 100) && updating.state != CityDownloadItem.STATE_DONE; i++) {
            if (ShadowLooper.shadowMainLooper().isIdle()) {
                Thread.sleep(25);
            } else {
                ShadowLooper.shadowMainLooper().runOneTask();
            }
        }
        // The update must be seen partway; if it went straight to done, this assertion fails.
        assertTrue(updating.progress > 0 && updating.progress < 100);
        waitUntil(() -> stats.find(BEIJING).state == CityDownloadItem.STATE_DONE);
        assertTrue(java.util.Arrays.equals(fresh, java.nio.file.Files.readAllBytes(pois.toPath())));
    }

    @Test
    public void aPackageWhoseMd5DiffersIsDroppedAndFails() throws Exception {
        // The route package is written to route.dat in the app's files directory.
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "route.dat");
        // start is called again here to get the server's base URL for Beijing's route package.
        String url = AppServer.start().baseUrl() + "ws/mapapi/map/offline/file/" + BEIJING + "/route";
        final DOWNLOAD_ERROR_EXCEPTION_TYPE[] error = new DOWNLOAD_ERROR_EXCEPTION_TYPE[1];
        final boolean[] finished = new boolean[1];
        IHttpDownloadListener listener = new IHttpDownloadListener() {
            public boolean isSpecialDownload() {
                return false;
            }

            public int getNetworkRetryTime() {
                return 1;
            }

            public void onNotEnoughSpace() {
            }

            public void onProgress(String u, long downSize, long allSize) {
            }

            public void onStart(String u) {
            }

            public void onResponsecode(int responsecode) {
            }

            public void onFinish(String u, boolean hasNew) {
                finished[0] = true;
            }

            public void onError(String u, DOWNLOAD_ERROR_EXCEPTION_TYPE type) {
                error[0] = type;
            }

            public void onCancel(String u) {
            }
        };
        // The third argument is the expected MD5, which the test takes to differ from the served
        // package.
        HttpDownloadRequest request = new HttpDownloadRequest(url, target, "00000000000000000000000000000000");
        // request runs to the end before it returns, since its outcome is asserted right after: a
        // file_io_exception, no onFinish, and neither the target nor the temp file left behind.
        request.request(listener);
        assertEquals(DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception, error[0]);
        assertFalse(finished[0]);
        assertFalse(target.exists());
        assertFalse(request.getTempFile().exists());
    }
}
