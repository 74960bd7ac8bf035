/*
 * Turns the shared locator's status callbacks into provider-tagged location updates. startLocation
 * stores the listener and registers this object with the locator. On each ON_LOCATION_OK it copies
 * the latest location and tags it GPS, network or normal by provider name. It then hands the copy
 * to the listener. stopLocation only clears the listener, so later callbacks are dropped.
 */
package com.autonavi.footnavi;

import android.location.Location;
import android.location.LocationManager;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.utils.CatchExceptionUtil;

public class FootNaviLocation implements Callback<Locator.Status> {

	private LocationChangeListener mListener;

	public FootNaviLocation() {

	}

	public void startLocation(LocationChangeListener listener) {
		this.mListener = listener;
		try {
			// The same object is passed as both arguments. Any exception while registering is only
			// logged, so the listener stays stored even if registration fails.
			CC.Ext.getLocator().addStatusCallback(this, this);
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

	public void stopLocation() {
		
		// Status callbacks may still arrive after this; callback checks for a null listener before
		// each forward, so they are ignored.
		mListener = null;

	}

	@Override
	public void callback(Locator.Status t) {
		if (t == Locator.Status.ON_LOCATION_OK) {
			// A status without a stored location is skipped, so the Location copy constructor is
			// never given null.
			if (CC.Ext.getLocator().getLatestLocation() == null) {
				return;
			}
			Location mLoc = new Location(CC.Ext.getLocator().getLatestLocation());
			if (mLoc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				if (mListener != null) {
					mListener.onLocationChange(LOCATION_STATE_GPS, mLoc);
				}
			} else if (mLoc.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
				if (mListener != null) {
					mListener.onLocationChange(LOCATION_STATE_NETWORK, mLoc);
				}
			} else {
				if (mListener != null) {
					mListener.onLocationChange(LOCATION_STATE_NORMAL, mLoc);
				}
			}
		}
	}

	@Override
	public void error(Throwable ex, boolean isOnCallback) {
		CatchExceptionUtil.normalPrintStackTrace(ex);
	}

	public interface LocationChangeListener {
		/**
		 * 位置信息改变
		 * 
		 * @param mLoc
		 */
		void onLocationChange(int type, Location mLoc);
	}

	public static final int LOCATION_STATE_GPS = 2;

	public static final int LOCATION_STATE_NETWORK = 4;

	public static final int LOCATION_STATE_NORMAL = 1;
}
