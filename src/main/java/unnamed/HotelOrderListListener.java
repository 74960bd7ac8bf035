/*
 * Sends hotel order list requests and passes their outcome on to a ResultListener. Both request
 * methods build a parameter object with page size 10 and wrap an OrdersResponser and an
 * OrderHotelAosCallback in a LifeRequestCallback before handing it to CC.get. The callback holds
 * this listener, whose OrderListener methods forward data, scroll and retry events to the
 * ResultListener and turn errors into toasts.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.life.order.hotel.net.OrderHotelAosCallback;
import com.autonavi.minimap.life.order.hotel.net.OrderHotelParamByCategory;
import com.autonavi.minimap.life.order.hotel.net.OrderHotelParamNew;

import java.util.List;

public final class HotelOrderListListener implements OrderListener {
    public ResultListener listener;

    public HotelOrderListListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * @param type       订单类别
     * @param startPage  页码
     * @param msg        加载提示
     */
    public final void requestOrders(int type, int startPage, String msg) {
        OrderHotelAosCallback aosCallback = new OrderHotelAosCallback(this);

        // Limit is fixed at 1 for this entry point.
        requestByCategory(type, startPage, msg, 1, aosCallback);
    }

    /**
     * Static so other callers can send a category request with their own callback and limit; the
     * responser is tagged 4097 and carries startPage.
     */
    public static void requestByCategory(int type, int startPage, String msg,
                                         int limit, OrderHotelAosCallback aosCallback) {
        OrderHotelParamByCategory param = new OrderHotelParamByCategory();
        param.hotel_category = type;
        param.pagenum = startPage;
        param.pagesize = 10;
        param.limit = limit;
        LifeRequestCallback ajaxCallback = new LifeRequestCallback<>(new OrdersResponser(4097, startPage), aosCallback);
        ajaxCallback.setLoadingMessage(msg);
        CC.get(ajaxCallback, param);
    }

    public final void requestNewOrders(int startPage, String msg) {
        OrderHotelParamNew param = new OrderHotelParamNew();
        param.pagenum = startPage;
        param.pagesize = 10;

        // Tagged 4098, which keeps these results apart from category requests tagged 4097; no
        // category or limit is set here.
        LifeRequestCallback ajaxCallback = new LifeRequestCallback<>(new OrdersResponser(4098, startPage),
                new OrderHotelAosCallback(this));
        ajaxCallback.setLoadingMessage(msg);
        CC.get(ajaxCallback, param);
    }


    @Override
    public final void onDataLoaded(int requestType, List<CouponItem> orders, int currentPage, int pagesize) {
        // The ResultListener takes the arguments in another order, with requestType moved to third
        // place.
        listener.onDataLoaded(orders, currentPage, requestType, pagesize);
    }

    @Override
    public final void onError(int respnseCode) {
        // Errors are not forwarded to the ResultListener; only a toast is shown.
        ErrorMessageHelper.showErrorToast(respnseCode);
    }

    @Override
    public final void onScrolled(int firstItemPosition, int lastItemPosition) {
        listener.onScrolled(firstItemPosition, lastItemPosition);
    }

    @Override
    public final void onRetry() {
        listener.onRetry();
    }
}
