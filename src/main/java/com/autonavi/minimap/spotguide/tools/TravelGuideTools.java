/*
 * Static helpers for the guide map. They format a travel time in minutes and an audio size in
 * bytes into display text. They also build map POIs from guide stop records and fit the map view
 * around a set of markers. tidyData removes stop ids that cannot be resolved. The text formatters
 * return null on empty or non-numeric input rather than throwing, and they need a Context to read
 * their patterns.
 */
package com.autonavi.minimap.spotguide.tools;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.DeviceInfo;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.spotguide.struct.TravelGuideData;
import com.autonavi.minimap.spotguide.struct.TravelGuidePOIInfo;
import com.autonavi.minimap.spotguide.struct.TravelGuidePOILine;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TravelGuideTools {
    public static final int MAX_MARKER_COUNT = 500;
    /**
     * 1048576 is 1024 * 1024, the bytes in one megabyte.
     */
    private static final int M_SIZE = 1048576;

    /**
     * Picks a unit by range: 1 to 60 gives minutes, 61 to 1440 gives hours, and above 1440 gives
     * days. Zero or negative values give null. For example, 90 becomes 1.5 hours, shown as "1.5",
     * and 120 becomes "2".
     */
    public static String dealWithTravelTime(String travelTime, Context context) {
        int minutes;
        if (travelTime == null || travelTime.length() == 0) {
            return null;
        }
        String result = null;
        try {
            minutes = Integer.parseInt(travelTime);
        } catch (NumberFormatException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return result;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (minutes > 0 && minutes <= 60) {
            String pattern = context.getResources().getString(R.string.travel_guide_main_map_footer_text_line_minute);
            Object[] args = new Object[1];
            // The original text is passed rather than the parsed int, so a value like "+5" is
            // shown as given.
            args[0] = travelTime;
            return String.format(pattern, args);
        }
        if (minutes > 60 && minutes <= 1440) {
            float hours = (float) (minutes / 60.0d);
            // Whole hours use the "0" pattern, so 120 minutes shows "2" rather than "2.0".
            if (minutes % 60 == 0) {
                DecimalFormat wholeFormat = new DecimalFormat("0");
                String pattern = context.getResources().getString(R.string.travel_guide_main_map_footer_text_line_hour);
                Object[] args = new Object[1];
                args[0] = wholeFormat.format(hours);
                return String.format(pattern, args);
            }
            String pattern = context.getResources().getString(R.string.travel_guide_main_map_footer_text_line_hour);
            Object[] args = new Object[1];
            args[0] = decimalFormat.format(hours);
            return String.format(pattern, args);
        }
        // Every positive value up to 1440 has already returned, so reaching here with minutes <=
        // 1440 means zero or negative.
        if (minutes <= 1440) {
            return result;
        }
        // For example, 3000 minutes is 2.0833 days, shown as "2.1"; 2880 minutes divides evenly
        // and shows "2".
        float days = (float) (minutes / 1440.0d);
        if (minutes % 1440 == 0) {
            DecimalFormat wholeFormat = new DecimalFormat("0");
            String pattern = context.getResources().getString(R.string.travel_guide_main_map_footer_text_line_day);
            Object[] args = new Object[1];
            args[0] = wholeFormat.format(days);
            return String.format(pattern, args);
        }
        String pattern = context.getResources().getString(R.string.travel_guide_main_map_footer_text_line_day);
        Object[] args = new Object[1];
        args[0] = decimalFormat.format(days);
        return String.format(pattern, args);
    }

    /**
     * Turns a byte count into a label. From 10 MB up, it shows whole megabytes. Below 0.1 MB it
     * shows kilobytes with one decimal, and otherwise megabytes with one decimal. showTip chooses
     * between the tip and no-tip variants of each pattern.
     */
    public static String getMediaSizeFormat(Context context, String mediaSize, boolean showTip) {
        if (mediaSize == null || mediaSize.length() == 0) {
            return null;
        }
        String pattern = null;
        try {
            // Non-numeric text throws NumberFormatException here and gives null.
            String megabytes = String.valueOf(Float.valueOf(mediaSize).floatValue() / 1048576.0f);
            // The float goes through a String and back, so it keeps the same value.
            float floatValue = Float.valueOf(megabytes).floatValue();
            if (floatValue >= 10.0f) {
                if (showTip) {
                    Object[] args = new Object[1];
                    // Adding 0.5 before truncating rounds to the nearest whole number for positive
                    // sizes, so 10.6 MB shows 11.
                    args[0] = Integer.valueOf((int) (floatValue + 0.5d));
                    return String.format(context.getResources().getString(R.string.travel_guide_main_map_footer_voice_m_size), args);
                }
                Object[] args = new Object[1];
                args[0] = Integer.valueOf((int) (floatValue + 0.5d));
                return String.format(context.getResources().getString(R.string.travel_guide_main_map_footer_voice_notip_m_size), args);
            }
            // Sizes below 0.1 MB are shown in KB
            if (floatValue < 0.1d) {
                // For example, 52428 bytes is about 0.05 MB, which becomes about 50 KB and shows
                // "50.0".
                floatValue *= 1024.0f;
                pattern = showTip ? context.getResources().getString(R.string.travel_guide_main_map_footer_voice_k_size) : context.getResources().getString(R.string.travel_guide_main_map_footer_voice_notip_k_size);
            } else if (showTip) {
                pattern = context.getResources().getString(R.string.travel_guide_main_map_footer_voice_m_size);
            } else {
                pattern = context.getResources().getString(R.string.travel_guide_main_map_footer_voice_notip_m_size);
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.format(floatValue);
            Object[] args = new Object[1];
            args[0] = decimalFormat.format(floatValue);
            return String.format(pattern, args);
        } catch (NumberFormatException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return null;
        }
    }

    /**
     * Returns null when info is null or either coordinate is not numeric. The id and name are set
     * on the new POI before parsing, but that POI is dropped if parsing fails.
     */
    public static POI creatPOI(TravelGuidePOIInfo info) {
        POI poi = null;
        if (info != null) {
            POI newPoi = POIFactory.createPOI();
            try {
                newPoi.setId(info.getMstrPOIID());
                newPoi.setName(info.getmStrPOIName());
                double longitude = Double.parseDouble(info.getmStrLongitude());
                double latitude = Double.parseDouble(info.getmStrLatitude());
                newPoi.setPoint(new GeoPoint(longitude, latitude));
                newPoi.setAddr(info.getmStrAddress());
                poi = newPoi;
            } catch (NumberFormatException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return poi;
    }

    /**
     * Returns the smallest integer rectangle holding every item's point, or null for a null or
     * empty list. The bounds are seeded from the first item, so the loop's pass over index 0
     * changes nothing.
     */
    public static Rect getBound(ArrayList<BasePointOverlayItem> items) {
        if (items == null || items.size() == 0) {
            return null;
        }
        int minX = items.get(0).getPOI().getPoint().x;
        int minY = items.get(0).getPOI().getPoint().y;
        int maxX = items.get(0).getPOI().getPoint().x;
        int maxY = items.get(0).getPOI().getPoint().y;
        for (int index = 0; index < items.size(); index++) {
            POI poi = items.get(index).getPOI();
            minX = Math.min(minX, poi.getPoint().x);
            minY = Math.min(minY, poi.getPoint().y);
            maxX = Math.max(maxX, poi.getPoint().x);
            maxY = Math.max(maxY, poi.getPoint().y);
        }
        Rect rect = new Rect();
        rect.set(minX, minY, maxX, maxY);
        return rect;
    }

    public static void setMapBound(ArrayList<BasePointOverlayItem> items, GLMapView mapView) {
        Rect bound = getBound(items);
        // Leaves a margin of 80 density-scaled pixels across the width and 300 down the height, so
        // the markers fit inside the visible area.
        int screenWidth = DeviceInfo.getInstance(MapApplication.getContext()).getScreenWidth() - ((int) (80.0f * DeviceInfo.getInstance(MapApplication.getContext()).getScreenDensity()));
        float mapZoom = mapView.getMapZoom(bound.left, bound.top, bound.right, bound.bottom, screenWidth, DeviceInfo.getInstance(MapApplication.getContext()).getScreenHeight() - ((int) (DeviceInfo.getInstance(MapApplication.getContext()).getScreenDensity() * 300.0f)));
        // The zoom is truncated to an int, so the fit is rounded toward a wider view. The zoom is
        // set before centering on the rectangle's middle.
        mapView.setZoomLevel((int) mapZoom);
        mapView.animateTo(new GeoPoint(bound.centerX(), bound.centerY()));
    }

    /** Removes POI ids that are empty or have no POI info from every line. */
    public static void tidyData(TravelGuideData data) {
        if (data == null || data.getmArrayLines() == null) {
            return;
        }
        for (int i = 0; i < data.getmArrayLines().size(); i++) {
            TravelGuidePOILine line = data.getmArrayLines().get(i);
            if (line != null) {
                ArrayList<String> poiIds = line.getM_ArrayListPOIID();
                // poiIds is the same list fetched again on the removal line, so removals shrink
                // the list this loop checks.
                for (int idIndex = 0; idIndex < poiIds.size(); idIndex++) {
                    String poiId = poiIds.get(idIndex);
                    if (TextUtils.isEmpty(poiId) || data.getPOIInfo(poiId) == null) {
                        data.getmArrayLines().get(i).getM_ArrayListPOIID().remove(idIndex);
                        // Stepping back after a removal rechecks the slot that the next id shifted
                        // into. For example, with [a, "", b], removing "" at index 1 leaves b at
                        // index 1, and index 1 is checked again.
                        idIndex--;
                    }
                }
            }
        }
    }
}
