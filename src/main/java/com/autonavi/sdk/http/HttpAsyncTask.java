package com.autonavi.sdk.http;

import com.autonavi.common.Callback;

/**
 * A running request with a result of type T, as a dialog that may cancel it sees it.
 */
public interface HttpAsyncTask<T> extends Callback.Cancelable {
}
