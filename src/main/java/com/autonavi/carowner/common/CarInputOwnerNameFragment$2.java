package com.autonavi.carowner.common;

import android.view.View;

/**
 * Forwards clicks on the wrapper widget to its inner EditText, so a tap anywhere on the widget
 * acts on the field.
 */
final class CarInputOwnerNameFragment$2
        implements View.OnClickListener {
    final CarInputOwnerNameFragment fragment;

    CarInputOwnerNameFragment$2(CarInputOwnerNameFragment carInputOwnerNameFragment) {
        this.fragment = carInputOwnerNameFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.nameInput.getEditText().performClick();
    }
}
