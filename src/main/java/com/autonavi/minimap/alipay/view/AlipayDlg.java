/*
 * Fragment that shows the Alipay pay page in a web view. onViewCreated reads the
 * GroupBuyOrderRequest that AlipayUiController's showDlg put in the bundle and hands its phone
 * number, check result and product data to the JavaScriptMethods bridge as a LifeEntity. Depending
 * on ConfigerHelper, it then loads the pay page from a network address or through
 * WebTemplateUpdateHelper's local template. A posted message marks the page ready and shows the
 * web view; after that, each page-finished event shows the view and gives it focus. The back key
 * is passed to the bridge, and onGoBack closes the fragment.
 */
package com.autonavi.minimap.alipay.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.datacenter.life.LifeEntity;
import com.autonavi.minimap.util.JavaScriptMethods;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.minimap.widget.ExtendedWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.server.data.order.GroupBuyOrderRequest;

@SuppressLint({"HandlerLeak"})
public class AlipayDlg extends NodeFragment implements View.OnClickListener, JavaScriptMethods.JsCallback, OnWebViewEventListener {
    // Set true only by handler message 1; until then onWebViewPageFinished leaves the view alone.
    private boolean pageReady = false;
    private JavaScriptMethods jsMethods;
    private DlgHandler handler = new DlgHandler();
    private ExtendedWebView webView;

    // Bound to the looper of the thread that constructed the fragment. Message 1 marks the page
    // ready and shows the web view; message 2 calls the static reset.
    final class DlgHandler extends Handler {
        DlgHandler() {
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    AlipayDlg.this.pageReady = true;
                    AlipayDlg.this.webView.setVisibility(0);
                    return;
                case 2:
                    int i = message.arg1;
                    AlipayDlg.reset();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.html_load_dialog_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.webView = (ExtendedWebView) view.findViewById(R.id.webView);
        this.webView.getmCurWebView().getSettings().setCacheMode(2);
        getActivity().getWindow().setSoftInputMode(18);
        // Cleared again so that a recreated view waits for its own ready message before
        // page-finished events can show it.
        this.pageReady = false;
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        // Without arguments or without a request, no bridge is created and nothing is loaded, but
        // the ready message is still sent.
        if (nodeFragmentArguments != null) {
            GroupBuyOrderRequest groupBuyOrderRequest = (GroupBuyOrderRequest) nodeFragmentArguments.getObject("request");
            if (groupBuyOrderRequest != null) {
                // The fragment is passed both as host and as the JsCallback whose onGoBack closes
                // it.
                this.jsMethods = new JavaScriptMethods(this, this.webView, this);
                this.jsMethods.setIsAlipay(true);
                if (this.jsMethods != null) {
                    LifeEntity lifeEntity = new LifeEntity();
                    lifeEntity.phone = groupBuyOrderRequest.phoneNumber;
                    lifeEntity.result = groupBuyOrderRequest.checkResults;
                    lifeEntity.request = groupBuyOrderRequest.requestData;
                    this.jsMethods.setLifeEntity(lifeEntity);
                }
                this.webView.initializeWebView(this.jsMethods, null, true, false);
                this.webView.setShowTopProress(true);
                this.webView.setOnWebViewEventListener(this);
                // Earlier content and cached data are cleared before the pay page is loaded.
                this.webView.clearView();
                this.webView.clearCache(false);
                // The network copy is used only when the config says pages load from the internet;
                // otherwise the bundled template path is shown.
                if (ConfigerHelper.getInstance().isLoadPoiPageFromInternet()) {
                    this.webView.loadUrl("http://203.0.113.15:8080/test/andh-life/pay/exPay.html");
                } else {
                    new WebTemplateUpdateHelper(getContext()).showView(this.webView, "life/pay/exPay.html");
                }
            }
        }
        // Sent on every call, even when nothing was loaded, so the web view is made visible once
        // the message is handled.
        this.handler.sendEmptyMessage(1);
    }

    public static void reset() {
    }

    @Override
    public void onWebViewPageRefresh(WebView webView2) {
    }

    @Override
    public void onWebViewPageFinished(WebView webView2) {
        // A page that finishes before the ready message is ignored here, because the message
        // itself makes the view visible.
        if (this.pageReady) {
            this.webView.setVisibility(0);
            this.webView.requestFocus();
        }
    }

    @Override
    public void onWebViewPageCanceled(WebView webView2) {
    }

    @Override
    public void onReceivedTitle(WebView webView2, String str) {
    }

    @Override
    public void onWebViewPageStart(WebView webView2) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Loading is stopped when the fragment stops.
        this.webView.stopLoading();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the back key. It is consumed here and handed to the bridge instead of
        // closing the fragment directly.
        if (i == 4) {
            this.jsMethods.webViewOnKeyBack();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public final void onGoBack() {
        // Closes this fragment when the bridge reports a go-back through the JsCallback interface.
        finishFragment();
    }

    @Override
    public void onClick(View view) {
    }
}
