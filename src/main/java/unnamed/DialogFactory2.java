package unnamed;

import android.os.Bundle;

/**
 * Builds a ChildTrimmer from a Bundle through its single method createDialog.
 */
public interface DialogFactory2 {
   ChildTrimmer createDialog(Bundle bundle);
}
