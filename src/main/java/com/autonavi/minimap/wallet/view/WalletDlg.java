/*
 * Shows the wallet screen: the balance and trade count from an IWalletResult passed as the
 * "resultData" argument, plus two buttons. The detail button opens DetailListDlg with an empty
 * bundle. The withdraw button hands over to WalletUiController. The left title button and the back
 * key close the screen.
 */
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
  /**
   * Both button fields are assigned in onViewCreated and compared by identity in onClick to tell
   * the clicks apart.
   */
  private View detailButton;
  private View withdrawButton;

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.title_btn_left) {
      finishFragment();
    } else if (view.equals(this.detailButton)) {
      // The detail list gets an empty bundle, so it receives none of this screen's data.
      startFragment(DetailListDlg.class, new NodeFragmentBundle());
    } else if (view.equals(this.withdrawButton)) {
      new WalletUiController(this).toWithdraw();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without a parent, so the layout root's params are not resolved against the
    // container.
    return inflater.inflate(R.layout.wallet_dlg, null);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back closes this screen and consumes the key; other keys fall through to the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finishFragment();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
    ((TextView)view.findViewById(R.id.title_text_name)).setText("\u6211\u7684\u94b1\u5305");
    ((ImageButton)view.findViewById(R.id.title_btn_left)).setOnClickListener(this);
    this.detailButton = view.findViewById(R.id.wallet_detail);
    this.detailButton.setOnClickListener(this);
    this.withdrawButton = view.findViewById(R.id.wallet_withdraw);
    this.withdrawButton.setOnClickListener(this);
    NodeFragmentBundle arguments = getNodeFragmentArguments();
    // An object of another type under "resultData" throws ClassCastException at this cast.
    IWalletResult result = arguments == null ? null : (IWalletResult)arguments.getObject("resultData");
    // Without a result, the balance and trade-count views keep whatever text the layout gives
    // them.
    if (result != null)
    {
      ((TextView)view.findViewById(R.id.wallet_balance)).setText("\u00a5" + result.getBalance());
      ((TextView)view.findViewById(R.id.wallet_trade_count)).setText(result.getTradeCount() + "\u7b14\u4ea4\u6613");
    }
  }
}
