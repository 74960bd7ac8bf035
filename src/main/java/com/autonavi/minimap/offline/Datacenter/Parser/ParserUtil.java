/*
 * Turns offline-data JSON into OfflineCityItem and OfflineCityData objects. parseCity copies
 * string fields into a new OfflineCityItem, and parseCityData builds a new OfflineCityData.
 * fillCityData and fillCityInfo instead write into one the caller supplies. City-level fields go
 * under numeric keys, and each data block found becomes an OfflineDataItem added to the city, with
 * key 5 set per block kind. The blocks are map, each route entry and poi, or in fillCityInfo the
 * top level itself. Items come from parseMapItem or parseCheckedItem, which differ in how they
 * treat a durl that is not a network URL and in whether md5 is kept.
 */
package com.autonavi.minimap.offline.Datacenter.Parser;

import android.text.TextUtils;
import android.webkit.URLUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.OfflineCityData;
import unnamed.OfflineCityItem;
import unnamed.OfflineDataItem;

public final class ParserUtil {

    /**
     * Maps int result codes to constants; anything other than 0 resolves to unknowncode.
     */
    public enum ParserResultCode {
        ok(0),
        unknowncode(-1);

        public int m_value;

        public final int getValue() {
            return this.m_value;
        }

        private ParserResultCode(int i) {
            this.m_value = i;
        }

        /**
         * Scans every constant and keeps the last one whose value equals i, falling back to
         * unknowncode: newInstance(0) gives ok, while newInstance(-1) and newInstance(7) both give
         * unknowncode.
         */
        public static ParserResultCode newInstance(int i) {
            ParserResultCode code = null;
            for (ParserResultCode candidate : values()) {
                if (candidate.getValue() == i) {
                    code = candidate;
                }
            }
            return code == null ? unknowncode : code;
        }
    }

    /**
     * Copies each field with optString, so a missing key yields an empty string rather than null;
     * json itself must not be null.
     */
    public static OfflineCityItem parseCity(JSONObject json) {
        OfflineCityItem offlineCityItem = new OfflineCityItem();
        offlineCityItem.jianpin = json.optString("jianpin");
        offlineCityItem.durl = json.optString("durl");
        offlineCityItem.name = json.optString("name");
        offlineCityItem.version = json.optString("version");
        offlineCityItem.areacode = json.optString("areacode");
        offlineCityItem.pinyin = json.optString("pinyin");
        offlineCityItem.adcode = json.optString("adcode");
        offlineCityItem.size = json.optString("size");
        return offlineCityItem;
    }

    /**
     * Returns null for a null json. Otherwise it always returns a city object, even one with no
     * items because data is missing or every block lacks a durl.
     */
    public static OfflineCityData parseCityData(JSONObject json) {
        OfflineCityData offlineCityData;
        if (json == null) {
            offlineCityData = null;
        } else {
            offlineCityData = new OfflineCityData();
            // City fields use the same keys as in fillCityData, and missing fields are stored as
            // empty strings.
            offlineCityData.put(72, json.optString("pinyin"));
            offlineCityData.put(73, json.optString("jianpin"));
            offlineCityData.put(71, json.optString("name"));
            offlineCityData.put(1, json.optString("adcode"));
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONObject map = data.optJSONObject("map");
                if (map != null) {
                    OfflineDataItem mapItem = parseMapItem(map);
                    if (mapItem != null) {
                        // Key 5 marks the block kind: 1 for map, 48, 80 or 144 for routes, and 2
                        // for poi.
                        mapItem.put(5, 1);
                        offlineCityData.addItem(mapItem);
                    }
                }
                JSONArray routes = data.optJSONArray("route");
                if (routes != null && routes.length() > 0) {
                    for (int i = 0; i < routes.length(); i++) {
                        JSONObject route = routes.optJSONObject(i);
                        if (route != null) {
                            OfflineDataItem routeItem = parseMapItem(route);
                            if (routeItem != null) {
                                // optInt yields 0 when index is absent or not numeric. Such a
                                // route, like any index other than 1, 2 or 3, is still added but
                                // without key 5; index 2, for example, gives 80.
                                switch (route.optInt("index")) {
                                    case 1:
                                        routeItem.put(5, 48);
                                        break;
                                    case 2:
                                        routeItem.put(5, 80);
                                        break;
                                    case 3:
                                        routeItem.put(5, 144);
                                        break;
                                }
                                offlineCityData.addItem(routeItem);
                            }
                        }
                    }
                }
                JSONObject poi = data.optJSONObject("poi");
                if (poi != null) {
                    OfflineDataItem poiItem = parseMapItem(poi);
                    if (poiItem != null) {
                        poiItem.put(5, 2);
                        offlineCityData.addItem(poiItem);
                    }
                }
            }
        }
        return offlineCityData;
    }

    /**
     * Returns null for a null object or an empty durl, so the caller skips that block. Unlike
     * parseCheckedItem, the durl is stored as given even when it is not a network URL, and md5 is
     * kept under key 75.
     */
    private static OfflineDataItem parseMapItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String durl = jsonObject.optString("durl");
        if (TextUtils.isEmpty(durl)) {
            return null;
        }
        OfflineDataItem offlineCityItemData = new OfflineDataItem();
        offlineCityItemData.put(71, durl);
        offlineCityItemData.put(2, jsonObject.optString("version"));
        offlineCityItemData.put(1, jsonObject.optString("size"));
        // size_zip is written under both key 4 and key 9.
        offlineCityItemData.put(4, jsonObject.optString("size_zip"));
        offlineCityItemData.put(9, jsonObject.optString("size_zip"));
        offlineCityItemData.put(8, jsonObject.optString("gridid"));
        offlineCityItemData.put(75, jsonObject.optString("md5"));
        return offlineCityItemData;
    }

    /**
     * Writes into the caller's object rather than creating one, so offlineCityData must be
     * non-null whenever json is; a null json leaves it untouched.
     */
    public static void fillCityData(JSONObject json, OfflineCityData offlineCityData) {
        if (json != null) {
            offlineCityData.put(72, json.optString("pinyin"));
            offlineCityData.put(73, json.optString("jianpin"));
            offlineCityData.put(71, json.optString("name"));
            offlineCityData.put(1, json.optString("adcode"));
            String areacode = json.optString("areacode");
            // An area code that is empty or only whitespace is not written, so any value already
            // under key 74 stays.
            if (!(areacode == null || areacode.trim().equals(""))) {
                offlineCityData.put(74, areacode);
            }
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONObject map = data.optJSONObject("map");
                if (map != null) {
                    // parseCheckedItem is used here, so a block whose durl is not a network URL
                    // still produces an item, with key 71 blanked.
                    OfflineDataItem mapItem = parseCheckedItem(map);
                    if (mapItem != null) {
                        mapItem.put(5, 1);
                        offlineCityData.addItem(mapItem);
                    }
                }
                JSONArray routes = data.optJSONArray("route");
                if (routes != null && routes.length() > 0) {
                    for (int i = 0; i < routes.length(); i++) {
                        JSONObject route = routes.optJSONObject(i);
                        new OfflineDataItem();
                        if (route != null) {
                            OfflineDataItem routeItem = parseCheckedItem(route);
                            if (routeItem != null) {
                                // index is compared as a string here rather than read with optInt
                                // as in parseCityData. A route with any other index is still added
                                // without key 5.
                                if (route.optString("index").equals("1")) {
                                    routeItem.put(5, 48);
                                }
                                if (route.optString("index").equals("2")) {
                                    routeItem.put(5, 80);
                                }
                                if (route.optString("index").equals("3")) {
                                    routeItem.put(5, 144);
                                }
                                offlineCityData.addItem(routeItem);
                            }
                        }
                    }
                }
                JSONObject poi = data.optJSONObject("poi");
                if (poi != null) {
                    OfflineDataItem poiItem = parseCheckedItem(poi);
                    if (poiItem != null) {
                        poiItem.put(5, 2);
                        offlineCityData.addItem(poiItem);
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null object or an empty durl. A durl without an http or https scheme is
     * replaced by an empty string under key 71, yet the item is still returned with its version,
     * sizes and gridid; md5 is not read.
     */
    private static OfflineDataItem parseCheckedItem(JSONObject jsonObject) {
        OfflineDataItem item = null;
        String durl;
        if (jsonObject != null) {
            durl = jsonObject.optString("durl");
            if (durl != null && durl.length() > 0) {
                item = new OfflineDataItem();
                item.put(71, durl);
                if (!URLUtil.isNetworkUrl(durl)) {
                    item.put(71, "");
                }
                item.put(2, jsonObject.optString("version"));
                item.put(1, jsonObject.optString("size"));
                item.put(4, jsonObject.optString("size_zip"));
                item.put(9, jsonObject.optString("size_zip"));
                item.put(8, jsonObject.optString("gridid"));
            }
        }
        return item;
    }

    /**
     * Builds a single item from the top-level durl of json rather than from a data block. It
     * stores size, not size_zip, under keys 4 and 9, and sets key 5 to 1.
     */
    public static void fillCityInfo(JSONObject json, OfflineCityData offlineCityData) {
        OfflineDataItem parseCheckedItem;
        if (json != null) {
            // optString gives an empty string when citycode is missing, which triggers the
            // fallback below; json holding only provincecode, for example, ends with that value
            // under key 1.
            offlineCityData.put(1, json.optString("citycode"));
            // fall back to the province code when there is no city code
            if (offlineCityData.get(1) == null || "".equals(offlineCityData.get(1))) {
                offlineCityData.put(1, json.optString("provincecode"));
            }
            offlineCityData.put(71, json.optString("name"));
            String areacode = json.optString("areacode");
            if (!(areacode == null || areacode.trim().equals(""))) {
                offlineCityData.put(74, json.optString("areacode"));
            }
            offlineCityData.put(72, json.optString("pinyin"));
            offlineCityData.put(73, json.optString("jianpin"));
            if (json == null) {
                parseCheckedItem = null;
            } else {
                String durl = json.optString("durl");
                if (durl == null || durl.length() <= 0) {
                    parseCheckedItem = null;
                } else {
                    parseCheckedItem = new OfflineDataItem();
                    parseCheckedItem.put(71, durl);
                    // Same rule as parseCheckedItem: a non-network durl is kept as an empty
                    // string, but the item is still added.
                    if (!URLUtil.isNetworkUrl(durl)) {
                        parseCheckedItem.put(71, "");
                    }
                    parseCheckedItem.put(2, json.optString("version"));
                    parseCheckedItem.put(4, json.optString("size"));
                    parseCheckedItem.put(9, json.optString("size"));
                }
            }
            if (parseCheckedItem != null) {
                parseCheckedItem.put(5, 1);
                offlineCityData.addItem(parseCheckedItem);
            }
        }
    }
}
