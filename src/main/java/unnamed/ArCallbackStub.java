/*
 * Receives a Binder callback carrying an optional Bundle and passes it to onCallback, which
 * subclasses implement. asInterface gives callers the local object when the binder lives in the
 * same process, and wraps a remote binder in ArCallbackProxy otherwise. onTransact decodes the
 * incoming parcel on the receiving side.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ArCallbackStub extends Binder
        implements ArCallback
{
    public static ArCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.amap.android.ams.location.IArCallback");
        if ((iin != null) && ((iin instanceof ArCallback))) {
            return (ArCallback)iin;
        }
        return new ArCallbackProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code) {
            case 1:
                data.enforceInterface("com.amap.android.ams.location.IArCallback");
                Bundle bundleData = null;
                // The sender writes an int flag before the Bundle. Zero means null was passed, so
                // no Bundle bytes follow.
                if (0 != data.readInt()) {
                    bundleData = Bundle.CREATOR.createFromParcel(data);
                }
                onCallback(bundleData);
                reply.writeNoException();
                return true;
            case 1598968902:
                reply.writeString("com.amap.android.ams.location.IArCallback");
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
