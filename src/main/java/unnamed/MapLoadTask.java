/*
 * Fetches one building's indoor data over HTTP on a background runnable and turns the JSON answer
 * into IndoorBuilding and IndoorFloor objects for a callback. A caller sets callback, dataset and
 * appKey, calls load with the building id and floor, then execute. run builds the query, fetch
 * reads the body, and the parse methods fill the SDK models. Each model passes through readCommon
 * for the fields they share. A JSON answer that does not have the expected shape ends in
 * onLoadFinished(600).
 */
package unnamed;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorObject;
import com.autonavi.indoor2d.sdk.model.IndoorPub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Loads a building and its floors from the indoor server (ws/indoor/building), sending the cached
 * version: a newer version comes back as data (onRefresh, onBuildingLoaded, onFloorsLoaded), a
 * current one as code 304 (onLoadFinished(200)), a failure as onLoadFinished(500) so the cache is
 * used, and an error code of the server as onLoadFinished(code). Runs on CacheCleaner's worker.
 */
public class MapLoadTask implements Runnable {

    /**
     * Must be set before execute; run calls it on the worker thread for every outcome except an
     * interrupt.
     */
    public MapCallback callback;
    public String dataset = "";
    public String appKey = "";
    public boolean autoLoad;
    private final String serverUrl;
    private String buildingId;
    private int floorNo;

    public MapLoadTask(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Only stores the request; nothing is sent until execute queues this runnable.
     */
    public void load(String buildingId, int floorNo) {
        this.buildingId = buildingId;
        this.floorNo = floorNo;
    }

    public void execute() {
        CacheCleaner.getInstance().execute(this);
    }

    @Override
    public void run() {
        String body;
        try {
            // An address without a trailing slash gets one, so the path joins the same way either
            // way.
            String base = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
            // The id and dataset are URL-encoded, with a null dataset sent as empty text; appKey
            // is appended unencoded right after the dataset value, and the cached version lets the
            // server answer 304.
            String url = base + "ws/indoor/building?buildingid=" + URLEncoder.encode(buildingId, "UTF-8")
                    + "&floor=" + floorNo + "&version=" + IndoorDataCenter.getInstance().version
                    + "&dataset=" + URLEncoder.encode(dataset == null ? "" : dataset, "UTF-8") + appKey;
            body = fetch(url);
        } catch (IOException e) {
            // fetch turns an HTTP status other than 200 into an IOException, so that status lands
            // here as 500 too.
            callback.onLoadFinished(500);
            return;
        }
        // An interrupted worker drops the answer without any callback, so a cancelled load reports
        // nothing.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            // A body without a code field counts as 500.
            int code = json.optInt("code", 500);
            if (code == 304) {
                callback.onLoadFinished(200);
                return;
            }
            if (code != 200) {
                callback.onLoadFinished(code);
                return;
            }
            // onRefresh comes before parsing, so a malformed building or floor leads to onRefresh
            // followed by onLoadFinished(600) instead of the loaded data.
            callback.onRefresh();
            IndoorBuilding building = parseBuilding(json.getJSONObject("building"));
            ArrayList<IndoorFloor> floors = new ArrayList<IndoorFloor>();
            JSONArray array = json.getJSONArray("floors");
            for (int i = 0; i < array.length(); i++) {
                floors.add(parseFloor(array.getJSONObject(i)));
            }
            // Both callbacks fire only after every floor has parsed, so a failure in any floor
            // delivers neither the building nor the floors.
            callback.onBuildingLoaded(building);
            callback.onFloorsLoaded(floors);
        } catch (JSONException e) {
            callback.onLoadFinished(600);
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 15 seconds, which surfaces as an IOException and so
        // as code 500.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; the body is decoded
            // as UTF-8 only once all bytes are in.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs both after the normal return and after the non-200 exception.
            connection.disconnect();
        }
    }

    static IndoorBuilding parseBuilding(JSONObject json) throws JSONException {
        IndoorBuilding building = new IndoorBuilding();
        readCommon(json, building);
        building.mVersion = json.optInt("version");
        building.mLon = json.getDouble("lon");
        building.mLat = json.getDouble("lat");
        building.mAutoNaviType = json.optInt("type");
        // Floor number 1 is the default when the answer names none.
        building.mDefaultFloor = json.optInt("default_floor", 1);
        building.isCanRouting = json.optBoolean("can_route");
        building.isCanLocation = json.optBoolean("can_locate");
        building.mAddress = json.optString("address");
        JSONArray floors = json.getJSONArray("floor_list");
        for (int i = 0; i < floors.length(); i++) {
            JSONObject floor = floors.getJSONObject(i);
            // The three lists grow in step, so position i in each describes the same floor.
            building.mFloorIndexList.add(floor.getInt("no"));
            building.mFloorNonaList.add(floor.getString("nona"));
            building.mFloorNameList.add(floor.getString("name"));
            // Records the list position of the default floor: with floor numbers -1, 1, 2 and
            // default 1, mDefaultFloorIndex becomes 1. If several entries share the number the
            // last one wins; if none matches, the field is not set here.
            if (floor.getInt("no") == building.mDefaultFloor) {
                building.mDefaultFloorIndex = i;
            }
        }
        readCategories(json.optJSONArray("shop_category"), building.mShopCategory);
        readCategories(json.optJSONArray("pub_category"), building.mPubCategory);
        JSONArray modes = json.optJSONArray("modes");
        for (int i = 0; modes != null && i < modes.length(); i++) {
            building.mModeNameList.add(modes.getString(i));
        }
        return building;
    }

    static IndoorFloor parseFloor(JSONObject json) throws JSONException {
        IndoorFloor floor = new IndoorFloor();
        readCommon(json, floor);
        floor.mFloorNo = json.getInt("no");
        floor.mFloorNona = json.optString("nona");
        JSONArray funcs = json.optJSONArray("funcs");
        for (int i = 0; funcs != null && i < funcs.length(); i++) {
            JSONObject item = funcs.getJSONObject(i);
            IndoorFunc func = new IndoorFunc();
            readCommon(item, func);
            func.mStrBrandIconID = item.optString("brand");
            func.mStrSNDTType = item.optString("sndt");
            func.mStrShopType = item.optString("shop_type");
            // readCommon has to run first, because it fills mMinBoundRect from the geometry, and
            // the label size here copies that box.
            func.mLabelCenter = func.getGeoCenter();
            func.mLabelMaxWidth = func.mMinBoundRect.width();
            func.mLabelMaxHeight = func.mMinBoundRect.height();
            floor.mIndoorfuncList.add(func);
        }
        JSONArray pubs = json.optJSONArray("pubs");
        for (int i = 0; pubs != null && i < pubs.length(); i++) {
            JSONObject item = pubs.getJSONObject(i);
            IndoorPub pub = new IndoorPub();
            readCommon(item, pub);
            pub.mStrSNDTType = item.optString("sndt");
            floor.mIndoorPubList.add(pub);
        }
        return floor;
    }

    /**
     * A missing array (null from optJSONArray) adds nothing; each entry needs both code and name,
     * otherwise JSONException.
     */
    private static void readCategories(JSONArray array, java.util.List<IndoorCategory> into) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            IndoorCategory category = new IndoorCategory();
            category.code = array.getJSONObject(i).getString("code");
            category.name = array.getJSONObject(i).getString("name");
            into.add(category);
        }
    }

    /** ids, names, type, style, area, render modes and the geometry with its bounding box. */
    private static void readCommon(JSONObject json, IndoorObject object) throws JSONException {
        object.mStrSourceID = json.optString("id");
        object.mStrFindID = json.optString("fid");
        object.mStrAutonaviPID = json.optString("poiid");
        object.mStrNameZn = json.optString("name");
        object.mStrNameEn = json.optString("name_en");
        object.mAddressInfo = json.optString("address");
        object.mTypeCode = json.optInt("type_code");
        // style is written only when present, so an object without it keeps the style value it was
        // created with.
        if (json.has("style")) {
            object.mStyleType = json.getInt("style");
        }
        object.mArea = (float) json.optDouble("area", 0);
        JSONArray modes = json.optJSONArray("render_modes");
        for (int i = 0; modes != null && i < modes.length(); i++) {
            RenderMode mode = new RenderMode();
            mode.mode = modes.getJSONObject(i).getInt("mode");
            mode.styleType = modes.getJSONObject(i).getInt("style");
            mode.price = modes.getJSONObject(i).optString("price");
            object.mRenderModeList.add(mode);
        }
        JSONArray geometry = json.optJSONArray("geometry");
        if (geometry == null) {
            return;
        }
        ArrayList<GeoPoint2> points = new ArrayList<GeoPoint2>();
        // The starting values are the float extremes, so the first point sets every side; an empty
        // geometry array leaves them unchanged, giving left greater than right.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (int i = 0; i < geometry.length(); i++) {
            JSONArray xy = geometry.getJSONArray(i);
            GeoPoint2 point = new GeoPoint2((float) xy.getDouble(0), (float) xy.getDouble(1));
            points.add(point);
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.min(top, point.y);
            bottom = Math.max(bottom, point.y);
        }
        // Each object gets a single polygon, with the points in the order the array lists them.
        object.mGeometryList.add(points);
        object.mMinBoundRect.set(left, top, right, bottom);
    }
}
