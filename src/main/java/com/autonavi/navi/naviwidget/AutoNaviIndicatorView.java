/*
 * Decodes two arrow bitmaps at construction. Each draw paints the left one at (x, y), rotated by
 * rotation degrees about its own center. Antialiasing and bitmap filtering come from a draw filter
 * that is created once and reused.
 */
package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.minimap.custom.R;

/**
 * 箭头指示
 * 
 * 
 */
public class AutoNaviIndicatorView extends View {
	private Bitmap leftArrow = null;
	private Bitmap rightArrow = null;
	private Rect bounds = new Rect();
	private int x, y;// 箭头x,y坐标
	private int rotation; // 旋转角度

	private PaintFlagsDrawFilter drawFilter;

	public AutoNaviIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.path_gesture_left);
		rightArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.path_gesture_right);
		// The arrow size is taken from the left bitmap only and is used to find the rotation
		// center.
		arrowWidth = leftArrow.getWidth();
		arrowHeight = leftArrow.getHeight();
	}

	private int arrowWidth;
	private int arrowHeight;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (leftArrow != null) {
			// save and restore keep the rotation and draw filter from affecting anything drawn on
			// this canvas afterwards.
			canvas.save();
			if (drawFilter == null) {
				drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			}
			canvas.setDrawFilter(drawFilter);
			/**
			 * 按照bitmap中心进行旋转
			 */
			int centerX = x + arrowWidth / 2;
			// For a 40×60 arrow at (100, 200), the pivot is (120, 230).
			int centerY = y + arrowHeight / 2;
			canvas.rotate(rotation, centerX, centerY);
			canvas.drawBitmap(leftArrow, x, y, null);
			canvas.restore();
		}
	}

}
