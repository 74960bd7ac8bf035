/*
 * Shows the outcome of a wallet cash-out step, chosen by the int "flag" argument; a result text
 * and one submit button are set for that case. The click handler reads the same flag: only case 1
 * starts binding through WalletUiController, and every other case just closes the screen. The
 * title's left button and the back key also close it.
 */
package com.autonavi.minimap.wallet.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.wallet.WalletUiController;

/**
 * Result screen of the cash-out chosen by the "flag" argument: 1 asks to bind a Taobao account
 * (submit binds it), 3 tells the cash-out was accepted, 4 shows the "failmsg" argument.
 */
public class ResultDlg
  extends NodeFragment
  implements View.OnClickListener
{
  /**
   * Set in onViewCreated and read in onClick, so a click before the view is created sees 0 and
   * only finishes.
   */
  private int flag;
  private Button submitButton;

  @Override
  public void onClick(View view)
  {
    // The title bar's left button closes the screen.
    if (view.getId() == R.id.title_btn_left) {
      finishFragment();
    } else if (view.equals(this.submitButton)) {
      // Flag 1 sends the user on to the binding flow; every other flag treats submit as an
      // acknowledgement.
      if (this.flag == 1) {
        new WalletUiController(this).bindTaoBao();
      } else {
        finishFragment();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without a parent, so the layout's root layout params are not applied against the
    // container.
    return inflater.inflate(R.layout.wallet_result_dlg, null);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back always closes this screen and consumes the key. Other keys go to NodeFragment's default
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
    // The right title button is hidden; only the left one is wired, to close.
    view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
    ((TextView)view.findViewById(R.id.title_text_name)).setText("\u63d0\u73b0");
    ((ImageButton)view.findViewById(R.id.title_btn_left)).setOnClickListener(this);
    TextView resultText = (TextView)view.findViewById(R.id.resultB);
    this.submitButton = ((Button)view.findViewById(R.id.submit));
    this.submitButton.setOnClickListener(this);
    NodeFragmentBundle arguments = getNodeFragmentArguments();
    // Missing arguments, or a missing "flag" key, both give 1, the binding case.
    this.flag = arguments == null ? 1 : arguments.getInt("flag", 1);
    switch (this.flag)
    {
    case 1: 
      resultText.setText("\u63d0\u73b0\u524d\u8bf7\u5148\u7ed1\u5b9a\u6dd8\u5b9d\u8d26\u53f7");
      this.submitButton.setText("\u53bb\u7ed1\u5b9a");
      break;
    case 3: 
      resultText.setText("\u63d0\u73b0\u7533\u8bf7\u5df2\u63d0\u4ea4\uff0c\u91d1\u989d\u5c06\u6253\u5165\u60a8\u7684\u652f\u4ed8\u5b9d\u8d26\u6237");
      this.submitButton.setText(R.string.wallet_I_kown);
      break;
    // Every flag other than 1 and 3 lands here, not only 4. Arguments are never null here, because
    // null arguments force flag 1. A missing "failmsg" yields a null string for the text.
    default: 
      resultText.setText(arguments.getString("failmsg"));
      this.submitButton.setText(R.string.wallet_I_kown);
      break;
    }
  }
}
