/*
 * Wraps an offline POI engine for one fragment: the constructor (or isCanUse later) gets the
 * engine through a service lookup, checkOfflineSearchPoi cleans the keyword and stores an area
 * code and a point, and offlineSearch then runs a by-name query on a new thread using that stored
 * state. The progress dialog's cancel listener and the query path share mIsCancelOffline, so
 * cancelling the dialog stops work that has not yet reached the engine. checkOfflineSearchPoi must
 * return true before offlineSearch can query; otherwise offlineSearch reports FAIL. Static helpers
 * page result lists, convert POIs to tip items, and decide from a switch flag, preferences,
 * network state and downloaded city data whether search should run offline.
 */
package com.autonavi.minimap.offline.model;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import com.autonavi.adcode.AdCode;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.offline.engine.inter.IOfflinePoiEngineFactory;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsHelper;

public class OfflineSearchUtil {
    /**
     * Shared by all instances; while true, isForceOfflineSearch returns false no matter what
     * isForceOffline would say.
     */
    private static boolean mSwitchOnline = false;
    private int mAdCode;
    /**
     * Set to true by the dialog's cancel listener and reset to false at the start of each
     * checkOfflineSearchPoi call; it is read before state is stored and again inside the query
     * thread.
     */
    private boolean mIsCancelOffline = false;
    /**
     * mKeyword, mAdCode and mPoint are written together, and only by a checkOfflineSearchPoi call
     * that returns true; offlineSearch needs all three to be set.
     */
    private String mKeyword;
    private IOfflinePoiEngine mOfflinePoiEngine = null;
    private DPoint mPoint;
    private ProgressDlg progressDlg;
    private NodeFragment mFragment;
    /**
     * Parsed with Integer.parseInt as the area code; the two coordinate strings are parsed as
     * doubles, and when both are null the current position may be used instead.
     */
    private String mCity;
    private String mLongitude;
    private String mLatitude;

    public OfflineSearchUtil(NodeFragment nodeFragment, String city, String longitude, String latitude) {
        this.mFragment = nodeFragment;
        this.mCity = city;
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        if (this.mOfflinePoiEngine == null) {
            IOfflinePoiEngineFactory iOfflinePoiEngineFactory = CC.getService(IOfflinePoiEngineFactory.class);
            if (iOfflinePoiEngineFactory != null) {
                // Only the constructor initializes the engine with the POI directory; isCanUse and
                // checkOfflineSearchPoi only fetch it.
                iOfflinePoiEngineFactory.initPoiEngine(this.mFragment.getContext(), FileUtil.getPOIDir());
                this.mOfflinePoiEngine = iOfflinePoiEngineFactory.getOfflineEngine();
            }
        }
    }

    /**
     * Retries the service lookup when construction found no factory, without initializing the
     * engine.
     */
    public boolean isCanUse() {
        if (this.mOfflinePoiEngine == null) {
            IOfflinePoiEngineFactory iOfflinePoiEngineFactory = CC.getService(IOfflinePoiEngineFactory.class);
            if (iOfflinePoiEngineFactory != null) {
                this.mOfflinePoiEngine = iOfflinePoiEngineFactory.getOfflineEngine();
            }
        }
        return this.mOfflinePoiEngine != null;
    }

    public void offlineSearch(final IOfflinePoiEngine.OfflinePoiQueryResponse offlinePoiQueryResponse, final int resultCount) {
        if (!TextUtils.isEmpty(this.mKeyword) && this.mAdCode > 0 && this.mPoint != null) {
            // Each call starts a new thread; if the dialog was cancelled before the thread runs,
            // no query is issued and no callback is made from here.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    if (!OfflineSearchUtil.this.mIsCancelOffline) {
                        LogManager.actionLogV2("P00158", "B001");
                        OfflineSearchUtil.this.mOfflinePoiEngine.queryByName(OfflineSearchUtil.this.mKeyword, OfflineSearchUtil.this.mAdCode, OfflineSearchUtil.this.mPoint.x, OfflineSearchUtil.this.mPoint.y, -1, resultCount, 0, offlinePoiQueryResponse);
                    }
                }
            }).start();
        } else if (offlinePoiQueryResponse != null) {
            // The failure is reported synchronously on the caller's thread, not on a worker
            // thread.
            offlinePoiQueryResponse.onPoiQuery(IOfflinePoiEngine.EnumPoiResponseType.FAIL, null);
        }
    }

    /**
     * Same as the overload above, but passes -1 in place of the result count.
     */
    public void offlineSearch(final IOfflinePoiEngine.OfflinePoiQueryResponse offlinePoiQueryResponse) {
        if (!TextUtils.isEmpty(this.mKeyword) && this.mAdCode > 0 && this.mPoint != null) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    if (!OfflineSearchUtil.this.mIsCancelOffline) {
                        LogManager.actionLogV2("P00158", "B001");
                        OfflineSearchUtil.this.mOfflinePoiEngine.queryByName(OfflineSearchUtil.this.mKeyword, OfflineSearchUtil.this.mAdCode, OfflineSearchUtil.this.mPoint.x, OfflineSearchUtil.this.mPoint.y, -1, -1, 0, offlinePoiQueryResponse);
                    }
                }
            }).start();
        } else if (offlinePoiQueryResponse != null) {
            offlinePoiQueryResponse.onPoiQuery(IOfflinePoiEngine.EnumPoiResponseType.FAIL, null);
        }
    }

    public boolean checkOfflineSearchPoi(String keyword) {
        boolean result = false;
        this.mIsCancelOffline = false;
        if (!TextUtils.isEmpty(keyword) && CC.getLastFragment() != null) {
            if (this.mOfflinePoiEngine == null) {
                IOfflinePoiEngineFactory iOfflinePoiEngineFactory = CC.getService(IOfflinePoiEngineFactory.class);
                if (iOfflinePoiEngineFactory != null) {
                    this.mOfflinePoiEngine = iOfflinePoiEngineFactory.getOfflineEngine();
                }
            }
            // Without index data on disk the method returns false, leaving earlier keyword, area
            // code and point untouched.
            if (this.mOfflinePoiEngine != null && this.mOfflinePoiEngine.isPoiIndexDataExists()) {
                // Stops any query that is still running before new search state is prepared.
                this.mOfflinePoiEngine.cancelQuery();
                if (!this.mIsCancelOffline) {
                    GeoPoint geoPoint = null;
                    int adCode = -1;
                    try {
                        if (!TextUtils.isEmpty(this.mCity)) {
                            // If mCity is not numeric, the exception skips the coordinate parse
                            // too, and the catch clears geoPoint, so both the area code and the
                            // point fall back to later defaults.
                            adCode = Integer.parseInt(this.mCity);
                        }
                        if (!TextUtils.isEmpty(this.mLongitude) && !TextUtils.isEmpty(this.mLatitude)) {
                            geoPoint = new GeoPoint(Double.parseDouble(this.mLongitude), Double.parseDouble(this.mLatitude));
                        }
                    } catch (NumberFormatException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                        geoPoint = null;
                    }
                    // Strip full-width and ASCII parentheses from the keyword
                    if (!TextUtils.isEmpty(keyword)) {
                        if (keyword.contains("（")) {
                            keyword = keyword.replace("（", "");
                        }
                        if (keyword.contains("）")) {
                            keyword = keyword.replace("）", "");
                        }
                        if (keyword.contains("(")) {
                            keyword = keyword.replace("(", "");
                        }
                        if (keyword.contains(")")) {
                            keyword = keyword.replace(")", "");
                        }
                    }
                    // Falls back to the visible map centre when no coordinates were given or
                    // parsing failed.
                    if (geoPoint == null && !(CC.getLastFragment() == null || CC.getLastFragment().getMapView() == null)) {
                        geoPoint = CC.getLastFragment().getMapView().getMapCenter();
                    }
                    // Without given coordinates, prefer the current position when it lies in the same area
                    if (this.mLatitude == null && this.mLongitude == null) {
                        AdCode adCodeInst = AppManager.getInstance().getAdCodeInst();
                        GeoPoint latestPosition = CC.getLatestPosition();
                        if (latestPosition != null && adCodeInst != null) {
                            int latestAdCode = adCodeInst.getAdcode(latestPosition.getLongitude(), latestPosition.getLatitude());
                            // The current position replaces the chosen point only when both
                            // resolve to the same area code.
                            if (geoPoint != null && latestAdCode == geoPoint.getAdCode()) {
                                geoPoint = latestPosition;
                            }
                        }
                    }
                    if (geoPoint != null) {
                        // With no numeric city, the area code comes from the chosen point; if that
                        // is also -1, the search is refused.
                        if (adCode == -1) {
                            adCode = geoPoint.getAdCode();
                        }
                        if (adCode == -1) {
                            return false;
                        }
                        // The point's x and y are pixel coordinates at level 20; the DPoint
                        // produced here supplies the x and y that queryByName receives.
                        DPoint latLong = VirtualEarthProjection.PixelsToLatLong(geoPoint.x, geoPoint.y, 20);
                        this.mOfflinePoiEngine.cancelQuery();
                        // A cancel that arrives during the steps above discards the prepared
                        // values, and the method returns false.
                        if (!this.mIsCancelOffline) {
                            this.mKeyword = keyword;
                            this.mAdCode = adCode;
                            this.mPoint = latLong;
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    // Returns the given 1-based page of the list, 10 items per page
    public static ArrayList<POI> getPoiResults(List<POI> list, int page) {
        int size;
        ArrayList<POI> pageResult = null;
        // Null or empty input returns null rather than an empty list.
        if (!(list == null || list.size() == 0 || (size = list.size()) <= 0)) {
            int roundedUp = (size + 10) - 1;
            // Ceiling division by the page size: 23 items give (23 + 9) / 10 = 3 pages.
            int pageCount = roundedUp > 0 ? roundedUp / 10 : 1;
            // A page below 1 or beyond the last page returns null.
            if (!(page <= 0 || page > pageCount)) {
                int start = (page - 1) * 10;
                if (start < size) {
                    // For 23 items and page 3: start = 20, end = 29, clamped to 22, so count = 3
                    // items are copied.
                    int end = (start + 10) - 1;
                    if (end >= size) {
                        end = size - 1;
                    }
                    int count = (end - start) + 1;
                    ArrayList<POI> pageList = new ArrayList<>();
                    if (count > 0) {
                        int index = 0;
                        while (index < count) {
                            pageList.add(list.get(start + index));
                            index++;
                        }
                    }
                    pageResult = pageList;
                }
            }
        }
        return pageResult;
    }

    public void showOfflineSearchProgressDlg(String keyword) {
        Resources resources = PluginManager.getApplication().getResources();
        String message = resources.getString(R.string.searching);
        // The message becomes the localized searching text followed by the keyword in double
        // quotes.
        if (keyword != null && !"".equals(keyword)) {
            message = (message + "\"" + keyword) + "\"";
        }
        if (this.progressDlg == null) {
            // The dialog is created once and reused; later calls only update its message.
            this.progressDlg = new ProgressDlg(this.mFragment.getActivity(), message, "");
        }
        this.progressDlg.setMessage(message);
        this.progressDlg.setCancelable(true);
        // Each call installs a fresh listener, replacing the previous one on the same dialog.
        this.progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                OfflineSearchUtil.this.mIsCancelOffline = true;
                if (OfflineSearchUtil.this.mOfflinePoiEngine != null) {
                    OfflineSearchUtil.this.mOfflinePoiEngine.cancelQuery();
                }
            }
        });
        this.progressDlg.show();
    }

    public void dismissProgressDlg() {
        // Safe to call when the dialog was never shown, since it checks for null and visibility
        // first.
        if (this.progressDlg != null && this.progressDlg.isShowing()) {
            this.progressDlg.dismiss();
        }
    }

    /**
     * Returns null for a null POI; a null or empty address becomes "", and the coordinates are
     * read from the POI's point.
     */
    public static TipItem poiConvertTipItem(POI poi) {
        if (poi == null) {
            return null;
        }
        TipItem tipItem = new TipItem();
        tipItem.setName(poi.getName());
        // TextUtils.isEmpty treats null and "" alike, so either becomes an empty string here.
        if (TextUtils.isEmpty(poi.getAddr())) {
            tipItem.setAddr("");
        } else {
            tipItem.setAddr(poi.getAddr());
        }
        tipItem.setX(poi.getPoint().getLongitude());
        tipItem.setY(poi.getPoint().getLatitude());
        tipItem.setPoiid(poi.getId());
        return tipItem;
    }

    public static void switchOnline(boolean online) {
        mSwitchOnline = online;
    }

    public static boolean isSwitchOnline() {
        return mSwitchOnline;
    }

    /**
     * True only when a last fragment exists, its network type is not 4, the offlineMapEnabled
     * preference is on, the city at the map centre is downloaded, and the network is connected.
     */
    public static boolean isForceOffline() {
        boolean cityDownloaded;
        boolean result = false;
        if (!(CC.getLastFragment() == null || NetworkUtil.getNetWorkType(CC.getLastFragment().getContext()) == 4)) {
            boolean offlineMapEnabled = PrefsHelper.getInstance().getBooleanPref("SharedPreferences", "offlineMapEnabled", false);
            IOfflineManager iOfflineManager = CC.getService(IOfflineManager.class);
            if (iOfflineManager != null) {
                // The city is identified by the area code of the last fragment's map centre; with
                // no offline manager service, it counts as not downloaded.
                cityDownloaded = iOfflineManager.checkCityDownloadMapStatus((int) AppManager.getInstance().getAdCodeInst().getAdcode(CC.getLastFragment().getMapView().getCenterX(), CC.getLastFragment().getMapView().getCenterY()));
            } else {
                cityDownloaded = false;
            }
            boolean isNetworkConnected = NetworkUtil.isNetworkConnected(CC.getLastFragment().getContext());
            if (offlineMapEnabled && cityDownloaded && isNetworkConnected) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The online switch takes precedence: when it is set, offline search is never forced.
     */
    public static boolean isForceOfflineSearch() {
        if (mSwitchOnline) {
            return false;
        }
        return isForceOffline();
    }

    /**
     * Returns true when the map-centre city is downloaded and either the network is down or the
     * navi_config_online preference is false; without a last fragment it returns false.
     */
    public static boolean isNaviOfflineSearch() {
        boolean cityDownloaded = true;
        boolean offlineOnly = false;
        // The preference defaults to true, so only an explicit false setting forces offline mode
        // while a network is connected.
        boolean naviOnline = CC.getApplication().getApplicationContext().getSharedPreferences("Trip_Config", 0).getBoolean("navi_config_online", true);
        if (CC.getLastFragment() != null) {
            IOfflineManager iOfflineManager = CC.getService(IOfflineManager.class);
            // A missing offline manager is treated the same as a city that has not been
            // downloaded.
            if (iOfflineManager == null || !iOfflineManager.checkCityDownloadMapStatus((int) AppManager.getInstance().getAdCodeInst().getAdcode(CC.getLastFragment().getMapView().getCenterX(), CC.getLastFragment().getMapView().getCenterY()))) {
                cityDownloaded = false;
            }
            if (!NetworkUtil.isNetworkConnected(CC.getLastFragment().getContext()) || !naviOnline) {
                offlineOnly = true;
            }
            if (offlineOnly && cityDownloaded) {
                return true;
            }
        }
        return false;
    }
}
