/*
 * Walks the order center while logged out, opened with life code 24 through the IOpenLifeFragment
 * service. The first tap on the group-buy category shows the first-time page. Closing it and
 * tapping again shows the voucher tabs, whose list is empty and asks the user to log in. The test
 * repeats this once more to check the login prompt is shown again. No server is involved, so a
 * single idle of the main looper is enough after each step.
 */
package com.autonavi.minimap.life.order.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.inter.IOpenLifeFragment;
import com.autonavi.minimap.life.order.base.fragment.MyOrderFragment;
import com.autonavi.minimap.life.order.groupbuy.view.VouchersListFirstTimeFragment;
import com.autonavi.minimap.life.order.groupbuy.view.VouchersTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order center (life code 24) and its group-buy vouchers while logged out. */
@RunWith(RobolectricTestRunner.class)
public class VouchersUiControllerTest {

    /**
     * Runs the tasks already due on the main looper without moving its clock. This only suits
     * steps whose work is posted to the main thread, not network replies.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in child order. A ListView argument is returned as it is, and null is returned
     * when the tree holds no ListView.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void groupBuyOrdersShowTheFirstTimePageOnceThenTheVoucherTabsAskingToLogIn() {
        Robolectric.buildActivity(NewMapActivity.class).setup();
        // The null third argument passes no extra data to the page being opened.
        CC.getService(IOpenLifeFragment.class).openFragment(CC.getLastFragment(), 24, null);
        idle();
        assertTrue(CC.getLastFragment() instanceof MyOrderFragment);
        ListView categories = (ListView) CC.getLastFragment().getView().findViewById(R.id.order_category_list);

        categories.performItemClick(null, 0, 0);
        idle();
        assertTrue(CC.getLastFragment() instanceof VouchersListFirstTimeFragment);
        CC.getLastFragment().finishFragment();
        idle();

        // The category list is looked up again after the first-time page closes, rather than
        // reusing the earlier reference.
        categories = (ListView) CC.getLastFragment().getView().findViewById(R.id.order_category_list);
        categories.performItemClick(null, 0, 0);
        idle();
        assertTrue(CC.getLastFragment() instanceof VouchersTabFragment);
        VouchersTabFragment tabs = (VouchersTabFragment) CC.getLastFragment();
        TextView title = (TextView) tabs.getView().findViewById(R.id.title_text_name);
        assertEquals(tabs.getString(R.string.order_title), title.getText().toString());
        // The search starts at the tab pager, so the first ListView found is the first tab's list.
        ListView vouchers = findList(tabs.getView().findViewById(R.id.order_tab_pager));
        assertEquals(0, vouchers.getCount());
        // Logged out, the list holds no vouchers and its empty view shows the login_alert text.
        assertEquals(tabs.getString(R.string.login_alert), ((TextView) vouchers.getEmptyView()).getText().toString());

        // Opened again, the tabs show their list pages again.
        tabs.finishFragment();
        idle();
        categories = (ListView) CC.getLastFragment().getView().findViewById(R.id.order_category_list);
        categories.performItemClick(null, 0, 0);
        idle();
        tabs = (VouchersTabFragment) CC.getLastFragment();
        vouchers = findList(tabs.getView().findViewById(R.id.order_tab_pager));
        assertEquals(tabs.getString(R.string.login_alert), ((TextView) vouchers.getEmptyView()).getText().toString());
    }
}
