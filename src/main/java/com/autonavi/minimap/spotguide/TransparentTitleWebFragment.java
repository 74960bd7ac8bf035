/*
 * Shows a web page in an ExtendedWebView under a title bar with back and share buttons, loading
 * the URL passed under KEY_URL. onCreateView inflates the views and wires the buttons.
 * onViewCreated then reads the URL, and initWebView connects a JavaScriptMethods bridge and a
 * PoiDetailHelper with no POI to the web view before loading. Back steps through the web view's
 * history first and closes the fragment only when there is no history left. Share hands off to the
 * bridge's right-button action, and the web view event callbacks are empty.
 */
package com.autonavi.minimap.spotguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.util.JavaScriptMethods;
import com.autonavi.minimap.widget.ExtendedWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;

import unnamed.PoiDetailHelper;

/**
 * 透明标题的轻应用
 */
public class TransparentTitleWebFragment extends NodeFragment implements OnWebViewEventListener {
    private View btnBack;
    private View btnShare;
    private ExtendedWebView webView;

    /**
     * Argument key for the page address, read in onViewCreated.
     */
    public static final String KEY_URL = "url";

    private String url;

    private JavaScriptMethods jsMethods;
    private PoiDetailHelper poiDetailHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transparent_title_web_fragment_layout, null);
        btnBack = view.findViewById(R.id.title_btn_left_transparent);
        btnShare = view.findViewById(R.id.title_btn_right_transparent);
        webView = (ExtendedWebView) view.findViewById(R.id.webView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The title's back button goes through the same history-first logic as the system
                // back key.
                onBackPressed();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onShare();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once the view exists, because initWebView needs both webView and url.
        url = getNodeFragmentArguments().getString(KEY_URL);

        initWebView();
    }

    private void initWebView() {
        jsMethods = new JavaScriptMethods(this, webView);
        poiDetailHelper = new PoiDetailHelper(this);
        poiDetailHelper.poi = null;
        poiDetailHelper.webView = webView;
        jsMethods.setPoiDetailHelper(poiDetailHelper);
        // The bridge is given the share button as its right button, and the button starts hidden.
        jsMethods.btnRight = btnShare;
        btnShare.setVisibility(View.GONE);

        webView.initializeWebView(jsMethods, null, true, false);

        webView.setVisibility(View.VISIBLE);
        webView.setOnWebViewEventListener(this);
        // Clears the displayed content and the in-memory cache before loading; passing false to
        // clearCache keeps the disk files.
        webView.clearView();
        webView.clearCache(false);
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onBack() {
        CC.closeTop();
    }

    public void onShare() {
        // jsMethods is null until initWebView runs, so a share tap before then does nothing.
        if (jsMethods != null) {
            jsMethods.doRightBtnFuction();
        }
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // Each press goes one page back while the web view has history; otherwise onBack closes
        // the fragment. Both branches return TYPE_IGNORE.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return ON_BACK_TYPE.TYPE_IGNORE;
        }
        onBack();
        return ON_BACK_TYPE.TYPE_IGNORE;
    }

    @Override
    public void onWebViewPageStart(WebView webView) {

    }

    @Override
    public void onWebViewPageFinished(WebView webView) {

    }

    @Override
    public void onWebViewPageRefresh(WebView webView) {

    }

    @Override
    public void onWebViewPageCanceled(WebView webView) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {

    }
}
