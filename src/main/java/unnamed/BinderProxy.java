package unnamed;

import android.os.IBinder;

/**
 * Wraps an IBinder as a BinderInterface.
 */
final class BinderProxy implements BinderInterface {

    private IBinder binder;

    BinderProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        // Returns exactly the binder given to the constructor, which may be null.
        return binder;
    }
}
