package unnamed;

import android.os.Bundle;

/** Receives the events of a location provider and passes them on. */
abstract class ProviderEventBase {
    public abstract void sendExtraReport(int type, Bundle extras);

    public abstract void sendProviderDisabled(String provider);

    public abstract void sendProviderEnabled(String provider);

    public abstract void sendStatusChanged(int status, Bundle extras);
}
