/*
 * Drives a filter panel with a multi-select grid of level conditions and a price seek bar with low
 * and high indices, and reports the choice through a LogCallback. The constructor inflates the
 * layout, wires the OK and cancel buttons to onClick, and keeps item 0 of the grid exclusive with
 * the rest. Callers fill levelConditions, priceConditions and selectedPriceRange and set
 * originalValue and callback before OK is pressed. On OK, buildFilterValue joins the selected
 * values into one '+' separated string; if it equals originalValue the callback's onCancel runs,
 * otherwise logAction gets the string and a value-to-name map.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.search.view.SearchFilterGridView;
import com.autonavi.map.search.view.SeekBarPressure;
import com.autonavi.minimap.custom.R;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LevelPriceFilter implements View.OnClickListener {
    public LogCallback callback;
    public Context context = CC.getApplication().getApplicationContext();
    private View currentView;
    /**
     * Set to 1 by any grid click or seek bar change; buildFilterValue records value names only
     * while it is 1.
     */
    private int dirty = 0;
    private TextView cancelButton;
    public List<Condition> priceConditions;
    public List<Condition> levelConditions;
    public SparseBooleanArray checkedPositions;
    public SparseIntArray positionMap;
    /**
     * Maps each selected condition value to its display name for logAction; this class only adds
     * entries, so names from earlier selections stay in it.
     */
    private Map<String, String> valueNames;
    private LayoutInflater inflater;
    public LevelPriceAdapter levelAdapter;
    public SearchFilterGridView levelGrid;
    public int maxValue;
    public int minValue;
    public String originalValue;
    public int orientation;
    private TextView okButton;
    public View rootView;
    public SeekBarPressure priceSeekBar;
    /**
     * Same list object as priceSeekBar.labels, assigned in the constructor, so its size is the
     * number of seek bar stops; cancel uses that size to reset the range.
     */
    public ArrayList<String> selectedPriceRange;
    public ScrollView scrollRoot;
    public int levelCount;
    public int priceCount;

    /**
     * Renders each level condition as a name label whose background shows whether the grid has
     * that position checked, using one drawable pair for orientation 1 and the _land pair
     * otherwise.
     */
    public final class LevelPriceAdapter extends ArrayAdapter<Condition> {
        private int layoutId;

        final class ViewHolder {
            TextView nameView;

            ViewHolder() {
            }
        }

        public LevelPriceAdapter(Context context, int layoutId, List<Condition> conditions) {
            super(context, layoutId, conditions);
            this.layoutId = layoutId;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            Condition condition = (Condition) getItem(position);
            View view;
            ViewHolder viewHolder;
            // A recycled view already carries its ViewHolder as its tag, so inflate and
            // findViewById run only for new item views.
            if (convertView == null) {
                view = LevelPriceFilter.this.inflater.inflate(this.layoutId, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            viewHolder.nameView.setText(condition.name);
            // Overwritten on every bind, so it ends up holding the last label bound.
            LevelPriceFilter.this.currentView = viewHolder.nameView;
            if (LevelPriceFilter.this.levelGrid.isItemChecked(position)) {
                if (LevelPriceFilter.this.orientation == 1) {
                    LevelPriceFilter.this.currentView.setBackgroundResource(R.drawable.level_price_choice_bg);
                } else {
                    LevelPriceFilter.this.currentView.setBackgroundResource(R.drawable.search_level_price_choice_bg_land);
                }
            } else if (LevelPriceFilter.this.orientation == 1) {
                LevelPriceFilter.this.currentView.setBackgroundResource(R.drawable.level_price_unchoice_bg);
            } else {
                LevelPriceFilter.this.currentView.setBackgroundResource(R.drawable.search_level_price_unchoice_bg_land);
            }
            return view;
        }
    }

    public LevelPriceFilter() {
        this.inflater = LayoutInflater.from(this.context);
        this.rootView = this.inflater.inflate(R.layout.hotel_level_price_filter_view, null);
        this.scrollRoot = (ScrollView) this.rootView.findViewById(R.id.root_layout);
        this.levelGrid = (SearchFilterGridView) this.rootView.findViewById(R.id.level_grid);
        this.priceSeekBar = (SeekBarPressure) this.rootView.findViewById(R.id.price_seek_bar);
        this.cancelButton = (TextView) this.rootView.findViewById(R.id.cancel_filter);
        this.okButton = (TextView) this.rootView.findViewById(R.id.ok_filter);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.levelConditions = new ArrayList();
        this.selectedPriceRange = new ArrayList();
        this.checkedPositions = new SparseBooleanArray();
        this.positionMap = new SparseIntArray();
        this.valueNames = new HashMap();
        this.priceSeekBar.labels = this.selectedPriceRange;
        this.priceSeekBar.onChangeListener = new SeekBarPressure.OnChangeListener() {
            @Override
            public final void onChange() {
                LevelPriceFilter.this.dirty = 1;
            }
        };
        // The adapter is built over levelConditions itself, so conditions added to that list
        // appear after notifyDataSetChanged.
        this.levelAdapter = new LevelPriceAdapter(this.context, R.layout.hotel_level_price_grid_item, this.levelConditions);
        this.levelGrid.setChoiceMode(2);
        this.levelGrid.setAdapter(this.levelAdapter);
        // Item 0 starts checked, so the grid opens with only that item selected.
        this.levelGrid.setItemChecked(0, true);
        this.levelGrid.setChoiceMode(2);
        // Keeps item 0 exclusive with the others, reading the state after the grid has toggled the
        // clicked item, as a multi-choice AbsListView does before calling this listener. Example
        // with only item 0 checked: clicking item 3 leaves 0 and 3 checked, so the last branch
        // unchecks 0; clicking 3 again leaves nothing checked, so item 0 is checked back; clicking
        // 0 while 3 is checked clears all and rechecks 0.
        this.levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LevelPriceFilter.this.dirty = 1;
                if (LevelPriceFilter.this.levelGrid.getCheckedItemCount() == 1 && LevelPriceFilter.this.levelGrid.isItemChecked(position)) {
                    LevelPriceFilter.this.levelGrid.setItemChecked(position, true);
                } else if (LevelPriceFilter.this.levelGrid.getCheckedItemCount() == 0 && !LevelPriceFilter.this.levelGrid.isItemChecked(0)) {
                    LevelPriceFilter.this.levelGrid.setItemChecked(0, true);
                } else if (position == 0) {
                    LevelPriceFilter.this.levelGrid.clearChoices();
                    LevelPriceFilter.this.levelGrid.setItemChecked(position, true);
                } else {
                    LevelPriceFilter.this.levelGrid.setItemChecked(0, false);
                }
                // Rebinding makes getView repaint every label's background from the new checked
                // state.
                LevelPriceFilter.this.levelAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the string compared with originalValue: checked level values in list order, then the
     * price conditions at the seek bar's low and high indices, each followed by '+', with the last
     * '+' trimmed. For example checked values a and c with prices p1 and p5 give a+c+p1+p5. When
     * the grid has nothing checked the result is empty and the price is not read.
     */
    private String buildFilterValue() {
        if (this.levelGrid.getCheckedItemCount() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        SparseBooleanArray checkedPositions = this.levelGrid.getCheckedItemPositions();
        int size = this.levelConditions.size();
        for (int i = 0; i < size; i++) {
            if (checkedPositions.get(i)) {
                builder.append(this.levelConditions.get(i).value).append("+");
                if (this.dirty == 1) {
                    this.valueNames.put(this.levelConditions.get(i).value, this.levelConditions.get(i).name);
                }
            }
        }
        if (this.selectedPriceRange != null) {
            // Indexes priceConditions by the seek bar's lowIndex and highIndex, so that list must
            // be set and reach the higher index.
            builder.append(this.priceConditions.get(this.priceSeekBar.lowIndex).value).append("+").append(this.priceConditions.get(this.priceSeekBar.highIndex).value).append("+");
            if (this.dirty == 1) {
                this.valueNames.put(this.priceConditions.get(this.priceSeekBar.lowIndex).value, this.priceConditions.get(this.priceSeekBar.lowIndex).name);
                this.valueNames.put(this.priceConditions.get(this.priceSeekBar.highIndex).value, this.priceConditions.get(this.priceSeekBar.highIndex).name);
            }
        }
        // Drops the trailing '+' left after the last appended value.
        if (builder.length() != 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        String filterConditionStr = builder.toString();
        return filterConditionStr;
    }

    /**
     * Cancel only resets the controls and does not call the callback; OK chooses between onCancel
     * and logAction.
     */
    public final void onClick(View v) {
        if (this.cancelButton.equals(v)) {
            this.levelGrid.clearChoices();
            this.levelGrid.setItemChecked(0, true);
            // With fewer than two labels there is no range to reset, so the seek bar is left as it
            // is; otherwise it spans from the first to the last label.
            if (this.selectedPriceRange.size() >= 2) {
                this.priceSeekBar.setLowIndex(0);
                this.priceSeekBar.setHighIndex(this.selectedPriceRange.size() - 1);
            }
            if (this.levelGrid != null) {
                this.levelAdapter.notifyDataSetChanged();
            }
        } else if (this.okButton.equals(v)) {
            // originalValue must be set before OK is pressed, since equals is called on it.
            if (this.originalValue.equals(buildFilterValue())) {
                this.callback.onCancel();
            } else {
                this.callback.logAction(buildFilterValue(), this.valueNames);
            }
        }
    }
}
