package unnamed;

import android.view.View;

/**
 * Left and right control clicks; each receives the clicked view.
 */
public interface ZoomClickListener {
    void onLeftClick(View v);
    void onRightClick(View v);
}
