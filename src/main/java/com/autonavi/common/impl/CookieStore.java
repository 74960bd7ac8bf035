package com.autonavi.common.impl;

/**
 * The cookies sent with every request, kept from the servers' Set-Cookie headers.
 */
public interface CookieStore {
    /** The Cookie header value: name=value pairs joined by "; ". */
    String getCookie();

    void addSetCookie(String setCookie);
}
