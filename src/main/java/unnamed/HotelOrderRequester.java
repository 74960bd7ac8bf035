/*
 * Sends one hotel order list request for an order fragment. The fragment is stored as the
 * RequestCallback and also wrapped in a HotelOrderNetWorkListener that receives the network
 * result. The fragment's context, kept by ContextHolder, supplies the loading message.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.custom.R;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.life.order.base.fragment.BaseOrderFragment;
import com.autonavi.minimap.life.order.hotel.net.HotelOrderNetWorkListener;
import com.autonavi.minimap.life.order.hotel.net.OrderHotelParamByCategory;

public final class HotelOrderRequester extends ContextHolder {
    public RequestCallback fragment;

    public HotelOrderRequester(BaseOrderFragment fragment) {
        // Only the context goes to ContextHolder; the fragment itself is kept as a
        // RequestCallback.
        super(fragment.getContext());
        this.fragment = fragment;
    }

    /**
     * 请求酒店订单列表
     *
     * @param hotelCategory 订单类别
     * @param page          页码
     * @param limit         limit参数
     * @param pageSize      每页数量
     */
    public final Callback.Cancelable requestOrderList(int hotelCategory, int page, int limit, int pageSize) {
        final HotelOrderNetWorkListener listener = new HotelOrderNetWorkListener(fragment);
        BaseOrderResponser responser = new HotelOrderListRequest(page);
        String loadingMessage = context.getString(R.string.life_order_hotel_list_loading);
        OrderHotelParamByCategory param = new OrderHotelParamByCategory();
        param.limit = limit;
        param.hotel_category = hotelCategory;
        // Page number is taken from the responser's pageNum field rather than from the page
        // argument.
        param.pagenum = responser.pageNum;
        param.pagesize = pageSize;
        LifeRequestCallback callback = new LifeRequestCallback<>(responser, listener);
        callback.setLoadingMessage(loadingMessage);
        // Hands back the Cancelable from CC.get, so the caller can cancel the request.
        return CC.get(callback, param);
    }

}
