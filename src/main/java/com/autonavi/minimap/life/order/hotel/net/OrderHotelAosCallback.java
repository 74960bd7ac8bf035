/*
 * Wraps the answer's orders in a JSON object so the hotel result parser can read them. The parsed
 * rows then go to the listener with the answer's request type, its page number and a page size of
 * 10. A null or failed answer, a wrapping error or a thrown error reports an error code instead,
 * using -1 when there is no code.
 */
package com.autonavi.minimap.life.order.hotel.net;

import com.autonavi.common.Callback;
import com.autonavi.minimap.life.order.hotel.model.OrderHotelResultData;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OrderListener;
import unnamed.OrdersResponser;

/** Hotel order answer: its orders go to the listener with the request type and page, or the error code. */
public class OrderHotelAosCallback implements Callback<OrdersResponser> {
    private final OrderListener listener;

    public OrderHotelAosCallback(OrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void callback(OrdersResponser response) {
        if (response == null || response.errorCode != 1) {
            listener.onError(response == null ? -1 : response.errorCode);
            return;
        }
        OrderHotelResultData orders = new OrderHotelResultData("HOTEL_ORDER_DEFAULT_SEARCH_RESULT");
        try {
            // Only the orders are put in, so the parsed total stays 0 and no total reaches the
            // listener.
            orders.parse(new JSONObject().put("orders", response.getOrders()));
        } catch (JSONException e) {
            listener.onError(-1);
            return;
        }
        listener.onDataLoaded(response.requestType, orders.getTotalOrdersList(), response.pageNum, 10);
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        listener.onError(-1);
    }
}
