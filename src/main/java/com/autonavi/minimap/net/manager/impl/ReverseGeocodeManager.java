/*
 * Turns a GeoPoint into a reverse-geocode request sent through CC.get. The coordinates go as
 * strings into ReverseGeocodeParam, whose annotation gives the host key, the path and the fields
 * to sign. The type of callback decides who parses the reply: a PrepareCallback does it itself,
 * and any other callback is wrapped so parsing happens here.
 */
package com.autonavi.minimap.net.manager.impl;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

/**
 * Reverse geocoding: asks the server for the place at a point. A callback that parses the answer
 * itself (PrepareCallback) is sent as it is; any other gets a parsed ReverseGeocodeResponser.
 */
public final class ReverseGeocodeManager {

    /**
     * The sign list names both fields by their Java names, so renaming either field means changing
     * this annotation too.
     */
    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"longitude", "latitude"}, url = "ws/mapapi/geo/reversecode/?")
    public static class ReverseGeocodeParam implements ParamEntity {
        public String longitude;
        public String latitude;
    }

    private ReverseGeocodeManager() {
    }

    public static <T extends ReverseGeocodeResponser> Callback.Cancelable getReverseGeocodeResult(GeoPoint point,
            final Callback<T> callback) {
        ReverseGeocodeParam param = new ReverseGeocodeParam();
        // point must be non-null: a null point throws NullPointerException here, before any
        // request is made.
        param.longitude = String.valueOf(point.getLongitude());
        param.latitude = String.valueOf(point.getLatitude());
        // The caller's PrepareCallback gets the raw reply and picks its own parsed type, so T is
        // not checked on this path.
        if (callback instanceof Callback.PrepareCallback) {
            return CC.get(callback, param);
        }
        return CC.get(new Callback.PrepareCallback<byte[], com.autonavi.server.ReverseGeocodeResponser>() {
            @Override
            public com.autonavi.server.ReverseGeocodeResponser prepare(byte[] data) {
                // This is the com.autonavi.server class, not the imported com.autonavi.server.aos
                // one that bounds T.
                com.autonavi.server.ReverseGeocodeResponser responser = new com.autonavi.server.ReverseGeocodeResponser();
                try {
                    responser.parser(data);
                } catch (Exception e) {
                    // A parse failure never reaches error(): the caller still gets callback() with
                    // errorCode set to -1, so callers must check errorCode.
                    responser.errorCode = -1;
                }
                return responser;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void callback(com.autonavi.server.ReverseGeocodeResponser responser) {
                // The cast is unchecked; the object passed is always the server-package responser
                // built in prepare.
                callback.callback((T) responser);
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                // Transport and other failures pass straight through with the same isOnCallback
                // flag.
                callback.error(ex, isOnCallback);
            }
        }, param);
    }
}
