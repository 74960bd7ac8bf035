/*
 * Shows a web page in a WebView, with an optional back, forward and reload bar and an optional
 * loading screen. onViewCreated reads the arguments, takes the page address from the url query
 * parameter of the "url" argument, and loads either htmlString or that address. With the loading
 * screen on, a Timer runs LoadingTimerTask every 150 ms; it posts dot-animation messages to
 * FragmentHandler, and after 20 ticks posts message 1, which sets loadingFinished and swaps the
 * loading view for the WebView. onStop cancels the timer and onStart restarts it while
 * loadingFinished is still false.
 */
package com.autonavi.carowner.common.util;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.Constant;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.map.fragment.common.BaseExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class NoTitleWebFragment extends BaseExtendWebViewFragment implements View.OnClickListener, OnWebViewEventListener {
    /**
     * Holds the "url" argument at first, then is replaced by that argument's own url query
     * parameter, which may be null.
     */
    public String url;
    private View loadingView;
    private TextView loadingText;
    LinearLayout loadingLayout;
    private ImageButton lastButton;
    private ImageButton nextButton;
    private ImageButton reloadButton;
    private View bottomToolBar;
    /**
     * Both this field and loadingFinished are reset in onViewCreated; showLoadingAnim is then
     * overwritten from an argument that defaults to false.
     */
    private boolean showLoadingAnim = true;
    /**
     * Set true only by handler message 1; it gates the WebView reveal in onWebViewPageFinished and
     * the timer restart in onStart.
     */
    private boolean loadingFinished = false;
    /**
     * These three match the literals used elsewhere: ticks every 150 ms, and 20 ticks times 150 ms
     * gives 3000 ms.
     */
    private final int timeoutMs = 3000;
    private final int tickIntervalMs = 150;
    private final int maxTicks = 20;
    Timer timer;
    /**
     * Incremented on the timer thread and handed to the handler through arg1; it is reset only in
     * onViewCreated.
     */
    int tickCount;
    private String htmlString;
    private boolean showBottomBar = true;
    private boolean showRightButton = false;
    private String rightBtnUrl;
    private String rightBtnName;
    private boolean supportZoom = false;
    private boolean allowHorizontal = true;
    /**
     * Set only when onStop cancels an existing timer, so onStart restarts the animation only if
     * one had been running.
     */
    private boolean timerStopped = false;

    public NoTitleWebFragment() {
    }
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.notitle_webview_view, null);
		return rootView;
	}

	public void onViewCreated(final View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// Rotation is unlocked first; it is locked to portrait further down when allow_horizontal
		// is false.
		this.requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        this.loadingView = view.findViewById(R.id.loading);
        this.loadingText = (TextView)view.findViewById(R.id.loading_text);
        this.loadingLayout = (LinearLayout)view.findViewById(R.id.loading_layout);
        this.lastButton = (ImageButton)view.findViewById(R.id.page_last);
        this.nextButton = (ImageButton)view.findViewById(R.id.page_next);
        this.reloadButton = (ImageButton)view.findViewById(R.id.page_reload);
        this.bottomToolBar = view.findViewById(R.id.bottom_tool_bar);
        this.lastButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.reloadButton.setOnClickListener(this);
        this.webView = (AbstractBaseWebView)view.findViewById(R.id.webView);
        this.getActivity().getWindow().setSoftInputMode(18);
		NodeFragmentBundle args = this.getNodeFragmentArguments();
		// Without arguments nothing is loaded and message 1 is never sent.
		if(args != null) {
            this.loadingFinished = false;
            this.showLoadingAnim = true;
            this.url = args.getString("url");
			// An empty url is only logged; the WebView is not set up and jsMethods stays null.
			if(TextUtils.isEmpty(this.url)) {
                Logs.e("NoTitleWebFragment", "url is null");
			} else {
                Uri uri = Uri.parse(this.url);
                String uriUrl = uri.getQueryParameter("url");
                String urlType = uri.getQueryParameter("urlType");
                uri.getQueryParameter("contentType");
                // Only a urlType of exactly "1" sends the address through WebTemplateUpdateHelper.
                if("1".equals(urlType)) {
                    WebTemplateUpdateHelper helper = new WebTemplateUpdateHelper(this.getContext().getApplicationContext());
                    uriUrl = helper.getUrl(uriUrl);
                }

                Logs.d("NoTitleWebFragment", "url = " + uriUrl);
                this.url = uriUrl;
                this.htmlString = args.getString("htmlString");
                // The snake_case key is read first and the camelCase key is used only when it is
                // empty.
                String thirdPartName = args.getString("thirdpart_name");
                if(TextUtils.isEmpty(thirdPartName)) {
                    thirdPartName = args.getString("thirdpartName");
                }
                // These arguments default to false even though the fields start as true, so a
                // caller must ask for the bar and the loading screen.
                this.showBottomBar = args.getBoolean("show_bottom_bar", false);
                this.showLoadingAnim = args.getBoolean("show_loading_anim", false);
                this.supportZoom = args.getBoolean("support_zoom", false);
                this.allowHorizontal = args.getBoolean("allow_horizontal", true);
                if(!this.allowHorizontal) {
                    this.requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // jsMethods must exist before initializeWebView because it is passed in.
                this.jsMethods = new JavaScriptMethods(this, this.webView);
                this.webView.initializeWebView(this.jsMethods, null, true, false, this.supportZoom);
                this.webView.setShowTopProress(true);
                this.webView.setOnWebViewEventListener(this);
                this.webView.clearView();
                this.webView.clearCache(false);
                this.updateNavButtons();
                // Either key can turn the right button on; the camelCase key is checked only when
                // the snake_case one gives false.
                this.showRightButton = args.getBoolean("show_right_btn_for_other", false);
                if(!this.showRightButton) {
                    this.showRightButton = args.getBoolean("showRightBtnForOther", false);
                }
                if(this.showBottomBar) {
                    this.bottomToolBar.setVisibility(View.VISIBLE);
                } else {
                    this.bottomToolBar.setVisibility(View.GONE);
                }
                // The name and link are read only when the right button is on, so both stay null
                // otherwise.
                if(this.showRightButton) {
                    this.rightBtnName = args.getString("right_btn_name");
                    this.rightBtnUrl = args.getString("rightBtnUrl");
                }
                // The default name from resources is used only for the loading text.
                if(TextUtils.isEmpty(thirdPartName)) {
                    thirdPartName = this.getString(R.string.third_Name);
                }
                // Inline HTML takes priority: the url is loaded only when htmlString is empty.
                if(TextUtils.isEmpty(this.htmlString)) {
                    this.webView.loadUrl(this.url);
                } else {
                    this.webView.loadData(this.htmlString, "text/html", "UTF-8");
                }
                // The WebView stays hidden until message 1; with a 150 ms delay and period, the
                // 21st tick arrives after about 3150 ms.
                if(this.showLoadingAnim) {
                    String msg = String.format(this.getString(R.string.take_you_to), thirdPartName);
                    this.loadingText.setText(Html.fromHtml(msg));
                    this.loadingView.setVisibility(View.VISIBLE);
                    this.webView.setVisibility(View.GONE);
                    this.timer = new Timer();
                    this.tickCount = 0;
                    this.timer.schedule(new LoadingTimerTask(this), 150L, 150L);
                } else {
                    // Without the animation, message 1 is posted at once, so the WebView is shown
                    // on the handler's next turn.
                    this.messageHandler.sendEmptyMessage(1);
                }
			}
		}
	}

    /**
     * Holds the fragment only weakly, so messages still queued do not keep it reachable.
     */
    final NoTitleWebFragment.FragmentHandler messageHandler = new NoTitleWebFragment.FragmentHandler(this);
    
	/**
	 * Before loadingFinished is set, a finished page only refreshes the buttons, so the loading
	 * screen stays up for its full run even on a fast load.
	 */
	public void onWebViewPageFinished(WebView view) {
        if(this.loadingFinished) {
            this.loadingView.setVisibility(View.GONE);
            this.webView.setVisibility(View.VISIBLE);
        }

        this.updateNavButtons();
	}

	public void onWebViewPageStart(WebView view) {
        this.jsMethods.closeTimeToast();
	}

	public void onWebViewPageRefresh(WebView view) {
	}

	public void onWebViewPageCanceled(WebView view) {
    }

	public void onReceivedTitle(WebView view, String title) {

	}

    /**
     * Back and forward are enabled from the WebView's history. Zoom controls are switched on once
     * back is possible, and this method never switches them off.
     */
    private void updateNavButtons() {
        if(this.webView != null) {
            if(this.webView.canGoBack()) {
                this.lastButton.setEnabled(true);
                this.webView.getWebView().getSettings().setBuiltInZoomControls(true);
            } else {
                this.lastButton.setEnabled(false);
            }

            if(this.webView.canGoForward()) {
                this.nextButton.setEnabled(true);
            } else {
                this.nextButton.setEnabled(false);
            }


        }
    }

    /**
     * tickCount is not reset here, so the animation resumes its count: stopped at tick 12, it
     * needs 9 more ticks to finish.
     */
    public void onStart() {
        super.onStart();
        if(this.timerStopped) {
            this.timerStopped = false;
            if(!this.loadingFinished) {
                this.timer = new Timer();
                this.timer.schedule(new LoadingTimerTask(this), 150L, 150L);
            }
        }
    }

    public void onStop() {
        super.onStop();
        // A cancelled Timer cannot be rescheduled, so onStart makes a new one if loading is unfinished.
        this.webView.stopLoading();
        // The timer is null when the loading screen was never used; timerStopped then stays false
        // and onStart starts nothing.
        if(this.timer != null) {
            this.timer.cancel();
            this.timerStopped = true;
        }

    }

    /**
     * A back press first steps back through page history and returns TYPE_IGNORE; super handles it
     * only when there is no history left.
     */
    public ON_BACK_TYPE onBackPressed() {
        if(this.jsMethods != null) {
            this.jsMethods.closeTimeToast();
        }
        if(this.webView.canGoBack()) {
            this.webView.gobackByStep();
            this.updateNavButtons();
            return ON_BACK_TYPE.TYPE_IGNORE;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Back and forward change history, so the buttons are refreshed; reload leaves history alone
     * and skips that.
     */
    public void onClick(View view) {
        if(view.equals(this.lastButton)) {
            this.webView.gobackByStep();
            this.updateNavButtons();
        } else if(view.equals(this.nextButton)) {
            this.webView.goForward();
            this.updateNavButtons();
        } else if(view.equals(this.reloadButton)) {
            this.webView.reload();
        }

    }

    public void onFragmentResult(Class<? extends NodeFragment> destClass, int destFragmentResultCode, ResultType resultType, NodeFragmentBundle bundle) {
        super.onFragmentResult(destClass, destFragmentResultCode, resultType, bundle);
    }

    /**
     * The checks run in order. The "切换城市" name opens the city list for a city callback even if the
     * right button is off. Otherwise an enabled, named button opens its rightBtnUrl only when that
     * link is non-empty. Otherwise jsMethods handles the click, and the page reloads when
     * doRightBtnFunction returns false.
     */
    private AvoidDoubleClickListener toolbarClickListener = new AvoidDoubleClickListener() {
        public final void onViewClick(View v) {
            if("切换城市".equals(NoTitleWebFragment.this.rightBtnName)) {
                NodeFragmentBundle args = new NodeFragmentBundle();
                args.putObject("actionType", Constant.SubwayCityListFragment.ActionType.SELECT_CITY_CALLBACK);
                CC.startFragment(args);
            } else if(NoTitleWebFragment.this.showRightButton && !TextUtils.isEmpty(NoTitleWebFragment.this.rightBtnName)) {
                if(!TextUtils.isEmpty(NoTitleWebFragment.this.rightBtnUrl)) {
                    NodeFragmentBundle args1 = new NodeFragmentBundle();
                    args1.putString("localFile", NoTitleWebFragment.this.rightBtnUrl);
                    CC.startFragment(args1);
                }
            } else if(!NoTitleWebFragment.this.jsMethods.doRightBtnFunction()) {
                NoTitleWebFragment.this.webView.reload();
            }

        }
    };

    /**
     * The listener is detached before super.onDestroy so that page events during teardown do not
     * reach this fragment; zoom controls are turned off afterwards.
     */
    public void onDestroy() {
        if(this.webView != null) {
            this.webView.setOnWebViewEventListener(null);
        }
        super.onDestroy();
        if(this.webView != null) {
            this.webView.getWebView().getSettings().setBuiltInZoomControls(false);
        }
    }

    /**
     * Message 1 ends loading and reveals the WebView, and message 2 moves the highlighted dot.
     */
    static final class FragmentHandler extends Handler {
        WeakReference<NoTitleWebFragment> fragmentRef;

        FragmentHandler(NoTitleWebFragment activity) {
            this.fragmentRef = new WeakReference(activity);
        }

        public final void handleMessage(Message msg) {
            // A message whose fragment has been collected is dropped.
            NoTitleWebFragment fragment = (NoTitleWebFragment)this.fragmentRef.get();
            if(fragment != null && msg.what == 1) {
                fragment.loadingFinished = true;
                fragment.loadingView.setVisibility(View.GONE);
                fragment.webView.setVisibility(View.VISIBLE);
            } else if(fragment != null && msg.what == 2) {
                // The dot index is the tick modulo the child count, so with arg1 7 and 3 children,
                // child 1 gets the big dot and the others the small one. loading_layout must have
                // at least one child, and every child must be an ImageView.
                int imageIndex = msg.arg1;
                int count = fragment.loadingLayout.getChildCount();
                int index = imageIndex % count;

                for(int i = 0; i < count; ++i) {
                    ImageView iv = (ImageView)fragment.loadingLayout.getChildAt(i);
                    if(index == i) {
                        iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.loading_point_big));
                    } else {
                        iv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.loading_point_small));
                    }
                }
            }

        }
    }
}
