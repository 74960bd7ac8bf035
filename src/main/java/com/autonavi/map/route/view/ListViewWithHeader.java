/*
 * A ListView base class that adds one subclass-supplied header and footer and hides the footer
 * whenever the wrapped adapter is empty. Subclasses provide the header view, footer view and
 * footer offset through three factory methods that run inside this constructor, before any
 * subclass constructor body. Adapters must be attached with setWrappedAdapter, which registers
 * this view as the adapter's footer callback. Item clicks are re-indexed so that a registered
 * itemClickListener sees positions relative to the data rows.
 */
package com.autonavi.map.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.ListViewWithHeaderAdapter;

public abstract class ListViewWithHeader extends ListView implements
		android.widget.AdapterView.OnItemClickListener, ListViewWithHeaderAdapter.FooterCallback {

	private View headerView;
	private View footerView;
	private int footerOffset;
	public OnItemClickListener itemClickListener;

	public ListViewWithHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = createHeaderView();
		footerView = createFooterView();
		footerOffset = createFooterOffset();
		if (headerView != null) {
			addHeaderView(headerView);
			setHeaderDividersEnabled(true);
		}
		if (footerView != null) {
			addFooterView(footerView);
			setFooterDividersEnabled(false);
		}
		// The list handles its own clicks so it can drop header taps and shift positions before
		// forwarding to itemClickListener.
		setOnItemClickListener(this);
	}

	protected abstract View createHeaderView();

	protected abstract View createFooterView();

	protected abstract int createFooterOffset();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the header only when a header view exists
		if (headerView == null || position > 0) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(parent, view, headerView == null ? position
						: position - 1, id);
			}
		}
	}

	@Override
	public final void updateFooterVisibility() {
		// ListView wraps the adapter in a HeaderViewListAdapter once header or footer views are
		// added, so this unwraps the adapter given to setWrappedAdapter.
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) getAdapter())
				.getWrappedAdapter();
		if (adapter != null) {
			if (adapter.getCount() <= 0) {
				// Padding is compared first so an unchanged value is not set again; when empty, a
				// negative top padding of footerOffset is applied along with GONE.
				if (footerView.getPaddingTop() != -footerOffset) {
					footerView.setPadding(0, -footerOffset, 0, 0);
				}
				footerView.setVisibility(View.GONE);
			} else {
				if (footerView.getPaddingTop() != 0) {
					footerView.setPadding(0, 0, 0, 0);
				}
				footerView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Deprecated, please use
	 * {@link #setWrappedAdapter(ListViewWithHeaderAdapter)}
	 **/
	@Override
	@Deprecated
	public void setAdapter(android.widget.ListAdapter adapter) {
		throw new RuntimeException(
				"please use setAdapter with ListViewWithHeaderAdapter !!!");
	}

	public final void setWrappedAdapter(ListViewWithHeaderAdapter adapter) {
		if (adapter != null) {
			// Registers this list as the footer callback before attaching, so the adapter can call
			// updateFooterVisibility; a null adapter is ignored.
			adapter.footerCallback = this;
			super.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

}
