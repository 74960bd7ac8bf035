/*
 * Delivers LocationDispatcher messages on the looper passed in. What 1 hands the listener a copy
 * of one Location; what 2 hands it a new array holding the same elements, or null when none was
 * sent.
 */
package unnamed;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LooperLocationHandler extends Handler {

    private LocationDispatcher owner;

    LooperLocationHandler(LocationDispatcher locationDispatcher, Looper looper) {
        super(looper);
        owner = locationDispatcher;
    }

    @Override
    public final void handleMessage(Message message) {
        Location location = null;
        Object obj = null;
        int j;
        switch (message.what) {
            case 1:
                if (message.obj != null) {
                    location = new Location((Location) message.obj);
                }
                // The listener is called without a null check, so it must be set when a message
                // arrives.
                owner.listener.onLocationChanged(location);
                break;
            case 2:
                if (message.obj != null) {
                    obj = (Location[]) message.obj;
                } else {
                    // A null array is passed on as null.
                    owner.listener.onLocationsChanged((Location[]) null);
                    break;
                }
                j = ((Location[]) (obj)).length;
                Location alocation[] = new Location[j];
                System.arraycopy(obj, 0, alocation, 0, j);
                owner.listener.onLocationsChanged(alocation);
                break;
        }
    }
}
