package com.autonavi.minimap.datacenter.life;

/**
 * The life item of the cinema and payment pages: the web page's life entity with the movie shown
 * and the cinema's marks ("1" when it sells group buys, vouchers or seats).
 */
public class LifeEntity extends com.autonavi.common.js.action.LifeEntity {

    private static final long serialVersionUID = 1L;

    private String movieId;
    private String isGroupBuy;
    private String isJuan;
    private String isZuo;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getIsGroupBuy() {
        return isGroupBuy;
    }

    public void setIsGroupBuy(String isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }

    public void setIsGroupBuy(boolean groupBuy) {
        this.isGroupBuy = groupBuy ? "1" : "0";
    }

    public String getIsJuan() {
        return isJuan;
    }

    public String getIsZuo() {
        return isZuo;
    }
}
