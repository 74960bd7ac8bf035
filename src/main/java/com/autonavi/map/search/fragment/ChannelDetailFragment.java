/*
 * Shows the page named by the "url" argument in an extended web view, with title-bar buttons that
 * close the fragment and a toolbar for back, forward and refresh. Web view events drive the shared
 * state: start and refresh events show the progress bar, and finish and cancel events hide it and
 * re-sync the back and forward buttons with the web view's history. When a finished page's URL
 * contains the configured POI base URL, the page's own title replaces the title passed in the
 * arguments. The back key first steps back through web history and only then leaves the fragment.
 */
package com.autonavi.map.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.ExtendedWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;
import com.autonavi.sdk.http.app.ConfigerHelper;

/**
 * Shows a web page in an embedded web view with back, forward and refresh controls.
 */
public class ChannelDetailFragment extends NodeFragment implements View.OnClickListener, OnWebViewEventListener {
    protected ImageView titleLeftButton;
    private View       titleRightButton;
    protected TextView titleText;
    private View       backButton, forwardButton, refreshButton;
    protected ExtendedWebView webView;
    
    
    private ProgressBar        loadingProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.channel, null);
    }
    
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        
        webView = (ExtendedWebView) rootView.findViewById(R.id.web);
        Handler mHandler = new Handler();
        // The handler is created here on the UI thread, so work posted through it runs there; the
        // JS bridge is bound to both this fragment and the web view.
        webView.initializeWebView(new JavaScriptMethods(this, webView), mHandler, true, true);
        webView.setOnWebViewEventListener(this);
        // Button --> back
        titleLeftButton = (ImageView) rootView.findViewById(R.id.title_btn_left);
        titleLeftButton.setOnClickListener(this);
        titleLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.channel_detail_title_btn_left));
        
        titleRightButton = rootView.findViewById(R.id.title_btn_right);
        titleRightButton.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.title_text_name);
        
        
        
        backButton = rootView.findViewById(R.id.page_back);
        forwardButton = rootView.findViewById(R.id.page_pre);
        refreshButton = rootView.findViewById(R.id.page_refresh);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.page_loading);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // On a fresh web view there is no history yet, so both navigation buttons start disabled.
        updateNavigationButtons();
        
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
            String urlString = bundle.getString("url");
            String title = bundle.getString("title");
            // A null or empty URL loads nothing and leaves the view blank. A non-null title is
            // shown at once but may later be replaced in onWebViewPageFinished.
            if (urlString != null && !urlString.equals("")) {
                webView.loadUrl(urlString);
            }
            if (title != null) {
                titleText.setText(title);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Both title buttons close the fragment; the toolbar branches act only on the web view.
        if (view.equals(this.titleLeftButton)) {
            finishFragment();
        } else if (view.equals(this.titleRightButton)) {
            finishFragment();
        }else if (view.equals(this.backButton)) {
            webView.goBack();
            // The page-finished and page-canceled callbacks re-sync the buttons again once the
            // load settles.
            updateNavigationButtons();
        } else if (view.equals(this.forwardButton)) {
            webView.goForward();
            updateNavigationButtons();
        } else if (view.equals(this.refreshButton)) {
            // History does not change on reload, so the buttons are not updated here.
            webView.reload();
        }
    }
    /**
     * The null checks let this run before the views are bound, so it is harmless at any point in
     * the lifecycle.
     */
    private void updateNavigationButtons() {
        if(webView != null){
            if (backButton != null) {
                backButton.setEnabled(webView.canGoBack());
            }
            if (forwardButton != null) {
                forwardButton.setEnabled(webView.canGoForward());
            }
        }
    }
    
    @Override
    public void onWebViewPageFinished(WebView view) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(ProgressBar.INVISIBLE);
        }
        updateNavigationButtons();
        // The match is a substring test. If the base URL is B and the page is B followed by
        // "detail?id=1", the page title is used; any other page keeps the current title.
        String detailUrl = ConfigerHelper.getInstance().getPoiBaseUrl();
        String currentUrl = view.getUrl();
        if (currentUrl != null && currentUrl.contains(detailUrl)) {
            String title = view.getTitle();
            // An empty page title would blank the header, so it is skipped.
            if (!TextUtils.isEmpty(title) && titleText != null) {
                titleText.setText(title);
            }
        }
    }

    @Override
    public void onWebViewPageStart(WebView view) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(ProgressBar.VISIBLE);
        }
    }

    

    @Override
    public void onWebViewPageRefresh(WebView view) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(ProgressBar.VISIBLE);
        }
    }

    @Override
    public void onWebViewPageCanceled(WebView view) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(ProgressBar.INVISIBLE);
        }
        updateNavigationButtons();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.autonavi.map.fragmentcontainer.NodeFragment#onBackPressed()
     */
    @Override
    public ON_BACK_TYPE onBackPressed() {
        ON_BACK_TYPE backType;
        // TYPE_IGNORE tells the container that the key was used here, so the fragment stays open
        // while web history remains.
        if (webView.canGoBack()) {
            webView.goBack();
            updateNavigationButtons();
            backType = ON_BACK_TYPE.TYPE_IGNORE;
        } else {
            backType = super.onBackPressed();
        }
        return backType;
    }
}
