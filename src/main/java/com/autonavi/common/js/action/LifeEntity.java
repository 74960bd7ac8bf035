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
}
