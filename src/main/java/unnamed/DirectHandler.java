/*
 * Delivers the four status message kinds queued by ListenerDispatcher to its listener: 1 extra
 * report and 2 status change, both with an int in arg1, and 3 and 4 provider enabled and disabled,
 * with a name. It is created with no looper argument, so the Android Handler binds to the looper
 * of the thread that constructs it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class DirectHandler extends Handler {

    private ListenerDispatcher owner;

    DirectHandler(ListenerDispatcher listenerDispatcher) {
        owner = listenerDispatcher;
    }

    @Override
    public final void handleMessage(Message message) {
        Bundle bundle = null;
        String providerName = null;
        switch (message.what) {
            case 1:
                int event = message.arg1;

                // The bundle is copied, so the listener gets its own instance rather than the one
                // the sender posted.
                if (message.obj != null) {
                    bundle = new Bundle((Bundle) message.obj);
                } else {
                    bundle = null;
                }

                // The listener is read at delivery time; if it is null, the message is dropped.
                if (owner.listener != null) {
                    owner.listener.onExtraReport(event, bundle);
                }
                break;
            case 2:

                int status = message.arg1;

                Bundle extras = null;
                if (message.obj != null) {
                    extras = new Bundle((Bundle) message.obj);
                }
                if (owner.listener != null) {
                    owner.listener.onStatusChanged(status, extras);
                }
                break;
            case 3:

                if (message.obj != null) {
                    providerName = new String((String) message.obj);
                }

                if (owner.listener != null) {
                    owner.listener.onProviderEnabled(providerName);
                }
                break;
            case 4:

                if (message.obj != null) {
                    providerName = new String((String) message.obj);
                }

                if (owner.listener != null) {
                    owner.listener.onProviderDisabled(providerName);
                }
                break;
        }

    }
}
