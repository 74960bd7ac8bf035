/*
 * Builds error-report and feedback screens for routes, POIs, bus lines, locations and screenshots.
 * Each public static entry point copies fields from the given route result, POI or bus line into a
 * NodeFragmentBundle under string keys. It then starts ErrorReportListDialog from the caller's
 * NodeFragment; indoor additions go to ErrorReportCommitDialog instead, and map point selection
 * goes to ErrorReportMapSelectPoint. For map point selection, the nested MySelectPointCallback
 * posts the chosen points over the network and reports the outcome with a toast, so that flow
 * needs no report dialog.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.hotel.NetRequestCallback;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.ExtBusPath;

import proguard.annotation.Keep;

import java.util.Map;

import unnamed.ErrorReportRequest;
import unnamed.ErrorReportResponse;
import unnamed.NaviSoundManager;

/**
 * Marked with the ProGuard Keep annotation so shrinking does not remove or rename this class and
 * its public static entry points.
 */
@Keep
public class ErrorReportStarter {

    /**
     * Walking-route report; the destination POI's id is read directly, so the route result and its
     * destination must be non-null.
     */
    public static void showFootRouteError(NodeFragment c, IRouteResultData footRouteResult) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.NAVI_FOOT);
        b.putObject("startpoint", footRouteResult.getFromPOI());//起点
        b.putObject("endpoint", footRouteResult.getToPOI());//末点
        b.putBoolean("bundle_key_boolean_default", false);
        b.putObject("category",
                footRouteResult.getMethod());//方法
        b.putString("poiid", footRouteResult.getToPOI().getId());//终点id
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * A null result starts nothing, and so does a result whose focused path index is outside the
     * path array.
     */
    public static void showBusRouteError(NodeFragment c, IBusRouteResult busRouteResult) {
        if (busRouteResult != null) {
            NodeFragmentBundle b = new NodeFragmentBundle();
            b.putObject("error_type", ErrorType.NAVI_BUS);
            b.putObject("startpoint", busRouteResult.getFromPOI());
            b.putObject("endpoint", busRouteResult.getToPOI());
            b.putString("category", busRouteResult.getMethod());
            b.putString("poiid", busRouteResult.getToPOI().getId());
            NaviSoundManager.initialize();
            // Ad1 and Ad2 hold the district search's adcodes for the start and end coordinates,
            // each converted to a string with String.valueOf.
            b.putString("Ad1", String.valueOf(NaviSoundManager.getDistrictSearch().getAdcode(busRouteResult.getFromPOI().getPoint().getLongitude(),
                    busRouteResult.getFromPOI().getPoint().getLatitude())));
            NaviSoundManager.initialize();
            b.putString("Ad2", String.valueOf(NaviSoundManager.getDistrictSearch().getAdcode(busRouteResult.getToPOI().getPoint().getLongitude(),
                    busRouteResult.getToPOI().getPoint().getLatitude())));
            
            // The report is built only for the focused path; if the array is missing, empty or
            // shorter than the focus index, the method returns without opening any screen.
            BusPath[] busPaths = busRouteResult.getBusPathsResult().mBusPaths;
            if (busPaths != null && busPaths.length > 0 && busPaths.length > busRouteResult.getFocusBusPathIndex()) {
                BusPath busPath = busPaths[busRouteResult.getFocusBusPathIndex()];
                String name = "";
                // Joins section names with " -> ": sections "A", "B", "C" give "A -> B -> C", a
                // single section gives "A", and no sections leave name empty.
                for (int i = 0; i < busPath.mPathSections.length; i++) {
                    if (name.length() > 0) name += " -> ";
                    name += busPath.mPathSections[i].mSectionName;
                }
                b.putString("name", name);
                b.putObject("bus_path", busPath);
                b.putBoolean("bundle_key_boolean_default", false);
                c.startFragment(ErrorReportListDialog.class, b);
            }
        }
    }

    /**
     * Driving-route report; unlike the end-of-route variants below, it also stores the destination
     * id under "poiid".
     */
    public static void showCarRouteError(NodeFragment c, ICarRouteResult carRouteResult) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.NAVI_DRIVE);
        b.putObject("startpoint", carRouteResult.getFromPOI());
        b.putObject("endpoint", carRouteResult.getToPOI());
        b.putObject("midpoint", carRouteResult.getMidPOI());
        b.putString("category",
                carRouteResult.getMethod());
        b.putString("poiid", carRouteResult.getToPOI().getId());
        b.putBoolean("bundle_key_boolean_default", false);
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * Same bundle as showCarRouteError but tagged NAVI_DRIVE_END and without "poiid", so it never
     * reads the destination's id.
     */
    public static void showCarRouteEndError(NodeFragment c, ICarRouteResult carRouteResult) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.NAVI_DRIVE_END);
        b.putObject("startpoint", carRouteResult.getFromPOI());
        b.putObject("endpoint", carRouteResult.getToPOI());
        b.putObject("midpoint", carRouteResult.getMidPOI());
        b.putString("category",
                carRouteResult.getMethod());
        b.putBoolean("bundle_key_boolean_default", false);
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /** The same report from the end page of a navigation, with the navigation's result. */
    public static void showCarRouteEndError(NodeFragment c, com.autonavi.navi.navidata.AutoNaviDataResult naviResult) {
        // Mirrors the ICarRouteResult overload key for key, taking the points and method from the
        // navigation result.
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.NAVI_DRIVE_END);
        b.putObject("startpoint", naviResult.getFromPOI());
        b.putObject("endpoint", naviResult.getToPOI());
        b.putObject("midpoint", naviResult.getMidPOI());
        b.putString("category", naviResult.getMethod());
        b.putBoolean("bundle_key_boolean_default", false);
        c.startFragment(ErrorReportListDialog.class, b);
    }

    public static void showPoiError(NodeFragment c, POI poi) {
        // A POI whose type string equals this exact code is reported as a road; any other type,
        // including null, falls back to the general POI type.
        if (poi.getType() != null && poi.getType().equals("190301")) {
            startPoiReport(c, poi, ErrorType.POI_ROAD);
        } else {
            startPoiReport(c, poi, ErrorType.POI);
        }
    }

    public static void showIndoorError(NodeFragment c, POI poi) {
        startPoiReport(c, poi, ErrorType.INDOOR);
    }

    public static void showStationError(NodeFragment c, POI poi) {
        startPoiReport(c, poi, ErrorType.STATION);
    }

    /**
     * Shared by the POI, indoor and station reports, which differ only in the ErrorType they pass.
     * A null address becomes an empty string, while name, id and phone are stored as returned.
     */
    private static void startPoiReport(NodeFragment c, POI poi, ErrorType errorType) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", errorType);
        b.putObject("points", poi);
        b.putString("name", poi.getName());
        String address = poi.getAddr();
        b.putString("address", address == null ? "" : address);
        b.putString("poiid", poi.getId());
        b.putString("tel", poi.getPhone());
        b.putBoolean("bundle_key_boolean_default", false);
        c.startFragment(ErrorReportListDialog.class, b);
    }

    public static void showBusLineError(NodeFragment c, Bus bus) {
        // A null fragment or bus line is silently ignored.
        if (c == null || bus == null) {
            return;
        }
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.BUS_LINE);
        // Start and end points are added only when station coordinates exist. The first station
        // becomes the start and the last the end, so with five stations the end uses index 4.
        // stationY is indexed alongside stationX.
        if (bus.stationX != null) {
            // The start POI is created with an empty name and named afterwards, while the end POI
            // gets its name at creation; both end up named after the line's terminals.
            POI startPoi = POIFactory.createPOI("", new GeoPoint(bus.stationX[0], bus.stationY[0]));
            startPoi.setName(bus.startName);
            b.putSerializable("startpoint", startPoi);
            int last = bus.stationX.length - 1;
            POI endPoi = POIFactory.createPOI(bus.endName,
                    new GeoPoint(bus.stationX[last], bus.stationY[last]));
            b.putSerializable("endpoint", endPoi);
        }
        b.putString("name", bus.name);
        b.putString("lineid", bus.id);
        b.putBoolean("bundle_key_boolean_default", false);
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * Opens the list dialog in add mode with only the POI; no name, address or default flag is
     * stored.
     */
    public static void showPoiAdd(NodeFragment c, POI poi) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.POI_ADD);
        b.putObject("points", poi);
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * Unlike showPoiAdd, this tolerates a null POI and starts the dialog for a result, so the
     * outcome comes back to c under request code 16400; "sourcepage" is fixed at 20.
     */
    public static void showPoiAddForResult(NodeFragment c, POI poi) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.POI_ADD);
        b.putInt("sourcepage", 20);
        if (poi != null) {
            b.putObject("points", poi);
            b.putString("name", poi.getName());
            b.putString("address", poi.getAddr());
        }
        c.startFragmentForResult(ErrorReportListDialog.class, b,
                16400);
    }

    public static void showLocationErrorPoiAdd(NodeFragment c, POI poi) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.LOCATION_ERROR_POI_ADD);
        b.putObject("points", poi);
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * The POI's name, not its address, is stored under the "address" key.
     */
    public static void showLocationError(NodeFragment c, POI poi) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.LOCATION_ERROR);
        b.putObject("points", poi);
        b.putString("address", poi.getName());
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * Skips the list dialog and opens the commit dialog directly, with its subtype text taken from
     * a string resource.
     */
    public static void showIndoorAdd(NodeFragment c, POI poi) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.INDOOR_ADD);
        b.putObject("points", poi);
        b.putString("address", poi.getAddr());
        b.putString("subtype",
                MapApplication.getApplication().getString(R.string.indoor_add_type));
        c.startFragment(ErrorReportCommitDialog.class, b);
    }

    /**
     * Plain feedback carries only its error type.
     */
    public static void showFeedback(NodeFragment c) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.FEEDBACK);
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * 地图选点反馈
     */
    public static void showMapSelectPoint(NodeFragment c) {
        // The fragment returned by startFragment is cast and given the listener that will post the
        // chosen points, so the report is sent from the callback rather than from a dialog.
        ErrorReportMapSelectPoint selectPoint = (ErrorReportMapSelectPoint) c
                .startFragment(ErrorReportMapSelectPoint.class);
        selectPoint.listener = new MySelectPointCallback(MapApplication.getContext());
    }

    /**
     * 快速报错
     */
    public static void showFastReport(NodeFragment c, String path) {
        // Screenshot report for the main map: the image path and a fixed title are passed to the
        // list dialog.
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putString("error_pic_path", path);
        b.putString("error_title", "主图报错");
        b.putObject("error_type", ErrorType.FAST_REPORT);
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * Always opens the dialog. When the route result is null, the bundle holds only the type and
     * image path.
     */
    public static void showFastReportBus(NodeFragment c, String path,IBusRouteResult busRouteResult) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.FAST_REPORT_BUS);
        b.putString("error_pic_path", path);
        if(busRouteResult != null){
            b.putObject("startpoint", busRouteResult.getFromPOI());
            b.putString("error_title", "公交路线报错");
            b.putObject("endpoint", busRouteResult.getToPOI());
            b.putString("category", busRouteResult.getMethod());
            b.putBoolean("bundle_key_boolean_default", false);
            // Regular results use the focused entry of mBusPaths and join section names with " ->
            // ", as in showBusRouteError.
            if (busRouteResult.getBusPathsResult() != null && busRouteResult.getBusPathsResult().mBusPaths != null && !busRouteResult
                    .isExtBusResult() && busRouteResult.getBusPathsResult().mBusPaths.length > busRouteResult.getFocusBusPathIndex()) {
                BusPath busPath = busRouteResult.getBusPathsResult().mBusPaths[busRouteResult.getFocusBusPathIndex()];
                String name = "";
                for (int i = 0; i < busPath.mPathSections.length; i++) {
                    if (name.length() > 0) name += " -> ";
                    name += busPath.mPathSections[i].mSectionName;
                }
                b.putString("name", name);
                b.putSerializable("bus_path", busPath);
            } else if (busRouteResult.getExtBusPathList() != null && busRouteResult.getExtBusPathList()
                    .size() > 0 && busRouteResult.isExtBusResult()) {
                ExtBusPath extPath = (ExtBusPath) busRouteResult.getExtBusPathList().get(busRouteResult.getFocusBusPathIndex());
                b.putString("name", extPath.mFromPoi.getName()+"->"+extPath.mToPoi.getName());
                b.putSerializable("bus_path", extPath);
            }
        }

        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * Screenshot report for a driving route: same points, method and destination id as
     * showCarRouteError, plus the image path.
     */
    public static void showFastReportCar(NodeFragment c, ICarRouteResult carRouteResult, String path) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.FAST_REPORT_CAR);
        b.putString("error_pic_path", path);
        b.putObject("startpoint", carRouteResult.getFromPOI());
        b.putObject("endpoint", carRouteResult.getToPOI());
        b.putObject("midpoint", carRouteResult.getMidPOI());
        b.putString("category", carRouteResult.getMethod());
        b.putString("poiid", carRouteResult.getToPOI().getId());
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * Screenshot report for a walking route; these values go in through putSerializable rather
     * than putObject.
     */
    public static void showFastReportFoot(NodeFragment c, IRouteResultData footRouteResult, String path) {
        NodeFragmentBundle b = new NodeFragmentBundle();
        b.putObject("error_type", ErrorType.FAST_REPORT_FOOT);
        b.putString("error_pic_path", path);
        b.putSerializable("startpoint", footRouteResult.getFromPOI());
        b.putSerializable("endpoint", footRouteResult.getToPOI());
        b.putSerializable("category", footRouteResult.getMethod());
        b.putString("poiid", footRouteResult.getToPOI().getId());
        c.startFragment(ErrorReportListDialog.class, b);
    }

    /**
     * 地图选点反馈回调接口实现
     */
    static final class MySelectPointCallback implements ErrorReportMapSelectPoint.OnPointConfirmedListener {

        /**
         * Used both to build the request and to show the result toasts; showMapSelectPoint
         * supplies the application context.
         */
        final Context context;

        public MySelectPointCallback(Context c) {
            context = c;
        }

        /**
         * Builds the request, attaches the points when both are present, and posts it; the
         * response is handled by ErrorReportListener.
         */
        @Override
        public final void onPointConfirmed(POI startPoi, POI endPoi) {
            ErrorReportRequest request = new ErrorReportRequest(context);
            // If either point is null, the "points" entry is left out, but the request is still
            // posted.
            if (startPoi != null && endPoi != null) {
                StringBuilder sb = new StringBuilder();
                // Formats "lng,lat|lng,lat", start first: a start at (116.4, 39.9) and an end at
                // (116.5, 39.8) give "116.4,39.9|116.5,39.8".
                sb.append(startPoi.getPoint().getLongitude()).append(",").append(startPoi.getPoint().getLatitude()).append("|")
                        .append(endPoi.getPoint().getLongitude()).append(",").append(endPoi.getPoint().getLatitude());
                request.addRequestEnity("points", sb.toString());
            }
            final String errortag = "";
            // The type tag for MY_LOCATION and the base URL are set after the entity is added.
            // getURL and getReuquestEnity below read the finished request.
            request.setRequestParams(errortag, ErrorReportRequest.getBaseUrl(), ErrorType.MY_LOCATION.getTypeTag(0));
            final ErrorReportListener callback = new ErrorReportListener();
            ErrorReportResponse response = new ErrorReportResponse();
            // NetRequestCallback couples the empty response object with the listener, so the
            // parsed result reaches ErrorReportListener.callback.
            NetRequestCallback reqCallBack = new NetRequestCallback(response, callback);
            String url = request.getURL();
            Map<String, Object> requestParams = request.getReuquestEnity();
            CC.post(reqCallBack, url, requestParams);
        }

        /**
         * Maps the outcome of the post to a long toast.
         */
        class ErrorReportListener implements Callback<ErrorReportResponse> {

            @Override
            public void callback(ErrorReportResponse response) {
                // A response whose result flag is false gets the same network-error toast as a
                // failed request.
                if (response.result) {
                    // 成功
                    Toast.makeText(context, R.string.locate_error_report_end_toast, Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(context, R.string.ic_net_error_tipinfo, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(Throwable e, boolean recovery) {
                // A request failure shows the network-error toast whatever the recovery flag says.
                Toast.makeText(context, R.string.ic_net_error_tipinfo, Toast.LENGTH_LONG).show();
            }
        }
    }
}
