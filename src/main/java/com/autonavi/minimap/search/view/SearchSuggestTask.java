/*
 * Background step of the suggestion pipeline. It loads history tips for the list's history type
 * and merges them with the latest suggestions in tipItems. On completion it copies the result into
 * the adapter's list, adds a rect-search row when allowed, and shows the list.
 */
package com.autonavi.minimap.search.view;

import android.view.View;

import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.plugin.task.Task;

import java.util.List;

final class SearchSuggestTask extends Task {

    final SearchSuggestList suggestList;

    SearchSuggestTask(SearchSuggestList suggestList) {
        this.suggestList = suggestList;
    }

    @Override
    protected Object doBackground() throws Exception {
        List<TipItem> searchHistoryList = SearchHistoryHelper.getInstance(suggestList.context).getTipItems(suggestList.historyType);
        // The merged list overwrites tipItems on the shared SearchSuggestList, where onFinished
        // reads it. It is null when nothing matched.
        suggestList.tipItems = SearchSuggestList.mergeTipItems(
                suggestList.tipItems,
                searchHistoryList,
                suggestList.keyword);
        return null;
    }

    @Override
    protected void onFinished(Object object) {
        // The list is cleared even when there is nothing to show, so an empty result empties the
        // adapter and leaves the list hidden by updateKeyword.
        suggestList.displayItems.clear();
        if (!(suggestList.tipItems == null || suggestList.tipItems.isEmpty())) {
            for (TipItem tipItem : suggestList.tipItems) {
                suggestList.displayItems.add(tipItem);
            }
            if (SearchSuggestList.canRectSearch(suggestList) ) {
                TipItem tipitem = new TipItem();
                tipitem.setName(suggestList.keyword);
                tipitem.setType(3);
                tipitem.setIsRectSearch(true);
                // The rect-search row goes first, with the keyword as its name and type 3.
                suggestList.displayItems.add(0, tipitem);
            }
            suggestList.listView.setVisibility(View.VISIBLE);
        }
        suggestList.adapter.notifyDataSetChanged();
        // The selection returns to the top so a new result set is seen from its first row.
        suggestList.listView.setSelection(0);
    }

    @Override
    protected void onError(Throwable throwable, boolean isCallbackError) {
    }
}
