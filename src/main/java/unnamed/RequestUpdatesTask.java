/*
 * Runnable that registers a location request and its dispatcher with the service connection under
 * the app's package name. It does nothing without a connection, and failures are logged rather
 * than thrown.
 */
package unnamed;

import android.util.Log;

import com.amap.android.ams.location.LocationRequest;

final class RequestUpdatesTask implements Runnable {
    private final LocationRequest request;
    private final LocationDispatcher listener;
    private LocationServiceClient client;

    RequestUpdatesTask(LocationServiceClient client, LocationRequest request, LocationDispatcher listener) {
        this.client = client;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (client.mSearchAroundClickListener != null) {
            // Holding requestLock keeps this call from overlapping a removal made under the same
            // lock.
            synchronized (client.requestLock) {
                try {
                    client.mSearchAroundClickListener.requestLocationUpdates(client.context.getPackageName(), request, listener);
                } catch (Exception e) {
                    Log.e("RequestUpdatesTask", "requestLocationUpdates failed", e);
                }
            }
        }
    }
}
