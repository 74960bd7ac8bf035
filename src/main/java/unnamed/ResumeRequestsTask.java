/*
 * Replays the client's stored state to its service connection: each location request with its
 * dispatcher, the session id, each extra report request, and each geofence with its pending
 * intent. Each call has its own try block, so one failing registration does not stop the rest.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;
import android.util.Log;

import com.amap.android.ams.location.Geofence;
import com.amap.android.ams.location.LocationRequest;

import java.util.Iterator;

final class ResumeRequestsTask implements Runnable {
    private LocationServiceClient client;

    ResumeRequestsTask(LocationServiceClient client) {
        this.client = client;
    }

    // Registers all stored requests with the service again.
    @Override
    public final void run() {
        if (client.mSearchAroundClickListener != null) {
            Iterator iterator = client.updateRequests.keySet().iterator();

            LocationDispatcher locationCallbackBase;
            while (iterator.hasNext()) {
                // The cast is outside the try, so every key of updateRequests must be a
                // LocationDispatcher or the whole replay stops here.
                locationCallbackBase = (LocationDispatcher) iterator.next();

                try {
                    client.mSearchAroundClickListener.requestLocationUpdates(client.context.getPackageName(),
                            (LocationRequest) client.updateRequests.get(locationCallbackBase), locationCallbackBase);
                } catch (Exception e) {
                    Log.e("ResumeRequestsTask", "requestLocationUpdates failed", e);
                }

            }

            // A session id of 0 or below is not sent.
            if (client.sessionId > 0) {
                try {
                    client.mSearchAroundClickListener.setSessionId(client.context.getPackageName(), client.sessionId);
                } catch (Exception e) {
                }
            }

            iterator = client.extraReportRequests.keySet().iterator();

            while (iterator.hasNext()) {

                // This cast is also outside the try, so every key must be a BundleCallback.
                BundleCallback bundleCallbackBase = (BundleCallback) iterator.next();

                try {
                    Bundle bundle = (Bundle) client.extraReportRequests.get(bundleCallbackBase);
                    // A missing bundle becomes an empty one, so the request is sent with events 0
                    // and minTimeMillis 1500.
                    bundle = bundle != null ? bundle : new Bundle();
                    client.mSearchAroundClickListener.requestExtraReport(client.context.getPackageName(), bundle.getInt("events", 0),
                            bundle.getLong("minTimeMillis", 1500L), bundleCallbackBase);
                } catch (Exception e) {
                }
            }

            Iterator itr = client.geofenceIntents.keySet().iterator();

            while (itr.hasNext()) {
                // Each geofence key maps to the PendingIntent registered with it.
                Geofence geofence = (Geofence) itr.next();
                try {
                    client.mSearchAroundClickListener.addGeofence(client.context.getPackageName(), geofence, (PendingIntent) client.geofenceIntents
                            .get(geofence));
                } catch (Exception e) {

                }
            }
        }
    }
}
