/*
 * Draws a remaining time as HH:MM:SS, with each digit in its own filled cell, on top of whatever
 * the TextView draws itself. init derives the cell size and baseline from the text size once, at
 * construction. onMeasure sizes the view from the cell size. onDraw splits remainingMillis into
 * hours, minutes and seconds on every pass and lays the cells out from left to right.
 * remainingMillis is volatile, so a value written on another thread is seen by the next draw; the
 * class itself never changes it or asks for a redraw.
 */
package com.autonavi.minimap.life.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

/** 倒计时TextView */
public class CountDownTimeTextView extends TextView {

    //数字
    private static final String digits[] = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private volatile long remainingMillis;//剩余毫秒数

    private float textSize;//单个数字的大小
    private float digitWidth;
    private int cellWidth;//数字背景单元格的宽度
    private int cellHeight;//数字背景单元格的高度
    private int originY;//开始位置的top
    private int baseY;//画笔的baseline

    private TextPaint textPaint;//文字画笔
    private Paint bgPaint;//背景画笔
    private Rect bounds;

    public CountDownTimeTextView(Context context) {
        super(context);
        init();
    }

    public CountDownTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownTimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //初始化字体大小，计算单元格大小
        textSize = getTextSize();
        // A cell is 4/3 of the text size high, e.g. 30 px text gives a 40 px cell.
        cellHeight = Math.round(4f * textSize / 3);
        //计算字体宽度
        textPaint = getPaint();
        digitWidth = textPaint.measureText(digits[0]);
        // A cell is 1.5 times the width of "0", e.g. a 16 px digit gives a 24 px cell.
        cellWidth = Math.round(digitWidth * 3 / 2);
        //计算baseline
        baseY = Math.round(cellHeight - ((cellHeight - textSize) / 2));
        // Centre alignment lets each digit be drawn at its cell's horizontal midpoint.
        textPaint.setTextAlign(Paint.Align.CENTER);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // bgPaint fills the cells and also draws the colons, which is why it gets a text size, a
        // bold typeface and centre alignment.
        bgPaint.setColor(getResources().getColor(R.color.count_down_time_bg));
        bgPaint.setTextSize(getTextSize());
        bgPaint.setTypeface(Typeface.DEFAULT_BOLD);
        bgPaint.setTextAlign(Paint.Align.CENTER);
        bounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size from super with a fixed width of seven cells and a height of one cell.
        setMeasuredDimension(7 * cellWidth, cellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        originY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: 3,725,000 ms is 3725 s, giving seconds 5, minutes 2 and hours 1.
        seconds = remainingMillis / 1000;
        seconds = seconds % 60;
        minutes = remainingMillis / 1000 / 60 % 60;
        hours = remainingMillis / 1000 / 60 / 60;

        // Each cell is a filled rect with its digit centred in it; the two digits of a pair are 2
        // px apart.
        bounds.set(0, originY, cellWidth, cellHeight + originY);
        canvas.drawRect(bounds, bgPaint);
        canvas.drawText(getTensDigit(hours), bounds.left + cellWidth / 2, baseY, textPaint);

        bounds.left += cellWidth + 2;
        bounds.set(bounds.left, originY, bounds.left + cellWidth, cellHeight + originY);
        canvas.drawRect(bounds, bgPaint);
        canvas.drawText(getOnesDigit(hours), bounds.left + cellWidth / 2, baseY, textPaint);

        // The colon is centred 5 px past the right edge of the pair, and the next pair starts 10
        // px past that edge.
        bounds.left += cellWidth + 5;
        canvas.drawText(":", bounds.left, baseY, bgPaint);

        bounds.left += 5;
        bounds.set(bounds.left, originY, bounds.left + cellWidth, cellHeight + originY);
        canvas.drawRect(bounds, bgPaint);
        canvas.drawText(getTensDigit(minutes), bounds.left + cellWidth / 2, baseY, textPaint);

        bounds.left += cellWidth + 2;
        bounds.set(bounds.left, originY, bounds.left + cellWidth, cellHeight + originY);
        canvas.drawRect(bounds, bgPaint);
        canvas.drawText(getOnesDigit(minutes), bounds.left + cellWidth / 2, baseY, textPaint);

        bounds.left += cellWidth + 5;
        canvas.drawText(":", bounds.left, baseY, bgPaint);

        bounds.left += 5;
        bounds.set(bounds.left, originY, bounds.left + cellWidth, cellHeight + originY);
        canvas.drawRect(bounds, bgPaint);
        canvas.drawText(getTensDigit(seconds), bounds.left + cellWidth / 2, baseY, textPaint);

        bounds.left += cellWidth + 2;
        bounds.set(bounds.left, originY, bounds.left + cellWidth, cellHeight + originY);
        canvas.drawRect(bounds, bgPaint);
        canvas.drawText(getOnesDigit(seconds), bounds.left + cellWidth / 2, baseY, textPaint);

    }

    /**
     * Scratch values recomputed on each onDraw.
     */
    private long seconds;
    private long minutes;
    private long hours;

    /**
     * Under 10 gives "0", e.g. 7 -> "0" and 47 -> "4"; a quotient of 10 or more, as from 100
     * hours, also gives "0".
     */
    private static String getTensDigit(long num) {
        return num < 10 ? digits[0] :
                ((int) (num / 10)) < digits.length ? digits[(int) (num / 10)] : "0";
    }

    /**
     * Values under 10 index digits directly; larger ones use num % 10, e.g. 47 -> "7".
     */
    private static String getOnesDigit(long num) {
        return num < 10 ? ((int) num) < digits.length ? digits[(int) num] : "0" :
                ((int) (num % 10)) < digits.length ? digits[(int) (num % 10)] : "0";
    }

}
