/*
 * Request parameters for the group-buy shop list query. The endpoint and the signed fields tuanid,
 * mergeid and src come from the URLBuilder.Path annotation. The other public fields hold center
 * coordinates and paging, which starts at page 1 with 20 items per page.
 */
package com.autonavi.minimap.life.order.groupbuy.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

/**
 * 类描述：团购适合门店列表传入参
 * 此类描述的是：团购适合门店列表传入参
 * ShopParam
 *
 */

@URLBuilder.Path(host = "search_aos_url", url = "/ws/valueadded/cms/tuan-shop/?", builder = AosURLBuilder.class, sign = {"tuanid",
	"mergeid", "src"})
public class ShopParam implements ParamEntity,Cloneable{

    /** 团购Id */
    public String tuanid;

    /** 合并门店团购Id */
    public String mergeid = "";

    /** 团购来源 */
    public String source = "";

    /** 网站来源 */
    public String src = "";

    /** 中心点的经度 */
    public String longitude = "";

    /** 中心点的纬度 */
    public String latitude = "";

    /** 请求页数 */
    public int pagenum = 1;

    /** 每页数目 */
    public int pagesize = 20;
    
    
    @Override
    public ShopParam clone() {
        ShopParam param=new ShopParam();
        param.tuanid=this.tuanid;
        param.mergeid=this.mergeid;
        param.source=this.source;
        param.src=this.src;
        param.longitude=this.longitude;
        param.latitude=this.latitude;
        param.pagenum=this.pagenum;
        param.pagesize=this.pagesize;
    	return param;
    }


}
