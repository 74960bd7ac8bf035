/*
 * Hosts a child fragment that shows a car, bus or walking route result under a shared title bar,
 * and re-requests the route when the title's route type changes. onViewCreated reads the arguments
 * and shows the first child. requestRoute sends the route request through BusRouteRequester, whose
 * answer comes back through callback, error or errorCallback. A usable result is selected in the
 * title, saved to history by createResultFragment and swapped in as the new child. When a car
 * request fails with no network, the car route is queried offline, and OfflineRouteCallback feeds
 * that result back into callback. The via point found in car results is kept in midPOI for later
 * car requests. onDestroy returns the last route type to the caller.
 */
package com.autonavi.map.route;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.offline.engine.OfflineNaviQueryMgr;
import com.autonavi.map.route.view.RouteFragmentTitleView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.history.RouteHistoryCookie;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultFragment;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

import unnamed.BusRouteRequester;
import unnamed.ExtBusPathUtil;
import unnamed.RouteFragmentHost;

public class RouteResultFragment extends NodeFragment implements RouteFragmentTitleView.RouteTitleListener, RouteFragmentHost, BusRouteRequester.RouteSearchCallback {
    /**
     * Read from key_favorites and false when that key is absent. It sets the right button style
     * and is copied into every child's bundle.
     */
    private boolean favorites = false;
    /**
     * Null until a car result is shown. After that it is the via point for car requests and for
     * the offline car fallback.
     */
    private POI midPOI;
    /**
     * Registered by the current child through setListener. showResultFragment clears it on every
     * child swap, so a right-button reset reaches only a child that registered again.
     */
    private ResetListener listener;
    private RouteFragmentTitleView titleView;
    /**
     * The result passed in through arguments, and the source of the start and end points for every
     * request. It is assigned only when titleView was found, so requestRoute, setFromPOI and
     * setToPOI need it to be non-null.
     */
    private IRouteResultData routeResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_result_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleView = (RouteFragmentTitleView) view.findViewById(R.id.route_result_fragment_title);
        this.titleView.setBackgroundResource(R.drawable.common_bar_bg);
        this.titleView.hideRightButton();
        this.titleView.titleListener = this;
        // The layout is shared with the newer result page; its title bar is not this page's.
        view.findViewById(R.id.view_normal_title).setVisibility(View.GONE);
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments.containsKey("key_favorites")) {
            this.favorites = arguments.getBoolean("key_favorites");
        }
        int type = arguments.getInt("key_type");
        // If the title view is missing, no child is shown and routeResult stays null.
        if (this.titleView != null) {
            RouteType routeType = RouteType.getType(type);
            this.titleView.applyRouteType(routeType, false);
            this.routeResult = (IRouteResultData) arguments.get("key_result");
            // In favorites mode the right button is hidden and the title shows text. Icons from
            // key_titleicons are applied afterwards, so they override this.
            if (this.favorites) {
                this.titleView.setRightButtonStyle(RouteFragmentTitleView.RightButtonStyle.HIDDEN, getString(R.string.prefer));
                this.titleView.setTitleIcons(RouteFragmentTitleView.TitleIcons.SHOW_TITLE_TEXTVIEW);
            } else {
                this.titleView.setRightButtonStyle(RouteFragmentTitleView.RightButtonStyle.GRAY, getString(R.string.prefer));
            }
            if (arguments.containsKey("key_titleicons")) {
                RouteFragmentTitleView.TitleIcons ts = (RouteFragmentTitleView.TitleIcons) arguments.getObject("key_titleicons");
                this.titleView.setTitleIcons(ts);
            }
            // The first child is chosen by the title's route type after applyRouteType, not by the
            // raw int. Building it also writes this result to history.
            showResultFragment(createResultFragment(this.routeResult, this.titleView.routeType));
        }
    }

    @Override
    public final void onRouteTypeChanged(RouteType routeType) {
        // The request goes out before logging. Logging is keyed by the title's route type as it
        // reads now and the requested type. A same-type pair, or a combination that is not listed,
        // logs nothing.
        requestRoute(routeType);
        if (this.titleView != null) {
            switch (this.titleView.routeType) {
                case BUS:
                    switch (routeType) {
                        case ONFOOT:
                            LogManager.actionLog(12100, 10);
                            break;
                        case CAR:
                            LogManager.actionLog(12100, 9);
                            break;
                    }
                    break;
                case ONFOOT:
                    switch (routeType) {
                        case BUS:
                            LogManager.actionLog(12103, 2);
                            break;
                        case CAR:
                            LogManager.actionLog(12103, 3);
                            break;
                    }
                    break;
                case CAR:
                    switch (routeType) {
                        case BUS:
                            LogManager.actionLog(12402, 2);
                            break;
                        case ONFOOT:
                            LogManager.actionLog(12402, 3);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Bus requests add a bus method read from ExtBusPathUtil under key "0". The other types send
     * no method. In every case the reply arrives through callback, error or errorCallback.
     */
    private void requestRoute(RouteType routeType) {
        POI from = this.routeResult.getFromPOI();
        POI to = this.routeResult.getToPOI();
        if (routeType == RouteType.BUS) {
            BusRouteRequester.requestRoute(routeType, from, to, null, ExtBusPathUtil.getBusMethod(getActivity(), "0"), this);
            return;
        }
        // Only car routes carry the via point
        BusRouteRequester.requestRoute(routeType, from, to, routeType == RouteType.CAR ? this.midPOI : null, this);
    }

    /**
     * Logs by the current route type, then closes the page. Nothing happens if the title view is
     * missing.
     */
    @Override
    public final void onLeftButtonClick() {
        if (this.titleView != null) {
            switch (this.titleView.routeType) {
                case BUS:
                    LogManager.actionLog(12100, 8);
                    break;
                case ONFOOT:
                    LogManager.actionLog(12103, 1);
                    break;
                case CAR:
                    LogManager.actionLog(12402, 1);
                    break;
            }
            finishFragment();
        }
    }

    @Override
    public final void onRightButtonClick() {
        if (this.listener != null) {
            this.listener.onReset();
        }
    }

    /**
     * Implemented by a child page to react when the title's right button is pressed.
     */
    public interface ResetListener {
        void onReset();
    }

    /**
     * A null fragment, such as one for an unlisted route type, leaves the current child in place.
     * The right button is hidden and the listener is dropped, so the new child must set up its
     * own. commitAllowingStateLoss lets the swap run from async callbacks after the state has been
     * saved, but the swap may then be lost on restore.
     */
    private void showResultFragment(NodeFragment fragment) {
        if (fragment != null) {
            if (this.titleView != null) {
                this.titleView.hideRightButton();
            }
            if (this.listener != null) {
                this.listener = null;
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.route_result_fragment_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void callback(IRouteResultData result, RouteType routeType) {
        // Replies that arrive after the page is inactive are dropped. A null or empty result shows
        // the retry tip instead.
        if (isActive()) {
            if (result != null && result.hasData()) {
                if (this.titleView != null) {
                    // The title is switched before the child is built, so the title always shows
                    // the type of the result on screen.
                    this.titleView.selectRouteType(routeType);
                    NodeFragment resultFragment = createResultFragment(result, routeType);
                    showResultFragment(resultFragment);
                    return;
                }
                return;
            }
            CC.showLongTips("请求路线失败，请稍后重试!");
        }
    }

    /**
     * Each branch casts the result to its type's interface, saves it to the matching history, and
     * passes favorites and the result to the new page. A result of the wrong type throws
     * ClassCastException. An unlisted type returns null.
     */
    private NodeFragment createResultFragment(IRouteResultData result, RouteType routeType) {
        NodeFragmentBundle nodeFragmentBundle;
        NodeFragment fragment = null;
        switch (routeType) {
            case ONFOOT:
                RouteHistoryCookie cookie = new RouteHistoryCookie(getActivity());
                cookie.saveOnFootHistory((IFootRouteResult) result);
                fragment = new RouteFootResultMapFragment();
                nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putBoolean("key_favorites", this.favorites);
                nodeFragmentBundle.putObject("key_result", result);
                fragment.setNodeFragmentBundleArguments(nodeFragmentBundle);
                break;
            case BUS:
                RouteHistoryCookie cookie2 = new RouteHistoryCookie(getActivity());
                cookie2.saveBusRouteHistory((IBusRouteResult) result);
                fragment = new RouteBusResultFragment();
                nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putBoolean("key_favorites", this.favorites);
                nodeFragmentBundle.putObject("key_result", result);
                fragment.setNodeFragmentBundleArguments(nodeFragmentBundle);
                break;
            case CAR:
                ICarRouteResult carResult = (ICarRouteResult) result;
                RouteHistoryCookie cookie3 = new RouteHistoryCookie(getActivity());
                cookie3.saveCarRouteHistory(carResult);
                // This is the only place midPOI is updated, so later car requests reuse the via
                // point of the last car result shown.
                this.midPOI = carResult.getMidPOI();
                NodeFragmentBundle nodeFragmentBundle2 = new NodeFragmentBundle();
                nodeFragmentBundle2.putBoolean("key_favorites", this.favorites);
                nodeFragmentBundle2.putObject("key_result", result);
                fragment = new RouteCarResultMapFragment();
                fragment.setNodeFragmentBundleArguments(nodeFragmentBundle2);
                break;
        }
        return fragment;
    }

    /**
     * With isOnCallback set, or for any exception other than UnknownHostException, only the retry
     * tip is shown. UnknownHostException is the usual failure when no name lookup is possible. For
     * a car route it starts an offline query, and for other types it shows the network error text.
     */
    @Override
    public void error(RouteType routeType, Throwable ex, boolean isOnCallback) {
        if (isActive()) {
            if (isOnCallback) {
                CC.showLongTips("请求路线失败，请稍后重试!");
            } else if (ex instanceof UnknownHostException) {
                // Without network, car routes fall back to the offline engine
                if (RouteType.CAR == routeType) {
                    if (this.routeResult != null) {
                        POI startPOI = this.routeResult.getFromPOI();
                        POI destPOI = this.routeResult.getToPOI();
                        POI mid = this.midPOI;
                        // Without both a start and an end point, the offline query is skipped and
                        // no tip is shown.
                        if (startPOI != null && destPOI != null) {
                            OfflineNaviQueryMgr naviQueryMgr = new OfflineNaviQueryMgr(getContext());
                            // A new car result object carries the query input: start, end, the
                            // kept via point and the car method read with key "0".
                            ICarRouteResult routeCarResultData = new RouteCarResultData();
                            routeCarResultData.setFromPOI(startPOI);
                            routeCarResultData.setToPOI(destPOI);
                            routeCarResultData.setMidPOI(mid);
                            routeCarResultData.setMethod(ExtBusPathUtil.getCarMethod(getContext(), "0"));
                            naviQueryMgr.queryCarRoute(routeCarResultData, new OfflineRouteCallback(this));
                        }
                    }
                } else {
                    CC.showLongTips(getString(R.string.network_error_message));
                }
            } else {
                CC.showLongTips("请求路线失败，请稍后重试!");
            }
        }
    }

    @Override
    public void errorCallback(RouteType routeType, int errorCode, String errorMessage) {
        if (isActive()) {
            // Error code 2 is handled by switching to a walking route. The tip says the start and
            // end are too close. Any other code shows the server's message as it is.
            if (errorCode == 2) {
                requestRoute(RouteType.ONFOOT);
                if (this.titleView != null) {
                    // The title is updated right away rather than when the walking result arrives.
                    this.titleView.applyRouteType(RouteType.ONFOOT, false);
                }
                CC.showLongTips("起终点距离太近,请参考步行方案!");
            } else {
                CC.showLongTips(errorMessage);
            }
        }
    }

    @Override
    public final RouteFragmentTitleView getTitleView() {
        return this.titleView;
    }

    @Override
    public final void setListener(ResetListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the result to each NodeFragment child first, then to this fragment's own handling.
     */
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> clazz, int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle data) {
        List<Fragment> fs = getChildFragmentManager().getFragments();
        if (fs != null && fs.size() > 0) {
            Iterator<Fragment> it = fs.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                if (fragment instanceof NodeFragment) {
                    ((NodeFragment) fragment).onFragmentResult(clazz, requestCode, resultType, data);
                }
            }
        }
        super.onFragmentResult(clazz, requestCode, resultType, data);
    }

    /**
     * Changes the shared routeResult, so the next requestRoute uses the new point.
     */
    @Override
    public final void setFromPOI(POI fromPOI) {
        this.routeResult.setFromPOI(fromPOI);
    }

    @Override
    public final void setToPOI(POI toPOI) {
        this.routeResult.setToPOI(toPOI);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Returns the route type shown last under bundle_key_route_type. This is skipped if the
        // title view was never found.
        if (this.titleView != null) {
            NodeFragment.ResultType resultType = NodeFragment.ResultType.OK;
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("bundle_key_route_type", this.titleView.routeType);
            setResult(resultType, bundle);
        }
        // Clears the path preferences this page read: the keyed reset for key "0" and the general
        // reset.
        ExtBusPathUtil.reset(getContext(), "0");
        ExtBusPathUtil.reset(getContext());
    }
}
