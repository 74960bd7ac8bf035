/*
 * Each query gathers city objects, either one file by adcode or every .json file in the folder. It
 * keeps the POIs that match the keyword and radius, sorts them by great-circle distance, cuts one
 * page and hands POI objects to the handler. poiDataPath is set by initialize and cleared by
 * terminate, and every file lookup goes through it. The cancelled flag is shared between
 * cancelQuery, which sets it, and query, which clears it on entry and checks it once after
 * filtering.
 */
package com.autonavi.minimap.offline.engine.inter.impl;

import android.content.Context;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the native offline POI engine of the offline plugin: it searches the POI packages
 * that the offline download put into the POI folder, one file per city, "<adcode>.json" holding
 * {"version": "...", "pois": [{"id", "name", "x" (longitude), "y" (latitude), "addr", "type",
 * "tel"}]}. A name query returns the POIs whose name holds the keyword, nearest first.
 */
public class OfflinePoiEngine implements IOfflinePoiEngine {
    private static final String VERSION = "1.0";
    private String poiDataPath;
    private volatile boolean cancelled;

    @Override
    public boolean isPoiIndexDataExists() {
        // listFiles gives null for a missing folder or a non-directory; one .json file of any name
        // is enough for true.
        File[] files = poiDataPath == null ? null : new File(poiDataPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".json")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getPoiIndexVersion() {
        return VERSION;
    }

    @Override
    public String getDataVersion(int adCode) {
        JSONObject data = load(adCode);
        // Null when the city file is absent or does not parse.
        return data == null ? null : data.optString("version");
    }

    @Override
    public boolean initialize(Context context, String poiDataPath) {
        this.poiDataPath = poiDataPath;
        // Succeeds for any non-null path; the folder itself is not checked.
        return poiDataPath != null;
    }

    @Override
    public boolean initialize(Context context, String poiDataPath, String indexPath) {
        // A non-null indexPath wins; poiDataPath is only the fallback.
        return initialize(context, indexPath != null ? indexPath : poiDataPath);
    }

    @Override
    public void terminate() {
        poiDataPath = null;
    }

    @Override
    public int getTypeIdByName(String typeName) {
        return -1;
    }

    @Override
    public boolean cancelQuery() {
        // Only a running query can see this, since query resets the flag on entry; a cancel before
        // a query has no effect.
        cancelled = true;
        return true;
    }

    @Override
    public boolean isExistByAdCode(int adCode) {
        return file(adCode).exists();
    }

    @Override
    public boolean delAreaDirData(int adCode) {
        return file(adCode).delete();
    }

    @Override
    public void queryByName(String keyword, int adCode, double lon, double lat, int orderType, int pageSize,
                            int pageIndex, OfflinePoiQueryResponse responseHandler) {
        // Radius -1 turns off the distance filter, so only the keyword and the city limit the
        // matches.
        query(keyword, adCode, lon, lat, -1, pageSize, pageIndex, responseHandler);
    }

    @Override
    public void queryByAround(String keyword, double lon, double lat, int radius, int typeMask, int orderType,
                              int pageIndex, OfflinePoiQueryResponse responseHandler) {
        // adCode -1 scans every city file and pageSize -1 puts all matches on one page, so
        // pageIndex has no effect here.
        query(keyword, -1, lon, lat, radius, -1, pageIndex, responseHandler);
    }

    private void query(String keyword, int adCode, final double lon, final double lat, int radius, int pageSize,
                       int pageIndex, OfflinePoiQueryResponse handler) {
        cancelled = false;
        List<JSONObject> found = new ArrayList<JSONObject>();
        List<JSONObject> cities = new ArrayList<JSONObject>();
        if (adCode > 0) {
            JSONObject data = load(adCode);
            if (data != null) {
                cities.add(data);
            }
        } else {
            File[] files = poiDataPath == null ? null : new File(poiDataPath).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                JSONObject data = read(files[i]);
                if (data != null) {
                    cities.add(data);
                }
            }
        }
        // No readable city data gives FAIL with a null list; a city with no matches still reaches
        // SUCCESS with an empty list.
        if (cities.isEmpty()) {
            handler.onPoiQuery(EnumPoiResponseType.FAIL, null);
            return;
        }
        for (JSONObject data : cities) {
            JSONArray pois = data.optJSONArray("pois");
            for (int i = 0; pois != null && i < pois.length(); i++) {
                JSONObject poi = pois.optJSONObject(i);
                // A null keyword matches everything; otherwise it must occur in the name or the
                // type, and a positive radius also requires the POI to lie within that many
                // metres.
                if (poi != null && (keyword == null || poi.optString("name").contains(keyword)
                        || poi.optString("type").contains(keyword))
                        && (radius <= 0 || distance(lon, lat, poi) <= radius)) {
                    found.add(poi);
                }
            }
        }
        // A cancel seen here drops the result: the handler gets no callback at all.
        if (cancelled) {
            return;
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(lon, lat, a), distance(lon, lat, b));
            }
        });
        // Pages count from 0 and a negative index acts as 0. Example: 25 matches, pageSize 10 and
        // pageIndex 2 give from 20 and to min(25, 30) = 25, so five POIs; a page past the end
        // gives from above to and an empty list.
        int from = pageSize > 0 ? Math.max(pageIndex, 0) * pageSize : 0;
        int to = pageSize > 0 ? Math.min(found.size(), from + pageSize) : found.size();
        List<POI> result = new ArrayList<POI>();
        for (int i = from; i < to; i++) {
            JSONObject json = found.get(i);
            POI poi = POIFactory.createPOI(json.optString("name"), new GeoPoint(json.optDouble("x"), json.optDouble("y")));
            poi.setId(json.optString("id"));
            poi.setAddr(json.optString("addr"));
            poi.setType(json.optString("type"));
            poi.setPhone(json.optString("tel"));
            // Metres are truncated toward zero, so 152.9 m becomes 152.
            poi.setDistance((int) distance(lon, lat, json));
            poi.getPoiExtra().put(POIEXTRA_SRCTYPE_KEY, POIEXTRA_SRCTYPE_VALUE);
            result.add(poi);
        }
        handler.onPoiQuery(EnumPoiResponseType.SUCCESS, result);
    }

    /** Metres between the point and the POI, on a sphere. */
    private static double distance(double lon, double lat, JSONObject poi) {
        // Haversine formula on a sphere of radius 6371000 m, with r turning degrees into radians;
        // two points 0.01 degrees of latitude apart come out near 1112 m.
        double r = Math.PI / 180;
        double dLat = (poi.optDouble("y") - lat) * r;
        double dLon = (poi.optDouble("x") - lon) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat * r) * Math.cos(poi.optDouble("y") * r)
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private File file(int adCode) {
        return new File(poiDataPath == null ? "" : poiDataPath, adCode + ".json");
    }

    private JSONObject load(int adCode) {
        return read(file(adCode));
    }

    private static JSONObject read(File file) {
        // Only regular files ending in .json are parsed; anything else yields null.
        if (!file.isFile() || !file.getName().endsWith(".json")) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // The whole file is buffered in memory and decoded as UTF-8; any read or JSON
                // error is caught below and becomes null.
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
