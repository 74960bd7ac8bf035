/*
 * Supplies picker items from an int array, each written with at least two digits; a null array is
 * held as empty, so counts and lookups never see null.
 */
package com.autonavi.minimap.widget;

import unnamed.ItemProvider2;

/** Items from a given list of numbers, each written with two digits. */
public class CustomDataPickerAdapter implements ItemProvider2 {
    private int[] data = new int[0];

    public void setData(int[] data) {
        this.data = data != null ? data : new int[0];
    }

    public int[] getData() {
        return data;
    }

    @Override
    public int getItemsCount() {
        return data.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null; 7 becomes "07".
        return index >= 0 && index < data.length ? String.format("%02d", data[index]) : null;
    }

    @Override
    public int getMaximumLength() {
        // Starts at 2 because %02d pads shorter values; a value of 123 raises it to 3.
        int max = 2;
        for (int value : data) {
            max = Math.max(max, String.valueOf(value).length());
        }
        return max;
    }
}
