package com.autonavi.server.base;

import com.autonavi.common.utils.CatchExceptionUtil;

/**
 * Base of the old answer parsers: the answer's code (mResultCode) and message (mErrorDesc), read
 * by parseHeader.
 */
public abstract class Responsor {

    public static final String PARSE_ERROR = "数据解析失败";

    public int mResultCode;

    public String mErrorDesc;

    public abstract void parseHeader(byte[] data);

    /** An unreadable answer is logged; the fields keep what they held. */
    protected void parseError(Exception e) {
        CatchExceptionUtil.normalPrintStackTrace(e);
    }
}
