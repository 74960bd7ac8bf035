/*
 * A bus-stop POI record extending PoiBase, with counts, coordinate lists, time limits and stop
 * names as public fields, serializable under a fixed serialVersionUID. Its equals, toString and
 * checkPoi return constants and formatPoi has an empty body, so none of them reads the fields.
 */
package com.autonavi.offlinepoisearchengine;

import java.io.Serializable;

public class POIBusObj extends PoiBase implements Serializable {

	private static final long serialVersionUID = -537342348729678119L;

	// 搜索半径内的公交站点数量
	public int nCount;

	// 经度列表
	public int[] nLongList;

	// 纬度列表
	public int[] nLatList;

	// 搜索半径内的所有公交线路纬度列表
	public int[] nLatListAll;

	// 搜索半径内的公交线路总数
	public int nCountAll;

	// 搜索半径内的所有公交线路经度列表
	public int[] nLongListAll;

	// 时间限制
	public int nTimeFirst;

	public int nTimeLast;

	public String strBSName;

	public int nTMax;

	public int nTMin;

	public String strBSNameList;

	public char[] pstrBSPIDList;
	@Override
	public String toString() {
	return "str";
	}

	/**
	 * 公交站点比较运算符
	 * 
	 * @param one
	 * @return boolean
	 */
	public boolean equals(POIBusObj one) {
		return true;
	}

	/**
	 * 公交站点格式化
	 * 
	 * @param one
	 */
	public static void formatPoi(POIBusObj one) {
	}

	public int checkPoi(POIBusObj one) {
		return 0;
	}
}
