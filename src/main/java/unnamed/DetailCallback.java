/*
 * Callbacks fired as the voucher list, detail and refund responses load, or when loading is
 * cancelled.
 */
package unnamed;

/**
 * 卡券相关请求的回调列表
 *
 */
public interface DetailCallback {

    void onListLoaded(VouchersDetailResponser couponDetailServer);

    void onDetailLoaded(InvalidVouchersResponser invalidResponser);

    void onRefundLoaded(ValidVouchersResponser valid);

    void onCancelled();
}
