/*
 * Holds one search suggestion or history entry. SearchHistoryHelper fills it from a searched POI,
 * stores it and reads it back, ordered by time within each history type. The public fields and the
 * getter/setter pairs give two ways to reach the same values, and nothing here checks or converts
 * them.
 */
package com.autonavi.map.db.model;

/**
 * A search suggestion or history entry (table "tipitem"). The fields after historyType are not stored.
 */
public class TipItem {
    /**
     * SearchHistoryHelper sets this to null before each insert, so a saved entry always gets a new
     * row id.
     */
    public Long id;
    public int type;
    public int dataType;
    /**
     * SearchHistoryHelper does not save an item with an empty name, and it matches entries for
     * deletion by this name.
     */
    public String name;
    /**
     * When saved from a POI, this holds the POI's adcode, or its city code when the adcode is
     * empty.
     */
    public String adcode;
    public String district;
    /**
     * An id beginning with "BV" counts as a bus line for idType, any other non-empty id as a POI,
     * and an empty one as none.
     */
    public String poiid;
    public String addr;
    /**
     * isUserfulPoi needs both x and y above zero, so the zero default means no usable position.
     */
    public double x;
    public double y;
    public String poiTag;
    public String funcText;
    public String shortname;
    public String displayInfo;
    public int iconinfo;
    public String searchQuery;
    public String terminals;
    public int ignoreDistrict;
    public String searchTag;
    /**
     * Set to the current time on each save; history lists are read newest first by this value.
     */
    public java.util.Date time;
    /**
     * Separates the different histories; reading and deleting in SearchHistoryHelper always filter
     * by this type.
     */
    public int historyType;
    public String richRating;
    public String numReview;
    /**
     * Entrance coordinates, kept apart from x and y.
     */
    public double x_entr;
    public double y_entr;
    public String userInput;
    public String newType;
    /** The floor of an indoor suggestion, when it has one. */
    public String strf_nona;
    public boolean isRectSearch;
    public String poiinfo;
    public String poiinfoColor;
    public String taginfo;

    /** Whether choosing the item starts a search rather than only filling the box. */
    public boolean needSearch = true;

    /** What the user typed when this item was picked (history items). */
    public java.util.Set<String> inputs = new java.util.LinkedHashSet<String>();
    /** Child suggestions shown under this one. */
    public java.util.List<TipItem> tipItemList;

    public java.util.Set<String> getInputs() {
        // Returns the live set, so changes made by the caller change this item.
        return inputs;
    }

    public java.util.List<TipItem> getTipItemList() {
        // Null until a list is assigned, since the field has no initial value.
        return tipItemList;
    }

    public TipItem() {
    }

    public boolean isNeedSearch() {
        return needSearch;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public String getPoiTag() {
        return poiTag;
    }

    public void setPoiTag(String poiTag) {
        this.poiTag = poiTag;
    }

    public String getFuncText() {
        return funcText;
    }

    public void setFuncText(String funcText) {
        this.funcText = funcText;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }

    public int getIconinfo() {
        return iconinfo;
    }

    public void setIconinfo(int iconinfo) {
        this.iconinfo = iconinfo;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public String getTerminals() {
        return terminals;
    }

    public void setTerminals(String terminals) {
        this.terminals = terminals;
    }

    public int getIgnoreDistrict() {
        return ignoreDistrict;
    }

    public void setIgnoreDistrict(int ignoreDistrict) {
        this.ignoreDistrict = ignoreDistrict;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public String getRichRating() {
        return richRating;
    }

    public void setRichRating(String richRating) {
        this.richRating = richRating;
    }

    public String getNumReview() {
        return numReview;
    }

    public void setNumReview(String numReview) {
        this.numReview = numReview;
    }

    public double getX_entr() {
        return x_entr;
    }

    public void setX_entr(double x_entr) {
        this.x_entr = x_entr;
    }

    public double getY_entr() {
        return y_entr;
    }

    public void setY_entr(double y_entr) {
        this.y_entr = y_entr;
    }

    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    public String getNewType() {
        return newType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }

    public boolean getIsRectSearch() {
        return isRectSearch;
    }

    public void setIsRectSearch(boolean isRectSearch) {
        this.isRectSearch = isRectSearch;
    }

    public String getPoiinfo() {
        return poiinfo;
    }

    public void setPoiinfo(String poiinfo) {
        this.poiinfo = poiinfo;
    }

    public String getPoiinfoColor() {
        return poiinfoColor;
    }

    public void setPoiinfoColor(String poiinfoColor) {
        this.poiinfoColor = poiinfoColor;
    }

    public String getTaginfo() {
        return taginfo;
    }

    public void setTaginfo(String taginfo) {
        this.taginfo = taginfo;
    }

    /**
     * Read-only here: this field has no setter.
     */
    public String getstrf_nona() {
        return strf_nona;
    }
}
