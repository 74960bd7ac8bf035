package com.autonavi.minimap.net.manager.callback;

import com.autonavi.sdk.http.app.BaseCallback;

/**
 * A callback of the account/social server (aos_sns): the answer is checked and parsed as by
 * BaseCallback; a subclass marks its error(ServerException) with
 * {@code @ServerException.ExceptionType(SNSException.class)} to get the SNS texts for the codes.
 */
public abstract class SNSBaseCallback<Result> extends BaseCallback<Result> {
}
