package com.autonavi.minimap.route.bus.busline.model;

import com.autonavi.sdk.http.app.ServerException;

/** The bus line search answered with an error code other than 1. */
public class BusLineSearchException extends ServerException {
    public BusLineSearchException(int code, String message) {
        super(code, message);
    }
}
