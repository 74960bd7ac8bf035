/*
 * Shows each string of the list as one padded TextView row, reusing the recycled view when it is
 * already a TextView.
 */
package com.autonavi.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The phone numbers of a place, one row each; a "name$number" entry shows as "name number".
 */
public class PhoneListDialogAdapter extends BaseAdapter {
    private final List<String> numbers;
    private final Context context;

    public PhoneListDialogAdapter(List<String> numbers, Context context) {
        this.numbers = numbers;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never asks for an item or view.
        return numbers == null ? 0 : numbers.size();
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
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 14 dp to pixels, truncating: at density 2.0 the padding is 28 px, at 1.5 it is
        // 21 px; the text size of 16 is in sp.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(16);
        tv.setText(numbers.get(position).replace('$', ' '));
        return tv;
    }
}
