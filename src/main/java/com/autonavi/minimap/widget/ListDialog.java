/*
 * Builds its content when the dialog is created: onCreate calls setView, which inflates
 * autonavi_list_dlg, hides its three buttons and takes either the plain list or a pull-to-refresh
 * list. apply then pushes the stored title, message, adapter and item listener into the views. The
 * setters store their value and call apply, so they work before or after creation; before creation
 * the views are null and apply skips them. mRefreshListener must be set before onCreate for the
 * pull list to be used.
 */
package com.autonavi.minimap.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.plugin.app.PluginDialog;

/**
 * A dialog with a title over a list to pick from (layout autonavi_list_dlg). Subclasses lay out
 * their own content in setView(); with a refresh listener set the list is a pull-to-refresh list.
 */
public class ListDialog extends PluginDialog {
    protected ListView listView;
    protected TextView tvTitle;
    protected Button comfirm;
    protected Button cancel;
    protected Button m_btnNetSearch;
    protected PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener;
    protected PullToRefreshListView mPullRefreshList;

    private CharSequence title;
    private CharSequence message;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public ListDialog(Activity activity) {
        super(activity, R.style.custom_dlg);
        // Must come before any content is set, hence here in the constructor rather than in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
        apply();
    }

    /** Lays out the dialog and finds its views. */
    public void setView() {
        setContentView(R.layout.autonavi_list_dlg);
        // The refresh listener alone decides which list is used; with one set, listView is the
        // list inside the pull-to-refresh wrapper.
        listView = mRefreshListener == null ? (ListView) findViewById(R.id.list) : initPullList();
        tvTitle = (TextView) findViewById(R.id.title);
        comfirm = (Button) findViewById(R.id.btn_confirm);
        cancel = (Button) findViewById(R.id.clean_history);
        m_btnNetSearch = (Button) findViewById(R.id.btn_netsearch);
        // The base class hides all three buttons and never shows them again.
        comfirm.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        m_btnNetSearch.setVisibility(View.GONE);
    }

    /** Puts a pull-to-refresh list in place of the plain list; its list view is returned. */
    protected ListView initPullList() {
        ListView plain = (ListView) findViewById(R.id.list);
        ViewGroup parent = (ViewGroup) plain.getParent();
        // The pull list takes the plain list's position and layout parameters, so the layout keeps
        // its shape.
        int index = parent.indexOfChild(plain);
        parent.removeView(plain);
        mPullRefreshList = new PullToRefreshListView(getContext());
        // BOTH lets the list refresh from either end, calling the listener's pull-down and pull-up
        // methods.
        mPullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshList.setOnRefreshListener(mRefreshListener);
        parent.addView(mPullRefreshList, index, plain.getLayoutParams());
        return mPullRefreshList.getRefreshableView();
    }

    private void apply() {
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
        if (listView == null) {
            return;
        }
        // The header count check keeps repeated apply calls from adding more headers, so only the
        // first message to reach the list is shown; the header cannot be selected.
        if (message != null && listView.getHeaderViewsCount() == 0) {
            TextView head = new TextView(getContext());
            head.setText(message);
            listView.addHeaderView(head, null, false);
        }
        if (adapter != null) {
            // Set again on every apply, so any setter call re-attaches the adapter.
            listView.setAdapter(adapter);
        }
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    public void setDlgTitle(String text) {
        title = text;
        apply();
    }

    public void setDlgTitle(int resId) {
        setDlgTitle(getContext().getString(resId));
    }

    /** A line of text above the list. */
    public void setMessage(String text) {
        message = text;
        apply();
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        apply();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        apply();
    }

    public ListView getListView() {
        return listView;
    }
}
