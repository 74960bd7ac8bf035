package com.autonavi.minimap.basemap.common.inter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.manger.result.PoiMarkResult;
import com.autonavi.map.manger.result.UserDeviceResult;
import com.autonavi.minimap.basemap.common.inter.IMapRequestManager;
import com.autonavi.plugin.PluginManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;

import standin.server.AppServer;

/** The home map's requests, as the map's tap and mark code reach them through CC.getService. */
@RunWith(RobolectricTestRunner.class)
public class MapRequestManagerImplTest {

    /**
     * Records either the result or the error and marks the call done. value stays null when error
     * fires.
     */
    static class Result<T> implements Callback<T> {
        T value;
        Throwable error;
        boolean done;

        @Override
        public void callback(T result) {
            value = result;
            done = true;
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            error = ex;
            done = true;
        }

        /**
         * Polls up to 500 times, 10 ms apart, idling the main looper each time (about five
         * seconds). It fails if neither callback nor error came, and after an error it returns
         * null.
         */
        T await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("request finished", done);
            return value;
        }
    }

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric makes a new application for each test, so the setter is called again every
        // time.
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        set.invoke(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void tappedPointsAreLookedUpByNameAndByIdAndTheDeviceCityIsReported() throws Exception {
        IMapRequestManager manager = CC.getService(IMapRequestManager.class);

        Result<List<POI>> byName = new Result<List<POI>>();
        manager.xyPoi("天安门", new GeoPoint(116.3975, 39.9087), byName);
        assertEquals("B000A001", byName.await().get(0).getId());

        Result<List<POI>> byId = new Result<List<POI>>();
        manager.idPoi("B000A002", 110101, 0, byId);
        assertEquals("故宫博物院", byId.await().get(0).getName());

        Result<List<POI>> unknown = new Result<List<POI>>();
        manager.idPoi("NO_SUCH_ID", 110101, 0, unknown);
        // An unknown id arrives through callback as an empty list, since an error would leave
        // value null and fail here.
        assertTrue(unknown.await().isEmpty());

        Result<UserDeviceResult> device = new Result<UserDeviceResult>();
        manager.authDevice("116.39", "39.90", 1, 0, device);
        assertEquals("110100", device.await().current_adcode);
        assertEquals(1, device.value.is_tourist_city);
    }

    @Test
    public void poiMarksComeBackUnderTheTileTheyLieIn() throws Exception {
        int zoom = 15;
        // x and y are the Web Mercator tile column and row at zoom 15. Longitude 116.397477 gives
        // x = floor(296.397477 / 360 × 32768) = 26978.
        int x = (int) Math.floor((116.397477 + 180) / 360 * (1 << zoom));
        double sin = Math.sin(Math.toRadians(39.908692));
        int y = (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << zoom));
        String tile = x + "-" + y + "-" + zoom;
        Result<PoiMarkResult> marks = new Result<PoiMarkResult>();
        // The request lists x-y-zoom tile keys, each ended by ';'. The second tile lies five
        // columns east and must come back present but empty.
        CC.getService(IMapRequestManager.class).poiMark(tile + ";" + (x + 5) + "-" + y + "-" + zoom + ";", "天安门", null, null, marks);
        assertEquals("天安门", marks.await().blockMap.get(tile).get(0).getName());
        assertTrue(marks.value.blockMap.get((x + 5) + "-" + y + "-" + zoom).isEmpty());
    }
}
