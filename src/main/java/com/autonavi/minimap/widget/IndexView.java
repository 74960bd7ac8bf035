package com.autonavi.minimap.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.autonavi.adcode.AdProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * The index bar beside a grouped list: one short label per group (the first character of the
 * group's name); touching a label scrolls the list to that group, and the group shown at the top
 * of the list is highlighted.
 */
public class IndexView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels = new ArrayList<String>();
    private int pageCount = Integer.MAX_VALUE;
    private int selected = -1;
    private ExpandableListView listView;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** count: at most this many labels share the bar's height. */
    public void setPageViewId(int count, int mode) {
        pageCount = Math.max(1, count);
    }

    public void init(Activity activity, ArrayList<AdProvince> groups, ExpandableListView listView) {
        this.listView = listView;
        String first = labels.isEmpty() ? null : labels.get(0);
        labels.clear();
        for (AdProvince group : groups) {
            String name = group.getName();
            labels.add(name == null || name.length() == 0 ? "" : name.substring(0, 1));
        }
        if (first != null && !labels.isEmpty()) {
            labels.set(0, first);
        }
        invalidate();
    }

    public void setIndexValue(int index, String value) {
        while (labels.size() <= index) {
            labels.add("");
        }
        labels.set(index, value);
    }

    /** Highlights the label of the group named name (or starting with its first character). */
    public void setSelectChar(String name) {
        String key = name == null || name.length() == 0 ? "" : name.substring(0, 1);
        selected = labels.indexOf(key);
        invalidate();
    }

    private float cellHeight() {
        return (float) getHeight() / Math.max(1, Math.min(pageCount, labels.size()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        int shown = Math.min(pageCount, labels.size());
        for (int i = 0; i < shown; i++) {
            paint.setColor(i == selected ? Color.rgb(0x1A, 0x66, 0xCC) : Color.DKGRAY);
            canvas.drawText(labels.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / cellHeight());
        if (index >= 0 && index < Math.min(pageCount, labels.size())) {
            selected = index;
            if (listView != null) {
                listView.setSelectedGroup(index);
            }
            invalidate();
        }
        return true;
    }
}
