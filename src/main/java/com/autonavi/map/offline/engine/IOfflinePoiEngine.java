/*
 * Declares the contract for an offline POI search engine. The engine is initialized with a data
 * path, optionally with an index path. It reports index and data versions, checks or deletes city
 * data by adcode, and maps type names to type ids. Name and around queries return nothing
 * directly; their results reach an OfflinePoiQueryResponse callback with a status and a POI list.
 * Queries can be cancelled, and the engine can be terminated.
 */
package com.autonavi.map.offline.engine;

import android.content.Context;

import com.autonavi.common.model.POI;

import java.util.List;

import proguard.annotation.KeepClassMembers;
import proguard.annotation.KeepName;

public interface IOfflinePoiEngine {

    /**
     * A key and value pair for tagging a POI's extra data with its source type.
     */
    final static String POIEXTRA_SRCTYPE_KEY = "SrcType";
    final static String POIEXTRA_SRCTYPE_VALUE = "nativepoi";

    /**
     * These ProGuard annotations keep the callback's name and member names through shrinking.
     */
    @KeepClassMembers
    @KeepName
    interface OfflinePoiQueryResponse {
        /**
         * responseType is SUCCESS, FAIL or ERROR, and is delivered together with the POI list.
         */
        void onPoiQuery(EnumPoiResponseType responseType, List<POI> responseData);
    }

    public enum EnumPoiResponseType {
        SUCCESS, FAIL, ERROR
    }

    // 排序方式：默认，或按距离
    public static final int SORTORDER_TYPE_DEFAULT = 0;
    /**
     * Values for the orderType parameter of queryByName and queryByAround.
     */
    public static final int SORTORDER_TYPE_DISTANCE = 1;

    // 校验poi索引文件是否存在
    public boolean isPoiIndexDataExists();

    // 返回Poi离线数据检索引擎版本号
    public String getPoiIndexVersion();

    // 返回poi离线数据的版本号
    public String getDataVersion(int adCode);

    // initialize engine
    public boolean initialize(Context context, String poiDataPath);

    // initialize engine: 根据索引文件路径
    public boolean initialize(Context context, String poiDataPath, String indexPath);

    // terminate engine
    public void terminate();

    // 根据类型名称获取类型id
    public int getTypeIdByName(String typeName);

    // 取消查询
    public boolean cancelQuery();

    // 根据城市ID查找数据是否存在
    public boolean isExistByAdCode(int adCode);

    // 删除离线城市数据
    public boolean delAreaDirData(int adCode);

    // 按名称查询
    public void queryByName(String areaName, int typeMask, double lLong, double rLat, int orderType, int pageSize,
                            int pageIndex, OfflinePoiQueryResponse responseHandler);

    // 周边查询
    public void queryByAround(String areaName, double lLong, double rLat, int nRadius, int typeMask, int orderType,
                              int pageIndex, OfflinePoiQueryResponse responseHandler);
}
