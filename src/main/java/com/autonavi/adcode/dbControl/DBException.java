package com.autonavi.adcode.dbControl;

/** A failure of the adcode tables. */
public class DBException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
