package com.autonavi.common.utils;

/** The outcome of one payment: the status code ("9000" paid) and the text to show. */
public class Result {
    public String mPkey;
    public String mMemo;

    public Result(String status, String memo) {
        this.mPkey = status;
        this.mMemo = memo;
    }
}
