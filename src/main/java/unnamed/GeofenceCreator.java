/*
 * Restores a Geofence for the Parcelable machinery: the constructor takes the first four values,
 * then seven fields are set one after another. Each read consumes the next value, so moving or
 * dropping any line shifts every later field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.android.ams.location.Geofence;

/**
 * Rebuilds a Geofence from a Parcel, in the order Geofence.writeToParcel writes it.
 */
public final class GeofenceCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new Geofence[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // The constructor's values come in read order: a string, two doubles, then a float.
        Geofence fence = new Geofence(in.readString(), in.readDouble(), in.readDouble(), in.readFloat());
        fence.lastTransition = in.readInt();
        fence.expirationDuration = in.readLong();
        fence.transitionTypes = in.readInt();
        fence.notificationResponsivenessMs = in.readInt();
        fence.source = in.readInt();
        // regionType is read as an int and narrowed to a short.
        fence.regionType = (short) in.readInt();
        fence.loiteringDelayMs = in.readInt();
        return fence;
    }
}
