/*
 * Shows floor labels in a Gallery whose FloorAdapter keeps floor numbers and display names in
 * parallel lists indexed by position. selectedIndex marks the highlighted position and changes
 * through selectFloor, which looks up a floor number, or through the Gallery's onItemSelected
 * callback, which also switches mapView to that floor. Both paths redraw the labels with
 * notifyDataSetChanged so the highlight follows.
 */
package com.autonavi.map.indoor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.autonavi.indoor2d.sdk.view.IndoorMapView;

import java.util.List;

/**
 * The floor switcher of the indoor page: a strip of floor labels. Selecting one (touch, the
 * arrow buttons or selectFloor) shows that floor in mapView.
 */
public class IndoorSwitchFloorView extends Gallery implements AdapterView.OnItemSelectedListener {

    public Context context;
    public IndoorMapView mapView;
    public FloorAdapter adapter;
    public Gallery.LayoutParams itemLayoutParams;
    public int selectedIndex;
    public boolean fromTouch;
    public boolean fromButton;

    public IndoorSwitchFloorView(Context context) {
        this(context, null);
    }

    public IndoorSwitchFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnItemSelectedListener(this);
    }

    /** Selects the floor of that number; switchMap also shows it on the map. */
    public void selectFloor(int floorNo, boolean switchMap) {
        if (adapter == null) {
            return;
        }
        // The lookup is by value: with numbers [-1, 1, 2], floor 1 gives index 1, and a floor not
        // in the list changes nothing.
        int index = adapter.numbers.indexOf(Integer.valueOf(floorNo));
        if (index < 0) {
            return;
        }
        // selectedIndex is set before setSelection, so if the Gallery reports this position to
        // onItemSelected it matches and returns early; the map switches only when switchMap asks.
        selectedIndex = index;
        setSelection(index);
        adapter.notifyDataSetChanged();
        if (switchMap && mapView != null) {
            mapView.switchFloor(floorNo);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens without an adapter, and a repeat of the highlighted position neither
        // redraws nor switches the map.
        if (adapter == null || position == selectedIndex) {
            return;
        }
        selectedIndex = position;
        adapter.notifyDataSetChanged();
        if (mapView != null) {
            mapView.switchFloor(adapter.numbers.get(position));
        }
        // Both flags are cleared after each handled selection.
        fromTouch = false;
        fromButton = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** The floor labels, the selected one highlighted. */
    public class FloorAdapter extends BaseAdapter {
        /**
         * Package-visible so the view can map positions to floor numbers; names is matched to it
         * by position.
         */
        final List<Integer> numbers;
        private final List<String> names;
        private final Context context;

        public FloorAdapter(Context context, List<Integer> numbers, List<String> names) {
            this.context = context;
            this.numbers = numbers;
            this.names = names;
        }

        @Override
        public int getCount() {
            return numbers.size();
        }

        @Override
        public Object getItem(int position) {
            return numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused when given; the shared itemLayoutParams, if set, are
            // applied to each label.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            if (itemLayoutParams != null) {
                view.setLayoutParams(itemLayoutParams);
            }
            view.setGravity(Gravity.CENTER);
            // A position beyond names falls back to the number: with numbers [1, 2, 3] and names
            // ["F1", "F2"], position 2 shows "3".
            view.setText(position < names.size() ? names.get(position) : String.valueOf(numbers.get(position)));
            view.setTextColor(position == selectedIndex ? Color.WHITE : Color.DKGRAY);
            view.setBackgroundColor(position == selectedIndex ? 0xFF3A8EE6 : Color.TRANSPARENT);
            return view;
        }
    }
}
