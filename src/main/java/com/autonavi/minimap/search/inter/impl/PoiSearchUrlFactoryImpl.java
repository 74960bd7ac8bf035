package com.autonavi.minimap.search.inter.impl;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;

/**
 * Fills PoiSearchUrlWrapper for the three query types: TQUERY (keyword in a map rect), RQBXY
 * (around a point) and IDQ (one POI by id). The last wrapper built or set is kept (for all instances), so a city suggestion re-runs it.
 */
public class PoiSearchUrlFactoryImpl implements IPoiSearchUrlFactory {
    /** Around searches reach this far (metres) unless the caller sets range. */
    static final String DEFAULT_RANGE = "3000";
    private static PoiSearchUrlWrapper mWrapper;

    public PoiSearchUrlWrapper keywordSearch(String keywords, Rect rect, int pagenum, String userInput) {
        PoiSearchUrlWrapper wrapper = newWrapper("TQUERY", keywords, rect);
        wrapper.pagenum = pagenum;
        wrapper.sugpoiname = userInput;
        return wrapper;
    }

    public PoiSearchUrlWrapper keywordSearch(String keywords, Rect rect, int pagenum, boolean needRecommend) {
        PoiSearchUrlWrapper wrapper = keywordSearch(keywords, rect, needRecommend);
        wrapper.pagenum = pagenum;
        return wrapper;
    }

    public PoiSearchUrlWrapper keywordSearch(String keywords, Rect rect, boolean needRecommend) {
        PoiSearchUrlWrapper wrapper = newWrapper("TQUERY", keywords, rect);
        wrapper.need_recommend = needRecommend ? "1" : "2";
        return wrapper;
    }

    /**
     * A keyword search inside a building: scene, building id and floor, then the user's position.
     */
    public PoiSearchUrlWrapper keywordSearchIndoor(String keywords, Rect rect, boolean needRecommend, int pagenum, String userInput,
                                                   String interiorScene, String interiorPoi, String interiorFloor, String longitude, String latitude) {
        PoiSearchUrlWrapper wrapper = keywordSearch(keywords, rect, needRecommend);
        wrapper.pagenum = pagenum;
        wrapper.sugpoiname = userInput;
        wrapper.interior_scene = interiorScene;
        wrapper.interior_poi = interiorPoi;
        wrapper.interior_floor = interiorFloor;
        wrapper.longitude = longitude;
        wrapper.latitude = latitude;
        return wrapper;
    }

    public PoiSearchUrlWrapper idSearch(String id, Rect rect, int searchOperate, String keywords, String sugadcode, String sugpoiname) {
        PoiSearchUrlWrapper wrapper = newWrapper("IDQ", keywords, rect);
        wrapper.id = id;
        wrapper.search_operate = searchOperate;
        wrapper.sugadcode = sugadcode;
        wrapper.sugpoiname = sugpoiname;
        return wrapper;
    }

    /**
     * Re-runs the query in the city the user picked from the "which city" list.
     */
    public PoiSearchUrlWrapper citySuggestionSearch(String city) {
        PoiSearchUrlWrapper wrapper = mWrapper != null ? mWrapper.clone() : newWrapper("TQUERY", null, null);
        wrapper.city = city;
        wrapper.geoobj = null;
        wrapper.pagenum = 1;
        mWrapper = wrapper;
        return wrapper;
    }

    @Override
    public PoiSearchUrlWrapper arroundSearch(String keywords, String category, GeoPoint center, int searchOperate) {
        return arroundSearch(keywords, category, center, searchOperate, false);
    }

    /**
     * Returns null without a centre point.
     */
    @Override
    public PoiSearchUrlWrapper arroundSearch(String keywords, String category, GeoPoint center, int searchOperate, boolean isBrand) {
        if (center == null) {
            return null;
        }
        PoiSearchUrlWrapper wrapper = newWrapper("RQBXY", keywords, null);
        wrapper.category = category;
        wrapper.longitude = String.valueOf(center.getLongitude());
        wrapper.latitude = String.valueOf(center.getLatitude());
        wrapper.range = DEFAULT_RANGE;
        wrapper.search_operate = searchOperate;
        wrapper.data_type = isBrand ? "BRAND" : "POI";
        return wrapper;
    }

    /** The last request built or set. */
    public static PoiSearchUrlWrapper getLastWrapper() {
        return mWrapper;
    }

    @Override
    public void setWrapper(PoiSearchUrlWrapper wrapper) {
        mWrapper = wrapper;
    }

    private PoiSearchUrlWrapper newWrapper(String queryType, String keywords, Rect rect) {
        PoiSearchUrlWrapper wrapper = new PoiSearchUrlWrapper();
        wrapper.query_type = queryType;
        wrapper.keywords = keywords;
        if (rect != null) {
            wrapper.geoobj = NormalUtil.getGeoobj(rect);
        }
        mWrapper = wrapper;
        return wrapper;
    }
}
