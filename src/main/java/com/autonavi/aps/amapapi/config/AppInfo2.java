/*
 * Holds process-wide mutable strings, each null until other code assigns it.
 */
package com.autonavi.aps.amapapi.config;

public class AppInfo2 {
    public static String source = null;

    public static String packageName = null;

    public static String version = null;

    public static String product = null;
}
