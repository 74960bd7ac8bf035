/*
 * Shows an enlarged road image over the navigation screen. A caller assigns sourceBitmap, then
 * resizeBitmaps scales it into a landscape or portrait copy sized from the fragment's layout.
 * onDraw picks the copy that matches the current orientation and places it below the fragment's
 * widgets. mergeBitmaps combines two images by pixel replacement, and recycleBitmaps frees every
 * bitmap held.
 */
package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.navi.tools.AutoNaviEngine;

import unnamed.AutoNaviState;

/**
 * 放大路况View
 */
public class NaviRoadEnlargeView extends View
{
    public Paint paint;
    public Bitmap sourceBitmap = null;
    /**
     * Portrait copy; enlargedBitmap is the landscape copy.
     */
    private Bitmap normalBitmap = null;
    private Bitmap enlargedBitmap = null;
    
    private int offsetY = 0;
    private int offsetX = 0;
    /**
     * Fetched lazily in onDraw. It is separate from the fragment passed to resizeBitmaps.
     */
    AutoNaviFragment fragment = null;
    /**
     * 构造函数
     * @param context 上下文环境
     * @param attrs 属性集合
     */
    public NaviRoadEnlargeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 根据当前横竖屏修改放大路况的大小
     * @param fragment 导航界面
     * @param isEnlarged 是否为横屏模式
     * @param width 可用宽度
     * @param height 可用高度
     */
    public final void resizeBitmaps(AutoNaviFragment fragment, boolean isEnlarged, int width, int height)
    {
    	if(sourceBitmap != null){
    		if (isEnlarged)
            {
                if (enlargedBitmap != null)
                {
                    enlargedBitmap.recycle();
                    enlargedBitmap = null;
                }

                // The division comes first: a width of 1100 gives 100*6 = 600.
                int w = width / 11 * 6;
                int h = height - fragment.getLeftWidgetHeight();
                offsetX = 0;
                offsetY = height * 3 / 8 - 20;

                enlargedBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);

            }
            else
            {
            	offsetY = fragment.isSmallScreen() ? fragment.getSmallScreenHeight() : fragment.getLeftWidgetHeight();

                if (normalBitmap != null)
                {
                    normalBitmap.recycle();
                    normalBitmap = null;
                }

                int w = width;
                // For example, a height of 1100 gives 400.
                int h = height * 4 / 11;

                normalBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);
            }
    	}
    }

    /**
     * 描绘图形
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (sourceBitmap == null)
        {
            return;
        }
        if(fragment == null){
        	fragment = AutoNaviFragment.getInstance();
        }
        if(fragment == null){
        	return;
        }
        if(fragment.isLandscape())
        {
            if (enlargedBitmap != null)
            {
                canvas.drawBitmap(enlargedBitmap, 0, fragment.getLeftWidgetHeight(), null);
            }
        }
        else
        {
            if (normalBitmap != null)
            {
            	if(fragment.isSmallScreen()){
            		// Portrait placement: below the small-screen area, or, without nav params,
            		// below the left widget.
            		canvas.drawBitmap(normalBitmap, 0, fragment.getSmallScreenHeight(), null);
            	}else{
            		if(fragment.naviParams == null){
                		canvas.drawBitmap(normalBitmap, 0, fragment.getLeftWidgetHeight(), null);
            			return;
            		}
            		AutoNaviState data = fragment.naviParams;
                	// Map navi mode places the image below the left widget, otherwise below the
                	// small-screen area.
                	if(AutoNaviEngine.getInstance().getMapNaviMode()){
                		canvas.drawBitmap(normalBitmap, 0, fragment.getLeftWidgetHeight(), null);
                	}else {
                		canvas.drawBitmap(normalBitmap, 0, fragment.getSmallScreenHeight(), null);
                	}
            	}
            }
        }
    }

    /**
     * Replaces each b1 pixel equal to -65281 with b2's pixel at the same spot, using b1's size for
     * both. Both inputs are recycled, and the result is RGB_565. If either input is null, null is
     * returned and nothing is recycled.
     */
    public static Bitmap mergeBitmaps(Bitmap b1, Bitmap b2)
    {
    	Bitmap b = null;
        if (b1 == null || b2 == null)
        {
        	return b;
        }

        int w = b1.getWidth();
        int h = b1.getHeight();

        int[] colors = new int[w * h];
        int[] colors2 = new int[w * h];

        b1.getPixels(colors, 0, w, 0, 0, w, h);
        b2.getPixels(colors2, 0, w, 0, 0, w, h);

        int len = colors.length;
        for (int i = 0; i < len; i++)
        {
            if (colors[i] == -65281)
            {
                colors[i] = colors2[i];
            }
        }

        b1.recycle();
        b2.recycle();

        b = Bitmap.createBitmap(colors, w, h, Bitmap.Config.RGB_565);

		return b;
    }
    /**
     * Each reference is nulled, so a repeat call does nothing, and onDraw returns early once
     * sourceBitmap is gone.
     */
    public final void recycleBitmaps()
    {
        if (normalBitmap != null)
        {
            normalBitmap.recycle();
            normalBitmap = null;
        }
        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (enlargedBitmap != null)
        {
            enlargedBitmap.recycle();
            enlargedBitmap = null;
        }
    }

}
