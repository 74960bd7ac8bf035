/*
 * Each list page is guarded by the loading flag. The flag is set just before loadFirstPage or
 * loadNextPage and cleared only in onLoadFinished, which cancel, failure and success all reach.
 * The adapter reads the orderList field on every call, so subclasses may replace or extend that
 * field and the rows follow after the next notifyDataSetChanged. The login state decides the empty
 * text: a logged-out user sees the login prompt, and tapping it starts login and then reloadList.
 * The view is built in code as a list with a centered text that the list shows while it has no
 * rows.
 */
package com.autonavi.minimap.life.order.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponser;
import unnamed.CouponItem;
import unnamed.RequestCallback;
import unnamed.SuccessResponser;

/**
 * One page of an order list inside an order tab page: loads page by page (loadFirstPage,
 * loadNextPage when the list is scrolled to its end while fewer than totalCount rows are shown),
 * opens a row's detail, and asks for login first when the user is logged out. Subclasses send the
 * requests and fill currentPage, totalCount and orderList, then call onLoadFinished.
 */
public abstract class BaseOrderFragment extends NodeFragment implements RequestCallback, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /** The tab page that holds this list; detail pages are opened from it. */
    public NodeFragment hostFragment = this;
    /**
     * Each element must be a CouponItem, because the adapter casts every row to that type. Logging
     * out replaces it with a new empty list.
     */
    public List orderList = new ArrayList();
    /**
     * The page number of the last loaded page, kept by subclasses so that the next request can ask
     * for the page after it.
     */
    public int currentPage = 0;
    /**
     * The total row count reported by the last answer. More pages load only while orderList.size()
     * is below it, so a value of 0 stops further loads.
     */
    public int totalCount = 0;
    /**
     * The number of rows per page that subclasses pass to their requests.
     */
    protected int pageSize = 10;
    /**
     * When true and the user is logged in, onViewCreated starts the first load itself. When false,
     * the updateLoginState call that follows still starts it for an empty list, and it also shows
     * the progress text.
     */
    protected boolean autoLoad = true;
    /**
     * The handle of the request in flight, set by subclasses. onLoadFinished clears it and
     * onDestroy cancels it if it is still set.
     */
    protected Callback.Cancelable pendingRequest;
    protected boolean editMode;
    /**
     * True from the start of a page load until onLoadFinished, so neither onScroll nor
     * updateLoginState starts a second load in the meantime.
     */
    private boolean loading;
    private ListView listView;
    private TextView emptyView;
    private final OrderAdapter adapter = new OrderAdapter();

    protected abstract void loadFirstPage();

    protected abstract void loadNextPage();

    protected abstract void refreshList();

    protected abstract void openOrderDetail(int position);

    protected abstract void onEditFinished();

    protected abstract void deleteOrders(String ids);

    /**
     * Called once the user logs in from the empty view.
     */
    protected abstract void reloadList();

    public abstract void onDeleteFailed(BaseResponser responser);

    /**
     * Reached through onOrderLoaded.
     */
    public abstract void onSuccess(SuccessResponser responser);

    public abstract void onDeleteSuccess(BaseResponser responser);

    public abstract void onDeleteError(BaseResponser responser);

    @Override
    public void onRequestSent(BaseResponser responser) {
    }

    @Override
    public void onOrderLoaded(SuccessResponser responser) {
        onSuccess(responser);
    }

    @Override
    public void onCancel() {
        // Cancel and failure both end the load as unsuccessful, so the empty view shows the
        // network error text.
        onLoadFinished(false);
    }

    @Override
    public void onRequestSucceeded(BaseResponser responser) {
        // The base only ends the load. An override must fill orderList, currentPage and totalCount
        // before it calls onLoadFinished.
        onLoadFinished(true);
    }

    @Override
    public void onRequestFailed(BaseResponser responser) {
        onLoadFinished(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        this.listView = new ListView(inflater.getContext());
        this.emptyView = new TextView(inflater.getContext());
        this.emptyView.setGravity(android.view.Gravity.CENTER);
        root.addView(this.listView);
        root.addView(this.emptyView);
        // The list hides itself and shows this text whenever the adapter has no rows.
        this.listView.setEmptyView(this.emptyView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
        // The tap does something only while the user is logged out. The list reloads only when
        // login answers TRUE; a false or null answer, or an error, leaves the page as it is.
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CC.getAccount().isLogin()) {
                    CC.getAccount().login(new Callback<Boolean>() {
                        @Override
                        public void callback(Boolean loggedIn) {
                            if (Boolean.TRUE.equals(loggedIn)) {
                                reloadList();
                            }
                        }

                        @Override
                        public void error(Throwable ex, boolean isOnCallback) {
                        }
                    });
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This sets loading before the load, so the updateLoginState call below sees a load in
        // progress and does not start another.
        if (this.autoLoad && CC.getAccount().isLogin()) {
            this.loading = true;
            loadFirstPage();
        }
        // While logged out, this clears the list and shows the login prompt, even when autoLoad is
        // false.
        updateLoginState();
    }

    /**
     * Logged in: the first page is loaded when nothing is shown or loading yet. Logged out: the
     * list is cleared and the empty view asks to log in.
     */
    public void updateLoginState() {
        // Before onCreateView has run there is no view to update, so nothing happens, not even a
        // load.
        if (this.emptyView == null) {
            return;
        }
        if (CC.getAccount().isLogin()) {
            if (this.orderList.isEmpty() && !this.loading) {
                this.emptyView.setText(R.string.progress_message);
                this.loading = true;
                loadFirstPage();
            }
        } else {
            // Assigns a new list instead of clearing the old one, so a list shared with a result
            // object is not emptied.
            this.orderList = new ArrayList();
            this.currentPage = 0;
            this.totalCount = 0;
            this.adapter.notifyDataSetChanged();
            this.emptyView.setText(R.string.login_alert);
        }
    }

    /**
     * Ends any load, whatever its outcome, then redraws the rows with the current orderList.
     */
    public void onLoadFinished(boolean success) {
        this.loading = false;
        this.pendingRequest = null;
        if (this.emptyView != null) {
            // Success shows the empty-list text and failure shows the network error text. The
            // login check below runs last, so a logged-out user always sees the login prompt.
            this.emptyView.setText(success ? R.string.life_order_empty : R.string.ic_net_error_tipinfo);
            if (!CC.getAccount().isLogin()) {
                this.emptyView.setText(R.string.login_alert);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Turning edit mode off calls onEditFinished before the rows redraw. Turning it on only
     * redraws.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            onEditFinished();
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Cancels a request still in flight when the page goes away. Once onLoadFinished has run
        // the handle is null, so nothing is cancelled.
        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside orderList are ignored, so openOrderDetail only ever gets a valid row
        // index.
        if (position >= 0 && position < this.orderList.size()) {
            openOrderDetail(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 10 rows are loaded and totalCount is 25. With rows 3 to 9 visible, 3 + 7 = 10 =
        // totalItemCount, so the next page is requested. At 25 of 25, or with no rows, nothing
        // happens.
        if (!this.loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && this.orderList.size() < this.totalCount) {
            // Set before the call, so the many onScroll calls made during one fling do not request
            // the same page again.
            this.loading = true;
            loadNextPage();
        }
    }

    /**
     * Draws rows straight from orderList in the platform's two-line item layout: the title on top,
     * and below it the expiry text followed by the status.
     */
    private final class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            CouponItem item = (CouponItem) orderList.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
            String status = item.getStatusText();
            // A null expiry falls back to the subtitle. Example: expiry "3 days" and status "used"
            // give "3 days  used"; an empty status leaves "3 days".
            String second = item.getExpireText() != null ? item.getExpireText() : item.getSubtitle();
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(status != null && status.length() > 0 ? second + "  " + status : second);
            return convertView;
        }
    }
}
