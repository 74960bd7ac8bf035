package unnamed;

import android.view.View;

public final class FilterPopup$FixedSelectClickListener implements View.OnClickListener {
    final FilterPopup filterPopup;

    public FilterPopup$FixedSelectClickListener(FilterPopup filterPopup) {
        this.filterPopup = filterPopup;
    }

    @Override
    public final void onClick(View v) {
        // Reports a fixed event code with no value or condition. selectListener must be set when
        // this runs.
        this.filterPopup.selectListener.onSelected(1048712, null, null);
    }
}
