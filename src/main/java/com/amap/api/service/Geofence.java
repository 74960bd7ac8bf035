package com.amap.api.service;

import android.text.TextUtils;

import com.autonavi.aps.amapapi.util.CommonUtils2;

public class Geofence {

	public static final int TRANS_ENTER = 1;
	public static final int TRANS_EXIT = 2;
	public static final int TRANS_DWELL = 4;
	public static final int STATUS_IN = 1;
	public static final int STATUS_OUT = 0;
	public static final int STATUS_UNKNOWN = -1;
	public static final int NEVER_EXPIRE = -1;

	protected String requestId = null; // geofence id
	protected double latitude = 0; // center latitude coordinate
	protected double longitude = 0; // center longitude coordinate
	protected float radius = 0; // circular geofence radius, in meters
	private long expiration = -1; // never expire
	private long loiteringDelay = -1;
	private int transType = 0;
	protected int status = -1; // unknown status(not in nor out of geofence)
	protected long timestamp = -1; // unavailable

	private Geofence() {
	}

	public static class Builder {
		private Geofence geofence = null;

		public Builder() {
			geofence = new Geofence();
		}

		/**
		 * Returns the same instance every time, so setter calls after build() still change
		 * geofences already built.
		 */
		public Geofence build() {
			return this.geofence;
		}

		/**
		 * add sircular region to geocence
		 * 
		 * @param lat
		 *            circular geofence center latitude coordinate
		 * @param lng
		 *            circular geofence center longitude coordinate
		 * @param radius
		 *            circular geofence radius, in meters
		 */
		public Builder setSircularRegion(double lng, double lat, float radius) {
			// 经纬度检查

			if (CommonUtils2.isValidLongitude(lng) && CommonUtils2.isValidLatitude(lat)) {
				// 半径检查
				if (radius > 0) {
					// All three are set together or not at all. On rejection the centre stays 0,0
					// and the radius stays 0.
					this.geofence.longitude = lng;
					this.geofence.latitude = lat;
					this.geofence.radius = radius;
				}
			}

			return this;
		}

		/**
		 * set geofence duration
		 * 
		 * @param duration
		 */
		public Builder setExpirationduration(long duration) {
			// 过期时间检查
			if(duration == -1 || duration > 0) {
				// Only NEVER_EXPIRE (-1) or a positive duration is kept. 0 and other negative
				// values leave the previous value.
				this.geofence.expiration = duration;
			}
			return this;
		}

		public Builder setRequestId(String requestId) {
			// requestId不能为空
			if (!TextUtils.isEmpty(requestId)) {
				// A null or empty id is ignored, so requestId can stay null.
				this.geofence.requestId = requestId;
			}
			return this;
		}

		public Builder setTransitionTypes(int iTransType) {
			do {
				// 过滤用户设置的可用事件变量
				if (iTransType <= 0 || iTransType > 7) {
					
					break;
				}

				geofence.transType = iTransType;
			} while (false);

			return this;
		}

		public Builder setLoiteringDelay(long loiteringDelay) {
			// Same rule as expiration: -1 or a positive value, otherwise the setter is ignored.
			if ((loiteringDelay > 0) || (loiteringDelay == -1)) {
				this.geofence.loiteringDelay = loiteringDelay;
			}

			return this;
		}
	}

	/**
	 * get request id of the specific geofence
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * get transaction type(enter or exit) of the geofence
	 */
	public int getTransType() {
		return this.transType;
	}

	/**
	 * get expire duration of the geofence
	 */
	public long getExp() {
		return expiration;
	}

	/**
	 * get loitering delay of the enter fence
	 */
	public long getLoiteringdelay() {
		return loiteringDelay;
	}
}
