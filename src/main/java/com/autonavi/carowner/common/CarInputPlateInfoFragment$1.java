package com.autonavi.carowner.common;

import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;

/**
 * Title-bar cancel closes the screen without saving. It logs B001 if the plate field still has
 * text and B002 otherwise.
 */
final class CarInputPlateInfoFragment$1
        extends AvoidDoubleClickListener {
    final CarInputPlateInfoFragment fragment;

    CarInputPlateInfoFragment$1(CarInputPlateInfoFragment carInputPlateInfoFragment) {
        super();
        this.fragment = carInputPlateInfoFragment;
    }

    @Override
    public final void onViewClick(View view) {
        this.fragment.finishFragment();
        this.fragment.plateInput.dismissKeyboard();
        boolean hasText = !TextUtils.isEmpty(this.fragment.plateInput.getInputText());
        if (hasText) {
            LogUtil.actionLogV2("P00145", "B001", null);
            return;
        }
        LogUtil.actionLogV2("P00145", "B002", null);
    }
}
