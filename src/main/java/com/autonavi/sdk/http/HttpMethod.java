package com.autonavi.sdk.http;

/** The HTTP method of a request. */
public enum HttpMethod {
    GET,
    POST
}
