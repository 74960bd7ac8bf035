/*
 * Holds one cinema's listing data for a life-service screen: name, id, address, area, lowest
 * price, distance, counts and coordinates. It also holds preformatted display strings and optional
 * nested group-buy and movie details. Raw values and their formatted forms are separate fields
 * that are set independently, so the setter for one does not refresh the other. Yes/no marks for
 * group buy, vouchers and seats come as strings through getters this class inherits, and
 * getBoolean turns them into booleans.
 */
package com.autonavi.server.data.life;

import android.text.SpannableStringBuilder;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.datacenter.life.LifeEntity;

import java.io.Serializable;

public class CinemaItemEntity extends LifeEntity
{

    /**
     * Fixed version id; serialized data stays readable only while this number and the field layout
     * stay compatible.
     */
    private static final long serialVersionUID = 2076272908466880447L;

    /**
     * 影院名字
     */
    private String cinemaName;

    /**
     * 影院id
     */
    private String poiid;

    /**
     * 影院地址
     */
    private String address;

    /**
     * 影院商圈
     */
    private String countyName;
    
    /**
     * Exposed through getlatest_time_item and setlatest_time_item, whose names keep the field's
     * underscore form.
     */
    private String latest_time_item;
    
    
    /**
     * 最低票价
     */
    private String priceLowest;

    /**
     * 距离 (单位： m)
     */
    private double distance;

    /**
     * 目前放映多少部电影
     */
    private String movieRemains;

    /***
     * 团购总数目
     */
    private String fileCount;

    /**
     * x and y are plain doubles kept beside poi; nothing here ties them to the POI's own position.
     */
    private double x;

    private double y;
    
    /**
     * Stored by reference: setPoi keeps the caller's object, so later changes to that object show
     * here.
     */
    private POI poi;
    /**
     * 格式化后的距离 (单位：自动)
     */
    private String formatDistance = null;

    /**
     * 格式化后放映的电影数
     */
    private String formatRemains = null;

    /**
     * 格式化后的团购数量
     */
    private String formatFileCount = null;

    /**
     * 格式化后的折扣信息
     */
    private String discountMsg = null;

    /**
     * transient, so Java serialization skips it and it comes back null after an instance is
     * deserialized; whoever displays the item must rebuild it.
     */
    transient SpannableStringBuilder builder = null;
    
    private GroupbuyInfo groupbuy;
    
    private MovieInfo movieInfo;
    
    private String buttonType;

    private String isDiscount;
    
    public String getlatest_time_item() {
        return latest_time_item;
    }

    public void setlatest_time_item(String latest_time_item) {
        this.latest_time_item = latest_time_item;
    }

    public String getCinemaName()
    {
        return cinemaName;
    }

    public void setCinemaName( String cinemaName )
    {
        this.cinemaName = cinemaName;
    }

    public String getPoiid()
    {
        return poiid;
    }

    public void setPoiid( String poiid )
    {
        this.poiid = poiid;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress( String address )
    {
        this.address = address;
    }

    public String getCountyName()
    {
        return countyName;
    }

    public void setCountyName( String countyName )
    {
        this.countyName = countyName;
    }
    
    public String getPriceLowest() {
        return priceLowest;
    }

    public void setPriceLowest(String priceLowest) {
        this.priceLowest = priceLowest;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Counts like this one and fileCount are strings, so callers must parse them before doing any
     * arithmetic.
     */
    public String getMovieRemains() {
        return movieRemains;
    }

    public void setMovieRemains(String movieRemains) {
        this.movieRemains = movieRemains;
    }

    public String getFileCount() {
        return fileCount;
    }

    public void setFileCount(String fileCount) {
        this.fileCount = fileCount;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public POI getPoi(){
        return this.poi;
    }
    
    public void setPoi( POI poi ){
        this.poi = poi;
    }

    /**
     * Starts null and is filled only through setFormatDistance; nothing here computes it from
     * distance.
     */
    public String getFormatDistance() {
        return formatDistance;
    }

    public void setFormatDistance(String formatDistance) {
        this.formatDistance = formatDistance;
    }

    /**
     * Like formatDistance, filled only by its setter and never derived from movieRemains.
     */
    public String getFormatRemains() {
        return formatRemains;
    }

    public void setFormatRemains(String formatRemains) {
        this.formatRemains = formatRemains;
    }

    /**
     * Not derived from fileCount; stays null until its setter runs.
     */
    public String getFormatFileCount() {
        return formatFileCount;
    }

    public void setFormatFileCount(String formatFileCount) {
        this.formatFileCount = formatFileCount;
    }

    public String getDiscountMsg() {
        return discountMsg;
    }

    public void setDiscountMsg(String discountMsg) {
        this.discountMsg = discountMsg;
    }

    /**
     * Returns the same builder object, not a copy, so the caller's edits show up on this item.
     */
    public SpannableStringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(SpannableStringBuilder builder) {
        this.builder = builder;
    }

    /**
     * May be null when no group-buy details were set, so callers should check before reading
     * prices.
     */
    public GroupbuyInfo getGroupbuy() {
        return groupbuy;
    }

    public void setGroupbuy(GroupbuyInfo groupbuy) {
        this.groupbuy = groupbuy;
    }
    
    /**
     * Null unless setMovieInfo was called.
     */
    public MovieInfo getMovieInfo() {
        return movieInfo;
    }

    public void setMovieInfo(MovieInfo movieInfo) {
        this.movieInfo = movieInfo;
    }

    /** "1" (or "true") in one of the cinema's marks means yes. */
    public boolean getBoolean(String mark) {
        // Uses no cinema state and only tests the given string. For example, "1" or "TRUE" gives
        // true, while "0", "yes" and null give false, since neither equals call throws on null.
        return "1".equals(mark) || "true".equalsIgnoreCase(mark);
    }

    /** Sells group buys. */
    public boolean isGroupBuy() {
        // Delegates to getBoolean, so any mark other than "1" or a case-insensitive "true",
        // including null, means false.
        return getBoolean(getIsGroupBuy());
    }

    /** Sells vouchers. */
    public boolean isJuan() {
        return getBoolean(getIsJuan());
    }

    /** Sells seats. */
    public boolean isZou() {
        return getBoolean(getIsZuo());
    }

    /** The discount mark ("1" when the cinema has a discount). */
    public String getIsDiscount() {
        return isDiscount;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * Details of one movie shown at the cinema, Serializable so it can be written along with the
     * item.
     */
    public static class MovieInfo implements Serializable{
        
        /**
         * 影片名
         */
        private String name;
        
        /**
         * 影片语言
         */
        private String lang;
        
        /**
         * 影片时间
         */
        private String time;
        
        private String zuoUrl;
        
        private String price;
        
        private String screenType;
        
        private static final long serialVersionUID = 9045502903064077425L;
        
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getLang() {
            return lang;
        }
        public void setLang(String lang) {
            this.lang = lang;
        }
        public String getTime() {
            return time;
        }
        public void setTime(String time) {
            this.time = time;
        }
        public String getZuoUrl() {
            return zuoUrl;
        }
        public void setZuoUrl(String zuoUrl) {
            this.zuoUrl = zuoUrl;
        }
        public String getPrice() {
            return price;
        }
        public void setPrice(String price) {
            this.price = price;
        }
        public String getScreenType() {
            return screenType;
        }
        public void setScreenType(String screenType) {
            this.screenType = screenType;
        }
        
    }
    
    /**
     * One group-buy offer for the cinema. Prices are kept as strings exactly as given, with no
     * parsing or checks here.
     */
    public static class GroupbuyInfo implements Serializable{
        private static final long serialVersionUID = 7489109198881439404L;

        /**
         * 现价
         */
        private String groupbuyPrice;
        
        /**
         * 原价
         */
        private String groupbuyPriceOri;
        
        /**
         * 描述
         */
        private String groupbuyDesc;
        
        private String srcType;
        
        private String mergeId;
        
        private String groupId;
        
        public String getGroupbuyPrice() {
            return groupbuyPrice;
        }
        public void setGroupbuyPrice(String groupbuyPrice) {
            this.groupbuyPrice = groupbuyPrice;
        }
        public String getGroupbuyPriceOri() {
            return groupbuyPriceOri;
        }
        public void setGroupbuyPriceOri(String groupbuyPriceOri) {
            this.groupbuyPriceOri = groupbuyPriceOri;
        }
        public String getGroupbuyDesc() {
            return groupbuyDesc;
        }
        public void setGroupbuyDesc(String groupbuyDesc) {
            this.groupbuyDesc = groupbuyDesc;
        }
        public String getSrcType() {
            return srcType;
        }
        public void setSrcType(String srcType) {
            this.srcType = srcType;
        }
        public String getMergeId() {
            return mergeId;
        }
        public void setMergeId(String mergeId) {
            this.mergeId = mergeId;
        }
        public String getGroupId() {
            return groupId;
        }
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        
    }
}
