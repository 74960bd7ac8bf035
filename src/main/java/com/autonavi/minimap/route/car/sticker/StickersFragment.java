/*
 * Shows illegal-parking sticker records around a point as map overlays and fills a footer view
 * with the details of the one the user picks. A request starts from onResume (latest position) or
 * from a debounced map stop (map center). requestStickers sends it, and its callback hands the
 * result to showResult, which rebuilds the point and line overlays. selectSticker then draws the
 * chosen item, either from a tapped bubble or from the saved selectedIndex. The cached
 * stickerResult, the four overlays and the tooLargeLevel flag are shared with StickerHandler,
 * which runs all delayed UI work: hiding tips, querying the center, clearing at zoom 11 or below,
 * and redrawing when the map zooms back in.
 */
package com.autonavi.minimap.route.car.sticker;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.AmapHandler;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.impl.RoutePathManagerImpl;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.route.car.sticker.request.IllegalparkingCallback;
import com.autonavi.minimap.route.car.sticker.request.IllegalparkingIUrlWrapper;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.glanimation.ADGLMapAnimGroup;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.Sticker;
import unnamed.StickerResponse;
import unnamed.StickerResult;

/**
 * 违章贴条图层Fragment
 */
public class StickersFragment extends MapInteractiveFragment {
    /**
     * 搜索中心点
     */
    View searchCenterView;
    /**
     * 文字提示
     */
    private TextView tipText;
    /**
     * Last result drawn. onResume and MSG_DELAY_SHOW_RESULT redraw it and reselect its
     * selectedIndex. Its location is the point that was requested, which the center query compares
     * against. Its title and type are cleared once shown, so a redraw does not repeat those tips.
     */
    private StickerResult stickerResult;
    /**
     * Footer view whose texts, current sticker and listener are filled in by selectSticker before
     * it is shown.
     */
    private StickerTipView tipView;
    /**
     * 贴条点图层
     */
    private BasePointOverlay stickerPointOverlay;
    /**
     * Holds the line and arrow items of every sticker in the current result. It is rebuilt
     * together with stickerPointOverlay in showResult.
     */
    private LinerOverlay stickerLineOverlay;
    /**
     * 选中项的路径
     */
    private LinerOverlay selectedLineOverlay;
    /**
     * Holds the single enlarged marker of the selected sticker. It is cleared and recreated on
     * every selection and on every showResult.
     */
    private BasePointOverlay focusPointOverlay;
    /**
     * Set when MSG_GIVE_TIP_IF_LARGE clears the overlays for a zoom of 11 or below.
     * MSG_DELAY_SHOW_RESULT redraws only while it is true, so zooming within the allowed range
     * does not rebuild everything.
     */
    private boolean tooLargeLevel = false;
    /**
     * handleMessage gets the fragment through getContainer and returns if it is null or inactive,
     * so delayed messages that fire after the fragment is gone do nothing.
     */
    private Handler handler = new StickerHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认竖屏显示
        requestScreenOrientation(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_stickers, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapCustomizeManager().disableView(18624);
        tipText = (TextView) view.findViewById(R.id.sticker_tips);
        searchCenterView = view.findViewById(R.id.search_center);
        tipView = (StickerTipView) view.findViewById(R.id.sticker_view);
        // 标题栏返回按钮
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        // 默认显示的提示
        tipText.setText(getString(R.string.tip_sticker_parking_suggest));
        tipText.setBackgroundResource(R.color.sticker_message_box);
        tipText.setVisibility(View.VISIBLE);
        // The default suggestion hides after 4000 ms. Until then, showTip sees this text still
        // visible and postpones its own text.
        handler.sendEmptyMessageDelayed(StickerHandler.MSG_TIP_DISMISS, 4000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 关闭路况
        getMapView().setTrafficState(false);
        // 解除定位
        getMapContainer().getGpsController().unLockGpsButton();

        // 如果已有之前的显示结果，则直接显示
        if (stickerResult != null) {
            // Redraws the cached result first, because showResult clears the selection overlays
            // and the footer. selectSticker then restores them. An out-of-range saved index leaves
            // nothing selected.
            showResult(stickerResult);
            selectSticker(stickerResult.selectedIndex);
        } else if (getMapView().getZoomLevel() <= 11) {
            // 级别过大
            handler.removeMessages(StickerHandler.MSG_GIVE_TIP_IF_LARGE);
            // At zoom 11 or below nothing is requested. After 1000 ms the handler clears the
            // overlays and shows a toast. Removing the pending message first merges repeated
            // triggers into one.
            handler.sendEmptyMessageDelayed(StickerHandler.MSG_GIVE_TIP_IF_LARGE, 1000);
        } else {
            // 查询当前位置周边的贴条
            GeoPoint point = CC.getLatestPosition();
            // The first load uses the latest known position. requestStickers also animates the map
            // to that point.
            requestStickers(point);
        }
    }

    @Override
    public boolean onMapTouchEvent(MotionEvent event) {
        // 取消刷新
        handler.removeMessages(StickerHandler.MSG_QUERY_CENTER_STICKERS);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // DOWN shows the search-center marker. UP or CANCEL plays an animation, and the marker
            // is hidden when the animation ends.
            handler.sendEmptyMessage(StickerHandler.MSG_DRAG_ACTION_DOWN);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.sendEmptyMessage(StickerHandler.MSG_DRAG_ACTION_UP);
        }
        return super.onMapTouchEvent(event);
    }

    @Override
    public boolean onMapMotionStop() {
        if (getMapView().getZoomLevel() > 11) {
            // 中心点周边查询自驾贴条
            handler.removeMessages(StickerHandler.MSG_QUERY_CENTER_STICKERS);
            // Debounces the query by 600 ms, and each stop replaces the pending message. The
            // handler still skips the request if the center is within 1000 of the last requested
            // point.
            handler.sendEmptyMessageDelayed(StickerHandler.MSG_QUERY_CENTER_STICKERS, 600);
        } else {
            // 级别过大
            handler.removeMessages(StickerHandler.MSG_GIVE_TIP_IF_LARGE);
            handler.sendEmptyMessageDelayed(StickerHandler.MSG_GIVE_TIP_IF_LARGE, 1000);
        }

        return super.onMapMotionStop();
    }

    @Override
    public boolean onMapLevelChange(boolean isZoomIn) {
        // The too-large branch matches onResume and onMapMotionStop. The other branch cancels a
        // pending too-large message, so zooming out and back in within 1 s clears nothing. It then
        // schedules a redraw, which runs only if the overlays were cleared earlier.
        if (getMapView().getZoomLevel() <= 11) {
            // 级别过大
            handler.removeMessages(StickerHandler.MSG_GIVE_TIP_IF_LARGE);
            handler.sendEmptyMessageDelayed(StickerHandler.MSG_GIVE_TIP_IF_LARGE, 1000);
        } else {
            // 从较大的级别恢复显示
            handler.removeMessages(StickerHandler.MSG_GIVE_TIP_IF_LARGE);
            handler.removeMessages(StickerHandler.MSG_DELAY_SHOW_RESULT);
            handler.sendEmptyMessageDelayed(StickerHandler.MSG_DELAY_SHOW_RESULT, 1000);
        }
        return super.onMapLevelChange(isZoomIn);
    }

    /**
     * 显示某项贴条具体内容
     */
    private void selectSticker(final int index) {
        // stickerResult is dereferenced without a check. Every caller reaches this with a result
        // present: onResume and the handler check it, and the bubble listener exists only after
        // showResult stored one.
        final List<Sticker> items = stickerResult.items;
        if (items == null || items.size() == 0 || index < 0 || index >= items.size()) {
            return;
        }

        final Sticker sticker = items.get(index);
        // Saved so that onResume and MSG_DELAY_SHOW_RESULT can restore the same selection later.
        stickerResult.selectedIndex = index;

        // 选中貼条的路线
        if (selectedLineOverlay != null) selectedLineOverlay.clear();
        // The selected sticker's line uses getLineItem(true) on its own overlay, while showResult
        // draws every sticker with getLineItem(false). The old selection overlay is cleared before
        // being replaced.
        selectedLineOverlay = getOverlayHolder().getLineTool().create();
        final LineItem lineItem = sticker.getLineItem(true);
        if (lineItem != null) selectedLineOverlay.addItem(lineItem);
        final LineItem arrowLine = sticker.getArrowLine();
        if (arrowLine != null) selectedLineOverlay.addItem(arrowLine);

        // 选中貼条的图标，聚焦地图
        if (focusPointOverlay != null) {
            focusPointOverlay.clear();
        }
        focusPointOverlay = getOverlayHolder().getPointTool().create(BasePointOverlay.class);
        POI poi = sticker.getPoi(index);
        int iconId = poi.getIconId();
        // The POI's icon is the default. A "big_icon_id" extra replaces it only when the value is
        // an Integer, and any other type is ignored.
        if (poi.getPoiExtra() != null && poi.getPoiExtra().containsKey("big_icon_id")) {
            Object bigIconId = poi.getPoiExtra().get("big_icon_id");
            if ((bigIconId != null) && (bigIconId instanceof Integer)) {
                iconId = (Integer) bigIconId;
            }
        }
        final AMarker marker = OverlayMarker.createIconMarker(getMapView(), iconId, 5);
        if (marker != null) {
            marker.setAnimationType(2);
        }
        final BasePointOverlayItem item = new BasePointOverlayItem(poi, marker);
        item.setIndex(index);
        item.setData(item);
        focusPointOverlay.addItem(item);
        // GeoPoint takes longitude first, and the same order is used in the tip listener.
        getMapView().animateTo(new GeoPoint(sticker.lon, sticker.lat));

        // 更新文字提示
        tipView.sticker = sticker;
        // Levels 0, 1 and 2 choose the safe, danger and high-danger text and background. Any other
        // value leaves levelText as the previous selection left it.
        switch (sticker.level) {
            case 0:
                tipView.levelText.setText(tipView.context.getString(R.string.stickers_safe_string));
                tipView.levelText.setBackgroundResource(R.drawable.sticker_tips_safe);
                break;
            case 1:
                tipView.levelText.setText(tipView.context.getString(R.string.stickers_danger_string));
                tipView.levelText.setBackgroundResource(R.drawable.sticker_tips_normal);
                break;
            case 2:
                tipView.levelText.setText(tipView.context.getString(R.string.stickers_high_danger_string));
                tipView.levelText.setBackgroundResource(R.drawable.sticker_tips_danger);
                break;
            default:
                break;
        }
        tipView.nameText.setText(sticker.name);
        tipView.frequencyTimeText.setText(CC.getApplication().getString(R.string.stickers_high_frequency_time) + sticker.highFrequencyTime);
        // The "%s" in the count template is replaced by the count, so a count of 12 puts "12" in
        // place of "%s". The result then passes through Sticker.formatCount.
        tipView.countText.setText(Sticker.formatCount(CC.getApplication().getString(R.string.stickers_total_count).replace("%s", "" + sticker.count)));
        tipView.lastTimeText.setText(CC.getApplication().getString(R.string.stickers_last_time) + sticker.lastTime);
        // 外部有相应的回调信息
        tipView.listener = tipViewListener;

        // 显示信息提示View
        showViewFooter(tipView);
    }

    /**
     * 显示贴条结果
     */
    private void showResult(final StickerResult stickerInfo) {
        // Stored before any early return, so even a result with no items is cached and can be
        // restored or compared by location.
        stickerResult = stickerInfo;
        
        // 服务器返回动态文字提示
        String tip = stickerInfo.title;
        // TextUtils.isEmpty is checked first so that an empty title does not use up the day's
        // slot. shouldShowTip writes today's date when it returns true. The title is cleared only
        // when shown.
        if (!TextUtils.isEmpty(tip) && shouldShowTip()) {
            // 重新刷新同一个结果，不弹出提示
            showTip(tip);
            stickerResult.title = null;
        }

        String noDataTip = null;
        // Type 1 means the city is unsupported and type 2 means no nearby records. Either message
        // is shown as both tip and toast, then type is reset to 0 so a redraw stays silent.
        if (stickerInfo.type == 1) {
            noDataTip = "暂不支持该城市";
        } else if (stickerInfo.type == 2) {
            noDataTip = "附近没有贴条记录";
        }

        if (!TextUtils.isEmpty(noDataTip)) {
            showTip(noDataTip);// 提示文字
            ToastHelper.showLongToast(noDataTip);
            stickerResult.type = 0;
        }

        // Returns before clearing anything, so a result without items leaves the earlier overlays
        // and footer on the map.
        if (!stickerInfo.hasItems()) {
            return;
        }

        LogManager.actionLogV2("P00083", "B002");

        final List<Sticker> items = stickerInfo.items;
        // 显示内容与当前地图状态一致
        if (stickerPointOverlay != null) {
            stickerPointOverlay.clear();
        }
        if (stickerLineOverlay != null) {
            stickerLineOverlay.clear();
        }
        if (selectedLineOverlay != null) {
            selectedLineOverlay.clear();
        }
        if (focusPointOverlay != null) {
            focusPointOverlay.clear();
        }
        stickerPointOverlay = getOverlayHolder().getPointTool().create(BasePointOverlay.class);
        focusPointOverlay = getOverlayHolder().getPointTool().create(BasePointOverlay.class);
        stickerPointOverlay.setMinDisplayLevel(11);
        // Tapping a point calls onGetBubbleMarker, which selects the item by its stored index.
        // That index equals its position in items because the loop below assigns them in order.
        stickerPointOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {

            @Override
            public AMarker onGetBubbleMarker(BasePointOverlay overlay,
                    BasePointOverlayItem item) {
                final POI poi = item.getPOI();
                final AMarker marker = OverlayMarker.createIconMarker(getMapView(), poi.getIconId(), 5);
                LogManager.actionLogV2("P00083", "B001");
                if (marker != null) {
                    marker.setAnimationType(2);
                }
                final int index = item.getIndex();
                selectSticker(index);
                return marker;
            }

            @Override
            public AMarker onGetFocusMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
                return OverlayMarker.createIconMarker(getMapView(), -999, 5);
            }

            @Override
            public AMarker onGetFocusBgMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
                return null;
            }
        });
        stickerLineOverlay = getOverlayHolder().getLineTool().create();
        // The earlier selection's overlays were just cleared, so its footer is hidden as well.
        // Callers that restore a selection call selectSticker afterwards.
        this.dimissViewFooter();
        int index = 0;
        // index counts up with each item, so the POI index, the overlay item index and the list
        // position all match. selectSticker depends on this.
        for (Sticker item : items) {
            final POI poi = item.getPoi(index);
            final BasePointOverlayItem npOverlayItem = new BasePointOverlayItem(poi, OverlayMarker.createIconMarker(getMapView(), poi.getIconId(), 5));
            npOverlayItem.setIndex(index);
            npOverlayItem.setData(npOverlayItem);
            stickerPointOverlay.addItem(npOverlayItem);
            final LineItem lineItem = item.getLineItem(false);
            if (lineItem != null) stickerLineOverlay.addItem(lineItem);
            final LineItem arrowLine = item.getArrowLine();
            if (arrowLine != null) stickerLineOverlay.addItem(arrowLine);
            index++;
        }

        // 缩放级别大于15时恢复到15级
        if (getMapView().getZoomLevel() > 15 && isActive()) {
            getMapView().clearAllMessageAndAnimationSync();
            final ADGLMapAnimGroup animatorSet = getMapView().newMapAnimation();
            getMapView().addMapDstZoomer(animatorSet, 15.0F);
            getMapView().addMapAnimation(animatorSet);
        }
    }

    /**
     * 请求指定点周边的贴条
     */
    private void requestStickers(final GeoPoint point) {

        // The center animation is queued on the map view's event queue and checks isActive when it
        // runs. The network request below is sent straight away, without waiting for it.
        getMapView().PostQueueEvent(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getMapView().clearAllMessageAndAnimationSync();
                    final ADGLMapAnimGroup animatorSet = getMapView().newMapAnimation();
                    getMapView().addMapDstCenter(animatorSet, point);
                    getMapView().addMapAnimation(animatorSet);
                }
            }
        });

        final IllegalparkingIUrlWrapper urlWrapper = new IllegalparkingIUrlWrapper(point);
        final Callback<StickerResponse> callback = new Callback<StickerResponse>() {

            @Override
            public void callback(final StickerResponse result) {
                // Responses that arrive after the fragment is inactive are ignored.
                if (!isActive()) {
                    return;
                }

                // Hides the search-center marker on every response, whether it succeeds or fails.
                searchCenterView.setVisibility(View.GONE);

                if (result != null) {
                    if (result.routeInfo != null) {// 服务器返回结果不为空
                        StickerResult routeInfo = result.routeInfo;
                        // The requested point is stored rather than a server value, so the 1000
                        // distance check in the handler compares against where the user actually
                        // searched.
                        routeInfo.location = point;// 中心点记为发起请求的点
                        showResult(routeInfo);
                    } else if (result.errorCode == 7) {// 附近无贴条：错误码为7
                        if (stickerPointOverlay != null) {
                            stickerPointOverlay.clear();
                        }
                        if (stickerLineOverlay != null) {
                            stickerLineOverlay.clear();
                        }
                        if (selectedLineOverlay != null) {
                            selectedLineOverlay.clear();
                        }
                        if (focusPointOverlay != null) {
                            focusPointOverlay.clear();
                        }
                        dimissViewFooter();
                        stickerResult = null;

                        ToastHelper.showLongToast(getString(R.string.tip_no_stickers_result_nearby));
                        showTip(getString(R.string.tip_no_stickers_result_nearby));
                    } else { // 其他错误，弹吐丝框提示
                        ToastHelper.showLongToast(getString(R.string.tip_no_data_result));
                    }
                } else {
                    ToastHelper.showLongToast(getString(R.string.tip_no_data_result));
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                // When isOnCallback is false, an UnknownHostException gets the network-error
                // message. Every other case gets the generic no-data message.
                if (!isActive()) {
                    return;
                }
                searchCenterView.setVisibility(View.GONE);

                if (!isOnCallback) {
                    if (ex instanceof UnknownHostException) {
                        ToastHelper.showLongToast(getString(R.string.network_error_message));
                    } else {
                        ToastHelper.showLongToast(getString(R.string.tip_no_data_result));
                    }
                } else {
                    ToastHelper.showLongToast(getString(R.string.tip_no_data_result));
                }
            }
        };

        // CC.get sends the request built from urlWrapper. IllegalparkingCallback wraps the
        // callback above, which receives the parsed StickerResponse.
        CC.get(new IllegalparkingCallback(callback, urlWrapper), urlWrapper);
    }

    /**
     * 服务器返回的提示每天只显示一次
     */
    private boolean shouldShowTip() {
        // The first call on a calendar day (yyyy-MM-dd, default locale and time zone) returns true
        // and stores that day. Later calls on the same day return false.
        MapSharePreference stickerShared = new MapSharePreference(MapSharePreference.SharePreferenceName.Stickers);
        final String lastShowTipDate = stickerShared.getStringValue(MapSharePreference.SharePreferenceKeyEnum.stickers_date, null);
        final Date now = new Date();
        final String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(now);
        // Reads as (stored date present AND equal to today) ? false : true. A missing stored date
        // therefore means the tip is shown.
        boolean showTip = !TextUtils.isEmpty(lastShowTipDate) && nowDate.equalsIgnoreCase(lastShowTipDate) ? false : true;
        if (showTip) {
            stickerShared.putStringValue(MapSharePreference.SharePreferenceKeyEnum.stickers_date, nowDate);
        }
        return showTip;
    }


    /**
     * 显示文字提示
     */
    private void showTip(final String text) {
        final CharSequence currentTipText = tipText.getText();
        // While the default suggestion is still visible, the text is re-posted after 3500 ms. The
        // handler calls showTip again, which keeps deferring until the 4000 ms dismissal has
        // hidden the default. After that, the visibility check fails and the text is shown.
        if (tipText.getVisibility() == View.VISIBLE && currentTipText != null && currentTipText.equals(getString(R.string.tip_sticker_parking_suggest))) {
            // 当前是在显示默认操作提示，等完毕再显示贴条结果
            final Message msg = handler.obtainMessage();
            msg.obj = text;
            msg.what = StickerHandler.MSG_SHOW_TIP;
            handler.sendMessageDelayed(msg, 3500);
        } else {
            // Cancels the earlier dismiss timer so that it cannot hide this new text early. A
            // fresh 3000 ms timer follows.
            handler.removeMessages(StickerHandler.MSG_TIP_DISMISS);
            tipText.setText(text);
            tipText.setBackgroundResource(R.drawable.transparent_whitebg);
            tipText.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(StickerHandler.MSG_TIP_DISMISS, 3000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 恢复路况
        MapSharePreference sharedPreferences = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // onResume turned traffic off. This restores the stored traffic preference, and false is
        // used when none is stored.
        boolean isTraffic = sharedPreferences.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.traffic, false);
        getMapView().setTrafficState(isTraffic);
    }

    /**
     * 提示信息回调
     */
    private StickerTipView.StickerTipListener tipViewListener = new StickerTipView.StickerTipListener() {

        /**
         * 跳转贴条详情界面
         */
        @Override
        public void onDetailClick(Sticker sticker) {
            NodeFragmentBundle delegatebundle = new NodeFragmentBundle();

            // The detail screen gets both the chosen sticker and the whole result.
            delegatebundle.putObject("StickerDetailFragment.sticker_data", sticker);
            delegatebundle.putObject("StickerDetailFragment.sticker_resultdata", stickerResult);

            startFragment(StickerDetailFragment.class, delegatebundle);

            LogManager.actionLogV2("P00083", "B003");// 点击提示的详情按钮
        }

        /**
         * 附近搜索
         */
        @Override
        public void onSearchClick(Sticker sticker) {
            String keywords = getString(R.string.car_scene_parking);
            GeoPoint center = new GeoPoint(sticker.lon, sticker.lat);

            IPoiSearchUrlFactory urlFactory = CC.getService(IPoiSearchUrlFactory.class);
            ISearchManager searchManager = CC.getService(ISearchManager.class);
            if (urlFactory != null) {
                PoiSearchUrlWrapper urlWrapper = urlFactory.arroundSearch(keywords, null, center, 0);
                if (searchManager != null) {
                    // Searches for the parking keyword around the sticker within ±100 GeoPoint x/y
                    // units of its position. The search runs only when both services are
                    // available. The action is logged whenever the URL factory exists.
                    searchManager.searchAround(urlWrapper, keywords, new Rect(center.x - 100, center.y - 100, center.x + 100, center.y + 100), -1, false, null, null);
                }
                LogManager.actionLogV2("P00083", "B004");
            }
        }

        /**
         * 导航到这里
         */
        @Override
        public void onRouteClick(Sticker sticker) {
            // Builds a POI from the sticker's name and position and starts navigation to it.
            POI poi = POIFactory.createPOI(sticker.name, new GeoPoint(sticker.lon, sticker.lat));
            new RoutePathManagerImpl().startAutonavi(getActivity(), poi);
            LogManager.actionLogV2("P00083", "B005");
        }
    };

    /**
     * Message codes used by the fragment. Each branch of handleMessage performs the delayed UI
     * step named beside its constant.
     */
    static final class StickerHandler extends AmapHandler<StickersFragment> {
        private static final int MSG_SHOW_TIP = 700; // 显示贴条提示信息
        private static final int MSG_TIP_DISMISS = 100; // 消除tip显示
        private static final int MSG_QUERY_CENTER_STICKERS = 200; // 自动查询屏幕中心点周边的贴条
        private static final int MSG_GIVE_TIP_IF_LARGE = 300; // 依据地图缩放级别是否可以显示贴条
        private static final int MSG_DELAY_SHOW_RESULT = 400; // 已有数据，重置显示。
        private static final int MSG_DRAG_ACTION_DOWN = 500; // 拖动事件按下
        private static final int MSG_DRAG_ACTION_UP = 600; // 拖动事件抬起

        StickerHandler(StickersFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            StickersFragment stickersFragment = getContainer();
            if (stickersFragment == null || !stickersFragment.isActive()) {
                return;
            }

            if (msg.what == MSG_DRAG_ACTION_DOWN) {
                stickersFragment.searchCenterView.setVisibility(View.VISIBLE);
            } else if (msg.what == MSG_DRAG_ACTION_UP) {
                // The search-center marker stays visible until the release animation ends.
                final Animation animation = AnimationUtils.loadAnimation(stickersFragment.getContext(), R.anim.anim_stikers_search_center);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        stickersFragment.searchCenterView.setVisibility(View.GONE);
                    }
                });
                stickersFragment.searchCenterView.startAnimation(animation);
            } else if (msg.what == MSG_TIP_DISMISS) {
                // 隐藏提示
                stickersFragment.tipText.setVisibility(View.GONE);
            } else if (msg.what == MSG_QUERY_CENTER_STICKERS) {
                GeoPoint point = stickersFragment.getMapView().getMapCenter();
                // Skips the request when the map center is less than 1000, by MapUtil.getDistance,
                // from the last requested point. A pan of 500 reuses the cached result, while a
                // pan of 1500 requests again.
                if (stickersFragment.stickerResult != null && stickersFragment.stickerResult.location != null
                        &&  MapUtil.getDistance(point, stickersFragment.stickerResult.location) < 1000) {
                    stickersFragment.searchCenterView.setVisibility(View.GONE);
                } else {
                    stickersFragment.requestStickers(point);
                }
            } else if (msg.what == MSG_GIVE_TIP_IF_LARGE) {
                // Clears the overlays and footer but keeps stickerResult. tooLargeLevel lets
                // MSG_DELAY_SHOW_RESULT redraw the result once the zoom rises above 11.
                stickersFragment.searchCenterView.setVisibility(View.GONE);
                if (stickersFragment.stickerPointOverlay != null) {
                    stickersFragment.stickerPointOverlay.clear();
                }
                if (stickersFragment.stickerLineOverlay != null) {
                    stickersFragment.stickerLineOverlay.clear();
                }
                if (stickersFragment.selectedLineOverlay != null) {
                    stickersFragment.selectedLineOverlay.clear();
                }
                if (stickersFragment.focusPointOverlay != null) {
                    stickersFragment.focusPointOverlay.clear();
                }
                stickersFragment.dimissViewFooter();
                ToastHelper.showLongToast(stickersFragment.getString(R.string.stickers_too_large_maplevel));
                stickersFragment.tooLargeLevel = true;
            } else if (msg.what == MSG_DELAY_SHOW_RESULT) {
                // Redraws and reselects only when a cached result exists and the overlays were
                // cleared for zoom. It then resets the flag so later zooms do nothing.
                if (stickersFragment.stickerResult != null && stickersFragment.tooLargeLevel) {
                    stickersFragment.showResult(stickersFragment.stickerResult);
                    stickersFragment.selectSticker(stickersFragment.stickerResult.selectedIndex);
                    stickersFragment.tooLargeLevel = false;
                }
            } else if (msg.what == MSG_SHOW_TIP) {
                // Re-enters showTip with the deferred text, which may defer it again if the
                // default suggestion is still showing.
                stickersFragment.showTip((String) msg.obj);
            }
        }
    }
}
