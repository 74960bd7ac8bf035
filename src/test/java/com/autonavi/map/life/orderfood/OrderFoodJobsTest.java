/*
 * Tests take-out ordering against the local AppServer. Each test launches NewMapActivity, prepares
 * the delivery address through the AddressManager singleton, then enters through OrderLauncher or
 * OrderFoodUtil, the way web pages do. It checks which fragment CC reports on top and what the
 * lists and the recorded orders hold. Addresses live in AddressManager's store, which is saved to
 * storage, so tests that need a known state write or clear it themselves. One test holds the
 * banner request with a static latch on CommonEndpoints and always releases and clears it
 * afterwards.
 */
package com.autonavi.map.life.orderfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.life.orderfood.model.ShippingAddress;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import standin.server.AppServer;
import standin.server.CommonEndpoints;
import unnamed.AddressManager;
import unnamed.AddressStore;
import unnamed.OrderFoodItem;
import unnamed.OrderFoodUtil;
import unnamed.OrderLauncher;
import unnamed.TakeOutParams;

/** Take-out ordering, opened the way web pages open it (OrderLauncher), on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderFoodJobsTest {

    /**
     * Starts the server once before any test, so the first request already has something to answer
     * it.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /**
     * Unlike the other suites, idle() runs only tasks already due, without moving the clock, so
     * any progress on delayed work here comes from the real 50 ms sleeps.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * The pull-to-refresh widget wraps an inner ListView; its positions count the header rows as
     * well as the shops.
     */
    static ListView list() {
        PullToRefreshListView view = (PullToRefreshListView) CC.getLastFragment().getView().findViewById(R.id.listView1);
        return view.getRefreshableView();
    }

    /** A delivery address, saved the way the location page saves a new one, and selected. */
    static void deliverTo(double lon, double lat) {
        // open() is called before the store is touched.
        AddressManager manager = AddressManager.getInstance();
        manager.open();
        ShippingAddress address = new ShippingAddress();
        address.name = "Li";
        address.mobile = "13800000000";
        address.address = "1 Palace Road";
        address.longitude = lon;
        address.latitude = lat;
        // Removes any stored entry with the same id first, so repeated calls across tests leave
        // only one copy.
        manager.store.delete(address.getId());
        // The entry is inserted at index 0, and saved so the stored list and the file agree.
        manager.store.storage.insert(AddressStore.toEntry(address), 0);
        manager.store.storage.save();
        // Index 0 matches the insert position, so the address just written becomes the selected
        // one.
        manager.select(0);
    }

    @Test
    public void takeOutListsTheShopsNearTheAddressAndKeepsTheOrderPlaced() throws Exception {
        Robolectric.buildActivity(NewMapActivity.class).setup();
        deliverTo(116.4001, 39.9102);
        TakeOutParams params = new TakeOutParams();
        params.apiId = "taodd";
        OrderLauncher.openTakeOut(CC.getLastFragment(), params);
        // The list holds the loading header, the header row and then the shops, nearest first.
        waitFor(() -> CC.getLastFragment() instanceof OrderFoodFragment && list().getCount() == 6);
        OrderFoodItem nearest = (OrderFoodItem) list().getItemAtPosition(2);
        assertEquals("Noodle House", nearest.name);
        // Builds a fresh row view from the adapter and clicks it, so the row's own click handler
        // runs rather than the list's item click.
        list().getAdapter().getView(2, null, list()).performClick();
        waitFor(() -> CC.getLastFragment() instanceof ExtendWebViewFragment);
        // Placing the order records exactly one order, whose id comes from the server's answer.
        assertEquals(1, OrderFoodUtil.getUsaOrders().size());
        assertEquals("F001", OrderFoodUtil.getUsaOrders().get(0).id);
    }

    /** Leaving the page before its banners come: the late answer is dropped, not shown on a closed page. */
    @Test
    public void leavingBeforeTheBannersComeKeepsTheAppRunning() throws Exception {
        Robolectric.buildActivity(NewMapActivity.class).setup();
        deliverTo(116.4001, 39.9102);
        // The latch is set before the page opens, so the banner request made while it opens is the
        // one affected.
        CommonEndpoints.bannersHeld = new CountDownLatch(1);
        try {
            OrderLauncher.openTakeOut(CC.getLastFragment(), new TakeOutParams());
            waitFor(() -> CC.getLastFragment() instanceof OrderFoodFragment);
            // The title's left button leaves the page; the wait below confirms OrderFoodFragment
            // is no longer on top.
            CC.getLastFragment().getView().findViewById(R.id.title_btn_left).performClick();
            waitFor(() -> !(CC.getLastFragment() instanceof OrderFoodFragment));
        } finally {
            // Counting down in finally releases the held answer even if a wait times out, and
            // resetting to null keeps later tests from being held.
            CommonEndpoints.bannersHeld.countDown();
            CommonEndpoints.bannersHeld = null;
        }
        // About a second of looper runs, 20 rounds of 50 ms, gives the released answer time to
        // arrive after the page is gone; the test passes if nothing throws.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The address list: a tap on the add row, beside its button, keeps the selected address and the list. */
    @Test
    public void tappingTheAddRowKeepsTheSelectedAddress() throws Exception {
        Robolectric.buildActivity(NewMapActivity.class).setup();
        deliverTo(116.4001, 39.9102);
        // Opens the address list with the address saved just above already selected.
        OrderFoodUtil.confirmAddress(CC.getLastFragment());
        // The wait includes the adapter, because the list is read before it is filled otherwise.
        waitFor(() -> CC.getLastFragment() instanceof OrderFoodAddressListFragment
                && CC.getLastFragment().getView() != null && addresses().getAdapter() != null);
        // The last position is the add row; the click passes a null view and checks right away,
        // with no looper idle.
        addresses().performItemClick(null, addresses().getCount() - 1, 0);
        assertNotNull(AddressManager.getInstance().getSelectedAddress());
        assertTrue(CC.getLastFragment() instanceof OrderFoodAddressListFragment);
    }

    static ListView addresses() {
        return (ListView) CC.getLastFragment().getView().findViewById(R.id.list_order_food_address);
    }

    /** Without a delivery address, ordering asks for one first. */
    @Test
    public void orderingWithoutAnAddressOpensTheAddressForm() throws Exception {
        Robolectric.buildActivity(NewMapActivity.class).setup();
        // Clearing storage alone would leave the manager's in-memory list stale, so the list is
        // reloaded from the store, which is now empty.
        AddressManager manager = AddressManager.getInstance();
        manager.open();
        manager.store.storage.clear();
        manager.addresses = manager.store.getAll();
        OrderFoodItem shop = new OrderFoodItem();
        shop.id = "F002";
        // The shop needs only its id here, because without an address the address form opens
        // before any order is made.
        OrderFoodUtil.openOrderFoodDetail(CC.getLastFragment(), shop, null, 0, 1001);
        waitFor(() -> CC.getLastFragment() instanceof OrderFoodEditAddressFragment);
        // No order is recorded, because ordering stopped at the address form.
        assertEquals(0, OrderFoodUtil.getUsaOrders().size());
    }
}
