/*
 * Serializable holder for the weekend city and tag configuration: a return code, a config version
 * string and one CityAndTagItem. That item holds the city list, the tag list and a removal JSON
 * string. Each city nests a list of districts, and tags are id and name pairs; the page adapter
 * passes a TagItem's id to each article page. Each list is created empty and changed only through
 * its add and clear methods, and the getters return the live lists. The nested classes are static,
 * so each can be built and serialized on its own.
 */
package com.autonavi.map.life.weekend.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 周末图景城市与标签配置信息
 */
public class WeekendCityAndTagInfo implements Serializable{
    private static final long serialVersionUID = 2507559878463150897L;

    /**
     * Stored as given; nothing here checks its value.
     */
    private int mReturnCode;
    private String mConfirgVersion;
    /**
     * Null until setCityAndTag is called.
     */
    private CityAndTagItem mCityAndTag;

    /**
     * 获取返回结果码
     * @return 
     */
    public int getReturnCode() {
        return mReturnCode;
    }


    /**
     * 设置返回结果码
     * @param returnCode
     */
    public void setReturnCode(int returnCode) {
        mReturnCode = returnCode;
    }


    /**
     * 获取配置版本
     * @return
     */
    public String getConfirgVersion() {
        return mConfirgVersion;
    }


    /**
     * 设置配置版本
     * @param confirgVersion
     */
    public void setConfirgVersion(String confirgVersion) {
        mConfirgVersion = confirgVersion;
    }

    /**
     * 获取城市与标签配置
     * @return
     */
    public CityAndTagItem getCityAndTag() {
        return mCityAndTag;
    }

    /**
     * 设置城市与标签配置
     * @param cityAndTag
     */
    public void setCityAndTag(CityAndTagItem cityAndTag) {
        mCityAndTag = cityAndTag;
    }

    /**
     * 城市与标签配置
     */
    public static class CityAndTagItem implements Serializable{
        private static final long serialVersionUID = -124966382591750410L;
        /**
         * Both lists start empty, so the getters never return null.
         */
        private List<CityItem> mCityList = new ArrayList<WeekendCityAndTagInfo.CityItem>();
        private List<TagItem> mTagList = new ArrayList<WeekendCityAndTagInfo.TagItem>();
        /**
         * 获取城市列表
         * @return
         */
        public List<CityItem> getCityList() {
            return mCityList;
        }
        /**
         * 为配置增加一个城市
         * @param cityItem
         */
        public void addCityList(CityItem cityItem) {
            mCityList.add(cityItem);
        }
        /**
         * 清空城市列表
         */
        public void clearCityList() {
            mCityList.clear();
        }
        /**
         * 获取标签列表
         * @return
         */
        public List<TagItem> getTagList() {
            return mTagList;
        }
        /**
         * 添加一个标签
         * @param cityItem
         */
        public void addTagList(TagItem cityItem) {
            // Appends at the end and keeps duplicates.
            mTagList.add(cityItem);
        }
        
        /**
         * 插入一个标签
         * @param cityItem
         */
        public void addTagList(int location, TagItem cityItem) {
            // Inserts at the index and shifts later tags back. Per ArrayList, an index outside
            // 0..size throws IndexOutOfBoundsException.
            mTagList.add(location, cityItem);
        }
        
        /**
         * 清空标签列表
         */
        public void clearTagList() {
            mTagList.clear();
        }

        /** 服务端下发的需移除的城市/标签 (JSON) */
        private String mRemoveJson;

        /**
         * Raw text; nothing in these classes parses it.
         */
        public String getRemoveJson() {
            return mRemoveJson;
        }

        public void setRemoveJson(String removeJson) {
            mRemoveJson = removeJson;
        }
    }

    /**
     * 城市
     */
    public static class CityItem implements Serializable{

        private static final long serialVersionUID = 6152619151283362836L;
        private String mId; //城市编码
        private String mName; //城市名称
        /**
         * Starts empty, so getDistrictList never returns null.
         */
        private List<DistrictItem> mDistrictList = new ArrayList<WeekendCityAndTagInfo.DistrictItem>(); //区县

        /**
         * 获取城市编码
         * @return
         */
        public String getId() {
            return mId;
        }

        /**
         * 设置城市编码
         * @param id
         */
        public void setId(String id) {
            mId = id;
        }

        /**
         * 获取城市名称
         * @return
         */
        public String getName() {
            return mName;
        }

        /**
         * 设置城市名称
         * @param name
         */
        public void setName(String name) {
            mName = name;
        }

        /**
         * 获取区县列表
         * @return
         */
        public List<DistrictItem> getDistrictList() {
            return mDistrictList;
        }

        /**
         * 为当前城市增加一个区县
         * @param districtItem
         */
        public void addDistrictList(DistrictItem districtItem) {
            // Appends without checking for duplicates or null.
            mDistrictList.add(districtItem);
        }

        /**
         * 清空区县列表
         */
        public void District() {
            // Empties the same list object, so references obtained earlier see it empty.
            mDistrictList.clear();
        }

    }

    /**
     * 区县
     */
    public static class DistrictItem implements Serializable{
        private static final long serialVersionUID = 4626377238171360173L;
        private String mId; //区县cityCode
        private String mName; //区县name

        /**
         * 获取区县编码
         * @return
         */
        public String getId() {
            return mId;
        }

        /**
         * 设置区县编码
         * @param id
         */
        public void setId(String id) {
            mId = id;
        }

        /**
         * 获取区县名称
         * @return
         */
        public String getName() {
            return mName;
        }

        /**
         * 设置区县名称
         * @param name
         */
        public void setName(String name) {
            mName = name;
        }

    }

    /**
     * 标签
     */
    public static class TagItem implements Serializable {
        private static final long serialVersionUID = -7617128501840307039L;
        private String mId; //标签编码
        private String mName; //标签名称

        /**
         * 获取标签编码
         * @return
         */
        public String getId() {
            // Null until set. WeekendArticleFragmentAdapter passes it to each page as the tag id.
            return mId;
        }

        /**
         * 设置标签编码
         * @param id
         */
        public void setId(String id) {
            mId = id;
        }

        /**
         * 获取标签名称
         * @return
         */
        public String getName() {
            return mName;
        }

        /**
         * 设置标签名称
         * @param name
         */
        public void setName(String name) {
            mName = name;
        }

    }
}
