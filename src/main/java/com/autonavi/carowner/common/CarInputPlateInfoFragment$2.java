package com.autonavi.carowner.common;

import android.view.View;

import com.autonavi.carowner.common.net.CarBindingParamWrapper;
import com.autonavi.common.CC;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.Logs;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;

import java.util.HashMap;

import unnamed.RequestSigner;

final class CarInputPlateInfoFragment$2
        extends AvoidDoubleClickListener {
    final CarInputPlateInfoFragment fragment;

    CarInputPlateInfoFragment$2(CarInputPlateInfoFragment carInputPlateInfoFragment) {
        this.fragment = carInputPlateInfoFragment;
    }

    /**
     * There is no empty check here. Only the button's enabled state, set by hasContent and
     * contentCleaned, gates sending.
     */
    @Override
    public final void onViewClick(View view) {
        CarBindingParamWrapper carBindingParamWrapper = new CarBindingParamWrapper();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // plateNumber is refreshed from the view before buildParams reads it.
        this.fragment.plateNumber = this.fragment.plateInput.getPlateNumber();
        hashMap.put((String) null, this.fragment.buildParams());
        String url = URLBuilderFactory.build(carBindingParamWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + carBindingParamWrapper.getCommParam();
        CC.post(new CarInputPlateInfoFragment$3(this.fragment), url, hashMap);
        Logs.e("carowner", url);
        // B003 is logged as soon as the request is sent, before the response arrives.
        LogUtil.actionLogV2("P00145", "B003", null);
    }
}
