package com.autonavi.minimap.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;
import unnamed.CouponManager;

/**
 * Coupons as a page script keeps them (action "discountSubscribe"): state 1 saves the coupon,
 * state 0 asks for it, state 2 deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }

    /**
     * Sends one JSON action through the top fragment's JavaScriptMethods, then idles the main
     * looper so posted work ends before the asserts.
     */
    static void send(String json) {
        new JavaScriptMethods((NodeFragment) CC.getLastFragment(), null).send(new String[]{json});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedCouponIsKeptUntilDeleted() {
        CouponManager coupons = CouponManager.getInstance(CC.getApplication());
        assertFalse(coupons.hasCoupon("B0FFG1"));
        // A saved coupon carries its id, title and validity span inside data.
        send("{\"action\":\"discountSubscribe\",\"state\":1,\"data\":{\"discount_gd_id\":\"B0FFG1\","
                + "\"discount_id\":\"B0FFG1\",\"discount_title\":\"10% off\",\"starttime\":\"2026-01-01\","
                + "\"endtime\":\"2026-12-31 23:59:59\"}}");
        assertTrue(coupons.hasCoupon("B0FFG1"));
        // Deletion names the coupon by a top-level id, with no data block.
        send("{\"action\":\"discountSubscribe\",\"state\":2,\"id\":\"B0FFG1\"}");
        assertFalse(coupons.hasCoupon("B0FFG1"));
    }
}
