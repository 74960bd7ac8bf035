/*
 * Same four-message dispatch as the looper-less variant, but bound to the looper passed in, so the
 * listener runs on that looper's thread. What 1 carries an event in arg1 and a bundle, 2 a status
 * in arg1 and a bundle, and 3 and 4 a provider name; unknown codes are dropped.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LooperHandler extends Handler {

    private ListenerDispatcher owner;

    LooperHandler(ListenerDispatcher listenerDispatcher, Looper looper) {
        super(looper);
        owner = listenerDispatcher;
    }

    @Override
    public final void handleMessage(Message message) {
        Bundle bundle = null;
        String providerName = null;
        switch (message.what) {
            case 1:
                int event = message.arg1;

                if (message.obj != null) {
                    // Each bundle is copied before the listener sees it.
                    bundle = new Bundle((Bundle) message.obj);
                } else {
                    bundle = null;
                }

                // Checked at delivery, so messages queued before the listener is cleared are
                // dropped.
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
                    // Copies the name. A null obj leaves providerName null, and the listener still
                    // gets the call.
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
