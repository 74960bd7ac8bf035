package com.autonavi.common.js.action;

import java.io.Serializable;

/**
 * The life item a web page acts on (set by the page that opens it, read by the JS actions):
 * its id, type, source type and its data as JSON text.
 */
public class LifeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;

    public String type;

    public String src_type;

    public String jsonStr;

    /** The phone number, order request and check result of a payment, read back by the page. */
    public String phone;

    public String request;

    public String result;

    /** The movie the item shows; a plain item shows none. */
    public String getMovieId() {
        return null;
    }
}
