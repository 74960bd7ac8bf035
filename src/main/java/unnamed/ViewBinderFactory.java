package unnamed;

import android.os.Bundle;

/**
 * Creates a ViewBinder from the values carried in a Bundle.
 */
public interface ViewBinderFactory {
   ViewBinder createBinder(Bundle bundle);
}
