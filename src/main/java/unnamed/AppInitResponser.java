package unnamed;

import com.autonavi.sdk.http.app.FunctionSupportConfiger;
import com.autonavi.server.AbstractAOSResponser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of the app-start config request (ws/mapapi/appinit): the bus error-report text, the trip
 * entrance's tips and title, whether the pay entrance is open, the splash campaigns (activities,
 * kept as their JSON text), the map and offline data versions and the scope-message version; the
 * server's function switches go to FunctionSupportConfiger.
 */
public class AppInitResponser extends AbstractAOSResponser {

    /** Further settings of the answer that the start does not read. */
    public static class AppInitExtra {
    }

    public String busErrorReport = "";
    public String tripEntranceTips = "";
    public String tripEntranceTitle = "";
    public String allowUsePayEntrance = "";
    public String activityJson = "";
    public String mapCurrentVer = "";
    public String mapOnlineVer = "";
    public String offlineLatestVer = "";
    public String offlineDataVer = "";
    public String offlineCityVer = "";
    public String offlineExtraInfo = "";
    public String scopeMsgVer = "";
    public AppInitExtra extra = new AppInitExtra();

    @Override
    public void parser(byte[] data) {
        JSONObject json = parseHeader(data);
        if (json == null || !result) {
            return;
        }
        busErrorReport = json.optString("bus_error_report");
        JSONObject trip = json.optJSONObject("trip_entrance");
        if (trip != null) {
            tripEntranceTips = trip.optString("tips");
            tripEntranceTitle = trip.optString("title");
        }
        allowUsePayEntrance = json.optString("allow_use_pay_entrance");
        JSONArray activities = json.optJSONArray("activities");
        activityJson = activities != null ? activities.toString() : "";
        JSONObject map = json.optJSONObject("map");
        if (map != null) {
            mapCurrentVer = map.optString("current_ver");
            mapOnlineVer = map.optString("online_ver");
        }
        JSONObject offline = json.optJSONObject("offline");
        if (offline != null) {
            offlineLatestVer = offline.optString("navi_data_ver");
            offlineDataVer = offline.optString("voice_ver");
            offlineCityVer = offline.optString("road_enlarge_ver");
            offlineExtraInfo = offline.optString("mode2_ver");
        }
        scopeMsgVer = json.optString("scope_ver");
        FunctionSupportConfiger.getInst().load(json.optJSONObject("function_support"));
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorMessage;
    }
}
