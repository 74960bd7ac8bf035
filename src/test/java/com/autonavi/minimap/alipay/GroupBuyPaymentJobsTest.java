package com.autonavi.minimap.alipay;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.alipay.view.AlipayDlg;
import com.autonavi.minimap.widget.ExtendedWebView;
import com.autonavi.minimap.util.JavaScriptMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.server.AppServer;
import unnamed.PayHelper;

import java.util.concurrent.Callable;

/**
 * The group-buy payment check as a page script asks for it (action "amapPay"): a product the
 * server may sell opens the payment page; an unknown product opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyPaymentJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }

    static void pay(int productId) {
        // The message is a one-element array holding JSON. Its mergeID m1 is the order that the
        // later payment result names as out_trade_no=m1.
        new JavaScriptMethods((NodeFragment) CC.getLastFragment(), null).send(new String[]{
                "{\"action\":\"amapPay\",\"params\":{\"title\":\"Dinner for two\",\"tuangouID\":" + productId
                        + ",\"mergeID\":\"m1\",\"src_type\":\"local\",\"group_tcode\":\"1\"}}"});
    }


    @Test
    public void sellableProductOpensThePaymentPage() throws Exception {
        pay(12);
        waitUntil(() -> CC.getLastFragment() instanceof AlipayDlg);
    }

    @Test
    public void unknownProductOpensNothing() throws Exception {
        pay(0);
        // Absence cannot be waited for, so the main looper is idled for about one second (40 × 25
        // ms) before checking that no payment page opened.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertFalse(CC.getLastFragment() instanceof AlipayDlg);
    }

    @Test
    public void thePaymentPageIsToldUnpaidUnlessThePaymentServicePaid() throws Exception {
        pay(12);
        waitUntil(() -> CC.getLastFragment() instanceof AlipayDlg);
        JavaScriptMethods page = ReflectionHelpers.getField(CC.getLastFragment(), "jsMethods");
        final android.webkit.WebView web = ((ExtendedWebView) CC.getLastFragment().getView().findViewById(R.id.webView)).getWebView();
        String payment = "{\"action\":\"lifeServiceCallBack\",\"subAciton\":\"payResult\",\"alipay_string\":\"out_trade_no=m1\"}";
        page.send(new String[]{payment});
        waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:payResultInterface("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"resultStatus\":\"6001\""));

        PayHelper.setPaidForTest(true);
        try {
            page.send(new String[]{payment});
            waitUntil(() -> shadowOf(web).getLastLoadedUrl().contains("\"resultStatus\":\"9000\""));
        } finally {
            // The paid flag is reset in finally, so a failed wait does not leave later tests
            // seeing a paid service.
            PayHelper.setPaidForTest(false);
        }
    }
}
