/*
 * Turns the raw string answer of the traffic index request into one of two outcomes. callback
 * parses the JSON: code 1 passes the "state" text to trafficIndexCallback, and every other case
 * goes to trafficIndexError. error forwards transport failures unchanged.
 */
package com.autonavi.minimap.life.trafficvector.net;

import com.autonavi.common.Callback;

import org.json.JSONObject;

/**
 * Traffic index answer {"code": 1, "state": "..."}: the state text goes to trafficIndexCallback,
 * a failed answer to trafficIndexError.
 */
public abstract class TrafficIndexCallback implements Callback<String> {

    public abstract void trafficIndexCallback(String state);

    public abstract void trafficIndexError(Throwable ex, boolean isCallbackError);

    @Override
    public void callback(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            // The code must be exactly 1. A missing code reads as 0 and is reported with the
            // "message" text, which is empty if that field is absent.
            if (json.optInt("code") == 1) {
                trafficIndexCallback(json.optString("state"));
                return;
            }
            trafficIndexError(new IllegalStateException(json.optString("message")), false);
        } catch (Exception e) {
            // Reports answers that are not JSON with isCallbackError false, like a refusal from
            // the server. An exception thrown inside trafficIndexCallback is caught here as well.
            trafficIndexError(e, false);
        }
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        trafficIndexError(ex, isCallbackError);
    }
}
