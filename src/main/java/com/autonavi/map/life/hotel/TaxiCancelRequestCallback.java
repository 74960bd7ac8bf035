/*
 * Binds NetRequestCallback to TaxiCancelResponser for cancel-order requests, adding nothing beyond
 * the two-argument constructor.
 */
package com.autonavi.map.life.hotel;

import com.autonavi.common.Callback;

import unnamed.TaxiCancelResponser;

/**
 * 取消订单的request callback
 */
public class TaxiCancelRequestCallback extends NetRequestCallback<TaxiCancelResponser> {

	public TaxiCancelRequestCallback(TaxiCancelResponser aosResponser,
			Callback<TaxiCancelResponser> callback) {
		super(aosResponser, callback);
	}

}
