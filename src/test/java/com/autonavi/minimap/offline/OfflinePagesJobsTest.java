package com.autonavi.minimap.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Fragments.F800_Offline_Map_ShowMap;
import com.autonavi.minimap.offline.Fragments.F830_ShowMap;
import com.autonavi.minimap.offline.Fragments.F840_ShowMap;
import com.autonavi.minimap.offline.Offline.DataDownloadController;
import com.autonavi.minimap.offline.Offline.dexplugin.ToolsOfflinePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

import standin.server.AppServer;
import unnamed.CityDownloadItem;
import unnamed.DownloadDataHelper;
import unnamed.DownloadItemStore;
import unnamed.MapDataSize;
import unnamed.OfflineDataItem;
import unnamed.OfflineUpdateChecker;

/**
 * A download request routed to its page (DataDownloadController.deal, as the voice settings and
 * the update prompt call it): the offline map page loads the cities of the server, the offline
 * navigation page the engine plugin and its cities, the junction picture page its list.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePagesJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
        DownloadItemStore.getInstance().items.clear();
        DownloadDataHelper.getInstance().release();
        MapDataSize.getInstance().cityList = null;
    }

    static void deal(String extra) {
        DataDownloadController.deal((NodeFragment) CC.getLastFragment(), new Intent().putExtra(extra, true));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMapDownloadRequestOpensTheOfflineMapPageWithTheServersCities() throws Exception {
        deal(DataDownloadController.SHOW_MAP_DOWNLOAD);
        assertTrue(CC.getLastFragment() instanceof F800_Offline_Map_ShowMap);
        assertTrue(CC.getLastFragment().getView().findViewById(R.id.viewpager) != null);
        OfflineDataJobsTest.waitUntil(() -> {
            for (CityDownloadItem city : MapDataSize.getInstance().getAllCities()) {
                if (city.adcode == OfflineDataJobsTest.BEIJING) {
                    return "北京市".equals(city.name);
                }
            }
            return false;
        });
    }

    @Test
    public void aNaviDataRequestOpensTheOfflineNaviPageWithThePluginAndCities() throws Exception {
        deal(DataDownloadController.SHOW_MAP_POI_ROUTE_DOWNLOAD);
        assertTrue(CC.getLastFragment() instanceof F830_ShowMap);
        OfflineDataJobsTest.waitUntil(() -> OfflineUpdateChecker.getInstance().getDataHolder("1100") != null
                && DownloadDataHelper.getInstance().findItem(OfflineDataJobsTest.BEIJING, DownloadDataHelper.TYPE_NAVI) != null);
        assertEquals("北京市", DownloadDataHelper.getInstance().findItem(OfflineDataJobsTest.BEIJING, DownloadDataHelper.TYPE_NAVI).name);
    }

    @Test
    public void theEnginePluginCountsOnlyWhileItsFileMatchesTheServersMd5() throws Exception {
        // The checker outlives a test's application: a fresh one reads this test's plugin file.
        ReflectionHelpers.setStaticField(OfflineUpdateChecker.class, "instance", null);
        OfflineDataJobsTest.downloadBeijing();
        deal(DataDownloadController.SHOW_MAP_POI_ROUTE_DOWNLOAD);
        OfflineDataJobsTest.waitUntil(() -> OfflineUpdateChecker.getInstance().getDataHolder("1100") != null);
        OfflineDataItem record = OfflineUpdateChecker.getInstance().getDataHolder("1100").item;
        assertTrue(ToolsOfflinePlugin.isExistOffliePlugin());

        File plugin = new File(record.getString(OfflineDataItem.KEY_FILE));
        try (RandomAccessFile file = new RandomAccessFile(plugin, "rw")) {
            int first = file.read();
            file.seek(0);
            file.write(first ^ 1);
        }
        assertFalse(ToolsOfflinePlugin.isExistOffliePlugin());
        assertEquals(0, record.getInt(OfflineDataItem.KEY_STATE));
    }

    @Test
    public void anEnlargementRequestOpensTheJunctionPicturePage() throws Exception {
        deal(DataDownloadController.SHOW_ENLARGEMENT_DOWNLOAD);
        assertTrue(CC.getLastFragment() instanceof F840_ShowMap);
        OfflineDataJobsTest.waitUntil(() -> DownloadItemStore.getInstance().find(OfflineDataJobsTest.BEIJING) != null);
        assertEquals("北京市", DownloadItemStore.getInstance().find(OfflineDataJobsTest.BEIJING).getString(71));
    }
}
