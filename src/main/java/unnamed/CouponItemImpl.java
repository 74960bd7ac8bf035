/*
 * Coupon list entry whose public fields are filled directly and then read through the CouponItem
 * getters. Display text comes from flag, daysLeft, expireDate and status. The icon, address, POI,
 * rank, usability, sub text and note calls return fixed null, empty, zero or false values, and the
 * two setters do nothing.
 */
package unnamed;

import com.autonavi.common.model.POI;

/**
 * 优惠券列表项
 */
public final class CouponItemImpl implements CouponItem {

    public String id; // 可用于进行请求操作的ID值
    public String title; // 优惠券的基本信息
    public String subtitle; // 优惠券的说明、用途等辅助信息
    public String flag; // 优惠券的显示风格
    public String expireDate; // 到期时间
    public String status; // 优惠券状态码
    public int rank;

    public int daysLeft; // 还剩余的天数

    public CouponItemImpl(String title) {
        super();
        this.flag = title;
    }

    @Override
    public final String getIconUrl() {
        return null;
    }

    @Override
    public final String getId() {
        return id;
    }

    /**
     * title must be non-null. Only ASCII parentheses holding at least one character are removed,
     * and the spaces around them stay: "Cafe (big) cup" becomes "Cafe  cup", while "()" and
     * full-width brackets are kept.
     */
    @Override
    public final String getTitle() {
        // 去掉括号及其中的内容
        return title.replaceAll("\\([^)]+\\)", "");
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    /**
     * FLAG_RED shows a countdown unless daysLeft is -1: 0 gives the due-today text and 3 gives
     * "剩余3天". The two other named flags show the expiry label and print "null" if expireDate is
     * unset. Any other flag gives an empty string.
     */
    @Override
    public final String getExpireText() {
        String expireInfo = "";
        if ("FLAG_RED".equals(flag)) {
            if (-1 == daysLeft) {
                expireInfo = "";
            } else {
                expireInfo = 0 == daysLeft ? "今日到期" : "剩余" + daysLeft + "天";
            }

        } else if ("FLAG_BULE".equals(flag) || "FLAG_GRAY".equals(flag)) {
            expireInfo = "截止日期" + ": " + expireDate;
        }
        return expireInfo;
    }

    @Override
    public final String getFlag() {
        return flag;
    }

    @Override
    public final int getRank() {
        return 0;
    }

    @Override
    public final boolean isUsable() {
        return false;
    }

    @Override
    public final void setSelected(boolean selected) {

    }

    /**
     * Codes 0 to 4, unknown codes and null all give an empty string; only 5 and 6 produce text.
     */
    @Override
    public final String getStatusText() {// 已过期、已退款
        String statusText = "";
        if ("0".equals(status) || "1".equals(status) || "2".equals(status) || "3".equals(status)
                || "4".equals(status)) {
            statusText = "";
        } else if ("5".equals(status)) {
            statusText = "已过期";
        } else if ("6".equals(status)) {
            statusText = "已退款/作废";
        }

        return statusText;
    }

    @Override
    public final String getAddress() {
        return "";
    }

    @Override
    public final POI getPoi() {
        return null;
    }

    @Override
    public final String getSubText() {
        return "";
    }

    @Override
    public final String getNote() {
        return "";
    }

    @Override
    public final void updateInfo(String title, String subtitle) {

    }
}
