/*
 * Opens the app's offline pages the way a user reaches them and checks what each page loads and
 * does, through Robolectric against AppServer. setUp starts the server and the home activity, then
 * resets the DownloadItemStore items, the DownloadDataHelper and MapDataSize's city list so
 * downloads from one test do not carry over. A page is reached either by open, which sends an
 * androidamap openFeature link, or by deal, which passes an intent flag to DataDownloadController.
 * Both then run the main looper so the page exists before the test reads it. The navigation tests
 * chain onWifi, openNavi, download and tapMenu in that order: network and storage first, then the
 * page, then the taps.
 */
package com.autonavi.minimap.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Fragments.F800_Offline_Map_ShowMap;
import com.autonavi.minimap.offline.Fragments.F830_ShowMap;
import com.autonavi.minimap.offline.Fragments.F840_ShowMap;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.F800_Listener_offline_Map;
import com.autonavi.minimap.offline.Fragments.Listener.F8xxDownload.F830_Listener;
import com.autonavi.minimap.offline.Offline.DataDownloadController;
import com.autonavi.minimap.offline.Offline.dexplugin.ToolsOfflinePlugin;
import com.autonavi.minimap.offline.Offline.swichcard.StorageFragmentDialog;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import standin.server.AppServer;
import unnamed.CacheSizeStats;
import unnamed.CityDownloadItem;
import unnamed.DownloadDataHelper;
import unnamed.DownloadItemStore;
import unnamed.MapDataSize;
import unnamed.OfflineDataItem;
import unnamed.OfflineUpdateChecker;
import unnamed.TtsManager;

/**
 * A download request routed to its page (the app's offline links, and DataDownloadController.deal
 * as the voice settings and the update prompt call it): the offline map page loads the cities of
 * the server, downloads a tapped city and switches the storage; the offline navigation page the
 * engine plugin and its cities, the junction picture page its list.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePagesJobsTest {
    /**
     * Home activity from StartTest, used for links, system services and storage paths.
     */
    NewMapActivity activity;

    @Before
    public void setUp() {
        AppServer.start();
        activity = StartTest.startToHome();
        DownloadItemStore.getInstance().items.clear();
        // release on DownloadDataHelper and a null cityList drop the data these singletons kept
        // from an earlier test.
        DownloadDataHelper.getInstance().release();
        MapDataSize.getInstance().cityList = null;
    }

    static void deal(String extra) {
        // The intent carries only the flag named by extra, set to true; the fragment passed on
        // must be a NodeFragment, or the cast throws.
        DataDownloadController.deal((NodeFragment) CC.getLastFragment(), new Intent().putExtra(extra, true));
        // Idling runs the posted work that shows the page before the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    /** Opens an offline feature by the app's link, as banners, pushes and web pages do. */
    static void open(NewMapActivity activity, String feature) {
        // The feature name is appended to the link without encoding, so callers pass plain names
        // such as OfflineMap, OfflineNavi or tts.
        activity.launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=" + feature)));
        // Idling for one second of looper time also runs messages delayed by up to that long,
        // which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    F800_Listener_offline_Map openOfflineMaps() {
        open(activity, "OfflineMap");
        assertTrue(CC.getLastFragment() instanceof F800_Offline_Map_ShowMap);
        // The page's logic is held in a field named listener and read by reflection, so renaming
        // that field breaks every test that uses this helper.
        return ReflectionHelpers.getField(CC.getLastFragment(), "listener");
    }

    @Test
    public void anOfflineMapLinkOpensTheOfflineMapPageWithTheServersCities() throws Exception {
        // 2047 MB in all, 1024 MB free (blocks of 4096 bytes).
        ShadowStatFs.registerStats(OfflineDataFileUtil.getCurrentOfflineDataStorage(activity), 524032, 262144, 262144);
        F800_Listener_offline_Map page = openOfflineMaps();
        assertTrue(CC.getLastFragment().getView().findViewById(R.id.viewpager) != null);
        // 2047 MB over 1024 gives 1.999, shown with two decimals as 2.00GB; the 1024 MB free is
        // exactly 1.00GB.
        assertEquals("1.00GB/2.00GB", page.freeSpaceText.getText().toString());
        // The city list arrives in the background; the lambda returns false until the BEIJING
        // entry exists, so a slow load only delays the test.
        OfflineDataJobsTest.waitUntil(() -> {
            for (CityDownloadItem city : MapDataSize.getInstance().getAllCities()) {
                if (city.adcode == OfflineDataJobsTest.BEIJING) {
                    return "北京市".equals(city.name);
                }
            }
            return false;
        });
    }

    /** Wi-Fi and room for the downloads. */
    void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Free space is registered on the exact directory the app keeps offline data in, since
        // StatFs is looked up by path.
        ShadowStatFs.registerStats(OfflineDataFileUtil.getCurrentOfflineDataStorage(activity), 100000, 50000, 50000);
    }

    /** The offline navigation page by its link, once its list is in. */
    F830_Listener openNavi() throws Exception {
        open(activity, "OfflineNavi");
        F830_Listener page = ReflectionHelpers.getField(CC.getLastFragment(), "listener");
        // The adapter is set only once the page's list has loaded, so a non-null adapter is the
        // sign that the page is ready.
        OfflineDataJobsTest.waitUntil(() -> page.downloadAdapter != null);
        return page;
    }

    /** Searches the page's cities for the name and taps the found one's download button. */
    static void download(F830_Listener page, String name) {
        // Typing into the search box narrows the expandable list, so child 0 of group 0 is taken
        // as the city searched for; the name must match at least one city.
        page.searchEditText.setText(name);
        page.expandableAdapter.getChildView(0, 0, false, null, page.cityExpandableList).findViewById(R.id.btn_cancle).performClick();
    }

    /** Taps the row of a downloads page, then the button of its menu. */
    static void tapMenu(ListView list, int row, String button) {
        // A click with a null view on the row opens its menu dialog, which is then the latest
        // dialog.
        list.performItemClick(null, row, 0);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_list);
        // Each child of the menu layout is cast to Button and compared by its text; if no text
        // matches, nothing is clicked and the test fails later on its own checks.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (button.equals(((Button) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void citiesDownloadedForOfflineNaviAreListedOnItsDownloadsPageAndDeletedThere() throws Exception {
        onWifi();
        F830_Listener page = openNavi();
        download(page, "北京");
        download(page, "上海");
        CacheSizeStats stats = CacheSizeStats.getInstance();
        // Both downloaded cities must reach state 9 before the downloads tab is read; the row
        // check below expects 安装成功 for that state.
        OfflineDataJobsTest.waitUntil(() -> stats.find(OfflineDataJobsTest.BEIJING).state == 9 && stats.find(310000).state == 9);

        // In the same visit, the downloads tab lists the base package and both cities as installed.
        assertEquals(3, page.downloadAdapter.getCount());
        CityDownloadItem beijing = stats.find(OfflineDataJobsTest.BEIJING);
        // The row is built through the adapter with a null convertView, at the item's index in the
        // page's downloadList.
        View row = page.downloadAdapter.getView(page.downloadList.indexOf(beijing), null, page.updateListView);
        assertEquals("安装成功", ((TextView) row.findViewById(R.id.btn_down)).getText().toString());
        tapMenu(page.updateListView, page.downloadList.indexOf(beijing), "删除");
        // In this dialog BUTTON_NEGATIVE confirms the delete: the wait below only ends after it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Deletion shows as the city's json file in the POI directory disappearing, which happens
        // in the background.
        OfflineDataJobsTest.waitUntil(() -> !new File(FileUtil.getPOIDir(), OfflineDataJobsTest.BEIJING + ".json").exists());
        // Only the deleted city drops to 0 and out of the tab: the other keeps 9 and the count
        // falls from 3 to 2.
        assertEquals(0, beijing.state);
        assertEquals(9, stats.find(310000).state);
        assertEquals(2, page.downloadAdapter.getCount());
    }

    /** On mobile data, a city's update asks first and, once confirmed, fetches the new version. */
    @Test
    public void aCityUpdatedOnMobileDataFetchesTheNewVersionOnceConfirmed() throws Exception {
        onWifi();
        F830_Listener page = openNavi();
        download(page, "北京");
        CacheSizeStats stats = CacheSizeStats.getInstance();
        OfflineDataJobsTest.waitUntil(() -> stats.find(OfflineDataJobsTest.BEIJING).state == 9);
        // Lowering the stored version makes the next list fetch see the server's as newer.
        stats.find(OfflineDataJobsTest.BEIJING).version = "20140101";
        assertEquals(1, OfflineDataJobsTest.fetchNaviList());
        // reload rebuilds the states from the fetched list, which is where STATE_UPDATE comes
        // from.
        stats.reload();
        final CityDownloadItem beijing = stats.find(OfflineDataJobsTest.BEIJING);
        assertEquals(CityDownloadItem.STATE_UPDATE, beijing.state);
        // The network turns to mobile data only after the first download, so the update, not the
        // download, meets the mobile data prompt.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // Here the row index comes from stats.getDownloadList() instead of the page's
        // downloadList.
        tapMenu(page.updateListView, stats.getDownloadList().indexOf(beijing), "更新");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        OfflineDataJobsTest.waitUntil(() -> beijing.state == 9);
        // newVersion is null again once the new version is in, which tells an installed update
        // apart from a state that merely reads 9.
        assertNull(beijing.newVersion);
    }

    /** On Wi-Fi, switching the automatic update on updates a city; when that update fails, the city keeps its data. */
    @Test
    public void aFailedWifiUpdateKeepsTheCitysData() throws Exception {
        onWifi();
        F830_Listener page = openNavi();
        download(page, "北京");
        CacheSizeStats stats = CacheSizeStats.getInstance();
        OfflineDataJobsTest.waitUntil(() -> stats.find(OfflineDataJobsTest.BEIJING).state == 9);
        stats.find(OfflineDataJobsTest.BEIJING).version = "20140101";
        assertEquals(1, OfflineDataJobsTest.fetchNaviList());
        stats.reload();
        // The POI file is checked before the update fails, so the last assertion shows it was
        // kept.
        File pois = new File(FileUtil.getPOIDir(), OfflineDataJobsTest.BEIJING + ".json");
        assertTrue(pois.exists());
        // With AppServer stopped the update's fetch cannot succeed, which is what drives the city
        // to STATE_FAILED.
        AppServer.stop();
        // The switch is clicked twice; the wait below relies on these clicks starting the city's
        // update.
        page.wifiSwitchLayout.performClick();
        page.wifiSwitchLayout.performClick();
        OfflineDataJobsTest.waitUntil(() -> stats.find(OfflineDataJobsTest.BEIJING).state == CityDownloadItem.STATE_FAILED);
        assertTrue(pois.exists());
    }

    /** Once the base package is in, a city started asks to take its offline map along: yes downloads it, no leaves it. */
    @Test
    public void aCityStartedAfterTheFirstOffersItsOfflineMapToo() throws Exception {
        onWifi();
        F830_Listener page = openNavi();
        download(page, "上海");
        OfflineDataJobsTest.waitUntil(() -> CacheSizeStats.getInstance().find(310000).state == 9);
        download(page, "广州");
        // Starting a city after the first finished one brings up the warning_content_city_830
        // prompt.
        assertEquals(activity.getString(R.string.warning_content_city_830),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // BUTTON_NEGATIVE takes the offline map along: afterwards this city's type 1 item in
        // DownloadDataHelper reaches 9.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        OfflineDataJobsTest.waitUntil(() -> DownloadDataHelper.getInstance().findItem(440100, 1).state == 9);
        download(page, "北京");
        // The prompt shows again for the next city.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // BUTTON_POSITIVE declines: the city's navigation data still reaches 9 while its type 1
        // item stays at 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OfflineDataJobsTest.waitUntil(() -> CacheSizeStats.getInstance().find(OfflineDataJobsTest.BEIJING).state == 9);
        assertEquals(0, DownloadDataHelper.getInstance().findItem(OfflineDataJobsTest.BEIJING, 1).state);
    }

    @Test
    public void deletingTheBasePackageOnTheNaviDownloadsPageUninstallsTheEngine() throws Exception {
        onWifi();
        // The base package is fetched through the same search, by its listed name.
        download(openNavi(), "基础功能包");
        OfflineDataJobsTest.waitUntil(() -> CacheSizeStats.isDataInstalled(activity));
        // The page is opened again after the install before its downloads tab is used.
        F830_Listener page = openNavi();
        // offlinePluginItem is DownloadDataHelper's entry for the base package, found in
        // downloadList like a city.
        CityDownloadItem base = DownloadDataHelper.getInstance().offlinePluginItem;
        tapMenu(page.updateListView, page.downloadList.indexOf(base), "删除");
        assertEquals("删除后需要重新下载才能使用离线导航功能，确定删除？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming with BUTTON_NEGATIVE brings the item's state back to 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        OfflineDataJobsTest.waitUntil(() -> base.state == 0);
    }

    @Test
    public void tappingCitiesOnTheOfflineMapPageDownloadsTheirMapsAndADeletedOneLeavesTheList() throws Exception {
        onWifi();
        final F800_Listener_offline_Map page = openOfflineMaps();
        // topItems and the BEIJING entry of MapDataSize both arrive in the background, and the
        // rows clicked next need them.
        OfflineDataJobsTest.waitUntil(() -> page.topItems != null && MapDataSize.getInstance().find(OfflineDataJobsTest.BEIJING) != null);

        // Each fixed city row's btn_cancle button starts that city's map download; both must reach
        // state 9.
        page.beijingLayout.findViewById(R.id.btn_cancle).performClick();
        page.shanghaiLayout.findViewById(R.id.btn_cancle).performClick();
        final CityDownloadItem beijing = MapDataSize.getInstance().find(OfflineDataJobsTest.BEIJING);
        final CityDownloadItem shanghai = MapDataSize.getInstance().find(310000);
        OfflineDataJobsTest.waitUntil(() -> beijing.state == 9 && shanghai.state == 9);
        // The downloads page lists them; the one deleted there leaves it at once.
        OfflineDataJobsTest.waitUntil(() -> page.cityListAdapter.getCount() == 2);
        // The row index is taken from downloadingItems, the list the adapter's rows are read
        // against.
        tapMenu(page.searchListView, page.downloadingItems.indexOf(beijing), "删除");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the refresh posted by the delete, so the count below is read after it.
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.cityListAdapter.getCount());
        assertEquals(shanghai, page.cityListAdapter.getItem(0));
    }

    /**
     * The storage bar of the map page: choosing another storage than the one the offline data is
     * kept on pauses the downloads, saves the new place and reloads the cities.
     */
    @Test
    public void choosingAnotherStorageOnTheOfflineMapPageKeepsTheDataThere() throws Exception {
        // A fresh voice manager: its voice in use counts as downloaded data.
        ReflectionHelpers.setStaticField(TtsManager.class, "instance", null);
        // A directory under the app's files dir is made the current storage first, so picking the
        // first listed storage is a real change.
        File earlier = new File(activity.getFilesDir(), "earlier");
        earlier.mkdirs();
        FileUtil.setCurrentOfflineDataStorage(activity, earlier.getPath());
        F800_Listener_offline_Map page = openOfflineMaps();

        page.storageInfoLayout.performClick();
        ShadowLooper.idleMainLooper();
        // The storage bar adds a StorageFragmentDialog under the tag switch_card; the looper idle
        // lets that fragment transaction commit before the lookup.
        StorageFragmentDialog dialog = (StorageFragmentDialog) CC.getLastFragment().getFragmentManager().findFragmentByTag("switch_card");
        ListView storages = (ListView) dialog.getView().findViewById(R.id.storage_list);
        // The row view comes from the adapter for position 0 and the same index is passed along
        // with it.
        storages.performItemClick(storages.getAdapter().getView(0, null, storages), 0, 0);
        // The user confirms the warning about the data already there.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear).performClick();
        // The expected place is the first inner path the app enumerates; it must become the
        // current storage and be saved under map_base_path_v44 in the base_path preferences.
        final String inner = FileUtil.enumExternalInnerPath(activity).get(0).path;
        OfflineDataJobsTest.waitUntil(() -> inner.equals(FileUtil.getCurrentOfflineDataStorage(activity)));
        assertEquals(inner, activity.getSharedPreferences("base_path", 0).getString("map_base_path_v44", null));
        // The toast text is also the failure message, so a wrong toast shows in the report.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已选择"));
        // The dialog counts as closed whether it is still being removed or no longer added.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void aNaviDataRequestOpensTheOfflineNaviPageWithThePluginAndCities() throws Exception {
        deal(DataDownloadController.SHOW_MAP_POI_ROUTE_DOWNLOAD);
        assertTrue(CC.getLastFragment() instanceof F830_ShowMap);
        // The navigation page loads two things, the plugin record under key 1100 in
        // OfflineUpdateChecker and the TYPE_NAVI city list; the wait needs both.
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
        // The record's KEY_FILE holds the path of the plugin file; while that file is intact the
        // plugin is reported as present.
        OfflineDataItem record = OfflineUpdateChecker.getInstance().getDataHolder("1100").item;
        assertTrue(ToolsOfflinePlugin.isExistOffliePlugin());

        File plugin = new File(record.getString(OfflineDataItem.KEY_FILE));
        // One byte is changed in place, the first byte XOR 1 (0x41 becomes 0x40), so the length
        // stays the same and only the MD5 differs.
        try (RandomAccessFile file = new RandomAccessFile(plugin, "rw")) {
            int first = file.read();
            file.seek(0);
            file.write(first ^ 1);
        }
        // isExistOffliePlugin is asked again after the edit; after that call the record's
        // KEY_STATE reads 0.
        assertFalse(ToolsOfflinePlugin.isExistOffliePlugin());
        assertEquals(0, record.getInt(OfflineDataItem.KEY_STATE));
    }

    @Test
    public void anEnlargementRequestOpensTheJunctionPicturePage() throws Exception {
        deal(DataDownloadController.SHOW_ENLARGEMENT_DOWNLOAD);
        assertTrue(CC.getLastFragment() instanceof F840_ShowMap);
        // The junction picture list fills DownloadItemStore, which setUp emptied, so finding the
        // BEIJING entry shows the list loaded from AppServer.
        OfflineDataJobsTest.waitUntil(() -> DownloadItemStore.getInstance().find(OfflineDataJobsTest.BEIJING) != null);
        assertEquals("北京市", DownloadItemStore.getInstance().find(OfflineDataJobsTest.BEIJING).getString(71));
    }
}
