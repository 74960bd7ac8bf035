package com.autonavi.carowner.common;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;

import unnamed.CarOwnerInfoManager;

/**
 * Writes the saved plate into carOwnerInfo.address and the current uid into key. It then persists
 * the entity and logs both values.
 */
final class CarInputPlateInfoFragment$4
        implements Runnable {
    final CarInputPlateInfoFragment fragment;

    CarInputPlateInfoFragment$4(CarInputPlateInfoFragment carInputPlateInfoFragment) {
        this.fragment = carInputPlateInfoFragment;
    }

    @Override
    public final void run() {
        this.fragment.carOwnerInfo.key = CC.getAccount().getUid();
        this.fragment.carOwnerInfo.address = this.fragment.plateNumber;
        this.fragment.getContext();
        CarOwnerInfoManager.getInstance().saveCarOwnerInfo(this.fragment.carOwnerInfo);
        this.fragment.getContext();
        CarOwnerInfoManager.getInstance().carOwnerInfoDao.queryBuilder().list();
        StringBuilder stringBuilder = new StringBuilder("uid = ");
        String uid = CC.getAccount().getUid();
        String message = stringBuilder.append(uid).append(", mPlateStr = ").append(this.fragment.plateNumber).toString();
        Logs.e("carowner", message);
    }
}
