/*
 * Drives the suggestion list under a search box. Each keyword change cancels pending work and
 * schedules a request 250 ms later. That request goes to the online suggestion service, or to the
 * offline POI engine when offline mode is forced or the online request fails. Both paths end in
 * MyInputSuggestionListener.callback, which stores the tips and starts a SearchSuggestTask; the
 * task merges them with matching search history in the background and then refreshes the adapter.
 * setSearchParams has to supply a point before an online request fires, because its coordinates
 * are read there.
 */
package com.autonavi.minimap.search.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.offline.model.OfflineSearchUtil;
import com.autonavi.minimap.widget.SearchEdit;
import com.autonavi.minimap.widget.SearchSuggestAdapter;
import com.autonavi.plugin.task.Task;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.task.Priority;
import com.autonavi.server.GetInputSuggestionResponser;
import com.autonavi.server.request.AosInputSuggestionParam;
import com.autonavi.server.request.NetRequestCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SearchSuggestList implements AbsListView.OnScrollListener, View.OnTouchListener {
    public final int firstMode = 0;
    public final int secondMode = 1;
    Context context;
    public long cityId;
    /**
     * This is the list the adapter renders. It is only cleared and refilled in place, never
     * reassigned after construction, so the adapter keeps seeing the same instance.
     */
    List<TipItem> displayItems;
    public boolean forceOffline;
    public int historyType;
    String keyword;
    ListView listView;
    public GeoPoint point;
    /**
     * Handle of the latest online request, kept so resetViews can cancel it.
     */
    private Callback.Cancelable request;
    SearchEdit searchEdit;
    public int sourceType;
    private String sourceTag = null;
    public int state;
    Handler handler;

    public Task task;
    /**
     * Holds the tips from the latest response, and afterwards the merged result written by
     * SearchSuggestTask. It may be null, for example after an offline failure.
     */
    List<TipItem> tipItems;
    SearchSuggestAdapter adapter;
    /**
     * Search type from the latest response. Together with source type 11102, the value 1 enables
     * the rect-search row (see canRectSearch).
     */
    int resultType;
    public String poiTypeFilter;

    private boolean hasRectSearch;

    /**
     * The list view, adapter and both item lists are set up only when context and list view are
     * non-null. clearItems and SearchSuggestTask use the adapter and item lists without checks.
     */
    public SearchSuggestList(Context context, SearchEdit searchEdit, ListView listView, int sourceType, String keyword) {
        this.state = 0;
        this.forceOffline = false;
        this.resultType = 0;
        this.poiTypeFilter = "poi|bus|busline";
        // Suggestions are requested once the delayed message fires after typing stops
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                // Nothing happens without a top fragment, because the online request reads its map
                // view bounds and the offline search is built on it.
                if (CC.getLastFragment() != null) {
                    if (!TextUtils.isEmpty(SearchSuggestList.this.keyword)) {
                        SearchSuggestList.this.searchEdit.setClearButtonVisibility(false);
                        SearchSuggestList.this.searchEdit.setProgressBarVisibility(true);
                        // The offline setting is re-read on every firing, so a change between
                        // keystrokes applies to the next request.
                        SearchSuggestList.this.forceOffline = OfflineSearchUtil.isForceOffline();
                        if (SearchSuggestList.this.forceOffline) {
                            // If the offline engine cannot serve this keyword, the spinner is
                            // swapped back for the clear button and history is shown instead of
                            // suggestions.
                            if (!SearchSuggestList.tryOfflineSearch(SearchSuggestList.this, new MyInputSuggestionListener())) {
                                SearchSuggestList.this.searchEdit.setProgressBarVisibility(false);
                                SearchSuggestList.this.searchEdit.setClearButtonVisibility(true);
                                SearchSuggestList.this.searchEdit.showHistory();
                            }
                        } else {
                            if (SearchSuggestList.this.adapter != null) {
                                SearchSuggestList.this.adapter.setKeyWord(SearchSuggestList.this.keyword);
                            }
                            // The request carries the keyword, city id and adcode as strings, the
                            // user location, the source tag, the type filter, a flag that is true
                            // only for source type 10049, the map view's bounds and the point's x
                            // and y.
                            AosInputSuggestionParam request = new AosInputSuggestionParam(SearchSuggestList.this.keyword, "" + SearchSuggestList.this.cityId, AppManager.getInstance().getUserLocInfo(), "" + CC.getLatestPosition().getAdCode(), SearchSuggestList.this.sourceTag, SearchSuggestList.this.poiTypeFilter, SearchSuggestList.this.sourceType == 10049, CC.getLastFragment().getMapView().getPixel20Bound(), SearchSuggestList.this.point.x, SearchSuggestList.this.point.y);
                            SuperId.getInstance().setBit2("14");
                            request.superid = SuperId.getInstance().getScenceId();
                            // Both the response and a failure reach a new
                            // MyInputSuggestionListener. The handle is stored so a later keyword
                            // change can cancel this request.
                            SearchSuggestList.this.request = CC.get(new NetRequestCallback(new GetInputSuggestionResponser(), new MyInputSuggestionListener()), request, Priority.UI_TOP);
                        }
                    } else {
                        SearchSuggestList.this.searchEdit.setClearButtonVisibility(false);
                        SearchSuggestList.this.searchEdit.setProgressBarVisibility(false);
                    }
                }
                // Returning false also lets the Handler's own handleMessage run, which does
                // nothing for a plain Handler.
                return false;
            }
        });
        this.listView = listView;
        this.context = context;
        this.searchEdit = searchEdit;
        this.sourceType = sourceType;
        this.keyword = keyword;
        this.hasRectSearch = false;
        if (!(this.context == null || this.listView == null)) {
            this.listView.setOnScrollListener(this);
            this.displayItems = new ArrayList();
            this.tipItems = new ArrayList();
            this.adapter = new SearchSuggestAdapter(this.context, this.displayItems, this.sourceType, this.keyword, this.hasRectSearch);
            this.listView.setAdapter(this.adapter);
            this.forceOffline = OfflineSearchUtil.isForceOffline();
            this.listView.setOnTouchListener(this);
        }
    }

    /**
     * Replaces the point, city id, history type, filter and source type used by the next request.
     * The filter overrides the constructor default "poi|bus|busline".
     */
    public final void setSearchParams(GeoPoint geoPoint, long bCode, int type, String poiTypeFilter, int sourceType) {
        this.point = geoPoint;
        this.cityId = bCode;
        this.historyType = type;
        this.poiTypeFilter = poiTypeFilter;
        this.sourceType = sourceType;
    }

    public final void setItemEventListener(SearchEdit.OnItemEventListener listener) {
        if (this.adapter != null) {
            this.adapter.setOnItemEventListener(listener);
        }
    }

    /**
     * Debounces typing. The list is hidden, in-flight work is cancelled, and message 0 is moved
     * 250 ms past the latest keystroke. For example, typing "abc" quickly sends one request, for
     * "abc". After release the handler is null, so only the keyword is updated.
     */
    public final void updateKeyword(String string) {
        this.listView.setVisibility(View.GONE);
        this.keyword = string;
        resetViews();
        if (this.handler != null) {
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 250);
        }
    }

    public final void clearItems() {
        if (this.displayItems != null) {
            this.displayItems.clear();
        }
        this.adapter.notifyDataSetChanged();
    }


    /**
     * Returns the search box to idle: the spinner is hidden, the clear button is shown only when
     * there is text, the online request is cancelled and every queued message is dropped.
     */
    public final void resetViews() {
        this.searchEdit.setProgressBarVisibility(false);
        if (this.searchEdit.getText().length() > 0) {
            this.searchEdit.setClearButtonVisibility(true);
        } else {
            this.searchEdit.setClearButtonVisibility(false);
        }
        if (this.request != null) {
            this.request.cancel();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Nulling the handler after emptying it means later updateKeyword calls schedule nothing.
     */
    public final void release() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        resetViews();
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL. Focus is cleared from the focused row
        // when the user starts dragging.
        if (this.listView != null && scrollState == 1) {
            View focusedChild = this.listView.getFocusedChild();
            if (focusedChild != null) {
                focusedChild.clearFocus();
            }
        }
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Returns false without searching when the city id is not positive, the point is null, the
     * engine is unusable or the keyword is rejected. True means a query was started, and
     * OfflinePoiSuggestCallback will turn its result into at most ten tips for the listener.
     */
    static boolean tryOfflineSearch(SearchSuggestList searchSuggestList, MyInputSuggestionListener listener) {
        if (searchSuggestList.cityId <= 0 || searchSuggestList.point == null) {
            return false;
        }
        OfflineSearchUtil offlineSearchUtil = new OfflineSearchUtil(CC.getLastFragment(), "" + searchSuggestList.cityId, "" + searchSuggestList.point.getLongitude(), "" + searchSuggestList.point.getLatitude());
        if (!offlineSearchUtil.isCanUse() || !offlineSearchUtil.checkOfflineSearchPoi(searchSuggestList.keyword)) {
            return false;
        }
        offlineSearchUtil.offlineSearch(new OfflinePoiSuggestCallback(searchSuggestList, listener), 10);
        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 2 is MotionEvent.ACTION_MOVE, so the soft keyboard is hidden while the list is
        // dragged.
        if (motionEvent.getAction() == 2 && this.context != null && this.listView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService("input_method");
            try {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(this.listView.getApplicationWindowToken(), 0);
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls.
        return false;
    }

    /**
     * Shared sink for online responses and for offline results relayed by
     * OfflinePoiSuggestCallback.
     */
    class MyInputSuggestionListener implements Callback<GetInputSuggestionResponser> {
        @Override
        public void callback(GetInputSuggestionResponser getInputSuggestionResponser) {
            SearchSuggestList.this.searchEdit.setProgressBarVisibility(false);
            // The keyword is re-read from the edit box, so merging and the rect-search check use
            // the current text rather than the text sent with the request.
            SearchSuggestList.this.keyword = SearchSuggestList.this.searchEdit.getTextFromEditSearch();
            if (!TextUtils.isEmpty(SearchSuggestList.this.keyword)) {
                SearchSuggestList.this.searchEdit.setClearButtonVisibility(true);
            } else {
                SearchSuggestList.this.searchEdit.setClearButtonVisibility(false);
            }
            SearchSuggestList.this.tipItems = getInputSuggestionResponser.tipItems;
            SearchSuggestList.this.resultType = getInputSuggestionResponser.getSearchType();
            // The task keeps a reference to this list and writes its merged result back into
            // tipItems.
            SearchSuggestList.this.task = TaskManager.start(new SearchSuggestTask(SearchSuggestList.this));
        }

        @Override
        public void error(Throwable e, boolean isCallbackError) {
            // An online failure falls back to offline search. If that cannot run either, history
            // is shown and the clear button is hidden.
            if (!SearchSuggestList.tryOfflineSearch(SearchSuggestList.this, new MyInputSuggestionListener())) {
                SearchSuggestList.this.searchEdit.setProgressBarVisibility(false);
                SearchSuggestList.this.searchEdit.setClearButtonVisibility(false);
                SearchSuggestList.this.searchEdit.showHistory();
            }
        }
    }

    static boolean canRectSearch(SearchSuggestList searchSuggestList) {
        // The rect-search row is offered only for result type 1, a non-empty keyword and source
        // type 11102.
        return searchSuggestList.resultType == 1 && !searchSuggestList.keyword.isEmpty() && searchSuggestList.sourceType == 11102;
    }

    // Puts up to three history items matching the keyword first, then merges the suggestions into them
    static List mergeTipItems(List suggestItems, List historyItems, String keyword) {
        int addItem;
        boolean inputMatched;
        // Suggestions are returned unchanged only when they are non-null and there is no history.
        // In every other case a merged list is built; for example, both lists null gives an empty
        // merge, and the method returns null.
        if (suggestItems == null || historyItems != null) {
            ArrayList mergedItems = new ArrayList();
            if (historyItems != null) {
                int historySize = historyItems.size();
                int historyCount = 0;
                // The scan stops once three history items have matched, so at most three appear
                // first.
                for (int historyIndex = 0; historyIndex < historySize && historyCount != 3; historyIndex++) {
                    TipItem historyItem = (TipItem) historyItems.get(historyIndex);
                    if (historyItem.getInputs().size() > 0) {
                        Iterator<String> it = historyItem.getInputs().iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (keyword.equals(it.next())) {
                                    inputMatched = true;
                                    break;
                                }
                            } else {
                                inputMatched = false;
                                break;
                            }
                        }
                    } else {
                        inputMatched = false;
                    }
                    // A history item matches if one of its recorded inputs equals the keyword
                    // exactly, or if its name starts with the keyword. For example, "cafe" matches
                    // "cafe bar" but not "my cafe".
                    if (inputMatched || historyItem.getName().indexOf(keyword) == 0) {
                        historyCount++;
                        // Matched history items are re-typed to 0 before being added.
                        historyItem.setType(0);
                        mergedItems.add(historyItem);
                    }
                }
            }
            if (suggestItems != null && suggestItems.size() > 0) {
                int suggestSize = suggestItems.size();
                for (int suggestIndex = 0; suggestIndex < suggestSize; suggestIndex++) {
                    TipItem suggestItem = (TipItem) suggestItems.get(suggestIndex);
                    int mergedIndex = 0;
                    while (true) {
                        if (mergedIndex < mergedItems.size()) {
                            TipItem mergedItem = (TipItem) mergedItems.get(mergedIndex);
                            // A suggestion counts as a duplicate only when both its name and its
                            // poiid equal those of an entry already merged.
                            if (mergedItem.getName().equals(suggestItem.getName()) && mergedItem.getPoiid().equals(suggestItem.getPoiid())) {
                                // A duplicate without child tips copies its display fields onto
                                // the existing entry, which keeps its place. One with child tips
                                // replaces the entry and goes to the end. For example, history [A,
                                // B] with suggestions [B' having children, C] gives [A, B', C].
                                if (suggestItem.getTipItemList() == null || suggestItem.getTipItemList().size() <= 0) {
                                    mergedItem.setPoiinfo(suggestItem.getPoiinfo());
                                    mergedItem.setPoiinfoColor(suggestItem.getPoiinfoColor());
                                    mergedItem.setTaginfo(suggestItem.getTaginfo());
                                    mergedItem.setFuncText(suggestItem.getFuncText());
                                    mergedItem.setRichRating(suggestItem.getRichRating());
                                    mergedItem.setNumReview(suggestItem.getNumReview());
                                    addItem = 0;
                                } else {
                                    mergedItems.remove(mergedIndex);
                                    addItem = 1;
                                }
                                break;
                            } else {
                                mergedIndex++;
                            }
                        } else {
                            // A suggestion with no duplicate is appended after everything merged
                            // so far.
                            addItem = 1;
                            break;
                        }
                    }
                    if (addItem != 0) {
                        mergedItems.add(suggestItem);
                    }
                }
            }
            // An empty merge becomes null, which SearchSuggestTask treats as no results.
            suggestItems = mergedItems.size() > 0 ? mergedItems : null;
        }
        return suggestItems;
    }
}
