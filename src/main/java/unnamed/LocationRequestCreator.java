/*
 * Rebuilds LocationRequest objects from a Parcel for the Parcelable mechanism, assigning the
 * fields directly.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.android.ams.location.LocationRequest;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new LocationRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    private static LocationRequest readFromParcel(Parcel in) {
        LocationRequest request = new LocationRequest((byte) 0);
        // Parcel reads are positional, so this order and these types must match the order in which
        // the fields were written. A read that throws leaves the remaining fields at their
        // constructor values, and the request is still returned.
        try {
            request.interval = in.readLong();
            request.priority = in.readInt();
            request.fastestInterval = in.readLong();
            request.expirationTime = in.readLong();
            request.numUpdates = in.readInt();
            request.smallestDisplacement = in.readFloat();
            request.updateType = in.readInt();
            request.power = in.readInt();
            request.source = in.readInt();
            request.extras = in.readBundle();
        } catch (Exception e) {
        }
        return request;
    }
}
