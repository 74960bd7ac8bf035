package com.autonavi.server;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Old-style answer parser. parser(byte[]) reads the body, first calling parseHeader, which fills
 * errorCode (the answer's "code", 1 for success), result, errorMessage and mDataObject (the whole
 * answer). getErrorDesc gives the text to show for a failed code.
 */
public abstract class AbstractAOSResponser {

    public static final String UNKNOWN_ERROR = "未知错误，请稍后重试";

    public static final String BASE_ERROR = UNKNOWN_ERROR;

    public static final String ERROR_NETWORK = "请检查网络后重试";

    public int errorCode = -1;

    public String errorMessage = "";

    public boolean result;

    protected JSONObject mDataObject;

    public abstract void parser(byte[] data) throws UnsupportedEncodingException, JSONException;

    public abstract String getErrorDesc(int errorCode);

    /** Parses the answer and reads its header fields; null (and code -1) when it is no JSON object. */
    public JSONObject parseHeader(byte[] data) {
        try {
            mDataObject = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            mDataObject = null;
            errorCode = -1;
            result = false;
            errorMessage = UNKNOWN_ERROR;
            return null;
        }
        errorCode = mDataObject.optInt("code", -1);
        result = mDataObject.optBoolean("result", errorCode == 1);
        errorMessage = mDataObject.optString("message", "");
        return mDataObject;
    }

    public boolean isSuccessRequest() {
        return errorCode == 1;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
