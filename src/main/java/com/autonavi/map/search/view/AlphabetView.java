/*
 * Draws a vertical index strip of "#" and A–Z in equal cells and reports the letter under the
 * finger to a listener. onLayout derives cell height, top offset, text size and baseline from the
 * view height. onDraw and dispatchTouchEvent both use those values, so a touch maps to the same
 * cell that was drawn. While a finger is down, a dark overlay is painted and the selected letter
 * is highlighted; lifting the finger clears the selection.
 */
package com.autonavi.map.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AlphabetView extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private int baseline;
    private int itemHeight;
    public OnLetterChangedListener letterListener;
    private Paint paint;
    /**
     * -1 means no letter is selected. Comparing against it keeps a drag within one cell from
     * reporting the same letter again.
     */
    private int selectedIndex;
    private int topOffset;
    private boolean touching;
    private int viewHeight;
    private int viewWidth;

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter, int action);
    }

    public AlphabetView(Context context) {
        super(context);
        this.paint = new Paint();
        this.touching = false;
        this.selectedIndex = -1;
    }

    public AlphabetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.touching = false;
        this.selectedIndex = -1;
    }

    public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
        this.touching = false;
        this.selectedIndex = -1;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        // Integer division spreads the height over 27 cells. For a height of 560: 560/27 = 20 px
        // per cell, 560 % 27 = 20 leftover pixels, and the top offset is 10. This centres the
        // strip with the spare pixels split above and below.
        this.itemHeight = this.viewHeight / LETTERS.length;
        this.topOffset = (this.viewHeight % LETTERS.length) / 2;
        // The text size is the cell height minus 3 dp, so neighbouring letters leave a small gap
        // between cells.
        this.paint.setTextSize(((float) this.itemHeight) - (getResources().getDisplayMetrics().density * 3.0f));
        this.paint.setAntiAlias(true);
        this.paint.setFakeBoldText(true);
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // offset that vertically centers the text inside one letter cell
        this.baseline = (this.itemHeight / 2) + ((int) Math.abs(fontMetrics.top + (fontMetrics.bottom - fontMetrics.top) / 2.0f));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay and the white/blue colours apply only during a touch; at rest every letter
        // uses the same grey.
        if (this.touching) {
            canvas.drawColor(Color.parseColor("#C0000000"));
        }
        for (int i = 0; i < LETTERS.length; i++) {
            if (this.touching) {
                if (i == this.selectedIndex) {
                    this.paint.setColor(Color.parseColor("#00C6FF"));
                } else {
                    this.paint.setColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                this.paint.setColor(Color.parseColor("#6B747D"));
            }
            canvas.drawText(LETTERS[i], (this.viewWidth / 2) - (this.paint.measureText(LETTERS[i]) / 2.0f), (float) (this.baseline + (this.itemHeight * i) + this.topOffset), this.paint);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // This maps the touch y to a cell using the same offset and height as onDraw. With offset
        // 10 and height 20, y = 55 gives (55-10)/20 = 2, which is "B". Integer division truncates
        // toward zero, so y values just above the offset still give index 0.
        int index = (((int) event.getY()) - this.topOffset) / this.itemHeight;
        switch (action) {
            // Down (0) sets touching. It reports the letter only when it differs from the
            // selection, a listener is set and the index lies within 0–26. Otherwise it returns
            // before invalidate(), so no redraw happens for that event.
            case 0:
                this.touching = true;
                if (this.selectedIndex != index && this.letterListener != null && index >= 0 && index < LETTERS.length) {
                    this.letterListener.onLetterChanged(LETTERS[index], 0);
                    this.selectedIndex = index;
                    break;
                }
                return true;
            // Up (1) clears the touch state and selection, sends a null letter with action 1, and
            // falls through to invalidate() so the strip redraws in its resting colours.
            case 1:
                this.touching = false;
                this.selectedIndex = -1;
                if (this.letterListener != null) {
                    this.letterListener.onLetterChanged(null, 1);
                    break;
                }
                break;
            // Move (2) follows the same rule as down, so dragging across cells fires one callback
            // per new cell.
            case 2:
                if (this.selectedIndex != index && this.letterListener != null && index >= 0 && index < LETTERS.length) {
                    this.letterListener.onLetterChanged(LETTERS[index], 2);
                    this.selectedIndex = index;
                    break;
                }
                return true;
            // Any other action is consumed without changing state or redrawing.
            default:
                return true;
        }
        invalidate();
        // Every path returns true, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
