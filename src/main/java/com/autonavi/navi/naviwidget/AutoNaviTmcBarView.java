/*
 * Draws a bar in three layers: a background bitmap, the bar image and a cursor. In landscape it
 * uses a copy of the bar scaled to 4/5 height and moves the cursor by the same factor. In portrait
 * it uses the full-size bar. The pixel padding values and the cursor's vertical position are
 * derived once in the constructor from the bar and cursor bitmap sizes. The fragment singleton's
 * orientation is checked on every draw.
 */
package com.autonavi.navi.naviwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.navi.AutoNaviFragment;

@SuppressLint("WrongCall")
public class AutoNaviTmcBarView extends View {
	private Bitmap lightBackground;
	private Bitmap scaledBackground;
	private Bitmap dayBackground;
	private Bitmap nightBackground;
	private Bitmap cursorBitmap;
	private int cursorOffsetX;
	private int backgroundX;
	private int backgroundY;
	private int barWidth;
	private int barHeight = 0;
	private int lightX;
	private int lightY;
	private int cursorY;

	/**
	 * These defaults are replaced in the constructor by values derived from density and bitmap
	 * size.
	 */
	private int trackOffsetY = 181;
	private int smallPadding = 10;
	private int padding = 10;

	private int mode = 0;

	private int cursorWidth;
	private int cursorHeight;

	public AutoNaviTmcBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lightBackground = BitmapFactory.decodeResource(getResources(), R.drawable.navigation_light_bg);
		cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.navigation_tmcbar_cursor);
		barWidth = lightBackground.getWidth();
		barHeight = lightBackground.getHeight();
		cursorWidth = cursorBitmap.getWidth();
		cursorHeight = cursorBitmap.getHeight();
		// Same width, 4/5 height: a 200 px tall bar becomes 160 px.
		scaledBackground = Bitmap.createScaledBitmap(lightBackground, barWidth, barHeight * 4 / 5, true);
		smallPadding = ResUtil.dipToPixel(getContext(), 4);
		padding = ResUtil.dipToPixel(getContext(), 6);
		// With barHeight 200 and padding 6 px, trackOffsetY = 200 - 15 = 185; a 20 px cursor then
		// gives cursorY = 185 - 3 - 10 = 172.
		trackOffsetY = barHeight - (int) (2.5 * padding);
		cursorY = trackOffsetY - padding / 2 - cursorHeight / 2;

	}

	private final int levelUnknown = 0, levelSmooth = 1, levelSlow = 2, levelJam = 3, levelBlocked = 4;

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn, not even the base view, until the light background and the fragment exist.
		if (lightBackground == null) {
			return;
		}
		// Drawing is skipped entirely while the fragment singleton is absent.
		AutoNaviFragment autoNaviFragment = AutoNaviFragment.getInstance();
		if (autoNaviFragment == null) {
			return;
		}
		super.onDraw(canvas);
		if (autoNaviFragment.isLandscape()) {
			// 路况背景
			if (nightBackground != null) {
				canvas.drawBitmap(nightBackground, backgroundX, backgroundY, null);
			}
			// 路况效果
			if (scaledBackground != null) {
				canvas.drawBitmap(scaledBackground, lightX, lightY, null);
			}
			// 路况光标
			if (cursorBitmap != null) {
				// The cursor's y is scaled by 4/5 to follow the shorter bar, so 172 becomes 137.
				canvas.drawBitmap(cursorBitmap, lightX + cursorOffsetX, backgroundY + cursorY * 4 / 5, null);
			}
		} else {
			// 路况背景
			if (dayBackground != null) {
				canvas.drawBitmap(dayBackground, backgroundX, backgroundY, null);
			}
			// 路况效果
			if (lightBackground != null) {
				canvas.drawBitmap(lightBackground, lightX, lightY, null);
			}
			// 路况光标
			if (cursorBitmap != null) {
				canvas.drawBitmap(cursorBitmap, lightX + cursorOffsetX, backgroundY + cursorY, null);
			}
		}
	}
}
