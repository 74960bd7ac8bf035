/*
 * A simple order row implementing CouponItem, whose getters return stored fields or fixed text,
 * with most optional details empty or null. The selected flag is the check state, order number and
 * date get text labels in front, and the flag is the constant "FLAG_BULE".
 */
package unnamed;

import com.autonavi.common.model.POI;

public final class OrderItemData implements CouponItem {
    public boolean selected = false; // 是否已选中
    public String orderId;
    public String name;
    public String price;
    public String orderNo; // 订单号
    public String checkInDate; // 入住日期
    public String title;

    @Override
    public final boolean isCheck() {
        return this.selected;
    }

    @Override
    public final void setIsCheck(boolean check) {
        this.selected = check;
    }

    @Override
    public final String getOrderId() {
        return this.orderId;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final String getOrderNoText() {
        // Plain concatenation, so a null orderNo yields "订单null".
        return "订单" + this.orderNo;
    }

    @Override
    public final String getSubtitle() {
        // Same for checkInDate, and no date formatting is applied.
        return "入住日期" + this.checkInDate;
    }

    @Override
    public final String getStatusText() {
        return "";
    }

    @Override
    public final void setExtra(String first, String second) {
    }

    @Override
    public final String getFlag() {
        return "FLAG_BULE";
    }

    @Override
    public final int getStatusColor() {
        return 0;
    }

    @Override
    public final String getCode() {
        return null;
    }

    @Override
    public final POI getPoi() {
        return null;
    }

    @Override
    public final String getPhone() {
        return null;
    }

    @Override
    public final String getDateText() {
        return "";
    }

    @Override
    public final String getExtraInfo() {
        return "";
    }
}
