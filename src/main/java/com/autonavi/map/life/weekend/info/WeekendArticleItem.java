/*
 * Serializable record of one weekend article as the article list shows it. Every display field is
 * a string, including the hot and new flags, the like count and the distance. The list adapter
 * compares the flags to "true" and parses the count and distance as digits. Only the liked state
 * is a boolean. The setters do no checks, so any value, null included, is stored as given. The tag
 * list starts empty and changes only through addTagList and clearTagList.
 */
package com.autonavi.map.life.weekend.info;

import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 周末文章实体信息
 */
public class WeekendArticleItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5545747007641570932L;

    private String mId;
    private String mTitle;
    private String mCoverImage;
    private String mDetailUrl;
    /**
     * The list adapter shows the hot mark only for "true", ignoring case. The same holds for the
     * new flag below.
     */
    private String mIsHot;
    private String mIsNew;
    /**
     * Shown only if it is all digits. Values of 1000 and up are shown in truncated thousands.
     */
    private String mLikeTimes;
    private String mSource;
    private String mTags;
    /**
     * When empty or null, the list adapter shows the multi-place label instead of address and
     * distance.
     */
    private String mPoiId;
    private String mPoiName;
    /**
     * A whole-number digit string that the list adapter parses and hands to DistanceFormatter.
     */
    private String mDistance;
    private String mAddress;
    /**
     * Defaults to false, so a new item shows the dislike view.
     */
    private boolean mIsLike;
    /**
     * Created at construction, so getTagList never returns null.
     */
    private List<TagItem> mTagList = new ArrayList<WeekendCityAndTagInfo.TagItem>();

    /**
     * 获取文章id
     * 
     * @return
     */
    public String getId() {
        return mId;
    }

    /**
     * 设置文章id
     * 
     * @param id
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * 获取标题
     * 
     * @return
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 获取封面图
     * 
     * @return
     */
    public String getCoverImage() {
        return mCoverImage;
    }

    /**
     * 设置封面图
     * 
     * @param coverImage
     */
    public void setCoverImage(String coverImage) {
        mCoverImage = coverImage;
    }

    /**
     * 获取详情URL
     * @return
     */
    public String getDetailUrl() {
        return mDetailUrl;
    }

    /**
     * 设置详情URL
     * 
     * @param detailUrl
     */
    public void setDetailUrl(String detailUrl) {
        mDetailUrl = detailUrl;
    }

    /**
     * 获取点赞数
     * 
     * @return
     */
    public String getLikeTimes() {
        return mLikeTimes;
    }

    /**
     * 设置点赞数
     * 
     * @param likeTimes
     */
    public void setLikeTimes(String likeTimes) {
        mLikeTimes = likeTimes;
    }

    /**
     * 获取来源
     * 
     * @return
     */
    public String getSource() {
        return mSource;
    }

    /**
     * 设置来源
     * 
     * @param source
     */
    public void setSource(String source) {
        mSource = source;
    }

    /**
     * 获取是否最新
     * 
     * @return
     */
    public String getIsNew() {
        return mIsNew;
    }

    /**
     * 设置是否为最新
     * 
     * @param isNew
     */
    public void setIsNew(String isNew) {
        mIsNew = isNew;
    }

    /**
     * 获取是否热门
     * 
     * @return
     */
    public String getIsHot() {
        return mIsHot;
    }

    /**
     * 设置是否热门
     * 
     * @param isHot
     */
    public void setIsHot(String isHot) {
        mIsHot = isHot;
    }

    /**
     * 获取标签
     * 
     * @return
     */
    public String getTags() {
        return mTags;
    }

    /**
     * 设置标签
     * 
     * @param tags
     */
    public void setTags(String tags) {
        mTags = tags;
    }

    /**
     * 获取专题单地点poiId
     * 
     * @return
     */
    public String getPoiId() {
        return mPoiId;
    }

    /**
     * 设置专题单地点poiId
     * 
     * @param poiId
     */
    public void setPoiId(String poiId) {
        mPoiId = poiId;
    }

    /**
     * 获取专题单地点poi名称
     * 
     * @return
     */
    public String getPoiName() {
        return mPoiName;
    }

    /**
     * 设置专题单地点poi名称
     * 
     * @param poiName
     */
    public void setPoiName(String poiName) {
        mPoiName = poiName;
    }

    /**
     * 获取距离
     * 
     * @return
     */
    public String getDistance() {
        return mDistance;
    }

    /**
     * 设置距离
     * 
     * @param distance
     */
    public void setDistance(String distance) {
        mDistance = distance;
    }

    /**
     * 获取地址
     * 
     * @return
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * 设置地址
     * 
     * @param address
     */
    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * 获取针对当前城市的标签列表
     * 
     * @return
     */
    public List<TagItem> getTagList() {
        // Returns the live list, so a caller's changes alter this item.
        return mTagList;
    }

    /**
     * 为当前城市设置一个标签
     * 
     * @param tagItem
     */
    public void addTagList(TagItem tagItem) {
        // Appends without checking for duplicates or null.
        mTagList.add(tagItem);
    }

    /**
     * 清空标签列表
     */
    public void clearTagList() {
        // Empties the same list object, so references obtained earlier see it empty.
        mTagList.clear();
    }

    /**
     * 判断是否已赞
     * 
     * @return 是/否
     */
    public boolean isLike() {
        return mIsLike;
    }

    /**
     * 设置是否已赞
     * 
     * @param isLike
     */
    public void setIsLike(boolean isLike) {
        mIsLike = isLike;
    }
}
