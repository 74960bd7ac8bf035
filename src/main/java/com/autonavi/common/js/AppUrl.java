package com.autonavi.common.js;

/**
 * A web site that a page opens: its key (kept as opened), name, address, the redirect action that
 * picks the page showing it, and whether it is one of the app's own pages.
 */
public class AppUrl {
    public String key;
    public String webSiteName;
    public String url;
    public String redirectAction;
    public boolean bNativeWeb;
}
