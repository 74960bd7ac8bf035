package unnamed;

import android.view.View;

public final class FilterPopup$ShowListsRunnable implements Runnable {
    final FilterPopup filterPopup;

    public FilterPopup$ShowListsRunnable(FilterPopup filterPopup) {
        this.filterPopup = filterPopup;
    }

    @Override
    public final void run() {
        // Reveals the lists that the constructor and dismiss() leave INVISIBLE.
        this.filterPopup.mainListView.setVisibility(View.VISIBLE);
        this.filterPopup.subListView.setVisibility(View.VISIBLE);
    }
}
