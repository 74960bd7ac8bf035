/*
 * Parses a paged shop-list response for a group-buy deal into POI objects collected in a
 * ShopResult, and hands that result out as the request setter for ShopCallback. parser reads the
 * response header first. Only when errorCode is 1 does it copy the caller-set currentPage and
 * pageSize into the result, read the total, and turn each shop_list entry into a POI. Each POI
 * carries a Shop in its extras under GROUPBUY_SHOP. The caller must set currentPage and pageSize
 * before parsing, since both are copied into the result and currentPage decides the nearest flag.
 */
package com.autonavi.minimap.life.order.groupbuy.net;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.groupbuy.model.IShopResult;
import com.autonavi.minimap.life.groupbuy.model.ShopResult;
import com.autonavi.minimap.life.order.base.model.Shop;
import com.autonavi.server.request.NetRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestAwareResponser;
import unnamed.RequestSetter;

/**
 * 类描述：团购适合门店列表解析类
 * 此类描述的是：团购适合门店列表解析类 AOS
 */
public final class AosShopParser extends RequestAwareResponser {
    /**
     * Receives the page fields, the total and each parsed POI; getRequestSetter returns this same
     * object.
     */
    public IShopResult result = new ShopResult();
    /**
     * Page number of the request being parsed, set by the caller; on page 1 the first shop is
     * marked nearest.
     */
    public int currentPage;
    public int pageSize;

    public AosShopParser() {
    }

    @Override
    public void parser(byte[] data) {
        // parseHeader sets errorCode from the response envelope and returns the JSON body that the
        // fields below are read from.
        JSONObject jsonObj = parseHeader(data);
        // Code 1 is the success entry in getErrorDesc; any other code leaves the result untouched.
        if (this.errorCode == 1) {
            try {
                this.result.setCurrentPage(this.currentPage);
                this.result.setPageSize(this.pageSize);
                int totalCount = jsonObj.optInt("total");
                this.result.setTotal(totalCount);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            // optJSONArray yields null for a missing or non-array field, so a response with no
            // shops adds no POIs but still records the total.
            JSONArray shopList = jsonObj.optJSONArray("shop_list");
            if (shopList != null) {
                for (int i = 0; i < shopList.length(); i++) {
                    try {
                        // Each entry becomes one POI; a JSONException while reading it skips only
                        // that entry, and the loop goes on with the next.
                        JSONObject poiObject = (JSONObject) shopList.get(i);
                        POI businessPOI = POIFactory.createPOI();
                        try {
                            String poiName = poiObject.optString("name");
                            businessPOI.setName(poiName);
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }

                        try {
                            String addr = poiObject.optString("address");
                            businessPOI.setAddr(addr);
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }

                        Shop tuanPoiShop = new Shop();

                        // 是否显示就近
                        if (this.currentPage == 1 && i == 0) {
                            // Only the first shop of page 1 is flagged. For example, page 1 index
                            // 0 gives true, while page 2 index 0 and page 1 index 3 give false, so
                            // the flag appears once even as more pages load.
                            tuanPoiShop.isNearest = true;
                        } else {
                            tuanPoiShop.isNearest = false;
                        }

                        try {
                            tuanPoiShop.tels = poiObject.optString("tel");
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }

                        try {
                            // optInt returns 0 when meters is missing or not numeric, so an
                            // unknown distance becomes 0.
                            tuanPoiShop.distance = poiObject.optInt("meters");

                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }

                        try {
                            tuanPoiShop.precision_lvl = poiObject.optInt("precision_lvl");
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }

                        try {
                            tuanPoiShop.tels = poiObject.optString("tel");
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }

                        // The Shop travels in the POI's extras map; readers fetch it back with the
                        // key GROUPBUY_SHOP.
                        businessPOI.getPoiExtra().put("GROUPBUY_SHOP", tuanPoiShop);

                        try {
                            // x is used as longitude and y as latitude, and optDouble gives NaN
                            // for a missing field. The POI is added to the result only if this
                            // step does not throw, so a failure here drops the whole shop.
                            businessPOI.getPoint().setLonLat(poiObject.optDouble("x"), poiObject.optDouble("y"));
                            this.result.addResult(businessPOI);
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }

                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
            }
        }
    }

    @Override
    public RequestSetter getRequestSetter() {
        // The request setter given to the network layer is the result object, not the parser
        // itself.
        return this.result;
    }

    @Override
    public final String getErrorDesc(int errorType) {
        String errorDesc = null;
        switch (errorType) {
            case 0:
                errorDesc = "位置错误";
                break;
            case 1:
                errorDesc = "访问成功";
                break;
            case 2:
                errorDesc = "访问失败";
                break;
            case 3:
                errorDesc = "参数有误";
                break;
            case 7:
                errorDesc = "无查询记录";
                break;
            default:
                break;
        }
        return errorDesc;
    }

    /**
     * Typed to AosShopParser; it only forwards the parser and the callback to NetRequestCallback.
     */
    public static final class ShopCallback extends NetRequestCallback<AosShopParser> {

        public ShopCallback(AosShopParser requestSetter, Callback<AosShopParser> callback) {
            super(requestSetter, callback);
        }

    }
}
