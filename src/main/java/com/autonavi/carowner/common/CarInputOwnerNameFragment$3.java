package com.autonavi.carowner.common;

import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.carowner.common.net.CarBindingParamWrapper;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;

import java.util.HashMap;

import unnamed.RequestSigner;

final class CarInputOwnerNameFragment$3
        extends AvoidDoubleClickListener {
    final CarInputOwnerNameFragment fragment;

    CarInputOwnerNameFragment$3(CarInputOwnerNameFragment carInputOwnerNameFragment) {
        super();
        this.fragment = carInputOwnerNameFragment;
    }

    /**
     * Copies the typed text into ownerName before buildParams runs, so the body carries the new
     * name rather than the prefilled one.
     */
    @Override
    public final void onViewClick(View view) {
        this.fragment.ownerName = this.fragment.nameInput.getText();
        boolean hasName = !TextUtils.isEmpty(this.fragment.ownerName);
        // Empty input shows a toast and sends nothing, and the screen stays open.
        if (!hasName) {
            ToastHelper.showLongToast("\u8bf7\u8f93\u5165\u771f\u5b9e\u59d3\u540d");
            return;
        }
        CarBindingParamWrapper carBindingParamWrapper = new CarBindingParamWrapper();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put((String) null, this.fragment.buildParams());
        // The URL is the built base followed by "sign=", the signature and the common parameters,
        // in that order.
        String url = URLBuilderFactory.build(carBindingParamWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + carBindingParamWrapper.getCommParam();
        CC.post(new CarInputOwnerNameFragment$4(this.fragment), url, hashMap);
        Logs.e("carowner", url);
        // B002 is logged as soon as the request is sent, before any response arrives.
        LogUtil.actionLogV2("P00144", "B002", null);
    }
}
