package com.autonavi.minimap.wallet;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.util.JavaScriptMethods;
import com.autonavi.minimap.wallet.view.ResultDlg;
import com.autonavi.minimap.wallet.view.DetailListDlg;
import com.autonavi.minimap.wallet.view.WalletDlg;
import com.autonavi.sdk.http.app.FunctionSupportConfiger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;
import standin.server.NetworkEndpoints;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

/**
 * The wallet as a page script opens it (triggerFeature "qianbao"): the balance and the trade list
 * come from the server; a logged-out user gets no wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }

    @After
    public void signOut() {
        CC.Ext.getAccountProvider().setRealProvider(null);
        // Clearing the switches keeps cash-out off for the next test's start.
        NetworkEndpoints.FUNCTIONS_ON.clear();
    }

    /**
     * Only isLogin is answered true, so isBind and every other boolean method return false. getUid
     * returns 1001, other String methods return empty and the rest return null.
     */
    static void signIn() {
        final Account account = (Account) Proxy.newProxyInstance(Account.class.getClassLoader(),
                new Class<?>[] {Account.class}, (proxy, m, args) -> {
                    if (m.getName().equals("isLogin")) {
                        return true;
                    }
                    if (m.getReturnType() == String.class) {
                        return m.getName().equals("getUid") ? "1001" : "";
                    }
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        CC.Ext.getAccountProvider().setRealProvider(new Account.Provider() {
            @Override
            public Account getAccount() {
                return account;
            }

            @Override
            public void setRealProvider(Account.Provider provider) {
            }
        });
    }

    /**
     * The action is handled by the top fragment's JavaScriptMethods; the wallet opens later, so
     * callers wait on the top fragment.
     */
    static void openWallet() {
        new JavaScriptMethods((NodeFragment) CC.getLastFragment(), null)
                .send(new String[]{"{\"action\":\"triggerFeature\",\"feature\":\"qianbao\"}"});
    }


    @Test
    public void walletShowsBalanceAndTrades() throws Exception {
        signIn();
        openWallet();
        waitUntil(() -> CC.getLastFragment() instanceof WalletDlg);
        NodeFragment wallet = (NodeFragment) CC.getLastFragment();
        // wallet_trades.json holds 5.00 and 10.50
        assertEquals("\u00a515.50", ((TextView) wallet.getView().findViewById(R.id.wallet_balance)).getText().toString());

        // Opens the trade list and waits until its adapter holds three rows.
        wallet.getView().findViewById(R.id.wallet_detail).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof DetailListDlg);
        final ListView list = ((PullToRefreshListView) ((NodeFragment) CC.getLastFragment()).getView()
                .findViewById(R.id.order_list)).getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @Test
    public void cashOutOpensOnceTheServerSwitchesItOn() throws Exception {
        NetworkEndpoints.FUNCTIONS_ON.add("cashout");
        // The next start's app-init answer carries the switch.
        StartTest.startToHome();
        // Waits until the restarted app's init answer has switched cash-out on, before the wallet
        // is opened.
        waitUntil(() -> FunctionSupportConfiger.getInst().isCashoutActive());
        signIn();
        openWallet();
        waitUntil(() -> CC.getLastFragment() instanceof WalletDlg);
        ((NodeFragment) CC.getLastFragment()).getView().findViewById(R.id.wallet_withdraw).performClick();
        // Without a bound Taobao account the cash-out asks for one first.
        waitUntil(() -> CC.getLastFragment() instanceof ResultDlg);
        assertEquals("\u63d0\u73b0\u524d\u8bf7\u5148\u7ed1\u5b9a\u6dd8\u5b9d\u8d26\u53f7", ((TextView) ((NodeFragment) CC.getLastFragment())
                .getView().findViewById(R.id.resultB)).getText().toString());
    }

    @Test
    public void cashOutStaysClosedWhileTheServerHasNotSwitchedItOn() throws Exception {
        // The start's app-init answer has been read (a switch of an earlier start is gone).
        waitUntil(() -> FunctionSupportConfiger.getInst().isLoaded() && !FunctionSupportConfiger.getInst().isCashoutActive());
        signIn();
        openWallet();
        waitUntil(() -> CC.getLastFragment() instanceof WalletDlg);
        NodeFragment wallet = (NodeFragment) CC.getLastFragment();
        // With cash-out off, the withdraw button only shows the wallet_notStart toast, and the
        // wallet stays the top fragment.
        wallet.getView().findViewById(R.id.wallet_withdraw).performClick();
        assertEquals(wallet.getString(R.string.wallet_notStart), ShadowToast.getTextOfLatestToast());
        assertTrue(CC.getLastFragment() == wallet);
    }

    @Test
    public void loggedOutGetsNoWallet() throws Exception {
        openWallet();
        // Idles the main looper 40 times with 25 ms sleeps so a wallet, if one were opened, would
        // have time to appear.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertFalse(CC.getLastFragment() instanceof WalletDlg);
    }

    @Test
    public void userIdIsKeptEncryptedAndReadBack() {
        // The stored preference under userId differs from the plain id, while getUserInfo returns
        // the plain id. Setting null afterwards leaves the stored id in place.
        WalletUiController controller = new WalletUiController((NodeFragment) CC.getLastFragment());
        controller.setUserInfo("1001");
        assertNotEquals("1001", controller.getPreferenceStringValue("userId"));
        assertEquals("1001", controller.getUserInfo());
        controller.setUserInfo(null);
        assertEquals("1001", controller.getUserInfo());
    }
}
