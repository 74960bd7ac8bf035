/*
 * A plain entity for one row of AD_CITY, with one field per column and getters and setters that
 * store values unchecked. The wrapper com.autonavi.adcode.AdCity copies every field through the
 * full constructor. AdCodeMonitor parses the centre strings and compares the adcode. Implementing
 * Serializable lets instances be passed as a serialized object.
 */
package com.autonavi.adcode.model;

import java.io.Serializable;

/**
 * A city of the adcode tables (AD_CITY, see AdCityDao). cityX/cityY are the centre in map
 * coordinates, cityLevel the zoom to show it at, postcode the city's phone code.
 */
public class AdCity implements Serializable {
    /**
     * Fixed, so serialized rows stay readable as long as the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    /**
     * AdCodeMonitor orders cities by this value, and the lowest id wins ties there.
     */
    private Long id;
    private String belongedProvince;
    private String pinyinIndex;
    /**
     * Held as strings. AdCodeMonitor parses them with Integer.parseInt, so a null or non-integer
     * value keeps the city out of point lookups.
     */
    private String cityX;
    private String cityY;
    private String cityName;
    private String cityLevel;
    private String postcode;
    /**
     * May be null. Such a city is never found by adcode, and getAdcode answers 0 for it.
     */
    private Integer cityAdcode;
    private String initial;
    private String pinyin;
    private String pinyin2;

    /**
     * Leaves every field null.
     */
    public AdCity() {
    }

    /**
     * The argument order must match the wrapper's call. Most parameters are Strings, so a swapped
     * pair compiles and silently mixes columns.
     */
    public AdCity(Long id, String belongedProvince, String pinyinIndex, String cityX, String cityY, String cityName, String cityLevel, String postcode, Integer cityAdcode, String initial, String pinyin, String pinyin2) {
        this.id = id;
        this.belongedProvince = belongedProvince;
        this.pinyinIndex = pinyinIndex;
        this.cityX = cityX;
        this.cityY = cityY;
        this.cityName = cityName;
        this.cityLevel = cityLevel;
        this.postcode = postcode;
        this.cityAdcode = cityAdcode;
        this.initial = initial;
        this.pinyin = pinyin;
        this.pinyin2 = pinyin2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBelongedProvince() {
        return belongedProvince;
    }

    public void setBelongedProvince(String belongedProvince) {
        this.belongedProvince = belongedProvince;
    }

    public String getPinyinIndex() {
        return pinyinIndex;
    }

    public void setPinyinIndex(String pinyinIndex) {
        this.pinyinIndex = pinyinIndex;
    }

    public String getCityX() {
        return cityX;
    }

    public void setCityX(String cityX) {
        this.cityX = cityX;
    }

    public String getCityY() {
        return cityY;
    }

    public void setCityY(String cityY) {
        this.cityY = cityY;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityLevel() {
        return cityLevel;
    }

    public void setCityLevel(String cityLevel) {
        this.cityLevel = cityLevel;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public Integer getCityAdcode() {
        return cityAdcode;
    }

    public void setCityAdcode(Integer cityAdcode) {
        this.cityAdcode = cityAdcode;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin2() {
        return pinyin2;
    }

    public void setPinyin2(String pinyin2) {
        this.pinyin2 = pinyin2;
    }
}
