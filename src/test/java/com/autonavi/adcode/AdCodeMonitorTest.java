/*
 * Runs on Robolectric against the real adcode tables. Each test starts from a cleared
 * AdCodeMonitor singleton, so its first getAdCodeInst call loads the shipped city file again. One
 * test looks up cities by coordinate, by district code and through the locator, and checks one
 * province's city list. The other feeds update answers to the sync callback and checks that only a
 * well-formed answer with code 1 replaces the tables and the stored data version.
 */
package com.autonavi.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.plugin.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import unnamed.AdcodePaths;

/** City lookup on the adcode tables, filled from the shipped city file, and their update. */
@RunWith(RobolectricTestRunner.class)
public class AdCodeMonitorTest {

    @Before
    public void setUp() throws Exception {
        // PluginManager is given the test application through its non-public setApplication,
        // called by reflection, before any lookup needs a context.
        Application app = RuntimeEnvironment.getApplication();
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        set.invoke(null, app);
        // Clearing the private static instance forces the next getAdCodeInst to load the tables
        // afresh.
        Field instance = AdCodeMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The update test leaves the monitor holding its one city: later tests read the shipped file again. */
    @After
    public void tearDown() throws Exception {
        Field instance = AdCodeMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void cityOfAPositionComesFromTheTables() {
        AdCity city = AdCodeMonitor.getAdCodeInst().getAdCity(114.06, 22.55);
        assertEquals("深圳市", city.getCity());
        assertEquals("0755", city.getCode());
        // For the same point the adcode is the six-digit 440300, while getCode gives the city's
        // "0755".
        assertEquals(440300, AdCodeMonitor.getAdCodeInst().getAdcode(114.06, 22.55));
        GeoPoint beijing = new GeoPoint(116.40, 39.91);
        // The locator's getAddressCode is expected to agree with the tables for the beijing point.
        assertEquals(110000, CC.Ext.getLocator().getAddressCode(beijing.x, beijing.y));
        // A district's code finds its city.
        assertEquals("北京市", AdCodeMonitor.getAdCodeInst().getAdCity(110105L).getCity());
        // A code that matches no entry gives null, not an exception.
        assertNull(AdCodeMonitor.getAdCodeInst().getAdCity(990000L));

        // Provinces other than 440000 are passed over, so these checks run only for that province
        // of the shipped file.
        for (AdProvince province : AdCodeMonitor.getAdCodeInst().getProvinceList()) {
            if ("440000".equals(province.getAdCode())) {
                assertEquals(2, province.getCitiesList().size());
                assertEquals("7", province.getLevel());
            }
        }
    }

    @Test
    public void updateReplacesTheTablesOnlyWhenTheAnswerIsGood() {
        AdCodeMonitor monitor = AdCodeMonitor.getAdCodeInst();
        AdCodeSync.AdInfoUpdateCallback update = new AdCodeSync.AdInfoUpdateCallback(AdCodeSync.getInstance());
        // A code other than "1" makes prepare return null, and so does text that is not JSON. The
        // 深圳市 lookup that follows shows the tables unchanged in both cases.
        assertNull(update.prepare(bytes("{\"code\":\"0\",\"data_ver\":\"20160101\",\"pros\":[]}")));
        assertNull(update.prepare(bytes("not json")));
        assertEquals("深圳市", monitor.getAdCity(114.06, 22.55).getCity());

        byte[] good = bytes("{\"code\":\"1\",\"data_ver\":\"20160101\",\"pros\":[{\"name\":\"海南省\",\"adcode\":\"460000\","
                + "\"level\":\"8\",\"cx\":\"1\",\"cy\":\"1\",\"cities\":[{\"adcode\":\"460100\",\"province\":\"海南省\","
                + "\"name\":\"海口市\",\"level\":\"11\",\"code\":\"0898\",\"initial\":\"hk\",\"cx\":\"1\",\"cy\":\"1\"}]}]}");
        // A good answer comes back as the very same array. It stores data_ver as the database
        // version and replaces all the tables, so the point that gave 深圳市 now falls to 海口市, the
        // only city left.
        assertSame(good, update.prepare(good));
        assertEquals(20160101L, AdcodePaths.getDbVersion());
        assertEquals("海口市", monitor.getAdCity(114.06, 22.55).getCity());
        assertEquals(1, monitor.getProvinceList().size());
        assertEquals("海口市", monitor.getProvinceList().get(0).getCitiesList().get(0).getCity());
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
