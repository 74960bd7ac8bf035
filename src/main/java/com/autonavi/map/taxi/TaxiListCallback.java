package com.autonavi.map.taxi;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;

import unnamed.TaxiListResponser;

/**
 * Request callback of the vacant-taxi list: parses into a new TaxiListResponser for the page's
 * callback.
 */
public class TaxiListCallback<T extends Callback<TaxiListResponser>> extends NetRequestCallback<TaxiListResponser> {

	public TaxiListCallback(T callback) {
		super(new TaxiListResponser(), callback);
	}
}
