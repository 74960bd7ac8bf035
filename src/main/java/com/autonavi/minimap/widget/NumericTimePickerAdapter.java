/*
 * Supplies a picker with every integer from minValue to maxValue as a decimal string, where index
 * 0 is minValue and each later index adds one.
 */
package com.autonavi.minimap.widget;

import unnamed.ItemProvider2;

/** The whole numbers from min to max, each as an item. */
public class NumericTimePickerAdapter implements ItemProvider2 {
    private final int minValue;
    private final int maxValue;

    public NumericTimePickerAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // An inverted range such as min 5 and max 3 gives 5 - 3 + 1 = -1, which is clamped to zero
        // items.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? String.valueOf(minValue + index) : null;
    }

    @Override
    public int getMaximumLength() {
        // The widest label in characters: for the range -5 to 10, both ends are two characters
        // long, so the result is 2.
        return Math.max(String.valueOf(minValue).length(), String.valueOf(maxValue).length());
    }
}
