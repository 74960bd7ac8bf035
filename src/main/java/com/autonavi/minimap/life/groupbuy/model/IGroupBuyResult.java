package com.autonavi.minimap.life.groupbuy.model;

/** A group-buy search answer, page by page. */
public interface IGroupBuyResult {
    void resetAll();

    int getCurPage();

    int getTotal();
}
