package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.autonavi.server.data.Condition;

public final class FilterPopup$MainItemClickListener implements AdapterView.OnItemClickListener {
    final FilterPopup filterPopup;

    public FilterPopup$MainItemClickListener(FilterPopup filterPopup) {
        this.filterPopup = filterPopup;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // position comes from the list, so item is non-null.
        Condition item = this.filterPopup.mainAdapter.getCondition(position);
        // A leaf row ends the selection: its value is copied, the listener gets the "+"-joined
        // values of all tabs, and the popup closes.
        if (item.subConditions == null || item.subConditions.size() == 0) {
            this.filterPopup.selectedCondition.checkedValue = item.value;
            this.filterPopup.selectedCondition.name = item.name;
            this.filterPopup.selectedCondition.value = item.value;
            if (this.filterPopup.selectListener != null) {
                this.filterPopup.selectListener.onSelected(this.filterPopup.selectedTabIndex, FilterPopup.joinCheckedValues(this.filterPopup, this.filterPopup.selectedCondition), this.filterPopup.selectedCondition);
            }
            this.filterPopup.dismiss();
            return;
        }
        // A row with children only moves the highlight and loads them into the right list; nothing
        // is reported yet.
        FilterMainAdapter filterMainAdapter = this.filterPopup.mainAdapter;
        filterMainAdapter.selectedPosition = position;
        filterMainAdapter.notifyDataSetChanged();
        this.filterPopup.subAdapter.setConditions(item.subConditions);
        this.filterPopup.subAdapter.notifyDataSetChanged();
    }
}
