/*
 * Handles the follow-up request after a first navigation answer. init stores the sub-task type as
 * the twice mode and clears started. newTask keeps this instance on its first call, so the next
 * server result reaches createTask here. createTask logs the result and, on a match, parses the
 * first POI of the posted JSON into a StartNavigationTask (twice_navi) or a RouteToPoiTask
 * (twice_route). If no task is built, it falls back to the base class. onReset shows the tip once
 * and posts an event of kind 14.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.map.search.voice.model.VoiceRequestParams;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IRoutePathManager;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.SearchPOI;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二次导航
 */
public final class TwiceNaviTask extends VoiceTask {

    // 二次导航类型
    private String twiceMode;
    // 首次调用newTask时置为true
    public boolean started;

    @Override
    public boolean isTransferable() {
        return true;
    }

    @Override
    public final void init() throws TaskInitException {

        // subTaskType
        twiceMode = taskInfo.subTaskType;
        // Resetting here means that after each init, the next newTask call reuses this task once
        // more.
        started = false;
    }

    @Override
    public final void onReset() {

        // 提示内容
        final String tipText = taskInfo.voiceText;
        // 执行完清空
        taskInfo.voiceText = null;

        controller.beginSearch(tipText);

        // 结果
        final VoiceResultHolder resultHolder = new VoiceResultHolder();
        resultHolder.finished = VoiceSharedPref.isNormalMode();
        // taskInfo.keyword
        resultHolder.taskType = taskInfo.keyword;
        // voiceText
        resultHolder.voiceText = tipText;

        final VoiceEvent event = VoiceEvent.ofObject(14, resultHolder);
        EventBus.getDefault().post(event);
    }

    @Override
    public final void cancel() {

        // Only drive mode pauses the session on cancel; in other modes cancel has no effect.
        if (VoiceSharedPref.isDriveMode()) {
            controller.pauseSession();
        }
    }

    @Override
    public final VoiceTask newTask(final Context context,
            final VoiceSearchSession session) {

        // 第一次调用时沿用当前任务
        if (!started) {
            started = true;
            return this;
        }
        return super.newTask(context, session);
    }

    @Override
    public final VoiceTask createTask(final Context context,
            final VoiceSearchSession session,
            final VoiceRequestParams requestParams, final byte[] postBody) {

        final VoiceTaskResult result = session.result;

        {
            final JSONObject jo = new JSONObject();
            try {
                // drivemode
                jo.put("drivemode", 1 == VoiceSharedPref.getVoiceMode() ? "1"
                        : "0");
                // tasktype
                jo.put("tasktype", result.taskType);
                // subtype
                jo.put("subtype", result.subTaskType);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            // The action log is sent even when filling the JSON failed partway, with whatever keys
            // were added.
            LogManager.actionLogV2("P00012", "B001", jo);
        }

        VoiceTask newTask = null;
        final String taskType = result.taskType;
        final String subTaskType = result.subTaskType;
        boolean matched;

        // A search result matches in either twice mode, but only with sub-type support_joint. A
        // route result matches only in twice_navi mode with a non-empty schema. Example: twiceMode
        // twice_route with taskType route gives no match, so the base class handles it.
        if ("search".equals(taskType)) {
            matched = "support_joint".equals(subTaskType);
        } else if ("twice_navi".equals(twiceMode)
                && "route".equals(taskType)
                && !TextUtils.isEmpty(result.schema)) {
            // 带有schema
            matched = true;
        } else {
            matched = false;
        }

        if (matched) {
            // A match under any other twice mode leaves newTask null.
            if ("twice_navi".equals(twiceMode)) {
                newTask = createNaviTask(postBody);
            } else if ("twice_route".equals(twiceMode)) {
                newTask = createRouteTask(result, postBody);
            }
        }

        // 没有解析出符合要求的poi数据
        if (newTask == null) {
            // Also reached when the POI could not be parsed, because both builders return null in
            // that case.
            newTask = super.createTask(context, session, requestParams, postBody);
        } else {
            // Music resumes only when one of the POI tasks was built here.
            VoiceUtils.resumePlayMusic(this.context);
        }

        return newTask;
    }

    private VoiceTask createNaviTask(final byte[] postBody) {

        // Stays null only when parsing throws, which lets createTask fall back.
        VoiceTask task = null;

        POI poi = null;
        try {
            poi = parsePoi(postBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (poi != null) {
            task = new StartNavigationTask(this, poi);
        }

        return task;
    }

    private static POI parsePoi(final byte[] postBody) throws JSONException {

        // The body is decoded with the platform default charset. The first entry of poi_list is
        // used, taken from inside locres when that key exists and from the top level otherwise. A
        // missing or empty list throws JSONException.
        final JSONObject dataObject = new JSONObject(
                new String(postBody));

        // 有些时候需要先解析locres这个Object
        JSONObject poiList = null;
        if (dataObject.has("locres")) {

            final JSONObject locres = dataObject.getJSONObject("locres");
            // 获取"poi_list"
            poiList = locres.getJSONArray("poi_list").getJSONObject(0);
        } else {
            poiList = dataObject.getJSONArray("poi_list").getJSONObject(0);
        }

        final SearchPOI poi = POIFactory.createPOI(SearchPOI.class);

        final ISearchManager searchManager = CC.getService(ISearchManager.class);
        // Without the search service, only the point and the name set below are filled.
        if (searchManager != null) {
            searchManager.getPoiSearchResultData()
                    .parseTemplateData(poiList, poi);
        }

        // 获取POI的经纬度
        poi.setPoint(parseLocation(poiList));

        // 获取poi的名字
        if (TextUtils.isEmpty(poi.getName())) {
            // optString avoids an exception when the name field is missing.
            poi.setName(poiList.optString("name"));
        }

        return poi;
    }

    private static GeoPoint parseLocation(final JSONObject json)
            throws JSONException {

        GeoPoint point = null;

        // getString throws if either field is absent; if either is empty, the method returns null
        // and the POI gets no point.
        final String longitude = json.getString("longitude");
        final String latitude = json.getString("latitude");
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {

            try {
                // Projects latitude and longitude to pixel coordinates with the fixed third
                // argument 20, and GeoPoint stores those pixels. An unparsable number is rethrown
                // as JSONException, so callers handle one failure type.
                final Point p = VirtualEarthProjection.LatLongToPixels(
                        Float.parseFloat(latitude),
                        Float.parseFloat(longitude), 20);
                point = new GeoPoint(p.x, p.y);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new JSONException("poi coordinate error. lon:"
                        + longitude + ",lat:" + latitude);
            }
        }
        return point;
    }

    private VoiceTask createRouteTask(final VoiceTaskResult result,
            final byte[] postBody) {
        // Any JSONException, including a bad coordinate, returns null, and createTask then uses
        // the base task.
        VoiceTask task = null;
        POI poi;
        try {
            poi = parsePoi(postBody);
            task = new RouteToPoiTask(this, poi, result.keyword);
        } catch (final JSONException JSONException) {
        }
        return task;
    }

    /**
     * Plans a route from the current location to the parsed POI. It shares context, task info and
     * controller with the task that created it, so changes to schema and voiceText are seen by the
     * session.
     */
    public static final class RouteToPoiTask extends VoiceTask {
        private final String sourceText;
        // POI
        private final POI poi;

        public RouteToPoiTask(final VoiceTask task, final POI poi,
                final String testString) {

            this.context = task.context;
            this.taskInfo = task.taskInfo;
            this.controller = task.controller;
            this.sourceText = testString;
            this.poi = poi;

        }

        @Override
        public final void onReset() {

            RouteType routeType = null;

            // Normal mode reuses the last route type and clears schema and tip, so playPendingTip
            // and cancel then do nothing. Other modes force a car route, set a tip naming the POI
            // and store a navigation schema.
            if (VoiceSharedPref.isNormalMode()) {
                // 不显示tip
                final IRouteUtil routeUtil = CC.getService(IRouteUtil.class);
                if (routeUtil != null) {
                    routeType = routeUtil.getLastRouteType();
                }
                taskInfo.schema = null;
                taskInfo.voiceText = null;

            } else {
                routeType = RouteType.CAR;

                // 显示提示
                final String text = context
                        .getString(R.string.navi_to_useful_address,
                                poi.getName());
                taskInfo.voiceText = text;
                taskInfo.schema = buildNaviUri(poi);
            }

            EventBus.getDefault().post(VoiceEvent.of(10));
            // In normal mode routeType is still null here if the route service is absent.
            planRoute(routeType, getCurrentLocationPoi(), poi, sourceText);
        }

        @Override
        public final void playPendingTip() {
            final String content = taskInfo.voiceText;
            // The tip plays at most once: the text is cleared on the task info and on the
            // controller's result.
            if (!TextUtils.isEmpty(content)) {

                // 执行完清空
                taskInfo.voiceText = null;
                controller.beginSearch(content);

                controller.result.voiceText = null;
            }
        }

        @Override
        public final void cancel() {

            // The session is paused only when a navigation schema was set, which happens outside
            // normal mode.
            if (!TextUtils.isEmpty(taskInfo.schema)) {
                controller.pauseSession();
            }
        }

    }

    /**
     * Starts navigation to the parsed POI through the route path service, using the activity of
     * the current fragment.
     */
    static final class StartNavigationTask extends VoiceTask {

        private final POI poi;

        public StartNavigationTask(final VoiceTask task, final POI poi) {

            this.poi = poi;
            this.context = task.context;
            this.taskInfo = task.taskInfo;
            this.controller = task.controller;
        }

        @Override
        public final void onReset() {

            // 开始导航至[poi]
            final NodeFragment currentFragment = CC.getLastFragment();
            if (currentFragment != null) {
                final FragmentActivity activity = currentFragment.getActivity();
                if (activity != null) {
                    // Task info is cleared only when an activity is available; without one,
                    // nothing at all happens.
                    taskInfo.clear();

                    final NodeFragment fragment = CC.getLastFragment();
                    // Event 25 is posted when the top fragment is the voice main page, and 9
                    // otherwise; instanceof is false for null.
                    if (fragment != null && fragment instanceof VoiceMainFragment) {
                        EventBus.getDefault().post(VoiceEvent.of(25));
                    } else {
                        EventBus.getDefault().post(VoiceEvent.of(9));
                    }

                    final IRoutePathManager routeManager = CC
                            .getService(IRoutePathManager.class);
                    if (routeManager != null) {
                        routeManager.startAutonavi(activity, poi);
                    }
                }
            }
        }

    }
}
