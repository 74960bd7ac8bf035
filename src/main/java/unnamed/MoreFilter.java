/*
 * Drives a filter panel with two multi-select grids, categories and brands, and reports the
 * combined choice through a LogCallback. Both grids use one adapter class, told apart by a
 * filterType of 1 or 2 that decides which grid's checked state colours a label. Each grid keeps
 * its own item 0 exclusive with its other items. Callers fill categoryConditions and
 * brandConditions and set originalValue and callback; on OK, buildFilterValue joins the checked
 * values, and either onCancel or logAction runs depending on whether the string changed.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.search.view.SearchFilterGridView;
import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MoreFilter implements View.OnClickListener {
    public List<Condition> brandConditions;
    public MoreFilterAdapter brandAdapter;
    public LogCallback callback;
    public List<Condition> categoryConditions;
    public Context context = CC.getApplication().getApplicationContext();
    private View currentView;
    /**
     * Set to 1 by a click in either grid; while it is 1, buildFilterValue records value names for
     * logAction.
     */
    private int dirty = 0;
    private TextView cancelButton;
    private LayoutInflater inflater;
    public SparseBooleanArray categoryChecked;
    public SparseBooleanArray brandChecked;
    public int orientation;
    public MoreFilterAdapter categoryAdapter;
    public SearchFilterGridView categoryGrid;
    public SearchFilterGridView brandGrid;
    private TextView okButton;
    public View rootView;
    public ScrollView scrollRoot;
    /**
     * Shared by both grids, so a category and a brand with the same value keep only the brand's
     * name, which is put later.
     */
    private Map<String, String> valueNames;
    public String originalValue;
    public int minValue;
    public int maxValue;
    public int categoryCount;
    public int brandCount;

    /**
     * Renders a condition name label; filterType 1 reads checked state from categoryGrid, 2 from
     * brandGrid, and any other value leaves the background as inflated or recycled.
     */
    public final class MoreFilterAdapter extends ArrayAdapter<Condition> {
        /**
         * Fixed per adapter at construction; the constructor gives the category adapter 1 and the
         * brand adapter 2.
         */
        private int filterType = 0;
        private int layoutId;

        final class ViewHolder {
            TextView nameView;

            ViewHolder() {
            }
        }

        public MoreFilterAdapter(Context context, int layoutId, List<Condition> conditions, int filterType) {
            super(context, layoutId, conditions);
            this.layoutId = layoutId;
            this.filterType = filterType;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            Condition condition = (Condition) getItem(position);
            View view;
            ViewHolder viewHolder;
            // A recycled view already carries its ViewHolder as its tag, so only new views pay for
            // inflate and findViewById.
            if (convertView == null) {
                view = MoreFilter.this.inflater.inflate(this.layoutId, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            viewHolder.nameView.setText(condition.name);
            MoreFilter.this.currentView = viewHolder.nameView;
            // Both grids' labels use the same category drawables; orientation 1 picks the plain
            // pair and any other value the _land pair.
            if (this.filterType == 1) {
                if (MoreFilter.this.categoryGrid.isItemChecked(position)) {
                    if (MoreFilter.this.orientation == 1) {
                        MoreFilter.this.currentView.setBackgroundResource(R.drawable.category_choice_bg);
                    } else {
                        MoreFilter.this.currentView.setBackgroundResource(R.drawable.search_category_choice_bg_land);
                    }
                } else if (MoreFilter.this.orientation == 1) {
                    MoreFilter.this.currentView.setBackgroundResource(R.drawable.category_unchoice_bg);
                } else {
                    MoreFilter.this.currentView.setBackgroundResource(R.drawable.search_category_unchoice_bg_land);
                }
            } else if (this.filterType == 2) {
                if (MoreFilter.this.brandGrid.isItemChecked(position)) {
                    if (MoreFilter.this.orientation == 1) {
                        MoreFilter.this.currentView.setBackgroundResource(R.drawable.category_choice_bg);
                    } else {
                        MoreFilter.this.currentView.setBackgroundResource(R.drawable.search_category_choice_bg_land);
                    }
                } else if (MoreFilter.this.orientation == 1) {
                    MoreFilter.this.currentView.setBackgroundResource(R.drawable.category_unchoice_bg);
                } else {
                    MoreFilter.this.currentView.setBackgroundResource(R.drawable.search_category_unchoice_bg_land);
                }
            }
            return view;
        }
    }

    public MoreFilter() {
        this.inflater = LayoutInflater.from(this.context);
        this.rootView = this.inflater.inflate(R.layout.hotel_more_filter_view, null);
        this.scrollRoot = (ScrollView) this.rootView.findViewById(R.id.root_layout);
        this.categoryGrid = (SearchFilterGridView) this.rootView.findViewById(R.id.category_grid);
        this.brandGrid = (SearchFilterGridView) this.rootView.findViewById(R.id.brand_grid);
        this.cancelButton = (TextView) this.rootView.findViewById(R.id.cancel_filter);
        this.okButton = (TextView) this.rootView.findViewById(R.id.ok_filter);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        // Both grids allow several checked items at once, which the click handlers below depend
        // on.
        this.categoryGrid.setChoiceMode(2);
        this.brandGrid.setChoiceMode(2);
        this.categoryConditions = new ArrayList();
        this.brandConditions = new ArrayList();
        this.valueNames = new HashMap();
        this.categoryChecked = new SparseBooleanArray();
        this.brandChecked = new SparseBooleanArray();
        // Each adapter is built over its condition list, so additions show after
        // notifyDataSetChanged; the last argument picks which grid's checks colour the labels.
        this.categoryAdapter = new MoreFilterAdapter(this.context, R.layout.hotel_more_filter_grid_item, this.categoryConditions, 1);
        this.brandAdapter = new MoreFilterAdapter(this.context, R.layout.hotel_more_filter_grid_item, this.brandConditions, 2);
        this.categoryGrid.setAdapter(this.categoryAdapter);
        this.brandGrid.setAdapter(this.brandAdapter);
        // Runs after the grid has toggled the clicked item, as a multi-choice AbsListView does. A
        // lone checked item stays checked, an emptied grid falls back to item 0, clicking item 0
        // clears everything else, and clicking any other item unchecks item 0. Example with items
        // 2 and 5 checked: clicking 5 leaves only 2, so the last branch unchecks 0; clicking 2
        // then leaves none, so item 0 is checked.
        this.categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoreFilter.this.dirty = 1;
                if (MoreFilter.this.categoryGrid.getCheckedItemCount() == 1 && MoreFilter.this.categoryGrid.isItemChecked(position)) {
                    MoreFilter.this.categoryGrid.setItemChecked(position, true);
                } else if (MoreFilter.this.categoryGrid.getCheckedItemCount() == 0 && !MoreFilter.this.categoryGrid.isItemChecked(0)) {
                    MoreFilter.this.categoryGrid.setItemChecked(0, true);
                } else if (position == 0) {
                    MoreFilter.this.categoryGrid.clearChoices();
                    MoreFilter.this.categoryGrid.setItemChecked(position, true);
                } else {
                    MoreFilter.this.categoryGrid.setItemChecked(0, false);
                }
                MoreFilter.this.categoryAdapter.notifyDataSetChanged();
            }
        });
        // Same rules applied to brandGrid on its own, so each grid keeps a separate item 0.
        this.brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoreFilter.this.dirty = 1;
                if (MoreFilter.this.brandGrid.getCheckedItemCount() == 1 && MoreFilter.this.brandGrid.isItemChecked(position)) {
                    MoreFilter.this.brandGrid.setItemChecked(position, true);
                } else if (MoreFilter.this.brandGrid.getCheckedItemCount() == 0 && !MoreFilter.this.brandGrid.isItemChecked(0)) {
                    MoreFilter.this.brandGrid.setItemChecked(0, true);
                } else if (position == 0) {
                    MoreFilter.this.brandGrid.clearChoices();
                    MoreFilter.this.brandGrid.setItemChecked(position, true);
                } else {
                    MoreFilter.this.brandGrid.setItemChecked(0, false);
                }
                // Only the brand adapter is refreshed, because a brand click changes only
                // brandGrid's checks.
                MoreFilter.this.brandAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Joins checked category values, then checked brand values, each in list order and separated
     * by '+'. Example: categories x and y with brand b give x+y+b. Returns early only when both
     * grids have nothing checked; a grid without checks adds nothing.
     */
    private String buildFilterValue() {
        if (this.categoryGrid.getCheckedItemCount() == 0 && this.brandGrid.getCheckedItemCount() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        SparseBooleanArray categoryCheckedPositions = this.categoryGrid.getCheckedItemPositions();
        SparseBooleanArray brandCheckedPositions = this.brandGrid.getCheckedItemPositions();
        for (int i = 0; i < this.categoryConditions.size(); i++) {
            if (categoryCheckedPositions.get(i)) {
                builder.append(this.categoryConditions.get(i).value).append("+");
                if (this.dirty == 1) {
                    this.valueNames.put(this.categoryConditions.get(i).value, this.categoryConditions.get(i).name);
                }
            }
        }
        for (int i = 0; i < this.brandConditions.size(); i++) {
            if (brandCheckedPositions.get(i)) {
                builder.append(this.brandConditions.get(i).value).append("+");
                if (this.dirty == 1) {
                    this.valueNames.put(this.brandConditions.get(i).value, this.brandConditions.get(i).name);
                }
            }
        }
        // The builder can still be empty when checked positions have no matching condition, for
        // example item 0 checked while both lists are empty; the result is then an empty string.
        if (builder.length() != 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        String filterConditionStr = builder.toString();
        return filterConditionStr;
    }

    /**
     * Cancel resets both grids to only item 0 and repaints, without calling the callback. OK calls
     * onCancel when the rebuilt string equals originalValue, which must be set, and otherwise
     * logAction with the string and valueNames.
     */
    public final void onClick(View v) {
        if (this.cancelButton.equals(v)) {
            this.categoryGrid.clearChoices();
            this.categoryGrid.setItemChecked(0, true);
            this.brandGrid.clearChoices();
            this.brandGrid.setItemChecked(0, true);
            if (this.categoryAdapter != null) {
                this.categoryAdapter.notifyDataSetChanged();
            }
            if (this.brandAdapter != null) {
                this.brandAdapter.notifyDataSetChanged();
            }
        } else if (this.okButton.equals(v)) {
            if (this.originalValue.equals(buildFilterValue())) {
                this.callback.onCancel();
            } else {
                this.callback.logAction(buildFilterValue(), this.valueNames);
            }
        }
    }
}
