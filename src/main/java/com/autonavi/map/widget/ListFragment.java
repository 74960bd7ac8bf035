/*
 * Fragment that shows a list from the v3_list_dlg layout in one of two modes. onViewCreated picks
 * the mode by whether refreshListener is already set. Without it, only the plain list view is
 * shown. With it, the pull-to-refresh list is configured: its inner ListView and footer are taken
 * from it, the footer is added to the list, the three refresh callbacks are forwarded to
 * refreshListener, page labels are set, and the list slides in from the top or bottom according to
 * animateFromTop.
 */
package com.autonavi.map.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;

import unnamed.ListFooterView;

public class ListFragment extends NodeFragment {
    private ListView listView;
    private ListFooterView footerView;
    private View emptyView;
    /**
     * Chooses the slide-in animation; it is read only in the pull-to-refresh branch.
     */
    private boolean animateFromTop = true;
    PullToRefreshListView pullRefreshListView;
    /**
     * Must be assigned before onViewCreated to get the pull-to-refresh mode. It is read again
     * inside each callback, so it can be swapped or cleared later.
     */
    PullToRefreshBase.d<ListView> refreshListener;
    private Context context;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout parameters of the XML root are not applied.
		return inflater.inflate(R.layout.v3_list_dlg, null);
	}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	if (refreshListener == null) {
    		listView = (ListView) view.findViewById(R.id.list);
    		listView.setVisibility(View.VISIBLE);
    	}else {
    		pullRefreshListView =(PullToRefreshListView)view.findViewById(R.id.vouchers_pull_refresh_list);
            pullRefreshListView.a(PullToRefreshBase.Mode.BOTH);
            pullRefreshListView.j = false;
            pullRefreshListView.setVisibility(View.VISIBLE);
            
            // The cast requires the view held by the refresh list to be a ListView.
            listView = (ListView) pullRefreshListView.e;

            footerView = pullRefreshListView.m;
            
            pullRefreshListView.q.removeView(pullRefreshListView.p);
            footerView.setVisibility(View.VISIBLE);
            
            if (emptyView!=null) {
            	emptyView.setVisibility(View.GONE);
			}
            // Added with no data object and as not selectable (the false argument), so taps on the
            // footer are not list item clicks.
            listView.addFooterView(footerView, null, false);

            // Each forwarded callback checks refreshListener again, so clearing the field later
            // silences the callbacks instead of throwing.
            pullRefreshListView.a(new PullToRefreshBase.d<ListView>() {
                @Override
                public final void a() {
                	if (refreshListener != null) {
                		refreshListener.a();
                	}
                }
                @Override
				public void b() {
                	if (refreshListener != null) {
                		refreshListener.b();
                	}
				}
    			public void c() {
    				if (refreshListener != null) {
                		refreshListener.c();
                	}
    			}
            });

            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
            // The mode is set three times in this method; the value that remains is the last one,
            // PULL_FROM_START.
            pullRefreshListView.i();
            pullRefreshListView.a(PullToRefreshBase.Mode.BOTH);
            pullRefreshListView.o.i = "加载中…";
            pullRefreshListView.k.l();
			pullRefreshListView.r = false;
			pullRefreshListView.a("当前第1页，没有上一页了", "当前第1页，没有上一页了", "加载中…");
			pullRefreshListView.b("当前第1页，上拉加载下一页", "松开加载第2页", "加载中…");
			pullRefreshListView.b("当前第1页，没有下一页了", "当前第1页，没有下一页了", "加载中…");
			pullRefreshListView.a(PullToRefreshBase.Mode.PULL_FROM_START);
            context = view.getContext();
            // The animation resource is loaded from the view's context each time the view is
            // created.
            if (animateFromTop) {
            	listView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.autonavi_top_in));
			} else {
				listView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.autonavi_bottom_in));
			}
            
            listView.setVisibility(View.VISIBLE);
    	}
    }
}
