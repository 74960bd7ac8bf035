package com.autonavi.adcode;

import java.util.ArrayList;

/**
 * A province of the adcode tables (AD_PROVINCE, see AdProvinceDao): id is its adcode, provAdcode
 * the adcode's leading digits, provX/provY its centre in map coordinates and provLevel the zoom
 * to show it at. citiesList holds its cities once AdCode.getProvinceList has filled it.
 */
public class AdProvince {
    public Long id;
    public String provName;
    public Integer provLevel;
    public Integer provAdcode;
    public String provX;
    public String provY;
    private final ArrayList<AdCity> citiesList = new ArrayList<AdCity>();

    public AdProvince() {
    }

    public AdProvince(Long id, String provName, Integer provLevel, Integer provAdcode, String provX, String provY) {
        this.id = id;
        this.provName = provName;
        this.provLevel = provLevel;
        this.provAdcode = provAdcode;
        this.provX = provX;
        this.provY = provY;
    }

    public String getName() {
        return provName;
    }

    public void SetName(String name) {
        this.provName = name;
    }

    public String getAdCode() {
        return String.valueOf(id);
    }

    public String getLevel() {
        return String.valueOf(provLevel);
    }

    public String getCx() {
        return provX;
    }

    public String getCy() {
        return provY;
    }

    public ArrayList<AdCity> getCitiesList() {
        return citiesList;
    }
}
