/*
 * Static helpers that start a group-buy search through CC.get. Each wraps the request and the
 * caller's callback in a LifeRequestCallback and returns a handle that can cancel it. Both apply
 * the parameters to the request first, which parser later relies on.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.life.groupbuy.network.param.GroupBuyWrapper;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.util.MD5Util;

/**
 * 发送团购请求
 */
public final class GroupBuyRequests {

    /**
     * 发送团购搜索请求
     */
    public static Callback.Cancelable sendRequest(GroupBuyOrderSearchRequest request,
            Callback<GroupBuyResultRequest> callback, GroupBuyWrapper params) {
        
        String md5 = null;

        // With null params the page number stays as it was and no MD5 key is made. Otherwise the
        // key is the MD5 of params.toString(), so equal parameter strings give equal keys.
        if (params != null) {
            request.pageNumber = params.pagenum;
            md5 = MD5Util.getStringMD5(params.toString());
        }
        
        request.applyRequest(params);
        return CC.get(new LifeRequestCallback(request, callback, md5), params);
    }

    public static Callback.Cancelable sendRequestWithParams(final GroupBuyOrderSearchRequest result, final String poiId, int sortType, int pageNum,
            final Callback<GroupBuyResultRequest> callback, String msg) {

        String pid = poiId == null ? "" : poiId;
        GroupBuyWrapper w = null;
        
        // The page size is fixed at 10. result.pageNumber is not set here, so parser's page-1
        // reset follows the value the request already holds, not pageNum.
        w = new GroupBuyWrapper();
        w.poiid = pid;
        w.sorting = sortType;
        w.pagesize = 10;
        w.pagenum = pageNum;
        w.custom = "sort_rule=2";
        result.applyRequest(w);
        LifeRequestCallback poiCallback = new LifeRequestCallback(
                result, callback);
        poiCallback.setLoadingMessage(msg);
        return CC.get(poiCallback, w);
    }

}
