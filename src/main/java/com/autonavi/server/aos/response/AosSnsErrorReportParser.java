package com.autonavi.server.aos.response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Reads the answer of an error report: {"result":true|false,"code":n,"message":".."}. Code 1 is
 * success; 92 asks to retry, 135 means too many reports today.
 */
public class AosSnsErrorReportParser implements Serializable {
    private static final long serialVersionUID = 1L;

    protected boolean mResult;
    protected int mResultCode;

    public void parse(byte[] data) {
        mResult = false;
        mResultCode = -1;
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            mResult = json.optBoolean("result", false);
            mResultCode = json.optInt("code", -1);
        } catch (Exception e) {
            mResult = false;
        }
    }
}
