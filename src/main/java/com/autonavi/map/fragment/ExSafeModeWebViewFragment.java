/*
 * Shows a web page or inline HTML in a safe-mode web view, with the title bar, bottom navigation
 * bar, right button, zoom and orientation set by bundle arguments. While the page loads, a Timer
 * runs TickTask every 150 ms. TickTask posts messages to the handler, which animates the loading
 * dots and, after the 3000 ms limit, reveals the web view and sets the loaded flag. Once that flag
 * is set, onWebViewPageFinished also reveals the page. onStop cancels the timer, and onResume
 * restarts it if the reveal has not happened yet. The right button can open a city list, and its
 * result rebuilds a subway URL.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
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

public class ExSafeModeWebViewFragment extends BaseExtendWebViewFragment
		implements OnClickListener , OnWebViewEventListener {
	
	   /**
	    * Request code for the city list; onFragmentResult acts only on results that carry it.
	    */
	   private final int requestCode = 1000;
	
	LinearLayout loadingLayout;
	
	private String title;
	private String url;
	private String htmlString;
	private boolean showLoadingAnim = true;
	private Button leftButton;
	private ImageButton leftImageButton;
	private TextView titleText;
	private Button rightButton;
	private View loadingView;
	private ImageButton lastPageButton;
	private ImageButton nextPageButton;
	private ImageButton reloadButton;
	private TextView loadingText;
	Timer timer;
	/**
	 * Set by onStop when it cancels a timer; onResume reads it and then clears it.
	 */
	private boolean timerStopped = false;
	/**
	 * Becomes true only when the handler processes message 1; until then, finished pages stay
	 * hidden behind the loading view.
	 */
	private boolean loaded  = false;
	private final int loadTimeout = 3000;
	private final int tickInterval = 150;
	/**
	 * 3000 / 150 = 20, so TickTask reveals the page on its 21st tick, about 3150 ms after
	 * scheduling.
	 */
	final int maxTicks = loadTimeout / tickInterval;
	/**
	 * Incremented by TickTask on the Timer thread; reset to 0 only when onViewCreated starts a
	 * loading timer.
	 */
	int tickCount;
	private boolean useWebTitle = true;
	private boolean showTitle = true;
	private boolean showBottomBar = true;
	private boolean showRightBtnForOther = false;
    private String rightBtnName;
    private String rightBtnUrl;
    private boolean supportZoom = false;
    private boolean allowHorizontal = true;
    private View bottomToolBar;
    private View titleLayout;
    private boolean noRotate = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.extend_webview_dialog, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Orientation starts unrestricted; the allow_horizontal argument may lock it to portrait
		// below.
		requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		leftButton = (Button) view.findViewById(R.id.title_btn_left_extend_webview);
		leftImageButton = (ImageButton) view.findViewById(R.id.title_btn_img_left);
		titleText = (TextView) view.findViewById(R.id.title_text_name);
		rightButton = (Button) view.findViewById(R.id.title_btn_right);
		rightButton.setVisibility(View.INVISIBLE);
		loadingView = view.findViewById(R.id.loading);
		loadingText = (TextView) view.findViewById(R.id.loading_text);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);

		lastPageButton = (ImageButton) view.findViewById(R.id.page_last);
		nextPageButton = (ImageButton) view.findViewById(R.id.page_next);
		reloadButton = (ImageButton) view.findViewById(R.id.page_reload);
		bottomToolBar = view.findViewById(R.id.bottom_tool_bar);
		titleLayout = view.findViewById(R.id.title_layout);
		
		leftButton.setOnClickListener(this);
		leftImageButton.setOnClickListener(this);
		rightButton.setOnClickListener(rightClickListener);
		lastPageButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		
		webView = (AbstractBaseWebView) view.findViewById(R.id.webView);
		webView.openSafeExFeature();
		this.getActivity().getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Without arguments, nothing below is configured and no page is loaded.
		NodeFragmentBundle arguments = getNodeFragmentArguments();
		if (arguments != null) {
				loaded  = false;
				showLoadingAnim  = true;
			    title = arguments.getString("title");
				url = arguments.getString("url");
				htmlString = arguments.getString("htmlString");
				// Both key spellings are accepted; the underscored key is used when it is
				// non-empty.
				String externalName = arguments.getString("thirdpart_name");
				if(TextUtils.isEmpty(externalName)) {
					externalName = arguments.getString("thirdpartName");
				}
				useWebTitle = arguments.getBoolean("use_web_title", true);
				showBottomBar = arguments.getBoolean("show_bottom_bar", true);
				showTitle = arguments.getBoolean("show_title", true);
				showLoadingAnim = arguments.getBoolean("show_loading_anim", true);
				supportZoom = arguments.getBoolean("support_zoom", false);
				noRotate = arguments.getBoolean("noRotate", false);
				allowHorizontal = arguments.getBoolean("allow_horizontal", true);
				if (!allowHorizontal) {
					requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				// The JavaScript bridge is given the right button so page scripts can drive it;
				// the right button's fallback branch and the time-toast calls use it later.
				jsMethods = new JavaScriptMethods(this, webView);
				jsMethods.setRightBtn(rightButton);
				webView.initializeWebView(jsMethods, null, true, false, supportZoom);
				webView.setShowTopProress(true);
				
				webView.setOnWebViewEventListener(this);

				webView.clearView();
				webView.clearCache(false);
				webView.getWebView().getSettings().setSavePassword(false);
				updateNavButtons();
				// As with the external name, the underscored key is read first, and the camel-case
				// key is tried only when it gives false.
				showRightBtnForOther = arguments.getBoolean("show_right_btn_for_other", false);
				if (!showRightBtnForOther) {
					showRightBtnForOther = arguments.getBoolean("showRightBtnForOther", false);
				}
				// With the bottom bar, the text button closes the fragment; without the bar, the
				// image button steps back through history and the right button is shown.
				if(showBottomBar){
					bottomToolBar.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.INVISIBLE);
					leftImageButton.setVisibility(View.GONE);
					leftButton.setVisibility(View.VISIBLE);					
				} else{
					bottomToolBar.setVisibility(View.GONE);
					rightButton.setVisibility(View.VISIBLE);
					leftImageButton.setVisibility(View.VISIBLE);
					leftButton.setVisibility(View.GONE);
				}
				// The right button ends up visible only when a non-empty name is given; an empty
				// name keeps the visibility set just above.
				if(showRightBtnForOther){
					rightBtnName = arguments.getString("right_btn_name");
					rightBtnUrl = arguments.getString("rightBtnUrl");
					if(!TextUtils.isEmpty(rightBtnName)){
						rightButton.setText(rightBtnName);
						rightButton.setVisibility(View.VISIBLE);
					} 
				} else {
					rightButton.setVisibility(View.INVISIBLE);
				}
				if(showTitle){
					titleLayout.setVisibility(View.VISIBLE);
				} else {
					titleLayout.setVisibility(View.GONE);
				}
				// Placeholder title until onReceivedTitle or message 1 replaces it.
				titleText.setText(getString(R.string.third_turnning));
				if(TextUtils.isEmpty(externalName)) {
					externalName = getString(R.string.third_Name);
				}
			// Inline HTML takes precedence over the URL when both are supplied.
			if (TextUtils.isEmpty(htmlString)) {
				webView.loadUrl(url);
			} else {
				webView.loadData(htmlString, "text/html", "UTF-8");
			}
			if(showLoadingAnim){//使用动画等待过程..
				// The take_you_to format receives the external name, which falls back to
				// third_Name, and the result is rendered as HTML.
				String text = String.format(this.getString(R.string.take_you_to), externalName);
				loadingText.setText(Html.fromHtml(text));
				loadingView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				// The first tick comes after 150 ms and then every 150 ms; the web view stays GONE
				// until message 1 arrives.
				timer = new Timer();
				tickCount = 0;
				timer.schedule(new TickTask(this), tickInterval, tickInterval);
			} else{
				// Without the animation, message 1 is posted at once, so the web view is revealed
				// on the handler's next turn.
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A loading timer stopped with the page starts again, so the page is still revealed.
		if (timerStopped && !loaded) {
			timer = new Timer();
			timer.schedule(new TickTask(this), tickInterval, tickInterval);
		}
		timerStopped = false;
	}
	
	public void onWebViewPageFinished(WebView view) {
		// A page that finishes before the loading limit stays hidden; message 1 in the handler
		// reveals it later.
		if (loaded) {
			loadingView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
		updateNavButtons();
	}

	public void onWebViewPageStart(WebView view) {
		jsMethods.closeTimeToast();
	}

	public void onWebViewPageRefresh(WebView view) {
	}

	public void onWebViewPageCanceled(WebView view) {
	}

	private AvoidDoubleClickListener rightClickListener = new AvoidDoubleClickListener() {
		@Override
		public void onViewClick(View v) {
			// Branches in order: the fixed label opens the city list for a result; otherwise a
			// configured name opens rightBtnUrl as a local file; otherwise the page script handles
			// the click, and the page reloads when the script returns false.
			if("切换城市".equals(rightBtnName)){
        		NodeFragmentBundle bundle = new NodeFragmentBundle();
        		bundle.putObject("actionType", SubwayCityListFragment.ActionType.SELECT_CITY_CALLBACK);
        		startFragmentForResult(SubwayCityListFragment.class, bundle, requestCode);
        	} else if(showRightBtnForOther && !TextUtils.isEmpty(rightBtnName)){
        		if(!TextUtils.isEmpty(rightBtnUrl)) {
        			NodeFragmentBundle bundle = new NodeFragmentBundle();
        			bundle.putString("localFile", rightBtnUrl);
        			CC.startFragment(bundle);
        		}
        	} else{
				if (!jsMethods.doRightBtnFunction()) {
					webView.reload();
				}
        	}
			
		}
	};

	/**
	 * With use_web_title off, the passed title replaces any page title.
	 */
	public void onReceivedTitle(WebView webView, String v) {
		if (useWebTitle) {
			titleText.setText(v);
		} else {
			titleText.setText(title);
		}
	}

	/**
	 * Handles messages on the thread whose Looper was current when it was built. The weak
	 * reference lets messages for a collected fragment be ignored. Message 1 reveals the page, and
	 * message 2 moves the highlighted loading dot.
	 */
	static final class MessageHandler extends Handler{
		WeakReference<ExSafeModeWebViewFragment> fragmentRef;
		
		MessageHandler(ExSafeModeWebViewFragment fragment){
			fragmentRef = new WeakReference<ExSafeModeWebViewFragment>(fragment);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			ExSafeModeWebViewFragment fragmentActivity = fragmentRef.get();
			if (fragmentActivity != null && msg.what == 1) {
				fragmentActivity.loaded = true;
				fragmentActivity.loadingView.setVisibility(View.GONE);
				fragmentActivity.webView.setVisibility(View.VISIBLE);
				if (!fragmentActivity.useWebTitle) {
					fragmentActivity.titleText.setText(fragmentActivity.title);
				} 
			}else if(fragmentActivity != null && msg.what == 2){
				int count = msg.arg1;
				int size = fragmentActivity.loadingLayout.getChildCount();
				// For example, 3 dots and tick 4 give index 1, so the highlight cycles through the
				// children in order; every child must be an ImageView and there must be at least
				// one.
				int index = count % size;
				for (int i = 0; i < size; i++) {
					ImageView point = (ImageView) fragmentActivity.loadingLayout.getChildAt(i);
					if (index == i) {
						point.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.loading_point_big));
					} else{
						//改变之外的都需要改变
						point.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.loading_point_small));
					}
				}
			}
			
			
		}
	}
	
	/**
	 * Built during fragment construction, so it uses that thread's Looper.
	 */
	final MessageHandler handler = new MessageHandler (this);
	
	/**
	 * Keeps the back and forward buttons in step with the history; once going back is possible, it
	 * also turns on the built-in zoom controls, which onDestroy switches off.
	 */
	private void updateNavButtons() {
		if (null != webView) {
			if (webView.canGoBack()) {
				lastPageButton.setEnabled(true);
				
				// 支持缩放
				WebView wv = webView.getWebView();
				if (wv != null) {
					WebSettings s = wv.getSettings();
					if (s != null) {
						s.setBuiltInZoomControls(true);
					}
				}
			} else {
				lastPageButton.setEnabled(false);
			}
			
			if (webView.canGoForward()) {
				nextPageButton.setEnabled(true);
			} else {
				nextPageButton.setEnabled(false);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// A cancelled Timer cannot be rescheduled, which is why onResume creates a new one.
		webView.stopLoading();
		if (timer != null) {
			timer.cancel();
			timerStopped = true;
		}
	}
	
	public NodeFragment.ON_BACK_TYPE onBackPressed(){
		if (jsMethods != null) {
			jsMethods.closeTimeToast();
		}
		// Back steps through web history first and consumes the key; only when there is no earlier
		// page does the base class handle it.
		if (webView.canGoBack()) {
			webView.gobackByStep();
			updateNavButtons();
			return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
		}
		return super.onBackPressed();
	}
	
	public void onClick(View v) {
		// The text button always closes the fragment; the image button goes back in history when
		// it can.
		if (v.equals(leftButton)) {
			jsMethods.closeTimeToast();
			hideInputMethod(leftButton);
			finishFragment();
			return;
		}else if(v.equals(leftImageButton)){
			hideInputMethod(leftButton);
			jsMethods.closeTimeToast();
			if(webView.canGoBack()){
				webView.gobackByStep();
				updateNavButtons();
			} else{
				finishFragment();
			}
		} else if (v.equals(lastPageButton)) {
			webView.gobackByStep();
			updateNavButtons();
		} else if (v.equals(nextPageButton)) {
			webView.goForward();
			updateNavButtons();
		} else if (v.equals(reloadButton)) {
			 webView.reload();
		}
	}
	
	@Override
	public void onFragmentResult(Class<? extends NodeFragment> targetFragment,
			int requestCode, NodeFragment.ResultType _resultType, NodeFragmentBundle data) {
		super.onFragmentResult(targetFragment, requestCode, _resultType, data);
		 if(requestCode == this.requestCode){
         		//获取SubwayCityListFragment返回的信息
         		try {
         			// An empty code reloads the current url in a new web view.
         			String adCode = data.getString("SubwayCityListFragment.adCode");
         			if (TextUtils.isEmpty(adCode)) {
                        webView.loadUrlInNewWebView(url);
                    }  else{
                         String[] subwayCitynames = this.getResources().getStringArray(R.array.subwaylist_names);
                         int size = subwayCitynames.length;
                         for (int i = 0; i < size; i++) {
                             String cityCodeAndName = subwayCitynames[i];
                             // Entries have the form name#code; for example, "Name#123" gives code
                             // "123" and title "Name". Splitting at the last '#' keeps any earlier
                             // '#' as part of the name.
                             String cityCode = cityCodeAndName.substring(cityCodeAndName.lastIndexOf("#") + 1);
                             if (adCode.equals(cityCode)) {
                                 title = cityCodeAndName.substring(0, cityCodeAndName.lastIndexOf("#"));
                             }
                         }
                         String lnglat = "";
                         // The location is read only when CC.getLatestPosition(5) returns
                         // non-null; otherwise lnglat stays empty.
                         if(CC.getLatestPosition(5) != null) {
                        	 Location location = CC.Ext.getLocator().getLatestLocation();
                             lnglat = location.getLongitude() + "," + location.getLatitude();
                         }
                         // For example, code 123 at longitude 10 and latitude 20 gives
                         // base#123&lnglat=10,20.
                         url = ConfigerHelper.getInstance().getSubwayUrl()+"#"+ adCode +"&lnglat=" + lnglat;
                         webView.loadUrlInNewWebView(url);
                    }
         		} catch (Exception e) {
         			CatchExceptionUtil.normalPrintStackTrace(e);
     			}
         	}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the zoom controls that updateNavButtons may have enabled, and detaches this
		// fragment as the event listener.
		webView.getWebView().getSettings().setBuiltInZoomControls(false);
		webView.setOnWebViewEventListener(null);
	}
}
