package com.autonavi.server.aos.request;

import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/** The answer to a web page's getHttpString request: the body as UTF-8 text, handed back to the page. */
public class JavascriptGetUrlResultResponsor extends AbstractAOSResponser {
    public String content;

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        content = data == null ? null : new String(data, "UTF-8");
        result = content != null;
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return UNKNOWN_ERROR;
    }
}
