/*
 * Shows an indoor no-results screen with a grid of suggested words and a search title bar. When
 * the view is created it picks the word set from the shared CategoryConstants label and reads the
 * "keyword" argument; the back button finishes the screen and search replaces it with
 * SearchFragment. On each resume it sets the title and builds a tip from CategoryConstants.labelD.
 * Tapping a word logs the tap, cancels the offline data task and starts an indoor keyword search
 * at the map centre, with this fragment as the callback. The fragment both reads and writes static
 * CategoryConstants fields, so other screens share that state.
 */
package com.autonavi.map.search.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.view.HotwordGridLayout;
import com.autonavi.map.search.view.SearchKeywordResultTitleView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.callback.ISearchCallback;
import com.autonavi.minimap.search.inter.impl.SearchManagerImpl;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.AosPoiSearchParser;

import org.json.JSONObject;

import unnamed.CategoryConstants;
import unnamed.OfflineDataManager;
import unnamed.SearchBarListenerAdapter;

public class SearchErrorIndoorFragment extends NodeFragment implements View.OnClickListener, LaunchMode.launchModeSingleInstance, ISearchCallback {
    private TextView tipContent;
    private HotwordGridLayout hotWordsLayout;
    private SearchKeywordResultTitleView titleView = null;
    private String keyword;
    private PoiSearchUrlWrapper searchUrlWrapper = null;
    /**
     * Passed into every indoor search started from onClick, so one builder is reused for the life
     * of the fragment.
     */
    private StringBuilder resultBuffer = new StringBuilder();
    private Rect pixelBound;
    private Callback.Cancelable requestHandle;

    public SearchErrorIndoorFragment() {
    }

    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        this.titleView = (SearchKeywordResultTitleView) contentView.findViewById(R.id.view_normal_title);
        this.tipContent = (TextView) contentView.findViewById(R.id.tip_content);
        this.hotWordsLayout = (HotwordGridLayout) contentView.findViewById(R.id.hot_words);
        //隐藏分类列表
        hotWordsLayout.titleView.setVisibility(View.GONE);
        //点击事件
        hotWordsLayout.itemClickListener = this;
        //更新关键字列表
        if(CategoryConstants.labelF.equals(CategoryConstants.codeOne)) {
        	hotWordsLayout.setItemTexts(CategoryConstants.tipsFive);
        } else if(CategoryConstants.labelF.equals(CategoryConstants.codeThree)) {
        	hotWordsLayout.setItemTexts(CategoryConstants.tipsEight);
        } else {
        	hotWordsLayout.setItemTexts(CategoryConstants.tipsThree);
        }
        // If the arguments lack "keyword", the field stays null and a later search click forwards
        // null.
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        if(bundle != null && bundle.containsKey("keyword")) {
            this.keyword = bundle.getString("keyword");
        }

        this.titleView.show();
        this.titleView.listener = new SearchBarListenerAdapter() {
            public final void onLeftButtonClick() {
                SearchErrorIndoorFragment.this.finishFragment();
            }

            public final void onSearchClick() {
                NodeFragmentBundle b = new NodeFragmentBundle();
                CategoryConstants.flagC = false;
                // SearchFragment gets the word under "keyWord", with a capital W, not the
                // "keyword" key read here.
                b.putString("keyWord", keyword);
                SearchErrorIndoorFragment.this.replaceFragment(SearchFragment.class, b);
            }
        };
    }

    public ON_BACK_TYPE onBackPressed() {
        // Reports CANCEL to the caller before default back handling runs.
        setResult(ResultType.CANCEL);
        return super.onBackPressed();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_error_indoor_fragment_layout, (ViewGroup) null);
    }

    protected void onNewNodeFragmentBundle(NodeFragmentBundle arguments) {
        super.onNewNodeFragmentBundle(arguments);
    }

    public void onResume() {
        super.onResume();
        SuperId.getInstance().setBit3("14");
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        if(bundle != null && bundle.containsKey("keyword")) {
            String tmp = bundle.getString("keyword");
            this.titleView.setText(tmp);
        }
        // Both null and empty labelD show only the plain no-result text.
        if (TextUtils.isEmpty(CategoryConstants.labelD)) {
            this.tipContent.setText(R.string.search_indoor_no_result_toast);
        } else {
            String tmp1;
            // Labels over 8 characters keep their first 7 plus "...". For example, a 9-character
            // "ABCDEFGHI" becomes "ABCDEFG...", while an 8-character label is shown whole.
            if (CategoryConstants.labelD != null && CategoryConstants.labelD.length() > 8) {
                tmp1 = CategoryConstants.labelD.substring(0,7) + "...";
            } else {
                tmp1 = CategoryConstants.labelD;
            }
            String tip = tmp1 + getResources().getString(R.string.search_indoor_no_result_toast);
            SpannableString content = new SpannableString(tip);
            // The colour covers only the label prefix, because the span ends at tmp1.length() and
            // the appended string stays uncoloured.
            content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_cb)), 0, tmp1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            this.tipContent.setText(content);
        }
    }
    
    public void onDestroy() {
        super.onDestroy();

        if(this.requestHandle != null && !this.requestHandle.isCancelled()) {
            this.requestHandle = null;
        }

    }

	@Override
	public boolean callback(AosPoiSearchParser aosPoiSearchParser) {
		// Any parsed result closes this screen, and the result itself is not read here.
		finishFragment();
		return false;
	}

	@Override
	public void error(int code, String message) {
		
	}

	@Override
	public void onClick(View v) {
		// The cast relies on this listener being set only on the hot-word grid, whose items are
		// TextViews.
		String keyWord = ((TextView)v).getText().toString();
	    boolean canSearch = false;
        String trimmed = keyWord.trim();
        // A word made only of spaces shows a toast and starts no search. The search itself uses
        // the untrimmed text.
        if(!TextUtils.isEmpty(trimmed)) {
            canSearch = true;
        } else {
            ToastHelper.showToast(this.getContext().getResources().getString(R.string.act_search_error_searchcontempty));
        }
        if(canSearch) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Keyword", keyWord);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            LogManager.actionLogV2("P00004", "B034", jsonObject);
    		// Stops the offline data task before the new search request starts.
    		OfflineDataManager.getInstance().task.cancel();
            SearchManagerImpl searchManager = new SearchManagerImpl();

                //缓存搜索keyword
                CategoryConstants.labelE = CategoryConstants.labelD;
            pixelBound = this.getMapView().getPixel20Bound();
            //经纬度
                String lon = "" + getMapView().getMapCenter().getLongitude();//longitude,latitude
                String lat = "" + getMapView().getMapCenter().getLatitude();
                TextUtils.equals(null, "000000");
            // This fragment receives the result through callback or error. The building id and
            // floor come from shared CategoryConstants fields, and the tapped word is passed twice
            // exactly as shown.
            searchManager.searchByKeywordIndoor(pixelBound, 1, 0, false, keyWord, null, keyWord, null, null, this, resultBuffer, "2", CategoryConstants.indoorBuildingId, CategoryConstants.indoorFloor, lon, lat);
        }	
	}

    private int state = 0;
}
