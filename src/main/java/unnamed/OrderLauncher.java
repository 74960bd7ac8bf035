/*
 * Two static launchers for order pages. Take-out passes the API id and the POI id to the order
 * food page. The card bag loads the stored coupons and shows their titles in a plain list dialog.
 */
package unnamed;

import android.app.AlertDialog;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.orderfood.OrderFoodFragment;

import java.util.List;

/** Opens the order pages that web pages ask for: take-out, and the card bag (the saved coupons). */
public final class OrderLauncher {

    private OrderLauncher() {
    }

    public static void openTakeOut(NodeFragment from, TakeOutParams params) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("apiid", params.apiId);
        bundle.putString("poiid", params.poiId);
        from.startFragment(OrderFoodFragment.class, bundle);
    }

    /** The saved coupons, by title. */
    public static void openCard(NodeFragment from) {
        // Loads every stored coupon. Each one is parsed from its JSON before its title is read,
        // and the titles keep the loaded order.
        List<DiscountInfo> coupons = CouponManager.getInstance(from.getActivity()).couponDao.loadAll();
        String[] titles = new String[coupons.size()];
        for (int i = 0; i < titles.length; i++) {
            DiscountInfo coupon = coupons.get(i);
            coupon.parseJson();
            titles[i] = coupon.discountTitle;
        }
        // With no click listener, the titles are only displayed.
        new AlertDialog.Builder(from.getActivity()).setTitle("卡包").setItems(titles, null).show();
    }
}
