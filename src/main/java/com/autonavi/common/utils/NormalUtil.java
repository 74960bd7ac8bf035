/*
 * Static helpers shared by map screens: picking a position (latest fix, else the fragment's map
 * center), converting between latitude/longitude and zoom-20 pixel coordinates, reading and saving
 * the home and company POIs, formatting version and bus strings, and reporting a location log.
 * Home and company lookups read ICustomAddressStorage first. When it has nothing, they parse a
 * JSON record from a local database through parsePOI and getPOIFromJson, then write the result
 * back so the next call is answered from storage. Saving home or company goes through the
 * favorites service for the current user id instead. The log reporter runs on its own thread and
 * deletes its file when done.
 */
package com.autonavi.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.history.QuickNaviHistoryCookie;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.POIOverlayItem;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.inter.ICustomAddressStorage;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PoiCacheKey;
import unnamed.ScreenSizeHelper;

public class NormalUtil {
    public static final String AMAP_SCHEME = "androidamap";
    public static final int ANIMATION_TIME = 250;

    /**
     * Gives a recent position from CC when one exists, else the map center of the fragment's view.
     * When the call with 5 yields a position, the no-argument position replaces it. When that call
     * yields null, geoPoint stays null and the map center is used. A null fragment with no
     * position returns null.
     */
    public static GeoPoint getMapCenterGeoPoiFromNodeFragment(NodeFragment nodeFragment) {
        GeoPoint geoPoint = CC.getLatestPosition(5);
        if (CC.getLatestPosition(5) != null) {
            geoPoint = CC.getLatestPosition();
        }
        return (geoPoint != null || nodeFragment == null) ? geoPoint : nodeFragment.getMapContainer().getMapView().getMapCenter();
    }

    /**
     * Tries the position from the call with 5, then the no-argument position, and only when both
     * are null falls back to the map center. With a null fragment that last case returns null
     * instead of throwing.
     */
    public static GeoPoint getGeoPoint(NodeFragment nodeFragment) {
        GeoPoint geoPoint = CC.getLatestPosition(5);
        if (geoPoint == null) {
            geoPoint = CC.getLatestPosition();
        }
        return (geoPoint != null || nodeFragment == null) ? geoPoint : nodeFragment.getMapContainer().getMapView().getMapCenter();
    }

    /**
     * The rectangle comes from the map view's getPixel20Bound and is the kind of input getGeoobj
     * converts at zoom level 20.
     */
    public static Rect getMapRectFromNodeFragment(NodeFragment nodeFragment) {
        return nodeFragment.getMapContainer().getMapView().getPixel20Bound();
    }

    /**
     * Converts the top-left and bottom-right corners from zoom-20 pixels through
     * VirtualEarthProjection and joins their x and y as "x1|y1|x2|y2". A null rectangle or a
     * corner that fails to convert yields an empty string rather than a partial result.
     */
    public static String getGeoobj(Rect rect) {
        StringBuffer stringBuffer = new StringBuffer();
        if (rect != null) {
            DPoint topLeft = VirtualEarthProjection.PixelsToLatLong(rect.left, rect.top, 20);
            DPoint bottomRight = VirtualEarthProjection.PixelsToLatLong(rect.right, rect.bottom, 20);
            if (!(topLeft == null || bottomRight == null)) {
                stringBuffer.append(topLeft.x).append("|").append(topLeft.y).append("|").append(bottomRight.x).append("|").append(bottomRight.y);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the adcode of the city at the map center as text, not a city name, and an empty
     * string when AppManager finds no city for that point.
     */
    public static String getCurCityName(GLMapView mapView) {
        AdCity mapCenterCityInfo = AppManager.getInstance().getMapCenterCityInfo(mapView);
        return mapCenterCityInfo != null ? String.valueOf(mapCenterCityInfo.getCityAdcode()) : "";
    }

    /**
     * Replaces the current user's home favorite. It removes the existing home if there is one,
     * labels the given POI with the localized home string and stores it with setHome. Nothing
     * happens without the favorites service, and any exception is printed and swallowed, so the
     * caller gets no sign of failure.
     */
    public static void savePOIHome(POI poi) {
        try {
            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
            if (favoriteFactory != null) {
                String userId = favoriteFactory.getAccountManager().getUserId();
                POI home = favoriteFactory.getFavoriteManager(userId).getHomePoi();
                if (home != null) {
                    favoriteFactory.getFavoriteManager(userId).removeFavorite(home);
                }
                FavoritePOI favoritePOI = poi.as(FavoritePOI.class);
                favoritePOI.setCommonName(PluginManager.getApplication().getString(R.string.home));
                favoriteFactory.getFavoriteManager(userId).setHome(favoritePOI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as savePOIHome, but it uses the company slot, the localized company label and
     * setCompany.
     */
    public static void savePOICompany(POI poi) {
        try {
            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
            if (favoriteFactory != null) {
                String userId = favoriteFactory.getAccountManager().getUserId();
                POI company = favoriteFactory.getFavoriteManager(userId).getCompanyPoi();
                if (company != null) {
                    favoriteFactory.getFavoriteManager(userId).removeFavorite(company);
                }
                FavoritePOI favoritePOI = poi.as(FavoritePOI.class);
                favoritePOI.setCommonName(PluginManager.getApplication().getString(R.string.company));
                favoriteFactory.getFavoriteManager(userId).setCompany(favoritePOI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the raw bytes kept in the named database and decodes them with the platform default
     * charset into a JSON object. It then extracts the POI stored under key. It returns null when
     * the database has no data or the JSON is invalid.
     */
    public static POI parsePOI(Context context, String dbName, String key) {
        byte[] poiData = new DBLite(context, null, dbName).getPOIData();
        if (poiData != null) {
            try {
                return getPOIFromJson(new JSONObject(new String(poiData)), key);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Builds a POI from the object stored under key: mx and my become the GeoPoint coordinates,
     * and mId, mName, mAddr, mCityCode and mCityName fill the matching fields. A missing key makes
     * getJSONObject throw, which returns null, as does a null json or key.
     */
    private static POI getPOIFromJson(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        try {
            JSONObject poiJson = json.getJSONObject(key);
            if (poiJson == null) {
                return null;
            }
            POI poi = POIFactory.createPOI("", new GeoPoint(JsonHelper.getJsonInt(poiJson, "mx"), JsonHelper.getJsonInt(poiJson, "my")));
            poi.setId(JsonHelper.getJsonStr(poiJson, "mId"));
            poi.setName(JsonHelper.getJsonStr(poiJson, "mName"));
            poi.setAddr(JsonHelper.getJsonStr(poiJson, "mAddr"));
            poi.setCityCode(JsonHelper.getJsonStr(poiJson, "mCityCode"));
            poi.setCityName(JsonHelper.getJsonStr(poiJson, "mCityName"));
            return poi;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps the POI in a PoiCacheKey and hands it to QuickNaviHistoryCookie to be written to its
     * file. Any failure is logged and ignored.
     */
    public static void saveGotoNaviPOI(Context context, POI poi) {
        try {
            QuickNaviHistoryCookie quickNaviHistoryCookie = new QuickNaviHistoryCookie(context);
            PoiCacheKey poiCacheKey = new PoiCacheKey();
            poiCacheKey.poi = poi;
            quickNaviHistoryCookie.saveQuickNaviItemToFile(poiCacheKey);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Looks up this application's own package info and returns its versionName. An empty string is
     * returned when the lookup fails or the info is null.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = PluginManager.getApplication().getPackageManager().getPackageInfo(PluginManager.getApplication().getPackageName(), 0);
            versionName = packageInfo != null ? packageInfo.versionName : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return versionName;
    }

    /**
     * Formats the current moment as yyyy-MM-dd using the device's default locale and time zone,
     * with a new formatter on each call.
     */
    public static String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Returns the fourth dot-separated field of the app version name, after dropping everything
     * from the last space. For example "a.b.c.d suffix" becomes "a.b.c.d", splits into four parts
     * and yields "d". A null name, or one with fewer than four fields, gives an empty string.
     */
    public static String getBuild() {
        String build = "";
        String appVersionName = CommonUtils.getAppVersionName();
        if (appVersionName == null) {
            return build;
        }
        if (appVersionName.contains(" ")) {
            appVersionName = appVersionName.substring(0, appVersionName.lastIndexOf(" "));
        }
        String[] parts = appVersionName.split("[.]");
        if (parts.length >= 4) {
            return parts[3];
        }
        return build;
    }

    /**
     * Projects latitude and longitude to pixel coordinates at zoom 20 and wraps them in a
     * GeoPoint. A null or empty argument returns GeoPoint(-2, -2) without projecting. Non-numeric
     * text throws NumberFormatException from Double.parseDouble.
     */
    public static GeoPoint getGeoPoint(String latitude, String longitude) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return new GeoPoint(-2, -2);
        }
        Point pixel = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(latitude), Double.parseDouble(longitude), 20);
        return new GeoPoint(pixel.x, pixel.y);
    }

    /**
     * Opens the preferences file named "SharedPreferences" with mode 0, which is
     * Context.MODE_PRIVATE.
     */
    public static SharedPreferences getNormalSharedPreferences() {
        return PluginManager.getApplication().getSharedPreferences("SharedPreferences", 0);
    }

    /**
     * Clears the overlay, adds every non-null POI under its list index and focuses the item whose
     * index equals focusIndex. It then zooms the map to fit the overlay bound. Nothing changes,
     * and old markers stay, for a null or empty list or a null overlay.
     */
    public static void addPoiToOverlay(NodeFragment nodeFragment, POIOverlay overlay, ArrayList<POI> poiList, int focusIndex) {
        if (!(poiList == null || poiList.size() == 0 || overlay == null)) {
            POIOverlayItem item;
            overlay.clear();
            for (int index = 0; index < poiList.size(); index++) {
                POI poi = poiList.get(index);
                // A null POI is skipped but still uses up its index, so focusIndex refers to
                // positions in poiList, not to the count of added items.
                if (!(poi == null || (item = overlay.addPoi(poi, index)) == null || index != focusIndex)) {
                    overlay.setFocus(item);
                }
            }
            Rect bound = overlay.getBound();
            if (bound != null) {
                // The fit area is the screen width minus 80 dp and the height minus 300 dp, in
                // pixels. For example, a 1080x1920 screen at density 3 gives 1080-240=840 by
                // 1920-900=1020.
                nodeFragment.getMapView().setMapZoom(bound.left, bound.top, bound.right, bound.bottom, ScreenSizeHelper.getInstance(nodeFragment.getContext()).getWidth() - ((int) (ScreenSizeHelper.getInstance(nodeFragment.getContext()).getDensity() * 80.0f)), ScreenSizeHelper.getInstance(nodeFragment.getContext()).getHeight() - ((int) (ScreenSizeHelper.getInstance(nodeFragment.getContext()).getDensity() * 300.0f)));
            }
        }
    }

    public static void startVoiceRoutePlan(int routeType, POI fromPoi, POI toPoi) {
        Intent intent = new Intent();
        intent.putExtra("routeType", routeType);
        intent.putExtra("fromPOI", fromPoi);
        intent.putExtra("toPOI", toPoi);
    }

    /**
     * Clears the account, calls login with null, then shows the given message as a toast, in that
     * order.
     */
    public static final void clearUserData(String message) {
        CC.getAccount().clear();
        CC.getAccount().login(null);
        ToastHelper.showToast(message);
    }

    public static String getMainDes(Bus bus) {
        String name = bus.name;
        int lastIndexOf = name.lastIndexOf("(");
        if (lastIndexOf >= 0) {
            name = name.substring(0, lastIndexOf);
        }
        return name + ("(" + bus.startName + " \u2192 " + bus.endName + ")");
    }

    public static void doError(int code, String message) {
    }

    /**
     * Reads start and end times as HHMM integers: 530 becomes 5:30 and 2305 becomes 23:05, after
     * the localized first/last label. Either time at zero or below gives an empty string.
     */
    public static String getBusTimeDes(Bus bus) {
        String result = "";
        if (bus.startTime <= 0 || bus.endTime <= 0) {
            return result;
        }
        int startTime = bus.startTime;
        int endTime = bus.endTime;
        return PluginManager.getApplication().getString(R.string.train_first_last_time) + ":   " + (startTime / 100) + ":" + getMinute(startTime % 100) + " - " + (endTime / 100) + ":" + getMinute(endTime % 100);
    }

    /**
     * Pads minutes below ten with a leading zero, so 5 becomes "05" and 30 stays "30".
     */
    private static String getMinute(int minute) {
        String text = String.valueOf(minute);
        if (minute < 10) {
            return "0" + text;
        }
        return text;
    }

    /**
     * True only when the top activity of the most recent running task belongs to this package. A
     * missing service, an exception from getRunningTasks, an empty list or any null along the way
     * gives false.
     */
    public static boolean isForeground() {
        ActivityManager activityManager = (ActivityManager) PluginManager.getApplication().getSystemService("activity");
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTasks;
        try {
            runningTasks = activityManager.getRunningTasks(1);
        } catch (Exception e) {
            return false;
        }
        if (runningTasks == null || runningTasks.size() <= 0) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
        if (runningTaskInfo == null || runningTaskInfo.topActivity == null) {
            return false;
        }
        String packageName = runningTaskInfo.topActivity.getPackageName();
        if (packageName == null) {
            return false;
        }
        return PluginManager.getApplication().getPackageName().equals(packageName);
    }

    /**
     * Returns true at once when the GPS provider is on. Otherwise it shows a dialog whose confirm
     * button opens the system location settings and whose cancel button does nothing. It then
     * returns false immediately, without waiting for the user's choice.
     */
    public static boolean isOpenGpsProviderDialog(final Activity activity) {
        if (CC.Ext.getLocator().isProviderEnabled(Locator.Provider.PROVIDER_GPS)) {
            return true;
        }
        NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(activity);
        builder.setTitle(R.string.start_navi_msg);
        builder.setPositiveButton(R.string.sure, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
            @Override
            public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                try {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showToast(PluginManager.getApplication().getResources().getString(R.string.error_fail_to_open_setting));
                } catch (Exception e2) {
                    CatchExceptionUtil.normalPrintStackTrace(e2);
                }
            }
        }).setNegativeButton(R.string.Cancel, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
            @Override
            public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
            }
        });
        CC.startAlertDialogFragment(builder);
        return false;
    }

    /**
     * True when the screen density is below 2.0. For example, 1.5 gives true and 2.0 or 3.0 gives
     * false.
     */
    public static boolean isForcePortrait() {
        return ScreenSizeHelper.getInstance(PluginManager.getApplication()).getDensity() < 2.0f;
    }

    /**
     * apply writes asynchronously and exists from API 9, so older platforms fall back to the
     * synchronous commit. A null editor is ignored.
     */
    @TargetApi(9)
    public static void commitSharedPreferences(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Returns the stored home when there is one. Otherwise it parses the "gohome" entry from the
     * "GoHome" database and, on success, copies it into storage so later calls skip the database.
     * It returns null when neither source has a home.
     */
    public static POI getPOIHome() {
        ICustomAddressStorage addressStorage = CC.getKeyValueStorage(ICustomAddressStorage.class);
        POI homePoi = addressStorage.getHomePoi();
        if (homePoi != null) {
            return homePoi;
        }
        POI parsedPoi = parsePOI(PluginManager.getApplication(), "GoHome", "gohome");
        if (parsedPoi == null) {
            return parsedPoi;
        }
        addressStorage.setHomePoi(parsedPoi);
        return parsedPoi;
    }

    /**
     * Same lookup as getPOIHome for the company: storage first, then the "gocompany" entry of the
     * "GoCompany" database, stored back on success.
     */
    public static POI getPOICompany() {
        ICustomAddressStorage addressStorage = CC.getKeyValueStorage(ICustomAddressStorage.class);
        POI companyPoi = addressStorage.getCompanyPoi();
        if (companyPoi != null) {
            return companyPoi;
        }
        POI parsedPoi = parsePOI(PluginManager.getApplication(), "GoCompany", "gocompany");
        if (parsedPoi == null) {
            return parsedPoi;
        }
        addressStorage.setCompanyPoi(parsedPoi);
        return parsedPoi;
    }

    // Reports each Base64-encoded "key=value&..." line of the location log, then deletes the log file.
    public static void checkLocationServiceLog(final Context context) {
        // The log is the file "locLog" in the app's private files directory. No thread starts when
        // it is absent.
        final File file = new File(context.getFilesDir(), "locLog");
        if (file.exists()) {
            // Reading, reporting and deleting run on a new thread, so the caller does not wait on
            // file I/O.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    FileReader fileReader = null;
                    BufferedReader bufferedReader = null;
                    boolean closed = false;
                    try {
                        fileReader = new FileReader(file);
                        bufferedReader = new BufferedReader(fileReader);
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            String[] fields = new String(Base64.decode(readLine)).split("&");
                            // Only decoded lines with exactly three '&'-separated fields are
                            // reported. For example, "time=T&sourceApplication=S&reqType=R"
                            // becomes {type:1, locateTime:T, sourceApplication:S, locateType:R}.
                            // Lines of any other shape are skipped silently.
                            if (fields != null && fields.length == 3) {
                                JSONObject json = new JSONObject();
                                json.put("type", "1");
                                for (String field : fields) {
                                    // A field with more than one '=' splits into more than two
                                    // parts and is dropped, as is a field with an unrecognized
                                    // key.
                                    String[] pair = field.split("=");
                                    if (pair != null && pair.length == 2) {
                                        if (pair[0].equals("time")) {
                                            json.put("locateTime", pair[1]);
                                        } else if (pair[0].equals("sourceApplication")) {
                                            json.put("sourceApplication", pair[1]);
                                        } else if (pair[0].equals("reqType")) {
                                            json.put("locateType", pair[1]);
                                        }
                                    }
                                }
                                // Each qualifying line produces one actionLog call with the JSON
                                // built above.
                                LogManager.actionLog(4003, 0, json);
                            }
                        }
                        fileReader.close();
                        bufferedReader.close();
                        // The flag tells the finally block that both readers are already closed,
                        // so they are not closed twice.
                        closed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (!closed) {
                                if (fileReader != null) {
                                    fileReader.close();
                                }
                                if (bufferedReader != null) {
                                    bufferedReader.close();
                                }
                            }
                            // The file is removed after reading, and also after a read or decode
                            // error unless closing the readers throws. Lines not yet reported are
                            // then never retried.
                            file.delete();
                        } catch (IOException e2) {
                        }
                    }
                }
            }).start();
        }
    }
}
