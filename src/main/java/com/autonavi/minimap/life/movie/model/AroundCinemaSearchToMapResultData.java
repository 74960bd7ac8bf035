/*
 * Turns cinema search answers into display groups of CinemaItemEntity. The constructor key decides
 * whether the shared top-three group also sits first in the group list. parseExtra stores the
 * total and keyword. parseGroup appends one group per district in the order districts first
 * appear. parseCinema pours an answer's cinemas into a given group, or into the top-three group
 * when none is given. Both parse paths share parseCinemas, which also attaches a POI to each
 * cinema.
 */
package com.autonavi.minimap.life.movie.model;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.server.data.life.CinemaGroupEntity;
import com.autonavi.server.data.life.CinemaItemEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cinema search answer: {"total": n, "keyword": "...", "cinemas": [{"poiid", "name", "address",
 * "district", "distance", "x", "y", "price_lowest", "movie_remains", "file_count",
 * "button_type", "discount_msg"}, ...]}. Cinemas are grouped by district in answer order.
 */
public class AroundCinemaSearchToMapResultData implements IAroundCinemaSearchToMapResult {
    private final String key;
    private String keyword;
    private int total;
    private final List<CinemaGroupEntity> groups = new ArrayList<CinemaGroupEntity>();
    /**
     * Starts empty with its count hidden; parseCinema(null, ...) fills it and
     * setTop3CinemaGroupEntity can replace it.
     */
    private CinemaGroupEntity top3 = new CinemaGroupEntity();

    public AroundCinemaSearchToMapResultData(String key) {
        this.key = key;
        this.top3.setNeedShowCinemaCount(false);
        // Only this key puts the top-three group into groups, ahead of any district groups
        // parseGroup adds later; for other keys it is reachable only through
        // getTop3CinemaGroupEntity.
        if ("DATA_CENTER_STORE_KEY_TOP3".equals(key)) {
            this.groups.add(this.top3);
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getSearchKeyword() {
        return keyword;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void parseExtra(JSONObject json) {
        if (json != null) {
            // A missing total reads as 0; the keyword is only overwritten when the answer has one,
            // so a keyword set earlier survives an answer without it.
            total = json.optInt("total");
            if (json.has("keyword")) {
                keyword = json.optString("keyword");
            }
        }
    }

    @Override
    public void parseGroup(JSONObject json) {
        // LinkedHashMap keeps districts in first-seen order, e.g. cinemas in districts A, B, A
        // give groups A (2 cinemas) then B (1).
        Map<String, CinemaGroupEntity> byDistrict = new LinkedHashMap<String, CinemaGroupEntity>();
        for (CinemaItemEntity cinema : parseCinemas(json)) {
            // Cinemas with no district name share one group whose name is the empty string.
            String district = cinema.getCountyName() == null ? "" : cinema.getCountyName();
            CinemaGroupEntity group = byDistrict.get(district);
            if (group == null) {
                group = new CinemaGroupEntity();
                group.setGroupName(district);
                group.setNeedShowCinemaCount(true);
                byDistrict.put(district, group);
            }
            group.getCinemas().add(cinema);
            // The count is refreshed on every add, so it always equals the group's cinema list
            // size.
            group.setCount(group.getCinemas().size());
        }
        // Groups are appended, and each call uses a new map, so parsing twice adds a second group
        // for a district already present.
        groups.addAll(byDistrict.values());
    }

    @Override
    public void parseCinema(CinemaGroupEntity group, JSONObject json) {
        // A null group means the top-three group, so recent-cinema answers can be parsed without
        // the caller holding that group.
        CinemaGroupEntity target = group != null ? group : top3;
        target.getCinemas().addAll(parseCinemas(json));
        // The count covers every cinema in the target, including ones added by earlier calls.
        target.setCount(target.getCinemas().size());
    }

    @Override
    public List<CinemaGroupEntity> getUnderlayerData() {
        return groups;
    }

    @Override
    public CinemaGroupEntity getTop3CinemaGroupEntity() {
        return top3;
    }

    @Override
    public void setTop3CinemaGroupEntity(CinemaGroupEntity group) {
        // Replaces only the field; an old top-three group already placed in groups by the
        // constructor stays there.
        this.top3 = group;
    }

    private static List<CinemaItemEntity> parseCinemas(JSONObject json) {
        List<CinemaItemEntity> list = new ArrayList<CinemaItemEntity>();
        JSONArray array = json == null ? null : json.optJSONArray("cinemas");
        // No "cinemas" array gives an empty list, and entries that are not objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CinemaItemEntity cinema = new CinemaItemEntity();
            cinema.setPoiid(item.optString("poiid"));
            cinema.setCinemaName(item.optString("name"));
            cinema.setAddress(item.optString("address"));
            cinema.setCountyName(item.optString("district"));
            // Missing or non-numeric distance and coordinates fall back to 0.
            cinema.setDistance(item.optDouble("distance", 0));
            cinema.setX(item.optDouble("x", 0));
            cinema.setY(item.optDouble("y", 0));
            cinema.setPriceLowest(item.optString("price_lowest"));
            cinema.setMovieRemains(item.optString("movie_remains"));
            cinema.setFileCount(item.optString("file_count"));
            cinema.setButtonType(item.optString("button_type"));
            cinema.setDiscountMsg(item.optString("discount_msg"));
            // Each cinema carries a POI built from its name and x/y, with the poiid as id and its
            // address.
            POI poi = POIFactory.createPOI(cinema.getCinemaName(), new GeoPoint(cinema.getX(), cinema.getY()));
            poi.setId(cinema.getPoiid());
            poi.setAddr(cinema.getAddress());
            cinema.setPoi(poi);
            list.add(cinema);
        }
        return list;
    }
}
