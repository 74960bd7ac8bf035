/*
 * Holds one floor's shops, public facilities and model groups, and copies them to and from a
 * binary cache stream. Each element reads and writes its own part through its
 * fromCacheFile/toCacheFile, so the floor only frames them with counts. The three lookup methods
 * scan the lists in order and return the first match or null. mFloorNona is not cached. After
 * destroyResource, the two POI lists are null.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import unnamed.IndoorModelGroup;

public class IndoorFloor extends IndoorObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int mFloorNo; 																	// ----楼层号
	public String mFloorNona = ""; 												// ----楼层 F1 B1
	public ArrayList<IndoorFunc> mIndoorfuncList = new ArrayList<IndoorFunc>();
	public ArrayList<IndoorPub> mIndoorPubList = new ArrayList<IndoorPub>();
	public ArrayList<IndoorModelGroup> mModelList = new ArrayList<IndoorModelGroup>();

	public IndoorFloor()
	{
		mRenderType = 1;
		mStyleType = IndoorStylesheet.TYPE.FLOOR.ordinal();
		mGeoType = 2;
	}

	@Override
	public void fromCacheFile(final DataInputStream dis) throws IOException
	{
		super.fromCacheFile(dis);
		// The floor number comes right after the superclass fields and before the first count.
		mFloorNo = dis.readInt();
		// indoorfunc
		if (mIndoorfuncList.size() > 0)
		{
			mIndoorfuncList.clear();
		}
		// Elements are read one by one from the shared stream, so each element must consume
		// exactly what its toCacheFile wrote or every later read shifts.
		int fun_count = dis.readInt();
		for (int i = 0; i < fun_count; ++i)
		{
			IndoorFunc ia = new IndoorFunc();
			ia.fromCacheFile(dis);
			mIndoorfuncList.add(ia);
		}
		// indoor pub
		if (mIndoorPubList.size() > 0)
		{
			mIndoorPubList.clear();
		}
		fun_count = dis.readInt();
		for (int i = 0; i < fun_count; ++i)
		{
			IndoorPub ia = new IndoorPub();
			ia.fromCacheFile(dis);
			mIndoorPubList.add(ia);
		}
		// indoor model
		mModelList.clear();
		// Each model group is id, name, then three counted lists in the order points, lines,
		// polygons; toCacheFile writes the same nesting.
		int modelGroupCount = dis.readInt();
		for (int i = 0; i < modelGroupCount; ++i)
		{
			IndoorModelGroup modelGroup = new IndoorModelGroup();
			modelGroup.id = dis.readInt();
			modelGroup.name = dis.readUTF();
			// 点
			fun_count = dis.readInt();
			for (int m = 0; m < fun_count; ++m)
			{
				IndoorModelPoint ia = new IndoorModelPoint();
				// IndoorModelPoint's record holds mToFloor but not mFromFloor, so a point read
				// here keeps its default source floor.
				ia.fromCacheFile(dis);
				modelGroup.points.add(ia);
			}
			// 线
			fun_count = dis.readInt();
			for (int m = 0; m < fun_count; ++m)
			{
				IndoorModelLine ia = new IndoorModelLine();
				ia.fromCacheFile(dis);
				modelGroup.lines.add(ia);
			}
			// 多边形
			fun_count = dis.readInt();
			for (int m = 0; m < fun_count; ++m)
			{
				IndoorModelPolygon ia = new IndoorModelPolygon();
				ia.fromCacheFile(dis);
				modelGroup.polygons.add(ia);
			}
			mModelList.add(modelGroup);
		}
	}

	@Override
	public void toCacheFile(final DataOutputStream dos) throws IOException
	{
		super.toCacheFile(dos);
		// The write order is floor number, shops, public facilities, model groups, matching
		// fromCacheFile.
		dos.writeInt(mFloorNo);
		// indoorfunc
		int fun_count = mIndoorfuncList.size();
		dos.writeInt(fun_count);
		for (int i = 0; i < fun_count; ++i)
		{
			mIndoorfuncList.get(i).toCacheFile(dos);
		}
		// indoor pub
		fun_count = mIndoorPubList.size();
		dos.writeInt(fun_count);
		for (int i = 0; i < fun_count; ++i)
		{
			mIndoorPubList.get(i).toCacheFile(dos);
		}
		// indoor model
		int count = mModelList.size();
		dos.writeInt(count);
		for (int i = 0; i < count; ++i)
		{
			IndoorModelGroup modelGroup = mModelList.get(i);
			dos.writeInt(modelGroup.id);
			dos.writeUTF(modelGroup.name);
			// 点
			fun_count = modelGroup.points.size();
			dos.writeInt(fun_count);
			for (int m = 0; m < fun_count; ++m)
			{
				modelGroup.points.get(m).toCacheFile(dos);
			}
			// 线
			fun_count = modelGroup.lines.size();
			dos.writeInt(fun_count);
			for (int m = 0; m < fun_count; ++m)
			{
				modelGroup.lines.get(m).toCacheFile(dos);
			}
			// 多边形
			fun_count = modelGroup.polygons.size();
			dos.writeInt(fun_count);
			for (int m = 0; m < fun_count; ++m)
			{
				modelGroup.polygons.get(m).toCacheFile(dos);
			}
		}
	}

	/**
	 * Returns the first shop whose mStrAutonaviPID equals poiid, skipping entries with no id, or
	 * null when none match or the list is empty. poiid must be non-null once a non-null id is
	 * reached.
	 */
	public IndoorFunc getFuncByPoiId(String poiid)
	{
		IndoorFunc ret = null;
		int size = mIndoorfuncList.size();
		for (int i = 0; i < size; ++i)
		{
			ret = mIndoorfuncList.get(i);
			if (ret.mStrAutonaviPID == null)
				continue;
			if (poiid.equals(ret.mStrAutonaviPID))
			{
				return ret;
			}
		}
		ret = null;
		return ret;
	}

	/**
	 * Works like getFuncByPoiId but matches against mStrSourceID.
	 */
	public IndoorFunc getFuncById(String nid)
	{
		IndoorFunc ret = null;
		int size = mIndoorfuncList.size();
		for (int i = 0; i < size; ++i)
		{
			ret = mIndoorfuncList.get(i);
			if (ret.mStrSourceID == null)
				continue;
			if (nid.equals(ret.mStrSourceID))
			{
				return ret;
			}
		}
		ret = null;
		return ret;
	}

	/**
	 * Works like getFuncById but searches the public-facility list.
	 */
	public IndoorPub getPubById(String nid)
	{
		IndoorPub ret = null;
		int size = mIndoorPubList.size();
		for (int i = 0; i < size; ++i)
		{
			ret = mIndoorPubList.get(i);
			if (ret.mStrSourceID == null)
				continue;
			if (nid.equals(ret.mStrSourceID))
			{
				return ret;
			}
		}
		ret = null;
		return ret;
	}

	/**
	 * Only the shop and facility lists are released; mModelList is kept. Calling the lookups or
	 * toCacheFile afterwards dereferences the nulled lists.
	 */
	public void destroyResource()
	{
		if (mIndoorPubList != null)
		{
			mIndoorPubList.clear();
			mIndoorPubList = null;
		}
		if (mIndoorfuncList != null)
		{
			mIndoorfuncList.clear();
			mIndoorfuncList = null;
		}
	}

}
