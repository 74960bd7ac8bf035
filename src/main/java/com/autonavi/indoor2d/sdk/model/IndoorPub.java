package com.autonavi.indoor2d.sdk.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Public facility (lift, toilet, exit, ...) drawn as an icon of its type code; its cache form adds
 * the facility type to the base fields.
 */
public class IndoorPub extends IndoorObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String mStrSNDTType = "";

	public IndoorPub()
	{
		mRenderType = 3;
		mGeoType = 0;
	}

	@Override
	public void fromCacheFile(final DataInputStream dis) throws IOException
	{
		super.fromCacheFile(dis);
		mStrSNDTType = dis.readUTF();
	}

	@Override
	public void toCacheFile(final DataOutputStream dos) throws IOException
	{
		super.toCacheFile(dos);
		dos.writeUTF(mStrSNDTType == null ? "" : mStrSNDTType);
	}
}
