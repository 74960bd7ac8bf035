package com.autonavi.map.fragment.common;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.widget.AbstractBaseWebView;

/**
 * Base of the pages that show a web page with the JS bridge: the page's web view and the bridge
 * bound to it, set up by the page in onViewCreated.
 */
public class BaseExtendWebViewFragment extends NodeFragment {

    protected AbstractBaseWebView webView;
    protected JavaScriptMethods jsMethods;
}
