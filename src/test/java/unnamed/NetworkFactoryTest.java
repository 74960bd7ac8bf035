/*
 * Sends real requests through CC.get and CC.post to AppServer, which is started once per class.
 * Each request is awaited with Result, which records the callback or error and keeps running the
 * main looper. Parsers are wrapped in NetRequestCallback, so a server-side failure code arrives as
 * a parsed value, while a transport failure reaches error(). Tests cover an order and its status,
 * a refusal, a missing endpoint, reverse geocoding, scope reminders stored in the database, and
 * geocoding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.life.scopemsg.net.ScopeMsgConfigParam;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.location.geocode.GeocodeParam;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.server.aos.request.TaxiOrderParam;
import com.autonavi.server.aos.request.TaxiOrderStatusParam;
import com.autonavi.server.aos.response.AosTaxiOrderParser;
import com.autonavi.server.ReverseGeocodeResponser;
import com.autonavi.server.aos.response.AosTaxiOrderStatusParser;
import com.autonavi.server.request.NetRequestCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import standin.server.AppServer;

/**
 * Requests through CC to the server stand-in: the answer is parsed off the main thread and handed
 * to the callback on it; a failed request reaches error().
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkFactoryTest {

    /**
     * value or error is set by whichever path runs, and done marks that one of them has.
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
         * Polls at most 500 × 10 ms, about 5 s. Each round sleeps so the background work can go
         * on, then idles the main looper so a posted callback runs.
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            // Fails with "request finished" if neither callback nor error ran within the limit.
            assertTrue("request finished", done);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any setUp.
        AppServer.start();
    }

    /** The settings are read through the host's application, which the test runner's app stands for. */
    @Before
    public void setUp() throws Exception {
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        // The settings behind CC's requests are read through this application, so it must be set
        // before each request.
        set.invoke(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void taxiOrderIsPlacedAndItsStatusRead() throws Exception {
        TaxiOrderParam order = new TaxiOrderParam();
        order.mobile = "13812345678";
        order.slon = "116.40";
        order.slat = "39.90";
        Result<AosTaxiOrderParser> placed = new Result<AosTaxiOrderParser>();
        // The order is sent by POST, and the server answers with code 1 and an order id.
        CC.post(new NetRequestCallback<AosTaxiOrderParser>(new AosTaxiOrderParser(), placed), order);
        placed.await();
        assertNull(placed.error);
        assertEquals(1, placed.value.errorCode);
        assertNotNull(placed.value.getOrder());

        TaxiOrderStatusParam status = new TaxiOrderStatusParam();
        // The status request uses the order id returned by the first request.
        status.order = placed.value.getOrder();
        Result<AosTaxiOrderStatusParser> waiting = new Result<AosTaxiOrderStatusParser>();
        CC.get(new NetRequestCallback<AosTaxiOrderStatusParser>(new AosTaxiOrderStatusParser(), waiting), status);
        // A newly placed order has status 0.
        assertEquals(0, waiting.await().value.status);
    }

    @Test
    public void serverRefusalAndMissingEndpointReachTheCallback() throws Exception {
        TaxiOrderParam order = new TaxiOrderParam();
        order.mobile = "123";
        Result<AosTaxiOrderParser> refused = new Result<AosTaxiOrderParser>();
        // A mobile number of "123" is refused with errorCode 3. The refusal arrives through
        // callback as a parsed value, not through error().
        CC.get(new NetRequestCallback<AosTaxiOrderParser>(new AosTaxiOrderParser(), refused), order);
        assertEquals(3, refused.await().value.errorCode);

        Result<JSONObject> missing = new Result<JSONObject>();
        // A path that does not exist under the aos_url setting fails in transport, so error()
        // receives an IOException.
        CC.get(missing, ConfigerHelper.getInstance().getKeyValue("aos_url") + "ws/no/such/endpoint/");
        assertTrue(missing.await().error instanceof IOException);
    }

    @Test
    public void reverseGeocodeNamesThePlaceAtAPointAndFailsFarFromAny() throws Exception {
        Result<ReverseGeocodeResponser> near = new Result<ReverseGeocodeResponser>();
        // The manager sends the request itself and reports to Result like the other requests.
        ReverseGeocodeManager.getReverseGeocodeResult(new GeoPoint(116.3975, 39.9087), near);
        assertEquals(1, near.await().value.errorCode);
        assertEquals("天安门", near.value.getShortDesc());
        assertEquals("北京市天安门", near.value.getDesc());
        assertEquals("010", near.value.getAreaCode());

        Result<ReverseGeocodeResponser> far = new Result<ReverseGeocodeResponser>();
        ReverseGeocodeManager.getReverseGeocodeResult(new GeoPoint(90.0, 30.0), far);
        // A point far from any known place gives errorCode 7 and an empty description.
        assertEquals(7, far.await().value.errorCode);
        assertEquals("", far.value.getDesc());
    }

    @Test
    public void scopeRemindersOfTheCityAreKeptAndAShownOneIsNotOfferedAgain() throws Exception {
        // The database manager and ScopeMsgManager are reset so the parser's writes land in a
        // fresh database.
        DatabaseReset.reset(ScopeMsgManager.class);
        ScopeMsgConfigParam param = new ScopeMsgConfigParam();
        param.adcode = "110105";
        Result<ScopeMsgResponser> result = new Result<ScopeMsgResponser>();
        // ScopeMsgResponser gets the application so it can store the reminders it parses.
        CC.get(new NetRequestCallback<ScopeMsgResponser>(new ScopeMsgResponser(RuntimeEnvironment.getApplication()), result), param);
        assertEquals(1, result.await().value.errorCode);

        List<GeofenceMessage> active = ScopeMsgManager.getInstance().queryActiveMessages();
        assertEquals(2, active.size()); // m1 and m2 of Beijing, not Shanghai's m3
        GeofenceMessage shown = active.get(0);
        // Setting show and writing it back through the DAO removes the message from the active
        // query, so two become one.
        shown.show = true;
        ScopeMsgManager.getInstance().scopeMsgDao.update(shown);
        assertEquals(1, ScopeMsgManager.getInstance().queryActiveMessages().size());
    }

    @Test
    public void geocodeFindsThePlaceOfAnAddressInTheCity() throws Exception {
        GeocodeParam param = new GeocodeParam();
        // The address is looked up within the area named by adcode.
        param.adcode = "110101";
        param.address = "王府井大街255号";
        Result<GeocodeResult> found = new Result<GeocodeResult>();
        CC.get(new GeocodeCallback(found), param);
        assertEquals("王府井百货", found.await().value.poi.getName());

        // The same address under another adcode is not found: errorCode 7 and a null poi.
        param.adcode = "310101";
        Result<GeocodeResult> elsewhere = new Result<GeocodeResult>();
        CC.get(new GeocodeCallback(elsewhere), param);
        assertEquals(7, elsewhere.await().value.errorCode);
        assertNull(elsewhere.value.poi);
    }
}
