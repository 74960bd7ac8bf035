/*
 * Turns the "traffic" sub-object of a voice result into a start point, an end point, navigation
 * data and a list of coloured route segments, then opens a traffic page showing them. init parses
 * everything up front and throws TaskInitException when the sub-object is missing or a coordinate
 * cannot be read. onReset only packs the parsed fields into a bundle, so it relies on init having
 * succeeded. cancel calls controller.switchToVoiceTask.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.fragment.TrafficABFragment;
import com.autonavi.map.voice.task.VoiceTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AB点路况
 */
public final class TrafficABVoiceTask extends VoiceTask {

    private POI startPoi;
    private POI endPoi;
    /**
     * Never null after a successful init; it is simply empty when the "paths" array is absent.
     */
    private ArrayList<TrafficABFragment.RouteSegmentInfo> trafficNodes;
    private String navigationData;

    @Override
    public void init() throws TaskInitException {
        /* traffic ab point data */
        // ab json
        JSONObject abJson = taskInfo.getSubObject("traffic");
        if (abJson == null) {
            // CHECKSTYLE:OFF
            throw new TaskInitException("Extra Json is null.");
            // CHECKSTYLE:ON
        }

        // getDouble throws JSONException for a missing or non-numeric coordinate, and that becomes
        // a TaskInitException. Addresses and navidata use optString and fall back to empty
        // strings.
        try {
            // s point
            double startX = abJson.getDouble("startLon");
            double startY = abJson.getDouble("startLat");
            // Longitude is passed as the first argument and latitude as the second; the end point
            // below follows the same order.
            GeoPoint startPoint = new GeoPoint(startX, startY);
            startPoi = POIFactory.createPOI(abJson.optString("startAddr"), startPoint);
            // end point
            double endX = abJson.getDouble("endLon");
            double endY = abJson.getDouble("endLat");
            GeoPoint endPoint = new GeoPoint(endX, endY);
            endPoi = POIFactory.createPOI(abJson.optString("endAddr"), endPoint);
            // navi data
            navigationData = abJson.optString("navidata");
        } catch (JSONException e) {
            // CHECKSTYLE:OFF
            throw new TaskInitException("JSon parse Error");
            // CHECKSTYLE:ON
        }

        // node list
        JSONArray paths = abJson.optJSONArray("paths");
        // One segment is added per array entry, in array order.
        trafficNodes = new ArrayList<TrafficABFragment.RouteSegmentInfo>();
        if (paths != null) {
            int pathCount = paths.length();
            for (int i = 0; i < pathCount; i++) {
                JSONObject path = paths.optJSONObject(i);
                TrafficABFragment.RouteSegmentInfo node = new TrafficABFragment.RouteSegmentInfo();
                // color
                node.colorHex = path.optString("color");
                // Colours are normalised to start with '#', so "FF0000" becomes "#FF0000". An
                // empty colour stays empty, and a colour already starting with '#' is kept as is.
                if (!TextUtils.isEmpty(node.colorHex) && !node.colorHex.startsWith("#")) {
                    node.colorHex = "#" + node.colorHex;
                }
                // distance
                node.distanceText = path.optString("length");
                // state
                node.stateText = path.optString("statusdesc");
                // time
                node.timeText = path.optString("traveltime");
                trafficNodes.add(node);
            }

        }
    }

    @Override
    public void onReset() {
        // 显示 AB点路况页面
        String keyword = taskInfo.keyword;
        controller.notifyVoiceStarted();
        // voiceText is cleared before the page opens, after the voice start has been signalled.
        taskInfo.voiceText = null;

        // The bundle carries voice_process=true, the keyword and every field parsed in init under
        // fixed keys.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putBoolean("voice_process", true);
        bundle.putString("voice_keyword", keyword);
        bundle.putObject("start_poi", startPoi);
        bundle.putObject("end_poi", endPoi);
        bundle.putObject("traffic_nodes", trafficNodes);
        bundle.putString("traffic_navi_data", navigationData);

        // When the voice main page is on top, the traffic page is started over it; otherwise the
        // current page is replaced.
        if (VoiceUtils.isVoiceMainFragment()) {
            CC.startFragment(TrafficABFragment.class, bundle);
        } else {
            CC.replaceFragment(TrafficABFragment.class, bundle);
        }
    }

    @Override
    public void cancel() {
        controller.switchToVoiceTask();
    }
}
