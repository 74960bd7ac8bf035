/*
 * Robolectric tests of URLBuilderFactory.build, which turns an annotated parameter object into a
 * URL and a parameter map. The URL is the server setting named by the annotation's host key plus
 * its path. The map holds the non-null fields; unless the build is bare, common device parameters
 * are added, along with a sign computed over the concatenated sign fields. Settings are read
 * through the host application, which setUp supplies before any build.
 */
package com.autonavi.sdk.http.app.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.net.Sign;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.server.aos.request.TaxiPayParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import java.util.Map;

/**
 * URL building and signing from a request's URLBuilder.Path and the server settings.
 */
@RunWith(RobolectricTestRunner.class)
public class URLBuilderFactoryTest {

    /**
     * The host key has no setting, so building this must fail with the key named in the message.
     */
    @URLBuilder.Path(builder = AosURLBuilder.class, host = "no_such_host", url = "ws/x/?")
    public static class UnknownHostParam implements ParamEntity {
        public String a = "1";
    }

    /**
     * timestamp is always signed; mobile is added to the signature only when it is set.
     */
    @URLBuilder.Path(builder = SnsURLBuilder.class, host = "aos_sns_url", url = "ws/y/?", sign = {"timestamp"},
            option_sign = {"mobile"})
    public static class OptionSignParam implements ParamEntity {
        public String timestamp = "100";
        public String mobile;
    }

    /** The settings are read through the host's application, which the test runner's app stands for. */
    @Before
    public void setUp() throws Exception {
        // setApplication is private and static, so it is invoked by reflection with a null
        // receiver.
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        set.invoke(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void signedRequestCarriesFieldsCommonParamsAndSignatureOfSignFields() {
        TaxiPayParam param = new TaxiPayParam();
        param.order = "T42";
        param.fee = "18.5";
        // false asks for the full build; true, used below, asks for the bare one.
        URLBuilder builder = URLBuilderFactory.build(param, false);

        assertEquals(ConfigerHelper.getInstance().getKeyValue("aos_sns_url") + "ws/valueadded/taxi/order/pay/?",
                builder.getUrl());
        // The configured host points at a local server on 127.0.0.1.
        assertTrue(builder.getUrl().startsWith("http://127.0.0.1:"));
        Map<String, Object> params = builder.getParams();
        assertEquals("T42", params.get("order"));
        assertEquals("18.5", params.get("fee"));
        assertTrue(params.containsKey("diu"));
        assertTrue(params.containsKey("div"));
        // The sign fields are concatenated in declared order, "T42" then "18.5", giving "T4218.5"
        // before signing.
        assertEquals(Sign.getSign("T4218.5"), params.get("sign"));
        // The signature changes with a signed field.
        param.fee = "19";
        // With fee 19 the input becomes "T4219", so the sign differs.
        assertNotEquals(params.get("sign"), URLBuilderFactory.build(param, false).getParams().get("sign"));
    }

    @Test
    public void optionalSignFieldsCountOnlyWhenSet() {
        OptionSignParam param = new OptionSignParam();
        // With mobile null only "100" is signed; once it is set, its digits are appended after the
        // timestamp.
        assertEquals(Sign.getSign("100"), URLBuilderFactory.build(param, false).getParams().get("sign"));
        param.mobile = "13800000000";
        assertEquals(Sign.getSign("10013800000000"), URLBuilderFactory.build(param, false).getParams().get("sign"));
    }

    @Test
    public void bareBuildLeavesOutCommonParamsAndSignature() {
        TaxiPayParam param = new TaxiPayParam();
        param.order = "T42";
        Map<String, Object> params = URLBuilderFactory.build(param, true).getParams();
        assertEquals("T42", params.get("order"));
        // fee was never set, and null fields are left out of the map.
        assertFalse(params.containsKey("fee"));
        assertFalse(params.containsKey("sign"));
        assertFalse(params.containsKey("diu"));
    }

    @Test
    public void hostKeyWithoutSettingIsRefused() {
        try {
            URLBuilderFactory.build(new UnknownHostParam(), false);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("no_such_host"));
        }
    }
}
