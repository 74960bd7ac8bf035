/*
 * Creates a ViewTextAdjuster for each Bundle of parameters it is given.
 */
package unnamed;

import android.os.Bundle;

public final class ViewTextAdjusterFactory implements ViewBinderFactory {
    @Override
	public final ViewBinder createBinder(Bundle params) {
        return new ViewTextAdjuster(params);
    }
}
