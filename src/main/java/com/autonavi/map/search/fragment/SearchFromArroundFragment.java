/*
 * Search page that takes a keyword and runs either an area (keyword-in-rectangle) search or a
 * nearby search around a centre point, and also shows search history, live suggestions and a grid
 * of server-supplied hot words. Lifecycle callbacks build the views in initView, then setData
 * reads the node bundle to pick hint, page codes, centre point, search rectangle and search type,
 * which startSearch later uses. Hot words come from an asynchronous request whose parsed response
 * is rendered by updateHotWord and kept in a static cache shared across instances. Pending
 * requests and list tasks are cancelled in onStop and onDestroy.
 */
package com.autonavi.map.search.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.net.wrapper.SearchHotWordUrlWrapper;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.inter.impl.SearchManagerImpl;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.view.SearchSuggestList;
import com.autonavi.minimap.widget.SearchEdit;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.HotWordBin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HistoryListController;
import unnamed.HotWordResponser;

public class SearchFromArroundFragment extends SearchBaseFragment implements
		View.OnClickListener, Callback.PrepareCallback<byte[], HotWordResponser>,
		LaunchMode.launchModeSingleInstance {

	public final static String KEY_FROM_PAGE = "from_page";
	public final static String KEY_POI = "POI";
	public final static String KEY_KEYWORD = "keyword";
	public final static String KEY_START_SEARCH = "start_search";
	public final static String KEY_MAP_RECT = "map_rect";
	public final static String KEY_SEARCH_TYPE = "search_type";
	public final static int SEARCH_TYPE_RQBXY = 1;
	public final static int SEARCH_TYPE_TQUERY = 2;
	public final static String KEY_DRAW_CENTER = "draw_center";

	/**
	 * Page code handed to the history, suggestion and edit widgets; setData switches it to 10300
	 * for the "620000" source page and back to 10049 for "220000".
	 */
	private int PAGE = 10049;
	private String fromPage = "";
	public EditText keyWordEdit;// 关键字編輯框
	private Button mSearchBtn;
	private View mVoiceBtn;
	private SearchEdit mSearchEdit;
	private HistoryListController mSearchHistoryList;
	private ListView mHistoryListView;
	private SearchSuggestList mSearchSugList;
	private ListView mSearchSugContainer;
	/**
	 * Stays 0 unless the bundle carries KEY_SEARCH_TYPE; any value other than SEARCH_TYPE_TQUERY
	 * makes startSearch run a nearby search.
	 */
	private int searchType;

	/**
	 * Page-type key passed to every search call; -1 until setData sets 2 for "220000" or 1 for
	 * "620000", and left unchanged for other source pages.
	 */
	private int mSearchPageTypeKey = -1;
	private LinearLayout mHotWordLayout;

	/**
	 * Centre of nearby searches and of the hot-word request; setData replaces it from the bundle,
	 * the map centre or the latest position.
	 */
	private POI centerPoi = POIFactory.createPOI();

	/**
	 * Bounds passed to keyword, id and nearby searches; null for a nearby search with no
	 * draw-centre flag and no map rectangle in the bundle.
	 */
	private Rect searchRect;

	private ImageButton btnSearchBack;

	private boolean mDrawCenter = false;
	private Callback.Cancelable mSearchCancelable;

	/**
	 * Remembered from onResume so that a search-button tap can reapply the same first SuperId bit
	 * after resetting it.
	 */
	private String bit1 = "";

	/**
	 * Set true in onPause and false in onStop, so onResume reloads history only after a pause that
	 * was not followed by a stop; it starts true, so the first resume reloads too.
	 */
	private boolean mIsBack = true;

	/**
	 * 获取fragment界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_from_arround_layout, null);
	}

    /**
     * 初始化界面
     */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initView must run before setData, because setData writes into the edit box and the list
		// widgets that initView creates.
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setData();
		mSearchHistoryList.loadHistory();
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
		super.onNewNodeFragmentBundle(bundle);
		// Re-reads the new bundle so a reused instance takes the new source page, keyword and
		// centre.
		setData();
	}

	/**
	 * 页面onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		mIsBack = true;
	}

	/**
	 * 页面onStop
	 */
	@Override
	public void onStop() {
		super.onStop();
		mIsBack = false;
		// Cancels the history and suggestion loaders that are still running and drops the
		// references, so no results arrive while the page is stopped.
		if (mSearchHistoryList.task != null && !mSearchHistoryList.task.isStopped()) {
			mSearchHistoryList.task.cancel();
			mSearchHistoryList.task = null;
        }
		if (mSearchSugList.task != null && !mSearchSugList.task.isStopped()) {
			mSearchSugList.task.cancel();
			mSearchSugList.task = null;
        }
	}

	/**
	 * 页面onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 弹出输入法
		keyWordEdit.requestFocus();

		NodeFragmentBundle bundle = getNodeFragmentArguments();
		if (bundle != null) {
			fromPage = bundle.getString(KEY_FROM_PAGE);

			// SuperId is cleared on every resume before the first bit is set from the source page;
			// other source pages leave it cleared and bit1 keeps its last value.
			SuperId.getInstance().reset();

			if ("220000".equals(fromPage)) {
				bit1 = "b";
				SuperId.getInstance().setBit1("b");
				mSearchEdit.setSuperIdBit1("b");
			} else if ("620000".equals(fromPage)) {
				bit1 = "c";
				SuperId.getInstance().setBit1("c");
				mSearchEdit.setSuperIdBit1("c");
			}

		}

		// Coming back after a pause brings back the history list in place of any suggestions.
		if (mIsBack) {
			mSearchSugContainer.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.VISIBLE);
		    mSearchHistoryList.loadHistory();
		}
	}

	/**
	 * 初始化界面、控件
	 * 
	 * @param view
	 */
	protected void initView(View view) {
		mSearchEdit = (SearchEdit) view.findViewById(R.id.search_search_layout);
        mHistoryListView = (ListView) view.findViewById(R.id.history_list_view);
        // History controller bound to the history list view; its task field is what onStop
        // cancels.
        mSearchHistoryList = new HistoryListController(getContext(), mHistoryListView, PAGE, 0);
        mSearchSugContainer = (ListView) view.findViewById(R.id.search_sug_container);

        // The same listener on both lists hides the keyboard whenever either list is touched.
        mHistoryListView.setOnTouchListener(hideInputListener);
        mSearchSugContainer.setOnTouchListener(hideInputListener);

        mSearchSugList = new SearchSuggestList(this.getContext(), mSearchEdit,
        		mSearchSugContainer, PAGE, "");
		mSearchBtn = (Button) view.findViewById(R.id.btn_search);
		mVoiceBtn = view.findViewById(R.id.btn_voicesearch);
		mHotWordLayout = (LinearLayout) view.findViewById(R.id.hotword_ll);
		btnSearchBack = (ImageButton) view.findViewById(R.id.btn_search_back);


		// 返回、搜索按钮事件
		btnSearchBack.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mVoiceBtn.setOnClickListener(this);

		keyWordEdit = mSearchEdit.getEditText();
		mSearchEdit.setFromPage(PAGE);
		// Sug filter
        mSearchSugList.poiTypeFilter = "poi|bus|busline";
        mSearchSugList.historyType = 0;
        mSearchHistoryList.setItemEventListener(mSearchEdit.onItemEventListener);
        mSearchSugList.setItemEventListener(mSearchEdit.onItemEventListener);
        // 搜索框输入框 搜索按钮事件监听
		mSearchEdit.setSearchEditEventListener(new SearchEdit.ISearchEditEventListener() {

			// Latest edit text, kept by afterTextChanged so that onShowSugg can query suggestions
			// for it.
			String currentText;

			@Override
			public void onShowHistory(int resultListSize) {
				
				// Reloads history and clears suggestions only when the history list is not already
				// showing, which avoids repeated reloads.
				if (mHistoryListView.getVisibility() != View.VISIBLE) {
					showHistory();
					mSearchHistoryList.loadHistory();
					mSearchSugList.resetViews();
				}
			}

			@Override
			public void onShowSugg(int resultListSize) {
				// An empty text shows no suggestions; otherwise old items are cleared before the
				// new keyword is queried.
				if (!TextUtils.isEmpty(currentText)) {
					mSearchSugList.clearItems();
					mSearchSugContainer.setVisibility(View.VISIBLE);
					mSearchSugList.updateKeyword(currentText);
				}
			}

			@Override
			public void onHideSugg() {
				mSearchSugContainer.setVisibility(View.GONE);
				mSearchSugList.clearItems();
				mSearchSugList.resetViews();
			}

			@Override
			public void onRoute(TipItem poi) {
			}

			@Override
			public void onItemLongClicked(TipItem poi) {
			}

			@Override
			public boolean afterTextChanged(Editable editable) {
				currentText = editable.toString();
				// Swaps the voice button for the search button when typing starts and swaps back
				// when the text becomes empty, also clearing suggestions at that point. The
				// visibility checks keep each swap to a single transition.
				if (currentText.length() > 0
						&& mVoiceBtn.getVisibility() == View.VISIBLE) {
					mVoiceBtn.setVisibility(View.GONE);
					mSearchBtn.setVisibility(View.VISIBLE);
				} else if (currentText.length() == 0
						&& mSearchBtn.getVisibility() == View.VISIBLE) {
					mVoiceBtn.setVisibility(View.VISIBLE);
					mSearchBtn.setVisibility(View.GONE);
					mSearchSugList.resetViews();
				}
				return false;
			}

			/**
			 * 当列表item被点击后调用的回调函数
			 * @param poi：搜索建议的关键字poi
			 */
			@Override
			public void onItemClicked(TipItem poi) {
				try {
					// A tip with a non-empty id whose idType is 0 is searched by id within
					// searchRect; any other tip falls back to a keyword search on its name.
					// Exceptions are only logged, so a failed click does nothing.
					if (poi.getPoiid() != null
							&& !"".equals(poi.getPoiid()
									)
							&& SearchHistoryHelper.idType(poi) == 0) {
						// 根据id搜索
						SearchManagerImpl searchManager = new SearchManagerImpl();
						PoiSearchUrlWrapper factoryWrapper = new PoiSearchUrlFactoryImpl()
								.idSearch(poi.getPoiid(), searchRect, 2, poi
										.getName(), poi.getAdcode(), null);
						// The scene id is sent only when a source page is known, as in
						// startSearch.
						factoryWrapper.search_sceneid = !TextUtils
								.isEmpty(fromPage) ? SuperId.getInstance()
								.getScenceId() : null;

						// The handle is kept so onDestroy can cancel this search.
						mSearchCancelable = searchManager.searchByPoiId(factoryWrapper, poi
								.getName(), poi, mSearchPageTypeKey, null);
					} else {
						String keyword = poi.getName();
						if (check(keyword)) {
							// 关键字搜索
							startSearch(keyword, poi, "");
						}
					}
				} catch (Exception e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
			}

			/**
			 * 清除文本内容
			 */
			@Override
			public void onClearEdit() {
				onHideSugg();
				showHistory();
			}

			@Override
			public void onHideHistory() {
				if (mHistoryListView.getVisibility() != View.GONE) {
					hideHistory();
				}
			}

		});
	}

	/**
	 * 对横竖屏状态改变进行处理
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The controller is null if the view was never created, so the guard avoids a crash on
		// early configuration changes.
		if (mSearchHistoryList != null) {

			mSearchHistoryList.refreshLayout();
		}

	}

    /**
     * 隐藏历史记录
     */
	private void hideHistory() {
		mHistoryListView.setVisibility(View.GONE);
		mHotWordLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示历史记录
	 */
	private void showHistory() {
		mHistoryListView.setVisibility(View.VISIBLE);
		// The hot-word row is shown again only if updateHotWord has already filled it.
		if (mHotWordLayout.getChildCount() > 0) {
			mHotWordLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *
	 * 赋值
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(12)
	private void setData() {
		// Does nothing without a bundle; otherwise it rebuilds all search parameters from it, so
		// it can run both on first display and when a new bundle arrives.
		NodeFragmentBundle bundle = getNodeFragmentArguments();
		if (bundle != null) {
			fromPage = bundle.getString(KEY_FROM_PAGE);
			// The text is cleared before the hint changes and is then replaced by the bundle
			// keyword, which may be null.
			keyWordEdit.setText("");
			mSearchEdit.setSelfCall(true);
			if ("220000".equals(fromPage)) {
				keyWordEdit.setHint(R.string.search_arround);
                mSearchPageTypeKey = 2;
                PAGE = 10049;
				mSearchEdit.setFromPage(PAGE);
            } else if ("620000".equals(fromPage)) {
				keyWordEdit.setHint(R.string.search_nearby);
                mSearchPageTypeKey = 1;
                PAGE = 10300;
				mSearchEdit.setFromPage(PAGE);
            }

			String keyword = bundle.getString(KEY_KEYWORD);
			keyWordEdit.setText(keyword);


			// The adcode for the current map centre scopes both the edit box and the suggestion
			// requests.
			GeoPoint mapCenter = getMapView().getMapCenter();
			long adcode = AppManager.getInstance().getAdCodeInst().getAdcode(
					mapCenter.x, mapCenter.y);
			mSearchEdit.setAdcode(adcode);
			mSearchEdit.setCenterPoint(mapCenter);

			// 为搜索列表控件设置参数
			mSearchSugList.cityId = adcode;
			mSearchSugList.point = mapCenter;
			mSearchSugList.sourceType = PAGE;
			mSearchHistoryList.sourceType = PAGE;
			mSearchSugList.setSearchParams(mapCenter, adcode, 0,
					"poi|bus|busline", PAGE);

			// A POI passed in the bundle becomes the centre; otherwise a new POI placed at the map
			// centre is used.
			if (bundle.containsKey(KEY_POI)) {
				centerPoi = (POI) bundle.getObject(KEY_POI);
			} else {
				centerPoi = POIFactory.createPOI();
				centerPoi.setPoint(NormalUtil
						.getMapCenterGeoPoiFromNodeFragment(this));
			}

			// Covers a bundle whose POI entry holds null, falling back to the latest known
			// position.
			if (centerPoi == null) {
				centerPoi = POIFactory.createPOI("",
						CC.getLatestPosition());
			}
			if (bundle.containsKey(KEY_SEARCH_TYPE)) {
				searchType = bundle.getInt(KEY_SEARCH_TYPE, 2);
			}

			mDrawCenter = bundle.getBoolean(KEY_DRAW_CENTER, false);

			// For area search the rectangle is the current map bounds. For nearby search it starts
			// null and may be rebuilt from the centre or from a bundle rectangle.
			if (SEARCH_TYPE_TQUERY == searchType) {
				searchRect = getMapView().getPixel20Bound();
			} else if (SEARCH_TYPE_RQBXY == searchType) {
				searchRect = null;

				if (mDrawCenter && null != centerPoi) {
					Rect bounds = getMapView().getPixel20Bound();
					// Builds a rectangle the size of the current map bounds centred on centerPoi:
					// bounds 1000 wide and 600 high around centre (5000, 3000) give (4500, 2700,
					// 5500, 3300).
					int halfHeight = (bounds.bottom - bounds.top) / 2;
					int halfWidth = (bounds.right - bounds.left) / 2;
					int sCenterX = centerPoi.getPoint().x - halfWidth;
					int sCenterY = centerPoi.getPoint().y - halfHeight;
					int eCenterX = centerPoi.getPoint().x + halfWidth;
					int eCenterY = centerPoi.getPoint().y + halfHeight;
					searchRect = new Rect(sCenterX, sCenterY, eCenterX,
							eCenterY);
				}

				// A rectangle supplied in the bundle wins over the computed one and moves the
				// centre to its middle: (100, 200, 300, 600) puts the centre at (200, 400).
				if (bundle.containsKey(KEY_MAP_RECT)
						&& null != bundle.getObject(KEY_MAP_RECT)) {
					searchRect = (Rect) bundle.getObject(KEY_MAP_RECT);
					int centerX = searchRect.left
							+ (searchRect.right - searchRect.left) / 2;
					int centerY = searchRect.top
							+ (searchRect.bottom - searchRect.top) / 2;
					centerPoi.setPoint(new GeoPoint(centerX, centerY));
				}

			}

			// Puts the cursor after the prefilled keyword; any failure is only logged.
			try {
				// 将光标移动到文本末尾
				String curText = keyWordEdit.getText().toString();
				keyWordEdit.setSelection(curText.length());
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}

			if (!TextUtils.isEmpty(keyword)) {
				// Searches at once only when there is a keyword and the bundle asks for it.
				if (bundle.getBoolean(KEY_START_SEARCH)) {
					startSearch(keyword, null, "");
				}
			}

			// An empty edit box triggers a fresh hot-word request. Otherwise the cached hot words
			// are rebuilt but kept hidden until history is shown again.
			if (TextUtils.isEmpty(mSearchEdit.getEditText().getText())) {
				startHotwordNetReq();
			} else if (null != mHotWordParserCache) {
				updateHotWord(mHotWordParserCache);
				mHotWordLayout.setVisibility(View.GONE);
			}
		}
	}

	private final View.OnTouchListener hideInputListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mSearchEdit != null) {
				mSearchEdit.hideInputMethod();
			}
			// Returning false leaves the touch to the list, so scrolling and clicks still work
			// after the keyboard hides.
			return false;
		}
	};

	/**
	 * 页面点击事件监听
	 */
	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {
			synchronized (v) {

				// A search-button tap always restarts SuperId with the remembered first bit and
				// second bit "03" before logging and searching.
				SuperId.getInstance().reset();
				SuperId.getInstance().setBit1(bit1);
				SuperId.getInstance().setBit2("03");

				// 搜索
				String keyword = keyWordEdit.getText().toString();
				if ("220000".equals(fromPage)) {
					// 搜索
					LogManager.actionLogV2("P00013", "B002");
				} else {
					// 搜索
					LogManager.actionLogV2("P00003", "B002");
				}
				// A blank or whitespace-only keyword shows a toast and stops here.
				if (check(keyword)) {
					try {
						TipItem poi = new TipItem();
						poi.setName(keyword);
						mSearchSugList.resetViews();
						mSearchEdit.setVoiceSearch(false);
						startSearch(keyword, poi, "");
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
				}
			}
		}
		else if (v == btnSearchBack) {
			if ("220000".equals(fromPage))
				LogManager.actionLogV2("P00013", "B001");
			else
				LogManager.actionLogV2("P00003", "B001");

			// Closes the topmost page, which is this one.
			CC.closeTop();
		}
		else if (v == mVoiceBtn) {
			mSearchEdit.showIatDialog();
			if ("220000".equals(fromPage))
				LogManager.actionLogV2("P00013", "B005");
			else {
				// 语音搜索
				LogManager.actionLogV2("P00003", "B005");
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the hardware search key so it triggers no default action on this page.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 启动搜索
	 * 
	 * @param keyword
	 * @param poi
	 * @param otherData
	 */
	public void startSearch(String keyword, TipItem poi, String otherData) {
		// The scene id is attached only when the page was opened from a known source.
		String pageType = null;
		if (!TextUtils.isEmpty(fromPage)) {
			pageType = SuperId.getInstance().getScenceId();
		}

		String superId = null;

		if (null != poi) {
			// The tip's user input, if any, is passed on as the superid of an area search.
			superId = poi.getUserInput();
		}

		mSearchEdit.setVoiceSearch(false);
		// 区域搜索
		
		if (SEARCH_TYPE_TQUERY == searchType) {

			SearchManagerImpl searchManager = new SearchManagerImpl();
			PoiSearchUrlWrapper factoryWrapper = new PoiSearchUrlFactoryImpl()
					.keywordSearch(keyword, searchRect, mSearchPageTypeKey,
							superId);
			factoryWrapper.search_operate = 1;
			factoryWrapper.search_sceneid = pageType;
			mSearchCancelable = searchManager.searchByKeyword(factoryWrapper,
					mSearchPageTypeKey, false, null, null, false);
		} else {
			// 周边搜索
			PoiSearchUrlWrapper factoryWrapper = new PoiSearchUrlFactoryImpl()
					.arroundSearch(keyword, null, centerPoi.getPoint(), 2);
			if (factoryWrapper != null) {
				if ("220000".equals(fromPage)) {
					factoryWrapper.superid = "b_05";
				} else if ("620000".equals(fromPage)) {
					factoryWrapper.superid = "c_05";
				}

				factoryWrapper.search_sceneid = pageType;
				factoryWrapper.log_center_id = centerPoi.getId();
				factoryWrapper.transfer_param = otherData;
				// 异步回调
				SearchManagerImpl searchManager = new SearchManagerImpl();
				// Only the latest search handle is kept, so onDestroy can cancel only the most
				// recent one.
				mSearchCancelable = searchManager.searchAround(factoryWrapper, keyword, searchRect,
						mSearchPageTypeKey, true, poi, null);

			}

		}

	}

	/**
	 * 关键字判断
	 * 
	 * @param keyword
	 * @return
	 */
	private boolean check(String keyword) {
		// Non-empty text after trimming passes.
		if (keyword == null || keyword.trim().length() != 0) {
			return true;
		} else {
			ToastHelper.showToast(getString(R.string.act_search_error_searchcontempty));
			return false;
		}
	}

	/**
	 * Fragment析构函数
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any in-flight search and hot-word request and releases the suggestion list when
		// the page is destroyed.
		if (mSearchCancelable != null && !mSearchCancelable.isCancelled()) {
			mSearchCancelable.cancel();
			mSearchCancelable = null;
		}
		if (mHotwordCancelable != null && !mHotwordCancelable.isCancelled()) {
			mHotwordCancelable.cancel();
			mHotwordCancelable = null;
		}

		if (null != mSearchSugList) {
			mSearchSugList.release();
		}

	}

	/**
	 * 
	 * 请求热词接口
	 */
	private HotWordResponser mHotWordParser;
	private Callback.Cancelable mHotwordCancelable;
	/**
	 * Static, so the last parsed hot-word response is shared across instances and reused by
	 * setData when the edit box already holds text.
	 */
	private static HotWordResponser mHotWordParserCache;

	private void startHotwordNetReq() {
		// The parser has to exist before the response arrives, because prepare parses into it.
		mHotWordParser = new HotWordResponser(
				"SEARCHHOMEPAGE_SEARCH_RESULT");
		// The cache is cleared up front and refilled only by a successful callback.
		mHotWordParserCache = null;
		SearchHotWordUrlWrapper factoryWrapper = new SearchHotWordUrlWrapper();
		// The scene is 2 for "620000" and 3 for "220000"; other pages keep the wrapper's default.
		if ("620000".equals(fromPage)) {
			factoryWrapper.scene = 2;
		} else if ("220000".equals(fromPage)) {
			factoryWrapper.scene = 3;
		}

		GeoPoint point = centerPoi.getPoint();
		// The centre is held in zoom-20 pixel coordinates, so it is projected back to latitude and
		// longitude for the request.
		DPoint dpointTemp = VirtualEarthProjection.PixelsToLatLong(point.x,
				point.y, 20);
		factoryWrapper.shp_x = dpointTemp.x;
		factoryWrapper.shp_y = dpointTemp.y;
		// This fragment is the callback: prepare parses the raw bytes, then callback caches and
		// renders the result.
		mHotwordCancelable = CC.get(this, factoryWrapper);

	}

	/**
	 *
	 * 根据请求接口返回来数据更新页面
	 * 
	 * @param result
	 */
	public void updateHotWord(final HotWordResponser result) {
		// An empty or missing bin list returns at once and leaves the current hot-word views
		// untouched.
		ArrayList<HotWordBin> mAllBin = result.hotWordResult.getBins();
		if (mAllBin == null || mAllBin.size() == 0) {
			return;
		}
		// Tags are laid out as rows of weighted cells, and every row must add up to exactly 4
		// column spans.
		mHotWordLayout.removeAllViews();
		for (HotWordBin bin : mAllBin) {
			// 判断数据合法性 目前要求一bin最多两行 每行必须占满4格
			int colCount = 0;
			int rowCount = 0;
			int rowIndex = 0;
			int buttonHeight = ResUtil.dipToPixel(getContext(), 30);
			boolean isVaild = true;
			LinearLayout innerLinearLayout = new LinearLayout(getContext());
			innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			innerLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			for (HotWordBin.ShpTag tag : bin.shp_tags) {
				// A higher row_num starts a new row and checks the previous one: it must total 4
				// spans or the method returns, keeping rows already added. A second row change
				// breaks out, so each bin contributes at most two rows. For example, row 0 with
				// spans 1, 1 and 2 followed by row 1 with spans 2 and 2 gives two valid rows.
				if (tag.row_num > rowIndex) {
					rowCount++;
					if (rowCount > 1) {
						break;
					}
					rowIndex = tag.row_num;
					//不合法没必要显示啦
					if (colCount != 4) {
						return;
					}
					colCount = 0;
					// A row that contains a tag with an empty name is checked but never added to
					// the layout.
					if (isVaild) {
						mHotWordLayout.addView(innerLinearLayout);
					}

					innerLinearLayout = new LinearLayout(getContext());
					innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					innerLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					isVaild = true;
				}
				if (TextUtils.isEmpty(tag.name)) {
					isVaild = false;
				}
				// The span is both counted toward the 4-cell rule and used as the layout weight,
				// so the cell width follows the span.
				colCount += tag.col_span;
				TextView tvTemp = new TextView(this.getContext());
				LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
						0, buttonHeight);

				tempParams.weight = tag.col_span;
				int padding = ResUtil.dipToPixel(getContext(), 2);
				tempParams.setMargins(padding, padding, padding, padding);
				tvTemp.setBackgroundResource(R.drawable.button_only_one_selector);
				tvTemp.setClickable(true);
				tvTemp.setLayoutParams(tempParams);
				tvTemp.setText(tag.name);

				tvTemp.setSingleLine(true);
				// Font sizes outside 12 to 21 are replaced by 13, and the corrected value is
				// written back into the tag.
				if (tag.font_size > 21 || tag.font_size < 12) {
					tag.font_size = 13;
				}
				tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tag.font_size);
				tvTemp.setTextColor(Color.parseColor(tag.color));

				padding = ResUtil.dipToPixel(getContext(), 2);
				tvTemp.setPadding(padding, 0, padding, 0);
				tvTemp.setGravity(Gravity.CENTER);
				tvTemp.setEllipsize(TextUtils.TruncateAt.END);

				tvTemp.setOnClickListener(new HotWordClickListener(tag));
				innerLinearLayout.addView(tvTemp);
			}
			//不合法没必要显示啦
			if (colCount != 4) {
				mHotWordLayout.removeAllViews();
				return;
			}

			if (innerLinearLayout.getChildCount() > 0 && isVaild) {
				mHotWordLayout.addView(innerLinearLayout);
			}

			if (mHotWordLayout.getChildCount() > 0) {
				mHotWordLayout.setVisibility(View.VISIBLE);
			}

		}
		
		// Logs a display event only when at least one row was added; the type is 1 for "620000"
		// and 0 otherwise.
		if (mHotWordLayout.getChildCount() > 0) {
			
			int actionType = "620000".equals(fromPage) ? 1 : 0;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("type", actionType);
			} catch (JSONException e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			LogManager.actionLogV2("P00013", "B015", jsonObject);
		}
		
	}

	@Override
	public HotWordResponser prepare(byte[] response) {
		// Runs before callback and parses into the parser created by startHotwordNetReq.
		mHotWordParser.parser(response);
		return mHotWordParser;
	}

	@Override
	public void callback(HotWordResponser result) {
		// The result is cached before rendering so later setData calls can rebuild the grid
		// without a new request.
		mHotWordParserCache = result;
		updateHotWord(result);
	}

	@Override
	public void error(Throwable ex, boolean isCallbackError) {
	}

	/**
	 * Copies the redirect fields out of the tag when the cell is built; a tap either searches the
	 * value or opens a feature link.
	 */
	final class HotWordClickListener implements View.OnClickListener {
		private final String redirectType;
		private final String redirectValue;
		private final String logParam;
		private final String tagName;

		public HotWordClickListener(final HotWordBin.ShpTag tag) {
			this.redirectType = tag.redirect_type;
			this.redirectValue = tag.redirect_value;
			this.logParam = tag.log_param;
			this.tagName = tag.name;
		}

		private String extractAndroidValue(String raw) {
			StringBuilder sb = new StringBuilder();
			// Collects the text after "ANDROID:" up to the last ";" on the line, because the match
			// is greedy: "IOS:x;ANDROID:foo;" gives "foo", and "ANDROID:a;b;" gives "a;b". All
			// matches are joined together.
			Pattern p = Pattern.compile("(?<=ANDROID:).*(?=;)");
			Matcher m = p.matcher(raw);
			while (m.find()) {
				sb.append(m.group());
			}
			return sb.toString();
		}

		@Override
		public final void onClick(View v) {
			if ("SEARCH".equals(redirectType)) {
				TipItem poi = new TipItem();
				poi.setName(redirectValue);
				// Hot-word searches use SuperId bits "a" and "05". The log parameter is
				// URL-encoded and passed as otherData to startSearch.
				SuperId.getInstance().reset();
				SuperId.getInstance().setBit1("a");
				SuperId.getInstance().setBit2("05");
				mSearchEdit.setText(redirectValue);
				startSearch(redirectValue, poi, URLEncoder.encode(logParam));
				int actionType = "620000".equals(fromPage) ? 1 : 0;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("type", actionType);
					jsonObject.put("keyword", tagName);
				} catch (JSONException e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
				LogManager.actionLogV2("P00013", "B016", jsonObject);
			} else if ("SCHEMA".equals(redirectType)) {
				if (!TextUtils.isEmpty(redirectValue)) {
					// The extracted value becomes the feature name of an openFeature link, which
					// is sent through startScheme.
					String value = extractAndroidValue(redirectValue);
					Uri uri = Uri
							.parse("androidamap://openFeature?featureName="
									+ value + "&sourceApplication=xxxx");
					Intent intent = new Intent();
					intent.putExtra("owner", "from_owner");
					intent.setData(uri);
					startScheme(intent);
				}
			}
		}

	}
}
