/*
 * Drives voice route planning and navigation. It parses candidate start and end POIs from the
 * "navigation" sub-object, lets the user pick one when several match, then plans a route or starts
 * navigation. init and createTask both feed parseLocations, which fills fromPois and toPois and
 * sets fromPoi or toPoi when exactly one candidate exists; because it skips a side that is already
 * chosen, a later createTask only fills what is still missing. onReset branches on the state of
 * those two fields: start missing, end missing, or both set. onItemSelected sets one field and
 * calls onReset again, while waitingForConfirm marks the picking phase and changes how
 * playPendingTip and cancel behave.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.fragment.LocationConfirmFragment;
import com.autonavi.map.voice.fragment.LocationConfirmFragment.OnItemSelectListener;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.map.search.voice.model.VoiceRequestParams;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IRoutePathManager;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航，路线搜索
 */
public final class VoiceNavigationTask extends VoiceTask implements
        OnItemSelectListener {

    /**
     * Chosen start point. It is null while several candidates remain or before parsing.
     * needsConfirm and cancel treat both points being set as ready.
     */
    public POI fromPoi;
    public POI toPoi;
    /**
     * The init keyword. onReset restores it into taskInfo and passes it to planRoute even after
     * createTask has changed keyword.
     */
    private String defaultKeyword;
    /**
     * Set from navi_type: car, bus or foot. Any other value takes the last route type from the
     * route service, and the field is left unchanged if that service is absent.
     */
    private RouteType routeType;

    private String keyword;
    private ArrayList<POI> fromPois = null;
    private ArrayList<POI> toPois = null;
    private String action;
    /**
     * True from the moment a candidate list is shown until onItemSelected, showFragment or the
     * next init clears it.
     */
    private boolean waitingForConfirm;
    /**
     * True when the start is the current position, either because no start was given or because
     * its name equals the LocationMe string. Route mode uses it to keep the spoken text and to
     * build a navigation schema.
     */
    private boolean fromCurrentLocation;

    /**
     * Copied from sessionFinished in init and createTask, and set to true in onReset once both
     * ends are known. cancel reads it.
     */
    public boolean started = false;
    public String sessionId = null;

    @Override
    public void init() throws TaskInitException {
        // Reset on every init. createTask updates the same instance without resetting these flags.
        fromCurrentLocation = false;
        waitingForConfirm = false;

        action = taskInfo.taskType;
        keyword = taskInfo.keyword;
        defaultKeyword = keyword;
        sessionId = taskInfo.sessionId;
        started = taskInfo.sessionFinished;

        /* 导航 */
        JSONObject extraJson = taskInfo.getSubObject("navigation");
        if (extraJson == null) {
            // CHECKSTYLE:OFF
            throw new TaskInitException("Extra Json is null.");
            // CHECKSTYLE:ON
        }

        /* 解析地点 */
        parseLocations(extraJson, false);

        // start point
        switch (fromPois.size()) {
            // No start candidates means the trip starts at the current position.
            case 0:
                // 当前地点
                fromPoi = getCurrentLocationPoi();
                fromCurrentLocation = true;
                break;
            // A single candidate is already in fromPoi from parseLocations. It is swapped for the
            // current position when its name equals the LocationMe string, and several candidates
            // leave fromPoi null so onReset shows a choice list.
            case 1:
                fromPoi = fromPois.iterator().next();

                // XXX voice返回的from为“我的位置”时
                if (context.getString(R.string.LocationMe).equals(fromPoi.getName())) {
                    fromPoi = getCurrentLocationPoi();
                    fromCurrentLocation = true;
                }
                break;
            default:
                break;
        }

        // destination
        switch (toPois.size()) {
            // No destination candidate fails the task with a resource message. Several candidates
            // leave toPoi null for confirmation.
            case 0:
                // CHECKSTYLE:OFF
                throw new TaskInitException(PluginManager.getApplication().getString(R.string.task_init_exception));
                // CHECKSTYLE:ON
            case 1:
                toPoi = toPois.iterator().next();
                break;
            default:
                break;
        }

    }


    /**
     * Fills the candidate lists from the "from" and "to" arrays and sets routeType. A side whose
     * POI is already chosen is not re-read. A non-empty array replaces the earlier candidates,
     * while an empty or missing one keeps them. sessionAction is true only from createTask, and
     * only then is the automatic start choice logged.
     */
    private void parseLocations(final JSONObject extraJson, final boolean sessionAction) {
        if (extraJson != null) {
            if (fromPois == null) {
                fromPois = new ArrayList<POI>(10);
            }
            if (fromPoi == null) {
                JSONArray fromJsonArray = extraJson.optJSONArray("from");
                if (fromJsonArray != null) {
                    int count = fromJsonArray.length();
                    if (count > 0) {
                        fromPois.clear();
                        for (int i = 0; i < count; i++) {
                            JSONObject object = fromJsonArray.optJSONObject(i);
                            POI poi = parsePoi(object);
                            fromPois.add(poi);
                        }
                    }
                }
            }

            if (toPois == null) {
                toPois = new ArrayList<POI>(10);
            }
            if (toPoi == null) {
                JSONArray toJsonArray = extraJson.optJSONArray("to");
                if (toJsonArray != null) {
                    int count = toJsonArray.length();
                    if (count > 0) {
                        toPois.clear();
                        for (int i = 0; i < count; i++) {
                            JSONObject object = toJsonArray.optJSONObject(i);
                            POI poi = parsePoi(object);
                            toPois.add(poi);
                        }
                    }
                }
            }

            // Exactly one candidate is taken directly. With two or more, the field stays null and
            // onReset asks the user to choose.
            if (fromPoi == null && fromPois.size() == 1) {
                fromPoi = fromPois.get(0);
                if (sessionAction) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("keyword", keyword);
                        object.put("sessionid", sessionId);
                        object.put("type", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogManager.actionLogV2("P00010", "B004", object);
                }
            }
            if (toPoi == null && toPois.size() == 1) {
                toPoi = toPois.get(0);

            }

            // 导航类型
            String navigationType = extraJson.optString("navi_type");
            // Evaluated on every call, so a follow-up createTask can change the route type even
            // when both points are fixed.
            if ("car".equals(navigationType)) {
                routeType = RouteType.CAR;
            } else if ("bus".equals(navigationType)) {
                routeType = RouteType.BUS;
            } else if ("foot".equals(navigationType)) {
                routeType = RouteType.ONFOOT;
            } else {
                IRouteUtil routeUtil = CC.getService(IRouteUtil.class);
                if (routeUtil != null) {
                    routeType = routeUtil.getLastRouteType();
                }
            }

        }
    }

    /**
     * 解析Poi
     *
     * @param itemJson 节点
     * @return parsed poi
     */
    private static POI parsePoi(JSONObject itemJson) {
        // Name, address, id and distance are only set when non-empty. An entry lacking either x or
        // y gets no point, id or distance.
        POI result = POIFactory.createPOI();

        // name
        String name = itemJson.optString("name");
        if (!TextUtils.isEmpty(name)) {
            result.setName(name);
        }
        // addr
        String addr = itemJson.optString("address");
        if (!TextUtils.isEmpty(addr)) {
            result.setAddr(addr);
        }

        // geo point
        String strX = itemJson.optString("x", "");
        String strY = itemJson.optString("y", "");
        String poiId = itemJson.optString("poiid");
        String distance = itemJson.optString("distance");
        if (!TextUtils.isEmpty(strX) && !TextUtils.isEmpty(strY)) {
            try {
                // x is treated as longitude and y as latitude: fy goes first to LatLongToPixels
                // with 20 as the third argument, and onReset converts back with the same 20. A
                // non-numeric coordinate is logged and leaves the POI without a point.
                float fx = Float.parseFloat(strX);
                float fy = Float.parseFloat(strY);
                Point point = VirtualEarthProjection
                        .LatLongToPixels(fy, fx, 20);
                result.setPoint(new GeoPoint(point.x, point.y));
                if (!TextUtils.isEmpty(poiId)) {
                    result.setId(poiId);
                }
                if (!TextUtils.isEmpty(distance)) {
                    result.getPoiExtra().put("distance", distance);
                }
            } catch (NumberFormatException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

        return result;
    }

    @Override
    public boolean needsConfirm() {
        // True only when both ends are resolved.
        return fromPoi != null && toPoi != null;
    }

    @Override
    public void onReset() {
        // Missing start: several candidates open the start picker. Otherwise, with GPS off the GPS
        // dialog is shown and dismissing it resets flags and returns to the voice task. With GPS
        // on, the controller returns to the voice task and a locate-error alert is shown.
        if (fromPoi == null) {
            // start Point
            if (fromPois.size() > 1) {
                waitingForConfirm = true;
                startLocationConfirm(1, fromPois);
            } else if (!CC.Ext
                    .getLocator().isProviderEnabled(
                            Locator.Provider.PROVIDER_GPS)) {
                controller.showTip(R.string.voice_gps_tip);
                VoiceUtils.showOpenGpsDialog(CC.getTopActivity(), new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        controller.resetFlags();
                        controller.switchToVoiceTask();
                    }
                });
            } else {
                controller.switchToVoiceTask();
                NodeFragment lastFragment = CC.getLastFragment();
                if (lastFragment != null) {
                    FragmentActivity activity = lastFragment.getActivity();
                    // The alert is only built for a live activity that is not finishing, and its
                    // OK handler is empty.
                    if (activity != null && !activity.isFinishing()) {
                        CC.startAlertDialogFragment(
                                new NodeAlertDialogFragment.Builder(activity)
                                        .setTitle(R.string.voice_locate_error)
                                        .setPositiveButton(R.string.Ok,
                                                new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                                                    @Override
                                                    public void onClick(NodeAlertDialogFragment fragment) {

                                                    }
                                                }));
                    }
                }
            }
        } else if (toPoi == null) {
            // end Point
            waitingForConfirm = true;
            // Any action other than "navi" signals voice start before the destination picker
            // opens.
            if (!"navi".equals(action)) {
                controller.notifyVoiceStarted();
            }

            // restore keyword
            VoiceTaskResult result = taskInfo;
            // An empty init keyword leaves taskInfo.keyword as it is.
            String kw = defaultKeyword;
            if (!TextUtils.isEmpty(kw)) {
                result.keyword = kw;
            }

            startLocationConfirm(2, toPois);
        } else {
            /* from & to */
            started = true;
            // Both ends known. The "route" action plans a route and "navi" starts navigation to
            // toPoi; any other action only sets started.
            if ("route".equals(action)) {
                // 语音路线
                int mode = VoiceSharedPref.getVoiceMode();
                // Voice mode 1 only. The spoken text is dropped unless the start is the current
                // position.
                if (mode == 1) {
                    if (!fromCurrentLocation) {
                        taskInfo.voiceText = null;
                    }
                    String schema = taskInfo.schema;
                    if (!TextUtils.isEmpty(schema)) {
                        // Swaps the existing style parameter for one derived from the last routing
                        // choice. In "a?style=2&dev=0" the span "style=2" ends at the next '&' and
                        // is replaced by "style=" plus the new code; without a following '&' the
                        // span runs to the end. replace changes every occurrence of that span.
                        int styleBeginIndex = schema.lastIndexOf("style=");
                        if (styleBeginIndex != -1) {
                            IRouteUtil routeUtil = CC.getService(IRouteUtil.class);
                            String newStyle = "style=" + String.valueOf(RouteChoiceUtil.getStyle(
                                    routeUtil != null ? routeUtil.getLastRoutingChoice() : null));
                            int styleEndIndex = schema.indexOf("&", styleBeginIndex);
                            String activedStyle = "";
                            if (styleEndIndex == -1) {
                                activedStyle = schema.substring(styleBeginIndex);
                            } else {
                                activedStyle = schema.substring(styleBeginIndex, styleEndIndex);
                            }
                            schema = schema.replace(activedStyle, newStyle);

                            taskInfo.schema = schema;
                        }
                    } else if (fromCurrentLocation) {
                        // With no schema and a car route from the current position, a spoken
                        // prompt and a navigation URI are built from toPoi. Other route types
                        // leave both unset.
                        if (routeType == RouteType.CAR) {
                            taskInfo.voiceText = String.format(
                                    PluginManager.getApplication().getResources()
                                            .getString(R.string.format_voice_if_starting_navigation),
                                    fromPoi.getName(), toPoi.getName());

                            // 构建SCHEMA
                            GeoPoint point = toPoi.getPoint();
                            // Converts toPoi's stored point back to lat/long. gp.y is latitude and
                            // gp.x is longitude.
                            DPoint gp = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
                            // The routing choice is appended before formatting. Then the encoded
                            // poiname, lat = gp.y and lon = gp.x are filled in, and %f prints six
                            // decimals, for example 39.9 as "39.900000".
                            schema = "androidamap://navi?poiname=%s&lat=%f&lon=%f&dev=0&style=";
                            IRouteUtil routeUtil = CC.getService(IRouteUtil.class);
                            if (routeUtil != null) {
                                schema += RouteChoiceUtil.getStyle(routeUtil.getLastRoutingChoice());
                            }
                            // Locale.US keeps the decimal separator a '.' whatever the device
                            // locale, so the lat and lon values parse as numbers.
                            schema = String.format(Locale.US, schema, Uri.encode(toPoi.getName()), gp.y, gp.x);
                            taskInfo.schema = schema;
                        }
                    }
                }

                EventBus.getDefault().post(VoiceEvent.of(10));
                // Passes defaultKeyword, the init keyword, rather than the keyword createTask may
                // have set.
                planRoute(routeType, fromPoi, toPoi, defaultKeyword);

            } else if ("navi".equals(action)) {
                // 导航
                EventBus.getDefault().post(VoiceEvent.of(9));
                // Navigation only starts when a last fragment with an attached activity exists.
                // Different events are posted first, depending on whether the voice main page or
                // the location picker is on top.
                final NodeFragment lastFragment = CC.getLastFragment();
                if (lastFragment != null) {
                    FragmentActivity activity = lastFragment.getActivity();
                    if (activity != null) {
                        NodeFragment fragment = CC.getLastFragment();
                        if (fragment != null && fragment instanceof VoiceMainFragment) {
                            EventBus.getDefault().post(VoiceEvent.of(25));
                        } else if (fragment != null && fragment instanceof LocationConfirmFragment) {
                            EventBus.getDefault().post(VoiceEvent.of(26));
                            EventBus.getDefault().post(VoiceEvent.of(25));
                        }
                        IRoutePathManager routePathManager = CC
                                .getService(IRoutePathManager.class);
                        if (routePathManager != null) {
                            // Without the route path service no navigation starts, and there is no
                            // fallback.
                            routePathManager.startAutonavi(activity, toPoi);
                        }
                    }

                }

            }
        }
    }


    @Override
    public void playPendingTip() {
        // While a choice is pending, pending text starts a new search and is cleared from taskInfo
        // before it and from controller.result after it; without pending text nothing happens.
        // Outside the picking phase the base behaviour applies.
        if (waitingForConfirm) {
            /* 等待确认路线起终点 */
            String taskResult = taskInfo.voiceText;
            if (!TextUtils.isEmpty(taskResult)) {
                taskInfo.voiceText = null;

                // 进入可能更多的搜索
                controller.beginSearch(taskResult);
                // 恢复状态
                controller.result.voiceText = null;

            }
        } else {
            super.playPendingTip();
        }
    }

    @Override
    public void cancel() {
        // Nothing happens while waiting for a choice in voice mode 2. Otherwise, with no schema
        // and a started route or both ends known, the controller returns to the voice task only if
        // both ends are set, so started with an end missing does nothing. A schema, or neither
        // condition, pauses the session.
        if (!waitingForConfirm || VoiceSharedPref.getVoiceMode() != 2) {
            if (TextUtils.isEmpty(taskInfo.schema) && (started || fromPoi != null && toPoi != null)) {
                if (fromPoi != null && toPoi != null) {
                    // 继续路线搜索
                    controller.switchToVoiceTask();
                }
            } else {
                controller.pauseSession();
            }
        }
    }

    /**
     * 进入地点确认
     *
     * @param confirmType 1：出发点， 2：目的地
     * @param poiList     搜索到的POI
     */
    private static void startLocationConfirm(int confirmType, ArrayList<POI> poiList) {
        // Different events are posted when the voice main page or an earlier picker is on top. The
        // picker then opens with the candidates, and the last fragment at that moment is passed as
        // comefrom.
        NodeFragment lastFragment = CC.getLastFragment();
        if (lastFragment != null && lastFragment instanceof VoiceMainFragment) {
            EventBus.getDefault().post(VoiceEvent.of(25));
        }

        if (lastFragment != null && lastFragment instanceof LocationConfirmFragment) {
            EventBus.getDefault().post(VoiceEvent.of(26));
        }

        // 显示Poi确认界面
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putBoolean("voice_process", true);
        bundle.putInt("confirmType", confirmType);
        bundle.putObject("poilist", poiList);
        bundle.putObject("comefrom", CC.getLastFragment());

        CC.startFragment(LocationConfirmFragment.class, bundle);
    }

    @Override
    public void onItemSelected(int confirmType, int position) {
        // The flag is cleared before the range check, so an out-of-range position ends the picking
        // phase without choosing or logging anything.
        waitingForConfirm = false;
        JSONObject object = new JSONObject();
        // confirmType 1 selects from the start list. Every other value is treated as the
        // destination list.
        if (confirmType == 1) {
            // 出发点
            if (position >= 0 && position < fromPois.size()) {
                fromPoi = fromPois.get(position);
            } else {
                return;
            }
            try {
                if (fromPoi != null) {
                    object.put("poiid", fromPoi.getId());
                    object.put("poiname", fromPoi.getName());
                }
                // Log type "1" marks a start choice and "0" a destination choice.
                object.put("type", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 目的地
            if (position >= 0 && position < toPois.size()) {
                toPoi = toPois.get(position);
            } else {
                return;
            }
            try {
                if (toPoi != null) {
                    object.put("poiid", toPoi.getId());
                    object.put("poiname", toPoi.getName());
                }
                object.put("type", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogManager.actionLogV2("P00010", "B005", object);

        // Re-entering onReset moves to the next step: after a start is picked while toPoi is still
        // null, the destination picker opens next.
        onReset();
    }

    /**
     * Does nothing for null. Otherwise it finishes the session, resets the command handler and
     * opens the voice main page silently, replacing it if the argument already is one. The
     * argument must be a NodeFragment or the cast throws ClassCastException.
     */
    public void showFragment(Object object) {
        if (object != null) {
            controller.finishSession();
            controller.commandHandler.reset();
            NodeFragment lastFragment = (NodeFragment) object;

            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putBoolean("voice_process", true);
            bundle.putBoolean("silence_show", true);
            waitingForConfirm = false;
            if (lastFragment instanceof VoiceMainFragment) {
                CC.replaceFragment(VoiceMainFragment.class, bundle);
            } else {
                controller.notifyVoiceStarted();

                CC.startFragment(VoiceMainFragment.class, bundle);
            }
        }
    }

    /**
     * Returns RouteChoiceUtil's style code for the choice, the same kind of code onReset writes
     * after "style=".
     */
    @Override
    public int computeCode(String choice) {
        int style = 0;

        style = RouteChoiceUtil.getStyle(choice);

        return style;
    }

    /**
     * Reuses this task for a follow-up session and returns this instead of a new task. started,
     * keyword and sessionId come from the session result, but locations are read from taskInfo,
     * and parseLocations with sessionAction true fills only sides still unresolved.
     */
    @Override
    public VoiceTask createTask(Context context, VoiceSearchSession session, VoiceRequestParams requestParams,
                                byte[] audioData) {
        VoiceTaskResult result = session.result;

        started = result.sessionFinished;
        keyword = result.keyword;
        sessionId = result.sessionId;

        // 导航
        JSONObject extraJson = taskInfo.getSubObject("navigation");
        if (extraJson != null) {
            parseLocations(extraJson, true);
        }
        return this;
    }
}
