/*
 * Builds an OverflowChildTrimmer from the given Bundle.
 */
package unnamed;

import android.os.Bundle;

public final class OverflowChildTrimmerFactory implements DialogFactory2 {
    @Override
    public ChildTrimmer createDialog(Bundle args) {
        return new OverflowChildTrimmer(args);
    }
}
