package com.autonavi.sdk.http.app.builder;

/**
 * A request: its public fields are the query parameters, and its URLBuilder.Path annotation names
 * the host key, the path, the builder and the fields to sign.
 */
public interface ParamEntity {
}
