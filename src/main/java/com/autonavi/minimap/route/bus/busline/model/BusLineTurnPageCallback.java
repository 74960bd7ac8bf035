/*
 * Turns a raw byte response into a bus line search page for a Callback<IBusLineSearchResult>.
 * prepare parses the bytes into a BusLineSearchResponser. callback then attaches the originating
 * request to the parsed result before passing it on. Errors and cancellation are forwarded to the
 * wrapped callback. A parse failure is carried from prepare to callback through parseError, so
 * prepare must run before callback for the failure to be reported.
 */
package com.autonavi.minimap.route.bus.busline.model;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;

import unnamed.BusLineSearchResponser;

/**
 * Fetches another page of a bus line search: parses the answer, attaches the request to the
 * result and hands it to the page's callback; showLoading asks for the loading message.
 */
public class BusLineTurnPageCallback implements Callback.PrepareCallback<byte[], BusLineSearchResponser>,
        Callback.LoadingCallBack, Callback.CancelledCallback {
    private final String loadingMessage;
    private final BusLineSearchWrapper request;
    private final Callback<IBusLineSearchResult> callback;
    private final boolean showLoading;
    /**
     * Written by prepare when parsing throws; volatile makes that write visible to callback if the
     * two run on different threads.
     */
    private volatile Throwable parseError;

    public BusLineTurnPageCallback(String loadingMessage, BusLineSearchWrapper request,
                                   Callback<IBusLineSearchResult> callback, boolean showLoading) {
        this.loadingMessage = loadingMessage;
        this.request = request;
        this.callback = callback;
        this.showLoading = showLoading;
    }

    @Override
    public BusLineSearchResponser prepare(byte[] data) {
        BusLineSearchResponser responser = new BusLineSearchResponser();
        try {
            responser.parser(data);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            parseError = e;
            // Returning null tells callback to report parseError instead of a result.
            return null;
        }
        return responser;
    }

    @Override
    public void callback(BusLineSearchResponser responser) {
        if (responser == null && parseError != null) {
            callback.error(parseError, false);
            return;
        }
        // A null responser without a parse error reaches the wrapped callback as a null result,
        // not as an error.
        IBusLineSearchResult result = responser == null ? null : responser.searchResult;
        if (result != null) {
            // Attaching the request gives the result its page number; see
            // BusLineSearchResultImpl.setBusRequest.
            result.setBusRequest(request);
        }
        callback.callback(result);
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        callback.error(ex, isCallbackError);
    }

    @Override
    public String getLoadingMessage() {
        // With showLoading false, no message is given.
        return showLoading ? loadingMessage : null;
    }

    @Override
    public void onCancelled() {
        // Cancellation is forwarded only when the wrapped callback also implements
        // CancelledCallback; otherwise it is dropped.
        if (callback instanceof Callback.CancelledCallback) {
            ((Callback.CancelledCallback) callback).onCancelled();
        }
    }
}
