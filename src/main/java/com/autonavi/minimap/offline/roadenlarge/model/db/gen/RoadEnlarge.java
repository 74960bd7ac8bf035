/*
 * Holds one road-enlargement download record, split into a sight part and a dimension part. Each
 * part has its own URL, md5, version, download status, sizes and time. The record also carries an
 * overall status, a handlingType bit set and a bitMask of behaviour flags. The no-arg constructor
 * zeroes every counter, while the full constructor copies its arguments as given.
 * resetDownloadCityInfo clears progress for one or both parts and takes the overall status from
 * the part left alone. The size setters keep total and zip size equal. The handlingType and
 * bitMask setters only OR bits in.
 */
package com.autonavi.minimap.offline.roadenlarge.model.db.gen;

public class RoadEnlarge {

    public Long id;
    public Integer status;
    /**
     * Read through isAutoPauseInWifi and isAutoDownloadInMobileNetwork. Neither constructor
     * changes it, so it starts at 0.
     */
    public Integer bitMask=0; //0:default 软件行为:是否在Wifi联网情况下"自动下载"和"自动暂停", 是否在非wifi联网情况下"自动下载"
    public String sightUrl;
    public String sightMd5;
    public Integer sightVersionNum;
    /**
     * DataCheckUtil resets the sight part only when this equals 0.
     */
    public Integer sightDownloadStatus;
    public Long sightTotalSize;
    public Long sightDownloadedSize;
    public Long sightZipSize;
    public Long sightTime;
    public String dimensionUrl;
    public String dimensionMd5;
    public Integer dimensionVersionNum;
    public Integer dimensionDownloadStatus;
    public Long dimensionTotalSize;
    public Long dimensionDownloadedSize;
    public Long dimensionZipSize;
    public Long dimensionTime;
    /**
     * Bit 1 marks sight data and bit 2 marks dimension data, as tested by isIncludeSight and
     * isIsIncludeDimension.
     */
    public Integer handlingType;
    /**冗余字段*/
    public String spareText;
    public String spareText1;
    public String spareText2;
    public String spareText3;
    public String spareText4;

    public RoadEnlarge() {
        initDownloadCity();
    }

    /**
     * Does not call initDownloadCity, so any null argument stays null. Unboxing a null later, such
     * as handlingType in isIncludeSight, throws NullPointerException. The spare texts stay null
     * and bitMask stays 0.
     */
    public RoadEnlarge(Long id, Integer status, String sightUrl, String sightMd5, Integer sightVersionNum, Integer sightDownloadStatus, Long sightTotalSize, Long sightDownloadedSize, Long sightZipSize, Long sightTime, String dimensionUrl, String dimensionMd5, Integer dimensionVersionNum, Integer dimensionDownloadStatus, Long dimensionTotalSize, Long dimensionDownloadedSize, Long dimensionZipSize, Long dimensionTime, Integer handlingType) {
        this.id = id;
        this.status = status;
        this.sightUrl = sightUrl;
        this.sightMd5 = sightMd5;
        this.sightVersionNum = sightVersionNum;
        this.sightDownloadStatus = sightDownloadStatus;
        this.sightTotalSize = sightTotalSize;
        this.sightDownloadedSize = sightDownloadedSize;
        this.sightZipSize = sightZipSize;
        this.sightTime = sightTime;
        this.dimensionUrl = dimensionUrl;
        this.dimensionMd5 = dimensionMd5;
        this.dimensionVersionNum = dimensionVersionNum;
        this.dimensionDownloadStatus = dimensionDownloadStatus;
        this.dimensionTotalSize = dimensionTotalSize;
        this.dimensionDownloadedSize = dimensionDownloadedSize;
        this.dimensionZipSize = dimensionZipSize;
        this.dimensionTime = dimensionTime;
        this.handlingType = handlingType;
    }

    /**
     * 重置下载信息
     *
     * @param dataType 3:全部, 1:实景, 其他:导航
     */
    public void resetDownloadCityInfo(int dataType) {
        // URLs, md5s, versions and total sizes are kept, so the record can be downloaded again.
        // Any dataType other than 1 or 3 resets the dimension part. For example, reset(2) with
        // sightDownloadStatus 4 leaves status at 4.
        if (dataType == 3) {
            status = 0;

            /**实景*/
            sightDownloadStatus = 0;
            sightDownloadedSize = 0l;
            sightTime = 0l;

            /**导航*/
            dimensionDownloadStatus = 0;
            dimensionDownloadedSize = 0l;
            dimensionTime = 0l;
        } else if (dataType == 1) {
            /**实景*/
            sightDownloadStatus = 0;
            sightDownloadedSize = 0l;
            sightTime = 0l;
            status = dimensionDownloadStatus;
        } else {
            /**导航*/
            dimensionDownloadStatus = 0;
            dimensionDownloadedSize = 0l;
            dimensionTime = 0l;
            status = sightDownloadStatus;
        }
    }

    /**
     * 初始化各种下载信息
     */
    private void initDownloadCity() {
        // bitMask and the spare texts are not touched here.
        id = 0l;
        status = 0;
        sightUrl = null;
        sightMd5 = null;
        sightVersionNum = 0;
        sightDownloadStatus = 0;
        sightTotalSize = 0l;
        sightDownloadedSize = 0l;
        sightZipSize = 0l;
        sightTime = 0l;
        dimensionUrl = null;
        dimensionMd5 = null;
        dimensionVersionNum = 0;
        dimensionDownloadStatus = 0;
        dimensionTotalSize = 0l;
        dimensionDownloadedSize = 0l;
        dimensionZipSize = 0l;
        dimensionTime = 0l;
        handlingType = 0;
    }

    public void setSightTotalSize(Long sightTotalSize){
        // Both setters write both fields, so after either call total and zip size match. The full
        // constructor sets them independently.
        this.sightTotalSize = sightTotalSize;
        this.sightZipSize = sightTotalSize;
    }

    public void setSightZipSize(Long sightZipSize){
        this.sightZipSize = sightZipSize;
        this.sightTotalSize = sightZipSize;
    }

    public void setDimensionTotalSize(Long dimensionTotalSize){
        this.dimensionTotalSize = dimensionTotalSize;
        this.dimensionZipSize = dimensionTotalSize;
    }

    public void setDimensionZipSize(Long dimensionZipSize){
        this.dimensionZipSize = dimensionZipSize;
        this.dimensionTotalSize = dimensionZipSize;
    }

    /**是否包含实景图*/
    public boolean isIncludeSight() {
        // For example, handlingType 3 makes both checks true and 2 makes only the dimension check
        // true. A null handlingType throws on unboxing.
        return (handlingType & 1) != 0;
    }

    /**是否包含导航图*/
    public boolean isIsIncludeDimension() {
        return (handlingType & 2) != 0;
    }


    /**
     * 合并处理类型
     *
     * @param newHandleType
     */
    public void setHandlingType(int newHandleType) {
        // Bits can only be added: calling with 1 and then 2 leaves 3, and nothing here clears a
        // bit.
        this.handlingType = handlingType|newHandleType;
    }

    /**
     * 软件行为:是否在Wifi联网情况下"自动下载"和"自动暂停"
     */
    public boolean isAutoPauseInWifi() {
        return (bitMask & BITMASK_WIFI_AUTO_PASSIVE_PAUSE) != 0;
    }

    /**
     * 软件行为:是否在非Wifi网络环境,自动下载主动暂停的任务
     */
    public boolean isAutoDownloadInMobileNetwork() {
        return (bitMask & BITMASK_MOBILE_NETWORK_DOWNLOAD) != 0;
    }

    /**
     * 更新状态
     *
     * @param bitMask
     */
    public void setBitMask(int bitMask) {
        // OR-only, so setBitMask(0) changes nothing and no flag can be cleared through this
        // method.
        this.bitMask |= bitMask;
    }

	public static final int BITMASK_NONE = 0x00000000;                          //00000000000000000000000000000000 无
	public static final int BITMASK_WIFI_AUTO_PASSIVE_PAUSE = 0x00000001;       //00000000000000000000000000000001 软件行为:是否在Wifi联网情况下"自动下载"和"自动暂停"
	/**
	 * 0x10 is the value 16 (bit 4), so BITMASK_BOTH_ALL is 0x11, or 17.
	 */
	public static final int BITMASK_MOBILE_NETWORK_DOWNLOAD = 0x00000010;       //00000000000000000000000000010000 软件行为:是否在非Wifi网络环境,自动下载主动暂停的任务
	public static final int BITMASK_BOTH_ALL = BITMASK_WIFI_AUTO_PASSIVE_PAUSE | BITMASK_MOBILE_NETWORK_DOWNLOAD;

}
