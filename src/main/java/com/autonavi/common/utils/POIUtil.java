/*
 * Helpers for favorite POIs: resetting the custom name, setting and clearing a tag, building a
 * JSON info string and deciding whether two POIs are the same place. The static helpers share no
 * state. The isSave flag belongs to each instance and is only read and written through its
 * accessor pair.
 */
package com.autonavi.common.utils;

import android.text.TextUtils;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class POIUtil {
    boolean isSave;

    public boolean isSave() {
        return this.isSave;
    }

    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }

    /**
     * Sets the custom name back to the POI's own name, which getFavoritePOIInfo then treats as
     * having no custom name.
     */
    public static void deleteCustomAttribute(FavoritePOI favoritePOI) {
        favoritePOI.setCustomName(favoritePOI.getName());
    }

    /**
     * A null favorite or an empty or null tag is ignored. Otherwise the tag replaces any earlier
     * one.
     */
    public static void addCustomTag(FavoritePOI favoritePOI, String tag) {
        if (favoritePOI != null && !TextUtils.isEmpty(tag)) {
            favoritePOI.setTag(tag);
        }
    }

    public static void removeCustomTag(FavoritePOI favoritePOI, String tag) {
        if (favoritePOI != null) {
            favoritePOI.setTag(null);
        }
    }

    /**
     * The name field is empty unless a custom name exists and differs from the POI name. Address,
     * telephone and comment are always empty, and custom_comment holds the localized custom
     * string. It returns null if a put fails, and a null favorite throws.
     */
    public static String getFavoritePOIInfo(FavoritePOI favoritePOI) {
        JSONObject json = new JSONObject();
        String info = null;
        try {
            String customName = favoritePOI.getCustomName();
            json.put("name", (customName == null || customName.equals(favoritePOI.getName())) ? "" : customName);
            json.put("address", "");
            json.put("telephone", "");
            json.put("comment", "");
            json.put("custom_comment", PluginManager.getApplication().getString(R.string.custom));
        } catch (JSONException e) {
            return info;
        }
        info = json.toString();
        return info;
    }

    /**
     * Treats the two as equal when both ids are non-empty and match ignoring case. Failing that,
     * they are equal when both names equal the LocationMe string, or when both coordinates and
     * names match. A null POI gives false, and a null name throws.
     */
    public static boolean isSamePoi(POI poi, POI poi2) {
        boolean same = false;
        if (!(poi == null || poi2 == null)) {
            String id = poi.getId();
            String id2 = poi2.getId();
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id2) && id.equalsIgnoreCase(id2)) {
                same = true;
            } else {
                String locationMe = ResUtil.getString(POIUtil.class, R.string.LocationMe);
                if (poi.getName().equals(locationMe) && poi2.getName().equals(locationMe)) {
                    same = true;
                } else if (poi.getPoint().x == poi2.getPoint().x && poi.getPoint().y == poi2.getPoint().y && poi.getName().equals(poi2.getName())) {
                    same = true;
                }
            }
        }
        return same;
    }
}
