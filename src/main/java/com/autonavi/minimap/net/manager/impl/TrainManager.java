/*
 * Holds two NetRequestCallback subclasses for the train station lookup and the train-number
 * lookup. Each one ties a caller's Callback and the asking page to a fresh response object and the
 * same progress text.
 */
package com.autonavi.minimap.net.manager.impl;

import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.life.hotel.NetRequestCallback;

import unnamed.TrainInfoResponse;
import unnamed.TrainStationResponse;

/**
 * Request callbacks of the train searches, bound to the page that asked.
 */
public final class TrainManager {

	public static final class TrainStationCallback extends NetRequestCallback<TrainStationResponse> {
		public TrainStationCallback(Callback<TrainStationResponse> callback, NodeFragment page) {
			// A new TrainStationResponse is made for each callback, so two requests never share a
			// response object.
			super("正在查询,请稍候...", new TrainStationResponse(), callback, page);
		}
	}

	public static final class TrainNoCallback extends NetRequestCallback<TrainInfoResponse> {
		public TrainNoCallback(Callback<TrainInfoResponse> callback, NodeFragment page) {
			super("正在查询,请稍候...", new TrainInfoResponse(), callback, page);
		}
	}
}
