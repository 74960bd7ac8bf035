/*
 * Delivers LocationDispatcher messages to its listener on the looper of the constructing thread.
 * What 1 carries one Location and what 2 an array of them; other codes are ignored.
 */
package unnamed;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

final class DirectLocationHandler extends Handler {

    private LocationDispatcher owner;

    DirectLocationHandler(LocationDispatcher locationDispatcher) {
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
                    // A copy of the location is passed on; a null obj yields a null location.
                    location = new Location((Location) message.obj);
                }
                owner.listener.onLocationChanged(location);
                break;
            case 2:
                if (message.obj != null) {
                    obj = (Location[]) message.obj;
                } else {
                    owner.listener.onLocationsChanged((Location[]) null);
                    break;
                }
                j = ((Location[]) (obj)).length;
                Location alocation[] = new Location[j];
                // Only the array is copied; the Location elements are shared, not copied.
                System.arraycopy(obj, 0, alocation, 0, j);
                owner.listener.onLocationsChanged(alocation);
                break;
        }
    }
}
