/*
 * Hosts a web page loaded either from a URL or from an inline HTML string given in the arguments,
 * with a title bar, a back/forward/reload toolbar and a JavaScript bridge to native code. While
 * the page loads, an optional overlay animates loading dots: a Timer on its own thread ticks every
 * 150 ms and posts messages to LoadingHandler, which cycles the dots or, after about three
 * seconds, reveals the web view on the handler's thread. pageLoaded is set only by that reveal and
 * decides whether onWebViewPageFinished may hide the overlay itself. The right button opens a city
 * list for a result, opens a local file, or defers to the bridge.
 */
package com.autonavi.map.search.fragment;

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
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.hotel.fragment.HotelReserveMoreFragment;
import com.autonavi.map.subway.SubwayCityListFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;
import com.autonavi.sdk.http.app.ConfigerHelper;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.Logger;
import unnamed.PoiDetailHelper;

/**
 * ExtendWebViewFragment<BR>
 * html5页面
 */
public class ExtendWebViewFragment extends NodeFragment implements android.view.View.OnClickListener, OnWebViewEventListener {

	protected AbstractBaseWebView webView;// WebView
	private ImageButton lastPageBtn;// 上一页
	private ImageButton nextPageBtn;// 下一页
	private ImageButton reloadBtn;// 刷新
	private Button leftBtn;// 返回按钮
	private ImageButton leftImgBtn;//左侧带返回图标按钮
	private TextView titleText;// 标题名称
	private Button rightBtn;// 右侧按钮
	private View loadingView;// 加载进度
	LinearLayout loadingDots;//加载点组
	private View bottomToolBar;
	private TextView loadingText;//加载文案
	private Timer loadingTimer;//时间轮询器
	/**
	 * Written on the Timer thread and passed to the handler in arg1 rather than read from the UI
	 * side.
	 */
	int loadingTick;//轮询计数
	private final int defaultRequestCode = 1000;//独立webview界面请求code
	private String url;// 需要加载的url
	private String htmlString;
	private String title;// 默认的标题名称
	private String thirdpartName;// 第三方名称
	private boolean showLoadingAnim = true;//是否显示loading动画
	/**
	 * Set only by message 1, so a page that finishes loading before the timer runs out stays
	 * hidden until then.
	 */
	private boolean pageLoaded = false;//网页是否已经加载完成（显示）了
	private final int loadingTimeoutMs = 3000;//加载超时时间
	private final int tickIntervalMs = 150;//加载轮询间隔ms
	/**
	 * 3000 / 150 gives 20; the tick that reaches 21 cancels the timer and reveals the page, about
	 * 3.15 seconds after the timer starts.
	 */
	private final int maxTicks = loadingTimeoutMs/tickIntervalMs;//加载轮询计数
	private boolean useWebTitle = true; // 是否使用Web传来的标题进行显示
	private boolean showBottomBar = true; //是否显示底部工具栏
	private String rightBtnName; //右侧按钮名称
	private boolean showRightBtnForOther = false; //是否显示其他按钮
	private boolean supportZoom = false;//是否支持页面缩放
	
	private JavaScriptMethods jsMethods;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * the timer's messages run there and not on the Timer thread.
	 */
	final class LoadingHandler extends Handler{
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// Reveal: hides the overlay and shows the page; with useWebTitle off, the fixed title
			// replaces the placeholder set during setup.
			case 1:
				pageLoaded = true;
				loadingView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				if (!useWebTitle) {
					titleText.setText(title);
				}
				break;
			// arg1 carries the tick count, which selects the highlighted dot.
			case 2:
				changeLoadingDots(msg.arg1);
				break;
			default:
				break;
			}
		}
	}
	
	private LoadingHandler handler = new LoadingHandler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.e("jdoe", "onCreateView");
		View mContentView = inflater.inflate(R.layout.extend_webview_dialog, null);
		return mContentView;
	}

	@Override
	public void onViewCreated(View container, Bundle savedInstanceState) {
		super.onViewCreated(container, savedInstanceState);
		Logger.e("jdoe", "onViewCreated");
		leftBtn = (Button) container.findViewById(R.id.title_btn_left);// 返回按钮
		leftImgBtn = (ImageButton) container.findViewById(R.id.title_btn_img_left);//左侧带返回图标按钮
		titleText = (TextView) container.findViewById(R.id.title_text_name);// 标题名称
		rightBtn = (Button) container.findViewById(R.id.title_btn_right);// 右侧按钮
		rightBtn.setVisibility(View.INVISIBLE);
		loadingView = (View) container.findViewById(R.id.loading);// 加载进度
		loadingText = (TextView) container.findViewById(R.id.loading_text);
		loadingDots = (LinearLayout) container.findViewById(R.id.loading_layout);
		lastPageBtn = (ImageButton) container.findViewById(R.id.page_last);// 上一页
        nextPageBtn = (ImageButton) container.findViewById(R.id.page_next);// 下一页
        reloadBtn = (ImageButton) container.findViewById(R.id.page_reload);// 刷新
        
        bottomToolBar = (View) container.findViewById(R.id.bottom_tool_bar);

		leftBtn.setOnClickListener(this);
		leftImgBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		lastPageBtn.setOnClickListener(this);// 上一页
		nextPageBtn.setOnClickListener(this);// 下一页
		reloadBtn.setOnClickListener(this);// 刷新

		webView = (AbstractBaseWebView) container.findViewById(R.id.webView);
		// The window resizes for the soft keyboard and starts with the keyboard hidden.
		this.getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | 
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 获取Bundle
		NodeFragmentBundle bundle = getNodeFragmentArguments();
		// Without arguments nothing is loaded, the bridge is not created and no loading timer
		// starts.
		if (bundle != null) {
			pageLoaded = false;
			showLoadingAnim = true;
			title = bundle.getString("title");
			url = bundle.getString("url");
			htmlString = bundle.getString("htmlString");
			thirdpartName = bundle.getString("thirdpart_name");
			// Both key spellings are accepted; the snake_case key is tried first and the camelCase
			// one is the fallback, as again for the right-button flag below.
			if (TextUtils.isEmpty(thirdpartName)) {
				thirdpartName = bundle.getString("thirdpartName");				
			}
			useWebTitle = bundle.getBoolean("use_web_title", true);
			showBottomBar = bundle.getBoolean("show_bottom_bar", true);
			showLoadingAnim = bundle.getBoolean("show_loading_anim", true);
			supportZoom = bundle.getBoolean("support_zoom", false);
			// The bridge receives the right button so page script can change it;
			// doRightBtnFunction is asked later whether script took over the click.
			jsMethods = new JavaScriptMethods(this,webView);
			jsMethods.setRightBtn(rightBtn);
			jsMethods.setPoiDetailHelper(new PoiDetailHelper(this));
			// 注入JS调用地图Natvie方法
			webView.initializeWebView(jsMethods,null, true, false, supportZoom);
			// 是否显示头部进度
			webView.setShowTopProress(true);
			webView.setOnWebViewEventListener(this);
			// 清空缓存和历史数据
			webView.clearView();
			webView.clearCache(false);
			
			updateNavButtons();
			showRightBtnForOther = bundle.getBoolean("show_right_btn_for_other", false);
            if (!showRightBtnForOther) {
                showRightBtnForOther = bundle.getBoolean("showRightBtnForOther",false);
            }
			//是否显示底部工具栏
			if (showBottomBar) {
				bottomToolBar.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.INVISIBLE);
				leftImgBtn.setVisibility(View.GONE);
				leftBtn.setVisibility(View.VISIBLE);
			}else {
				bottomToolBar.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				leftImgBtn.setVisibility(View.VISIBLE);
				leftBtn.setVisibility(View.GONE);
			}
			// The right button appears only when a non-empty name is given; rightBtnUrl is read
			// only on this path.
			if (showRightBtnForOther == true) {
				rightBtnName = bundle.getString("right_btn_name");
		        rightBtnUrl = bundle.getString("rightBtnUrl");
				if (!TextUtils.isEmpty(rightBtnName)) {
					rightBtn.setText(rightBtnName);
					rightBtn.setVisibility(View.VISIBLE);
				}
			}else {
				rightBtn.setVisibility(View.INVISIBLE);
			}

			titleText.setText("正在跳转中");
			if (thirdpartName == null || "".equals(thirdpartName)) {
				thirdpartName = "第三方网站";
			}
			// A non-empty htmlString takes priority over url.
			if (TextUtils.isEmpty(htmlString)) {
				webView.loadUrl(url);
			}else {
				webView.loadData(htmlString, "text/html","UTF-8");
			}
			if (showLoadingAnim) {
				String loadingMsg = "示例导航正带您去<font color=0xfd4b4b>" + thirdpartName + "</font><br>请稍等...";
				loadingText.setText(Html.fromHtml(loadingMsg));
				loadingView.setVisibility(View.VISIBLE);// 加载进度
				webView.setVisibility(View.GONE);
				loadingTimer = new Timer();
				loadingTick = 0;
				// The first tick fires 150 ms after scheduling and then every 150 ms; the task
				// touches no views and reaches the UI only through the handler.
				loadingTimer.schedule(new TimerTask() {  
			        @Override  
			        public void run() {  
			        	loadingTick++;
			        	if (loadingTick>maxTicks) {
			        		loadingTimer.cancel();
			        		handler.sendEmptyMessage(1);
			        	}else {
			        		Message m = handler.obtainMessage();
			        		m.what = 2;
			        		m.arg1 = loadingTick;
			        		handler.sendMessage(m);
			        	}
			        }  
			    }, tickIntervalMs, tickIntervalMs);
			} else {
				// With the animation off, the page is revealed at once and pageLoaded becomes
				// true.
				handler.sendEmptyMessage(1);//第一个轮询点即进行展示
			}
		}
	}

	@Override
	public void onWebViewPageStart(WebView view) {

	}

	@Override
	public void onWebViewPageFinished(WebView view) {
		// Before the reveal the overlay stays up; after it, a later page load in the same view
		// only makes sure the page is visible.
		if (pageLoaded) {
			loadingView.setVisibility(View.GONE);// 加载进度
			webView.setVisibility(View.VISIBLE);
		}
		updateNavButtons();
	}

	@Override
	public void onWebViewPageRefresh(WebView view) {

	}

	@Override
	public void onWebViewPageCanceled(WebView view) {

	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// 如果使用Web传来的标题进行显示
		if (this.useWebTitle) {
			titleText.setText(title);
		} else {
			titleText.setText(this.title);
		}
	}

	/**
	 * 更新页面前进后退按钮状态
	 */
	private void updateNavButtons(){
		// Called before and after navigation so the arrows match the web view's history.
		if (webView == null) { return; }
		if (webView.canGoBack()) {
			lastPageBtn.setEnabled(true);
			// Built-in zoom controls are switched on once there is history to go back to;
			// onDestroy switches them off.
			webView.getWebView().getSettings().setBuiltInZoomControls(true);
		}else{
			lastPageBtn.setEnabled(false);
		}
		
		if (webView.canGoForward()) {
			nextPageBtn.setEnabled(true);
		}else{
			nextPageBtn.setEnabled(false);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// If the timer was started and the page never revealed, the reveal message is sent so the
		// overlay does not stay up on return.
		webView.stopLoading();
		if (loadingTimer != null) {
			loadingTimer.cancel();
			if (!pageLoaded) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public ON_BACK_TYPE onBackPressed() {
		// Back steps through web history before the press is passed to the base class.
		if (webView.canGoBack()) {
			webView.goBack();
			updateNavButtons();
			return ON_BACK_TYPE.TYPE_IGNORE;
		}
		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftBtn)) {
			hideInputMethod(leftBtn);
			finishFragment();
		}else if (v.equals(leftImgBtn)) {
			hideInputMethod(leftBtn);
			if (webView.canGoBack()) {
				webView.goBack();
				updateNavButtons();
			}else {
				finishFragment();
			}
		} else if (v.equals(rightBtn)) {
			// Checked in order: a name equal to the city-switch label opens the city list for a
			// result with request code 1000; otherwise the other-button flag with a name opens the
			// local file when rightBtnUrl is set; otherwise the bridge handles the click and the
			// page reloads if it reports not handled.
			if ("切换城市".equals(rightBtnName)) {
				NodeFragmentBundle bundle = new NodeFragmentBundle();
				bundle.putObject("actionType", 
						SubwayCityListFragment.ActionType.SELECT_CITY_CALLBACK);
				startFragmentForResult(SubwayCityListFragment.class,
						bundle, defaultRequestCode);
			}else if (showRightBtnForOther && !TextUtils.isEmpty(rightBtnName)) {
				if (!TextUtils.isEmpty(rightBtnUrl)) {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("localFile",
                            rightBtnUrl);
                    startFragment(HotelReserveMoreFragment.class, bundle);
                }
			}else {
				if (!jsMethods.doRightBtnFunction()) {
					webView.reload();
				}
			}
		} else if (v.equals((lastPageBtn))) {
			webView.goBack();
			updateNavButtons();
		} else if (v.equals((nextPageBtn))) {
			webView.goForward();
			updateNavButtons();
		} else if (v.equals((reloadBtn))) {
			webView.reload();
		}
	}
 /**
  * Set only when the other-button flag is on; the right-button click ignores it when empty.
  */
 private String rightBtnUrl;
	@Override
	public void onFragmentResult(Class<? extends NodeFragment> targetFragment,
			int requestCode, ResultType resultType, NodeFragmentBundle data) {
		super.onFragmentResult(targetFragment, requestCode, resultType, data);
		// Any exception, such as a null data bundle, is printed and the result is otherwise
		// ignored.
		if (requestCode == defaultRequestCode) {
			try{
				String adCodeStr = data.getString(SubwayCityListFragment.RESULT_KEY_ADCODE);
				// No city code chosen: the current url is opened again in a new web view.
				if (TextUtils.isEmpty(adCodeStr)) {
					webView.loadUrlInNewWebView(url);
				}else {
					// Each entry is a name, a '#', then a code; an entry "X#123" matches code
					// "123" and sets title to "X".
					String[] selectCitySubwayLines = getResources().getStringArray(R.array.subwaylist_names);
					for (String str : selectCitySubwayLines) {
						String adCodeStrTemp = str.substring(str.lastIndexOf("#") + 1);
						if (adCodeStr.equals(adCodeStrTemp)) {
							title = str.substring(0, str.lastIndexOf("#"));
						}
					}
	
					String snapToRoadLL = "";
					// With no recent position the lnglat parameter is left empty; otherwise it is
					// longitude then latitude, comma-separated.
					if (CC.getLatestPosition(5) != null) {
						Location location = CC.Ext.getLocator().getLatestLocation();
						snapToRoadLL = location.getLongitude() + ","
								+ location.getLatitude();
					}
					url = ConfigerHelper.getInstance().getSubwayUrl() + "#"
							+ adCodeStr + "&lnglat=" + snapToRoadLL;
					webView.loadUrlInNewWebView(url);
				}
			}catch(Exception e){
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		} 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		webView.getWebView().getSettings().setBuiltInZoomControls(false);
	}
	/**
	 * 变更加载点组
	 * @param tickCount
	 */
	private void changeLoadingDots(int tickCount) {
		// The highlighted dot advances by one per tick and wraps: with 3 dots, tick 7 gives 7 % 3
		// = 1, so the second dot is big.
		int total = loadingDots.getChildCount();
		int focus = tickCount%total;
		for (int i = 0; i < total; i++) {
			ImageView v = (ImageView) loadingDots.getChildAt(i);
			if (focus==i) {
				v.setImageResource(R.drawable.loading_point_big);
			}else {
				v.setImageResource(R.drawable.loading_point_small);
			}
		}
		
	}
}
