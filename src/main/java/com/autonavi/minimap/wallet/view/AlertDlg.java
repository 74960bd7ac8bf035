/*
 * Shows a notice whose text and button depend on the "flag" in its bundle. Flags 1 and 2 show a
 * notice, and the button only closes the screen. Flag 3 shows the masked name and account passed
 * by WalletUiController.onGetAccountFinished, reveals the back button, and its button starts a
 * withdrawal through a new controller built around this fragment. That controller then opens the
 * result screen from here.
 */
package com.autonavi.minimap.wallet.view;

import android.os.Bundle;
import android.text.Html;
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

public class AlertDlg
  extends NodeFragment
  implements View.OnClickListener
{
  /**
   * Stays 0 when the screen has no bundle, so the submit button then falls to the default branch
   * and does nothing.
   */
  private int flag;
  private TextView resultText;
  private Button submitButton;
  
  /**
   * The title back button always closes the screen; the submit button acts on the flag read in
   * onViewCreated.
   */
  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.title_btn_left)
    {
      finishFragment();
    }
    else if (view.equals(this.submitButton))
    {
      switch (this.flag)
      {
      case 1: 
        finishFragment();
        break;
      case 2: 
        finishFragment();
        break;
      case 3: 
        // The controller is built with this fragment so that the withdrawal's result screens are
        // started from this dialog.
        new WalletUiController(this).withdraw();
        break;
      default: 
        break;
      }
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.wallet_alert_dlg, null);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bool;
    // Back is consumed here, so it always just closes this screen.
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
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // The left title button stays hidden unless flag 3 sets it back to VISIBLE, so only that
    // screen offers a back button.
    view.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
    ((TextView)view.findViewById(R.id.title_text_name)).setText("\u63d0\u793a");
    ((ImageButton)view.findViewById(R.id.title_btn_left)).setVisibility(View.GONE);
    ((ImageButton)view.findViewById(R.id.title_btn_left)).setOnClickListener(this);
    this.resultText = ((TextView)view.findViewById(R.id.resultB));
    this.submitButton = ((Button)view.findViewById(R.id.submit));
    this.submitButton.setOnClickListener(this);
    NodeFragmentBundle bundle = getNodeFragmentArguments();
    if (bundle != null)
    {
      // A bundle without "flag" is treated as flag 1.
      this.flag = bundle.getInt("flag", 1);
      String name = bundle.getString("name");
      String account = bundle.getString("account");
      switch (this.flag)
      {
      case 1: 
        this.submitButton.setText(R.string.wallet_I_kown);
        this.resultText.setText(Html.fromHtml("\u8bf7\u60a8\u5c06\u60a8\u5f53\u524d\u7684\u6dd8\u5b9d\u8d26\u53f7<font color='#ff4d00'>\u7ed1\u5b9a\u4e00\u4e2a\u652f\u4ed8\u5b9d\u8d26\u53f7</font>\uff0c\u6211\u4eec\u5c06\u628a\u63d0\u73b0\u91d1\u989d\u6253\u5165\u60a8\u7684\u652f\u4ed8\u5b9d\u8d26\u53f7\u91cc"));
        break;
      case 2: 
        this.submitButton.setText(R.string.wallet_I_kown);
        this.resultText.setText(Html.fromHtml("\u4e3a\u4e86\u66f4\u597d\u5730\u4fdd\u62a4\u60a8\u7684\u8d44\u91d1\u5b89\u5168\uff0c\u8bf7\u60a8\u5148<font color='#ff4d00'>\u652f\u4ed8\u5b9d\u5b9e\u540d\u8ba4\u8bc1</font>\u540e\uff0c\u5728\u8fdb\u884c\u4f53\u73b0\u64cd\u4f5c"));
        break;
      case 3: 
        ((ImageButton)getView().findViewById(R.id.title_btn_left)).setVisibility(View.VISIBLE);
        this.resultText.setText(Html.fromHtml("\u63d0\u73b0\u91d1\u989d\u5c06\u6253\u5165\u60a8\u7684\u652f\u4ed8\u5b9d\u8d26\u6237<font color='#ff4d00'><br>" + name + " " + account + "</font>"));
        this.submitButton.setText(R.string.Ok);
        break;
      default: 
        break;
      }
    }
  }
}
