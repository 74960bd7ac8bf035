/*
 * Offers to resume a navigation that was interrupted by an exception, using what the
 * driving-navigation preferences service saved at that moment. hasRecoverableNavigation checks
 * whether the saved exception time plus the remaining trip time still lies ahead.
 * showContinueNaviDialog does not call that check itself. It reads the saved destination and via
 * points as JSON, parses them into POI objects, and asks the user whether to continue. Either
 * button clears the saved state through clearNavigationState. Continuing also builds a start POI
 * and hands start, via points and destination to the route path service.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.impl.DebugLog;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.Constant;
import com.autonavi.common.utils.DateTimeUtil;
import com.autonavi.common.utils.JsonHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IDrivingNavigationSPUtil;
import com.autonavi.minimap.drive.inter.IRoutePathManager;
import com.iflytek.tts.TtsService.TtsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields. Every method looks up IDrivingNavigationSPUtil again through CC.getService, and
 * returns null or false, or does nothing, when that service is absent.
 */
public final class NavigationRecoveryHelper {

    /**
     * 发起导航重试
     * @param activity 用于获取字符串资源等
     * @return 是否弹出了继续导航对话框
     */
    public final boolean showContinueNaviDialog(final Activity activity) {
        // Stays false only when no destination could be loaded. It becomes true once the dialog
        // has been built, before the user has answered.
        boolean result = false;
        // The text-to-speech engine is initialized before the destination is checked, so this runs
        // even when no dialog is shown.
        TtsManager.InitializeTTs();
        // 读取崩溃前算路获取的目的地
        final POI destination = loadDestinationPoi();
        // A missing service, an empty stored string or unparsable JSON all arrive here as null,
        // and then no dialog is built.
        if (destination != null) {

            // 读取崩溃前算路获取的途径点
            final ArrayList<POI> pointsPassby = loadPointsPassby();

            // The message is the localized destination prefix followed directly by the destination
            // name, with no separator added.
            final String nearbyStation = activity.getString(
                    R.string.autonavi_navigation_helper_destination)
                    + destination.getName();

            // Not cancelable, so the back key cannot close it. The dialog ends only through one of
            // the two buttons, and both of them clear the saved navigation state.
            final AlertDialog dlg = new AlertDialog.Builder(activity)
                    .setMessage(nearbyStation)
                    .setTitle(R.string.continue_navi_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.continue_navi_append,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(
                                        DialogInterface dialoginterface,
                                        int i) {
                                    // The start POI gets a point in one of two ways. If
                                    // getLatestPosition(5) returns something, the plain
                                    // getLatestPosition() value is used. Otherwise, and only if no
                                    // latest position exists at all, coordinates are read from the
                                    // stored X and Y preferences.
                                    POI fromPoi = POIFactory.createPOI();
                                    // 如果历史位置存在
                                    if (CC.getLatestPosition(5) != null) {
                                        GeoPoint startPoint = CC
                                                .getLatestPosition();
                                        fromPoi.setName("我的位置");
                                        fromPoi.setPoint(startPoint);
                                    } else {
                                        // 如果历史位置不存在,且不存在系统最后一次定位缓存,读取默认位置
                                        if (CC.getLatestPosition() == null) {
                                            // Stored X and Y fall back to fixed constants when
                                            // absent. A stored value of 0 is also replaced by the
                                            // same constant, so a zero coordinate never becomes
                                            // the start.
                                            GeoPoint startPoint = new GeoPoint();
                                            SharedPreferences sharedPreferences = activity
                                                    .getSharedPreferences(
                                                            "SharedPreferences",
                                                            0);
                                            startPoint.x = sharedPreferences
                                                    .getInt("X", 221010326);
                                            if (startPoint.x == 0) {
                                                startPoint.x = 221010326;
                                            }
                                            startPoint.y = sharedPreferences
                                                    .getInt("Y", 101713397);
                                            if (startPoint.y == 0) {
                                                startPoint.y = 101713397;
                                            }
                                            fromPoi.setName("我的位置");
                                            fromPoi.setPoint(startPoint);
                                        }
                                    }
                                    // If the route path service is missing, no navigation starts,
                                    // but the saved state is still cleared below.
                                    IRoutePathManager iRoutePathManager = (IRoutePathManager) CC
                                            .getService(IRoutePathManager.class);
                                    if (null != iRoutePathManager) {
                                        // Hands the start POI, the via points loaded before the
                                        // dialog was shown and the destination to the route
                                        // service, with the activity as context.
                                        iRoutePathManager.startAutonavi(
                                                activity, fromPoi,
                                                pointsPassby, destination);
                                    }

                                    // 清空本地缓存
                                    clearNavigationState();
                                }
                            })
                    .setNegativeButton(R.string.continue_navi_cancel,
                            new DialogInterface.OnClickListener() {
                                // Declining discards the saved destination and via points, so the
                                // same interrupted trip is not read back from them again.
                                @Override
                                public final void onClick(
                                        DialogInterface dialoginterface,
                                        int i) {
                                    // 清空本地缓存
                                    clearNavigationState();
                                }
                            }).create();
            // Any Throwable from show() is logged and swallowed, and result is set to true
            // regardless.
            try {
                dlg.show();
            } catch (Throwable e) {
                DebugLog.error(e);
            }

            // 已弹出继续导航对话框
            result = true;

        }

        return result;
    }

    /**
     * 判断当前是否有应该被拯救的后台
     */
    public static boolean hasRecoverableNavigation() {
        // The stored value is a JSON object holding the exception time, counted in
        // DateTimeUtil.getTimeSecondFrom2011 units, and the remaining trip time. Navigation counts
        // as recoverable while the elapsed time is strictly below the remaining time. Example:
        // stored time 1000, remaining 600, now 1400 gives 400 < 600, so true. At now 1700 the
        // elapsed time is 700, which is not below 600, so false.
        boolean result = false;

        String navigationTimeAtException = null;
        IDrivingNavigationSPUtil navigationSPUtil = (IDrivingNavigationSPUtil) CC
                .getService(IDrivingNavigationSPUtil.class);
        if (null != navigationSPUtil) {
            navigationTimeAtException = navigationSPUtil
                    .getNavigationTimeAtException();
        }

        // A missing service and an empty string are treated alike: nothing was saved.
        if (TextUtils.isEmpty(navigationTimeAtException)) {
            result = false;
        } else {
            // Malformed JSON or a missing key throws JSONException. That is printed, and result
            // stays false.
            try {
                JSONObject jsonObject = new JSONObject(
                        navigationTimeAtException);
                long navigationTimeOnException = jsonObject
                        .getLong(Constant.NodeNavigationHelper.TIME_ON_EXCEPTION_OCCUR);
                int remainingTimeOnException = jsonObject
                        .getInt(Constant.NodeNavigationHelper.REMAINING_TIME_ON_EXCEPTION_OCCUR);

                // A clock earlier than the stored time gives a negative difference, which counts
                // as recoverable whenever the remaining time is positive.
                long time = DateTimeUtil.getTimeSecondFrom2011() - navigationTimeOnException;
                if (time < remainingTimeOnException) {
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取终点
     */
    private static POI loadDestinationPoi() {
        // The destination JSON wraps the POI object under DESTINATION_POI_TAG_ON_EXCEPTION_OCCUR,
        // and parsePoi unpacks it.
        POI result = null;

        // The catch takes every Exception, including runtime errors escaping parsePoi, so any
        // failure yields null.
        try {
            String navigationDestinationAtException = null;
            IDrivingNavigationSPUtil navigationSPUtil = (IDrivingNavigationSPUtil) CC
                    .getService(IDrivingNavigationSPUtil.class);
            if (null != navigationSPUtil) {
                navigationDestinationAtException = navigationSPUtil
                        .getNavigationDestinationAtException();
            }
            if (TextUtils.isEmpty(navigationDestinationAtException)) {
                result = null;
            } else {
                JSONObject jsonObject = new JSONObject(
                        navigationDestinationAtException);
                result = parsePoi(
                        jsonObject,
                        Constant.NodeNavigationHelper.DESTINATION_POI_TAG_ON_EXCEPTION_OCCUR);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 清空SharedPreference中的导航信息
     */
    public static void clearNavigationState() {
        // Sets the current time pair to -1 and nulls the destination and via points through the
        // service. Does nothing when the service is unavailable.
        IDrivingNavigationSPUtil navigationSPUtil = (IDrivingNavigationSPUtil) CC
                .getService(IDrivingNavigationSPUtil.class);
        if (null != navigationSPUtil) {
            navigationSPUtil.setCurrentNavigationTime(-1L, -1);
            navigationSPUtil.setCurrentDestination(null);
            navigationSPUtil.setCurrentPointsPassby(null);
        }
    }

    /**
     * 读途径点
     */
    private static ArrayList<POI> loadPointsPassby() {
        // Same pattern as loadDestinationPoi: null for a missing service, an empty string or any
        // exception. Otherwise it returns whatever parsePoiList builds from the array under the
        // via-point tag.
        ArrayList<POI> result = null;
        try {
            String pointsPassbyWithNaviInfo = null;
            IDrivingNavigationSPUtil navigationSPUtil = (IDrivingNavigationSPUtil) CC
                    .getService(IDrivingNavigationSPUtil.class);
            if (null != navigationSPUtil) {
                pointsPassbyWithNaviInfo = navigationSPUtil
                        .getNavigationPointsPassbyAtException();
            }
            if (TextUtils.isEmpty(pointsPassbyWithNaviInfo)) {
                result = null;
            } else {

                JSONObject jsonObject = new JSONObject(
                        pointsPassbyWithNaviInfo);
                result = parsePoiList(
                        jsonObject,
                        Constant.NodeNavigationHelper.POINTS_PASSBY_TAG_ON_EXCEPTION_OCCUR);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns null for a null tag, or when any exception occurs mid-parse; a half-built list is
     * then dropped. Otherwise it returns a list, which is empty when the string under the tag is
     * empty or the array has no entries. Each entry supplies id, name, address, integer
     * coordinates mx and my, and optional entrance and exit lists.
     */
    private static ArrayList<POI> parsePoiList(JSONObject source, String tag) {
        ArrayList<POI> result;
        if (tag == null) {
            result = null;
        } else {
            try {
                final String jsonArrayStr = JsonHelper.getJsonStr(source, tag);
                result = new ArrayList<POI>();
                if (!TextUtils.isEmpty(jsonArrayStr)) {
                    JSONArray jsonArray = new JSONArray(jsonArrayStr);
                    if (jsonArray.length() > 0) {
                        int count = jsonArray.length();
                        for (int i = 0; i < count; ++i) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Null array entries are skipped rather than added, so the list can be
                            // shorter than the array.
                            if (jsonObject != null) {
                                POI poi = POIFactory.createPOI();
                                poi.setId(JsonHelper.getJsonStr(jsonObject, "mId"));
                                poi.setName(JsonHelper.getJsonStr(jsonObject, "mName"));
                                poi.setAddr(JsonHelper.getJsonStr(jsonObject, "mAddr"));
                                poi.setPoint(new GeoPoint());
                                // The point is created fresh before x and y are written, because
                                // getPoint() must not be null here.
                                poi.getPoint().x = JsonHelper.getJsonInt(jsonObject, "mx");
                                poi.getPoint().y = JsonHelper.getJsonInt(jsonObject, "my");
								
								//解析出口,入口列表
								final String entranceListStr = JsonHelper.getJsonStr(jsonObject, "mEntranceList");
								// Entrances are a nested JSON array of objects with integer
								// mEntranceX and mEntranceY. A missing key throws, and through the
								// outer catch the whole result becomes null.
								if (!TextUtils.isEmpty(entranceListStr)) {
									JSONArray entranceArray = new JSONArray(entranceListStr);
									ArrayList<GeoPoint> entranceArrayList = new ArrayList<GeoPoint>();
									int entranceCount = entranceArray.length();
									for (int j = 0; j < entranceCount; j++) {
										JSONObject json = entranceArray.getJSONObject(j);
										GeoPoint entrance = new GeoPoint(json.getInt("mEntranceX"),json.getInt("mEntranceY"));
										entranceArrayList.add(entrance);
									}
									poi.setEntranceList(entranceArrayList);
								}
								
								// Exits follow the same shape with mExitX and mExitY. When the
								// string is absent or empty, the POI keeps no exit list.
								final String exitListStr = JsonHelper.getJsonStr(jsonObject, "mExitList");
								if (!TextUtils.isEmpty(exitListStr)) {
									JSONArray exitArray = new JSONArray(exitListStr);
									ArrayList<GeoPoint> exitArrayList = new ArrayList<GeoPoint>();
									int exitCount = exitArray.length();
									for (int j = 0; j < exitCount; j++) {
										JSONObject json = exitArray.getJSONObject(j);
										GeoPoint exit = new GeoPoint(json.getInt("mExitX"),json.getInt("mExitY"));
										exitArrayList.add(exit);
									}
									poi.setExitList(exitArrayList);
								}

                                result.add(poi);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Returns null for a null tag, or when getJSONObject throws JSONException because the tag
     * object is missing. Other runtime exceptions reach the caller's catch.
     */
    private static POI parsePoi(JSONObject poiInfoObj, String tag) {
        POI poi = null;
        if (tag != null) {
            try {
                final JSONObject targetPoiInfo = poiInfoObj
                        .getJSONObject(tag);
                if (targetPoiInfo != null) {
                    POI parsed = POIFactory.createPOI();
                    parsed.setId(JsonHelper.getJsonStr(
                            targetPoiInfo,
                            "mId"));
                    parsed.setName(JsonHelper.getJsonStr(
                            targetPoiInfo,
                            "mName"));
                    parsed.setAddr(JsonHelper.getJsonStr(
                            targetPoiInfo,
                            "mAddr"));
                    parsed.setPoint(new GeoPoint());
                    // Coordinates are plain ints copied into the new GeoPoint, with no range
                    // check.
                    parsed.getPoint().x =
                            JsonHelper.getJsonInt(
                                    targetPoiInfo,
                                    "mx");
                    parsed.getPoint().y = JsonHelper
                                    .getJsonInt(
                                            targetPoiInfo,
                                            "my");

                    //解析出口,入口列表
                    final String entranceListStr = JsonHelper.getJsonStr(poiInfoObj, "mEntranceList");
                    // Entrance and exit lists are optional. An empty string leaves the POI without
                    // them, while a malformed entry throws JSONException and discards the POI.
                    if (!TextUtils.isEmpty(entranceListStr)) {
                        JSONArray entranceArray = new JSONArray(entranceListStr);
                        ArrayList<GeoPoint> entranceArrayList = new ArrayList<GeoPoint>();
                        int entranceCount = entranceArray.length();
                        for (int j = 0; j < entranceCount; j++) {
                            JSONObject json = entranceArray.getJSONObject(j);
                            GeoPoint entrance = new GeoPoint(json.getInt("mEntranceX"),json.getInt("mEntranceY"));
                            entranceArrayList.add(entrance);
                        }
                        parsed.setEntranceList(entranceArrayList);
                    }

                    final String exitListStr = JsonHelper.getJsonStr(poiInfoObj, "mExitList");
                    if (!TextUtils.isEmpty(exitListStr)) {
                        JSONArray exitArray = new JSONArray(exitListStr);
                        ArrayList<GeoPoint> exitArrayList = new ArrayList<GeoPoint>();
                        int exitCount = exitArray.length();
                        for (int j = 0; j < exitCount; j++) {
                            JSONObject json = exitArray.getJSONObject(j);
                            GeoPoint exit = new GeoPoint(json.getInt("mExitX"),json.getInt("mExitY"));
                            exitArrayList.add(exit);
                        }
                        parsed.setExitList(exitArrayList);
                    }
                    // poi is assigned only after every field has parsed, so a failure part way
                    // leaves null rather than a partial POI.
                    poi = parsed;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return poi;
    }
}
