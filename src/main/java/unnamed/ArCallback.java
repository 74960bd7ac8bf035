package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** Callback of the location service, across processes. */
public interface ArCallback extends IInterface {
    void onCallback(Bundle data) throws RemoteException;
}
