/*
 * Shows a paged list of nearby food-ordering items, with a drop-down panel holding a two-level
 * type filter (main rows and sub rows) and a one-level sort filter. onViewCreated reads the
 * starting type and sort Conditions from the fragment arguments and fires the first load through
 * requestNearFoods. Each reply goes to a MyNearOrderFoodsCallback, which on success commits the
 * chosen condition and list indexes, adds the page's items to foodList and stores the filter lists
 * sent back. Scrolling to the last row asks for the next page, numbered as foodList.size()/10 + 1.
 * A new request cancels the one still pending, and onDestroyView cancels the last; the panel
 * reuses mainAdapter for both tabs, so onClick reloads its rows each time a tab opens.
 */
package com.autonavi.map.life.orderfood;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.InterceptTouchLinearLayout;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.List;

import unnamed.OrderFoodUtil;
import unnamed.OrderFoodItem;
import unnamed.OrderfoodAdapter;
import unnamed.NearFoodRequest;
import unnamed.MainCategoryAdapter;
import unnamed.OrderFoodResult;
import unnamed.ScreenSizeHelper;
import unnamed.MainCategoryAdapter;

public class OrderFoodNearListFragment extends OrderFoodBaseFragment implements View.OnClickListener {

    /**
     * Backs the left list of the panel; it holds the type conditions while the type tab is open
     * and the sort conditions while the sort tab is open.
     */
    MainCategoryAdapter mainAdapter;

    /**
     * Holds the sub conditions of the main type row that was tapped or restored.
     */
    MainCategoryAdapter subAdapter;

    /**
     * Created by the callback over foodList on the first successful reply and null until then;
     * requestNearFoods asks for page 1 while it is null.
     */
    private OrderfoodAdapter foodAdapter;

    /**
     * True once the type tab has been opened and false after the sort tab; the main list's click
     * handler uses it to send a tapped leaf row as a type request (0) or a sort request (1).
     */
    public boolean typeFilterSelected = true;

    /**
     * The panel overlay; whether it is visible tells if a filter tab is open, and its
     * DismissListener clears the tab highlight.
     */
    private InterceptTouchLinearLayout filterLayout;

    /**
     * The type applied to the list; its value is sent as the category, and it is replaced in
     * onViewCreated or only after a successful reply.
     */
    private Condition typeCondition = new Condition();

    /**
     * The sort applied to the list; its value is sent as sortValue, replaced in onViewCreated or
     * only after a successful reply.
     */
    private Condition sortCondition = new Condition();

    /**
     * Read from the SHOW_FILTER_VISIBLE argument; when false the tab bar stays hidden and filter
     * lists from replies are not stored.
     */
    private boolean filterVisible = true;

    private final int typeBtnIndex = 0;

    private final int sortBtnIndex = 1;

    /**
     * Every item loaded so far across pages; the adapter shows this same list, its size gives the
     * next page number, and updates lock on it.
     */
    private final List<OrderFoodItem> foodList = new ArrayList<OrderFoodItem>();

    /**
     * Top-level type rows from the latest reply (filters index 0); each row may carry its own
     * subConditions.
     */
    private ArrayList<Condition> typeConditions = new ArrayList<Condition>();

    /**
     * Sort rows from the latest reply (filters index 1).
     */
    private ArrayList<Condition> sortConditions = new ArrayList<Condition>();

    private ListView mainListView;

    private ListView subListView;

    private LinearLayout typeLayout;

    private LinearLayout sortLayout;

    private TextView typeButton;

    private TextView sortButton;

    private ProgressDlg progressDialog2;

    private PullToRefreshListView pullToRefreshListView;

    private View radioGroup;

    private LinearLayout filterContentLayout;

    /**
     * Handle of the request in flight; each new request cancels it first so a late reply cannot
     * overwrite the newer one.
     */
    private Callback.Cancelable pendingRequest;
    
    /**
     * Row of typeConditions holding the applied type, or -1 until it is known; used to highlight
     * the row when the type tab opens.
     */
    private int selectedTypeIndex = -1;
    
    /**
     * Row inside the selected type's subConditions, or -1 when the applied type is a top-level
     * row.
     */
    private int selectedSubTypeIndex = -1;
    
    /**
     * Row of sortConditions holding the applied sort, or -1 until it is known.
     */
    private int selectedSortIndex = -1;
    
    // Finds the list positions of the current type and sort conditions, once, after the filters arrive.
    private void restoreSelectedIndexes() {
        // Runs only while both indexes are still -1, so once a reply has set them, later filter
        // lists keep the user's highlighted rows.
        if (this.selectedTypeIndex == -1 && this.selectedSortIndex == -1) {
            if (this.typeConditions != null) {
                // Defaults to the first row so that a type matching no row still highlights
                // something.
                this.selectedTypeIndex = 0;
                outer:
                for (int i = 0; i < this.typeConditions.size(); i++) {
                    Condition condition = this.typeConditions.get(i);
                    // A row matches when its value or its name equals the applied type's; the
                    // first match wins.
                    if (condition.value.equals(this.typeCondition.value) || condition.name.equals(this.typeCondition.name)) {
                        this.selectedTypeIndex = i;
                        break;
                    } else {
                        // A match in a sub list records both indexes and leaves both loops through
                        // the outer label; e.g. a type equal to sub row 2 of main row 3 gives
                        // selectedTypeIndex 3 and selectedSubTypeIndex 2.
                        if (condition.subConditions != null && condition.subConditions.size() > 0) {
                            this.selectedSubTypeIndex = 0;
                            for (int j = 0; j < condition.subConditions.size(); j++) {
                                Condition subCondition = condition.subConditions.get(j);
                                if (subCondition.value.equals(this.typeCondition.value) || subCondition.name.equals(this.typeCondition.name)) {
                                    this.selectedTypeIndex = i;
                                    this.selectedSubTypeIndex = j;
                                    break outer;
                                }
                            }
                        }
                    }
                }
            }
            // Sort rows have one level and use the same value-or-name match, defaulting to row 0.
            if (this.sortConditions != null) {
                this.selectedSortIndex = 0;
                for (int i = 0; i < this.sortConditions.size(); i++) {
                    Condition condition = this.sortConditions.get(i);
                    if (condition.value.equals(this.sortCondition.value) || condition.name.equals(this.sortCondition.name)) {
                        this.selectedSortIndex = i;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orderfood_nearlistdlg, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.life_orderfood_arround);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        this.radioGroup = view.findViewById(R.id.radioGroup1);
        this.filterLayout = (InterceptTouchLinearLayout) view.findViewById(R.id.linearLayoutFilter);
        this.pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView1);
        this.pullToRefreshListView.setAdapter(this.foodAdapter);
        // Paging stays off until a load starts; the bundle branch below turns it on before the
        // first request, and the callback switches it on or off after each reply.
        this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.pullToRefreshListView.mHeaderLoadingView.setRefreshingLabel(this.getResources().getString(R.string.pull_to_refresh_refreshing_label));
        // Reaching the last row loads the next page through refreshListener.
        this.pullToRefreshListView.setOnLastItemVisibleListener(refreshListener);
        this.filterContentLayout = (LinearLayout) view.findViewById(R.id.linearlayoutFilterContent);
        // The panel height is 5/8 of the longer screen side, so it is the same in portrait and
        // landscape; e.g. a 1080 by 1920 screen gives 1920 * 5 / 8 = 1200.
        int maxScreenLen = ScreenSizeHelper.get(this.getContext()).getWidth() > ScreenSizeHelper.get(this.getContext()).getHeight() ? ScreenSizeHelper.get(
                this.getContext()).getWidth() : ScreenSizeHelper.get(this.getContext()).getHeight();
        this.filterContentLayout.measure(0, 0);
        int height = maxScreenLen * 5 / 8;
        this.filterContentLayout.getLayoutParams().height = height;
        this.typeButton = (TextView) view.findViewById(R.id.btnType);
        this.sortButton = (TextView) view.findViewById(R.id.btnSort);
        this.sortLayout = (LinearLayout) view.findViewById(R.id.linearLayoutSort);
        this.typeLayout = (LinearLayout) view.findViewById(R.id.linearLayoutType);
        this.sortLayout.setOnClickListener(this);
        this.typeLayout.setOnClickListener(this);
        this.filterLayout.setOnClickListener(this);
        View emptyview = LayoutInflater.from(getContext()).inflate(R.layout.layout_orderfood_emptyresult, null);
        this.pullToRefreshListView.setEmptyView(emptyview);
        this.mainAdapter = new MainCategoryAdapter(MapApplication.getContext());
        this.subAdapter = new MainCategoryAdapter(MapApplication.getContext());
        // getView() already returns the view passed in, because onViewCreated runs after
        // onCreateView has returned it.
        this.mainListView = (ListView) this.getView().findViewById(R.id.lv_main);
        this.mainListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.subListView = (ListView) this.getView().findViewById(R.id.lv_sub);
        this.subListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.mainListView.setAdapter(this.mainAdapter);
        this.subListView.setAdapter(this.subAdapter);
        this.mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Condition type = OrderFoodNearListFragment.this.mainAdapter.getItem(position);
                // Only a row whose subConditions is non-null and empty counts as a leaf: the panel
                // closes and the row is requested at once with no sub index; a row whose
                // subConditions is null or non-empty is only highlighted and fills the sub list.
                if (null != type && null != type.subConditions && 0 == type.subConditions.size()) {
                    OrderFoodNearListFragment.this.hideFilter();
                    if (OrderFoodNearListFragment.this.typeFilterSelected) {
                        OrderFoodNearListFragment.this.requestNearFoods(type, 0, position, -1);
                    } else {
                        OrderFoodNearListFragment.this.requestNearFoods(type, 1, position, -1);
                    }
                } else {
                    OrderFoodNearListFragment.this.mainAdapter.selectedIndex = position;
                    OrderFoodNearListFragment.this.mainAdapter.notifyDataSetChanged();
                    if (type != null) {
                        OrderFoodNearListFragment.this.subAdapter.setItems(type.subConditions);
                        // The sub highlight is cleared because the new sub list belongs to a
                        // different main row.
                        OrderFoodNearListFragment.this.subAdapter.selectedIndex = -1;
                        OrderFoodNearListFragment.this.subAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        this.subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A sub row is always sent as a type request, with the highlighted main row as the
                // main index and the tapped row as the sub index; the callback stores both only if
                // the reply succeeds.
                OrderFoodNearListFragment.this.hideFilter();
                OrderFoodNearListFragment.this.subAdapter.selectedIndex = position;
                OrderFoodNearListFragment.this.subAdapter.notifyDataSetChanged();
                Condition subCondition = OrderFoodNearListFragment.this.subAdapter.getItem(position);
                OrderFoodNearListFragment.this.requestNearFoods(subCondition, 0,
                        OrderFoodNearListFragment.this.mainAdapter.getSelectedIndex(), position);
            }
        });
        this.filterLayout.listener = new InterceptTouchLinearLayout.DismissListener() {

            @Override
            public void onDismiss() {
                // When the panel reports a dismissal, the handler only clears the tab highlight.
                resetFilterSelection();

            }
        };
        // Without arguments nothing is loaded here.
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        if (bundle != null) {
            this.typeFilterSelected = true;
            this.filterVisible = bundle.getBoolean("SHOW_FILTER_VISIBLE", true);
            if (this.filterVisible) {
                this.radioGroup.setVisibility(View.VISIBLE);
            } else {
                this.radioGroup.setVisibility(View.GONE);
            }

            Condition typeFilter = (Condition) bundle.getObject("FILTER_TYPE_FOOD");
            Condition sortFilter = (Condition) bundle.getObject("FILTER_SORT_FOOD");
            // A missing filter becomes a placeholder whose name is the tab caption and whose value
            // is empty, so an empty category or sort is sent.
            if (typeFilter == null) {
                typeFilter = new Condition();
                typeFilter.name = getResources().getString(R.string.order_food_filter_type);
                typeFilter.value = "";
            }
            if (sortFilter == null) {
                sortFilter = new Condition();
                sortFilter.name = getResources().getString(R.string.order_food_filter_sort);
                sortFilter.value = "";
            }
            // Old and new filters are compared as one joined string of values and names; the list
            // reloads when they differ, when both are empty, or when nothing is loaded yet, so
            // coming back with the same filters and a filled list keeps the current items.
            String oldConditions = typeCondition.value + typeCondition.name + sortCondition.value + sortCondition.name;
            String newConditions = typeFilter.value + typeFilter.name + sortFilter.value + sortFilter.name;
            if (!oldConditions.equals(newConditions)
                    || TextUtils.isEmpty(newConditions) && TextUtils.isEmpty(oldConditions)
                    || this.foodAdapter == null || this.foodAdapter.getCount() == 0) {
                // Existing rows are cleared before the reload fills them again.
                if (this.foodAdapter != null) {
                    this.foodAdapter.reset();
                    this.foodAdapter.notifyDataSetChanged();
                }
                this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                this.typeCondition = typeFilter;
                this.sortCondition = sortFilter;
                // A request with no button takes category and sort from the fields just set, and
                // asks for page 1 while no adapter exists.
                this.requestNearFoods(null, -1, -1, -1);
                // The buttons show the new names before the reply arrives.
                this.updateFilterButtons();
            }
        }
    }

    private void updateFilterButtons() {
        // Locks foodList, the same lock the callback holds while it updates, so the captions are
        // not set in the middle of that update; a null condition shows the default caption.
        synchronized (foodList) {
            if (typeCondition == null) {
                typeButton.setText(this.getResources().getString(R.string.order_food_filter_type));
            } else {
                typeButton.setText(typeCondition.name);
            }
            if (sortCondition == null) {
                sortButton.setText(this.getResources().getString(R.string.order_food_filter_sort));
            } else {
                sortButton.setText(sortCondition.name);
            }
        }
    }

    @Override
    protected final boolean usesAddressCache() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open panel and only leaves the fragment when no panel is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.collapseFilterIfVisible()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns whether a panel was closed; both the back key and the title back button use it.
     */
    private boolean collapseFilterIfVisible() {
        boolean handled = false;
        if (filterLayout.getVisibility() == View.VISIBLE) {
            hideFilter();
            handled = true;
        }
        return handled;
    }

    /**
     * Closing the panel also clears the tab highlight.
     */
    final void hideFilter() {
        resetFilterSelection();
        this.filterLayout.setVisibility(View.GONE);
    }

    /**
     * Codes for btnType: NOBTN reloads or pages with the current filters, TYPEBTN applies the
     * condition as the type, SORTBTN applies it as the sort.
     */
    private static final int NOBTN = -1;

    private static final int TYPEBTN = 0;

    private static final int SORTBTN = 1;

    /**
     * For TYPEBTN and SORTBTN the condition must be non-null, since its value is read at once; a
     * type or sort change restarts at page 1 and keeps the other filter.
     */
    final Callback.Cancelable requestNearFoods(Condition condition, final int btnType, final int index, final int subIndex) {
        NearFoodRequest request = new NearFoodRequest();
        switch (btnType) {
            case TYPEBTN:
                request.category = condition.value;
                request.sortValue = this.sortCondition.value;
                request.page = 1;
                break;
            case SORTBTN:
                request.category = this.typeCondition.value;
                request.sortValue = condition.value;
                request.page = 1;
                break;
            default:
                request.category = this.typeCondition.value;
                request.sortValue = this.sortCondition.value;
                // Ten items make a page; e.g. 25 loaded items give 25 / 10 + 1 = 3.
                request.page = this.foodAdapter == null ? 1 : this.foodList.size() / 10 + 1;
                break;
        }
        
        // The callback carries the condition and indexes so they are applied only on a successful
        // reply, and a failed request keeps the previous filter.
        MyNearOrderFoodsCallback callback = new MyNearOrderFoodsCallback(condition, btnType, index, subIndex);
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            pendingRequest.cancel();
        }
        pendingRequest = OrderFoodUtil.requestNearFoods(request, callback);
        // When no request was issued, onRefreshComplete() is still called, as the callback's finally block does.
        if (pendingRequest == null) {
            this.pullToRefreshListView.onRefreshComplete();
        }

        return pendingRequest;
    }


    /**
     * One callback per request; a null condition means a reload or next page that adds to
     * foodList, and a non-null condition means a filter change that first clears it.
     */
    public class MyNearOrderFoodsCallback implements Callback<OrderFoodResult> {

        private int mBtnType = NOBTN;

        private int mIndex = -1;

        private int mSubIndex = -1;

        private Condition mCondition;

        public MyNearOrderFoodsCallback(final Condition condition, final int btnType, final int index, final int subIndex) {
            this.mBtnType = btnType;
            this.mIndex = index;
            this.mSubIndex = subIndex;
            this.mCondition = condition;
        }

        @Override
        public void error(Throwable err, boolean isHandled) {
            // On failure paging is turned off; the list and the applied filters are left as they
            // were.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        @Override
        public void callback(OrderFoodResult data) {
            try {
                // An errorCode of 1 means success; any other code shows the server's errorMessage.
                if (data.errorCode == 1) {
                    synchronized (foodList) {
                        if (mCondition != null) {
                            // A new filter replaces the list instead of adding to it.
                            foodList.clear();

                            switch (this.mBtnType) {
                                case TYPEBTN:
                                    // A sub index of -1 means a main row without sub rows was
                                    // tapped, so the condition is stored as it is.
                                    if (this.mSubIndex == -1) {
                                        OrderFoodNearListFragment.this.typeCondition = mCondition;
                                    } else {
                                        try {
                                            if (null != mCondition) {
                                                // For a sub row carrying one of these two names, the
                                                // stored type takes the sub row's value and the
                                                // selected main row's name, so the button shows the
                                                // main category.
                                                if (!("全部".equals(mCondition.name) || "全部类型".equals(mCondition.name))) {
                                                    OrderFoodNearListFragment.this.typeCondition = mCondition;
                                                } else {
                                                    Condition conadapt = OrderFoodNearListFragment.this.mainAdapter
                                                            .getItem(OrderFoodNearListFragment.this.mainAdapter
                                                                    .getSelectedIndex());
                                                    Condition selected = new Condition();
                                                    selected.value = mCondition.value;
                                                    // When the adapter gives back no main row, the sub
                                                    // row's own name is kept.
                                                    selected.name = conadapt != null ? conadapt.name : mCondition.name;
                                                    OrderFoodNearListFragment.this.typeCondition = selected;
                                                }
                                            }
                                        } catch (Exception e) {
                                            CatchExceptionUtil.normalPrintStackTrace(e);
                                        }
                                    }
                                    // The indexes are stored so the same rows are highlighted when
                                    // the type tab opens again.
                                    OrderFoodNearListFragment.this.selectedTypeIndex = mIndex;
                                    OrderFoodNearListFragment.this.selectedSubTypeIndex = mSubIndex;
                                    break;
                                case SORTBTN:
                                    OrderFoodNearListFragment.this.sortCondition = mCondition;
                                    OrderFoodNearListFragment.this.selectedSortIndex = mIndex;
                                    break;
                                case NOBTN:
                                default:
                                    break;
                            }
                            // The buttons change only when the reply applied a new filter.
                            updateFilterButtons();
                        }

                        // A success turns paging back on; the finally block may turn it off again
                        // if every item is loaded.
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        foodList.addAll(data.data.list);
                        if (foodAdapter == null) {
                            // The adapter is built over foodList itself, so later replies only
                            // need notifyDataSetChanged after adding items.
                            foodAdapter = new OrderfoodAdapter(OrderFoodNearListFragment.this, foodList);
                            pullToRefreshListView.setAdapter(foodAdapter);
                        } else {
                            foodAdapter.notifyDataSetChanged();
                        }
                    }
                    if (OrderFoodNearListFragment.this.filterVisible) {
                        // The tab bar appears only when both the type list and the sort list are
                        // non-empty.
                        if (data.data.filters.get(0).size() > 0 && data.data.filters.get(1).size() > 0) {
                            OrderFoodNearListFragment.this.radioGroup.setVisibility(View.VISIBLE);
                        } else {
                            OrderFoodNearListFragment.this.radioGroup.setVisibility(View.GONE);
                        }
                        synchronized (typeConditions) {
                            typeConditions = data.data.filters.get(0);
                        }
                        synchronized (sortConditions) {
                            sortConditions = data.data.filters.get(1);
                        }
                        // Resolves the highlight rows against the lists just stored; it does
                        // nothing once the indexes are set.
                        restoreSelectedIndexes();
                    }
                } else {
                    CC.showLongTips(data.errorMessage);
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } finally {
                // Runs after success, an error code or a caught exception alike.
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }

                // Ends the loading footer shown while a page was requested.
                pullToRefreshListView.onRefreshComplete();
                String emptyTip = null;
                // When a success leaves foodList holding data.total items, paging stops; e.g.
                // total 23 reached after pages of 10, 10 and 3. An empty list instead keeps paging
                // on and shows the empty-result tip.
                if (foodList.size() == data.total && data.errorCode == 1) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else if (foodList.size() == 0) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    emptyTip = getResources().getString(R.string.order_food_emptyresult);
                    CC.showLongTips(emptyTip);
                }
            }
        }
    }

    /**
     * Loads the next page with the current filters, turning null values into empty strings; its
     * callback has no condition, so the page's items are added to foodList.
     */
    private final PullToRefreshBase.OnLastItemVisibleListener<ListView> refreshListener = new PullToRefreshBase.OnLastItemVisibleListener<ListView>() {
        @Override
        public final void onLastItemVisible() {
            NearFoodRequest request = new NearFoodRequest();
            request.category = OrderFoodNearListFragment.this.typeCondition.value == null ? "" : OrderFoodNearListFragment.this.typeCondition.value;
            request.sortValue = OrderFoodNearListFragment.this.sortCondition.value == null ? "" : OrderFoodNearListFragment.this.sortCondition.value;
            // e.g. 20 loaded items give 20 / 10 + 1 = 3.
            request.page = (OrderFoodNearListFragment.this.foodList.size() / 10) + 1;
            MyNearOrderFoodsCallback callback = new MyNearOrderFoodsCallback(null, -1, -1, -1);
            if (pendingRequest != null && !pendingRequest.isCancelled()) {
                pendingRequest.cancel();
            }
            pendingRequest = OrderFoodUtil.requestNearFoods(request, callback);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            // The title back button closes an open panel first and finishes the fragment only when
            // none is open.
            if (!collapseFilterIfVisible()) {
                this.finishFragment();
            }
        } else if (id == R.id.linearLayoutType) {
            selectFilterTab(0);
            // Tapping the type tab while its panel is open closes it; otherwise the shared
            // adapters are loaded with the type rows and the stored highlights.
            if (isFilterPanelShowing(0)) {
                hideFilter();
            } else {
                synchronized (typeConditions) {
                    mainAdapter.setItems(typeConditions);
                    mainAdapter.selectedIndex = selectedTypeIndex;
                    mainAdapter.notifyDataSetChanged();
                    if (mainAdapter.getCount() > 0) {
                        // Scrolls the main list to the top each time the tab opens.
                        mainListView.setSelection(0);
                    }
                    // The sub list is filled only when the stored main row lies inside the list
                    // and has sub rows; otherwise it is emptied so no rows from an earlier main
                    // row stay visible.
                    if (selectedTypeIndex < mainAdapter.getCount() && selectedTypeIndex >= 0) {
                        ArrayList<Condition> subFilters = mainAdapter.getItem(selectedTypeIndex).subConditions;
                        if (subFilters != null && subFilters.size() > 0) {
                            subAdapter.setItems(subFilters);
                            subAdapter.selectedIndex = selectedSubTypeIndex;
                            subAdapter.notifyDataSetChanged();
                            subListView.setSelection(0);
                        } else {
                            subAdapter.setItems(null);
                            subAdapter.notifyDataSetChanged();
                        }
                    } else {
                        subAdapter.setItems(null);
                        subAdapter.notifyDataSetChanged();
                    }
                    showFilterPanel(0);
                }
            }
            // Set whether the panel was opened or closed.
            typeFilterSelected = true;
        } else if (id == R.id.linearLayoutSort) {
            selectFilterTab(1);
            if (isFilterPanelShowing(1)) {
                hideFilter();
            } else {
                synchronized (sortConditions) {
                    // The sort tab loads its rows into the same main adapter and hides the sub
                    // list.
                    mainAdapter.setItems(sortConditions);
                    mainAdapter.selectedIndex = selectedSortIndex;
                    mainAdapter.notifyDataSetChanged();
                    showFilterPanel(1);
                }
            }
            typeFilterSelected = false;
        } else if (id == R.id.linearLayoutFilter) {
            // Tapping the panel background closes it.
            hideFilter();
        }
    }

    /**
     * Sub list visibility marks which tab the panel shows, visible for type and gone for sort, and
     * isFilterPanelShowing reads it back.
     */
    private void showFilterPanel(final int index) {
        filterLayout.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                mainListView.setVisibility(View.VISIBLE);
                subListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mainListView.setVisibility(View.VISIBLE);
                subListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * e.g. with the sort panel open, filterLayout is visible and the sub list gone, so index 1
     * gives true and index 0 gives false.
     */
    private boolean isFilterPanelShowing(final int index) {
        boolean showing = false;
        switch (index) {
            case 0:
                showing = (filterLayout.getVisibility() == View.VISIBLE && subListView.getVisibility() == View.VISIBLE);
                break;
            case 1:
                showing = (filterLayout.getVisibility() == View.VISIBLE && subListView.getVisibility() == View.GONE);
                break;
            default:
                showing = (filterLayout.getVisibility() == View.VISIBLE);
                break;
        }
        return showing;
    }

    /**
     * Clears the highlight on both tabs and both captions.
     */
    final void resetFilterSelection() {
        sortLayout.setSelected(false);
        typeLayout.setSelected(false);
        typeButton.setSelected(false);
        sortButton.setSelected(false);
    }

    /**
     * Leaves exactly the requested tab highlighted, or none for any other index.
     */
    private void selectFilterTab(final int index) {
        resetFilterSelection();
        switch (index) {
            case 0:
                typeLayout.setSelected(true);
                typeButton.setSelected(true);
                break;
            case 1:
                sortLayout.setSelected(true);
                sortButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending request when the view goes, so its reply does not reach views that
        // no longer exist.
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            pendingRequest.cancel();
        }
    }
}
