/*
 * Shows one planned car route as a horizontal pager of cards, one per station: the start, each
 * road section, an optional via point and the destination. loadRouteResult reads the result from
 * the node arguments and builds the route controller and overlay manager. It then turns the
 * focused path's sections into NaviStation items and builds one header view per item for the
 * pager. The page index doubles as the station overlay focus index, so swipes and the arrow
 * buttons move the map focus and arrow, gated by userNavigating, and the index is saved back into
 * the result. onResume redraws the route and resets the map angles, and onPause undoes the traffic
 * light style.
 */
package com.autonavi.map.route;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.util.Convert;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationResult;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.map.ArrowLinerOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;

import java.util.ArrayList;

import unnamed.ActionIconMapper;
import unnamed.DistanceFormatter;
import unnamed.ExtBusPathUtil;
import unnamed.FootRouteOverlayManager;
import unnamed.NaviStation;
import unnamed.AutoNaviState;

/**
 * 自驾搜索结果
 */
public class RouteCarResultBrowserFragment extends MapInteractiveFragment {
    /**
     * Draws the route lines, stations and arrows; it is only created when loadRouteResult finds a
     * result.
     */
    RouteCarResultController resultController;
    /**
     * Cards in order: item i is page i and station overlay focus i.
     */
    ArrayList<NaviStation> items;
    /**
     * One inflated card per item, rebuilt by buildHeaderViews and served by the pager adapter.
     */
    private final ArrayList<View> headerViews = new ArrayList<>();
    ViewPager pager;
    View leftButton;
    View rightButton;
    ICarRouteResult routeResult;
    FootRouteOverlayManager overlayHelper;
    /**
     * When false, the next page change only sets it back to true and leaves the map focus alone.
     * onResume sets it before re-selecting the current page.
     */
    boolean userNavigating = true;
    private Handler handler = new Handler();
    /**
     * Set from the is_from_favorite argument; onResume then copies the current page into the
     * result's focus station index.
     */
    private boolean fromFavorite = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_car_result_browser_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftButton = view.findViewById(R.id.car_browser_left_btn);
        rightButton = view.findViewById(R.id.car_browser_right_btn);
        leftButton.setOnClickListener(new AvoidDoubleClickListener() {

            @Override
            public void onViewClick(View v) {
                // The id check and the first-page guard keep the pager from moving before page 0.
                if (v.getId() == R.id.car_browser_left_btn && pager.getCurrentItem() != 0) {
                    // setCurrentItem reports the change to onPageSelected, which already moves the
                    // map focus; this block then reads the new current item and applies it again.
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);

                    if (userNavigating) {
                        overlayHelper.stationOverlay.setFocus(pager.getCurrentItem(), false, false);
                        overlayHelper.refresh();
                        resultController.addArrowToOverlayEx(pager.getCurrentItem());
                    } else {
                        userNavigating = true;
                    }
                }

            }
        });
        rightButton.setOnClickListener(new AvoidDoubleClickListener() {

            @Override
            public void onViewClick(View v) {
                // The right button stops at the last item; with 5 items it does nothing on page 4.
                if (v.getId() == R.id.car_browser_right_btn && pager.getCurrentItem() != items.size() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    if (userNavigating) {
                        overlayHelper.stationOverlay.setFocus(pager.getCurrentItem(), false, false);
                        overlayHelper.refresh();
                        resultController.addArrowToOverlayEx(pager.getCurrentItem());
                    } else {
                        userNavigating = true;
                    }
                }
            }
        });

        // The click handlers read pager only when clicked, so finding it after they are attached
        // works.
        pager = (ViewPager) view.findViewById(R.id.car_browser_horizontal_pager);
        // 对于viewpager的监听
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);

                // Both arrows are shown, then the one pointing past an end is hidden; because of
                // the else-if, a single item hides only the left one.
                if (position == 0) {
                    leftButton.setVisibility(View.INVISIBLE);
                } else if (position == items.size() - 1) {
                    rightButton.setVisibility(View.INVISIBLE);
                }

                // Saved in the result so loadRouteResult can reopen the pager on this card.
                routeResult.setFocusStationIndex(position);
                // 移动到路径上的位置改变
                if (userNavigating) {
                    overlayHelper.stationOverlay.setFocus(position, false, false);
                    overlayHelper.refresh();
                    resultController.addArrowToOverlayEx(position);
                } else {
                    userNavigating = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // An empty list gives the handlers a list to read before loadRouteResult replaces it.
        items = new ArrayList<>();

        view.findViewById(R.id.car_browser_close_btn).setOnClickListener(new AvoidDoubleClickListener() {

            @Override
            public void onViewClick(View v) {
                finishFragment();
            }
        });
        view.findViewById(R.id.car_browser_navi_btn).setOnClickListener(new AvoidDoubleClickListener() {

            @Override
            public void onViewClick(View v) {
                if (routeResult != null) {
                    ExtBusPathUtil.startCarNavigation(getActivity(), routeResult);
                }
            }
        });
        // Must run after the pager and buttons are set, since it installs the adapter and sets
        // button visibility.
        loadRouteResult();
        getMapCustomizeManager().disableView(2241);
    }

    private void loadRouteResult() {
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        fromFavorite = arguments.getBoolean("is_from_favorite", false);
        routeResult = (ICarRouteResult) arguments.get("bundle_key_result");
        // Without a result under bundle_key_result, nothing is drawn and the pager stays empty.
        if (routeResult != null) {
            // Four line overlays from the line tool go to the controller together with one station
            // overlay and one arrow overlay.
            LinerOverlay[] linerOverlays = new LinerOverlay[4];
            for (int i = 0; i < 4; i++) {
                linerOverlays[i] = (LinerOverlay) getOverlayHolder().getLineTool().create();
            }
            resultController = new RouteCarResultController(getContext(), routeResult,
                    getOverlayHolder().getPointTool().create(StationOverlay.class), linerOverlays,
                    getOverlayHolder().getLineTool().create(ArrowLinerOverlay.class));

            overlayHelper = new FootRouteOverlayManager(getMapContainer().getMapView(),
                    resultController.getStationOverlay(), resultController.getLineOverlay(), null,
                    getMapContainer().getGpsController(), getMapManager().getGpsOverlay());

            NavigationResult result = routeResult.getNaviResultData();
            // Selects which entry of mPaths is listed as cards.
            int index = routeResult.getFocusRouteIndex();

            if (result != null && result.mPaths != null) {
                items.clear();
                {
                    ArrayList<NaviStation> focusedStations = null;
                    ICarRouteResult carRouteResult = routeResult;
                    NavigationResult naviResult = carRouteResult.getNaviResultData();
                    if (naviResult != null) {
                        NavigationPath path = naviResult.mPaths[index];
                        if (path != null) {
                            // Card count is 1 + cnt + 1, plus one when a via card is inserted; 3
                            // sections with a via point give 6.
                            int cnt = path.mSectionNum;
                            ArrayList<NaviStation> stations = new ArrayList<>();
                            new NaviStation();

                            // add begin point
                            NaviStation station = new NaviStation();
                            // Start card: the POI name, an empty distance and the blue point icon.
                            station.title = carRouteResult.getFromPOI().getName();
                            station.distance = "";
                            station.iconRes = R.drawable.bubble_point_blue_big;
                            stations.add(station);

                            // add points
                            for (int i = 0; i < cnt; i++) {
                                NaviStation sectionStation = new NaviStation();
                                NavigationSection section = path.mSections[i];
                                // On a route with a mid point, a section with assist action 35
                                // gets the via-point card right before its own card.
                                if (carRouteResult.hasMidPos() && section.mNaviAssiAction == 35) {
                                    NaviStation midStation = new NaviStation();
                                    midStation.iconRes = R.drawable.bubble_point_yellow_big;
                                    midStation.title = carRouteResult.getMidPOI().getName();
                                    stations.add(midStation);
                                }
                                // The icon action comes from the assist action; when that gives 0,
                                // the section's navigation action is used.
                                sectionStation.action = Convert.getAssiActionIconEx(section.mNaviAssiAction);

                                if (sectionStation.action == 0) {
                                    sectionStation.action = section.mNavigtionAction;
                                }
                                sectionStation.iconRes = ActionIconMapper.getActionIcon(sectionStation.action);
                                // An empty street name falls back to a fixed label.
                                sectionStation.title = (i < cnt) ? TextUtils.isEmpty(section.mStreetName) ? "无名道路"
                                        : section.mStreetName : "";
                                sectionStation.distance = DistanceFormatter.format(section.mPathlength);
                                stations.add(sectionStation);
                            }

                            // add end point
                            NaviStation endStation = new NaviStation();
                            // The end card uses action 15, which buildHeaderViews maps to icon
                            // index 15.
                            endStation.iconRes = ActionIconMapper
                                    .getActionIcon((endStation.action = 15));
                            endStation.title = "目的地";
                            stations.add(endStation);

                            focusedStations = stations;
                        }
                    }
                    // items now holds the built list used by buildHeaderViews and the buttons.
                    items = focusedStations;
                }
                // 填充cardview数据到viewpager
                buildHeaderViews();
                pager.setAdapter(new PagerAdapter() {
                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }

                    @Override
                    public int getCount() {
                        return headerViews.size();
                    }

                    // The prebuilt view is the page key, so isViewFromObject compares by identity.
                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        ((ViewPager) container).addView(headerViews.get(position));
                        return headerViews.get(position);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // The bounds check skips positions that no longer exist in headerViews.
                        if (position >= 0 && position < headerViews.size()) {
                            ((ViewPager) container).removeView(headerViews.get(position));
                        }
                    }
                });

                int focusStationIndex = routeResult.getFocusStationIndex();
                // A negative saved index, such as -1, clamps to the first card.
                if (focusStationIndex <= 0) {
                    focusStationIndex = 0;
                }
                pager.setCurrentItem(focusStationIndex, true);

                // setCurrentItem raises no page change when the index is already current, such as
                // 0 right after the adapter is set, so visibility is set here the same way as in
                // onPageSelected.
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);

                if (focusStationIndex == 0) {
                    leftButton.setVisibility(View.INVISIBLE);
                } else if (focusStationIndex == items.size() - 1) {
                    rightButton.setVisibility(View.INVISIBLE);
                }

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            // Removes the card views from the pager when the fragment is destroyed.
            pager.removeAllViews();
        }
    }

    /**
     * Fills each card with an icon from the station action, the distance text and the title.
     */
    private void buildHeaderViews() {
        headerViews.clear();

        for (int i = 0; i < items.size(); i++) {
            NaviStation station = items.get(i);

            View view = getActivity().getLayoutInflater().inflate(R.layout.v4_fromto_car_browser_header_content, null);
            ImageView actionView = (ImageView) view.findViewById(R.id.car_browser_action);
            TextView disView = (TextView) view.findViewById(R.id.car_browser_dis_des);
            TextView naviView = (TextView) view.findViewById(R.id.car_browser_navi_des);

            new AutoNaviState();
            // Maps the action to a 'sou' icon index. 1 gives 2, 2 gives 3, 3 and 9 give 4, and 4
            // and 10 give 5. Actions 5 to 8 shift up by one, and 11 to 15 stay the same. Any other
            // action, such as an unset one, keeps 9; for example, action 10 gives 5.
            int sou = 9;
            switch (station.action) {
                case 1: {
                    sou = 2;
                    break;
                }
                case 2: {
                    sou = 3;
                    break;
                }
                case 3:
                case 9: {
                    sou = 4;
                    break;
                }
                case 4:
                case 10: {
                    sou = 5;
                    break;
                }
                case 5: {
                    sou = 6;
                    break;
                }
                case 6: {
                    sou = 7;
                    break;
                }
                case 7: {
                    sou = 8;
                    break;
                }
                case 8: {
                    sou = 9;
                    break;
                }
                case 11: {
                    sou = 11;
                    break;
                }
                case 12: {
                    sou = 12;
                    break;
                }
                case 13: {
                    sou = 13;
                    break;
                }
                case 14: {
                    sou = 14;
                    break;
                }
                case 15: {
                    sou = 15;
                    break;
                }
            }
            // Looks up the drawable for the 'sou' prefix and that index.
            int id = AutoNaviState.getIconResId("sou", sou);
            actionView.setImageResource(id);
            disView.setText(station.distance);
            naviView.setText(station.title);

            headerViews.add(view);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // When opened from favorites, keeps the result's focus station in step with the page
        // shown.
        if (fromFavorite) {
            routeResult.setFocusStationIndex(pager.getCurrentItem());
        }

        ICarRouteResult carRouteResult = routeResult;
        // Traffic light style is on only while resumed; onPause turns it off.
        getMapView().setTrafficLightStyle(true);

        // Hands the result back to the controller and redraws its route lines.
        resultController.setCarPathResult(carRouteResult);
        resultController.addLineToOverlay(true);
        // After 300 ms, the overlay manager's focus index returns to 0 and the manager refreshes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayHelper.focusIndex = 0;
                overlayHelper.refresh();
            }
        }, 300);
        // Re-selecting the current page must not move the station focus. It fires no page change,
        // so the flag stays set and the next real page change updates the map focus.
        userNavigating = true;
        pager.setCurrentItem(pager.getCurrentItem(), true);
        // Inside one begin/commit animation, the flyover angle and map angle targets are both set
        // to 0.
        getMapContainer().getMapView().beginMapAnimation();
        getMapContainer().getMapView().addMapDstFlyoverAngle(0);
        getMapContainer().getMapView().addMapDstAngle(0);
        getMapContainer().getMapView().commitMapAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        getMapView().setTrafficLightStyle(false);
    }
}
