/*
 * Hosts a route result page: a title bar for switching between car, bus and walking routes, and a
 * child container that shows the result fragment for the current type. On view creation it reads
 * flags, the route type and an IRouteResultData from its arguments and builds the matching child,
 * saving search history unless the page came from favorites or history is turned off. A type
 * switch in the title calls requestRoute, whose requests report back through callback, error or
 * errorCallback, and each new result replaces the child. Traffic broadcast is turned off on resume
 * and restored when the view is destroyed. On destroy, the map mode is restored and the last type
 * and result are passed back as this fragment's result.
 */
package com.autonavi.minimap.route.common.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.POIUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.voice.fragment.VoiceSearchRouteFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IAutoNaviEngine;
import com.autonavi.minimap.drive.inter.IDriveRouteRequestManager;
import com.autonavi.minimap.drive.inter.IRouteCarResultMapFragment;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultFragment;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.common.view.RouteFragmentTitleView;
import com.autonavi.minimap.route.foot.fragment.RouteFootResultMapFragment;
import com.autonavi.minimap.route.foot.inter.impl.FootRouteRequestImpl;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.inter.IRouteTitleView;
import com.autonavi.minimap.route.model.RouteHistoryCookie;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BusRouteUtil;
import unnamed.ResultCallback;
import unnamed.RouteFragmentHost;
import unnamed.RouteResultListener;
import unnamed.RouteRequest;

public class RouteResultFragment extends VoiceSearchRouteFragment implements RouteResultListener, RouteFragmentTitleView.TitleListener, RouteFragmentHost {

    /**
     * Via points of the last car result built here. It is null until a car result has been built,
     * and every later car request sends it.
     */
    private ArrayList<POI> midPOIs;

    /**
     * Result currently on screen. Its start and end feed every new request, and callback,
     * setRouteResult, setFromPOI and setToPOI change it.
     */
    private IRouteResultData routeResult;

    /**
     * 上一次地图的显示模式.
     */
    private GLMapView.MapViewMode mapMode;

    /**
     * Installed by setListener and run by onRightClick. showResultFragment drops it, so it lasts
     * only until the next child fragment is shown.
     */
    public ResultCallback resultListener;

    /*
     * 路线结果页面顶部标题
     */
    public RouteFragmentTitleView titleView;

    /**
     * These three flags default to not-favorites, save-history and not-subresult, and change only
     * when the matching argument key is present.
     */
    private boolean favorites = false;// 是否来自收藏
    private boolean saveHistory = true;// 是否需要记录历史
    private boolean subResult = false;// 是否为子结果

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_result_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception while reading the arguments or building the first result hides the page
        // instead of propagating.
        try {

            this.titleView = (RouteFragmentTitleView) view.findViewById(R.id.view_normal_title);
            titleView.setBackgroundResource(R.drawable.common_bar_bg);
            titleView.hideRightButton();
            // Type changes and left and right clicks on the title come back to this fragment.
            titleView.listener = this;
            // The layout is shared with the older result page; its title bar is not this page's.
            view.findViewById(R.id.route_result_fragment_title).setVisibility(View.GONE);
            loadResult(false);
            // Map mode at creation time, used later for the walking preview and written back in
            // onDestroy.
            mapMode = getMapView().getMapMode();

        } catch (Exception e) {
            // 发生异常时隐藏页面
            view.setVisibility(View.INVISIBLE);
            if (this.titleView != null) {
                titleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * With change true, the child is rebuilt from the current routeResult and the title's type,
     * which is the orientation-change path. With change false, everything is read from the
     * creation arguments.
     */
    private void loadResult(boolean change) {

        NodeFragmentBundle arguments;

        if (change) {
            showResultFragment(buildResultFragment(routeResult, titleView.routeType, change));
        } else {

            arguments = getNodeFragmentArguments();
            // 处理是否是收藏进入的逻辑
            if (arguments.containsKey("key_favorites")) {
                favorites = arguments.getBoolean("key_favorites");
            }

            // 处理是否是需要存储历史
            if (arguments.containsKey("key_savehistory")) {
                saveHistory = arguments.getBoolean("key_savehistory");
            }

            // 处理是否是subfragment的结果
            if (arguments.containsKey("key_subresult")) {
                subResult = arguments.getBoolean("key_subresult");
            }

            // 设置类型并驱动
            int type = arguments.getInt("key_type");
            // The stored result is read and the child shown only when the title view exists.
            if (this.titleView != null) {
                this.titleView.changeRouteType(RouteType.getType(type), false);

                // key_result must hold an IRouteResultData, or the cast fails. Later code calls
                // methods on routeResult without null checks.
                routeResult = (IRouteResultData) arguments.get("key_result");

                // When opened from favorites, the right button is hidden and the title shows text
                // only; otherwise the prefer button shows in gray.
                if (favorites) {
                    titleView.setRightBtnStyle(IRouteTitleView.RightButtonStyle.HIDDEN, getString(R.string.prefer));
                    titleView.setTitleIcons(IRouteTitleView.TitleIcons.SHOW_TITLE_TEXTVIEW);
                } else {
                    titleView.setRightBtnStyle(IRouteTitleView.RightButtonStyle.GRAY, getString(R.string.prefer));
                }

                // An explicit icon set also copies the result's start and end into the title and
                // shows each name after a middle dot.
                if (arguments.containsKey("key_titleicons")) {
                    IRouteTitleView.TitleIcons titleIcons = (IRouteTitleView.TitleIcons) arguments.getObject("key_titleicons");
                    RouteFragmentTitleView title = titleView;
                    POI fromPOI = routeResult.getFromPOI();
                    POI toPOI = routeResult.getToPOI();
                    title.fromPoi = fromPOI;
                    title.toPoi = toPOI;
                    if (title.fromPoi != null && title.fromText != null) {
                        title.fromText.setText("\u00b7" + title.fromPoi.getName());
                    }
                    if (title.toPoi != null && title.toText != null) {
                        title.toText.setText("\u00b7" + title.toPoi.getName());
                    }

                    titleView.setTitleIcons(titleIcons);
                }

                showResultFragment(buildResultFragment(routeResult, titleView.routeType, change));
            }

        }

    }

    /**
     * The request for the chosen type is sent before any title or voice handling. The new child
     * appears only when callback later delivers a result.
     */
    @Override
    public final void onRouteTypeChanged(RouteType type, boolean filter) {
        // 路线切换，路线请求
        requestRoute(type);

        if (titleView != null) {
            // A manual switch stops any active voice session and cancels its search.
            if(mBInVoiceProcess) {
                mVoiceController.stopListening();
                mVoiceSearchManager.cancelSearch();
            }

            // Only switches made while the title is on car or bus are logged, with a code picked
            // by that type and the requested type. Walking falls to default and logs nothing.
            switch (titleView.routeType) {
                case CAR: {
                    if (type == RouteType.BUS) {
                        // 驾车与公交切换
                        LogManager.actionLogV2("P00016", "B002");
                    } else if (type == RouteType.ONFOOT) {
                        // 驾车与步行切换
                        LogManager.actionLogV2("P00016", "B003");
                    }
                    break;
                }

                case BUS: {
                    if (type == RouteType.CAR) {
                        // 公交与驾车切换
                        LogManager.actionLogV2("P00018", "B011");
                    } else if (type == RouteType.ONFOOT) {
                        // 公交与步行切换
                        LogManager.actionLogV2("P00018", "B012");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 屏幕方向切换时重新初始化路线结果页面
        if (routeResult != null) {
            // Only car results are rebuilt. When this page is on top, the rebuild reuses the
            // current result with key_orientationChange true; otherwise the creation arguments are
            // read again.
            if (routeResult instanceof ICarRouteResult) {
                // 这里只处理驾车
                loadResult(this.isTopActiveFragment());
            }
        }
    }

    /**
     * 根据路线类型请求路线结果.
     *
     * @param type RouteType
     */
    private void requestRoute(RouteType type) {
        // Needs a non-null routeResult. Start and end always come from the result on screen,
        // including any change made by setFromPOI or setToPOI.
        IRouteResultData data = routeResult;
        POI start = data.getFromPOI();
        POI end = data.getToPOI();

        // The walking distance limit is checked before the switch, so a walk that is too long
        // sends no request and leaves the current child unchanged.
        if (type == RouteType.ONFOOT) {
            float distance = MapUtil.getDistance(start.getPoint(), end.getPoint());
            if (distance > 1000000f) {
                // 超过1000公里不支持步行
                ToastHelper.showLongToast("暂不支持长距离步行规划");
                return;
            }
        }

        switch (type) {
            case CAR: {
                // If the car request service is missing, the switch does nothing and shows no
                // message.
                IDriveRouteRequestManager carRequestManager = CC.getService(IDriveRouteRequestManager.class);
                if (carRequestManager != null) {
                    carRequestManager.requestRouteCarExport(new RouteRequest(start, end, midPOIs, "plan"), this);
                }
                break;
            }

            case BUS: {
                // Bus and walking requests refuse an identical start and end with a toast. All
                // three request kinds report back to this fragment as the listener.
                if (POIUtil.isSamePoi(start, end)) {
                    ToastHelper.showLongToast(getString(R.string.route_same_from_to_bus));
                } else {
                    BusRouteRequestImpl.startBusRoute(start, end, "0", BusRouteUtil.getRequestParam(getActivity()), this);
                }
                break;
            }

            case ONFOOT: {
                if (POIUtil.isSamePoi(start, end)) {
                    ToastHelper.showLongToast(getString(R.string.route_same_from_to_foot));
                } else {
                    FootRouteRequestImpl.startFootRoute(start, end, this);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public final void onLeftClick() {
        // Logs a close code for the current type and finishes the page. With no title view, it
        // neither logs nor finishes.
        if (titleView != null) {
            switch (titleView.routeType) {
                case CAR:
                    // 驾车关闭返回
                    LogManager.actionLogV2("P00016", "B001");
                    break;
                case BUS:
                    // 公交关闭返回
                    LogManager.actionLogV2("P00018", "B010");
                    break;
                case ONFOOT:
                    // 点击返回按钮
                    LogManager.actionLogV2("P00094", "B005");
                    break;
                default:
                    break;
            }
            this.finishFragment();
        }
    }

    /**
     * The car result page (the older one) takes the older title bar of the shared layout, which this
     * page hides; its prefer button shows on this page's own title (setListener).
     */
    @Override
    public com.autonavi.map.route.view.RouteFragmentTitleView getTitleView() {
        // Looks up the hidden title in the current view, so it works only while the view exists.
        return (com.autonavi.map.route.view.RouteFragmentTitleView) getView().findViewById(R.id.route_result_fragment_title);
    }

    /** The car result page's prefer button is this page's right button. */
    @Override
    public void setListener(final com.autonavi.map.route.RouteResultFragment.ResetListener listener) {
        // Restores the gray prefer button that showResultFragment hides. A later
        // showResultFragment call hides it again and clears the callback, so this must come after
        // the child it serves is shown.
        titleView.setRightBtnStyle(IRouteTitleView.RightButtonStyle.GRAY, getString(R.string.prefer));
        resultListener = new ResultCallback() {
            @Override
            public void onResult(Object object) {
                listener.onReset();
            }
        };
    }

    @Override
    public void setFromPOI(POI fromPOI) {
        // Edits the result on screen in place, so the next requestRoute uses the new start;
        // setToPOI does the same for the end.
        routeResult.setFromPOI(fromPOI);
    }

    @Override
    public void setToPOI(POI toPOI) {
        routeResult.setToPOI(toPOI);
    }

    @Override
    public final void onRightClick() {
        // Unless a listener was installed after the last child change, the right button does
        // nothing.
        if (resultListener != null) {
            this.resultListener.onResult(null);
        }
    }

    private void showResultFragment(NodeFragment routeFrag) {
        // A null fragment, from a missing car service or an unhandled type, leaves the current
        // child, the title button and the callback as they are.
        if (routeFrag != null) {
            // 隐藏右侧按钮
            if (titleView != null) {
                this.titleView.hideRightButton();
            }

            if (resultListener != null) {
                this.resultListener = null;
            }

            FragmentManager fragmentManager = this.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.route_result_fragment_container, routeFrag);
            // commitAllowingStateLoss lets the swap run even after the host saved its state, but
            // then the change can be lost if that saved state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void callback(final IRouteResultData data, RouteType type) {

        // Results that arrive after the page is no longer active are dropped.
        if (!this.isActive()) {
            return;
        }

        // A null or empty result only shows an error toast and keeps the current child.
        if (data != null && data.hasData()) {
            if (titleView != null) {
                // routeResult and the title type are updated before building, so the history save
                // and later re-requests use the new data.
                routeResult = data;
                this.titleView.setRouteType(type);

                NodeFragment routeFrag = buildResultFragment(data, type, false);

                // The walking preview sets the map style using the mode captured at view creation.
                if (type == RouteType.ONFOOT && isTopActiveFragment() && getMapView() != null) {
                    // 设置步行预览地图模式
                    getMapView().setMapModeAndStyle(mapMode, GLMapView.MapViewTime.DAY, GLMapView.MapViewModeState.PREVIEW_FOOT);
                }
                this.showResultFragment(routeFrag);
            }
        } else {
            ToastHelper.showLongToast(getString(R.string.route_request_error));
        }

    }

    /**
     * Each call saves history when the flags allow, including rebuilds from loadResult(true) and
     * setRouteResult. Bus and walking children get the favorites flag and the result. Car children
     * come from a service and also get the subresult and orientation flags.
     */
    private NodeFragment buildResultFragment(final IRouteResultData data, RouteType type, boolean change) {

        NodeFragment frag;

        switch (type) {
            case BUS:
                // 存储公交搜索记录.
                if (!favorites && saveHistory) {
                    new RouteHistoryCookie(getActivity()).saveBusRouteHistory((IBusRouteResult) data);
                }
                frag = new RouteBusResultFragment();
                break;
            case CAR:

                // For CAR, data must implement ICarRouteResult, or this cast throws.
                ICarRouteResult carResult = (ICarRouteResult) data;

                // 存储驾车搜索记录.
                if (!favorites && saveHistory && !carResult.isSceneResult()) {
                    new RouteHistoryCookie(getActivity()).saveCarRouteHistory(carResult);
                }
                // Kept so the next car request sends the same via points.
                midPOIs = carResult.getMidPOIs();

                NodeFragmentBundle carArguments = new NodeFragmentBundle();
                carArguments.putBoolean("key_favorites", favorites);
                carArguments.putObject("key_result", data);
                carArguments.putBoolean("key_subresult", subResult);
                carArguments.putBoolean("key_orientationChange", change);
                IRouteCarResultMapFragment service = CC.getService(IRouteCarResultMapFragment.class);
                if (service != null) {
                    frag = service.getCarResultMapFragment();
                    frag.setNodeFragmentBundleArguments(carArguments);
                    return frag;
                }
                // Without the car service there is no child, and showResultFragment ignores the
                // null.
                return null;
            case ONFOOT:

                // 存储步行搜索记录.
                if (!favorites && saveHistory) {
                    new RouteHistoryCookie(getActivity()).saveOnFootHistory((IFootRouteResult) data);
                }
                frag = new RouteFootResultMapFragment();
                break;

            default:
                return null;
        }

        NodeFragmentBundle arguments = new NodeFragmentBundle();
        arguments.putBoolean("key_favorites", favorites);
        arguments.putObject("key_result", data);
        frag.setNodeFragmentBundleArguments(arguments);

        return frag;
    }

    /**
     * Falls back to offline routing only for a car route whose failure has netError false and is
     * an UnknownHostException. The offline route runs from the current start through mids to the
     * given end, and its result comes back through callback. Every other case ends in a toast.
     */
    @Override
    public void error(RouteType type, ArrayList<POI> mids, POI end , Throwable error, boolean netError) {
        if (!this.isActive()) {
            return;
        }

        if (!netError) {
            if (error instanceof UnknownHostException) {
                if (RouteType.CAR == type) {
                    IDriveRouteRequestManager requestManager = CC.getService(IDriveRouteRequestManager.class);
                    if (requestManager != null) {
                        if (routeResult != null) {
                            POI from = routeResult.getFromPOI();
                            if (null != from && null != end) {
                                requestManager.startOffLineRoute(this.getContext(), from, mids, end, this);
                            }
                        }
                    }
                } else {
                    ToastHelper.showLongToast(getString(R.string.network_error_message));
                }
            } else {
                ToastHelper.showLongToast(getString(R.string.tip_no_route_result));
            }
        } else {
            ToastHelper.showLongToast(getString(R.string.tip_no_route_result));
        }
    }

    @Override
    public void errorCallback(RouteType type, int errorCode, String message) {
        if (this.isActive()) {
            // Codes 2 and 201 both fall back to a walking request from the same start and end and
            // switch the title to walking; they differ only in the toast. Any other code shows the
            // given message as it is.
            if (errorCode == 2 || errorCode == 201) {
                // 推荐步行
                requestRoute(RouteType.ONFOOT);

                if (titleView != null) {
                    this.titleView.changeRouteType(RouteType.ONFOOT, false);
                }
                if (errorCode == 2) {
                    ToastHelper.showLongToast(getString(R.string.tip_suggest_onfoot_route));
                } else {
                    ToastHelper.showLongToast(getString(R.string.route_not_query_suitable_bus_try_recommend_foot));
                }
            } else {
                ToastHelper.showLongToast(message);
            }
        }
    }

    /**
     * 设置路线规划结果，改变正在显示的路线结果内容.
     *
     * @param result IRouteResultData
     * @param type   RouteType
     */
    public final void setRouteResult(IRouteResultData result, RouteType type) {

        // titleView must exist here. The title type is set first and then read back to choose the
        // child.
        this.titleView.changeRouteType(type, false);

        this.routeResult = result;
        showResultFragment(buildResultFragment(routeResult, titleView.routeType, false));
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragmentClass, int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle data) {

        // Passes the result to each NodeFragment child before this fragment's own handling. Null
        // entries in the list fail instanceof and are skipped.
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {

            for (Iterator<Fragment> iterator = fragments.iterator(); iterator.hasNext(); ) {
                Fragment fragment = iterator.next();
                if (fragment instanceof NodeFragment) {
                    ((NodeFragment) fragment).onFragmentResult(targetFragmentClass, requestCode, resultType, data);
                }
            }
        }

        super.onFragmentResult(targetFragmentClass, requestCode, resultType, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the top page with a map writes the mode back. Each flag is true only for the mode
        // matching mapMode, so at most one of the three is set, and a mode outside those three
        // leaves all of them false.
        if (isTopActiveFragment() && getMapView() != null) {
            MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);

            sharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.MapMode_Default, mapMode == GLMapView.MapViewMode.NORAML);
            sharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.satellite, mapMode == GLMapView.MapViewMode.SATELLITE);
            sharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.MapMode_Bus, mapMode == GLMapView.MapViewMode.BUS);

            getMapView().setMapModeAndStyle(mapMode, GLMapView.MapViewTime.DAY);
        }

        // 传递结果
        if (titleView != null) {
            // The caller gets the last type and result shown, which may differ from what it passed
            // in.
            NodeFragmentBundle data = new NodeFragmentBundle();
            data.putObject("bundle_key_route_type", titleView.routeType);
            data.putObject("bundle_key_route_result", routeResult);
            setResult(NodeFragment.ResultType.OK, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            IAutoNaviEngine service= CC.getService(IAutoNaviEngine.class);
            // The preference defaults to false, so broadcast stays off when no value is stored.
            // Any failure is only printed.
            if (service != null) {
                //按设置恢复交通播报
                service.openTrafficeRadio(new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.MapRoadStatus, false));
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcast is switched off on every resume and switched back on only in onDestroyView, so
        // it stays off while the page is paused in between.
        IAutoNaviEngine service = CC.getService(IAutoNaviEngine.class);
        //暂时关闭交通播报
        if (service != null) {
            service.openTrafficeRadio(false);
        }
    }
}
