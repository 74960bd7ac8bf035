/*
 * Checks whether a hotel order request returned any orders and reports that through
 * ResultListener.setLoading. An empty result for request type 2 sends one follow-up category 1
 * request whose listener is a new instance with type 1. A second empty result therefore ends with
 * setLoading(false) instead of another request.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.life.order.hotel.net.OrderHotelAosCallback;
import com.autonavi.minimap.life.order.hotel.net.OrderHotelParamByCategory;

import java.util.List;

public final class HotelOrderRetryListener implements OrderListener {
    ResultListener listener;
    int requestType;

    public HotelOrderRetryListener(ResultListener listener, int requestType) {
        this.listener = listener;
        this.requestType = requestType;
    }

    @Override
    public final void onDataLoaded(int requestType, List<CouponItem> orders, int currentPage, int pagesize) {
        if (orders != null && !orders.isEmpty()) {
            listener.setLoading(true);
        } else {
            // 没有返回订单时，再按类别1请求一次
            if (this.requestType == 2) {
                // Page 1, limit 1, an empty loading message and responser tag 4097 are used, and
                // no page size is set.
                OrderHotelAosCallback aosCallback = new OrderHotelAosCallback(new HotelOrderRetryListener(listener, 1));
                OrderHotelParamByCategory param = new OrderHotelParamByCategory();
                param.hotel_category = 1;
                param.pagenum = 1;
                param.limit = 1;
                LifeRequestCallback ajaxCallback = new LifeRequestCallback<>(new OrdersResponser(4097, 1), aosCallback);
                ajaxCallback.setLoadingMessage("");
                CC.get(ajaxCallback, param);
            } else {
                listener.setLoading(false);
            }
        }
    }

    @Override
    public final void onError(int respnseCode) {
        ErrorMessageHelper.showErrorToast(respnseCode);
    }

    @Override
    public final void onRetry() {

    }

    @Override
    public final void onScrolled(int firstItemPosition, int lastItemPosition) {
    }
}
