/*
 * One hotel order row for an order list, filled through public string fields and read through the
 * CouponItem getters. Status text and color come from the numeric status, a POI is assembled from
 * the name, address and coordinate strings, and a date line is composed from the check-in and
 * check-out dates plus the room count. Two flags exist: selected changes which status text is
 * shown, while checked is what isCheck and setIsCheck read and write.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CalendarUtil;
import com.autonavi.common.utils.DateTimeUtil;
import com.autonavi.minimap.custom.R;

import java.util.Date;

public final class HotelOrderItemData implements CouponItem {
    /**
     * When false, getStatusText ignores status and always returns the 1001 text.
     */
    public boolean selected = false;
    /**
     * Backs isCheck and setIsCheck only, independent of selected.
     */
    private boolean checked = false; // 是否已选中
    public String couponContent;
    public String orderId; // 订单id
    public String usedInfo;
    public String checkOutDate; // 离店日期
    public String checkInDate; // 入住日期
    /**
     * Read by getStatusText and getStatusColor; 0 through 4 have their own entries, and other
     * values fall back to the status-0 text and color.
     */
    public int status; // 订单状态
    public String hotelName; // 酒店名字
    public String address; // 酒店地址
    public String phone; // 酒店电话
    /**
     * Kept as a string and parsed to double only in getPoi.
     */
    public String longitude; // 经度
    public String latitude; // 纬度
    public String discount;
    public String roomCount; // 房间数

    @Override
    public final boolean isCheck() {
        return this.checked;
    }

    @Override
    public final void setIsCheck(boolean check) {
        this.checked = check;
    }

    @Override
    public final String getOrderId() {
        return this.orderId;
    }

    @Override
    public final String getTitle() {
        return this.hotelName;
    }

    @Override
    public final String getOrderNoText() {
        return null;
    }

    @Override
    public final String getSubtitle() {
        return this.address;
    }

    @Override
    public final String getStatusText() {
        Application app = CC.getApplication();
        int statusDes;
        if (selected) {
            // Status 0 and any value outside 1–4 share the new_0 text.
            switch (status) {
                case 1:
                    statusDes = R.string.life_order_hotel_status_new_1;
                    break;
                case 2:
                    statusDes = R.string.life_order_hotel_status_new_2;
                    break;
                case 3:
                    statusDes = R.string.life_order_hotel_status_new_3;
                    break;
                case 4:
                    statusDes = R.string.life_order_hotel_status_new_4;
                    break;
                case 0:
                default:
                    statusDes = R.string.life_order_hotel_status_new_0;
                    break;
            }
        } else {
            statusDes = R.string.life_order_hotel_status_1001;
        }
        return app.getString(statusDes);
    }

    @Override
    public final String getFlag() {
        return null;
    }

    @Override
    public final int getStatusColor() {
        int color;

        // Statuses 1 and 2 share one highlight color, 4 alone uses bg_i, and 3, 0 and any unknown
        // value share font_cb. A color resource id is returned, not a resolved color.
        switch (status) {
            case 1:
            case 2:
                color = R.color.font_ff6732;
                break;
            case 3:
                color = R.color.font_cb;
                break;
            case 4:
                color = R.color.bg_i;
                break;
            case 0:
            default:
                color = R.color.font_cb;
                break;
        }
        return color;
    }

    @Override
    public final String getCode() {
        return null;
    }

    @Override
    public final void setExtra(String first, String second) {
    }

    @Override
    public final POI getPoi() {
        POI poi = POIFactory.createPOI();
        poi.setName(hotelName);
        poi.setAddr(address);

        // Coordinates are set only when both strings are non-empty, and a value that isn't numeric
        // makes parseDouble throw NumberFormatException. Otherwise the POI carries just name and
        // address.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            poi.setPoint(new GeoPoint(Double.parseDouble(longitude), Double
                    .parseDouble(latitude)));
        }
        return poi;
    }

    @Override
    public final String getPhone() {
        return phone;
    }

    @Override
    public final String getDateText() {
        // 入住日期-离店日期  晚数/间数
        Date startTime = DateTimeUtil.getDateTime(checkInDate);
        Date endTime = DateTimeUtil.getDateTime(checkOutDate);
        // Each part is appended only when its source is non-empty, so a missing check-in date
        // gives text starting with "-", and a missing room count drops the "/N间" tail.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(checkInDate)) {
            String startTimeStr = CalendarUtil.getMonthDay(startTime); // 开始时间
            sb.append(startTimeStr);
        }

        if (!TextUtils.isEmpty(checkOutDate)) {
            String endTimeStr = CalendarUtil.getMonthDay(endTime); // 结束时间
            sb.append("-").append(endTimeStr);
        }

        if (!TextUtils.isEmpty(checkInDate) && !TextUtils.isEmpty(checkOutDate)) {
            // Nights are added only when both dates exist; with both dates and roomCount "2", the
            // text reads "<in>-<out>  <nights>晚/2间".
            String days = CalendarUtil.getDays(checkOutDate, checkInDate); // 间隔天数
            sb.append("  ").append(days).append("晚");
        }

        if (!TextUtils.isEmpty(roomCount)) {
            sb.append("/").append(roomCount).append("间");
        }

        return sb.toString();
    }

    @Override
    public final String getExtraInfo() {
        return null;
    }
}
