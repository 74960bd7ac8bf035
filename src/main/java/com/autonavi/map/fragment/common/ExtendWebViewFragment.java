/*
 * Shows a web page in a fragment, loading either a URL or inline HTML taken from the fragment
 * arguments, with a title bar and an optional bottom toolbar for back, forward and reload. While
 * loading, an overlay with animated dots hides the web view; a background Timer ticks every 150 ms
 * and posts messages to a Handler, which moves the dot animation and, after 20 ticks, swaps the
 * overlay for the web view. The title, history buttons and the back key all follow the web view's
 * history, and updateNavButtons keeps the buttons' enabled state in step after each navigation.
 * Lifecycle callbacks pause and resume web view timers, cancel the loading timer on stop and
 * restart it on resume if loading is still pending.
 */
package com.autonavi.map.fragment.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.PoiDetailHelper;

public class ExtendWebViewFragment extends NodeFragment implements
        OnWebViewEventListener {

    protected Button titleLeftButton;
    protected ImageButton titleLeftImageButton;
    protected TextView titleText;
    public Button titleRightButton;

    protected View loadingView;
    protected TextView loadingText;
    protected LinearLayout loadingLayout;

    protected ImageButton pageLastButton;
    protected ImageButton pageNextButton;
    protected ImageButton pageReloadButton;
    protected View bottomToolBar;
    public AbstractBaseWebView webView;

    public String url;
    protected String htmlString;
    public String title;

    /**
     * Read from the "showLoadingAnim" argument; together with pageLoaded it decides whether
     * onResume restarts the loading timer.
     */
    protected boolean showLoading = true;
    /**
     * Set to true only by handler message 1, which marks the end of the loading overlay phase.
     */
    protected boolean pageLoaded = false;
    protected final int loadingTimeout = 3000;// 3s
    protected final int timerPeriod = 150;
    /**
     * 3000 / 150 gives 20 ticks before the overlay is dismissed.
     */
    protected final int maxTimerCount = loadingTimeout / timerPeriod;
    /**
     * Incremented on the timer thread and reset to 0 only in onViewCreated, so a timer restarted
     * in onResume carries on from the earlier count instead of starting a new 20-tick wait.
     */
    protected int timerCount;
    protected Timer loadingTimer;
    /**
     * When false, the title passed in the arguments replaces any title the page reports.
     */
    protected boolean useWebTitle = true;
    protected boolean showBottomBar = true;
    protected boolean supportZoom = false;

    public JavaScriptMethods jsMethods;

    /**
     * 返回键点击监听器
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {

        // Steps back through the web history when possible and closes the fragment only when there
        // is no history left; it is attached to the image back button used in the layout without
        // the bottom bar.
        @Override
        public void onClick(View v) {
            // 返回对话框上一页
            if (webView.canGoBack()) {
                webView.goBack();
                updateNavButtons();
                return;
            }

            finishFragment();
        }
    };

    /**
     * 右键点击监听器
     */
    protected View.OnClickListener rightBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The JavaScript bridge gets the first chance to handle the right button; the page
            // reloads only when that call returns false.
            if (!jsMethods.doRightBtnFunction()) {
                webView.reload();
            }
        }
    };

    /**
     * 上一页点击监听器
     */
    protected View.OnClickListener lastPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.goBack();
            updateNavButtons();
        }
    };

    /**
     * 下一页点击监听器
     */
    protected View.OnClickListener nextPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.goForward();
            updateNavButtons();
        }
    };

    /**
     * 刷新点击监听器
     */
    protected View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.extend_webview_dialog, container,
                false);

        titleLeftButton = (Button) view.findViewById(R.id.title_btn_left);
        // Unlike the image back button, this text button closes the fragment at once without
        // stepping back through history.
        titleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        titleLeftImageButton = (ImageButton) view
                .findViewById(R.id.title_btn_img_left);
        titleLeftImageButton.setOnClickListener(backClickListener);
        titleText = (TextView) view.findViewById(R.id.title_text_name);
        titleRightButton = (Button) view.findViewById(R.id.title_btn_right);
        titleRightButton.setOnClickListener(rightBtnClickListener);
        titleRightButton.setVisibility(View.INVISIBLE);

        loadingView = view.findViewById(R.id.loading);
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);

        // 上一页
        pageLastButton = (ImageButton) view.findViewById(R.id.page_last);
        pageLastButton.setOnClickListener(lastPageClickListener);
        // 下一页
        pageNextButton = (ImageButton) view.findViewById(R.id.page_next);
        pageNextButton.setOnClickListener(nextPageClickListener);
        // 刷新
        pageReloadButton = (ImageButton) view.findViewById(R.id.page_reload);
        pageReloadButton.setOnClickListener(reloadClickListener);

        bottomToolBar = view.findViewById(R.id.bottom_tool_bar);

        // 初始化webview
        webView = (AbstractBaseWebView) view.findViewById(R.id.webView);

        // Keeps the soft keyboard hidden at first and resizes the window when it opens, so input
        // fields in the page are not covered.
        getActivity().getWindow().setSoftInputMode(
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset because the view can be created again for the same fragment instance.
        pageLoaded = false;
        showLoading = true;

        NodeFragmentBundle bundle = getNodeFragmentArguments();
        title = bundle.getString("title");
        url = bundle.getString("url");
        htmlString = bundle.getString("htmlString");
        String thirdpartName = bundle.getString("thirdpartName");
        // Each flag keeps its default when the argument key is absent.
        useWebTitle = bundle.getBoolean("useWebTitle", true);
        showBottomBar = bundle.getBoolean("showBottomBar", true);
        showLoading = bundle.getBoolean("showLoadingAnim", true);
        supportZoom = bundle.getBoolean("support_zoom", false);

        // Relies on webView having been found in onCreateView; the bridge has to exist before
        // initializeWebView receives it.
        jsMethods = new JavaScriptMethods(this, webView);
        jsMethods.setRightBtn(titleRightButton);

        PoiDetailHelper helper = new PoiDetailHelper(this);
        jsMethods.setPoiDetailHelper(helper);

        webView.initializeWebView(jsMethods, null, true, false, supportZoom);
        webView.setShowTopProress(true);
        webView.setOnWebViewEventListener(this);
        webView.clearView();
        webView.clearCache(false);
        updateNavButtons();

        // There are two layouts: with the bottom bar, the text back button closes the fragment and
        // the right button is hidden; without it, the history-aware image back button and the
        // right button are shown.
        if (showBottomBar) {
            bottomToolBar.setVisibility(View.VISIBLE);
            titleRightButton.setVisibility(View.INVISIBLE);
            titleLeftImageButton.setVisibility(View.GONE);
            titleLeftButton.setVisibility(View.VISIBLE);
        } else {
            bottomToolBar.setVisibility(View.GONE);
            titleRightButton.setVisibility(View.VISIBLE);
            titleLeftImageButton.setVisibility(View.VISIBLE);
            titleLeftButton.setVisibility(View.GONE);
        }

        // One specific title always hides the right button, whichever layout is used.
        if (title.equals("我的彩票")) {
            titleRightButton.setVisibility(View.GONE);
        }

        // A placeholder title that stays until onReceivedTitle or handler message 1 replaces it.
        titleText.setText("正在跳转中");

        String tempName;
        // A null or empty third-party name falls back to a default label, which is only used in
        // the loading text.
        if (thirdpartName != null && !"".equals(thirdpartName)) {
            tempName = thirdpartName;
        } else {
            tempName = "第三方网站";
        }

        // Non-empty inline HTML takes priority over the URL.
        if (TextUtils.isEmpty(htmlString)) {
            webView.loadUrl(url);
        } else {
            webView.loadData(htmlString, "text/html", "UTF-8");
        }

        // With the overlay on, the web view stays hidden until the timer ends; without it, message
        // 1 is queued at once so the web view is shown right away.
        if (showLoading) {
            String loadingDes = "示例导航正带您去<font color=0xfd4b4b>"
                    + tempName + "</font><br>请稍等...";
            loadingText.setText(Html.fromHtml(loadingDes));
            loadingView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            timerCount = 0;
            startLoadingTimer();
        } else {
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Fires first after 150 ms and then every 150 ms on the Timer thread, so UI changes go through
     * messageHandler. Ticks 1 to 20 send message 2 with the tick count; tick 21 cancels the timer
     * and sends message 1, roughly 3.15 s after start. The timer is stored in loadingTimer so
     * onStop can cancel it.
     */
    private void startLoadingTimer() {
        final Timer timer = new Timer();
        loadingTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerCount++;
                if (timerCount > maxTimerCount) {
                    timer.cancel();
                    messageHandler.sendEmptyMessage(1);
                } else {
                    Message m = messageHandler.obtainMessage();
                    m.what = 2;
                    m.arg1 = timerCount;
                    messageHandler.sendMessage(m);
                }
            }
        }, timerPeriod, timerPeriod);
    }

    /**
     * Created when the fragment object is built, so it is bound to the Looper of the thread that
     * constructs the fragment.
     */
    private MessageHandler messageHandler = new MessageHandler();

    final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            // Ends the loading phase; the argument title is applied here only when web titles are
            // not used.
            case 1:
                pageLoaded = true;
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (!useWebTitle)
                    titleText.setText(title);
                break;
            // arg1 carries the tick count, which picks the highlighted dot.
            case 2: {
                int curPoint = msg.arg1;
                updateLoadingPoints(curPoint);
            }
                break;
            }
        }
    }

    /**
     * 设置前进后退不可用样式
     */
    public final void updateNavButtons() {
        // Built-in zoom controls are switched on the first time back history exists and are not
        // switched off here; onDestroy turns them off.
        if (webView != null) {
            if (webView.canGoBack()) {
                pageLastButton.setEnabled(true);
                // 打开放大缩小按钮
                webView.getWebView().getSettings().setBuiltInZoomControls(true);
            } else {
                pageLastButton.setEnabled(false);
            }

            if (webView.canGoForward()) {
                pageNextButton.setEnabled(true);
            } else {
                pageNextButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
        // Restarts the animation only while loading is still pending and no timer is running;
        // onStop cancels and clears loadingTimer, which makes this true after a stop.
        if (showLoading && !pageLoaded && loadingTimer == null && loadingView != null) {
            startLoadingTimer();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // Pauses web view timers before the superclass pause runs.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the timer as well, so no loading messages are posted while the fragment is
        // stopped.
        webView.stopLoading();
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        webView.getWebView().getSettings().setBuiltInZoomControls(false);
        super.onDestroy();
    }

    /**
     * The hardware back key behaves like backClickListener but passes the event to the superclass
     * instead of closing the fragment directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                updateNavButtons();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void updateLoadingPoints(int curPoint) {
        // Every child of loadingLayout is expected to be an ImageView. Example: with 4 dots and
        // tick 6, selected = 6 % 4 = 2, so the third dot is drawn big and the rest small.
        int total = loadingLayout.getChildCount();
        int selected = curPoint % total;
        for (int i = 0; i < total; i++) {
            ImageView iv = (ImageView) loadingLayout.getChildAt(i);
            if (selected == i) {
                iv.setImageResource(R.drawable.loading_point_big);
            } else {
                iv.setImageResource(R.drawable.loading_point_small);
            }
        }
    }

    @Override
    public void onWebViewPageFinished(WebView view) {
        // Before the loading phase ends, the timer rather than the page finish decides when the
        // overlay goes away.
        if (pageLoaded) {
            loadingView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        updateNavButtons();
    }

    /**
     * These callbacks need no action, but the listener interface requires them.
     */
    @Override
    public void onWebViewPageRefresh(WebView view) {
    }

    @Override
    public void onWebViewPageCanceled(WebView view) {
    }

    @Override
    public void onWebViewPageStart(WebView view) {
    }

    /**
     * The title parameter hides the field, so this.title refers to the title from the arguments.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (useWebTitle)
            titleText.setText(title);
        else
            titleText.setText(this.title);
    }

}
