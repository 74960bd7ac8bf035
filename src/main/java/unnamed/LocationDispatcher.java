/*
 * Posts location callbacks to a handler as messages, what 1 for a single Location and what 2 for
 * an array. The listener then runs on the given looper or, when none is given, on the looper of
 * the constructing thread.
 */
package unnamed;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LocationDispatcher extends LocationCallbackBase {
    LocationListener2 listener;
    private final Handler handler;

    LocationDispatcher(LocationListener2 listener, Looper looper) {
        this.listener = listener;
        if (looper == null) {
            handler = new DirectLocationHandler(this);
        } else {
            handler = new LooperLocationHandler(this, looper);
        }
    }

    @Override
    public final void dispatchLocation(Location location) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = location;
        handler.sendMessage(message);
    }

    @Override
    public final void dispatchLocations(Location alocation[]) {
        Message message = Message.obtain();
        message.what = 2;
        // The array is copied on delivery, but its elements are not.
        message.obj = alocation;
        handler.sendMessage(message);
    }
}
