/*
 * Feeds fixed bodies to two parsers and checks how each treats success and failure.
 * AosTaxiOrderParser takes raw UTF-8 bytes and exposes errorCode, result and its fields.
 * FlagCallback is a BaseCallback<Boolean> whose error method declares SNSException, and its
 * prepare turns a JSONObject into a value or throws. No network is involved.
 */
package com.autonavi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.server.aos.response.AosTaxiOrderParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * Both answer styles: the old responsers' header (code, result, message) and BaseCallback's
 * failure rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    /**
     * Both methods are empty; the ExceptionType annotation on error names the exception type that
     * prepare throws.
     */
    static class FlagCallback extends BaseCallback<Boolean> {
        @Override
        public void callback(Boolean ok) {
        }

        @Override
        @ServerException.ExceptionType(SNSException.class)
        public void error(ServerException e) {
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void oldStyleReadsHeaderThenBody() throws Exception {
        AosTaxiOrderParser parser = new AosTaxiOrderParser();
        // Code 1 with result true counts as success, and the body field order is read after the
        // header.
        parser.parser(bytes("{\"code\":1,\"result\":true,\"message\":\"\",\"order\":\"T7\"}"));
        assertEquals(1, parser.errorCode);
        assertTrue(parser.isSuccessRequest());
        assertEquals("T7", parser.getOrder());

        AosTaxiOrderParser failed = new AosTaxiOrderParser();
        failed.parser(bytes("{\"code\":6,\"result\":false,\"message\":\"server text\"}"));
        assertEquals(6, failed.errorCode);
        assertFalse(failed.result);
        assertNull(failed.getOrder());
        // For code 6 the description comes from getErrorDesc for that code, not from the server's
        // message text.
        assertEquals("当前城市不支持", failed.getErrorDesc(failed.errorCode));
    }

    @Test
    public void oldStyleBodyThatIsNoJsonIsAFailure() throws Exception {
        AosTaxiOrderParser parser = new AosTaxiOrderParser();
        // A body that is not JSON raises nothing here; it leaves errorCode at -1 and the request
        // is not counted as successful.
        parser.parser(bytes("<html>busy</html>"));
        assertEquals(-1, parser.errorCode);
        assertFalse(parser.isSuccessRequest());
    }

    @Test
    public void newStyleFailedAnswerThrowsTheDeclaredExceptionType() throws Exception {
        FlagCallback callback = new FlagCallback();
        // A successful answer yields the same Boolean.TRUE instance.
        assertSame(Boolean.TRUE, callback.prepare(new JSONObject("{\"code\":1,\"result\":true}")));
        try {
            // A failed answer throws the declared SNSException, carrying the answer's code of 4.
            callback.prepare(new JSONObject("{\"code\":4,\"result\":false,\"message\":\"sign\"}"));
            fail();
        } catch (SNSException e) {
            assertEquals(4, e.getCode());
        }
        try {
            // result false fails even with code 1, and the code is kept on the exception.
            callback.prepare(new JSONObject("{\"code\":1,\"result\":false}"));
            fail();
        } catch (SNSException e) {
            assertEquals(1, e.getCode());
        }
    }
}
