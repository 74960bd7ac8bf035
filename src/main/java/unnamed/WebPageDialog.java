/*
 * Shows a web page in a top-anchored dialog. buildUrl takes the "url" field of the JSON string
 * given at construction and replaces ${data} in it with that whole JSON, URL-encoded. onCreate
 * sizes a web view from the shorter screen side, overlays a close button, and registers a
 * "closeCurrentWebview" JavaScript action that dismisses the dialog. When a page finishes loading,
 * the optional callback receives true.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.ExtendedWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有webpage（webview）的提醒框。
 */
public final class WebPageDialog extends AlertDialog implements OnWebViewEventListener {
    AbstractBaseWebView webView;
    public JavaScriptMethods jsMethods;
    private String dataJson;
    ImageView closeButton;
    Context context;
    /**
     * Package-private and optional. When set, it is called with true after each finished page
     * load.
     */
    Callback<Boolean> callback;

    /**
     * The public constructor routes through here, so the dialog always uses
     * TransparentDialogStyle.
     */
    private WebPageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public WebPageDialog(Context context, String dataJson) {
        this(context, R.style.TransparentDialogStyle);
        this.dataJson = dataJson;
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Using the shorter side keeps the width the same in portrait and landscape. For example,
        // 1080 by 1920 gives 1080.
        final int minScreenWidth = Math.min(windowManager.getDefaultDisplay().getWidth(), windowManager
                .getDefaultDisplay().getHeight());
        int marginTop = ResUtil.dipToPixel(context, 10);
        // A negative right margin puts the close button 2dp past the frame's right edge.
        int webViewButtonLayoutMarginRight = ResUtil.dipToPixel(context, -2);
        FrameLayout webViewLayout = new FrameLayout(context);
        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(minScreenWidth,
                FrameLayout.LayoutParams.FILL_PARENT);
        dialogParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The raw 16-pixel side margins, which are not converted from dip, are subtracted, and the
        // height is half the width. For example, 1080 gives a 1048 by 524 web view.
        int width = minScreenWidth - 32;
        Logs.i("kangyi", "width = " + width);
        Logs.i("kangyi", "width/2 = " + width / 2);
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(width,
                width / 2);
        webViewParams.setMargins(16, marginTop, 16, 0);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.RIGHT | Gravity.TOP;
        buttonParams.setMargins(0, 0, webViewButtonLayoutMarginRight, 0);
        webView = new ExtendedWebView(context);
        webView.setGravity(Gravity.CENTER_HORIZONTAL);
        jsMethods = new JavaScriptMethods(CC.getLastFragment(), webView);
        DismissDialogAction dismissDialog = new DismissDialogAction();
        // A weak reference does not by itself keep the dialog reachable from the registered
        // JavaScript action.
        dismissDialog.dialogRef = new WeakReference<android.app.Dialog>(this);
        jsMethods.registerJsAction("closeCurrentWebview", dismissDialog);
        webView.initializeWebView(jsMethods, null, true, false);
        webView.setVisibility(View.VISIBLE);
        // 清空一下cache，防止取到上次缓存的
        webView.clearView();
        webView.clearCache(false);

        // The URL is empty when dataJson is empty, is not valid JSON, or has no url value.
        String url = this.buildUrl();
        webView.loadUrl(url);
        webView.setOnWebViewEventListener(this);

        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.close_btn_bg);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                WebPageDialog.this.dismiss();
            }
        });
        webViewLayout.addView(webView, webViewParams);
        webViewLayout.addView(closeButton, buttonParams);
        setContentView(webViewLayout, dialogParams);
        int statusbarHeight = ResUtil.dipToPixel(context, 48);
        Window window = this.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // With top gravity, y is an offset from the top, so the window sits 48dp lower.
        windowLayoutParams.y = windowLayoutParams.y + statusbarHeight;
        this.getWindow().setAttributes(windowLayoutParams);
        this.setCancelable(true);
    }

    private String buildUrl() {
        String url = "";
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                JSONObject jsonObj = new JSONObject(dataJson);
                if (jsonObj.has("url")) {
                    url = jsonObj.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // Every occurrence is replaced. For example, a url of page?d=${data}
                        // becomes page?d= followed by the encoded JSON, including its own url
                        // field.
                        url = url.replace("${data}", URLEncoder.encode(dataJson));
                    }
                }
            } catch (JSONException e) {
                // Invalid JSON is only printed, and the empty URL is returned.
                e.printStackTrace();
            }
        }
        Logs.i("kangyi", "getUrl() = " + url);
        return url;
    }

    @Override
    public final void onWebViewPageStart(WebView webview) {
    }

    @Override
    public final void onWebViewPageFinished(WebView webview) {
        if (callback != null) {
            // 页面加载完毕
            callback.callback(true);
        }
    }

    @Override
    public final void onWebViewPageCanceled(WebView webview) {
    }

    @Override
    public final void onWebViewPageRefresh(WebView webview) {
    }

    @Override
    public final void onReceivedTitle(WebView webview, String title) {
    }

}
