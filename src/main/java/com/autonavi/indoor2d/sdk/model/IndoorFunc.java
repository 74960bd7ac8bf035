/*
 * Holds a shop or functional area with a label placement and copies it to and from a binary cache
 * stream. After the superclass fields, the record is the SNDT type, brand icon id, label angle,
 * max radius, label width and height, and the label center's x and y. mStrShopType is not cached.
 */
package com.autonavi.indoor2d.sdk.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

import unnamed.GeoPoint2;

public class IndoorFunc extends IndoorObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	public float mMaxRadius; 			// ----点边界最大值
	/**
	 * The label center is filled in place when read, so this instance must exist before
	 * fromCacheFile runs.
	 */
	public GeoPoint2 mLabelCenter = new GeoPoint2(); // ----Label中点
	public int mLabelAngle; 			// ----Label角度

	public float mLabelMaxWidth; 		// ----最大宽度
	public float mLabelMaxHeight; 		// ----最大高度

	public String mStrShopType = ""; 	// ----商业信息
	public String mStrBrandIconID = ""; // ----ICON ID

	public String mStrSNDTType = "";

	public IndoorFunc()
	{
		mRenderType = 2;
		mGeoType = 2;
		mStrSNDTType = "";
	}

	@Override
	public void fromCacheFile(final DataInputStream dis) throws IOException
	{
		super.fromCacheFile(dis);
		mStrSNDTType = dis.readUTF();
		mStrBrandIconID = dis.readUTF();
		mLabelAngle = dis.readInt();
		mMaxRadius = dis.readFloat();
		mLabelMaxWidth = dis.readFloat();
		mLabelMaxHeight = dis.readFloat();
		mLabelCenter.x = dis.readFloat();
		mLabelCenter.y = dis.readFloat();
	}

	@Override
	public void toCacheFile(final DataOutputStream dos) throws IOException
	{
		super.toCacheFile(dos);
		// DataOutputStream.writeUTF fails on null, so the two strings must stay non-null; both
		// start as "".
		dos.writeUTF(mStrSNDTType);
		dos.writeUTF(mStrBrandIconID);
		dos.writeInt(mLabelAngle);
		dos.writeFloat(mMaxRadius);
		dos.writeFloat(mLabelMaxWidth);
		dos.writeFloat(mLabelMaxHeight);
		dos.writeFloat(mLabelCenter.x);
		dos.writeFloat(mLabelCenter.y);
	}
}
