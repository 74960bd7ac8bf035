/*
 * Wraps one Android Context in a public field set at construction.
 */
package unnamed;

import android.content.Context;

/**
 * 持有一个Context
 */
public class ContextHolder {
    public Context context;

    public ContextHolder(Context cxt) {
        context = cxt;
    }
}
