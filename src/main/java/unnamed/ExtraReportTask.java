/*
 * Runnable that sends its extras bundle, tagged with the app's package name, to the client's
 * service connection. It does nothing when there is no connection and ignores any failure.
 */
package unnamed;

import android.os.Bundle;

final class ExtraReportTask implements Runnable {
    private final Bundle extras;
    private LocationServiceClient client;

    ExtraReportTask(LocationServiceClient client, Bundle extras) {
        this.client = client;
        this.extras = extras;
    }

    @Override
    public final void run() {
        if (client.mSearchAroundClickListener != null) {
            try {
                client.mSearchAroundClickListener.sendExtras(client.context.getPackageName(), extras);
            } catch (Exception e) {
            }
        }
    }
}
