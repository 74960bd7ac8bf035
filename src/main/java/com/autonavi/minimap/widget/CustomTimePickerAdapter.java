package com.autonavi.minimap.widget;

import unnamed.ItemProvider2;

/** The numbers from min to max in steps (0, 5, ... 55 for minutes), written with a format. */
public class CustomTimePickerAdapter implements ItemProvider2 {
    private int minValue;
    private final int maxValue;
    private final int step;
    private final String format;

    public CustomTimePickerAdapter(int minValue, int maxValue, int step, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step > 0 ? step : 1;
        this.format = format;
    }

    /** Starts the items at value; later steps keep counting from it. */
    public void setMinValue(int value) {
        minValue = value;
    }

    @Override
    public int getItemsCount() {
        return maxValue < minValue ? 0 : (maxValue - minValue) / step + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index * step;
        return format != null ? String.format(format, value) : String.valueOf(value);
    }

    @Override
    public int getMaximumLength() {
        String last = getItem(getItemsCount() - 1);
        return last == null ? 0 : last.length();
    }
}
