package com.autonavi.indoor2d.sdk.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorModelPolygon;
import com.autonavi.indoor2d.sdk.model.IndoorObject;

import java.util.ArrayList;

import unnamed.GeoPoint2;
import unnamed.PointD;

/**
 * One indoor object as the renderer draws it: its shape in map units (geometry offsets times
 * metres per millionth of a degree), its centre on screen, icon, label text and label box.
 */
public class IndoorRenderObj
{
	public final IndoorObject mIndoorObj;
	public Path mTheshapePath = new Path();
	public ArrayList<PointD> mPointList;
	public float[] mCenterInScreen = new float[2];
	private final float[] centerInMap = new float[2];
	public RectF mBoundRect;
	public Bitmap mRenderBitmap;
	public String mStrName_zh = "";
	public Rect mNameBoundSize = new Rect();
	public float mTextSize;
	public int mTextAngle;
	public float mMaxRadius;
	public float mMaxTextWidthRatio;
	public float mMaxTextHeightRatio;

	public IndoorRenderObj(IndoorObject indoorObject, IndoorStylesheet stylesheet)
	{
		this.mIndoorObj = indoorObject;
		this.mStrName_zh = indoorObject.mStrNameZn == null ? "" : indoorObject.mStrNameZn;
	}

	public int getIndoorRenderType()
	{
		return mIndoorObj.mRenderType;
	}

	public int getIndoorGeoType()
	{
		return mIndoorObj.mGeoType;
	}

	public int getIndoorStyleType()
	{
		return mIndoorObj.mStyleType;
	}

	public boolean isPoint()
	{
		return mIndoorObj.mGeoType == 0;
	}

	public void setRenderBitmap(Bitmap bitmap)
	{
		mRenderBitmap = bitmap;
	}

	/**
	 * Builds the shape path (closed for areas) and, for areas, the polygon of the hit test, from the
	 * geometry scaled by metres per millionth of a degree; sets the label centre and label budget.
	 */
	public void generatePathWithXmetersPerDeg6(float metersPerDegX, float metersPerDegY)
	{
		mTheshapePath.reset();
		boolean area = mIndoorObj.mGeoType == 2;
		if (area)
		{
			mPointList = new ArrayList<PointD>();
		}
		for (int g = 0; g < mIndoorObj.mGeometryList.size(); g++)
		{
			ArrayList<GeoPoint2> part = mIndoorObj.mGeometryList.get(g);
			for (int i = 0; i < part.size(); i++)
			{
				float x = part.get(i).x * metersPerDegX;
				float y = part.get(i).y * metersPerDegY;
				if (i == 0)
				{
					mTheshapePath.moveTo(x, y);
				}
				else
				{
					mTheshapePath.lineTo(x, y);
				}
				if (area && g == 0)
				{
					mPointList.add(new PointD(x, y));
				}
			}
			if (area && part.size() > 2)
			{
				mTheshapePath.close();
			}
		}
		GeoPoint2 center = mIndoorObj.getGeoCenter();
		float width = mIndoorObj.mMinBoundRect.width() * metersPerDegX;
		float height = mIndoorObj.mMinBoundRect.height() * metersPerDegY;
		mMaxRadius = Math.max(width, height) * 0.5f;
		if (mIndoorObj instanceof IndoorFunc)
		{
			IndoorFunc func = (IndoorFunc) mIndoorObj;
			if (func.mLabelCenter.x != 0 || func.mLabelCenter.y != 0)
			{
				center = func.mLabelCenter;
			}
			mTextAngle = func.mLabelAngle;
			if (func.mLabelMaxWidth > 0)
			{
				width = func.mLabelMaxWidth * metersPerDegX;
				height = func.mLabelMaxHeight * metersPerDegY;
			}
			if (func.mMaxRadius > 0)
			{
				mMaxRadius = func.mMaxRadius;
			}
		}
		else if (mIndoorObj instanceof IndoorModelPolygon)
		{
			mTextAngle = ((IndoorModelPolygon) mIndoorObj).mLableAngel;
		}
		centerInMap[0] = center.x * metersPerDegX;
		centerInMap[1] = center.y * metersPerDegY;
		mMaxTextWidthRatio = width;
		mMaxTextHeightRatio = height;
	}

	/** Measures the name with the label paint at its current size. */
	public void setZhNameAndBoundsize(Paint paint)
	{
		if (paint == null)
		{
			return;
		}
		mTextSize = paint.getTextSize();
		paint.getTextBounds(mStrName_zh, 0, mStrName_zh.length(), mNameBoundSize);
	}

	/** Maps the label centre through this frame's map matrix into mCenterInScreen. */
	public void refreshCenterPtInScreen(Matrix matrix)
	{
		mCenterInScreen[0] = centerInMap[0];
		mCenterInScreen[1] = centerInMap[1];
		matrix.mapPoints(mCenterInScreen);
	}
}
