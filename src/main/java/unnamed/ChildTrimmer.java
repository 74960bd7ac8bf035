package unnamed;

import android.view.View;

/** Trims the children of a view that do not fit. */
public interface ChildTrimmer {
    void trim(View rootView);
}
