package com.autonavi.minimap.route.bus.model;

import android.text.SpannableString;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.custom.R;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.BusRouteSummary;

/**
 * A cross-city plan: its legs in order (bus plans, trains, taxis), total cost (yuan), time
 * (seconds) and distance (metres), and a tag (0 fastest, 1 cheapest, 2 least transfers, -1 none).
 */
public class ExtBusPath implements Serializable {
    public POI mFromPoi;
    public POI mToPoi;
    public int cost;
    public int time;
    public int distance;
    public int tag = -1;
    private final ArrayList<BusRouteSummary> busPathList = new ArrayList<BusRouteSummary>();

    public ArrayList<BusRouteSummary> getBusPathList() {
        return busPathList;
    }

    public int getTagResId() {
        return tag == 0 ? R.drawable.bus_result_item_traffic_good
                : tag == 1 ? R.drawable.bus_result_item_traffic_slowly : R.drawable.bus_result_item_traffic_jam;
    }

    /** The legs' names joined: "G101 → 3路". */
    public String getTitleDes() {
        StringBuilder sb = new StringBuilder();
        for (BusRouteSummary leg : busPathList) {
            String name = leg instanceof ExTrainPath ? ((ExTrainPath) leg).getPathName() : leg.getPathDesc();
            if (sb.length() > 0) {
                sb.append(" → ");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    public SpannableString getListTitleSP() {
        return new SpannableString(getTitleDes());
    }

    /** "约5小时20分钟 | 320元 | 1200公里". */
    public String getSubTitleDes() {
        int minutes = (time + 59) / 60;
        String t = minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
        return "约" + t + " | " + cost + "元 | " + distance / 1000 + "公里";
    }
}
