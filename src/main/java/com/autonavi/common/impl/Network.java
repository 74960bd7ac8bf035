package com.autonavi.common.impl;

import com.autonavi.common.Callback;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.task.Priority;

import java.util.Map;

/**
 * The request layer behind CC.get / CC.post and the connection state.
 */
public interface Network {
    Callback.Cancelable get(Callback<? extends Object> callback, String url, Map<String, Object> params, Priority priority);

    Callback.Cancelable get(Callback<? extends Object> callback, ParamEntity param, Priority priority);

    Callback.Cancelable post(Callback<? extends Object> callback, String url, Map<String, Object> params, Priority priority);

    Callback.Cancelable post(Callback<? extends Object> callback, ParamEntity param, Priority priority);

    boolean isWifiConnected();

    boolean isInternetConnected();

    /** 2, 3 or 4 for the mobile network's generation; 0 when not on mobile data. */
    int getMobileGeneration();

    /** page: the page whose life bounds the callback. */
    void addWifiCallback(Callback<Boolean> callback, Object page);

    void addConnectedCallback(Callback<Boolean> callback, Object page);
}
