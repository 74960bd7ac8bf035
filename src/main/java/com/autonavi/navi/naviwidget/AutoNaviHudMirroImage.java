/*
 * Draws the child views either directly over a black fill, or, when mirrored is set, into an
 * offscreen 480×800 RGB_565 bitmap that is then drawn flipped top to bottom onto the real canvas.
 * The offscreen bitmap, canvas, paint and matrix are created lazily on the first mirrored draw,
 * and releaseBitmap drops them so the next mirrored draw rebuilds them. Any touch shows the
 * controller's control view if it is gone and restarts the controller's delayed task two seconds
 * out.
 */
package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.HudNaviView;

/**
 * HUD主视图
 * 
 */
public class AutoNaviHudMirroImage extends RelativeLayout {
	public HudNaviView hudController;
	/**
	 * The mirror bitmap is allocated at this size only once, so changing the size after the first
	 * mirrored draw has no effect until releaseBitmap runs.
	 */
	public int bitmapWidth = 480;
	public int bitmapHeight = 800;
	private Bitmap mirrorBitmap;
	private Canvas mirrorCanvas;
	private Paint mirrorPaint;
	private Matrix mirrorMatrix;
	public boolean mirrored;

	public AutoNaviHudMirroImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mirrored = false;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		if (mirrored) {
			if (mirrorBitmap == null) {
				// 生成位图
				mirrorBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.RGB_565);
			}
			if (mirrorCanvas == null) {
				mirrorCanvas = new Canvas(mirrorBitmap);
			}
			if (mirrorPaint == null) {
				mirrorPaint = new Paint();
			}
			if (mirrorMatrix == null) {
				mirrorMatrix = new Matrix();
			}

			// The black fill clears the previous frame before the children are redrawn. Scale (1,
			// -1) maps row y to -y, and the translation adds bitmapHeight. With 800, row 0 lands
			// at 800 and row 799 at 1, so the image stays within 0..800 upside down.
			mirrorPaint.setAntiAlias(true);
			// 填充背景为黑色
			mirrorCanvas.drawColor(Color.BLACK);
			// 原视图
			super.dispatchDraw(mirrorCanvas);
			// 镜像控制
			mirrorMatrix.setScale(1, -1);
			// 移动到
			mirrorMatrix.postTranslate(0, bitmapHeight);
			// 绘制镜像
			canvas.drawBitmap(mirrorBitmap, mirrorMatrix, mirrorPaint);
		} else {
			canvas.drawColor(Color.BLACK);
			super.dispatchDraw(canvas);
		}

	}

	/**
	 * Recycles the bitmap and nulls all four objects, so the next mirrored dispatchDraw recreates
	 * them.
	 */
	public final void releaseBitmap() {
		if (mirrorBitmap != null) {
			mirrorBitmap.recycle();
			mirrorBitmap = null;
		}
		mirrorCanvas = null;
		mirrorMatrix = null;
		mirrorPaint = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hudController != null) {
			if (hudController.controlView != null && hudController.controlView.getVisibility() == View.GONE) {
				hudController.controlView.setVisibility(View.VISIBLE);
			}
			// Cancelling before reposting keeps a single pending task, so each touch restarts the
			// two-second countdown.
			hudController.cancelDelayedTask();
			hudController.handler.postDelayed(hudController.delayedTask, 2000L);
		}
		// Consumes every touch, even when no controller is attached.
		return true;
	}
}
