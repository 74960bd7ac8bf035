/*
 * Mutable holder for a single PopupWindow reference that can be set and read later.
 */
package unnamed;

import android.widget.PopupWindow;

public final class PopupWindowHolder {
    public PopupWindow popupWindow;
}
