package com.autonavi.map.taxi;

import android.text.Editable;
import android.text.TextWatcher;

import com.autonavi.common.utils.PhoneUtil;

final class TaxiVerifyCodeFragment$3 implements TextWatcher {
    final TaxiVerifyCodeFragment this$0;

    TaxiVerifyCodeFragment$3(TaxiVerifyCodeFragment taxiVerifyCodeFragment) {
        this.this$0 = taxiVerifyCodeFragment;
    }

    /**
     * Runs on every phone edit and checks both fields, since either one can flip the button. Same
     * rule as TaxiVerifyCodeFragment$6 and the code field's click listener.
     */
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (this.this$0.verifyEdit.getText().toString().length() < 4 || !PhoneUtil.isMobileNum(this.this$0.phoneEdit.getText().toString())) {
            this.this$0.nextButton.setEnabled(false);
        } else {
            this.this$0.nextButton.setEnabled(true);
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void afterTextChanged(Editable editable) {
    }
}
