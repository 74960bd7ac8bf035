/*
 * Carries the parameters of a location request as a Parcelable: interval, priority, fastest
 * interval, expiration, update count, minimum displacement, update type, power, source and an
 * optional extras Bundle. Fields are public and start at fixed defaults. The two-argument
 * constructor sets only interval and priority, and the byte constructor only exposes the private
 * no-argument one.
 */
package com.amap.android.ams.location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import unnamed.LocationRequestCreator;

public class LocationRequest implements Parcelable {

	public static final Parcelable.Creator CREATOR = new LocationRequestCreator();
	public long interval = 0L;
	public int priority = 105;
	public long fastestInterval = 0L;
	public long expirationTime = Long.MAX_VALUE;
	public int numUpdates = Integer.MAX_VALUE;
	public float smallestDisplacement = 0.0F;
	public int updateType = 2;
	public int power = 0;
	public int source = 0;
	public Bundle extras;

	private LocationRequest() {
	}

	public LocationRequest(byte unused) {
		this();
	}

	public LocationRequest(long interval, int priority) {
		this.interval = interval;
		this.priority = priority;
	}

	public final void setSource(int source) {
		this.source = source;
	}
	
	public int describeContents() {
		return 0;
	}

	public String toString() {
		// %f prints smallestDisplacement with six decimals, so 0.0 shows as 0.000000.
		return String.format(Locale.US, "Location[Interval:%d, Priority:%d, FastestInterval:%d, ExpirationTime:%d, NumUpdates:%d, SmallestDisplacement:%f, UpdateType:%d, Power:%d, Source:%d]",
				new Object[] { Long.valueOf(this.interval), Integer.valueOf(this.priority), Long.valueOf(this.fastestInterval), Long.valueOf(this.expirationTime), Integer.valueOf(this.numUpdates),
						Float.valueOf(this.smallestDisplacement), Integer.valueOf(this.updateType), Integer.valueOf(this.power), Integer.valueOf(this.source) });
	}

	/**
	 * Fields go out in declaration order and end with extras, which stays null unless a caller
	 * assigns it; CREATOR must read them in this exact order.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(this.interval);
		parcel.writeInt(this.priority);
		parcel.writeLong(this.fastestInterval);
		parcel.writeLong(this.expirationTime);
		parcel.writeInt(this.numUpdates);
		parcel.writeFloat(this.smallestDisplacement);
		parcel.writeInt(this.updateType);
		parcel.writeInt(this.power);
		parcel.writeInt(this.source);
		parcel.writeBundle(this.extras);
	}

}
