/*
 * Holds a point model that can link one floor to another, and copies mToFloor and the note to and
 * from the cache after the superclass fields. mFromFloor is not cached, so callers set it before
 * generateTips. generateTips sizes and draws a speech-bubble bitmap: a translucent black rounded
 * box with a pointer at the bottom, the note in white centered text, and a chevron on the right
 * when the two floors differ.
 */
package com.autonavi.indoor2d.sdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.KeyboardUtil;

public class IndoorModelPoint extends IndoorObject
{
	private static final long serialVersionUID = 1L;
	public String mStrNote = ""; 							// ----文字内容
	public int mToFloor; 									// ----虚点连接楼层
	public int mFromFloor; 									// ----虚点所在楼层

	public IndoorModelPoint()
	{
		mRenderType = 6;
		mGeoType = 0;
	}

	@Override
	public void fromCacheFile(final DataInputStream dis) throws IOException
	{
		super.fromCacheFile(dis);
		mToFloor = dis.readInt();
		mStrNote = dis.readUTF();
	}

	@Override
	public void toCacheFile(final DataOutputStream dos) throws IOException
	{
		super.toCacheFile(dos);
		dos.writeInt(mToFloor);
		dos.writeUTF(mStrNote);
	}

	public Bitmap generateTips(Context ctx)
	{
		// A chevron is drawn and 15 px of width added only when the point leads to a different
		// floor.
		boolean b_up = (mFromFloor != mToFloor);
		Rect text_bound = new Rect();
		final TextPaint p = new TextPaint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(5.f);
		p.setTextSize(KeyboardUtil.dipToPx(ctx, 13.f));
		p.getTextBounds(mStrNote, 0, mStrNote.length(), text_bound);
		char[] array = mStrNote.toCharArray();
		int nEC = 0;
		int nCC = 0;
		for (int i = 0; i < array.length; i++)
		{
			// Only ASCII letters count as narrow; digits, spaces and CJK characters all count as
			// wide.
			if (array[i] >= 'A' && array[i] <= 'Z' || array[i] >= 'a' && array[i] <= 'z')
			{
				nEC++;
			}
			else
			{
				nCC++;
			}
		}
		// 两个英文字母按一个汉字计
		nCC += (nEC + 1) / 2;
		Rect bound = getAChineseBound(p);
		// 单行长度
		int nSingleLineMaxLen = 5 + 1;
		// A line holds six wide characters, measured with one CJK glyph's width.
		int lineMaxWidth = nSingleLineMaxLen * bound.width();
		int wTxt = text_bound.width();
		int hTxt = text_bound.height();
		// 行数
		int lines = text_bound.width() / lineMaxWidth;
		// 最后一行所占汉字个数
		int r = nCC - (lines * nSingleLineMaxLen);
		int wBmp = lineMaxWidth;
		int hBmp = hTxt;
		if (r > 0 && r <= 2)
		{
			wBmp += (r * bound.width()) + 15;
		}
		else if (r == 0)
		{
			wBmp = wTxt + 5;
		}
		else
		{
			if (lines == 1)
			{
				lines = 2;
			}
			wBmp += bound.width();
		}
		// With 0 lines the height stays one text height.
		if (lines != 0)
		{
			hBmp = lines * (hTxt + 1);
		}
		int nAdd = 30;
		// The extra size is 30 px padding each way, plus 20 px at the bottom for the pointer and
		// 15 px for the chevron.
		Bitmap b = Bitmap.createBitmap(wBmp + nAdd + (b_up ? 15 : 0), hBmp + nAdd
				+ 20, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.save();
		RectF rect = new RectF();
		rect.left = 0;
		rect.top = 0;
		rect.right = b.getWidth();
		// The rounded box stops 20 px above the bottom so the pointer triangle fills that strip.
		rect.bottom = b.getHeight() - 20;
		p.setColor(Color.BLACK);
		p.setAlpha(160);

		// 背景
		c.drawRoundRect(rect, 8, 8, p);

		// 箭头
		float arrowLeft = b.getWidth() / 2 - 14;
		float arrowTipX = b.getWidth() / 2;
		float arrowRight = b.getWidth() / 2 + 14;
		float arrowTop = b.getHeight() - 20;
		float arrowTipY = b.getHeight();
		Path path = new Path();
		path.moveTo(arrowLeft, arrowTop);
		path.lineTo(arrowTipX, arrowTipY);
		path.lineTo(arrowRight, arrowTop);
		path.close();
		c.drawPath(path, p);

		p.setColor(Color.WHITE);
		p.setAlpha(255);

		// The layout wraps at wBmp and centers each line; the translate offsets it into the
		// padding.
		final StaticLayout staticLayout = new StaticLayout(mStrNote, p, wBmp,
				Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		c.translate(15.f, 6.75f);
		staticLayout.draw(c);

		if (b_up)
		{
			// draw arrow
			float lineHeight = rect.height()/3;
			float right = rect.right - 35;
			float bottom = rect.bottom - rect.height()/2-7.f;
			float r_left = 0.5f * lineHeight;
			// With a 45-degree angle tan is 1, so delta_line is a quarter of lineHeight and the
			// two strokes meet 35 px from the right edge, just above the box's vertical middle.
			float degree = (float) (Math.PI / 4.d);
			float delta_line = (float) (r_left / Math.tan(degree) / 2.d);
			float half_line = lineHeight*0.5f;
			p.setStrokeWidth(3.f);
			c.drawLine(right - delta_line, bottom - half_line, right + delta_line,
					bottom, p);
			c.drawLine(right + delta_line, bottom - 1.f, right - delta_line,
					bottom + half_line, p);
		}

		c.restore();
		return b;
	}

	/**
	 * Measures a single CJK glyph with the given paint; its width is the unit for line widths.
	 */
	private Rect getAChineseBound(Paint p)
	{
		Rect bounds = new Rect();
		p.getTextBounds("汉", 0, 1, bounds);
		return bounds;
	}
}
