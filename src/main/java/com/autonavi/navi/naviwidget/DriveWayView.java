/*
 * Draws a horizontal row of lane icons. Each of the first count slots gets a background and a
 * foreground bitmap, placed iconWidth apart, and a left-line bitmap is drawn over the first slot.
 * updateLayout sets the row's start point from the fragment singleton's state: enlarged-view
 * visibility, orientation, small-screen mode and navigation mode. Until it runs, the row starts at
 * (0, 0). onDraw reads count, iconWidth and both bitmap arrays as they were set from outside,
 * checking only each entry for null. Two static helpers sort lane codes into valid and arrow
 * codes.
 */
package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.navi.tools.AutoNaviEngine;

import unnamed.AutoNaviState;

/**
 * <br>
 * 车道线控件 <br>
 * <p>
 */
public class DriveWayView extends View {

	/**
	 * iconWidth is the horizontal step between icons and is also used to center the whole row.
	 */
	public int iconWidth = 0;
	public int iconHeight = 0;
	/** 屏幕绘制起点 */
	private int startX = 0, startY = 0;
	/** 车道线能显示的实际个数 */
	public int count = 0;
	/** 车道线底图资源数组 */
	public int landBackRes[] = { R.drawable.landback_0, R.drawable.landback_1, R.drawable.landback_2, R.drawable.landback_3,
	        R.drawable.landback_4, R.drawable.landback_5, R.drawable.landback_6, R.drawable.landback_7, R.drawable.landback_8,
	        R.drawable.landback_9, R.drawable.landback_a, R.drawable.landback_b, R.drawable.landback_c, R.drawable.landback_d,
	        R.drawable.landback_e,
	};
	/** 车道线上层资源数组 */
	public int landFrontRes[] = { R.drawable.landfront_0, R.drawable.landfront_1, R.drawable.landback_2, R.drawable.landfront_3,
	        R.drawable.landback_4, R.drawable.landfront_5, R.drawable.landback_6, R.drawable.landback_7, R.drawable.landfront_8,
	        R.drawable.landback_9, R.drawable.landback_a, R.drawable.landback_b, R.drawable.landback_c, R.drawable.landfront_d,
	        R.drawable.landback_e
	};

	/** 车道线底图 */
	public Bitmap backBitmaps[] = null;
	/** 车道线上层 */
	public Bitmap frontBitmaps[] = null;

	/** 左边线图 */
	public Bitmap leftLine = BitmapFactory.decodeResource(this.getResources(), R.drawable.navi_arrow_leftline);

	/**
	 * Every byte value except 15 counts as valid.
	 */
	public static boolean isValidCode(byte code) {
		return code != 15;
	}

	/**
	 * True for exactly the nine codes listed.
	 */
	public static boolean isArrowCode(int code) {
		return code == 14 ||
		        code == 2 ||
		        code == 4 ||
		        code == 9 ||
		        code == 10 ||
		        code == 11 ||
		        code == 12 ||
		        code == 6 ||
		        code == 7;
	}

	/** 车道线图标——横屏:基准为左右居中显示；竖屏:基准为左右居中显示即可 */
	public final void updateLayout(int w, int h) {
		AutoNaviFragment autoNaviFragment = AutoNaviFragment.getInstance();
		if (autoNaviFragment == null) {
			return;
		}
		if (autoNaviFragment.isRoadEnlargeVisible()) {// 大图模型左右居中
			// Centers the row: w 720, iconWidth 60, count 4 gives (720 - 240) >> 1 = 240.
			startX = (w - iconWidth * count) >> 1;
			if (autoNaviFragment.isLandscape()) {
				startY = 10;
				int panelWidth = autoNaviFragment.getPanelWidth();
				// Centers within the area right of the panel: w 1280, panel 400 and 240 px of
				// icons give 400 + (880 - 240) / 2 = 720.
				int w2 = w - panelWidth;
				startX = panelWidth + (w2 - iconWidth * count) / 2;
			} else {
				if (autoNaviFragment.isSmallScreen()) {
					// Subtracting iconHeight puts the icons' bottom edge 4/11 of h below the
					// small-screen height.
					startY = autoNaviFragment.getSmallScreenHeight() + h * 4 / 11 - iconHeight;
				} else {
					// Without navigation parameters, the icons sit just above mid-height and the
					// method returns early.
					if (autoNaviFragment.naviParams == null) {
						startY = h / 2 - iconHeight;
						return;
					}
					AutoNaviState naviState = autoNaviFragment.naviParams;
					// Map navigation mode uses the mid-height position; otherwise the icons are
					// placed below the small-screen area.
					if (AutoNaviEngine.getInstance().getMapNaviMode()) {
						startY = h / 2 - iconHeight;
					} else {
						startY = autoNaviFragment.getSmallScreenHeight() + h * 4 / 11 - iconHeight;
					}
				}
			}
		} else {
			// 横屏，起点为左侧面板与屏幕右侧区域中心；竖屏，起点为屏幕中心
			if (autoNaviFragment.isLandscape()) {
				startY = 10;
				int panelWidth = autoNaviFragment.getPanelWidth();
				int w2 = w - panelWidth;
				startX = panelWidth + (w2 - iconWidth * count) / 2;
			} else {
				startX = (w - iconWidth * count) >> 1;
				int leftWidgetHeight = autoNaviFragment.getLeftWidgetHeight();
				// In portrait the row sits 10 dp below the left widget.
				startY = leftWidgetHeight + ResUtil.dipToPixel(autoNaviFragment.getActivity(), 10);
			}
		}
	}

	public DriveWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// leftLine is decoded in its field initializer, which runs after super() and before this
		// line, so its height is already available.
		iconHeight = leftLine.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both arrays must hold at least count entries; only individual null entries are skipped.
		for (int i = 0; i < count; i++) {
			if (backBitmaps[i] != null) {
				canvas.drawBitmap(backBitmaps[i], startX + iconWidth * i, startY, null);
			}
			if (frontBitmaps[i] != null) {
				canvas.drawBitmap(frontBitmaps[i], startX + iconWidth * i, startY, null);
			}
			// The left line is drawn only once, at the row's left edge, over the first icon.
			if (i == 0) {
				if (leftLine != null) {
					canvas.drawBitmap(leftLine, startX + iconWidth * i, startY, null);
				}
			}
		}
	}

}
