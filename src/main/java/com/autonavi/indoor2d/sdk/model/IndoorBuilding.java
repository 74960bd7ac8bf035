/*
 * Holds a building's indoor-map record and copies it to and from a binary cache stream.
 * fromCacheFile must read exactly the sequence toCacheFile writes: the superclass fields, nine
 * scalar fields, then six lists, each stored as an int count followed by its entries. mStrAdcode,
 * mAddress, mUnderFloors, mGroundFloors and the three deprecated strings are not part of the cache
 * record, so reading leaves them as they were.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.IndoorCategory;

public class IndoorBuilding extends IndoorObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int mDefaultFloor; 				// ----默认楼层
	public int mDefaultFloorIndex = 0; 	// ----默认楼层floorid
	public int mVersion; 						// ----数据版本号
	public String mStrAdcode = "";
	public String mAddress = "";
	public int mAutoNaviType; 			// ----类型ID
	public int mUnderFloors; 				// ----地下楼层数量
	public int mGroundFloors; 			// ----地上楼层数量
	public double mLon;
	public double mLat;
	public boolean isCanPano;
	public boolean isCanRouting;
	public boolean isCanLocation;
	@Deprecated
	public String mStrFloorsId = ""; 	// ----楼层ID字符串
	@Deprecated
	public String mFloorsNona = ""; 		// ----楼层 F1 B1
	@Deprecated
	public String mFloorsName = ""; 		// ----楼层1 2
	public List<Integer> mFloorIndexList = new ArrayList<Integer>(); 		// 楼层号ID
	public List<String> mFloorNonaList = new ArrayList<String>(); 			// 楼层号  B1 F1
	public List<String> mFloorNameList = new ArrayList<String>(); 			// 楼层名称 1 2 B1 F1 
	public List<IndoorCategory> mShopCategory = new ArrayList<IndoorCategory>(); 								// 商业类型
	public List<IndoorCategory> mPubCategory = new ArrayList<IndoorCategory>(); 											// 公共设施类型
	public List<String> mModeNameList = new ArrayList<String>(); 											// 模型type

	public IndoorBuilding()
	{
		// Sets fixed render, style and geometry codes, and a default floor of 1 that stays until a
		// cache read replaces it.
		mRenderType = 0;
		mStyleType = IndoorStylesheet.TYPE.BUILDING.ordinal();
		mGeoType = 2;
		mDefaultFloor = 1;
	}

	@Override
	public void fromCacheFile(final DataInputStream dis) throws IOException
	{
		// The superclass consumes its part of the stream first, so the building fields start right
		// after it; toCacheFile keeps the same order.
		super.fromCacheFile(dis);
		mDefaultFloor = dis.readInt();
		mDefaultFloorIndex = dis.readInt();
		mVersion = dis.readInt();
		mAutoNaviType = dis.readInt();
		mLon = dis.readDouble();
		mLat = dis.readDouble();
		isCanPano = dis.readBoolean();
		isCanRouting = dis.readBoolean();
		isCanLocation = dis.readBoolean();
		// 楼层
		mFloorIndexList.clear();
		// Each list is prefixed by its length; for example, floors [-1, 1, 2] are stored as 3, -1,
		// 1, 2. A count of zero or less leaves the list empty.
		int count = dis.readInt();
		for(int i = 0; i < count; i++)
		{
			mFloorIndexList.add(dis.readInt());
		}
		// 楼层
		mFloorNonaList.clear();
		count = dis.readInt();
		for(int i = 0; i < count; i++)
		{
			mFloorNonaList.add(dis.readUTF());
		}
		// 楼层
		mFloorNameList.clear();
		count = dis.readInt();
		for(int i = 0; i < count; i++)
		{
			mFloorNameList.add(dis.readUTF());
		}
		// 商业
		mShopCategory.clear();
		count = dis.readInt();
		for(int i = 0; i < count; i++)
		{
			// A category is stored as two UTF strings, code first and then name, with no count or
			// marker of its own.
			IndoorCategory category = new IndoorCategory();
			category.code = dis.readUTF();
			category.name = dis.readUTF();
			mShopCategory.add(category);
		}
		// 公共
		mPubCategory.clear();
		count = dis.readInt();
		for(int i = 0; i < count; i++)
		{
			IndoorCategory category = new IndoorCategory();
			category.code = dis.readUTF();
			category.name = dis.readUTF();
			mPubCategory.add(category);
		}
		// 模型
		mModeNameList.clear();
		count = dis.readInt();
		for(int i = 0; i < count; i++)
		{
			mModeNameList.add(dis.readUTF());
		}
	}

	@Override
	public void toCacheFile(final DataOutputStream dos) throws IOException
	{
		// Writes the same sequence that fromCacheFile reads, so any field added here must be added
		// in the same position there.
		super.toCacheFile(dos);
		dos.writeInt(mDefaultFloor);
		dos.writeInt(mDefaultFloorIndex);
		dos.writeInt(mVersion);
		dos.writeInt(mAutoNaviType);
		dos.writeDouble(mLon);
		dos.writeDouble(mLat);
		dos.writeBoolean(isCanPano);
		dos.writeBoolean(isCanRouting);
		dos.writeBoolean(isCanLocation);
		// 楼层
		int count = mFloorIndexList.size();
		dos.writeInt(count);
		for(int i = 0; i < count; i++)
		{
			dos.writeInt(mFloorIndexList.get(i));
		}
		// 楼层
		count = mFloorNonaList.size();
		dos.writeInt(count);
		for(int i = 0; i < count; i++)
		{
			dos.writeUTF(mFloorNonaList.get(i));
		}
		// 楼层
		count = mFloorNameList.size();
		dos.writeInt(count);
		for(int i = 0; i < count; i++)
		{
			dos.writeUTF(mFloorNameList.get(i));
		}
		// 商业
		count = mShopCategory.size();
		dos.writeInt(count);
		for(int i = 0; i < count; i++)
		{
			IndoorCategory category = mShopCategory.get(i);
			// DataOutputStream.writeUTF fails on a null string or on one whose encoded form
			// exceeds 65535 bytes, so category code and name must be non-null and fit that limit.
			dos.writeUTF(category.code);
			dos.writeUTF(category.name);
		}
		// 公共设施
		count = mPubCategory.size();
		dos.writeInt(count);
		for(int i = 0; i < count; i++)
		{
			IndoorCategory category = mPubCategory.get(i);
			dos.writeUTF(category.code);
			dos.writeUTF(category.name);
		}
		// 模型
		count = mModeNameList.size();
		dos.writeInt(count);
		for(int i = 0; i < count; i++)
		{
			dos.writeUTF(mModeNameList.get(i));
		}
	}
}
