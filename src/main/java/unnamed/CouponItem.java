/*
 * Gives list rows one shape across vouchers and orders. Only title, subtitle, flag, status text
 * and POI must be supplied; every other member defaults to null, 0, false or true, or does
 * nothing. An implementation overrides just what its row shows.
 */
package unnamed;

import com.autonavi.common.model.POI;

/**
 * One row of an order or voucher list. Vouchers (CouponItemImpl) and orders (HotelOrderItemData,
 * OrderItemData) fill different members; the others answer empty.
 */
public interface CouponItem {

    default String getId() {
        return null;
    }

    String getTitle();

    String getSubtitle();

    String getFlag();

    String getStatusText();

    POI getPoi();

    default String getIconUrl() {
        return null;
    }

    default String getExpireText() {
        return null;
    }

    default int getRank() {
        return 0;
    }

    default boolean isUsable() {
        // Rows count as usable unless an implementation says otherwise.
        return true;
    }

    default void setSelected(boolean selected) {
    }

    default String getAddress() {
        return null;
    }

    default String getCode() {
        return null;
    }

    default String getDateText() {
        return null;
    }

    default String getExtraInfo() {
        return null;
    }

    default String getOrderId() {
        // Falls back to getId(), which is null unless overridden.
        return getId();
    }

    default String getOrderNoText() {
        return null;
    }

    default String getPhone() {
        return null;
    }

    default boolean isCheck() {
        return false;
    }

    default int getStatusColor() {
        return 0;
    }

    default void setExtra(String first, String second) {
    }

    default void setIsCheck(boolean check) {
    }

    default String getSubText() {
        return null;
    }

    default String getNote() {
        return null;
    }

    default void updateInfo(String title, String subtitle) {
    }
}
