/*
 * Holds one nearby-search result: POI lists kept per tab, a business section, icon areas, quick
 * searches, a local feature block, and the request that produced it. The currenttab field picks
 * which stored list the lookup methods read. Static helpers convert between time-option codes and
 * display names using two string-array resources. The two arrays are read as parallel, so entry i
 * of one pairs with entry i of the other. Every nested type is a plain Serializable holder, so the
 * whole result can be serialized along with its parts.
 */
package com.autonavi.map.nearby.info;

import com.autonavi.common.CC;
import com.autonavi.map.nearby.network.param.AosAroundSearchWrapper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.datacenter.life.ILifeResultData;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.server.data.SearchPOI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AroundSearchInfo implements ILifeResultData, Serializable {
    public static final int QUICK_SEARCH_CONTENT = 1;
    public static final int QUICK_SEARCH_TYPE = 0;
    private static final long serialVersionUID = 4134271425103414216L;
    public String bucket;
    public int code;
    public int count;
    public String currenttab;
    public String iconMD5;
    public boolean isCache = false;
    public boolean isFirstPage = true;
    public ArrayList<IconArea> iconAreaList = new ArrayList<>();
    public ArrayList<QuickSearch> quickSearchList = new ArrayList<>();
    private AosAroundSearchWrapper mRequest;
    public String timeOpt;
    public int pageNum;
    public int pageSize;
    public String quicksearchbucket;
    public ArrayList<AroundType> tabs;
    /**
     * Keyed by tab string; getSearchPOIList() with no argument returns the entry for currenttab,
     * or null if that tab has no list.
     */
    public HashMap<String, ArrayList<SearchPOI>> searchInfoMap = new HashMap<>();
    public String busniessBucket;
    public int businessSize;
    public ArrayList<SearchPOI> businessPOIList;
    public int businessCount;
    public String businessName;
    public int businessPageNum;
    public LocalFeature localFeature;

    public static class LocalFeature implements Serializable {
        private static final long serialVersionUID = -6442512026240412860L;
        public String title;
        public String info;
        public String jumpPage;
        public String jumpSchema;
        public String adCode;
        public ArrayList<LocalFeatureTab> tabList;
    }

    public static class LocalFeatureTab implements Serializable {
        private static final long serialVersionUID = 4390812045561972800L;
        public String name;
        public String icon;
        public String jumpPage;
        public String jumpSchema;
    }

    public static class AroundType implements Serializable {
        private static final long serialVersionUID = -5381010537783465911L;
        public String display;
        public String search;
    }

    public static class QuickSearch implements Serializable {
        private static final long serialVersionUID = 1655568702264110394L;
        public String bucket;
        public String content;
        public int type;
    }

    public static class IconArea implements Serializable {
        private static final long serialVersionUID = 6505017643514840655L;
        public String iconUrl;
        public String id;
        public String url = "";
        public String name = "";
        public String announce = "";
        public String websiteName = "";
        public String displayName = "";
        public String searchName = "";
        public String urlType = "";
        public String isMarking = "";
        public String isNew;
        public String actionType;
    }

    /**
     * Scans the current tab's list for a POI whose id equals the argument's id and returns the
     * stored instance, falling back to the argument itself. It expects a list stored under
     * currenttab, and every stored POI must have a non-null id.
     */
    public SearchPOI getSearchPOI(SearchPOI sor) {
        String id = sor.getId();
        Iterator<SearchPOI> iterator = getSearchPOIList().iterator();

        while (iterator.hasNext()) {
            SearchPOI searchPOI = iterator.next();

            if (searchPOI.getId().equals(id)) {
                return searchPOI;
            }
        }

        return sor;
    }

    public ArrayList<SearchPOI> getSearchPOIList() {
        return this.searchInfoMap.get(this.currenttab);
    }

    public ArrayList<SearchPOI> getSearchPOIList(String str) {
        return this.searchInfoMap.get(str);
    }

    /**
     * True only when the map is non-empty and the current tab's list exists and holds at least one
     * POI; an empty map or a missing tab both give false.
     */
    public boolean isHasPOIListData() {
        if (!(searchInfoMap == null || searchInfoMap.size() <= 0 || getSearchPOIList() == null || getSearchPOIList().size() <= 0)) {
            return true;
        }
        return false;
    }

    /**
     * HashMap.put replaces any list already stored under the same tab key.
     */
    public void setSearchPOIList(String str, ArrayList<SearchPOI> arrayList) {
        this.searchInfoMap.put(str, arrayList);
    }

    @Override
    public void setRequest(ParamEntity paramEntity) {
        // The cast accepts only AosAroundSearchWrapper; any other ParamEntity throws
        // ClassCastException.
        this.mRequest = (AosAroundSearchWrapper) paramEntity;
    }

    /**
     * Finds the name's position in the names array and returns the code at that position. Because
     * indexOf yields 0 on no match, an unknown name maps to the first code. "" is returned only
     * when that index falls past the end of the code array.
     */
    public static String nameToTimeOpt(String str) {
        String[] timeOpt = getTimeOpt();
        int indexOf = indexOf(getTimeOptName(), str);
        return indexOf >= timeOpt.length ? "" : timeOpt[indexOf];
    }

    public static String timeOptToName(String str) {
        String[] timeOpt = getTimeOpt();
        String[] timeOptName = getTimeOptName();
        int indexOf = indexOf(timeOpt, str);
        return indexOf >= timeOptName.length ? "" : timeOptName[indexOf];
    }

    /**
     * Reads the resource array on every call; nothing is cached.
     */
    public static String[] getTimeOpt() {
        return CC.getApplication().getResources().getStringArray(R.array.around_time_pot);
    }

    public static String[] getTimeOptName() {
        return CC.getApplication().getResources().getStringArray(R.array.around_time_pot_name);
    }

    /**
     * Linear search using equals, so array elements must be non-null. A miss returns 0, the same
     * as a match at the first slot: indexOf({"a","b"}, "c") returns 0.
     */
    public static int indexOf(String[] strArr, String str) {
        for (int i = 0; i < strArr.length; i++) {
            if (strArr[i].equals(str)) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public AosAroundSearchWrapper getRequest() {
        return this.mRequest;
    }
}
