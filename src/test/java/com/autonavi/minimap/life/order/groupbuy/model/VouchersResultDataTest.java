/*
 * Checks VouchersValidResultData and VoucherInvalidResultData on hand-built JSON answers. For
 * valid vouchers, each parse of a page puts the expiring orders ahead of the normal ones and
 * appends them to what earlier pages gave. resetAll clears the items but keeps the counts. For
 * invalid vouchers, every row gets the gray flag and only invalid_total is counted.
 */
package com.autonavi.minimap.life.order.groupbuy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CouponItemImpl;

/** The voucher lists the order pages show: expiring vouchers first, pages appended until reset. */
@RunWith(RobolectricTestRunner.class)
public class VouchersResultDataTest {

    /**
     * Builds one order with a fixed shop, status and expiry. Its title carries a "(2 people)"
     * suffix, which getTitle is expected to drop, so "Deal B(2 people)" reads "Deal B".
     */
    private static JSONObject order(String id, int restDays) throws Exception {
        return new JSONObject().put("amap_order_id", id).put("title", "Deal " + id + "(2 people)")
                .put("shop_name", "Shop").put("status", "1").put("expire_time", "2030-01-01").put("rest_days", restDays);
    }

    @Test
    public void expiringVouchersComeFirstAndPagesAppendUntilReset() throws Exception {
        VouchersValidResultData data = new VouchersValidResultData("VOUCHERS_DEFAULT_SEARCH_RESULT");
        // Page 1 holds A (30 days left) as normal and B (0 days left) as expiring.
        data.setPage(1);
        data.parse(new JSONObject().put("valid_total", 3).put("invalid_total", 2)
                .put("normal_orders", new org.json.JSONArray().put(order("A", 30)))
                .put("expiring_orders", new org.json.JSONArray().put(order("B", 0))));
        // Page 2 adds C and has no expiring orders, so C is appended after page 1's items.
        data.setPage(2);
        data.parse(new JSONObject().put("valid_total", 3).put("invalid_total", 2)
                .put("normal_orders", new org.json.JSONArray().put(order("C", 20)))
                .put("expiring_orders", new org.json.JSONArray()));

        // The valid size comes from valid_total (3), and the total size is valid_total plus
        // invalid_total (3 + 2 = 5). The list holds B, A, C.
        assertEquals(3, data.getVailidOrderSize());
        assertEquals(5, data.getTotalOrderSize());
        assertEquals(3, data.getTotalOrdersList().size());
        CouponItemImpl first = data.getTotalOrdersListOld().get(0);
        assertEquals("B", first.id);
        // B, with 0 days left, is the expiring voucher and carries the red flag.
        assertEquals("FLAG_RED", first.flag);
        assertEquals("Deal B", first.getTitle());
        assertEquals("C", data.getTotalOrdersListOld().get(2).id);

        // After the reset there are no items, but the valid count from the last answer (3) stays.
        data.resetAll();
        assertFalse(data.isHasResultData());
        assertEquals(3, data.getVailidOrderSize());
    }

    @Test
    public void invalidVouchersAreGrayAndCountOnlyTheInvalidTotal() throws Exception {
        VoucherInvalidResultData data = new VoucherInvalidResultData("VOUCHERS_INVALID_SEARCH_RESULT");
        // A single invalid order with -1 days left. invalid_total (4) gives the total, and the
        // valid size stays 0.
        data.parse(new JSONObject().put("invalid_total", 4).put("invalid_orders", new org.json.JSONArray().put(order("D", -1))));
        assertTrue(data.isHasResultData());
        assertEquals(0, data.getVailidOrderSize());
        assertEquals(4, data.getTotalOrderSize());
        assertEquals("FLAG_GRAY", data.getTotalOrdersListOld().get(0).flag);
    }
}
