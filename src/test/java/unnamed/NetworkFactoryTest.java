package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.server.aos.request.TaxiOrderParam;
import com.autonavi.server.aos.request.TaxiOrderStatusParam;
import com.autonavi.server.aos.response.AosTaxiOrderParser;
import com.autonavi.server.aos.response.AosTaxiOrderStatusParser;
import com.autonavi.server.request.NetRequestCallback;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import standin.server.AppServer;

/**
 * Requests through CC to the server stand-in: the answer is parsed off the main thread and handed
 * to the callback on it; a failed request reaches error().
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkFactoryTest {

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

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("request finished", done);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @Test
    public void taxiOrderIsPlacedAndItsStatusRead() throws Exception {
        TaxiOrderParam order = new TaxiOrderParam();
        order.mobile = "13812345678";
        order.slon = "116.40";
        order.slat = "39.90";
        Result<AosTaxiOrderParser> placed = new Result<AosTaxiOrderParser>();
        CC.post(new NetRequestCallback<AosTaxiOrderParser>(new AosTaxiOrderParser(), placed), order);
        placed.await();
        assertNull(placed.error);
        assertEquals(1, placed.value.errorCode);
        assertNotNull(placed.value.getOrder());

        TaxiOrderStatusParam status = new TaxiOrderStatusParam();
        status.order = placed.value.getOrder();
        Result<AosTaxiOrderStatusParser> waiting = new Result<AosTaxiOrderStatusParser>();
        CC.get(new NetRequestCallback<AosTaxiOrderStatusParser>(new AosTaxiOrderStatusParser(), waiting), status);
        assertEquals(1, waiting.await().value.status);
    }

    @Test
    public void serverRefusalAndMissingEndpointReachTheCallback() throws Exception {
        TaxiOrderParam order = new TaxiOrderParam();
        order.mobile = "123";
        Result<AosTaxiOrderParser> refused = new Result<AosTaxiOrderParser>();
        CC.get(new NetRequestCallback<AosTaxiOrderParser>(new AosTaxiOrderParser(), refused), order);
        assertEquals(3, refused.await().value.errorCode);

        Result<JSONObject> missing = new Result<JSONObject>();
        CC.get(missing, ConfigerHelper.getInstance().getKeyValue("aos_url") + "ws/no/such/endpoint/");
        assertTrue(missing.await().error instanceof IOException);
    }
}
