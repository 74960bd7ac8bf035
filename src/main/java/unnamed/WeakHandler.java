/*
 * Handler base that holds its target only weakly; getReference returns null when no object was
 * given or after it has been collected.
 */
package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 为Handler包装一层弱引用，避免造成内存泄漏<br>
 */
public abstract class WeakHandler<T> extends Handler {
    private WeakReference<T> ref = null;

    public WeakHandler(T object) {
        super();
        if (object != null) {
            ref = new WeakReference<T>(object);
        }
    }

    public final T getReference() {
        return ref != null ? ref.get() : null;
    }
}
