/*
 * Hotel order list responser whose result holder is an OrderHotelResultData and whose buildUrl
 * returns the "LIST" key.
 */
package unnamed;

import com.autonavi.minimap.life.order.base.model.IOrderSearchResult;
import com.autonavi.minimap.life.order.hotel.model.OrderHotelResultData;

/**
 * 酒店订单列表请求器
 *
 */
public final class HotelOrderListRequest extends BaseOrderResponser {

    /**
     * The page number goes to the base class unchanged.
     */
    public HotelOrderListRequest(int page) {
        super(page);
    }

    @Override
    protected final IOrderSearchResult createSearchResult() {
        return new OrderHotelResultData(
                "HOTEL_ORDER_DEFAULT_SEARCH_RESULT");
    }

    @Override
    public final String buildUrl() {
        return "LIST";
    }
}
