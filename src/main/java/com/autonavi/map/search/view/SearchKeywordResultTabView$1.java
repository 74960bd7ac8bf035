package com.autonavi.map.search.view;

import android.text.TextUtils;

import com.autonavi.map.manger.IFilterSelectListener;
import com.autonavi.server.data.Condition;

import java.util.Map;

/**
 * Connects filter selection to the tab view's keyword listener.
 */
public final class SearchKeywordResultTabView$1 implements IFilterSelectListener {
    final SearchKeywordResultTabView tabView;

    public SearchKeywordResultTabView$1(SearchKeywordResultTabView searchKeywordResultTabView) {
        this.tabView = searchKeywordResultTabView;
    }

    @Override
    public final void onSelected(int selectIndex, String selectName, Condition condition) {
    }

    @Override
    public final void onSelected(int selectIndex, String selectName, Condition condition, Map<String, String> params) {
        // A null or empty name closes the popup instead of starting a keyword search.
        if (TextUtils.isEmpty(selectName)) {
            this.tabView.dismissFilterPopup();
        } else if (this.tabView.keywordListener != null) {
            this.tabView.keywordListener.onKeywordSelected(selectName, params);
        }
    }
}
