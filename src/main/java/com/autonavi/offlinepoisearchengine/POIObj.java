/*
 * A serializable POI record with ID, name, address, alias, telephone and two coordinate pairs as
 * public fields. The string fields start as "" so that equals and checkPoi can call equals on
 * them. formatPoi puts "" back into any of the four compared string fields that is null or empty.
 */
package com.autonavi.offlinepoisearchengine;

import android.text.TextUtils;

import java.io.Serializable;

public class POIObj extends PoiBase implements Serializable{

	private static final long serialVersionUID = -533673824962678119L;

	// POI标识码
	public String strPID = "";

	// POI名称
	public String strName = "";

    // POI地址
	public String strAddr = "";

	// CityOnly中别名
	public String strAlias = ""; 

	// 经度,默认值为-1
	public double dLon = -1; 

	// 纬度,默认值为-1
	public double dLat = -1; 

	// 电话
	public String strTel = "";

	// x坐标
	public double nXNavi;

	// y坐标
	public double nYNavi;
	
	@Override
	public String toString(){
		// The unset coordinates print as -1.0 because of their defaults.
		return strPID + "|" + strName + "|" + strAddr
				+ "|" + dLon + "|" + dLat + "|"+ strTel ;
	}
	
	/**
	 * 兴趣点比较运算符
	 * 
	 * @param one
	 * @return boolean
	 */
	public boolean equals(POIObj one) {
		// Only PID, name, address and telephone are compared. This overloads Object.equals rather
		// than overriding it, so collections still compare by identity.
		if (one == null) {
			return false;
		}
		if (this.strPID.equals(one.strPID) && this.strName.equals(one.strName)
				&& this.strAddr.equals(one.strAddr)
				&& this.strTel.equals(one.strTel)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 兴趣点格式化
	 * @param onee
	 */
	public static void formatPoi(PoiBase onee)
	{
	  // A null argument fails instanceof and is ignored.
	  if(!(onee instanceof POIObj))
	  {
	    return;
	  }
	  POIObj one = (POIObj)onee;
		  if (TextUtils.isEmpty(one.strPID))
	    {
	      one.strPID = "";
	    }
	    if (TextUtils.isEmpty(one.strName))
	    {
	      one.strName = "";
	    }
	    if (TextUtils.isEmpty(one.strAddr))
	    {
	      one.strAddr = "";
	    }
	    if (TextUtils.isEmpty(one.strTel))
	    {
	      one.strTel = "";
	    }
	  return;
	}
	/**
	 * 检查兴趣点不同项
	 * 
	 * @param one
	 * @return int  第一个不同项：10 PID, 100 name, 1000 addr, 10000 tel, 100000 坐标；相同返回0
	 */
	public int checkPoi(POIObj one) {
		// The first difference in the order PID, name, address, telephone, coordinates decides the
		// result, e.g. the same PID with a different name and telephone gives 100. A null argument
		// throws.
		int num = 0;
		if (!this.strPID.equals(one.strPID)) {
			num = 10;
		} else if (!this.strName.equals(one.strName)) {
			num = 100;
		} else if (!this.strAddr.equals(one.strAddr)) {
			num = 1000;
		} else if (!this.strTel.equals(one.strTel)) {
			num = 10000;
		} else if (this.dLat != one.dLat || this.dLon != one.dLon) {
			num = 100000;
		}

		return num;
	}
	
}
