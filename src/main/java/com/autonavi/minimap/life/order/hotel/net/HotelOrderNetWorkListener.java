/*
 * Passes a network answer on to a RequestCallback. A null answer and a thrown error both count as
 * a cancel, errorCode 1 counts as success, and any other code counts as failure.
 */
package com.autonavi.minimap.life.order.hotel.net;

import com.autonavi.common.Callback;

import unnamed.BaseResponser;
import unnamed.RequestCallback;

/** Hands a hotel order answer to the order page: success, failure (by code) or cancel. */
public class HotelOrderNetWorkListener implements Callback<BaseResponser> {
    private final RequestCallback mListener;

    public HotelOrderNetWorkListener(RequestCallback listener) {
        this.mListener = listener;
    }

    @Override
    public void callback(BaseResponser response) {
        if (response == null) {
            // A null answer is reported as a cancel, not as a failure.
            mListener.onCancel();
        } else if (response.errorCode == 1) {
            mListener.onRequestSucceeded(response);
        } else {
            mListener.onRequestFailed(response);
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        mListener.onCancel();
    }
}
