/*
 * Thread whose looper, once ready, hosts the client's plain handler and its ListenerDispatcher.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

final class LocationHandlerThread extends HandlerThread {
    private final StatusListener listener;
    private LocationServiceClient client;

    LocationHandlerThread(LocationServiceClient client, String name, StatusListener listener) {
        super(name);
        this.client = client;
        this.listener = listener;
    }

    @Override
    protected final void onLooperPrepared() {
        super.onLooperPrepared();
        // Runs on the new thread before its loop starts; the null check keeps an existing handler
        // and dispatcher from being replaced.
        if (client.handler == null) {
            client.handler = new Handler(client.handlerThread.getLooper());
            client.listenerDispatcher = new ListenerDispatcher(listener, client.handlerThread.getLooper());
        }

    }
}
