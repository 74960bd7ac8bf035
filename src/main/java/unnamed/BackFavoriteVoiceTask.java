/*
 * Resolves a voice request to go home or to the company into a saved destination point, then
 * either reports that the place is not set or starts a route to it. init reads
 * taskInfo.subTaskType and takes the home or company point from the current user's saved-point
 * store. If that point is null it falls back to the "public" store, and it records 1 for home or 2
 * for company. onReset branches on whether a point was found. cancel and performAction read the
 * same fields, so init must run before them.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.map.voice.task.VoiceTask;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.sdk.log.LogManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回收藏点：回家/回公司
 */
public final class BackFavoriteVoiceTask extends VoiceTask implements
        ActionVoiceTask {

    /**
     * 1 for home and 2 for company. It stays 0 when the favorites service is absent or init
     * throws. performAction maps it to a log type and a request code.
     */
    private int destinationType;
    private String destinationName;
    /**
     * Null when neither the user's store nor the public store holds the requested point. onReset
     * and cancel both branch on this.
     */
    private POI destinationPoi;

    @Override
    public void init() throws TaskInitException {
        IFavoriteFactory favoriteHelper = CC.getService(IFavoriteFactory.class);

        // Without the favorites service no field is set, so destinationPoi stays null and onReset
        // takes the not-set branch.
        if (favoriteHelper != null) {
            String subType = taskInfo.subTaskType;
            if ("back_home".equals(subType)) {
                // 回家
                destinationType = 1;
                destinationPoi = favoriteHelper.getSavePointStore(favoriteHelper.getCurrentUser().getUserId())
                        .getHomePoi();

                // temp backup home
                if (destinationPoi == null) {
                    // The user's own store is read first. The shared "public" store is consulted
                    // only when the user has no home point.
                    destinationPoi = favoriteHelper.getSavePointStore("public")
                            .getHomePoi();
                }

                destinationName = context.getString(R.string.home);

            } else if ("back_company".equals(subType)) {
                // 回公司
                destinationType = 2;
                destinationPoi = favoriteHelper.getSavePointStore(favoriteHelper.getCurrentUser().getUserId())
                        .getCompanyPoi();

                // temp backup company
                if (destinationPoi == null) {
                    // Same fallback as for home: the public store is read only when the user's
                    // company point is null.
                    destinationPoi = favoriteHelper.getSavePointStore("public")
                            .getCompanyPoi();
                }

                destinationName = context.getString(R.string.company);

            } else {
                // CHECKSTYLE:OFF
                throw new TaskInitException("back Task subType error.");
                // CHECKSTYLE:ON
            }

        }
    }

    @Override
    public void onReset() {
        // Missing point: the not-set message is passed to beginSearch and is also posted as a
        // finished result whose schema is the go-to-set string. In this case no route is launched.
        if (destinationPoi == null) {
            // 点不存在
            String _voiceText = context.getString(R.string.useful_address_not_set, destinationName);
            controller.beginSearch(_voiceText);

            // 立即反馈“地点未设置”
            VoiceResultHolder holder = new VoiceResultHolder();
            holder.finished = true;
            holder.taskType = taskInfo.keyword;
            holder.voiceText = _voiceText;
            holder.schema = context.getString(R.string.go_to_set);
            VoiceEvent event = VoiceEvent.ofObject(14, holder);
            EventBus.getDefault().post(event);

        } else {
            // 点存在 执行路线搜索
            if (VoiceSharedPref.isDriveMode()) {
                // In drive mode only, the spoken text and a navigation URI built from the
                // destination are written into taskInfo before launching.
                String _voiceText = context.getString(R.string.navi_to_useful_address, destinationName);
                taskInfo.voiceText = _voiceText;
                String _schema = buildNaviUri(destinationPoi);
                taskInfo.schema = _schema;
            }

            // Normal mode reuses the last route type from the route service, or null if that
            // service is missing. Every other mode forces a car route.
            RouteType routeType;
            if (VoiceSharedPref.isNormalMode()) {
                IRouteUtil routeUtil = CC.getService(IRouteUtil.class);
                routeType = routeUtil != null ? routeUtil.getLastRouteType() : null;
            } else
                routeType = RouteType.CAR;

            controller.notifyVoiceStarted();

            // The start is the current location, and taskInfo.keyword travels with the chosen
            // route type.
            launchIntent(getCurrentLocationPoi(), destinationPoi, routeType, taskInfo.keyword);

        }
    }

    @Override
    public void cancel() {
        // When a destination exists the base cancel runs. When it was missing, cancel does
        // nothing.
        if (destinationPoi != null) {
            super.cancel();
        }
    }

    @Override
    public void performAction() {
        JSONObject object = new JSONObject();
        // The log type is "1" for home and "0" for everything else, including company and the
        // unset 0.
        String type = destinationType == 1 ? "1" : "0";
        try {
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00009", "B011", object);

        // start activity
        NodeFragment fragment = CC.getLastFragment();
        if (fragment != null) {
            // Request code 96 for home and 97 otherwise. Nothing is started when there is no last
            // fragment.
            int requestCode = destinationType == 1 ? 96 : 97;
            fragment.startFragmentForResult(new NodeFragmentBundle("plugin.minimap.save.search",
                            "com.autonavi.minimap.custom"),
                    requestCode);
        }
    }
}
