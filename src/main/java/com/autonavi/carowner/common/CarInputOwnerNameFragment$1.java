package com.autonavi.carowner.common;

import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;

/**
 * Title-bar cancel closes the screen without saving. It logs B001 if text was left in the box and
 * B003 otherwise, matching onBackPressed.
 */
final class CarInputOwnerNameFragment$1
        extends AvoidDoubleClickListener {
    final CarInputOwnerNameFragment closeBtn;

    CarInputOwnerNameFragment$1(CarInputOwnerNameFragment carInputOwnerNameFragment) {
        super();
        this.closeBtn = carInputOwnerNameFragment;
    }

    @Override
    public final void onViewClick(View view) {
        this.closeBtn.nameInput.dismissKeyboard();
        this.closeBtn.finishFragment();
        boolean hasText = !TextUtils.isEmpty(this.closeBtn.nameInput.getText());
        if (hasText) {
            LogUtil.actionLogV2("P00144", "B001", null);
            return;
        }
        LogUtil.actionLogV2("P00144", "B003", null);
    }
}
