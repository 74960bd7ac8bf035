package unnamed;

import android.view.View;

/**
 * Declares one callback, bindView, that receives a View to work on.
 */
public interface ViewBinder {
   void bindView(View view);
}
