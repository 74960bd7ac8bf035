/*
 * Holds a polygon model with label placement and a note, and copies it to and from a binary cache
 * stream after the superclass fields. Its style type is read from the cache rather than fixed by
 * the constructor.
 */
package com.autonavi.indoor2d.sdk.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.GeoPoint2;

public class IndoorModelPolygon extends IndoorObject
{
	private static final long serialVersionUID = 1L;
	public float mMaxRadius; 						// ----点边界最大值
	public GeoPoint2 mLableCenter = new GeoPoint2();// ----Label中点
	public int mLableAngel; 							// ----Label角度

	public float mLableMaxWidth; 		// ----最大宽度
	public float mLableMaxHeight; 	// ----最大高度

	public String mStrNote; 			// ----内容

	public IndoorModelPolygon()
	{
		mRenderType = 4;
		mGeoType = 2;
	}

	@Override
	public void fromCacheFile(final DataInputStream dis) throws IOException
	{
		super.fromCacheFile(dis);
		// The style type overwrites whatever the superclass set, so it must stay first after the
		// superclass fields in both methods.
		mStyleType = dis.readInt();
		mLableAngel = dis.readInt();
		mMaxRadius = dis.readFloat();
		mLableMaxWidth = dis.readFloat();
		mLableMaxHeight = dis.readFloat();
		mLableCenter.x = dis.readFloat();
		mLableCenter.y = dis.readFloat();
		mStrNote = dis.readUTF();
	}

	@Override
	public void toCacheFile(final DataOutputStream dos) throws IOException
	{
		super.toCacheFile(dos);
		dos.writeInt(mStyleType);
		dos.writeInt(mLableAngel);
		dos.writeFloat(mMaxRadius);
		dos.writeFloat(mLableMaxWidth);
		dos.writeFloat(mLableMaxHeight);
		dos.writeFloat(mLableCenter.x);
		dos.writeFloat(mLableCenter.y);
		// mStrNote starts null and writeUTF does not accept null, so it must be set before writing
		// an object that was never read.
		dos.writeUTF(mStrNote);
	}
}
