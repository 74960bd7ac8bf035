/*
 * A list dialog anchored at the bottom of the screen at full width, with a title, confirm text, a
 * cancel button that dismisses it, and a search button. While it shows, the top activity's
 * orientation is pinned to the current one, and dismiss sets it back to follow the sensor. The
 * constructor inflates the layout and puts either a plain ListView or the list inside a
 * pull-to-refresh view into listView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;
import com.autonavi.plugin.app.PluginDialog;

public final class PagedListDialog extends PluginDialog {

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
	private PullToRefreshListView pullRefreshList;

	@Override
	public void show() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Activity mTopActivity = CC.getTopActivity();
        if (null != mTopActivity) {
            final int orientation = mTopActivity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mTopActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mTopActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
		super.show();
	}

    @Override
    public void dismiss() {
        super.dismiss();
        Activity mTopActivity = CC.getTopActivity();
        if (null != mTopActivity) {
            mTopActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

	private Button cancelButton;
	private TextView confirmView;
	private Context context;
	private LoadingLayout footerLayout;
	/**
	 * Public so callers can read or replace it. Both constructor branches leave it pointing at a
	 * visible list.
	 */
	public ListView listView;
	public ListAdapter adapter;
	private boolean showFooter;
	public AdapterView.OnItemClickListener itemClickListener;
	public TextView titleView;
	public String message;
	public Button searchButton;
	private View placeholderView;

	/**
	 * The style and layout are applied before any findViewById, because the lookups need the
	 * content view to be set.
	 */
	public PagedListDialog(Activity owner) {
		super(owner, R.style.custom_dlg);
		showFooter = true;
		searchButton = null;
		context = owner;
		refreshListener = null;
		setContentView(R.layout.v3_list_dlg);
		// no refresh listener is set, so the plain list is used
		if (refreshListener == null) {
			listView = (ListView) findViewById(R.id.list);
			listView.setVisibility(View.VISIBLE);
		} else {
			// Pull-to-refresh setup: it allows pulling at both ends and swaps in a custom footer,
			// added as a non-selectable list footer. Both pulls are forwarded to refreshListener,
			// and then the library's own loading view for that end is hidden.
			pullRefreshList = (PullToRefreshListView) findViewById(R.id.vouchers_pull_refresh_list);
			pullRefreshList.setMode(com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase.Mode.BOTH);
	        pullRefreshList.setFootershowflag(false);
	        pullRefreshList.setVisibility(View.VISIBLE);
	        listView = (ListView) pullRefreshList.getRefreshableView();
	        footerLayout = pullRefreshList.changeFooter();
            pullRefreshList.mLvFooterLoadingFrame.removeView(pullRefreshList.mFooterLoadingView);
	        footerLayout.setVisibility(View.VISIBLE);
	         if (placeholderView != null) {
	        	 placeholderView.setVisibility(View.GONE);
	       }
	        listView.addFooterView(footerLayout, null, false);
	        pullRefreshList.setOnRefreshListener(new com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    refreshListener.onPullDownToRefresh(refreshView);
                    pullRefreshList.mHeaderLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    refreshListener.onPullUpToRefresh(refreshView);
                    pullRefreshList.mFooterLoadingView.setVisibility(View.GONE);
                }
	        	
	        });
	        if (footerLayout != null) {
		        footerLayout.setVisibility(View.VISIBLE);
			}
	        // The first-page texts: pulling down says there is no previous page, and pulling up
	        // offers the second page.
	        pullRefreshList.mHeaderLoadingView.setRefreshingLabel(context.getString(R.string.isloading));
	        pullRefreshList.onRefreshComplete();
	        pullRefreshList.setMode(com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase.Mode.BOTH);
	        pullRefreshList.showImageFoot();
	        pullRefreshList.hideImageHead();
	        pullRefreshList.setNeedRefreshing(false);
	        String emptyPageUpTip = context.getString(R.string.first_page_no_last_apage);
				pullRefreshList.setHeaderText(
						emptyPageUpTip,
						context.getString(R.string.first_page_no_last_apage),
						context.getString(R.string.isloading));
	         String emptyPageDownTip = context.getString(R.string.first_page_pull_to_second_page);
			pullRefreshList.setFooterText(
					emptyPageDownTip,
					context.getString(R.string.release_to_second_page),
					context.getString(R.string.isloading));
			// The footer text is then replaced with the no-next-page text formatted for page 1.
			// The mode is narrowed to pull-from-start, so this last setMode replaces the earlier
			// BOTH.
			emptyPageUpTip = String.format(
					context.getString(R.string.current_page_no_next_page),
					Integer.valueOf(1));
			pullRefreshList.setFooterText(
					emptyPageUpTip,
					emptyPageUpTip,
					context.getString(R.string.isloading));
			pullRefreshList.setMode(com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase.Mode.PULL_FROM_START);
			// The footer image is hidden when the adapter holds 1 to 9 items, so 7 items hide it
			// and 10 keep it. With no adapter or an empty one, nothing changes.
			if (adapter != null && adapter.getCount() > 0 && adapter.getCount() < 10) {
	        	pullRefreshList.hideImageFoot();
	        }

	        if (adapter != null && adapter.getCount() > 0) {
	        	listView.setSelection(0);
	        }
	        listView = listView;
			listView.setVisibility(View.VISIBLE);
		}

		titleView = (TextView) findViewById(R.id.title);
		confirmView = (TextView) findViewById(R.id.btn_confirm);
		// Cancel reuses the layout's clean_history button, with the cancel text.
		cancelButton = (Button) findViewById(R.id.clean_history);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View view) {
				dismiss();
			}
		});
		// Looked up only; it gets no text or listener here.
		searchButton = (Button) findViewById(R.id.btn_netsearch);
	}

}
