package unnamed;

import android.view.View;

public final class FilterPopup$TabClickListener implements View.OnClickListener {
    final FilterPopup filterPopup;
    final int tabIndex;

    public FilterPopup$TabClickListener(FilterPopup filterPopup, int tabIndex) {
        this.filterPopup = filterPopup;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View v) {
        // keepAbroadTab is false, so tapping the open tab while showing dismisses the popup.
        this.filterPopup.showSubConditions(this.tabIndex, false);
    }
}
