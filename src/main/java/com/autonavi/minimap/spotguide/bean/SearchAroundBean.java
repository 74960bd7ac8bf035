package com.autonavi.minimap.spotguide.bean;

/** One cell of the search-around grid: the keyword searched (des) and its icon. */
public class SearchAroundBean {
    public String type;
    public String des;
    public int iconRes;

    public SearchAroundBean(String type, String des, int iconRes) {
        this.type = type;
        this.des = des;
        this.iconRes = iconRes;
    }
}
