/*
 * Receives paged coupon results along with list UI events: loading state, retry requests and
 * scroll position.
 */
package unnamed;

import java.util.List;

public interface ResultListener {

    void setLoading(boolean loadingState);

    void onRetry();

    void onScrolled(int firstItem, int visibleItems);

    void onDataLoaded(List<CouponItem> couponItemList, int currentPage, int pageSize, int rank);
}
