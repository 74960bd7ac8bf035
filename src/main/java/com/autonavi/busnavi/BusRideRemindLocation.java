/*
 * Registers itself as a status callback on the shared locator and, on each successful fix, copies
 * the locator's latest location and hands it to one listener with a type chosen from the provider
 * name. startLocation sets the listener before registering. stopLocation only clears the listener,
 * so later status callbacks find it null and deliver nothing.
 */
package com.autonavi.busnavi;

import android.location.Location;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.utils.CatchExceptionUtil;

/**
 * 公交乘车提醒定位
 */
public class BusRideRemindLocation implements Callback<Locator.Status> {

	/**
	 * Set by startLocation and cleared by stopLocation; every dispatch in callback checks it for
	 * null first.
	 */
	private LocationListener mListener;// 定位接口

	private static String TAG = BusRideRemindLocation.class.getSimpleName();

	/**
	 * 开始定位
	 * 
	 * @param listener
	 */
	public void startLocation(LocationListener listener) {
		mListener = listener;
		try {
			Locator locator = CC.Ext.getLocator();
			// Passes this object as the status callback; if getting the locator or registering
			// throws, the exception is only printed and no fixes arrive.
			locator.addStatusCallback(this, this);
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		mListener = null;
	}

	/**
	 * 定位接口
	 * 
	 */
	public static interface LocationListener {
		public static int eLocType_Null = 0;
		public static int eLocType_Unknow = 1;
		public static int eLocType_GPS = 2;
		public static int eLocType_Wifi = 3;
		public static int eLocType_CellTower = 4;

		public void onLocationChange(int type, Location location);
	}

	@Override
	public void callback(Locator.Status data) {
		if (data == Locator.Status.ON_LOCATION_OK) {
			if (CC.Ext.getLocator().getLatestLocation() != null) {
				// Copies the fix so the listener gets its own object: provider "gps" gives
				// eLocType_GPS, "network" gives eLocType_CellTower, any other name gives
				// eLocType_Unknow.
				Location location = new Location(CC.Ext.getLocator().getLatestLocation());
				if(location.getProvider().equals("gps")) {
					if (null != mListener) {
						mListener.onLocationChange(LocationListener.eLocType_GPS, location);
					}
				} else if (location.getProvider().equals("network")) {
					if (null != mListener) {
						mListener.onLocationChange(LocationListener.eLocType_CellTower, location);
					}
				} else {
					if (null != mListener) {
						mListener.onLocationChange(LocationListener.eLocType_Unknow, location);
					}
				}
			}
		} else if (data == Locator.Status.ON_LOCATION_FAIL) {
		}
	}

	@Override
	public void error(Throwable ex, boolean isCallbackError) {
		CatchExceptionUtil.normalPrintStackTrace(ex);
	}

}
