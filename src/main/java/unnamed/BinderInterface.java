package unnamed;

import android.os.IInterface;

/** A remote interface reached through a binder. */
interface BinderInterface extends IInterface {
}
