/*
 * Lays children out in rows from left to right and wraps to a new row when the next child would
 * pass the width. horizontal_space follows each child and vertical_space separates rows. onMeasure
 * and onLayout apply the same wrap rule to the measured child sizes, so the measured height
 * matches where children are placed.
 */
package com.autonavi.minimap.life.realscene.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.custom.R;

public class WrapViewGroup extends ViewGroup {

    private int horizontalSpace;
    private int verticalSpace;

    /**
     * Built from code, both spacings stay 0.
     */
    public WrapViewGroup(Context context) {
        super(context);
    }

    public WrapViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WrapViewGroup);
        verticalSpace = t.getDimensionPixelSize(R.styleable.WrapViewGroup_vertical_space, 0);
        horizontalSpace = t.getDimensionPixelSize(R.styleable.WrapViewGroup_horizon_space, 0);
        t.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is used as the spec gives it; the height becomes the paddings plus every row's
        // height plus one vertical space per wrap.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int countWidth = 0;
        // 叠加之后的高度
        int countHeight = 0;
        countHeight += this.getPaddingTop();
        countHeight += this.getPaddingBottom();
        int childCount = getChildCount();
        // Measuring counts one spacing with each child, as layout does.
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            LayoutParams params = v.getLayoutParams();
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, this.getPaddingTop() + this.getPaddingBottom(), params.height);
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, this.getPaddingLeft() + this.getPaddingRight(), params.width);
            v.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            countWidth += v.getMeasuredWidth();
            countWidth += horizontalSpace;
            // Each row takes the height of its tallest child. Each wrap adds verticalSpace plus the
            // height of the row that was finished.
            // 测量重新叠加的高度
            if (countWidth > width) {
                // The wrapped child starts the new row, so its width plus one space becomes the
                // row's running width.
                countWidth = v.getMeasuredWidth() + horizontalSpace;
                countHeight += verticalSpace;
                countHeight += rowHeight;
                rowHeight = 0;
            }
            rowHeight = Math.max(rowHeight, v.getMeasuredHeight());
        }
        countHeight += rowHeight;
        setMeasuredDimension(width, countHeight);
    }

    @Override
    protected void onLayout(boolean b, int l, int t, int r, int b2) {
        // 子 View 坐标相对于自身，从 0 开始
        int countWidth = 0;
        // Rows start below the top padding.
        int countHeight = this.getPaddingTop();
        int rowHeight = 0;

        int childCount = this.getChildCount();
        int childWidth;
        int childHeight;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            childHeight = v.getMeasuredHeight();
            childWidth = v.getMeasuredWidth();
            countWidth += childWidth;
            countWidth += horizontalSpace;
            // The running width includes the trailing space, so a child wraps when its right edge
            // plus the space passes the width. A first child that is too wide by itself also
            // wraps, which leaves a vertical space above it.
            if (countWidth > r - l) {
                countHeight += rowHeight;
                countHeight += verticalSpace;
                countWidth = horizontalSpace + childWidth;
                rowHeight = 0;
            }
            rowHeight = Math.max(rowHeight, childHeight);
            // Each child ends at countWidth, so its space sits to its left. With 40-pixel
            // children, 10-pixel spacing and a width of 100, the x ranges are 10 to 50 and 60 to
            // 100, and the third child wraps back to 10 to 50.
            v.layout(countWidth - childWidth, countHeight, countWidth, countHeight + childHeight);
        }
    }

}
