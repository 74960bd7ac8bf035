/*
 * Sets up the vouchers tab screen with the valid list first and the invalid list second, labelling
 * both tabs and the title.
 */
package com.autonavi.minimap.life.order.groupbuy.view;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.base.fragment.BaseOrderTabFragment;

public class VouchersTabFragment extends BaseOrderTabFragment {
    @Override
    protected final void initTabs() {
        // Fragment order must match the tab labels below: index 0 is the valid list and index 1
        // the invalid list.
        this.fragments.add(new VouchersListFragment());
        this.fragments.add(new VouchersInvalidListFragment());
        this.firstTabText.setText(R.string.vaild_voucher);
        this.secondTabText.setText(R.string.invaild_voucher);
        this.titleText.setText(R.string.order_title);
    }
}
