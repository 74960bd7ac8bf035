/*
 * Holds one traffic-reminder subscription: a named route between start and end coordinates, a
 * reminder time packed as HHMM, and a day-of-week bitmask in rate. getPushTime and getRateStr turn
 * time and rate into the reminder label, and getSchemeAction builds an app link for the route.
 * toJSONObject and toServerJSONObject write the same core fields under local and server key names.
 * Matching works at three levels: equals and hashCode use only names and coordinates,
 * isTimeRateEquals compares time and shared days, and equalsHomeCompany checks coordinates against
 * home and company POIs. clone and copyValue move the same eleven core fields and leave the
 * bitmap, result and alarm fields behind.
 */
package com.autonavi.minimap.traffic;

import android.graphics.Bitmap;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.car.traffic.TrafficSubscribeResult;

import org.json.JSONObject;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@KeepPublicClassMembers
public class TrafficSubscribeItem implements Cloneable {
    public String end;
    /**
     * The X fields are longitudes and the Y fields latitudes: getSchemeAction sends Y as lat and X
     * as lon, and equalsHomeCompany compares X with getLongitude.
     */
    public double endX;
    public double endY;
    public String id;
    /**
     * Day bitmask with Sunday 0x1, Monday 0x2 through Saturday 0x40; 127 is every day, and 128 and
     * 512 are the workday and rest-day codes.
     */
    public int rate;
    public String start;
    public double startX;
    public double startY;
    /**
     * Sent to the server under the key book.
     */
    public int status;
    /**
     * Reminder time as HHMM in one int, e.g. 745 is 07:45, split by /100 and %100 in getPushTime.
     */
    public int time;
    public String userid;
    /**
     * 1 marks a home-to-company item and 2 a company-to-home item; other values fall back to the
     * start and end names.
     */
    public int type;
    public String pushtime;
    public Bitmap mapCrop;
    public int alarmid;
    public int dateType;
    public TrafficSubscribeResult trafficResult;
    public int resultCode = 0;

    public String getFromtoTitle() {
        return this.start + "--" + this.end;
    }

    public String getSchemeAction() {
        StringBuilder sb = new StringBuilder();
        sb.append("androidamap://openFeature?featureName=openFromToResult&sourceApplication=notify");
        // Names go into the link as they are; the lat parameters take the Y fields and the lon
        // parameters the X fields.
        sb.append("&slat=").append(this.startY).append("&slon=").append(this.startX).append("&sname=").append(this.start);
        sb.append("&dlat=").append(this.endY).append("&dlon=").append(this.endX).append("&dname=").append(this.end);
        sb.append("&dev=0&m=4&t=2&showType=0&showResult=1");
        return sb.toString();
    }

    /**
     * 获取提醒时间
     */
    public String getPushTime() {
        try {
            int ihour = this.time / 100;
            int iminute = this.time % 100;
            // Minutes off a multiple of five round up to the next one, e.g. 813 becomes 08:15, and
            // 2358 carries over to 00:00 with the hour wrapped by % 24.
            if (iminute % 5 > 0) {
                iminute = ((iminute + 5) / 5) * 5;
                if (iminute >= 60) {
                    iminute -= 60;
                    ihour = (ihour + 1) % 24;
                }
            }

            // Pads hour and minute to two digits each.
            String shour = ihour > 9 ? String.valueOf(ihour) : "0" + ihour;
            String sminute = iminute > 9 ? String.valueOf(iminute) : "0" + iminute;
            String stime = shour + ":" + sminute;
            if (stime.length() > 3) {
                return "提醒时间：" + stime + " " + getRateStr();
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return null;
    }

    /**
     * 获取提醒的日期属性
     */
    public String getRateStr() {
        String rateDisplay = "";
        // The whole-week value and the two special codes are matched as whole values first, so 128
        // and 512 never reach the bit tests.
        if (this.rate == 127) {
            rateDisplay = "每天";
        } else if (this.rate == 128) {
            rateDisplay = "工作日";
        } else if (this.rate == 512) {
            rateDisplay = "休息日";
        } else {
            // Days are listed Monday first and Sunday last, although Sunday is the lowest bit,
            // joined by 、; e.g. rate 0x23 gives 周一、周五、周日, and 0 gives an empty string.
            StringBuilder sbDisplay = new StringBuilder();
            if ((this.rate & 0x2) == 0x2) {
                sbDisplay.append("周一");
            }
            if ((this.rate & 0x4) == 0x4) {
                if (sbDisplay.length() > 0) {
                    sbDisplay.append("、");
                }
                sbDisplay.append("周二");
            }

            if ((this.rate & 0x8) == 0x8) {
                if (sbDisplay.length() > 0) {
                    sbDisplay.append("、");
                }
                sbDisplay.append("周三");
            }

            if ((this.rate & 0x10) == 0x10) {
                if (sbDisplay.length() > 0) {
                    sbDisplay.append("、");
                }
                sbDisplay.append("周四");
            }

            if ((this.rate & 0x20) == 0x20) {
                if (sbDisplay.length() > 0) {
                    sbDisplay.append("、");
                }
                sbDisplay.append("周五");
            }

            if ((this.rate & 0x40) == 0x40) {
                if (sbDisplay.length() > 0) {
                    sbDisplay.append("、");
                }
                sbDisplay.append("周六");
            }

            if ((this.rate & 0x1) == 0x1) {
                if (sbDisplay.length() > 0) {
                    sbDisplay.append("、");
                }
                sbDisplay.append("周日");
            }
            rateDisplay = sbDisplay.toString();
        }
        return rateDisplay;
    }

    public boolean isTimeEquals(TrafficSubscribeItem item) {
        // item must not be null; only its time and rate are compared.
        boolean isEquals = isTimeRateEquals(item.time, item.rate);
        return isEquals;
    }

    public boolean isTimeRateEquals(int itime, int irate) {
        int crate = this.rate;
        // Both codes are widened to their day bits, 128 to 0x3e (Monday to Friday) and 512 to 0x41
        // (Saturday and Sunday), so they can be intersected as plain masks.
        if (crate == 128) {
            crate = (0x2 | 0x4 | 0x8 | 0x10 | 0x20);
        } else if (crate == 512) {
            crate = (0x1 | 0x40);
        }
        if (irate == 128) {
            irate = (0x2 | 0x4 | 0x8 | 0x10 | 0x20);
        } else if (irate == 512) {
            irate = (0x1 | 0x40);
        }
        // Times must match exactly and the masks must share a day: 128 against Friday 0x20
        // matches, while 128 against 512 gives 0x3e & 0x41 = 0 and does not.
        boolean isTimeEquals = (this.time == itime) && ((crate & irate) > 0);
        return isTimeEquals;
    }

    public boolean equalsHomeCompany(POI home, POI company) {
        double hx = home.getPoint().getLongitude();
        double hy = home.getPoint().getLatitude();
        double cx = company.getPoint().getLongitude();
        double cy = company.getPoint().getLatitude();
        boolean isHomeEquals = true;
        // 先把数据精确到100000，再转换成int类型进行比较
        int ihx = (int) (this.startX * 100000);
        // The cast truncates toward zero, so two coordinates match when they agree to five
        // decimals, e.g. 116.3971289 and 116.3971281 both become 11639712.
        int ihy = (int) (this.startY * 100000);
        hx = (int) (hx * 100000);
        hy = (int) (hy * 100000);
        int icx = (int) (this.endX * 100000);
        int icy = (int) (this.endY * 100000);
        cx = (int) (cx * 100000);
        cy = (int) (cy * 100000);
        // type is checked before the names, and start and end are read only when type is not 1;
        // items of neither direction keep isHomeEquals true and so always pass.
        if (this.type == 1 || (this.start.equals("家") && this.end.equals("公司"))) {
            isHomeEquals = ihx == (int) hx && ihy == (int) hy && icx == (int) cx && icy == (int) cy;
        } else if (this.type == 2 || (this.start.equals("公司") && this.end.equals("家"))) {
            // Company-to-home items compare in reverse: start against company and end against
            // home.
            isHomeEquals = ihx == (int) cx && ihy == (int) cy && icx == (int) hx && icy == (int) hy;
        }
        return isHomeEquals;
    }

    /**
     * 将数据转化成JSONObject
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // Local form with camelCase keys, including userid and alarmid, which the server form
        // leaves out; a NaN or infinite coordinate makes put throw, and the object then comes back
        // with only the keys put before it.
        try {
            json.put("id", this.id);
            json.put("status", this.status);
            json.put("start", this.start);
            json.put("startX", this.startX);
            json.put("startY", this.startY);
            json.put("rate", this.rate);
            json.put("end", this.end);
            json.put("endX", this.endX);
            json.put("endY", this.endY);
            json.put("userid", this.userid);
            json.put("time", this.time);
            json.put("alarmid", this.alarmid);
            json.put("type", this.type);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return json;
    }

    /**
     * 将数据转化成JSONObject
     */
    public JSONObject toServerJSONObject() {
        // Defaults to the update form, so id is included.
        return toServerJSONObject(true);
    }

    /**
     * The server form; an update also sends the server id of the item.
     */
    public JSONObject toServerJSONObject(boolean isUpdate) {
        JSONObject json = new JSONObject();
        try {
            if (isUpdate) {
                json.put("id", this.id);
            }
            json.put("start", this.start);
            json.put("start_x", this.startX);
            json.put("start_y", this.startY);
            json.put("end", this.end);
            json.put("end_x", this.endX);
            json.put("end_y", this.endY);
            json.put("time", this.time);
            json.put("rate", this.rate);
            json.put("type", this.type);
            // status goes out under the key book, and the coordinate keys use underscores, unlike
            // toJSONObject.
            json.put("book", this.status);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return json;
    }

    /**
     * Takes the values that clone copies from the given item.
     */
    public void copyValue(TrafficSubscribeItem item) {
        // userid, alarmid, pushtime, dateType, mapCrop, trafficResult and resultCode keep this
        // item's own values.
        id = item.id;
        start = item.start;
        startX = item.startX;
        startY = item.startY;
        end = item.end;
        endX = item.endX;
        endY = item.endY;
        time = item.time;
        rate = item.rate;
        type = item.type;
        status = item.status;
    }

    /**
     * Whether the reminder repeats on working days only: the workday code, or exactly Monday to Friday.
     */
    public boolean isWorkdayItem() {
        // 0x3e is 0x2|0x4|0x8|0x10|0x20; a mask with any weekend bit, including 127, is not a
        // workday item.
        return rate == 128 || rate == 0x3e;
    }

    @Override
    public TrafficSubscribeItem clone() {
        // Builds a fresh object instead of calling super.clone, so no CloneNotSupportedException
        // can arise; fields not copied stay at their defaults, e.g. userid null and resultCode 0.
        TrafficSubscribeItem item = new TrafficSubscribeItem();
        item.id = id;
        item.start = start;
        item.startX = startX;
        item.startY = startY;
        item.end = end;
        item.endX = endX;
        item.endY = endY;
        item.time = time;
        item.rate = rate;
        item.type = type;
        item.status = status;
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof TrafficSubscribeItem)) {
            return false;
        }

        TrafficSubscribeItem other = (TrafficSubscribeItem) o;
        // Matches on names and exact coordinates only, so items on the same route with a different
        // time, rate or id are equal; otherwise it falls back to identity. this.start and this.end
        // must be non-null.
        return this.start.equals(other.start) && this.end.equals(other.end)
            && this.startX == other.startX && this.startY == other.startY
            && this.endX == other.endX && this.endY == other.endY ? true : super.equals(o);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same six fields that equals compares, so equal items share a hash; null names
        // count as 0 here.
        result = prime * result + ((start == null) ? 0 : start.hashCode());
        result = prime * result + ((end == null) ? 0 : end.hashCode());
        long temp;
        temp = Double.doubleToLongBits(startX);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(startY);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endX);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endY);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * 判断是否是家至公司选项
     */
    public boolean isHomeToCompanyItem() {
        // Same type-before-names rule as equalsHomeCompany: an item with type 1 counts whatever
        // its names, and start and end are read only when type is not 1.
        return (this.type == 1 || (this.start.equals("家") && this.end.equals("公司")));
    }

    /**
     * 判断是公司至家选项
     */
    public boolean isCompanyToHomeItem() {
        return (this.type == 2 || (this.start.equals("公司") && this.end.equals("家")));
    }

    /**
     * 判断是否是家与公司之间的选项
     */
    public boolean isSpecialItem() {
        return (isHomeToCompanyItem() || isCompanyToHomeItem());
    }

}
