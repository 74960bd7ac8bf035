/*
 * Callback contract for order list requests: loaded data with request type and paging, retries,
 * error codes and list scroll positions.
 */
package unnamed;

import java.util.List;

/**
 * 订单查询回调监听
 */
public interface OrderListener {
    void onDataLoaded(int requestType, List<CouponItem> orders,
                           int currentPage, int pagesize);

    void onRetry();

    void onError(int code);

    void onScrolled(int firstItemPosition, int lastItemPosition);
}
