/*
 * Represents one offline-map city in memory, splitting its data between local fields and a wrapped
 * DownloadCity record. The local fields hold the name, pinyin, route name, adcode and delete type,
 * and the record holds everything about the map and navigation downloads. Nearly every download
 * accessor delegates straight to that record, so replacing it with setDownloadCity swaps all
 * download state at once. A handling-type bit mask (bit 1 for map, bit 2 for navigation) decides
 * which sizes getDownloadedSize, getTotalSize and setDownloadedSize combine or write. The
 * constructor and setAdcode also fill the public networkSpeed object with position, time, build
 * and adcode data.
 */
package com.autonavi.minimap.offline.offlinedata.model;

import com.autonavi.common.CC;
import com.autonavi.minimap.offline.offlinedata.model.db.gen.DownloadCity;

import java.util.Date;
import java.util.List;

import unnamed.AppBuildInfo;

public class CityInfoInMemory {

    /**
     * Construction reads the latest position through CC, so a position source must be available.
     * The date, version name and build number are captured once here and are not refreshed later.
     */
    public CityInfoInMemory() {
        networkSpeed.cadcode = CC.getLatestPosition().getAdCode();
        networkSpeed.date = new Date();
        networkSpeed.versionName = String.valueOf(AppBuildInfo.versionName);
        networkSpeed.buildId = (long) AppBuildInfo.buildNumber;
    }

    /**
     * 数据库中的城市信息
     */
    private DownloadCity mDownloadCity = new DownloadCity();
    /**
     * 城市名称
     */
    private String mCityName;
    /**
     * 拼音
     */
    private String mPinyin;

    private String mPinyinAddress;

    /**
     * A bit mask like the handling type, where 1 means map and 2 means navigation;
     * CityController.getNeedDelCities treats any non-zero value as pending deletion.
     */
    private int mDeleteType;
    /**
     * 路线名称
     */
    private String mRouteName;
    /**
     * 行政区编码
     */
    private Integer mAdcode;

    private String mAdcodeDepre;

    /**
     * Public and mutable; setAdcode keeps its adcode in step with mAdcode.
     */
    public NetworkSpeed networkSpeed = new NetworkSpeed();

    public Long getId() {
        return mDownloadCity.getId();
    }

    public void setId(Long id) {
        mDownloadCity.setId(id);
    }

    public Integer getAdcode() {
        return mAdcode;
    }

    public void setAdcode(Integer adcode) {
        mAdcode = adcode;
        // Sets the record's id to the same number as the adcode, so 450300 becomes id 450300L;
        // this is why CityController can look up buckets by getId. The adcode must be non-null, or
        // toString throws.
        mDownloadCity.setId(Long.parseLong(adcode.toString()));
        networkSpeed.adcode = adcode;
    }

    public String getRouteName() {
        return mRouteName;
    }

    public void setRouteName(String routename) {
        mRouteName = routename;
    }

    public String getAdcodeDepre() {
        return mAdcodeDepre;
    }

    public void setAdcodeDepre(String adcodemetro) {
        mAdcodeDepre = adcodemetro;
    }

    /**
     * @param cityName 设置城市名称
     */
    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }

    /**
     * @return 获取城市名称
     */
    public String getCityName() {
        return mCityName;
    }

    /**
     * @param pinyin 设置城市拼音
     */
    public void setPinyin(String pinyin) {
        this.mPinyin = pinyin;
    }

    /**
     * @return 获取城市拼音
     */
    public String getPinyin() {
        return mPinyin;
    }

    public void setPinyinAddress(String pinyinAddress) {
        this.mPinyinAddress = pinyinAddress;
    }

    public String getPinyinAddress() {
        return mPinyinAddress;
    }

    /**
     * @return 是否包含导航
     */
    public boolean isIsIncludeNavi() {
        // The handling type is a bit mask, 0b01 for map and 0b10 for navigation, so 3 means both
        // and 2 means navigation only.
        return (mDownloadCity.getHandlingType() & 0b10) != 0;
    }

    /**
     * @return 是否包含地图
     */
    public boolean isIncludeMap() {
        return (mDownloadCity.getHandlingType() & 0b01) != 0;
    }

    public int getHandlingType() {
        return mDownloadCity.getHandlingType();
    }

    public void setHandlingType(int handlingType) {
        mDownloadCity.setHandlingType(handlingType);
    }

    public void setCityStatus(int cityStatus) {
        this.mDownloadCity.setCityStatus(cityStatus);
    }

    public int getCityStatus() {
        return mDownloadCity.getCityStatus();
    }

    public void setMapDownloadedSize(Long mapDownloadedSize) {
        this.mDownloadCity.setMapDownloadedSize(mapDownloadedSize);
    }

    public Long getMapDownloadedSize() {
        return mDownloadCity.getMapDownloadedSize();
    }

    public void setMapZipSize(Long mapZipSize) {
        this.mDownloadCity.setMapZipSize(mapZipSize);
    }

    public Long getMapZipSize() {
        return mDownloadCity.getMapZipSize();
    }

    public void setMapDownloadStatus(int mapDownloadStatus) {
        this.mDownloadCity.setMapDownloadStatus(mapDownloadStatus);
    }

    public Integer getMapDownloadStatus() {
        return mDownloadCity.getMapDownloadStatus();
    }

    public void setMapSubUrl(String mapSubUrl) {
        this.mDownloadCity.setMapSubUrl(mapSubUrl);
    }

    public String getMapSubUrl() {
        return mDownloadCity.getMapSubUrl();
    }

    public void setMapMd5(String mapMd5) {
        this.mDownloadCity.setMapMd5(mapMd5);
    }

    public String getMapMd5() {
        return mDownloadCity.getMapMd5();
    }

    public void setMapVersionNum(Integer mapVersionNum) {
        this.mDownloadCity.setMapVersionNum(mapVersionNum);
    }

    public int getMapVersionNum() {
        return mDownloadCity.getMapVersionNum();
    }

    public void setMapTime(Long mapTime) {
        this.mDownloadCity.setMapTime(mapTime);
    }

    public Long getMapTime() {
        return mDownloadCity.getMapTime();
    }

    public String getMapBaseUrl() {
        return mDownloadCity.getMapBaseUrl();
    }

    public void setMapBaseUrl(String mapBaseUrl) {
        this.mDownloadCity.setMapBaseUrl(mapBaseUrl);
    }

    public void setNaviDownloadedSize(Long naviDownloadedSize) {
        this.mDownloadCity.setNaviDownloadedSize(naviDownloadedSize);
    }

    public Long getNaviDownloadedSize() {
        return mDownloadCity.getNaviDownloadedSize();
    }

    public void setNaviZipSize(Long naviZipSize) {
        this.mDownloadCity.setNaviZipSize(naviZipSize);
    }

    public Long getNaviZipSize() {
        return mDownloadCity.getNaviZipSize();
    }

    public void setNaviDownloadStatus(int naviDownloadStatus) {
        this.mDownloadCity.setNaviDownloadStatus(naviDownloadStatus);
    }

    public int getNaviDownloadStatus() {
        return mDownloadCity.getNaviDownloadStatus();
    }

    public void setNaviSubUrl(String naviSubUrl) {
        this.mDownloadCity.setNaviSubUrl(naviSubUrl);
    }

    public String getNaviSubUrl() {
        return mDownloadCity.getNaviSubUrl();
    }

    public void setNaviMd5(String naviMd5) {
        this.mDownloadCity.setNaviMd5(naviMd5);
    }

    public String getNaviMd5() {
        return mDownloadCity.getNaviMd5();
    }

    public void setNaviVersionNum(Integer naviVersionNum) {
        this.mDownloadCity.setNaviVersionNum(naviVersionNum);
    }

    public int getNaviVersionNum() {
        return mDownloadCity.getNaviVersionNum();
    }

    public void setNaviTime(Long naviTime) {
        this.mDownloadCity.setNaviTime(naviTime);
    }

    public Long getNaviTime() {
        return mDownloadCity.getNaviTime();
    }

    public String getNaviBaseUrl() {
        return mDownloadCity.getNaviBaseUrl();
    }

    public void setNaviBaseUrl(String naviBaseUrl) {
        this.mDownloadCity.setNaviBaseUrl(naviBaseUrl);
    }

    /**
     * 获取文件下载大小，如果包含地图和导航，则返回总的已下载大小，否则根据类型返回地图或者导航已下载大小
     *
     * @return
     */
    public Long getDownloadedSize() {
        Long downloadedSize;
        int type = mDownloadCity.getHandlingType();
        // Only exact values are matched: 3 sums both parts, 1 returns the map size, and every
        // other value, including 0, falls through to navigation. For example, map 30 and navi 20
        // with type 3 give 50. The sum unboxes both Longs, so both must be non-null.
        if (type == 3) {// 同时
            downloadedSize = getMapDownloadedSize() + getNaviDownloadedSize();
        } else if (type == 1) {// 地图
            downloadedSize = getMapDownloadedSize();
        } else {// 导航
            downloadedSize = getNaviDownloadedSize();
        }

        return downloadedSize;
    }

    /**
     * 获取文件总大小，如果包含地图和导航，则返回地图和导航的总和，否则根据类型返回地图或者导航的大小
     *
     * @return
     */
    public Long getTotalSize() {
        Long totalSize;
        int type = mDownloadCity.getHandlingType();
        // Uses the same type dispatch as getDownloadedSize, but over zip sizes instead of
        // downloaded sizes.
        if (type == 3) {
            totalSize = getMapZipSize() + getNaviZipSize();
        } else if (type == 1) {
            totalSize = getMapZipSize();
        } else {
            totalSize = getNaviZipSize();
        }

        return totalSize;
    }

    /**
     * 得到文件下载的百分比
     *
     * @return
     */
    public double getDownloadedProgress() {

        double downloadedProgress = 0;
        Long totalSize = getTotalSize();
        // A total of zero or less returns 0 instead of dividing. For example, 50 downloaded of 200
        // gives 100.0 * 50 / 200 = 25.0, computed in double because 100.0 comes first.
        if (totalSize > 0) {
            downloadedProgress = 100.0 * getDownloadedSize() / totalSize;
        }
        return downloadedProgress;
    }


    /**
     * 设置下载大小
     * 如果包含地图和导航，则根据地图的下载状态设置地图或导航的downloadedSize
     *
     * @param downloadedSize
     */
    public void setDownloadedSize(long downloadedSize) {
        int type = mDownloadCity.getHandlingType();
        if (type == 3) {
            int mapDownloadStatus = getMapDownloadStatus();
            // When both parts are handled, the single size goes to the map while its download
            // status is below 4 and to navigation after that, so the two parts are tracked one
            // after the other.
            if (mapDownloadStatus < 4) {
                setMapDownloadedSize(downloadedSize);
            } else {
                setNaviDownloadedSize(downloadedSize);
            }
        } else if (type == 1) {
            setMapDownloadedSize(downloadedSize);
        } else {
            setNaviDownloadedSize(downloadedSize);
        }
    }

    /**
     * 获取该城市对应的数据库中下载城市表信息
     *
     * @return
     */
    public DownloadCity getDownloadCity() {
        // Returns the wrapped record itself, so writes through it change this city's state.
        return mDownloadCity;
    }

    /**
     * 重置下载状态
     *
     * @param status
     */
    public void resetCityInfo(int status) {
        mDownloadCity.resetDownloadCityInfo(status);
    }

    /**
     * 获取删除类型的统一接口
     */
    public int getDeleteType() {
        return mDeleteType;
    }

    /**
     * 删除类型是否包含地图
     *
     * @return
     */
    public boolean isDeleteTypeIncludingMap() {
        return (mDeleteType & 1) > 0;
    }

    /**
     * 删除类型是否包含导航
     *
     * @return
     */
    public boolean isDeleteTypeIncludingNavi() {
        return (mDeleteType & 2) > 0;
    }

    /**
     * 设置删除类型的统一接口
     */
    public void setDeleteType(int deleteType) {
        mDeleteType = deleteType;
    }

    /**
     * 设置数据库中下载城市信息
     *
     * @param downloadCity
     */
    public void setDownloadCity(DownloadCity downloadCity) {
        // Replaces the whole record, including its id, while mAdcode and networkSpeed.adcode keep
        // their previous values.
        this.mDownloadCity = downloadCity;
    }

    /**
     * 获取城市信息异步接口
     */
    public interface ReceiveCityCallback {
        /**
         * Callback with two outcomes: this method receives a list of cities, and
         * receiveCityInfoMemoryError carries no data.
         */
        void receiveCityInfoMemoryArray(List<CityInfoInMemory> cityList);

        void receiveCityInfoMemoryError();
    }
}
