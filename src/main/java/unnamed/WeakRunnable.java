/*
 * Runnable base holding its target weakly; subclasses supply run and get null from getReference if
 * none was given or it was collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * 为Runnable包装一层弱引用，避免造成内存泄漏<br>
 */
public abstract class WeakRunnable<T> implements Runnable {
    private WeakReference<T> ref = null;

    public WeakRunnable(T object) {
        super();
        if (object != null) {
            ref = new WeakReference<T>(object);
        }
    }

    public final T getReference() {
        return ref != null ? ref.get() : null;
    }
}
