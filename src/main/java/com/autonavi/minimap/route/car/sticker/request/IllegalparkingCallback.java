package com.autonavi.minimap.route.car.sticker.request;

import com.autonavi.common.Callback;
import com.autonavi.server.request.NetRequestCallback;

import unnamed.StickerResponse;

/**
 * Reads the answer of a parking-ticket request into a StickerResponse for the page's callback.
 */
public class IllegalparkingCallback extends NetRequestCallback<StickerResponse> {
    public final IllegalparkingIUrlWrapper request;

    public IllegalparkingCallback(Callback<StickerResponse> callback, IllegalparkingIUrlWrapper request) {
        super(new StickerResponse(), callback);
        this.request = request;
    }
}
