package com.autonavi.minimap.wallet.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.datacenter.wallet.IWalletResult;
import com.autonavi.minimap.wallet.WalletUiController;

/**
 * The wallet: the balance from the "resultData" argument, the trade list and cash-out.
 */
public class WalletDlg
  extends NodeFragment
  implements View.OnClickListener
{
  private View detailButton;
  private View withdrawButton;

  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.title_btn_left) {
      finishFragment();
    } else if (paramView.equals(this.detailButton)) {
      startFragment(DetailListDlg.class, new NodeFragmentBundle());
    } else if (paramView.equals(this.withdrawButton)) {
      new WalletUiController(this).toWithdraw();
    }
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(R.layout.wallet_dlg, null);
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      finishFragment();
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    paramView.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
    ((TextView)paramView.findViewById(R.id.title_text_name)).setText("\u6211\u7684\u94b1\u5305");
    ((ImageButton)paramView.findViewById(R.id.title_btn_left)).setOnClickListener(this);
    this.detailButton = paramView.findViewById(R.id.wallet_detail);
    this.detailButton.setOnClickListener(this);
    this.withdrawButton = paramView.findViewById(R.id.wallet_withdraw);
    this.withdrawButton.setOnClickListener(this);
    NodeFragmentBundle localNodeFragmentBundle = getNodeFragmentArguments();
    IWalletResult localIWalletResult = localNodeFragmentBundle == null ? null : (IWalletResult)localNodeFragmentBundle.getObject("resultData");
    if (localIWalletResult != null)
    {
      ((TextView)paramView.findViewById(R.id.wallet_balance)).setText("\u00a5" + localIWalletResult.getBalance());
      ((TextView)paramView.findViewById(R.id.wallet_trade_count)).setText(localIWalletResult.getTradeCount() + "\u7b14\u4ea4\u6613");
    }
  }
}
