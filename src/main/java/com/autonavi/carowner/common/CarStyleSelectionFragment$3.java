package com.autonavi.carowner.common;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;

import unnamed.CarOwnerInfoManager;
import unnamed.DateUtils;

/**
 * Copies the chosen brand and style, with the current account uid, into carOwnerInfo and saves it.
 */
final class CarStyleSelectionFragment$3 implements Runnable {
    final CarStyleSelectionFragment fragment;

    CarStyleSelectionFragment$3(CarStyleSelectionFragment carStyleSelectionFragment) {
        this.fragment = carStyleSelectionFragment;
    }

    @Override
    public final void run() {
        // The uid is read from the account when the task runs.
        this.fragment.carOwnerInfo.key = CC.getAccount().getUid();
        this.fragment.carOwnerInfo.title = this.fragment.brandName;
        this.fragment.carOwnerInfo.imageUrl = this.fragment.styleName;
        this.fragment.getContext();
        CarOwnerInfoManager.getInstance().saveCarOwnerInfo(this.fragment.carOwnerInfo);
        Logs.e("carowner", "uid = " + CC.getAccount().getUid() + ", brandStr = " + DateUtils.joinWithDash(this.fragment.brandName, this.fragment.styleName));
    }
}
