/*
 * Keeps the offline-map city catalogue in two static collections that OfflineDatabaseHelper loads
 * once, when the class is first used. One is a list of top-level entries, and the other is a
 * SparseArray of city lists keyed by a province code. Top-level entries whose adcode is 0, a
 * municipality code or a special code are downloadable units in their own right, while the other
 * top-level entries only group the cities in their bucket. Every lookup, filter and size total
 * walks these shared structures, so status or delete-type changes made on returned objects show up
 * in later calls. getDownloadCityList gathers entries with a non-zero status and sorts them with
 * DownloadCityComparator, and getDownloadingCityList filters that sorted result.
 */
package com.autonavi.minimap.offline.offlinedata.model;

import android.util.SparseArray;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.minimap.offline.offlinedata.controller.download.DownloadState;
import com.autonavi.minimap.offline.offlinedata.init.OfflineDatabaseHelper;
import com.autonavi.minimap.offline.util.OfflineLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * <p>
 * 离线地图城市相关信息处理类
 * </p>
 *
 */
public class CityController {
    private static final String TAG = "CityController";
    /**
     * 省级行政省hashmap
     */
    private static SparseArray<ArrayList<CityInfoInMemory>> mCityHashMap;
    /**
     * 省级行政省集合
     */
    private static ArrayList<CityInfoInMemory> mProvinceList;

    static {
        // Both structures are fetched once during class initialization and never reassigned here.
        // getCitiesByAdcities, getTotalSizeByCities, getProvinceCity and getDownloadCityList
        // iterate mProvinceList directly, so it must be non-null for them.
        mCityHashMap = OfflineDatabaseHelper.createInstance()
                .getCityInfoMap();
        mProvinceList = OfflineDatabaseHelper.createInstance()
                .getProvinceList();
    }

    /**
     * 是否为直辖市（北京，上海，重庆，天津）
     *
     * @param cityId
     * @return
     */
    public static boolean isMunicipalitiesCity(int cityId) {
        // These four codes, together with adcode 0, mark the top-level entries that are handled as
        // single downloadable cities rather than as containers. The methods below test this same
        // three-way condition to decide whether to use the entry itself or look in mCityHashMap.
        return cityId == 110000 || cityId == 120000 || cityId == 310000
                || cityId == 500000;
    }

    /**
     * 是否为香港，澳门
     *
     * @param cityId
     * @return
     */
    public static boolean isSpecialCity(int cityId) {
        // These codes are treated like the municipalities: the entry in mProvinceList is itself
        // the downloadable unit.
        return cityId == 810000 || cityId == 820000;
    }

    /**
     * 判断此城市是否为省级行政区
     *
     * @param cityBean
     * @return
     */
    public static boolean isProvinceCity(CityInfoInMemory cityBean) {
        // Province container entries are recognised only by an adcode in 1..99; a null bean, 0, or
        // any value of 100 or more gives false. getCityIdByName uses this test to decide whether
        // to search the entry's bucket instead of matching the entry itself.
        return cityBean != null && cityBean.getAdcode() < 100
                && cityBean.getAdcode() > 0;
    }

    /**
     * Applies the same 1..99 range test to a raw code, so 0, which is a downloadable top-level
     * entry, is not a province.
     */
    public static boolean isProvinceCity(int cityId) {
        return cityId < 100 && cityId > 0;
    }

    /**
     * 根据城市的adcode获取城市信息
     *
     * @param cityId
     * @return
     */
    public static CityInfoInMemory getCityInfo(int cityId) {
        int id = cityId;
        CityInfoInMemory citiesBean = null;
        // For 0 and the municipality or special codes the entry lives in mProvinceList itself, so
        // the first matching top-level entry is returned, or null if none matches.
        if (mProvinceList != null
                && (id == 0 || isMunicipalitiesCity(id) || isSpecialCity(id))) {
            Iterator<CityInfoInMemory> iterator = mProvinceList.iterator();

            while (iterator.hasNext()) {
                citiesBean = iterator.next();
                if (citiesBean.getAdcode() == id) {
                    return citiesBean;
                }
            }
            citiesBean = null;
        } else {
            // Any other code is mapped to its bucket by integer division: for example, 450300 /
            // 10000 = 45, so mCityHashMap.get(45) is searched. If mProvinceList is null, even the
            // top-level codes fall through to this branch.
            ArrayList<CityInfoInMemory> citiesArrayList = mCityHashMap
                    .get(id / 10000);

            if (citiesArrayList != null && citiesArrayList.size() > 0) {
                Iterator<CityInfoInMemory> iterator = citiesArrayList
                        .iterator();
                // 取最后一个adcode相同的城市
                while (iterator.hasNext()) {
                    CityInfoInMemory bean = iterator.next();
                    if (bean.getAdcode().equals(id)) {
                        citiesBean = bean;
                    }
                }
            } else {
                // When there is no bucket or it is empty, the result stays null and only a debug
                // log is written.
                OfflineLog.d(TAG, "province code ===" + id);
            }
        }
        return citiesBean;
    }

    /**
     * 城市状态不为0时属于下载列表中的城市
     *
     * @param status
     * @return
     */
    public static boolean isDownloadCity(int status) {
        return status != 0;
    }

    /**
     * 根据AdCity列表确定要下载的城市
     *
     * @param adCities
     * @return
     */
    public static ArrayList<CityInfoInMemory> getCitiesByAdcities(ArrayList<AdCity> adCities) {
        ArrayList<CityInfoInMemory> cityInfoMemories = new ArrayList<CityInfoInMemory>();
        CityInfoInMemory cityBean = null;
        if (adCities != null) {
            for (AdCity adCity : adCities) {
                // A value of -1 means there is nothing more to search for this AdCity: either the
                // province name matched no top-level entry, or the match was itself a downloadable
                // unit and has already been added.
                int nameAdcode = -1;
                String belongProvince = adCity.getBelongedProvince();
                Iterator<CityInfoInMemory> provinceIterator = mProvinceList
                        .iterator();
                while (provinceIterator.hasNext()) {
                    cityBean = provinceIterator.next();
                    // Matching compares the exact city name with getBelongedProvince, and only the
                    // first top-level entry with that name is used.
                    if (cityBean.getCityName().equals(belongProvince)) {
                        if (cityBean.getAdcode() == 0
                                || isSpecialCity(cityBean.getAdcode())
                                || isMunicipalitiesCity(cityBean.getAdcode())) {
                            cityInfoMemories.add(cityBean);
                            nameAdcode = -1;
                        } else {
                            nameAdcode = cityBean.getAdcode();
                        }
                        break;
                    }
                }

                // For an ordinary province, the bucket keyed by the province's adcode is searched,
                // and every city whose adcode equals the AdCity's code is added. Duplicates in a
                // bucket are therefore all returned, whereas getCityInfo keeps only the last one.
                if (nameAdcode != -1) {
                    ArrayList<CityInfoInMemory> citiesArrayList = mCityHashMap
                            .get(nameAdcode);
                    if (citiesArrayList != null) {
                        Iterator<CityInfoInMemory> iterator = citiesArrayList.iterator();
                        while (iterator.hasNext()) {
                            cityBean = iterator.next();
                            if (cityBean.getAdcode().equals(adCity.getCityAdcode())) {
                                cityInfoMemories.add(cityBean);
                            } else {
                                cityBean = null;
                            }
                        }
                    }
                }
            }
        }
        return cityInfoMemories;
    }

    /**
     * 取得所有城市的数据总大小
     *
     * @param adCities
     * @return
     */
    public static long getTotalSizeByCities(ArrayList<AdCity> adCities) {
        // Repeats the lookup of getCitiesByAdcities, but adds map zip size plus navi zip size for
        // each match instead of collecting entries. For example, a top-level unit with sizes 120
        // and 80 adds 200, and an AdCity whose province name matches nothing adds 0.
        long totalSize = 0;
        CityInfoInMemory cityBean = null;
        if (adCities != null) {
            for (AdCity adCity : adCities) {
                int nameAdcode = -1;

                String belongProvince = adCity.getBelongedProvince();
                Iterator<CityInfoInMemory> provinceIterator = mProvinceList
                        .iterator();
                while (provinceIterator.hasNext()) {
                    cityBean = provinceIterator.next();
                    if (cityBean.getCityName().equals(belongProvince)) {

                        if (cityBean.getAdcode() == 0
                                || isSpecialCity(cityBean.getAdcode())
                                || isMunicipalitiesCity(cityBean.getAdcode())) {
                            totalSize += (cityBean.getMapZipSize() + cityBean
                                    .getNaviZipSize());
                            nameAdcode = -1;
                        } else {
                            nameAdcode = cityBean.getAdcode();
                        }

                        break;
                    }
                }

                if (nameAdcode != -1) {
                    ArrayList<CityInfoInMemory> citiesArrayList = mCityHashMap
                            .get(nameAdcode);
                    if (citiesArrayList != null) {
                        Iterator<CityInfoInMemory> iterator = citiesArrayList.iterator();
                        while (iterator.hasNext()) {
                            cityBean = iterator.next();
                            if (cityBean.getAdcode().equals(adCity.getCityAdcode())) {
                                totalSize += (cityBean.getMapZipSize() + cityBean
                                        .getNaviZipSize());
                            }
                        }
                    }
                }
            }
        }
        return totalSize;
    }

    /**
     * 获取省级城市集合
     *
     * @return
     */
    public static ArrayList<CityInfoInMemory> getProvinceLevelCity() {
        // Returns the shared list itself, so callers that modify it change what every other method
        // here sees.
        return mProvinceList;
    }

    /**
     * 根据省级城市id取得对应的地级城市
     *
     * @param provinceId
     * @return
     */
    public static ArrayList<CityInfoInMemory> getCityListBelongedProvince(int provinceId) {
        // Returns the stored bucket for a province key, or null when none exists;
        // getNeedsUpdateCityList passes a province's adcode here.
        return mCityHashMap.get(provinceId);
    }

    /**
     * 根据adcode在省级城市集合中取城市
     *
     * @param adCode
     * @return
     */
    public static CityInfoInMemory getProvinceCity(final int adCode) {
        CityInfoInMemory cityInfoMemory = null;
        // Scans the whole list and keeps the last entry with an equal adcode, or returns null if
        // none match.
        for (CityInfoInMemory bean : mProvinceList) {
            if (bean.getAdcode() == adCode) {
                cityInfoMemory = bean;
            }
        }
        return cityInfoMemory;
    }

    /**
     * 获取下载管理下载中的城市
     *
     * @return
     */
    public static ArrayList<CityInfoInMemory> getDownloadingCityList() {
        ArrayList<CityInfoInMemory> downloadingCityList = new ArrayList<CityInfoInMemory>();
        // Filters the already sorted download list, so the result keeps the comparator's order;
        // statuses 1, 2, 3 and 7 are the same set that getNeedsCancelCityList selects.
        ArrayList<CityInfoInMemory> cityList = getDownloadCityList();
        for (CityInfoInMemory cityBean : cityList) {
            int state = cityBean.getCityStatus();
            if (state == 1
                    || state == 2
                    || state == 3
                    || state == 7) {
                downloadingCityList.add(cityBean);
            }
        }

        return downloadingCityList;
    }

    /**
     * 获取下载管理列表中的城市，并排序
     *
     * @return
     */
    public static ArrayList<CityInfoInMemory> getDownloadCityList() {
        ArrayList<CityInfoInMemory> downloadCityList = new ArrayList<CityInfoInMemory>();
        ArrayList<CityInfoInMemory> cityList;
        CityInfoInMemory cityBean;
        // For each top-level entry, the entry itself is included only when it is a downloadable
        // unit with a non-zero status. The cities in the bucket keyed by its id are then added
        // using the same status test.
        for (int i = 0; i < mProvinceList.size(); i++) {
            cityBean = mProvinceList.get(i);
            int adcode = cityBean.getAdcode();
            if (adcode == 0 || isMunicipalitiesCity(adcode)
                    || isSpecialCity(adcode)) {
                if (isDownloadCity(cityBean.getCityStatus())) {
                    downloadCityList.add(cityBean);
                }
            }
            cityList = getCityListByProvinceId(i);
            if (cityList != null && cityList.size() > 0) {
                for (CityInfoInMemory bean : cityList) {
                    if (isDownloadCity(bean.getCityStatus())) {
                        downloadCityList.add(bean);
                    }
                }
            }
        }

        try {
            // Requests the legacy merge sort through the java.util.Arrays.useLegacyMergeSort
            // property before sorting. Failures in setting the property or in sorting are only
            // printed, and the list is returned either way.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            Collections.sort(downloadCityList, mDownloadCityComparator);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return downloadCityList;
    }

    /**
     * 需要更新的城市
     *
     * @return
     */
    public static ArrayList<CityInfoInMemory> getNeedsUpdateCityList() {
        ArrayList<CityInfoInMemory> needsUpdateCityList = new ArrayList<CityInfoInMemory>();
        CityInfoInMemory cityBean;
        int status;
        // Top-level units are checked directly for status 64, while every other top-level entry
        // only has its bucket checked, looked up by adcode; the container entry itself is never
        // added.
        if (mProvinceList != null) {
            Iterator<CityInfoInMemory> iterator = mProvinceList.iterator();
            while (iterator.hasNext()) {
                cityBean = iterator.next();
                if (cityBean.getAdcode() == 0
                        || isSpecialCity(cityBean.getAdcode())
                        || isMunicipalitiesCity(cityBean.getAdcode())) {
                    status = cityBean.getCityStatus();
                    if (status == 64) {
                        needsUpdateCityList.add(cityBean);
                    }

                } else {
                    ArrayList<CityInfoInMemory> citiesArrayList = CityController.getCityListBelongedProvince(cityBean.getAdcode());
                    if (citiesArrayList != null && citiesArrayList.size() > 0) {
                        Iterator<CityInfoInMemory> cityIterator = citiesArrayList.iterator();
                        while (cityIterator.hasNext()) {
                            CityInfoInMemory city = cityIterator.next();
                            status = city.getCityStatus();
                            if (status == 64) {
                                needsUpdateCityList.add(city);
                            }
                        }
                    }
                }
            }
        }
        return needsUpdateCityList;
    }

    /**
     * 需要删除的城市
     *
     * @return
     */
    public static ArrayList<CityInfoInMemory> getNeedDelCities() {
        ArrayList<CityInfoInMemory> needDelCities = new ArrayList<CityInfoInMemory>();
        if (mProvinceList != null) {
            for (int i = 0; i < mProvinceList.size(); i++) {
                // Unlike getNeedsUpdateCityList, the bucket keyed by the adcode is read for every
                // top-level entry, including downloadable units, and any entry with a non-zero
                // delete type is added.
                int adcode = mProvinceList.get(i).getAdcode();
                if ((adcode == 0 || isMunicipalitiesCity(adcode) || isSpecialCity(adcode))) {
                    if (mProvinceList.get(i).getDeleteType() != 0) {
                        needDelCities.add(mProvinceList.get(i));
                    }
                }

                // 地图，导航数据需要删除的集合
                ArrayList<CityInfoInMemory> delMapNaviList = mCityHashMap.get(adcode);
                if (delMapNaviList != null && delMapNaviList.size() > 0) {
                    for (CityInfoInMemory bean : delMapNaviList) {
                        if (bean.getDeleteType() != 0) {
                            needDelCities.add(bean);
                        }
                    }
                }
            }
        }
        return needDelCities;
    }

    /**
     * 需要取消下载的城市
     *
     * @return
     */
    public static ArrayList<CityInfoInMemory> getNeedsCancelCityList() {
        ArrayList<CityInfoInMemory> needsCancelCityList = new ArrayList<CityInfoInMemory>();
        if (mProvinceList != null) {
            for (int i = 0; i < mProvinceList.size(); i++) {
                int adcode = mProvinceList.get(i).getAdcode();
                if ((adcode == 0 || isMunicipalitiesCity(adcode) || isSpecialCity(adcode))) {
                    // Selects the same statuses as getDownloadingCityList, but walks the
                    // collections in storage order without sorting.
                    int status = mProvinceList.get(i).getCityStatus();
                    if (status == 1
                            || status == 2
                            || status == 3
                            || status == 7) {
                        needsCancelCityList.add(mProvinceList.get(i));
                    }
                }

                ArrayList<CityInfoInMemory> citiesArrayList = mCityHashMap.get(adcode);
                if (citiesArrayList != null && citiesArrayList.size() > 0) {
                    for (CityInfoInMemory bean : citiesArrayList) {
                        if (bean.getCityStatus() == 1
                                || bean.getCityStatus() == 2
                                || bean.getCityStatus() == 3
                                || bean.getCityStatus() == 7) {
                            needsCancelCityList.add(bean);
                        }
                    }
                }
            }
        }
        return needsCancelCityList;
    }

    /**
     * 需要暂停下载的城市
     *
     * @return
     */
    public static ArrayList<CityInfoInMemory> getNeedsPauseCityList() {
        ArrayList<CityInfoInMemory> needsPauseCityList = new ArrayList<CityInfoInMemory>();
        if (mProvinceList != null) {
            for (int i = 0; i < mProvinceList.size(); i++) {
                int adcode = mProvinceList.get(i).getAdcode();
                if ((adcode == 0 || isMunicipalitiesCity(adcode) || isSpecialCity(adcode))) {
                    int status = mProvinceList.get(i).getCityStatus();
                    if (status == 1
                            || status == 2) {
                        needsPauseCityList.add(mProvinceList.get(i));
                    }
                }

                // Looks up the bucket by the entry's id through getCityListByProvinceId, not by
                // adcode as getNeedsCancelCityList does; the two agree as long as the id was set
                // through setAdcode.
                ArrayList<CityInfoInMemory> citiesArrayList = getCityListByProvinceId(i);
                if (citiesArrayList != null && citiesArrayList.size() > 0) {
                    for (CityInfoInMemory bean : citiesArrayList) {
                        if (bean.getCityStatus() == 1
                                || bean.getCityStatus() == 2) {
                            needsPauseCityList.add(bean);
                        }
                    }
                }
            }
        }
        return needsPauseCityList;
    }


    /**
     * 获取所有城市，不包含省级城市
     *
     * @return
     */
    public static ArrayList<CityInfoInMemory> getAllCityList() {
        ArrayList<CityInfoInMemory> allCityList = new ArrayList<CityInfoInMemory>();
        if (mProvinceList != null) {
            for (int i = 0; i < mProvinceList.size(); i++) {
                // Buckets are concatenated in mProvinceList order, and a missing or empty bucket
                // contributes nothing; an empty list is returned when mProvinceList is null.
                ArrayList<CityInfoInMemory> citiesArrayList = getCityListByProvinceId(i);
                if (citiesArrayList != null && citiesArrayList.size() > 0) {
                    for (CityInfoInMemory bean : citiesArrayList) {
                        allCityList.add(bean);
                    }
                }
            }
        }
        return allCityList;
    }

    public static int getCityIdByName(String cityName) {
        // Returns -1 for a null name, a missing province list, or a name with no pinyin match.
        int cityAdcode = -1;
        if (cityName != null) {
            if (mProvinceList != null) {
                Iterator<CityInfoInMemory> iterator = mProvinceList.iterator();
                CityInfoInMemory cityBean;
                // 找到第一个拼音相同的城市后停止查找
                while (cityAdcode == -1 && iterator.hasNext()) {
                    cityBean = iterator.next();
                    // For a province container, the pinyin is compared with the cities in the
                    // bucket keyed by its id, not with the container's own pinyin; other top-level
                    // entries are compared directly.
                    if (isProvinceCity(cityBean)) {
                        ArrayList<CityInfoInMemory> citiesArrayList = mCityHashMap
                                .get(cityBean.getId().intValue());
                        if (citiesArrayList != null && citiesArrayList.size() > 0) {
                            Iterator<CityInfoInMemory> cityIterator = citiesArrayList
                                    .iterator();
                            while (cityIterator.hasNext()) {
                                cityBean = cityIterator.next();
                                if (cityBean.getPinyin().equals(cityName)) {
                                    cityAdcode = cityBean.getAdcode();
                                    // This break leaves only the inner loop; the outer loop then
                                    // ends because cityAdcode is no longer -1.
                                    break;
                                }
                            }
                        }
                    } else {
                        if (cityBean.getPinyin().equals(cityName)) {
                            cityAdcode = cityBean.getAdcode();
                            break;
                        }
                    }
                }
            }
        }
        return cityAdcode;
    }

    /**
     * 根据条件通过省级城市id获取地级城市
     *
     * @param provinceIndex
     * @return
     */
    private static ArrayList<CityInfoInMemory> getCityListByProvinceId(
            int provinceIndex) {
        ArrayList<CityInfoInMemory> citiesList = null;
        // Converts a position in mProvinceList into that entry's bucket through its id; an index
        // outside the list or a null list gives null.
        if (mProvinceList != null && provinceIndex >= 0
                && provinceIndex < mProvinceList.size()) {
            citiesList = mCityHashMap.get(mProvinceList
                    .get(provinceIndex).getId().intValue());
        }
        return citiesList;
    }

    /**
     * 获取省级行政区的城市状态
     *
     * @param province
     * @param citiesArrayList
     * @return
     */
    public static int getProvinceCityStatus(CityInfoInMemory province,
                                            ArrayList<CityInfoInMemory> citiesArrayList) {
        int status = 0;
        if (citiesArrayList != null && citiesArrayList.size() > 0) {
            ArrayList<Integer> results = new ArrayList<Integer>();

            for (CityInfoInMemory cityBean : citiesArrayList) {
                // Only entries with an adcode above 100 contribute, so province-level entries in a
                // bucket are skipped, and DownloadState.compareN reduces the collected statuses to
                // one value. Without a bucket the province's own status is used, and 0 when the
                // province is null too.
                if (cityBean != null && cityBean.getAdcode() > 100) {
                    results.add(cityBean.getCityStatus());
                }
            }
            status = DownloadState.compareN(results);
        } else if (province != null) {
            status = province.getCityStatus();
        }

        return status;
    }

    /**
     * 获取省级行政区导航状态
     *
     * @param province
     * @param citiesArrayList
     * @return
     */
    public static int getProvinceNavStatus(CityInfoInMemory province,
                                           ArrayList<CityInfoInMemory> citiesArrayList) {
        int status = 0;
        if (citiesArrayList != null && citiesArrayList.size() > 0) {
            ArrayList<Integer> results = new ArrayList<Integer>();

            for (CityInfoInMemory cityBean : citiesArrayList) {
                if (cityBean != null && cityBean.getAdcode() > 100) {
                    // Performs the same reduction as getProvinceCityStatus, but over navigation
                    // statuses; without a bucket the fallback is still the province's overall city
                    // status.
                    results.add(cityBean.getNaviDownloadStatus());
                }
            }
            status = DownloadState.compareN(results);
        } else if (province != null) {
            status = province.getCityStatus();
        }

        return status;
    }

    /**
     * 获取省级行政区地图状态
     *
     * @param province
     * @param citiesArrayList
     * @return
     */
    public static int getProvinceMapStatus(CityInfoInMemory province,
                                           ArrayList<CityInfoInMemory> citiesArrayList) {
        int status = 0;
        if (citiesArrayList != null && citiesArrayList.size() > 0) {
            ArrayList<Integer> results = new ArrayList<Integer>();

            for (CityInfoInMemory cityBean : citiesArrayList) {
                if (cityBean != null && cityBean.getAdcode() > 100) {
                    // Performs the same reduction over map download statuses, with the same
                    // fallback to the province's overall city status.
                    results.add(cityBean.getMapDownloadStatus());
                }
            }
            status = DownloadState.compareN(results);
        } else if (province != null) {
            status = province.getCityStatus();
        }

        return status;
    }

    /**
     * 排序使用的比较方法，比较两个整数大小的。
     *
     * @param a
     * @param b
     * @return
     */
    private static int cityCompare(int a, int b) {
        // Returns -1, 0 or 1 by comparison rather than subtraction, so extreme int values cannot
        // overflow the result.
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * 对两个字符串的排序，用于城市的拼音排序
     *
     * @param a
     * @param b
     * @return
     */
    private static int cityCompare(String a, String b) {
        // Null sorts before any non-null string. Otherwise the sign of String.compareTo is
        // normalised to -1, 0 or 1, which compares UTF-16 code units rather than using locale
        // order.
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return -1;
        } else if (b == null) {
            return 1;
        } else {
            if (a.compareTo(b) < 0) {
                return -1;
            } else {
                return a.compareTo(b) == 0 ? 0 : 1;
            }
        }
    }

    /**
     * 对下载管理中的地图列表排序
     */
    private final static DownloadCityComparator mDownloadCityComparator = new DownloadCityComparator();

    /**
     * Orders download entries by cityStatus in tiers. If either entry has status 1, the statuses
     * are compared numerically, so status 1 comes before any larger status. Two status-9 entries
     * are ordered by pinyin, and two entries that are both not 9 are ordered by time. When exactly
     * one is 9 and the other is 64, the numeric order is reversed: 9 against 64 gives
     * cityCompare(64, 9) = 1, which puts the 64 entry first. Any other such pair is compared
     * numerically.
     */
    static final class DownloadCityComparator implements Serializable, Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            CityInfoInMemory city1 = (CityInfoInMemory) o1;
            CityInfoInMemory city2 = (CityInfoInMemory) o2;
            int tempFlag1 = city1.getCityStatus();
            int tempFlag2 = city2.getCityStatus();

            if (tempFlag1 == 1 || tempFlag2 == 1) {
                return cityCompare(tempFlag1, tempFlag2);
            } else if (tempFlag1 == 9 && tempFlag2 == 9) {
                // 按照拼音排序
                return cityCompare(city1.getPinyin(), city2.getPinyin());
            } else if (tempFlag1 != 9 && tempFlag2 != 9) {
                // 按照地图或导航的时间排序
                Long tempTime1 = city1.isIncludeMap() ? city1.getMapTime() : city1.getNaviTime();
                Long tempTime2 = city2.isIncludeMap() ? city2.getMapTime() : city2.getNaviTime();
                // Long.compareTo puts earlier times first. The time field is chosen per entry, so
                // a map entry and a navigation-only entry are compared across different fields.
                return tempTime1.compareTo(tempTime2);
            } else if (tempFlag1 == 64
                    || tempFlag2 == 64) {
                return cityCompare(tempFlag2, tempFlag1);
            } else {
                return cityCompare(tempFlag1, tempFlag2);
            }
        }
    }
}
