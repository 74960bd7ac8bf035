/*
 * Writes an indoor object's fields to a binary cache stream and reads them back in the same fixed
 * order, and tells which style type it has. The stream has no tags, only counts before each list,
 * so fromCacheFile must read exactly what toCacheFile writes. Subclasses call super first and
 * append their own fields, as IndoorPub does. mRenderType and mGeoType are not stored: subclass
 * constructors set them.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import unnamed.Bounds;
import unnamed.GeoPoint2;
import unnamed.RenderMode;

/**
 * Base of every indoor model: ids, names, type, style, geometry (offsets from the building origin
 * in millionths of a degree) and render modes. Its cache form comes first in every subclass's.
 */
public class IndoorObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int mRenderType; 		// 0 building, 1 floor, 2 func, 3 pub, 4 polygon, 5 line, 6 point
	public int mStyleType; 		// ordinal of IndoorStylesheet.TYPE
	public int mGeoType; 			// 0 point, 1 line, 2 polygon
	public int mTypeCode;
	public int mModelIndex = -1;
	public float mArea;
	public String mStrSourceID = "";
	public String mStrFindID = "";
	public String mStrAutonaviPID = "";
	public String mStrNameZn = "";
	public String mStrNameEn = "";
	public String mAddressInfo = "";
	public Bounds mMinBoundRect = new Bounds();
	public ArrayList<ArrayList<GeoPoint2>> mGeometryList = new ArrayList<ArrayList<GeoPoint2>>();
	public ArrayList<RenderMode> mRenderModeList = new ArrayList<RenderMode>();

	public void fromCacheFile(final DataInputStream dis) throws IOException
	{
		// The order here must match toCacheFile field for field; one missing or extra read shifts
		// every later value.
		mStyleType = dis.readInt();
		mTypeCode = dis.readInt();
		mModelIndex = dis.readInt();
		mArea = dis.readFloat();
		mStrSourceID = dis.readUTF();
		mStrFindID = dis.readUTF();
		mStrAutonaviPID = dis.readUTF();
		mStrNameZn = dis.readUTF();
		mStrNameEn = dis.readUTF();
		mAddressInfo = dis.readUTF();
		// Java evaluates arguments left to right, so the four floats are taken as left, top,
		// right, bottom, the order toCacheFile writes them.
		mMinBoundRect.set(dis.readFloat(), dis.readFloat(), dis.readFloat(), dis.readFloat());
		// Clearing first makes a second read replace the geometry rather than append to it.
		mGeometryList.clear();
		// Each part is a point count n followed by n x,y float pairs; one triangle is stored as
		// int 1, int 3, then six floats.
		int count = dis.readInt();
		for (int i = 0; i < count; i++)
		{
			ArrayList<GeoPoint2> part = new ArrayList<GeoPoint2>();
			int n = dis.readInt();
			for (int k = 0; k < n; k++)
			{
				part.add(new GeoPoint2(dis.readFloat(), dis.readFloat()));
			}
			mGeometryList.add(part);
		}
		mRenderModeList.clear();
		count = dis.readInt();
		for (int i = 0; i < count; i++)
		{
			RenderMode mode = new RenderMode();
			mode.mode = dis.readInt();
			mode.styleType = dis.readInt();
			mode.price = dis.readUTF();
			mRenderModeList.add(mode);
		}
	}

	public void toCacheFile(final DataOutputStream dos) throws IOException
	{
		dos.writeInt(mStyleType);
		dos.writeInt(mTypeCode);
		dos.writeInt(mModelIndex);
		dos.writeFloat(mArea);
		// A null string is written as "", because writeUTF throws on null, so it reads back as ""
		// rather than null.
		dos.writeUTF(mStrSourceID == null ? "" : mStrSourceID);
		dos.writeUTF(mStrFindID == null ? "" : mStrFindID);
		dos.writeUTF(mStrAutonaviPID == null ? "" : mStrAutonaviPID);
		dos.writeUTF(mStrNameZn == null ? "" : mStrNameZn);
		dos.writeUTF(mStrNameEn == null ? "" : mStrNameEn);
		dos.writeUTF(mAddressInfo == null ? "" : mAddressInfo);
		dos.writeFloat(mMinBoundRect.left);
		dos.writeFloat(mMinBoundRect.top);
		dos.writeFloat(mMinBoundRect.right);
		dos.writeFloat(mMinBoundRect.bottom);
		dos.writeInt(mGeometryList.size());
		for (ArrayList<GeoPoint2> part : mGeometryList)
		{
			dos.writeInt(part.size());
			for (GeoPoint2 p : part)
			{
				dos.writeFloat(p.x);
				dos.writeFloat(p.y);
			}
		}
		dos.writeInt(mRenderModeList.size());
		for (RenderMode mode : mRenderModeList)
		{
			dos.writeInt(mode.mode);
			dos.writeInt(mode.styleType);
			dos.writeUTF(mode.price == null ? "" : mode.price);
		}
	}

	/** Centre of the bounding box, in the same units as the geometry. */
	public GeoPoint2 getGeoCenter()
	{
		return new GeoPoint2(mMinBoundRect.centerX(), mMinBoundRect.centerY());
	}

	public boolean isEmptyType()
	{
		// The check compares the stored int with the enum ordinal, so reordering TYPE changes what
		// cached style types mean.
		return mStyleType == IndoorStylesheet.TYPE.EMPTY.ordinal();
	}

	public boolean isNullType()
	{
		return mStyleType == IndoorStylesheet.TYPE.NULL.ordinal();
	}

	public boolean isFloorBoundType()
	{
		return mStyleType == IndoorStylesheet.TYPE.FLOOR_BOUND.ordinal();
	}

	public boolean isClosedType()
	{
		return mStyleType == IndoorStylesheet.TYPE.CLOSED.ordinal();
	}

	public boolean isHelpType()
	{
		return mStyleType == IndoorStylesheet.TYPE.HELP.ordinal();
	}
}
