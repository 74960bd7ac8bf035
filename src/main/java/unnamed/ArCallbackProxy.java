/*
 * Client-side binder proxy for ArCallback. onCallback writes the bundle into a Parcel after the
 * interface token and sends transaction 1 to the remote binder, then reads the reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Calls an ArCallback in another process: transaction 1 with the bundle, as ArCallbackStub reads it. */
final class ArCallbackProxy implements ArCallback {
    private final IBinder remote;

    ArCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onCallback(Bundle data) throws RemoteException {
        Parcel in = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            in.writeInterfaceToken("com.amap.android.ams.location.IArCallback");
            // A leading 1 or 0 marks whether a bundle follows, so the receiver can rebuild a null
            // bundle.
            if (data != null) {
                in.writeInt(1);
                data.writeToParcel(in, 0);
            } else {
                in.writeInt(0);
            }
            remote.transact(1, in, reply, 0);
            // Rethrows any exception that the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact throws.
            reply.recycle();
            in.recycle();
        }
    }
}
