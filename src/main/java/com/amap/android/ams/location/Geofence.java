/*
 * Describes a circular geofence as a Parcelable value: an id, a center latitude and longitude, a
 * radius and several public settings. The constructor sets only the id and circle, and the other
 * public fields keep their defaults until callers assign them directly. toString renders all
 * eleven values, and writeToParcel writes them in a fixed order that CREATOR has to read back in
 * the same order.
 */
package com.amap.android.ams.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import unnamed.GeofenceCreator;

public class Geofence implements Parcelable {

	public static final Parcelable.Creator CREATOR = new GeofenceCreator();

	private double latitude = Double.MAX_VALUE;
	private double longitude = Double.MAX_VALUE;
	private float radius = Float.MAX_VALUE;
	private String requestId;

	public int lastTransition = 1;
	public long expirationDuration = Long.MAX_VALUE;
	public int transitionTypes = 1;
	public int notificationResponsivenessMs = Integer.MAX_VALUE;
	public int source = 1;
	public short regionType = Short.MAX_VALUE;
	public int loiteringDelayMs = Integer.MAX_VALUE;

	public Geofence(String requestId, double latitude, double longitude, float radius) {
		this.requestId = requestId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		// Locale.US keeps the decimal separator a period on any device; coordinates print with six
		// decimals and the radius rounded to whole meters, so 150.4 prints as 150m.
		return String.format(Locale.US, "Geofence[Id:%s, Circle:%.6f; %.6f; %.0fm, LastTrnsition:%d, ExpirationDuration:%d, TransitionTypes:%d, NotificationResponsivenessMs:%d, Source:%d, RegionType:%d, LoiteringDelayMs:%d]",
				new Object[] { String.valueOf(this.requestId), Double.valueOf(this.latitude), Double.valueOf(this.longitude), Float.valueOf(this.radius), Integer.valueOf(this.lastTransition), Long.valueOf(this.expirationDuration), Integer.valueOf(this.transitionTypes),
						Integer.valueOf(this.notificationResponsivenessMs), Integer.valueOf(this.source), Short.valueOf(this.regionType), Integer.valueOf(this.loiteringDelayMs) });
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// This order is the parcel layout, and a change breaks CREATOR's reading; regionType is a
		// short but goes out through writeInt, so it must be read as an int and narrowed.
		parcel.writeString(this.requestId);
		parcel.writeDouble(this.latitude);
		parcel.writeDouble(this.longitude);
		parcel.writeFloat(this.radius);
		parcel.writeInt(this.lastTransition);
		parcel.writeLong(this.expirationDuration);
		parcel.writeInt(this.transitionTypes);
		parcel.writeInt(this.notificationResponsivenessMs);
		parcel.writeInt(this.source);
		parcel.writeInt(this.regionType);
		parcel.writeInt(this.loiteringDelayMs);
	}
	
}
