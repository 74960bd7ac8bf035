/*
 * Dialog subclass that reports accessibility event population as done without adding its content's
 * text.
 */
package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

public final class VoiceOverlayView extends BaseBusDialog {
    public VoiceOverlayView(Context context) {
        super(context);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        return true;
    }
}
