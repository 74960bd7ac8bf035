package unnamed;

import android.view.View;

/**
 * Left and right control clicks; each receives the clicked view.
 * The zoom buttons (LaterImageButton) also report press, long press and the immediate and later
 * parts of a tap; a listener overrides the ones it uses.
 */
public interface ZoomClickListener {
    default void onLeftClick(View v) {}
    default void onRightClick(View v) {}
    default void onPress(View v) {}
    default void onLongPress(View v) {}
    default void onClick(View v) {}
    default void onImmediateClick(View v) {}
    default void onLaterClick(View v) {}
}
