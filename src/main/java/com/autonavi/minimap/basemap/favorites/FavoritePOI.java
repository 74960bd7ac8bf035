package com.autonavi.minimap.basemap.favorites;

/**
 * A saved place (through POI.as): the favourite fields, plus its common name ("home",
 * "company"), its tag, when it was put on top and its newness mark.
 */
public interface FavoritePOI extends com.autonavi.minimap.favorites.FavoritePOI {

    String getCommonName();

    void setCommonName(String commonName);

    String getTag();

    void setTag(String tag);

    String getTopTime();

    void setTopTime(String topTime);

    int getNewType();

    void setNewType(int newType);
}
