/*
 * Shows a third-party web page inside a fragment, configured entirely from its node arguments in
 * onViewCreated. The page is loaded from htmlString or url while a loading screen with animated
 * dots hides the web view. A Timer runs LoadTickTask every 150 ms, and each tick posts a message
 * to FragmentHandler: message 2 moves the big dot and message 1 reveals the web view. onStop
 * cancels the timer and onResume restarts it while loading is unfinished. Back keys, the toolbar
 * and the right button walk web history, reload, or open other fragments.
 */
package com.autonavi.map.fragment;

import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragment.common.BaseExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.subway.SubwayCityListFragment;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;
import com.autonavi.sdk.http.app.ConfigerHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class ExtendWebViewFragment extends BaseExtendWebViewFragment implements
		View.OnClickListener, OnWebViewEventListener {
	/**
	 * Passed when opening the city list and matched again in onFragmentResult to recognise its
	 * reply.
	 */
	private static final int SUBWAY_REQUEST_CODE = 1000;
	// 定义第三方应用的数据
	public String title;
	public String url;
	/**
	 * When non-empty, this is loaded with loadData and url is not loaded.
	 */
	private String htmlString;

	// 界面
	private Button leftBackButton;
	private ImageButton leftImageButton;
	private TextView titleText;
	public Button rightButton;

	private View loadingView;
	/**
	 * Its children are ImageViews; the child at index tick % childCount is drawn big and the rest
	 * small.
	 */
	LinearLayout loadingDots;
	private TextView loadingText;

	private ImageButton lastPageButton;
	private ImageButton nextPageButton;
	private ImageButton reloadButton;
	private View bottomToolBar;

	/**
	 * When true, the web view stays hidden behind the loading screen until message 1 arrives; when
	 * false, message 1 is sent at once.
	 */
	private boolean showLoadingAnim = true;
	
	/** 第三方应用页面是否加载完成 */
	private boolean loadFinished = false;

	/** 界面控制选项 */
	private boolean useWebTitle = true;// 设置标题是否使用web的
	private boolean showBottomBar = true;// 默认显示底部按钮
	/**
	 * Read from either of two keys; when true and right_btn_name is non-empty, the right button
	 * shows that name and opens rightBtnUrl.
	 */
	private boolean showRightBtnForOther = false;

	private boolean supportZoom = false;

	private boolean noRotate = false;
	private boolean allowHorizontal = true;

	// 用于加载图片动画
	Timer timer;
	/**
	 * Set in onStop only when a timer exists, so onResume knows the animation was interrupted.
	 */
	private boolean timerStopped = false;
	int loadTicks;
	private static final int LOAD_TIMEOUT_MS = 3000;
	private static final int TICK_INTERVAL_MS = 150;
	/**
	 * 3000 / 150 = 20, so the 21st tick reveals the page, about three seconds after loading starts
	 * even if the page has not finished.
	 */
	static final int MAX_TICKS = LOAD_TIMEOUT_MS / TICK_INTERVAL_MS;

	private String rightBtnName;
	private String rightBtnUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.extend_webview_dialog, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reset first so portrait is forced only when allow_horizontal is false below.
		requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		leftBackButton = (Button) view
				.findViewById(R.id.title_btn_left_extend_webview);
		leftImageButton = (ImageButton) view
				.findViewById(R.id.title_btn_img_left);
		titleText = (TextView) view.findViewById(R.id.title_text_name);
		rightButton = (Button) view.findViewById(R.id.title_btn_right);
		rightButton.setVisibility(View.INVISIBLE);
		loadingView = view.findViewById(R.id.loading);

		loadingText = (TextView) view.findViewById(R.id.loading_text);
		loadingDots = (LinearLayout) view.findViewById(R.id.loading_layout);

		lastPageButton = (ImageButton) view.findViewById(R.id.page_last);
		nextPageButton = (ImageButton) view.findViewById(R.id.page_next);
		reloadButton = (ImageButton) view.findViewById(R.id.page_reload);
		bottomToolBar = view.findViewById(R.id.bottom_tool_bar);

		leftBackButton.setOnClickListener(this);
		leftImageButton.setOnClickListener(this);
		rightButton.setOnClickListener(rightBtnClickListener);

		lastPageButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);

		webView = (AbstractBaseWebView) view.findViewById(R.id.webView);

		// 修改activity窗体模式为AdjustResize
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// With null arguments every step below, including web view setup and page load, is
		// skipped.
		NodeFragmentBundle bundle = getNodeFragmentArguments();

		if (bundle != null) {
			loadFinished = false;
			showLoadingAnim = true;

			title = bundle.getString("title");
			url = bundle.getString("url");
			htmlString = bundle.getString("htmlString");
			String name = bundle.getString("thirdpart_name");
			// The snake_case key wins and the camelCase key is only a fallback.
			if(TextUtils.isEmpty(name)){
				name = bundle.getString("thirdpartName");
			}
			useWebTitle = bundle.getBoolean("use_web_title", true);
			showBottomBar = bundle.getBoolean("show_bottom_bar", true);
			showLoadingAnim = bundle.getBoolean("show_loading_anim", true);
			supportZoom = bundle.getBoolean("support_zoom", false);

			noRotate = bundle.getBoolean("noRotate", false);
			allowHorizontal = bundle.getBoolean("allow_horizontal", true);
			if (!allowHorizontal) {
				requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			jsMethods = new JavaScriptMethods(this, webView);
			jsMethods.setRightBtn(rightButton);
			webView.initializeWebView(jsMethods, null, true, false, supportZoom);
			webView.setShowTopProress(true);
			webView.setOnWebViewEventListener(this);
			webView.clearView();
			webView.clearCache(false);

			updateNavButtons();

			showRightBtnForOther = bundle.getBoolean(
					"show_right_btn_for_other", false);
			if(!showRightBtnForOther){
				showRightBtnForOther = bundle.getBoolean(
						"showRightBtnForOther", false);
			}
			// Without the bottom bar, the image button replaces the back button so back navigation
			// walks web history before leaving.
			if (showBottomBar) {
				bottomToolBar.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				leftImageButton.setVisibility(View.GONE);
				leftBackButton.setVisibility(View.VISIBLE);
			} else {
				bottomToolBar.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
				leftImageButton.setVisibility(View.VISIBLE);
				leftBackButton.setVisibility(View.GONE);
			}
			// This overrides the right button visibility chosen above: it is visible only when a
			// name is supplied, otherwise invisible even without the bottom bar.
			if (showRightBtnForOther) {
				rightBtnName = bundle.getString("right_btn_name");
				rightBtnUrl = bundle.getString("rightBtnUrl");
				if (!TextUtils.isEmpty(rightBtnName)) {
					rightButton.setText(rightBtnName);
					rightButton.setVisibility(View.VISIBLE);
				}
			} else {
				rightButton.setVisibility(View.INVISIBLE);
			}

			// Placeholder text, replaced by onReceivedTitle or, when useWebTitle is false, by
			// title once message 1 arrives.
			titleText.setText(this.getString(R.string.third_turnning));
			// name only feeds the loading message below.
			if (TextUtils.isEmpty(name)) {
				name = this.getString(R.string.third_Name);
			}

			if (TextUtils.isEmpty(htmlString)) {
				this.webView.loadUrl(url);
			} else {
				this.webView.loadData(htmlString, "text/html", "UTF-8");
			}

			if (showLoadingAnim) {
				String goToUrl = String.format(
						this.getString(R.string.take_you_to), name);
				loadingText.setText(Html.fromHtml(goToUrl));
				loadingView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				timer = new Timer();
				loadTicks = 0;
				timer.schedule(new LoadTickTask(this), TICK_INTERVAL_MS,
						TICK_INTERVAL_MS);
			} else {
				// Without the animation the same reveal path runs immediately through the handler.
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A loading timer stopped with the page starts again, so the page is still revealed.
		if (timerStopped && !loadFinished) {
			timer = new Timer();
			// loadTicks is not reset, so the timeout counts on from where the stopped timer left
			// it.
			timer.schedule(new LoadTickTask(this), TICK_INTERVAL_MS,
					TICK_INTERVAL_MS);
		}
		// Cleared each time so a later resume without an intervening stop does not start a second
		// timer.
		timerStopped = false;
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep it reachable after it is gone.
	 */
	static final class FragmentHandler extends Handler {
		WeakReference<ExtendWebViewFragment> fragmentRef;

		FragmentHandler(ExtendWebViewFragment fragment) {
			fragmentRef = new WeakReference<ExtendWebViewFragment>(fragment);
		}

		public final void handleMessage(Message msg) {
			ExtendWebViewFragment fragment = fragmentRef.get();
			if (fragment != null && msg.what == 1) {
				fragment.loadFinished = true;
				fragment.loadingView.setVisibility(View.GONE);
				fragment.webView.setVisibility(View.VISIBLE);
				// With useWebTitle false the bundle title is shown instead of the page title.
				if (fragment.useWebTitle == false) {
					fragment.titleText.setText(fragment.title);
				}
			} else if (fragment != null && msg.what == 2) {
				int ticks = msg.arg1;
				int count = fragment.loadingDots.getChildCount();
				ticks = ticks % count;
				for (int i = 0; i < count; i++) {
					ImageView dot = (ImageView) fragment.loadingDots
							.getChildAt(i);
					if (ticks == i) {
						dot.setImageDrawable(fragment.getResources()
								.getDrawable(R.drawable.loading_point_big));
					} else {
						dot.setImageDrawable(fragment.getResources()
								.getDrawable(R.drawable.loading_point_small));
					}
				}
			}
		}
	}

	final FragmentHandler handler = new FragmentHandler(this);

	@Override
	public void onWebViewPageStart(WebView webView) {
		jsMethods.closeTimeToast();
	}

	@Override
	public void onWebViewPageFinished(WebView view) {
		// A page that finishes early does not show the web view; the loading screen stays until
		// message 1 sets loadFinished.
		if (loadFinished) {
			loadingView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
		updateNavButtons();
	}

	@Override
	public void onWebViewPageRefresh(WebView webView) {
	}

	@Override
	public void onWebViewPageCanceled(WebView webView) {
	}

	@Override
	public void onReceivedTitle(WebView view, String pageTitle) {
		if (useWebTitle) {
			titleText.setText(pageTitle);
		} else {
			titleText.setText(title);
		}
	}

	public final void updateNavButtons() {
		if (webView == null) {
			return;
		}

		if (webView.canGoBack()) {
			lastPageButton.setEnabled(true);
			// Zoom controls are turned on once there is history and are not turned off here;
			// onDestroy disables them.
			webView.getWebView().getSettings().setBuiltInZoomControls(true);
		} else {
			lastPageButton.setEnabled(false);
		}

		if (webView.canGoForward()) {
			nextPageButton.setEnabled(true);
		} else {
			nextPageButton.setEnabled(false);
		}
	}

	private AvoidDoubleClickListener rightBtnClickListener = new AvoidDoubleClickListener() {
		@Override
		public final void onViewClick(View view) {
			// Compared against the literal label; rightBtnName is only set from the bundle when
			// showRightBtnForOther is true.
			if ("切换城市".equals(rightBtnName)) {
				NodeFragmentBundle bundle = new NodeFragmentBundle();
				bundle.putObject("actionType",
						SubwayCityListFragment.ActionType.SELECT_CITY_CALLBACK);
				startFragmentForResult(SubwayCityListFragment.class, bundle, SUBWAY_REQUEST_CODE);
			} else if (showRightBtnForOther
					&& (!TextUtils.isEmpty(rightBtnName))) {
				// An empty rightBtnUrl makes the click do nothing.
				if (!TextUtils.isEmpty(rightBtnUrl)) {
					NodeFragmentBundle bundle = new NodeFragmentBundle();
					bundle.putString("localFile", rightBtnUrl);
					CC.startFragment(bundle);
				}
			} else {
				// Otherwise the page's JavaScript handler runs, and the page reloads when it
				// reports false.
				if (!jsMethods.doRightBtnFunction()) {
					webView.reload();
				}
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Stopping loading and the timer together means a returning fragment resumes both the page
		// and the reveal countdown.
		webView.stopLoading();
		if (timer != null) {
			timer.cancel();
			timerStopped = true;
		}
	}

	/** 第三方应用返回键处理 */
	@Override
	public NodeFragment.ON_BACK_TYPE onBackPressed() {
		if (jsMethods != null) {
			jsMethods.closeTimeToast();
		}
		// Returning TYPE_IGNORE consumes the back key while web history remains.
		if (webView.canGoBack()) {
			webView.gobackByStep();
			updateNavButtons();
			return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
		} else {
			return super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		// The back button leaves at once, ignoring web history.
		if (view.equals(leftBackButton)) {
			jsMethods.closeTimeToast();
			this.hideInputMethod(leftBackButton);
			finishFragment();// 返回浏览界面
		} else if (view.equals(leftImageButton)) {
			this.hideInputMethod(leftBackButton);
			jsMethods.closeTimeToast();
			if (webView.canGoBack()) {
				webView.gobackByStep();
				updateNavButtons();
			} else {
				finishFragment();
			}
		} else if (view.equals(lastPageButton)) {
			webView.gobackByStep();
			updateNavButtons();
		} else if (view.equals(nextPageButton)) {
			webView.goForward();
			updateNavButtons();
		} else if (view.equals(reloadButton)) {
			webView.reload();
		}
	}

	@Override
	public void onFragmentResult(Class<? extends NodeFragment> fragment,
			int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle data) {
		super.onFragmentResult(fragment, requestCode, resultType, data);
		// 处理从城市列表选择城市后的返回
		if (requestCode == SUBWAY_REQUEST_CODE) {
			try {
				String adCode = data
						.getString("SubwayCityListFragment.adCode");
				// With no city chosen, the current url is reloaded in a new web view.
				if (TextUtils.isEmpty(adCode)) {
					webView.loadUrlInNewWebView(url);
					return;
				}

				String[] subwaynames = getResources().getStringArray(
						R.array.subwaylist_names);
				// Each entry has the form name#code; for "Name#123", the code is the text after
				// the last '#' and the title the text before it.
				for (String subwayname : subwaynames) {
					String newadCode = subwayname.substring(subwayname
							.lastIndexOf("#") + 1);
					if (adCode.equals(newadCode)) {
						title = subwayname.substring(0,
								subwayname.lastIndexOf("#"));
					}
				}

				String mylatlng = "";
				// Without a recent position, lnglat is left empty.
				if (CC.getLatestPosition(5) != null) {
					Location location = CC.Ext.getLocator().getLatestLocation();
					mylatlng = location.getLongitude() + ","
							+ location.getLatitude();
				}
				url = ConfigerHelper.getInstance().getSubwayUrl();
				// Example: adCode 123 at longitude 1.5, latitude 2.5 gives the subway base URL
				// followed by "#123&lnglat=1.5,2.5".
				url += "#" + adCode + "&lnglat=" + mylatlng;

				webView.loadUrlInNewWebView(url);

			} catch (Exception e) {
				// Any failure is only printed, leaving the current page and title as they were.
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// Detaching the listener stops page events from calling into the destroyed fragment.
			webView.setOnWebViewEventListener(null);
		}
		super.onDestroy();
		webView.getWebView().getSettings().setBuiltInZoomControls(false);
	}
	
}
