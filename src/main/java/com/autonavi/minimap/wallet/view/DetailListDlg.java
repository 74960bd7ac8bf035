/*
 * Shows the wallet's trade list page by page, with pull-to-refresh at both ends. onViewCreated
 * builds its own controller and asks for page 1, and the controller's reply comes back to
 * onTradeListLoaded. That method replaces the list for page 1, appends to it for later pages, and
 * keeps the last good result for paging. Pulling down reloads page 1. Pulling up asks for the next
 * page while more entries remain, and otherwise stops the refresh and shows a tip.
 */
package com.autonavi.minimap.wallet.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.wallet.WalletUiController;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.TradeListAdapter;
import unnamed.WalletTradeListResult;
import unnamed.TradeItem;

public class DetailListDlg
  extends NodeFragment
  implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
  private TradeListAdapter adapter;
  /**
   * Built with the thread that creates the fragment; StopRefreshTask is posted through it so
   * onRefreshComplete runs as a later message, not inside the refresh or load call.
   */
  private Handler handler = new Handler();
  private ListView listView;
  private View mEmptyView;
  /**
   * The page number of the last successful result; it stays 0 until one arrives.
   */
  protected int page;
  private PullToRefreshListView pullListView;
  private ArrayList<TradeItem> tradeList;
  /**
   * Stays null until the first successful reply, and while it is null a pull-up only stops the
   * refresh.
   */
  private WalletTradeListResult tradeListResult;
  String tradeListKey = "WALLET_TRADE_LIST";
  private WalletUiController walletController;
  
  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.title_btn_left) {
      finishFragment();
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.wallet_detail_list_layout, null);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bool;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finishFragment();
      bool = true;
    }
    else
    {
      bool = super.onKeyDown(keyCode, event);
    }
    return bool;
  }
  
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    this.walletController.getTradeList();
  }
  
  /**
   * For example, with a total size of 45, after page 2 the test 45 > 40 asks for page 3; after
   * page 3 the test 45 > 60 fails, so the refresh stops and the tip is shown.
   */
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    if (this.tradeListResult == null)
    {
      this.handler.post(new StopRefreshTask());
      return;
    }
    // pages hold 20 entries each
    if (this.tradeListResult.getResponse().getTotalSize() > this.page * 20)
    {
      this.walletController.getTradeList(this.page + 1);
    }
    else
    {
      this.handler.post(new StopRefreshTask());
      CC.showLongTips(getContext().getResources().getString(R.string.no_more_voucher));
    }
  }
  
  /**
   * A new adapter is set on every call. A reply with an error keeps the current list, and so does
   * a null result.
   */
  public final void onTradeListLoaded(WalletTradeListResult result)
  {
    Logger.log("onGetListFinished", "!!!!!!!!!!!");
    this.adapter = new TradeListAdapter(getContext(), this.tradeList);
    this.listView.setAdapter(this.adapter);
    if (result != null)
    {
      if (result.errorCode != 1)
      {
        CC.showLongTips(result.getErrorMessage());
      }
      else
      {
        this.page = result.getResponse().getPage();
        if (this.page == 1) {
          this.tradeList = result.getResponse().getTradeList();
        } else {
          // A later page adds its entries to the list kept from earlier pages.
          this.tradeList.addAll(result.getResponse().getTradeList());
        }
        this.tradeListResult = result;
      }
    }
    if (this.tradeList != null)
    {
      this.adapter.dataList = this.tradeList;
      this.adapter.notifyDataSetChanged();
      // With full pages this scrolls to the first entry of the newest page; for example, 40
      // entries select position 20.
      this.listView.setSelection(this.tradeList.size() - 20);
    }
    // The refresh indicator is only stopped when one is running.
    if ((this.pullListView != null) && (this.pullListView.isRefreshing())) {
      this.handler.post(new StopRefreshTask());
    }
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
    ((TextView)view.findViewById(R.id.title_text_name)).setText("\u6536\u652f\u660e\u7ec6");
    ((ImageButton)view.findViewById(R.id.title_btn_left)).setOnClickListener(this);
    this.pullListView = ((PullToRefreshListView)view.findViewById(R.id.order_list));
    this.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
    this.pullListView.setOnRefreshListener(this);
    this.listView = ((ListView)this.pullListView.mRefreshableView);
    this.listView.setSelector(R.color.transparent);
    this.mEmptyView = view.findViewById(R.id.empty);
    this.listView.setEmptyView(this.mEmptyView);
    // The controller gets this fragment because its trade-list callback casts the fragment to
    // DetailListDlg.
    this.walletController = new WalletUiController(this);
    this.walletController.getTradeList();
  }
  
  /**
   * Ends the pull-to-refresh animation; it is posted through the handler and not run directly.
   */
  final class StopRefreshTask
    implements Runnable
  {
    StopRefreshTask() {}
    
    @Override
    public final void run()
    {
      DetailListDlg.this.pullListView.onRefreshComplete();
    }
  }
}
