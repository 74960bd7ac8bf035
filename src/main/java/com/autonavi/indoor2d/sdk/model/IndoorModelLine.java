/*
 * Holds a line model with a note and label center, and copies it to and from a binary cache stream
 * after the superclass fields. generateTips separately draws a small round badge showing
 * mStrNameZn.
 */
package com.autonavi.indoor2d.sdk.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.GeoPoint2;

public class IndoorModelLine extends IndoorObject
{
	private static final long serialVersionUID = 1L;
	public String mStrNote; 										// ----内容
	public GeoPoint2 mLableCenter = new GeoPoint2(); 	// ----中点坐标

	public IndoorModelLine()
	{
		mRenderType = 5;
		mGeoType = 1;
	}

	@Override
	public void fromCacheFile(final DataInputStream dis) throws IOException
	{
		super.fromCacheFile(dis);
		// mStrNote starts null, so writing an object that was never read needs it set first, since
		// writeUTF does not accept null.
		mStrNote = dis.readUTF();
		mLableCenter.x = dis.readFloat();
		mLableCenter.y = dis.readFloat();
	}

	@Override
	public void toCacheFile(final DataOutputStream dos) throws IOException
	{
		super.toCacheFile(dos);
		dos.writeUTF(mStrNote);
		dos.writeFloat(mLableCenter.x);
		dos.writeFloat(mLableCenter.y);
	}

	/**
	 * Returns a new 36x36 ARGB bitmap holding a circle outline with the name centered inside;
	 * mStrNameZn must be non-null.
	 */
	public Bitmap generateTips()
	{
		Bitmap b = Bitmap.createBitmap(36, 36,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setSubpixelText(true);
		c.save();
		float stroke_width = 2.f;
		// 圆形边框
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(stroke_width);
		float cx = c.getWidth()*.5f;
		float cy = c.getHeight()*.5f;
		// The radius is pulled in by half the stroke so the outline stays inside the bitmap:
		// 36*0.5 - 2*0.5 = 17.
		float r = c.getWidth()*.5f-stroke_width*.5f;
		c.drawCircle(cx, cy, r, p);
		// name
		p.setStyle(Paint.Style.FILL);
		int text_size = 25;
		p.setTextSize(text_size);
		Rect text_bound = new Rect();
		p.getTextBounds(mStrNameZn, 0, mStrNameZn.length(), text_bound);
		float wTxt = text_bound.width();
		float hTxt = text_bound.height();
		// The measured bounds center the text: for a 25x18 text box, left = (36-25)/2 = 5.5 and
		// the baseline sits at (36+18)/2 = 27.
		float left = (c.getWidth()-wTxt)*.5f;
		float top = (c.getHeight()+hTxt)*.5f;
		c.drawText(mStrNameZn, left, top, p);
		
		c.restore();
		return b;
	}
	
}
