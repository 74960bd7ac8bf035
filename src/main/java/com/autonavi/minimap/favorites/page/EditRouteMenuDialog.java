/*
 * Shows a bottom menu for one saved route with delete, modify, share and cancel actions, driven by
 * the index and RouteItem passed in its arguments. Delete opens a confirmation dialog. On confirm
 * it removes the route by index from the favorite route store, saves the store and returns the
 * index as an OK result. Modify hands the route to AddRouteNoteFragment under request code 1, and
 * onFragmentResult passes an OK answer for that code back up. Share wraps the saved route data in
 * a one-path result of the matching kind and passes it to the sharing helpers.
 */
package com.autonavi.minimap.favorites.page;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.map.fragmentcontainer.DialogNodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;
import com.autonavi.map.route.RouteCarResultData;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.favorites.data.RouteItem;
import com.autonavi.minimap.fragment.widget.ClearHistoryDialogFragment;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPaths;

import java.util.ArrayList;

import unnamed.BusLineShareHelper;
import unnamed.BusLineShareHelper.BusLineShareCallback;
import unnamed.DialogSetupCallback;
import unnamed.ExtBusPathUtil;
import unnamed.FavoriteManager;

/**
 * Dialog fragment that is also the click listener for all four buttons of its own layout.
 */
public class EditRouteMenuDialog extends DialogNodeFragment implements View.OnClickListener {
    /**
     * Position of the route in the favorite route list. It is 0 when the argument is missing, and
     * the same value is used both to delete and to report the result.
     */
    int currentRouteIndex;
    /**
     * Saved route being edited, read from the arguments; when it is null, the delete confirm and
     * the share button do nothing.
     */
    RouteItem routeItem;
    private final int resultRequestCode = 1;
    /**
     * Activity captured in onCreateView and read later by the delete handler for the tip string.
     */
    Context activity;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setDialogStyle(1, R.style.BottomInFullScreenDialog);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.activity = getActivity();
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        this.currentRouteIndex = nodeFragmentArguments.getInt("key_current_select_route_index", 0);
        this.routeItem = (RouteItem) nodeFragmentArguments.getObject("key_current_select_route_item");
        View inflate = layoutInflater.inflate(R.layout.favorite_route_modify_menu_dialog_fragment, viewGroup, false);
        // All four buttons share onClick, which tells them apart by view id.
        inflate.findViewById(R.id.btn_delete).setOnClickListener(this);
        inflate.findViewById(R.id.btn_modify).setOnClickListener(this);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.btn_share).setOnClickListener(this);
        return inflate;
    }

    public void onFragmentResult(Class<? extends NodeFragment> cls, int i, NodeFragment.ResultType resultType, NodeFragmentBundle nodeFragmentBundle) {
        super.onFragmentResult(cls, i, resultType, nodeFragmentBundle);
        // Only an OK answer to request code 1, the modify flow, is forwarded; a cancel or any
        // other code leaves the result unset and keeps this fragment.
        if (resultType == NodeFragment.ResultType.OK && i == 1) {
            // The child's bundle is forwarded unchanged as this dialog's own result before it
            // closes.
            setResult(resultType, nodeFragmentBundle);
            finishFragment();
        }
    }

    public void onClick(View view) {
        int i;
        if (view.getId() == R.id.btn_delete) {
            // Confirmation dialog whose title and buttons are filled in through the setup callback
            // below.
            final ClearHistoryDialogFragment clearHistoryDialogFragment = new ClearHistoryDialogFragment();
            // Closing the confirmation in any way, confirmed or not, also finishes this menu.
            clearHistoryDialogFragment.dismissListener = new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialogInterface) {
                    EditRouteMenuDialog.this.finishFragment();
                }
            };
            clearHistoryDialogFragment.callback = new DialogSetupCallback() {
                @Override
                public final void onSetup() {
                    clearHistoryDialogFragment.setTitle(R.string.fav_delete_route_dialog_title).setClearButton(R.string.delete, new View.OnClickListener() {
                        public final void onClick(View view) {
                            // Deletes only when a route was passed in; otherwise the click does
                            // nothing.
                            if (routeItem != null) {
                                // Removes by position, so the index must still match the stored
                                // list; the save right after writes the change.
                                FavoriteManager.getRouteData(getActivity()).deleteRoute(currentRouteIndex);
                                FavoriteManager.getRouteData(getActivity()).saveRoutes();
                                CC.showTips(activity.getString(R.string.fav_delete_route_tip));
                                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                                // The caller receives the deleted index under "result" so it can
                                // update its own list.
                                nodeFragmentBundle.putInt("result", currentRouteIndex);
                                setResult(NodeFragment.ResultType.OK, nodeFragmentBundle);
                                finishFragment();
                            }
                        }
                    }).showCancelButton().setupViews();
                }
            };
            // Shows the confirmation first, then only hides this menu; the dismiss listener above
            // finishes it later.
            clearHistoryDialogFragment.show(getFragmentManager(), "clearHistoryDialog");
            hideDialog();
        } else if (view.getId() == R.id.btn_modify) {
            // The menu is finished first, then the note editor is opened with the route's index
            // and item under request code 1.
            finishFragment();
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putInt("selectedRouteIndex", this.currentRouteIndex);
            nodeFragmentBundle.putObject("routeItem", this.routeItem);
            startFragmentForResult(AddRouteNoteFragment.class, nodeFragmentBundle, 1);
        } else if (view.getId() == R.id.btn_cancel) {
            finishFragment();
        } else if (view.getId() == R.id.btn_share) {
            // The menu closes before the share data is built; the cases below read only the saved
            // item's fields.
            finishFragment();
            if (this.routeItem != null) {
                IBusLineResult busLineResultData;
                Bus bus;
                NavigationResult navigationResult;
                ICarRouteResult routeCarResultData;
                IBusRouteResult routeBusResultData;
                BusPaths busPaths;
                OnFootNaviResult onFootNaviResult;
                IFootRouteResult routeFootResultData;
                // Each case casts routeData to the path type of its route kind: 0 a Bus line, 1 a
                // NavigationPath, 2 a BusPath, 3 an OnFootNaviPath; any other type shares nothing.
                switch (this.routeItem.routeType) {
                    case 0:
                        busLineResultData = new BusLineSearchResultImpl();
                        busLineResultData.setTotalPoiSize(1);
                        busLineResultData.setCurPoiPage(1);
                        busLineResultData.setFocusBusLineIndex(0);
                        // bus is the favorite's own routeData, so the shown length is kept in a
                        // local and bus.length itself is left as saved.
                        bus = (Bus) this.routeItem.routeData;
                        // A null bus ends the share with nothing shown.
                        if (bus != null) {
                            // lengths above 1000 are metres, shown in kilometres
                            int lengthKm = bus.length;
                            // Example: 12500 gives 12 because the cast drops the fraction, while
                            // 800 passes through as 800.
                            if (lengthKm > 1000) {
                                lengthKm = (int) (bus.length / 1000.0);
                            }
                            // Starts empty so that a missing name leaves the line part out of the
                            // content.
                            String lineText = "";
                            // A name with '(' ends with one closing character: "X(Y)" gives
                            // "X\nY\n". A name without '(' is used whole, and a null or empty name
                            // adds no line text.
                            if (bus.name != null && bus.name.lastIndexOf("(") >= 0) {
                                String fullName = bus.name;
                                int bracketIndex = fullName.lastIndexOf("(");
                                String lineName = fullName.substring(0, bracketIndex);
                                fullName.substring(bracketIndex, fullName.length());
                                lineText = lineText + lineName + "\n" + fullName.substring(bracketIndex + 1, fullName.length() - 1) + "\n";
                            } else if (bus.name != null && bus.name.length() != 0) {
                                lineText = bus.name + "\n";
                            }
                            String timeText;
                            // Times are packed as hour × 100 + minutes: 530 gives hour 5 and
                            // minute part 30, which goes through formatMinute. A negative start or
                            // end leaves only the label.
                            if (bus.startTime >= 0 && bus.endTime >= 0) {
                                int startTime = bus.startTime;
                                int endTime = bus.endTime;
                                timeText = "首末车时间： " + startTime / 100 + ":" + BusLineShareHelper.formatMinute(startTime % 100)
                                        + " - " + endTime / 100 + ":" + BusLineShareHelper.formatMinute(endTime % 100);
                            } else {
                                timeText = "首末车时间：";
                            }
                            // A length of 0 or less keeps the length label with no number.
                            String summaryText = timeText + "," + (lengthKm > 0
                                    ? "全长约" + lengthKm + "公里"
                                    : "全长约");
                            String content = lineText + summaryText;
                            // Stations are joined with an enumeration comma and the last one ends
                            // with a full stop: A, B, C gives "A、B、C。". A null array adds nothing,
                            // and an empty array adds only the label.
                            if (bus.stations != null) {
                                content = content + "途经站点：";
                                int length = bus.stations.length;
                                for (i = 0; i < length; i++) {
                                    content = content + bus.stations[i];
                                    if (i == length - 1) {
                                        content = content + "。";
                                    } else {
                                        content = content + "、";
                                    }
                                }
                            }
                            String lineId = bus.id;
                            // Short share text made of the line name and the same time text used
                            // in the content.
                            String shareText = "我用#高德地图#分享了一条公交线路," + bus.name + "," + timeText + "  ";
                            String busName = bus.name;
                            ShareType shareType = new ShareType();
                            shareType.setHideEntries(2);
                            // The callback receives the line id, the full content built above, the
                            // name, the bus itself and the short text; the hide-entries value 2 is
                            // passed through unchanged.
                            CC.Ext.openShare(shareType, new BusLineShareCallback(lineId, content, busName, bus, shareText));
                            return;
                        }
                        return;
                    case 1:
                        // Car route: the start and end coordinates plus the single saved path form
                        // a one-path navigation result.
                        navigationResult = new NavigationResult();
                        navigationResult.mstartX = this.routeItem.startX;
                        navigationResult.mstartY = this.routeItem.startY;
                        navigationResult.mendX = this.routeItem.endX;
                        navigationResult.mendY = this.routeItem.endY;
                        navigationResult.mPathNum = 1;
                        navigationResult.mPaths = new NavigationPath[1];
                        navigationResult.mPaths[0] = (NavigationPath) this.routeItem.routeData;
                        routeCarResultData = new RouteCarResultData();
                        // A saved via point becomes the only entry of the mid-POI list.
                        if (this.routeItem.hasMidPoi) {
                            ArrayList<POI> midPois = new ArrayList<POI>();
                            midPois.add(this.routeItem.midPoi);
                            routeCarResultData.setMidPOIs(midPois);
                        }
                        // The from and to POIs and the saved method come from the item, and the
                        // only path, index 0, is focused.
                        routeCarResultData.setNaviResultData(this.routeItem.fromPoi, this.routeItem.toPoi, navigationResult, this.routeItem.method);
                        routeCarResultData.setFocusRouteIndex(0);
                        ExtBusPathUtil.shareRoute(getActivity(), routeCarResultData);
                        return;
                    case 2:
                        // Bus route: the same one-path wrapping in BusPaths, with path 0 focused
                        // and the station focus set to -1, below any valid index.
                        routeBusResultData = new RouteBusResultData();
                        busPaths = new BusPaths();
                        busPaths.mstartX = this.routeItem.startX;
                        busPaths.mstartY = this.routeItem.startY;
                        busPaths.mendX = this.routeItem.endX;
                        busPaths.mendY = this.routeItem.endY;
                        busPaths.mPathNum = 1;
                        busPaths.mBusPaths = new BusPath[1];
                        busPaths.mBusPaths[0] = (BusPath) this.routeItem.routeData;
                        routeBusResultData.setBusPathsData(this.routeItem.fromPoi, this.routeItem.toPoi, busPaths, this.routeItem.method);
                        routeBusResultData.setFocusBusPathIndex(0);
                        routeBusResultData.setFocusStationIndex(-1);
                        ExtBusPathUtil.shareRoute(getActivity(), routeBusResultData);
                        return;
                    case 3:
                        // Walking route: the same wrapping into an OnFootNaviResult, shared
                        // without any focus call.
                        onFootNaviResult = new OnFootNaviResult();
                        onFootNaviResult.mstartX = this.routeItem.startX;
                        onFootNaviResult.mstartY = this.routeItem.startY;
                        onFootNaviResult.mendX = this.routeItem.endX;
                        onFootNaviResult.mendY = this.routeItem.endY;
                        onFootNaviResult.mPathNum = 1;
                        onFootNaviResult.mOnFootNaviPath = new OnFootNaviPath[1];
                        onFootNaviResult.mOnFootNaviPath[0] = (OnFootNaviPath) this.routeItem.routeData;
                        routeFootResultData = new RouteFootResultData();
                        routeFootResultData.setOnFootNaviResult(this.routeItem.fromPoi, this.routeItem.toPoi, onFootNaviResult, this.routeItem.method);
                        ExtBusPathUtil.shareRoute(getActivity(), routeFootResultData);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
