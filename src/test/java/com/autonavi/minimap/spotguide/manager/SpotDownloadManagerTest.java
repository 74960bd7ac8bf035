/*
 * Tests how the spot guide download list is saved from a parsed server answer and read back. Each
 * test first clears the manager's single instance so it gets a fresh one. The first test saves a
 * list, marks its spot complete, then saves a second answer for the same spot and checks that the
 * finished state survives while the new id and city are taken. It also checks what the refresh
 * writes to the update control. The second test stores five spots directly and reads them back
 * grouped by city.
 */
package com.autonavi.minimap.spotguide.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.common.CC;
import com.autonavi.minimap.spotguide.bean.SpotDownloadBean;
import com.autonavi.minimap.spotguide.network.POIGuideDownloadResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The spot guide download list as the server's list refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class SpotDownloadManagerTest {

    /**
     * Builds a parsed answer holding one spot, where only the poiid and city vary; code, time and
     * md5 are fixed, so the update control values asserted later come from here.
     */
    static POIGuideDownloadResponse answer(String poiId, String city) throws Exception {
        POIGuideDownloadResponse response = new POIGuideDownloadResponse();
        // The parser takes bytes, so the JSON text is encoded as UTF-8 first.
        response.parser(("{\"code\":1,\"time\":1000,\"md5\":\"m1\",\"list\":[{\"name\":\"Palace Museum\","
                + "\"url\":\"http://127.0.0.1/guide/palace.zip\",\"poiid\":\"" + poiId + "\",\"city\":\"" + city + "\"}]}")
                .getBytes("UTF-8"));
        return response;
    }

    @Before
    public void setUp() {
        // The manager is the app's one instance: one made by an earlier test keeps that test's database.
        ReflectionHelpers.setStaticField(SpotDownloadManager.class, "uniqueInstance", null);
    }

    @Test
    public void refreshedListKeepsTheStateOfAKnownSpotAndStoresTheNextUpdateTime() throws Exception {
        // After setUp has cleared the static field, this call builds a new manager.
        SpotDownloadManager manager = SpotDownloadManager.getInstance();
        manager.saveDownLoadList(answer("P1", "Beijing"));
        // A first list is saved all at once, off the main thread.
        List<SpotDownloadBean> list = manager.getList();
        // Polls at most 100 times with 50 ms sleeps, about 5 s in all, and stops as soon as the
        // list is non-empty; idling the main looper lets work posted back to it run.
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list = manager.getList();
        }
        assertEquals(1, list.size());
        SpotDownloadBean bean = list.get(0);
        // The file name is the last segment of the spot's url.
        assertEquals("palace.zip", bean.fileName);
        assertEquals("noexist", manager.getDownLoadStatusByUrl("http://127.0.0.1/guide/palace.zip"));
        // The bean is marked complete and stored, so the refresh below can be checked to keep that
        // state.
        bean.complete();
        manager.saveOrUpdate(bean);

        // The second answer has the same name and url but a new poiid and city; unlike the first
        // save, it is read back at once without polling.
        manager.saveDownLoadList(answer("P2", "Peking"));
        list = manager.getList();
        assertEquals(1, list.size());
        assertEquals("complete", list.get(0).downLoadStatus);
        assertEquals("P2", list.get(0).poiId);
        assertEquals("Peking", list.get(0).city);
        // The update control is read back from key-value storage, where the refresh stored the
        // next update time and the answer's md5.
        SoptUpdateControl control = CC.getKeyValueStorage(SoptUpdateControl.class);
        assertEquals(87400000L, control.getLastUpdateTime());
        assertEquals("m1", control.getRepuestMd5());
    }

    @Test
    public void theListGroupsTheSpotsOncePerCity() {
        SpotDownloadManager manager = SpotDownloadManager.getInstance();
        // Beijing appears twice and one city is empty, which gives three named cities in order of
        // first appearance.
        String[] cities = {"Beijing", "Hangzhou", "Beijing", "", "Xian"};
        for (int i = 0; i < cities.length; i++) {
            SpotDownloadBean bean = new SpotDownloadBean("Spot " + i, "http://127.0.0.1/guide/s" + i + ".zip", "P" + i, null);
            bean.city = cities[i];
            // Each spot gets its own date, rising with its index.
            bean.date = 1000 + i;
            manager.saveOrUpdate(bean);
        }
        List<ArrayList<SpotDownloadBean>> groups = manager.getGroupList();
        assertEquals("[Beijing, Hangzhou, Xian]", manager.cityList.toString());
        // Group 0 is Beijing with spots 0 and 2, and group 2 is Xian with only spot 4.
        assertEquals(2, groups.get(0).size());
        assertEquals(1, groups.get(2).size());
    }
}
