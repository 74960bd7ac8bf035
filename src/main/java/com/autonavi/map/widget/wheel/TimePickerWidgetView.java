/*
 * Draws a wheel of adapter items as a column of five rows, with the chosen item in the middle,
 * framed by two lines unless customStyle is set. A drag moves the rows by dragOffset pixels
 * without changing the choice; on release the offset is rounded to whole rows and passed to
 * setCurrentItem. That method wraps or rejects indexes, updates currentItem and selectedValue
 * together, and notifies the item-changed listener only on a real change. The measured size
 * follows the adapter's longest item and the label.
 */
package com.autonavi.map.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ItemProvider2;
import unnamed.OnItemChangedListener;

/**
 * A wheel that shows the items of an adapter in a column, the chosen one in the middle between two
 * lines, with an optional label after it. Dragging turns the wheel; on release it settles on the
 * nearest item. A cyclic wheel runs on from the last item to the first.
 */
public class TimePickerWidgetView extends View {
    /**
     * Five rows set the measured height; onDraw draws one more row above and below so rows sliding
     * in during a drag are not left blank.
     */
    private static final int VISIBLE_ITEMS = 5;

    /** The chosen item; selectedValue holds the same index for the readers that use that name. */
    public int currentItem;
    public int selectedValue;
    /** Set by pages that frame the chosen row themselves: the wheel then draws no lines around it. */
    public boolean customStyle;
    private ItemProvider2 adapter;
    private boolean cyclic;
    private String label;
    private OnItemChangedListener onItemChangedListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height of 40 dp, used both for layout and to turn drag pixels into item steps.
     */
    private final int itemHeight;
    private float lastY;
    /**
     * Pixels dragged since the finger went down, positive downwards; reset to zero on down and
     * release.
     */
    private float dragOffset;

    public TimePickerWidgetView(Context context) {
        this(context, null);
    }

    public TimePickerWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xff3385ff);
        linePaint.setStrokeWidth(density);
        itemHeight = (int) (40 * density);
    }

    public void setAdapter(ItemProvider2 adapter) {
        this.adapter = adapter;
        int count = itemCount();
        // Clamps the choice into a shorter adapter without notifying the listener; an empty or
        // missing adapter leaves index 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
            selectedValue = currentItem;
        }
        // Layout is requested because the measured width depends on the adapter's longest item.
        requestLayout();
        invalidate();
    }

    public ItemProvider2 getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        onItemChangedListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Chooses an item; out of range it wraps on a cyclic wheel and is ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Brings any index into range: with 12 items, -1 gives (-1 + 12) % 12 = 11 and 13
            // gives 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            selectedValue = index;
            onItemChanged(old, index);
        }
        invalidate();
    }

    public void selectItem(int index) {
        setCurrentItem(index);
    }

    /** Tells the listeners of a change of the chosen item. */
    protected void onItemChanged(int oldIndex, int newIndex) {
        if (onItemChangedListener != null) {
            onItemChangedListener.onItemChanged(newIndex);
        }
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String textAt(int index) {
        int count = itemCount();
        if (cyclic && count > 0) {
            // Cyclic wheels wrap here the same way as setCurrentItem; a wheel that is not cyclic
            // returns null past either end, and onDraw leaves that row empty.
            index = ((index % count) + count) % count;
        }
        if (index < 0 || index >= count) {
            return null;
        }
        String text = adapter.getItem(index);
        // A null item becomes empty text, so the row is still counted and drawn.
        return text == null ? "" : text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an adapter the width is sized for two characters; two more digit widths are
        // added as margin.
        int length = adapter == null ? 2 : Math.max(1, adapter.getMaximumLength());
        float width = textPaint.measureText("0") * (length + 2) + (label == null ? 0 : textPaint.measureText(label));
        // resolveSize lets an exact or smaller size from the parent override the wanted size.
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Example: itemHeight 120 px and dragOffset 300 give shift 2 and rest 60, so the middle
        // row shows the item two before the current one, drawn 60 px below centre.
        int shift = (int) (dragOffset / itemHeight);
        float rest = dragOffset - shift * itemHeight;
        for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
            String text = textAt(currentItem - shift + row);
            if (text == null) {
                continue;
            }
            float y = centerY + row * itemHeight + rest;
            boolean chosen = row == 0;
            textPaint.setColor(chosen ? 0xff333333 : 0xff999999);
            if (chosen && label != null) {
                text = text + label;
            }
            // Moving the baseline by half of ascent plus descent centres the text vertically on y.
            canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        if (!customStyle) {
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            // Returning false lets the parent handle touches when the wheel is disabled or has no
            // items.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: a drag of -170 px with itemHeight 120 rounds to -1, so the target is
                // the next item.
                int steps = Math.round(dragOffset / itemHeight);
                dragOffset = 0;
                int target = currentItem - steps;
                if (!cyclic) {
                    // Clamping makes a long drag stop at the first or last item; without it
                    // setCurrentItem would ignore the index and leave the choice unchanged.
                    target = Math.max(0, Math.min(itemCount() - 1, target));
                }
                setCurrentItem(target);
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
