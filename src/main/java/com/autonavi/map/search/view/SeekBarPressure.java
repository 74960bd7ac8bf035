/*
 * Draws a range bar over a list of labels, with two thumbs at lowIndex and highIndex, and lets
 * touches move them. The setters clamp so that 0 <= lowIndex <= highIndex <= last label. step
 * spreads the labels evenly across the width inside the padding and a 20-pixel margin at each end.
 * xOf maps an index to x, and indexAt maps x back to the nearest index. onTouchEvent chooses a
 * thumb on the down event, keeps moving it for the rest of the gesture, and calls onChangeListener
 * only when an index changes.
 */
package com.autonavi.map.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Price range bar: the labels stand at even steps along a line, and two thumbs mark the low and
 * the high label. Dragging moves the nearer thumb to the nearest label; the thumbs never cross.
 */
public class SeekBarPressure extends View {
    public interface OnChangeListener {
        void onChange();
    }

    public List<String> labels = new ArrayList<String>();
    public OnChangeListener onChangeListener;
    public int lowIndex;
    public int highIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean draggingLow;

    public SeekBarPressure(Context context) {
        super(context);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clamped to 0..highIndex, so the low thumb cannot pass the high one.
     */
    public void setLowIndex(int index) {
        this.lowIndex = Math.max(0, Math.min(index, this.highIndex));
        invalidate();
    }

    public void setHighIndex(int index) {
        // Clamped to lowIndex..last label; with no labels the upper bound is 0.
        this.highIndex = Math.max(this.lowIndex, Math.min(index, Math.max(0, labels.size() - 1)));
        invalidate();
    }

    /** Keeps both thumbs inside the labels after the labels changed, and redraws. */
    public void refresh() {
        int last = Math.max(0, labels.size() - 1);
        this.highIndex = Math.min(this.highIndex, last);
        this.lowIndex = Math.min(this.lowIndex, this.highIndex);
        invalidate();
    }

    private float step() {
        int count = labels.size();
        // Leaves 20 pixels at each end. For example, a width of 440 with no padding and 5 labels
        // gives 400 / 4 = 100 pixels per step, so xOf(2) is 20 + 200 = 220.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 40;
        return count > 1 ? width / (count - 1) : 0;
    }

    private float xOf(int index) {
        return getPaddingLeft() + 20 + index * step();
    }

    private int indexAt(float x) {
        float step = step();
        if (step <= 0) {
            return 0;
        }
        // Rounds to the nearest label: in the example above, x = 170 gives (170 - 20) / 100 = 1.5,
        // which rounds to 2.
        int index = Math.round((x - getPaddingLeft() - 20) / step);
        return Math.max(0, Math.min(index, labels.size() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The low thumb moves when the touched index is no farther from it than from the high
            // thumb and not beyond the high thumb; a tie goes to the low thumb. For example, with
            // low 1 and high 3, a touch at 2 moves the low thumb.
            draggingLow = Math.abs(index - lowIndex) <= Math.abs(index - highIndex) && index <= highIndex;
        }
        int oldLow = lowIndex;
        int oldHigh = highIndex;
        if (draggingLow) {
            setLowIndex(index);
        } else {
            setHighIndex(index);
        }
        if ((oldLow != lowIndex || oldHigh != highIndex) && onChangeListener != null) {
            onChangeListener.onChange();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at 120 pixels; onDraw puts the line at a third of the height and the
        // labels 56 pixels below it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 120);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 3f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(6);
        canvas.drawLine(xOf(0), y, xOf(Math.max(0, labels.size() - 1)), y, paint);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        canvas.drawLine(xOf(lowIndex), y, xOf(highIndex), y, paint);
        canvas.drawCircle(xOf(lowIndex), y, 16, paint);
        canvas.drawCircle(xOf(highIndex), y, 16, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), xOf(i), y + 56, paint);
        }
    }
}
