/*
 * Runnable that unregisters a location dispatcher from the service connection under the app's
 * package name. It does nothing without a connection and ignores failures.
 */
package unnamed;

final class RemoveUpdatesTask implements Runnable {
    private final LocationDispatcher listener;
    private LocationServiceClient client;

    RemoveUpdatesTask(LocationServiceClient client, LocationDispatcher listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (client.mSearchAroundClickListener != null) {
            // Shares requestLock with RequestUpdatesTask, so registration and removal calls run
            // one at a time.
            synchronized (client.requestLock) {
                try {
                    client.mSearchAroundClickListener.removeUpdates(client.context.getPackageName(), listener);
                } catch (Exception e) {
                }
            }
        }
    }
}
