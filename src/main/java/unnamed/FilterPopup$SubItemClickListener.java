package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class FilterPopup$SubItemClickListener implements AdapterView.OnItemClickListener {
    final FilterPopup filterPopup;

    public FilterPopup$SubItemClickListener(FilterPopup filterPopup) {
        this.filterPopup = filterPopup;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // A sub row always ends the selection. selectedCondition is created by showSubConditions
        // before any row can be tapped.
        this.filterPopup.selectedCondition.checkedValue = this.filterPopup.subAdapter.getCondition(position).value;
        this.filterPopup.selectedCondition.name = this.filterPopup.subAdapter.getCondition(position).name;
        this.filterPopup.selectedCondition.value = this.filterPopup.subAdapter.getCondition(position).value;
        if (this.filterPopup.selectListener != null) {
            // The listener receives the tab, the "+"-joined values of all tabs, and the chosen
            // condition.
            this.filterPopup.selectListener.onSelected(this.filterPopup.selectedTabIndex, FilterPopup.joinCheckedValues(this.filterPopup, this.filterPopup.selectedCondition), this.filterPopup.selectedCondition);
        }
        this.filterPopup.dismiss();
    }
}
