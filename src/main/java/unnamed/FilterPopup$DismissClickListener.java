package unnamed;

import android.view.View;

public final class FilterPopup$DismissClickListener implements View.OnClickListener {
    final FilterPopup filterPopup;

    public FilterPopup$DismissClickListener(FilterPopup filterPopup) {
        this.filterPopup = filterPopup;
    }

    @Override
    public final void onClick(View v) {
        // Closes the window directly rather than through dismiss(), so the lists are not reset to
        // INVISIBLE.
        if (this.filterPopup.popupWindow != null && this.filterPopup.popupWindow.isShowing()) {
            this.filterPopup.popupWindow.dismiss();
        }
    }
}
