package com.autonavi.adcode;

import com.autonavi.adcode.model.AdCityDao;
import com.autonavi.adcode.model.AdProvinceDao;
import com.autonavi.common.Callback;

public class AdCodeSync {
    private static AdCodeSync instance;
    public AdCityDao cityDao;
    public AdProvinceDao provinceDao;

    static {
        AdCodeSync.instance = null;
    }

    /**
     * Created lazily once under the class lock. The second null check stops two threads that both
     * saw null from each building an instance.
     */
    public static AdCodeSync getInstance() {
        if(AdCodeSync.instance == null) {
            synchronized(AdCodeSync.class) {
                if(AdCodeSync.instance == null) {
                    AdCodeSync.instance = new AdCodeSync();
                }
            }
        }

        return AdCodeSync.instance;
    }

    /**
     * Base request callback: no retries, a request timeout of 8000, and a prepare step that
     * returns an empty array.
     */
    static class UpdateAdInfoCallback implements Callback.PrepareCallback<byte[], byte[]>, Callback.RequestTimeout {
        UpdateAdInfoCallback() {
            super();
        }

        @Override
        public void callback(byte[] result) {
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
        }

        @Override
        public int getMaxRetryCount() {
            return 0;
        }

        @Override
        public int getRequestTimeout() {
            return 8000;
        }

        @Override
        public byte[] prepare(byte[] response) {
            return new byte[0];
        }
    }

}
