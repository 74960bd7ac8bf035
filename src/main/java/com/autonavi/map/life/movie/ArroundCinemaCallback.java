/*
 * Turns a byte-array response into an AroundCinemaResponser for a wrapped callback. prepare parses
 * the bytes into a new responser built around the key and fresh result data. callback and error
 * only forward to the wrapped callback when one was given.
 */
package com.autonavi.map.life.movie;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.movie.model.AroundCinemaSearchToMapResultData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import unnamed.AroundCinemaResponser;

public class ArroundCinemaCallback implements Callback.PrepareCallback<byte[], AroundCinemaResponser> {
    private String mKey;
    private Callback<AroundCinemaResponser> mCallback;

    public ArroundCinemaCallback(Callback<AroundCinemaResponser> callback, String key) {
        this.mKey = key;
        this.mCallback = callback;
    }

    @Override
    public AroundCinemaResponser prepare(byte[] o) {
        AroundCinemaSearchToMapResultData mapResultData = new AroundCinemaSearchToMapResultData(mKey);
        AroundCinemaResponser aroundCinemaParser = new AroundCinemaResponser(mKey, mapResultData, null);
        // Encoding and JSON failures are only printed. The responser is returned anyway, possibly
        // only partly filled, and reaches callback just like a successful parse.
        try {
            aroundCinemaParser.parser(o);
        } catch (UnsupportedEncodingException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return aroundCinemaParser;
    }

    @Override
    public void callback(AroundCinemaResponser aroundCinemaParser) {
        // A null wrapped callback turns both forwarding methods into no-ops.
        if (mCallback != null) {
            mCallback.callback(aroundCinemaParser);
        }
    }

    @Override
    public void error(Throwable throwable, boolean isOnCallback) {
        if (mCallback != null) {
            mCallback.error(throwable, isOnCallback);
        }
    }
}
