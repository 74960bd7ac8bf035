/*
 * Draws one dot per page in a centred row, with the current page's dot in the selected colour and
 * the others in the normal colour. The owner sets the page count and the current page, for example
 * from a pager's page-change callback. A count change also asks for a new layout, because the
 * measured width grows with the count.
 */
package com.autonavi.minimap.util.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one a page, the current page's dot in the selected colour. */
public class PageNumber extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius is 3dp in pixels: at density 2 that is 6px, so each dot gets a 24px-wide slot (4
     * × radius).
     */
    private final float radius;
    private int pageCount;
    private int currentPage;
    /**
     * These defaults are used until setColors replaces them with resource colours.
     */
    private int selectedColor = 0xffffffff;
    private int normalColor = 0x80ffffff;

    public PageNumber(Context context) {
        this(context, null);
    }

    public PageNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    /** Colours of the current page's dot and of the others, as colour resource ids. */
    public void setColors(int selectedColorRes, int normalColorRes) {
        // Both arguments are colour resource ids, not colour values; each is resolved through the
        // view's resources.
        selectedColor = getResources().getColor(selectedColorRes);
        normalColor = getResources().getColor(normalColorRes);
        invalidate();
    }

    public void setPageCount(int count) {
        pageCount = count;
        // The measured width depends on pageCount, so a new layout is needed, not just a redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        // Only a redraw is needed here, because the size does not change. A page outside
        // 0..pageCount-1 leaves every dot in the normal colour.
        currentPage = page;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is one 4×radius slot per page plus horizontal padding, and height is one slot plus
        // vertical padding. For example, 5 pages at radius 6 give 120px plus padding. Zero pages
        // measure to padding only.
        int width = (int) (pageCount * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first dot's centre sits half the leftover width in, plus half a slot. With width
        // 120, 5 pages and radius 6, start is 0 + 12, so the centres fall at 12, 36, 60, 84 and
        // 108. Padding is not used here, so the row is centred on the full width.
        float start = (getWidth() - pageCount * radius * 4) / 2 + radius * 2;
        for (int n = 0; n < pageCount; n++) {
            paint.setColor(n == currentPage ? selectedColor : normalColor);
            canvas.drawCircle(start + n * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
