package com.autonavi.adcode;

/**
 * A city of the adcode tables as the pages read it: the same row as model.AdCity under the
 * names of the city lists (city name, adcode, phone code, centre, zoom level).
 */
public class AdCity extends com.autonavi.adcode.model.AdCity {
    private static final long serialVersionUID = 1L;

    public AdCity(com.autonavi.adcode.model.AdCity c) {
        super(c.getId(), c.getBelongedProvince(), c.getPinyinIndex(), c.getCityX(), c.getCityY(), c.getCityName(),
                c.getCityLevel(), c.getPostcode(), c.getCityAdcode(), c.getInitial(), c.getPinyin(), c.getPinyin2());
    }

    public String getCity() {
        return getCityName();
    }

    public String getProvince() {
        return getBelongedProvince();
    }

    public String getAdCode() {
        return String.valueOf(getCityAdcode());
    }

    public String getCode() {
        return getPostcode();
    }

    public String getCx() {
        return getCityX();
    }

    public String getCy() {
        return getCityY();
    }

    public String getLevel() {
        return getCityLevel();
    }
}
