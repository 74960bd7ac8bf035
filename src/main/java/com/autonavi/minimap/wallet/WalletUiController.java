/*
 * Runs the wallet screens for one NodeFragment. It sends network requests for account info, pages
 * of the trade list, a withdrawal and the wallet summary, then turns each reply's errorCode into a
 * tip or a follow-up fragment started from that fragment; an errorCode of 1 means success
 * throughout. The withdrawal path runs toWithdraw, then getAccount, then onGetAccountFinished,
 * which opens AlertDlg with flag 3. AlertDlg's confirm button calls withdraw, and the reply comes
 * back through this class's own callback into onNetWithdrawFinished. A DES-encrypted userId is
 * also kept in the "UserInfo" preferences.
 */
package com.autonavi.minimap.wallet;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.DES;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.datacenter.wallet.IWalletResult;
import com.autonavi.minimap.wallet.view.AlertDlg;
import com.autonavi.minimap.wallet.view.DetailListDlg;
import com.autonavi.minimap.wallet.view.ResultDlg;
import com.autonavi.minimap.wallet.view.WalletDlg;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.sdk.http.app.FunctionSupportConfiger;
import com.autonavi.server.aos.request.life.WalletGetAccountParam;
import com.autonavi.server.aos.request.life.WalletTradeListParam;
import com.autonavi.server.aos.request.life.WalletWithdrawParam;
import com.autonavi.server.aos.serverkey;

import unnamed.WalletAccountResult;
import unnamed.WalletInfoRequest;
import unnamed.WalletTradeListResult;
import unnamed.WalletWithdrawResult;
import unnamed.ReportManager;
import unnamed.RequestSender;

public class WalletUiController
  implements Callback<WalletWithdrawResult>
{
  public static final String SHOW_WALLET = "SHOW_WALLET";
  public NodeFragment fragment;
  public String keywords;
  /**
   * Filled by onNetDataFinished with the wallet-info response, even when that reply carries an
   * error code.
   */
  public IWalletResult resultData;
  public String strSelectCondition = "";
  /**
   * Cleared when a trade-list request starts and set true when its reply arrives, so true means
   * the latest request has answered.
   */
  public Boolean getTradeListOver = false;
  
  /**
   * The fragment must not be null, because every request method calls getContext on it and every
   * result screen is started from it.
   */
  public WalletUiController(NodeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Sends WalletGetAccountParam through CC.get. The LifeRequestCallback fills a
   * WalletAccountResult, shows a loading message while the request waits, and forwards the reply
   * to onGetAccountFinished. It is called from onFinish(true), from toWithdraw once the account is
   * bound, and after a successful bind. Exceptions thrown while building or sending the request
   * are printed and not rethrown.
   */
  public void getAccount()
  {
    CC.getAccount().getUid();
    try
    {
      this.fragment.getContext();
      ReportManager.getInstance();
      WalletAccountResult accountResult = new WalletAccountResult();
      Callback<WalletAccountResult> resultCallback = new Callback<WalletAccountResult>()
      {
        @Override
        public void error(Throwable ex, boolean isOnCallback) {}
        
        @Override
        public void callback(WalletAccountResult result)
        {
          WalletUiController.this.onGetAccountFinished(result);
        }
      };
      WalletGetAccountParam param = new WalletGetAccountParam();
      LifeRequestCallback requestCallback = new LifeRequestCallback<>(accountResult, resultCallback);
      requestCallback.setLoadingMessage("\u83b7\u53d6\u7528\u6237\u4fe1\u606f");
      CC.get(requestCallback, param);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }
  
  /**
   * Loads the first page; DetailListDlg uses it for its initial load and for pull-down refresh.
   */
  public void getTradeList()
  {
    getTradeList(1);
  }
  
  /**
   * pageNum is the page number; it goes both into the result object and into the request's
   * pagenum. The callback casts the fragment to DetailListDlg, so this must only be called by a
   * controller built for a DetailListDlg.
   */
  public void getTradeList(int pageNum)
  {
    try
    {
      // Reset before sending, so the flag describes this request and not an earlier one.
      getTradeListOver = false;
      this.fragment.getContext();
      ReportManager.getInstance();
      WalletTradeListResult tradeListResult = new WalletTradeListResult(pageNum);
      Callback<WalletTradeListResult> resultCallback = new Callback<WalletTradeListResult>()
      {
        @Override
        public void error(Throwable ex, boolean isOnCallback) {}
        
        @Override
        public void callback(WalletTradeListResult result)
        {
          // The reply goes straight to DetailListDlg, which decides whether to replace the list or
          // append to it.
          WalletUiController.this.getTradeListOver = true;
          ((DetailListDlg)WalletUiController.this.fragment).onTradeListLoaded(result);
        }
      };
      WalletTradeListParam param = new WalletTradeListParam();
      param.pagenum = pageNum;
      LifeRequestCallback requestCallback = new LifeRequestCallback<>(tradeListResult, resultCallback);
      requestCallback.setLoadingMessage("\u67e5\u8be2\u4ea4\u6613\u4fe1\u606f");
      CC.get(requestCallback, param);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }
  
  /**
   * Reads from the "UserInfo" preferences file in mode 0 (private); returns null when the key is
   * absent. setPreferenceStringValue writes to the same file.
   */
  public String getPreferenceStringValue(String key)
  {
    return this.fragment.getContext().getSharedPreferences("UserInfo", 0).getString(key, null);
  }
  
  /**
   * Returns the stored userId after DES decryption with the SSO key. Returns null when nothing is
   * stored. Returns "" if creating the DES instance or decrypting the stored value throws.
   */
  public String getUserInfo()
  {
    String str = "";
    try
    {
      DES des = DES.getInstance(serverkey.getSsoKey());
      str = getPreferenceStringValue("userId");
      // TextUtils.isEmpty also returns true for null, so both null and "" skip decryption and are
      // returned as read.
      if ((str != null) && (!TextUtils.isEmpty(str)))
      {
        // Resetting first means that if decrypt throws, the method returns "" and not the stored
        // ciphertext.
        str = "";
        str = des.decrypt(getPreferenceStringValue("userId"));
      }
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
    return str;
  }
  
  /**
   * Only a successful result continues to the account lookup; false does nothing.
   */
  public void onFinish(boolean success)
  {
    if (success)
    {
      getAccount();
    }
  }
  
  /**
   * When errorCode is 1, the reply is handed to showDlg, which opens WalletDlg only for the
   * "WALLET_INFO" key; any other errorCode shows the server's error message as a tip.
   */
  public void onNetDataFinished(WalletInfoRequest request)
  {
    this.resultData = request.getResponse();
    if (request.errorCode != 1) {
      CC.showLongTips(request.getErrorMessage());
    } else {
      showDlg(request);
    }
  }
  
  /**
   * On success it opens DetailListDlg with the whole result; otherwise it shows the error message.
   */
  public void onNetDataListFinished(WalletTradeListResult result)
  {
    if (result.errorCode != 1) {
      CC.showLongTips(result.getErrorMessage());
    } else {
      showlistDlg(result);
    }
  }
  
  /**
   * Error 59 opens ResultDlg with flag 1, the same screen toWithdraw shows when the account is not
   * bound. Other errors show their description as a tip. On success, a certified account opens
   * AlertDlg with flag 3, which carries the masked name and the account, and its confirm button
   * leads to withdraw. An uncertified account opens AlertDlg with flag 2 instead.
   */
  public void onGetAccountFinished(WalletAccountResult result)
  {
    NodeFragmentBundle bundle = new NodeFragmentBundle();
    if (result.errorCode != 1)
    {
      switch (result.errorCode)
      {
      case 59: 
        bundle.putInt("flag", 1);
        this.fragment.startFragment(ResultDlg.class, bundle);
        break;
      default: 
        CC.showLongTips(result.getErrorDesc(result.errorCode));
        break;
      }
    }
    else if (result.getResponse().getResult().certified)
    {
      // For example, the name "abc" becomes "*bc", so the length stays the same.
      String name = result.getResponse().getResult().name;
      // hide the first character of the account holder's name
      String maskedName = "*" + name.substring(1, name.length());
      String account = result.getResponse().getResult().account;
      bundle.putString("name", maskedName);
      bundle.putString("account", account);
      bundle.putInt("flag", 3);
      this.fragment.startFragment(AlertDlg.class, bundle);
    }
    else
    {
      bundle.putInt("flag", 2);
      this.fragment.startFragment(AlertDlg.class, bundle);
    }
  }
  
  /**
   * Maps the withdrawal reply to a screen. Codes -1 and 125 open ResultDlg with flag 4 and a fixed
   * text under "failmsg". Code 122 opens ResultDlg with flag 1, code 123 opens AlertDlg with flag
   * 1, and code 124 opens AlertDlg with flag 2. Any other error shows a tip, and success opens
   * ResultDlg with flag 3.
   */
  public void onNetWithdrawFinished(WalletWithdrawResult result)
  {
    NodeFragmentBundle bundle = new NodeFragmentBundle();
    if (result.errorCode != 1)
    {
      switch (result.errorCode)
      {
      case -1: 
        bundle.putInt("flag", 4);
        bundle.putString("failmsg", "\u63d0\u73b0\u5931\u8d25\uff0c\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
        this.fragment.startFragment(ResultDlg.class, bundle);
        break;
      case 122: 
        bundle.putInt("flag", 1);
        this.fragment.startFragment(ResultDlg.class, bundle);
        break;
      case 123: 
        bundle.putInt("flag", 1);
        this.fragment.startFragment(AlertDlg.class, bundle);
        break;
      case 124: 
        bundle.putInt("flag", 2);
        this.fragment.startFragment(AlertDlg.class, bundle);
        break;
      case 125: 
        bundle.putInt("flag", 4);
        bundle.putString("failmsg", "\u60a8\u7684\u4e0a\u4e00\u7b14\u63d0\u73b0\u7533\u8bf7\u672a\u5904\u7406\u5b8c\u6210");
        this.fragment.startFragment(ResultDlg.class, bundle);
        break;
      default: 
        CC.showLongTips(result.getErrorDesc(result.errorCode));
        break;
      }
    }
    else
    {
      result.getResponse().getResult();
      bundle.putInt("flag", 3);
      this.fragment.startFragment(ResultDlg.class, bundle);
    }
  }
  
  /**
   * commit() writes synchronously, so a read straight after it sees the new value.
   */
  public void setPreferenceStringValue(String key, String value)
  {
    SharedPreferences.Editor editor = this.fragment.getContext().getSharedPreferences("UserInfo", 0).edit();
    editor.putString(key, value);
    editor.commit();
  }
  
  /**
   * A null userId is ignored and leaves any stored value in place. The id is encrypted with the
   * same SSO key that getUserInfo decrypts with, so the two methods round-trip.
   */
  public void setUserInfo(String userId)
  {
    if (userId != null)
    {
      try
      {
        setPreferenceStringValue("userId", DES.getInstance(serverkey.getSsoKey()).encrypt(userId));
      }
      catch (Exception e)
      {
        CatchExceptionUtil.normalPrintStackTrace(e);
      }
    }
  }
  
  /**
   * Builds a CustomDialog from string resource ids with one confirm button and no click listener
   * of its own.
   */
  public void showDialog(int titleResId, int messageResId)
  {
    new CustomDialog(this.fragment.getActivity()).setDlgTitle(titleResId).setMsg(messageResId).setPositiveButton(R.string.alert_button_confirm, null).show();
  }
  
  /**
   * Entry point for withdrawal. If the cash-out feature is off, it shows a "not started" tip. If
   * the account type checked here is not bound, it opens ResultDlg with flag 1. Otherwise it
   * continues to the account lookup.
   */
  public void toWithdraw()
  {
    if (FunctionSupportConfiger.getInst().isCashoutActive())
    {
      if (CC.getAccount().isBind(Account.AccountType.Taobao))
      {
        getAccount();
      }
      else
      {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("flag", 1);
        this.fragment.startFragment(ResultDlg.class, bundle);
      }
    }
    else
    {
      CC.showLongTips(this.fragment.getResources().getString(R.string.wallet_notStart));
    }
  }
  
  /**
   * Passes this controller as the callback, so the reply arrives at callback(WalletWithdrawResult)
   * below and then at onNetWithdrawFinished. AlertDlg calls it on a new controller built around
   * itself, so the result screens start from that dialog.
   */
  public void withdraw()
  {
    try
    {
      this.fragment.getContext();
      ReportManager.getInstance();
      WalletWithdrawResult withdrawResult = new WalletWithdrawResult();
      WalletWithdrawParam param = new WalletWithdrawParam();
      LifeRequestCallback requestCallback = new LifeRequestCallback<>(withdrawResult, this);
      requestCallback.setLoadingMessage("\u8bf7\u6c42\u63d0\u73b0");
      CC.get(requestCallback, param);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }
  
  /**
   * Starts binding the same account type that toWithdraw checks, and continues to getAccount only
   * when the bind reports true.
   */
  public void bindTaoBao()
  {
    CC.getAccount().bind(Account.AccountType.Taobao, new Callback<Boolean>()
    {
      @Override
      public void callback(Boolean bound)
      {
        // The null check comes before unboxing, so a null result is treated like false instead of
        // throwing.
        if ((bound != null) && (bound))
        {
          WalletUiController.this.getAccount();
        }
      }
      
      @Override
      public void error(Throwable ex, boolean isOnCallback) {}
    });
  }
  
  /**
   * Sends the request through RequestSender with the "WALLET_INFO" key and this fragment; the
   * reply is passed to onNetDataFinished.
   */
  public void getWalletInfo()
  {
    try
    {
      this.fragment.getContext();
      ReportManager.getInstance();
      RequestSender.send(new WalletInfoRequest("WALLET_INFO"), new Callback<WalletInfoRequest>()
      {
        @Override
        public void error(Throwable ex, boolean isOnCallback) {}
        
        @Override
        public void callback(WalletInfoRequest request)
        {
          WalletUiController.this.onNetDataFinished(request);
        }
      }, this.fragment);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }
  
  /**
   * Opens WalletDlg only when the response key equals "WALLET_INFO"; any other key does nothing.
   * The "resultData" bundle key is the same one openWallet uses.
   */
  private void showDlg(WalletInfoRequest request)
  {
    NodeFragmentBundle bundle = new NodeFragmentBundle();
    bundle.putObject("resultData", request.getResponse());
    if (request.getResponse().getKey().equals("WALLET_INFO")) {
      this.fragment.startFragment(WalletDlg.class, bundle);
    }
  }
  
  /**
   * The bundle key "date" holds the whole result object, not just its list.
   */
  private void showlistDlg(WalletTradeListResult result)
  {
    NodeFragmentBundle bundle = new NodeFragmentBundle();
    bundle.putObject("date", result);
    this.fragment.startFragment(DetailListDlg.class, bundle);
  }
  
  /**
   * The Callback this class implements; withdraw is the only shown request that uses it.
   */
  @Override
  public void callback(WalletWithdrawResult result)
  {
    onNetWithdrawFinished(result);
  }
  
  @Override
  public void error(Throwable ex, boolean isOnCallback) {}
  
  /**
   * A static variant of getWalletInfo that needs no fragment. It passes null in place of one and
   * starts WalletDlg through CC.startFragment.
   */
  public static void openWallet()
  {
    try
    {
      CC.getApplication();
      ReportManager.getInstance();
      RequestSender.send(new WalletInfoRequest("WALLET_INFO"), new Callback<WalletInfoRequest>()
      {
        @Override
        public final void error(Throwable ex, boolean isOnCallback)
        {
          // On error, one of two fixed tips is shown, depending on whether the device is online.
          if (CC.isInternetConnected()) {
            CC.showLongTips("\u67e5\u8be2\u5931\u8d25,\u8bf7\u8fd4\u56de\u91cd\u8bd5");
          } else {
            CC.showLongTips("\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
          }
        }
        
        @Override
        public final void callback(WalletInfoRequest request)
        {
          // A null reply is ignored without any tip.
          if (request != null)
          {
            if (request.errorCode != 1)
            {
              CC.showLongTips(request.getErrorMessage());
            }
            else
            {
              NodeFragmentBundle bundle = new NodeFragmentBundle();
              bundle.putObject("resultData", request.getResponse());
              CC.startFragment(WalletDlg.class, bundle);
            }
          }
        }
      }, null);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }
}
