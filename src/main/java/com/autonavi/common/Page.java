package com.autonavi.common;

/**
 * A page of the program (a NodeFragment). Requests and callbacks bound to a page
 * (Callback.BindPage, CC.addWifiCallback) belong to it and end with it.
 */
public interface Page {
}
