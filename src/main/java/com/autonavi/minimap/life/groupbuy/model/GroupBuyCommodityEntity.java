package com.autonavi.minimap.life.groupbuy.model;

import java.io.Serializable;

/** A deal of a group-buy flash-sale session. */
public class GroupBuyCommodityEntity implements Serializable {
    public String iconUrl;
    public String shopName;
    public String detail;
    public String price;
    public String originalPrice;
    public String sessionTime;
    /** The row kind in the flash-sale list (0 to 3, as GroupBuyCommodityAdapter draws them). */
    public int type;
}
