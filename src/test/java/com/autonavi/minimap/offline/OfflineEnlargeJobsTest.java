/*
 * Drives the offline download manager of the junction picture page through Robolectric against
 * AppServer, one city at a time. setUp starts the server and the home activity, then empties the
 * DownloadItemStore singleton so no test sees another's items. Each test first calls loadList and,
 * where a download is needed, downloadBeijing with the manager it returns. Both helpers block in
 * waitUntil on a handler message or an item field, so the order load, start, wait has to hold. The
 * manager and the store are both singletons that every step reads and changes.
 */
package com.autonavi.minimap.offline;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.map.activity.StartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.server.AppServer;
import unnamed.DownloadItem;
import unnamed.DownloadItemQuery;
import unnamed.DownloadItemStore;
import unnamed.DownloadMessage;
import unnamed.OfflineDownloadManager;

/**
 * The junction pictures job (the F840 page's manager): the list from the server stand-in, a city's
 * download checked against its MD5, deleting it, and an update found after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineEnlargeJobsTest {
    /**
     * Key passed to DownloadItemStore.find and deleteTask to pick out the city these tests
     * download.
     */
    static final int BEIJING = 110000;

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
        // The store outlives a test, so both its item list and its queue's items are cleared;
        // otherwise entries from an earlier test would still be found.
        DownloadItemStore store = DownloadItemStore.getInstance();
        store.items.clear();
        store.queue.items.clear();
    }

    /** Loads the list as the page does: 0 while loading, then 1. */
    static OfflineDownloadManager loadList() throws Exception {
        OfflineDownloadManager manager = OfflineDownloadManager.getInstance();
        // A one-element array, because the lambda can only capture effectively final locals; -1
        // means no message has arrived yet.
        final int[] what = {-1};
        // Messages come in on the main looper, and the callback returns true so each one counts as
        // handled.
        manager.setListHandler(new Handler(Looper.getMainLooper(), msg -> {
            what[0] = msg.what;
            return true;
        }));
        // Only what 1 ends the wait; a 0 posted while loading is simply overwritten.
        waitUntil(() -> what[0] == 1);
        return manager;
    }

    static DownloadItem downloadBeijing(OfflineDownloadManager manager) throws Exception {
        // Fails fast through assertNotNull if the loaded list did not put the city into the store,
        // so callers load the list first.
        final DownloadItem beijing = DownloadItemStore.getInstance().find(BEIJING);
        assertNotNull(beijing);
        manager.startTask(beijing);
        // The wait ends when field 7 of the item's data reads 4, the state that the first test
        // then checks against the file on disk and downloadedItems.
        waitUntil(() -> beijing.data.getInt(7) == 4);
        return beijing;
    }

    @Test
    public void downloadsAndDeletesTheJunctionPicturesOfACity() throws Exception {
        OfflineDownloadManager manager = loadList();
        assertEquals("全国", manager.nationalItem.getString(71));
        assertEquals(1, manager.hotCityItems.size());
        assertEquals("北京市", manager.hotCityItems.get(0).getString(71));
        assertEquals(1, manager.provinceItems.size());

        DownloadItem beijing = downloadBeijing(manager);
        File file = beijing.data.getFile();
        assertTrue(file.isFile());
        // The file's length must equal the value in field 145, so a partial file fails here.
        assertEquals(file.length(), beijing.data.getInt(145));
        assertTrue(manager.downloadedItems.contains(beijing));
        // Once the task ends the download list is empty, so a finished city sits only in
        // downloadedItems.
        assertTrue(manager.downloadList.isEmpty());

        // deleteTask is followed by DownloadMessage.deleteFiles; after both, the file is gone,
        // field 7 is back to 0 and the city has left downloadedItems.
        manager.deleteTask(BEIJING);
        DownloadMessage.deleteFiles(beijing);
        assertFalse(file.exists());
        assertEquals(0, beijing.data.getInt(7));
        assertFalse(manager.downloadedItems.contains(beijing));
    }

    @Test
    public void aDownloadedCityWithAnOlderVersionIsOfferedAnUpdateAfterARestart() throws Exception {
        DownloadItem beijing = downloadBeijing(loadList());
        // Field 2 gets an older value before saving, so the list reloaded from the server carries
        // a newer one than the saved record.
        beijing.data.put(2, "20140101");
        DownloadItemStore store = DownloadItemStore.getInstance();
        // save persists the store, and clearing items stands for a restart: the second loadList
        // has to rebuild the city from the saved record and the server's list.
        store.save();
        store.items.clear();

        loadList();
        DownloadItem listed = store.find(BEIJING);
        // The reloaded city reads 64 in field 7, not the 4 of a finished download; queryAll still
        // finds the single saved city and downloaded is set.
        assertEquals(64, listed.data.getInt(7));
        assertEquals(1, DownloadItemQuery.queryAll(store.items).size());
        assertTrue(store.downloaded);
    }

    @Test
    public void pausingAndResumingKeepsTheCityInTheQueue() throws Exception {
        OfflineDownloadManager manager = loadList();
        DownloadItem guangzhou = manager.provinceItems.get(0);
        manager.startTask(guangzhou);
        // pauseTask and resumeTask take the id from key 1 of the item, while startTask takes the
        // item itself.
        manager.pauseTask(guangzhou.getInt(1));
        // Straight after the pause field 7 reads 3 and the item stays in downloadList, so a paused
        // task keeps its place in the queue.
        assertEquals(3, guangzhou.data.getInt(7));
        assertTrue(manager.downloadList.contains(guangzhou));
        manager.resumeTask(guangzhou.getInt(1));
        // After the resume the item must reach 4 and leave downloadList, as the finished download
        // in the first test does.
        waitUntil(() -> guangzhou.data.getInt(7) == 4);
        assertFalse(manager.downloadList.contains(guangzhou));
    }
}
