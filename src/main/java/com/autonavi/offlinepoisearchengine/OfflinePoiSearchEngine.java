package com.autonavi.offlinepoisearchengine;

import proguard.annotation.KeepClassMembers;
import proguard.annotation.KeepName;

@KeepClassMembers
@KeepName
public class OfflinePoiSearchEngine {

	static {
		System.loadLibrary("OfflinePoiSearchEngine-5.0.150923");
	}

	/**
	 * 初始化POI引擎
	 * 
	 * @param strPath 数据路径
	 * @return 成功: true 失败： false
	 */
	public synchronized static native boolean dealPOIEngineinit(String strPath);

	/**
	 * 获取引擎版本号
	 * 
	 */
	public synchronized static native String dealPOIEngineGetEngineVersion();


	/**
	 * 引擎资源内存限制
	 * 
	 * @param nLimit 大于零的单位为MB，其他值默认为不限制
	 */
	public synchronized static native boolean dealPOIEngineSetResLimit(int nLimit);


	/**
	 * 释放POI引擎
	 * 
	 */
	public synchronized static native void dealPOIEngineFree();


	/**
	 * 获取POI行政区划版本号
	 * 
	 * @param eBigType poi大类型，不同大类型存储在不同的目录
	 * @param cityCode 行政的citycode
	 */
	public synchronized static native int dealPOIEngineGetCityVersion(
			int eBigType, String cityCode);

	/**
	 * 行政区划是否下载(判断数据文件是否存在)
	 * 
	 * @param eBigType poi大类型，不同大类型存储在不同的目录
	 * @param cityCode 行政区划的citycode
	 * @return 数据文件存在：true 不存在：false
	 * @note 目录一.citycode(110000).Category.pni 必须存在city.index必须存在 目录二.citycode(110000).NAP.DAT
	 *       必须存在
	 * 
	 */
	public synchronized static native boolean dealPOIEngineIsDataFileExist(
			int eBigType, String cityCode);

	/**
	 * 设置当前poi 查询行政区划
	 * 
	 * @param curKind
	 *            当前大类型
	 * @param curAdminCode
	 *            当前行政区划行政码
	 * @return 成功：true 失败：false
	 */
	public synchronized static native boolean dealPOIEngineSetCurrentCity(
			int curKind, String curAdminCode);

	/**
	 * poi 搜索
	 * 
	 * @param searchkeyword 搜索关键字
	 * @param eSearchBigType 搜索的大类型
	 * @param longitude 搜索的中心点经度(单位为css度)
	 * @param latitude 搜索的中心点纬度(单位为css度)
	 * @param radius 搜索半径，单位为米
	 * @param adminCode 搜索的行政区划码 0：表示在邻接行政区内搜索； -1：表示跨省搜索（默认为当前城市的省）； 110000：行政区命名规则 省份+3个零
	 * @return poi列表
	 */
	public synchronized static native PoiBase[] dealPOIEngineSearch(
			String searchkeyword, int eSearchBigType, float longitude,
			float latitude, int radius, String adminCode);

	/**
	 * 根据PID获取POI
	 * 
	 * @param kind 大类型
	 * @param sPid POI标识码
	 * @return poi列表
	 */
	public synchronized static native PoiBase[] dealPOIEngineGetByPID(int kind, String sPid);


}
