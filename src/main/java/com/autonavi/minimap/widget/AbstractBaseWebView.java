/*
 * Hosts a stack of WebViewEx instances inside a frame under a thin horizontal progress bar; only
 * the top of the stack is visible and receives every call. loadUrlInNewWebView pushes a new view
 * with the current view's settings. gobackByStep walks back through the top view's history first,
 * and only then pops and destroys the top view. Page start, finish, error, title and refresh
 * events go to the single OnWebViewEventListener. goBackWithJs queues a "javascript:" call in
 * pendingJs; it runs in the page shown after going back, either at once after a pop or when the
 * page finishes loading.
 */
package com.autonavi.minimap.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.autonavi.common.js.JsCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The web view of the app's pages: a stack of WebViewEx (loadUrlInNewWebView opens one over the
 * current one, going back past a page's history closes it), a thin progress bar on top, the page
 * events for the owner, and the page's JS interface under the name "jsInterface".
 */
public class AbstractBaseWebView extends LinearLayout {
    /**
     * Each view set up with a non-null jsInterface exposes it to page scripts as a global object
     * of this name.
     */
    public static final String JS_INTERFACE_NAME = "jsInterface";

    private final ProgressBar progress;
    private final FrameLayout frame;
    /**
     * The last element is the shown view. The list is never empty, because the constructor pushes
     * one view and a pop happens only when more than one remains.
     */
    private final ArrayList<WebViewEx> stack = new ArrayList<WebViewEx>();
    private OnWebViewEventListener listener;
    private Object jsInterface;
    /**
     * Checked only when a page starts. Finishing or failing hides the bar regardless.
     */
    private boolean showTopProgress = true;
    private boolean supportZoom;
    /**
     * Remembered so that views created later by loadUrlInNewWebView also get the feature.
     */
    private boolean safeExFeature;
    /**
     * A queued "javascript:" URL. It is nulled before loadJs runs it, so it runs at most once.
     */
    private String pendingJs;

    public AbstractBaseWebView(Context context) {
        this(context, null);
    }

    public AbstractBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setVisibility(GONE);
        // The bar is 3dp high: 6px at density 2.
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        frame = new FrameLayout(context);
        // Zero height with weight 1 lets the frame take all the height left below the bar.
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        push(newWebView());
    }

    /**
     * jsInterface: the object the page calls (JavaScriptMethods); handler: where the owner takes
     * messages of the page (the page's calls reach it through jsInterface); javaScriptEnabled; useWideViewPort; supportZoom: pinch zoom.
     */
    public void initializeWebView(Object jsInterface, Handler handler, boolean javaScriptEnabled, boolean useWideViewPort) {
        // This overload leaves zoom off.
        initializeWebView(jsInterface, handler, javaScriptEnabled, useWideViewPort, false);
    }

    public void initializeWebView(Object jsInterface, Handler handler, boolean javaScriptEnabled, boolean useWideViewPort,
                                  boolean supportZoom) {
        this.jsInterface = jsInterface;
        this.supportZoom = supportZoom;
        // Only views already on the stack are set up here. Later views copy the JavaScript and
        // wide-viewport flags from the then-current view, and take jsInterface and zoom from the
        // fields.
        for (WebViewEx w : stack) {
            setUp(w, javaScriptEnabled, useWideViewPort);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUp(WebViewEx w, boolean javaScriptEnabled, boolean useWideViewPort) {
        WebSettings s = w.getSettings();
        s.setJavaScriptEnabled(javaScriptEnabled);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(useWideViewPort);
        // Overview mode follows the wide-viewport flag, so a wide page loads zoomed out to fit.
        s.setLoadWithOverviewMode(useWideViewPort);
        s.setSupportZoom(supportZoom);
        s.setBuiltInZoomControls(supportZoom);
        // With no interface set, pages get no bridge object.
        if (jsInterface != null) {
            w.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        }
    }

    private WebViewEx newWebView() {
        WebViewEx w = new WebViewEx(getContext());
        if (safeExFeature) {
            w.openSafeExFeature();
        }
        w.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (showTopProgress) {
                    progress.setVisibility(VISIBLE);
                }
                if (listener != null) {
                    listener.onWebViewPageStart(view);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(GONE);
                // The queued call goes to whatever view is on top, after the page that just
                // finished.
                if (pendingJs != null) {
                    String js = pendingJs;
                    pendingJs = null;
                    loadJs(js);
                }
                if (listener != null) {
                    listener.onWebViewPageFinished(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On an error the bar is hidden and the owner is told the load was canceled, not
                // finished.
                progress.setVisibility(GONE);
                if (listener != null) {
                    listener.onWebViewPageCanceled(view);
                }
            }
        });
        w.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The value is 0 to 100, matching the bar's max.
                progress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
            }
        });
        return w;
    }

    private void push(WebViewEx w) {
        if (!stack.isEmpty()) {
            // Hiding the old top keeps exactly one view visible; the new view is added last, so it
            // also draws on top.
            stack.get(stack.size() - 1).setVisibility(GONE);
        }
        stack.add(w);
        frame.addView(w, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        // Always the top of the stack, which the constructor guarantees exists.
        return stack.get(stack.size() - 1);
    }

    public WebView getmCurWebView() {
        return getWebView();
    }

    public void setOnWebViewEventListener(OnWebViewEventListener listener) {
        this.listener = listener;
    }

    public void setShowTopProress(boolean show) {
        showTopProgress = show;
        // Turning the bar off also hides one that is already showing; turning it on waits for the
        // next page start.
        if (!show) {
            progress.setVisibility(GONE);
        }
    }

    /** Calls of the page go through WebViewEx's own bridge (also before Android 4.2). */
    public void openSafeExFeature() {
        safeExFeature = true;
        for (WebViewEx w : stack) {
            w.openSafeExFeature();
        }
    }

    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    /** Opens the url in a new web view over the current page. */
    public void loadUrlInNewWebView(String url) {
        WebViewEx current = stack.get(stack.size() - 1);
        WebViewEx w = newWebView();
        // The new view inherits the current view's JavaScript and wide-viewport settings.
        setUp(w, current.getSettings().getJavaScriptEnabled(), current.getSettings().getUseWideViewPort());
        // The view is pushed before loading, so its start events already show the bar over the new
        // page.
        push(w);
        w.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        getWebView().loadData(data, mimeType, encoding);
    }

    /** Runs "javascript:..." in the current page. */
    public void loadJs(String js) {
        getWebView().loadUrl(js);
    }

    public String getUrl() {
        return getWebView().getUrl();
    }

    public boolean canGoBack() {
        // True when there is history to go back through, or a stacked view to close.
        return getWebView().canGoBack() || stack.size() > 1;
    }

    public boolean canGoForward() {
        return getWebView().canGoForward();
    }

    public void goBack() {
        gobackByStep();
    }

    /** Back one page: in the current web view's history, else closes the web view opened last. */
    public void gobackByStep() {
        WebView w = getWebView();
        // History in the top view is used before any view is closed. In this branch pendingJs
        // waits for onPageFinished.
        if (w.canGoBack()) {
            w.goBack();
        } else if (stack.size() > 1) {
            WebViewEx top = stack.remove(stack.size() - 1);
            // The view is removed from the frame before it is destroyed.
            frame.removeView(top);
            top.destroy();
            stack.get(stack.size() - 1).setVisibility(VISIBLE);
            // The view now shown has already loaded its page, so the queued call runs at once. For
            // example, with stack [A, B], B with no history, and callback "cb" with json {"a":1}:
            // B is popped and A runs "javascript:cb({"a":1})".
            if (pendingJs != null) {
                String js = pendingJs;
                pendingJs = null;
                loadJs(js);
            }
        }
    }

    public void goForward() {
        getWebView().goForward();
    }

    public void goBackOrForward(int steps) {
        getWebView().goBackOrForward(steps);
    }

    /** Goes back, then calls the page's JS function named callback with json. */
    public void goBackWithJs(JSONObject json, String callback) {
        goBackWithCallback(json, callback);
    }

    public void goBackWithJs(JSONObject json, JsCallback callback) {
        goBackWithCallback(json, callback == null ? null : callback.callback);
    }

    private void goBackWithCallback(JSONObject json, String callback) {
        // JS is queued only when there is a callback name and somewhere to go back to. A null json
        // gives an empty argument list, "cb()"; a queued call is never left waiting for a page
        // that will not change.
        if (callback != null && callback.length() > 0 && canGoBack()) {
            pendingJs = "javascript:" + callback + "(" + (json == null ? "" : json.toString()) + ")";
        }
        gobackByStep();
    }

    public void reload() {
        if (listener != null) {
            // The listener is told before the reload starts.
            listener.onWebViewPageRefresh(getWebView());
        }
        getWebView().reload();
    }

    public void stopLoading() {
        getWebView().stopLoading();
    }

    public void clearView() {
        // Loading a blank page empties the top view without closing it.
        getWebView().loadUrl("about:blank");
    }

    public void clearCache() {
        clearCache(true);
    }

    public void clearCache(boolean includeDiskFiles) {
        getWebView().clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        getWebView().clearHistory();
    }

    public void pauseTimers() {
        // WebView timers are process-wide, so this pauses them for every WebView, not just the top
        // one.
        getWebView().pauseTimers();
    }

    public void resumeTimers() {
        getWebView().resumeTimers();
    }
}
