/*
 * A Binder-style remote interface to a location service: it extends IInterface, and every call can
 * fail with RemoteException. Each method takes a name string first, then arguments for geofences,
 * listener registration and removal, last-known or recent locations, geocoding, single or repeated
 * updates, extra commands, mode and priority. Callbacks come back through the listener interfaces
 * passed in, or through a PendingIntent for the intent-based geofence call.
 */
package unnamed;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.amap.android.ams.location.Geofence;
import com.amap.android.ams.location.LocationRequest;

public interface ILocationService extends IInterface {
	public abstract void addGeofence(String name, Geofence fence)
			throws RemoteException;

	public abstract void addGeofenceIntent(String name, Geofence fence,
			PendingIntent intent) throws RemoteException;

	public abstract void addListener(String name, ILocationListener listener)
			throws RemoteException;

	public abstract Location getLastKnownLocation(String name)
			throws RemoteException;

	public abstract Location[] getLastLocations(String name, int count)
			throws RemoteException;

	public abstract void removeUpdates(String name, ILocationCallback listener)
			throws RemoteException;

	public abstract void requestGeocode(String name, String address,
			IGeocodeListener listener) throws RemoteException;

	/**
	 * Takes the interval, distance and radius as separate values, while
	 * requestLocationUpdatesWithRequest bundles them in a LocationRequest and uses a different
	 * listener type.
	 */
	public abstract void requestLocationUpdates(String name,
			int timeInterval, long distance, long radius, ILocationUpdateListener listener)
			throws RemoteException;

	public abstract void requestLocationUpdatesWithRequest(String name,
			LocationRequest request, ILocationListener listener) throws RemoteException;

	public abstract void requestSingleUpdate(String name,
			int timeInterval, long distance, ILocationCallback listener)
			throws RemoteException;

	public abstract void sendExtraCommand(String name, Bundle extras)
			throws RemoteException;

	public abstract void setMode(String name, int mode)
			throws RemoteException;

	public abstract void setPriority(String name, int priority)
			throws RemoteException;
}
