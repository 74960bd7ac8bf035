package com.autonavi.carowner.common;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;

import unnamed.CarOwnerInfoManager;

/**
 * Stores the saved name locally. key takes the current account uid and city takes ownerName, then
 * the whole entity is saved and the pair is logged.
 */
final class CarInputOwnerNameFragment$5
        implements Runnable {
    final CarInputOwnerNameFragment fragment;

    CarInputOwnerNameFragment$5(CarInputOwnerNameFragment carInputOwnerNameFragment) {
        this.fragment = carInputOwnerNameFragment;
    }

    @Override
    public final void run() {
        this.fragment.carOwnerInfo.key = CC.getAccount().getUid();
        this.fragment.carOwnerInfo.city = this.fragment.ownerName;
        this.fragment.getContext();
        CarOwnerInfoManager.getInstance().saveCarOwnerInfo(this.fragment.carOwnerInfo);
        StringBuilder stringBuilder = new StringBuilder("uid = ");
        String uid = CC.getAccount().getUid();
        String message = stringBuilder.append(uid).append(", mUserName = ").append(this.fragment.ownerName).toString();
        Logs.e("carowner", message);
    }
}
