/*
 * Shows the steps of one chosen bus route as a swipeable strip of cards over the map and keeps the
 * map focus in step with the selected card. onViewCreated reads the route result from the fragment
 * arguments, builds the line/station overlays and a controller that draws into them, and wires the
 * arrow buttons, pager listener and bottom actions. onResume waits 100 ms, fills the pager from
 * the controller's step list, then queues refreshRouteLines, which draws the route and re-centers
 * the camera. The fragment's focusIndex, the result's focus station index and the station
 * overlay's focus are all updated together in onPageSelected.
 */
package com.autonavi.minimap.route.bus.extbus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.IntervalOnclickListener;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.core.GpsController;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultController;
import com.autonavi.minimap.route.bus.localbus.fragment.BusRideRemindMap;
import com.autonavi.minimap.route.bus.localbus.model.BusBrowserWrapperItem;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.glanimation.ADGLMapAnimGroup;

import java.util.List;

/**
 * Map-backed fragment that pages through the steps of one route. The view must be created before
 * onResume's delayed work runs, because that work uses the pager, the buttons and the controller
 * set up in onViewCreated.
 */
public class ExtBusResultBrowerFragment extends MapInteractiveFragment {
    /**
     * Draws the route lines, station markers and path tips into the overlays that lineStation
     * owns, so both objects act on the same map content.
     */
    private RouteBusResultController resultController;
    /**
     * Pager position of the card in focus. The arrow buttons, the pager listener and onResume all
     * read or write it, and onResume starts it from the result's stored focus station index.
     */
    int focusIndex = 0;
    IBusRouteResult busResult;
    ViewPager horizontalPager;
    View leftButton, rightButton;
    /**
     * Cards shown by the pager, one per route step. It stays null until onResume's delayed
     * runnable fills it, so nothing may rely on it before then.
     */
    List<BusBrowserWrapperItem> wrapperItems;
    /**
     * Holds the map view, the three overlays and the GPS controller, and moves the camera to the
     * focused station.
     */
    RouteOperateLineStation lineStation;
    /**
     * Handler for the delayed and queued UI work. It is bound to the looper of the thread that
     * creates the fragment.
     */
    Handler handler = new Handler();
    private TextView busNaviTextView;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestScreenOrientation(1);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated with a null parent, so any layout_ attributes on the layout's root are not
        // resolved against a container.
        return inflater.inflate(R.layout.route_bus_result_browser_fragment, null);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Requires a route result stored under "bundle_key_result". This method and onResume
        // dereference busResult, so a missing argument fails here.
        this.busResult = (IBusRouteResult) this.getNodeFragmentArguments().get("bundle_key_result");
        GLMapView glMapView = this.getMapContainer().getMapView();
        StationOverlay stationOverlay = this.getOverlayHolder().getPointTool().create(StationOverlay.class);
        LinerOverlay linerOverlay = this.getOverlayHolder().getLineTool().create();
        ArcOverlay arcOverlay = this.getOverlayHolder().getArcTool().create();
        GpsController gpsController = this.getMapContainer().getGpsController();
        this.getMapManager().getGpsOverlay();
        this.lineStation = new RouteOperateLineStation(glMapView, stationOverlay, linerOverlay, arcOverlay, gpsController);
        // These margins are applied again in refreshRouteLines' delayed re-center, so both places
        // must be changed together.
        this.lineStation.setScreenDisplayMargin(100, 220, 100, 180);
        // The controller receives lineStation's own station and line overlays rather than new
        // ones, so lines it draws are the ones lineStation focuses on.
        this.resultController = new RouteBusResultController(this.getContext(), this.busResult, this.lineStation.getStationOverlay(), this.lineStation.lineOverlay);
        // Extended-route results call disableView and all others call enableView, each with a
        // fixed flag value.
        if (this.busResult.isExtBusResult()) {
            this.getMapCustomizeManager().disableView(128);
        } else {
            this.getMapCustomizeManager().enableView(-33511202);
        }
        final View _bottomLeftView = view.findViewById( R.id.mapBottomInteractiveView );


        // The local final copy lets the anonymous page listener below use the button without going
        // through the field.
        final View leftButton = this.leftButton = view.findViewById(R.id.bus_browser_left_btn);
        Runnable action = new Runnable() {
            public void run() {
                // No bounds check is needed here: the left button is hidden on the first card, and
                // ViewPager clamps the requested item into its valid range anyway.
                ExtBusResultBrowerFragment.this.horizontalPager.setCurrentItem(ExtBusResultBrowerFragment.this.focusIndex - 1, true);
            }
        };
        // The click action is wrapped in an IntervalOnclickListener with a 350 interval argument,
        // so rapid taps do not each trigger a page move.
        this.leftButton.setOnClickListener(new IntervalOnclickListener(action, 350L));
        final View rightButton = this.rightButton = view.findViewById(R.id.bus_browser_right_btn);
        this.rightButton.setOnClickListener(new IntervalOnclickListener(new Runnable() {
            public void run() {
                ExtBusResultBrowerFragment.this.horizontalPager.setCurrentItem(ExtBusResultBrowerFragment.this.focusIndex + 1, true);
            }
        }, 350L));
        // The pager is looked up after the arrow runnables are built. That order works because
        // those runnables read the field only when clicked, once this method has finished.
        this.horizontalPager = (ViewPager) view.findViewById(R.id.bus_browser_horizontal_pager);
        this.horizontalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Only positions inside wrapperItems are handled. Any other position leaves
                // focusIndex, the buttons and the map unchanged.
                if (position >= 0 && position <= wrapperItems.size() - 1) {
                    ExtBusResultBrowerFragment.this.focusIndex = position;
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                    // Both arrows are shown first and then at most one is hidden. With 3 cards,
                    // position 0 hides left, position 2 hides right, and position 1 keeps both.
                    // With a single card, the first test wins, so only the left arrow is hidden
                    // here.
                    if (ExtBusResultBrowerFragment.this.focusIndex == 0) {
                        leftButton.setVisibility(View.INVISIBLE);
                    } else if (ExtBusResultBrowerFragment.this.focusIndex == wrapperItems.size() - 1) {
                        rightButton.setVisibility(View.INVISIBLE);
                    }

                    // The same position is written to the result model and to the station
                    // overlay's focus, and then the camera moves to that station. This keeps the
                    // stored focus, the marker and the view in agreement.
                    busResult.setFocusStationIndex(position);
                    lineStation.getStationOverlay().setFocus(position, true, false);
                    lineStation.showFocusStation();
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        View bottomLeftView = view.findViewById(R.id.route_bus_result_browser_bottom_left_layout);
        bottomLeftView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the bottom-left layout closes this fragment.
                ExtBusResultBrowerFragment.this.finishFragment();
            }
        });
        this.busNaviTextView = (TextView) view.findViewById(R.id.route_bus_result_browser_bottom_busnavi_textview);
        this.busNaviTextView.setOnClickListener(new AvoidDoubleClickListener() {
            public void onViewClick(View view) {
                // The ride-remind screen opens only when isOpenGpsProviderDialog returns true. It
                // receives the same result object under the same key this fragment reads.
                if (NormalUtil.isOpenGpsProviderDialog(ExtBusResultBrowerFragment.this.getActivity())) {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("bundle_key_result", ExtBusResultBrowerFragment.this.busResult);
                    ExtBusResultBrowerFragment.this.startFragment(BusRideRemindMap.class, bundle);
                }
            }
        });
        BusPath busPath = this.busResult.getFocusBusPath();
        // The navigation entry is shown only when all four checks pass: a focused path exists, it
        // has no taxi path, its time_tag is not 2, and the start POI's name equals the fixed label
        // literal. If any check fails, the text view is removed from the layout with GONE.
        boolean hasDraw = busPath != null && busPath.taxiBusPath == null && busPath.time_tag != 2 && TextUtils.equals(this.busResult.getFromPOI().getName(), "我的位置");
        if (hasDraw) {
            this.busNaviTextView.setVisibility(View.VISIBLE);
        } else {
            this.busNaviTextView.setVisibility(View.GONE);
        }
        // Swallow touches on the bottom panel so they don't reach the map
        _bottomLeftView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch on the bottom panel, so the map under it never
            // receives them.
            public boolean onTouch( final View view, final MotionEvent e )
            {
                return true;
            }
        });

    }

    public void onResume() {
        super.onResume();
        // Traffic-light style is switched on here and off in onPause, so it is active only while
        // this fragment is resumed.
        this.getMapView().setTrafficLightStyle(true);
        if (this.busResult != null) {
            // The work is deferred by 100 ms, and both branches stop early if the result has no
            // focused path of their kind. Nothing is posted when busResult is null.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    if (busResult.isExtBusResult()) {
                        if (busResult.getFocusExtBusPath() == null) {
                            return;
                        }

                        // Resuming starts from the station last focused in the result, so
                        // returning to this fragment shows the same card.
                        focusIndex = busResult.getFocusStationIndex();
                        int selectIndex = busResult.getFocusExBusPathIndex();
                        if (busResult.isExtBusResult()) {
                            // The step list is built for the path at the result's focused
                            // extended-path index.
                            wrapperItems = resultController.getExtBusBrowserWapperItemList(selectIndex);
                        }

                        // With a null or empty list, no adapter is set and the buttons keep their
                        // state, but the route is still drawn below.
                        if (wrapperItems != null && wrapperItems.size() > 0) {
                            horizontalPager.setAdapter(new PagerAdapter() {
                                public boolean isViewFromObject(View view, Object object) {
                                    return view == object;
                                }

                                public int getCount() {
                                    return wrapperItems.size();
                                }

                                // Builds one card per step. Known mType values each choose an icon
                                // and a label string, and any other value leaves both at the
                                // layout defaults. Main and sub descriptions are always copied
                                // from the item.
                                public Object instantiateItem(ViewGroup container, int position) {
                                    BusBrowserWrapperItem item = wrapperItems.get(position);
                                    View view = ExtBusResultBrowerFragment.this.getActivity().getLayoutInflater().inflate(R.layout.busline_rideremind_header_totalinfo_preview, null);
                                    ImageView imageView = (ImageView) view.findViewById(R.id.busline_browser_type_imageview);
                                    TextView typeText = (TextView) view.findViewById(R.id.busline_browser_type_text);
                                    typeText.setVisibility(View.VISIBLE);
                                    TextView mainDes = (TextView) view.findViewById(R.id.bus_browser_main_des);
                                    TextView subDes = (TextView) view.findViewById(R.id.bus_browser_sub_des);
                                    if (item.mType == 0) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_wark);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_foot));
                                    } else if (item.mType == 1) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_riding);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_bus));
                                    } else if (item.mType == 2 || item.mType == 3 || item.mType == 10) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_subway_riding);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_subway));
                                    } else if (item.mType == -1) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_finish);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_end));
                                    } else if (item.mType == -2) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_start);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_start));
                                    } else if (item.mType == -3) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_taxi);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_taxi));
                                    }

                                    mainDes.setText(item.mainDes);
                                    subDes.setText(item.subDes);

                                    // A failing addView is only logged, and the view is still
                                    // returned as the page key. isViewFromObject compares by
                                    // identity, so it matches this returned view.
                                    try {
                                        container.addView(view);
                                    } catch (Exception e) {
                                        CatchExceptionUtil.normalPrintStackTrace(e);
                                    }

                                    return view;
                                }

                                public void destroyItem(ViewGroup container, int position, Object object) {
                                    // Removes exactly the view that instantiateItem returned for
                                    // this page.
                                    container.removeView((View) object);
                                }
                            });
                            // One card hides both arrows. Otherwise the arrows start in the page-0
                            // state with left hidden and right shown, and onPageSelected adjusts
                            // them when the position changes.
                            if (wrapperItems.size() == 1) {
                                leftButton.setVisibility(View.GONE);
                                rightButton.setVisibility(View.GONE);
                            } else {
                                leftButton.setVisibility(View.GONE);
                                rightButton.setVisibility(View.VISIBLE);
                            }
                        }

                        // The GPS marker is made non-clickable while routes are browsed.
                        getMapManager().getGpsOverlay().setClickable(false);
                        // Within this posted runnable, the inner post only queues
                        // refreshRouteLines. setCurrentItem and the camera animation below
                        // therefore run first, and the route is drawn on a later pass of the
                        // handler's queue.
                        handler.post(new Runnable() {
                            public void run() {
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            refreshRouteLines(true, false);
                                        }
                                    });
                                } else {
                                    refreshRouteLines(true, false);
                                }

                                // Jumps to the restored focusIndex without smooth scrolling.
                                horizontalPager.setCurrentItem(focusIndex, false);
                                // Builds a map animation with destination flyover angle 0 and
                                // destination angle 0, then starts it with addMapAnimation.
                                ADGLMapAnimGroup animation = getMapContainer().getMapView().newMapAnimation();
                                getMapContainer().getMapView().addMapDstFlyoverAngle(animation, 0);
                                getMapContainer().getMapView().addMapDstAngle(animation, 0);
                                getMapContainer().getMapView().addMapAnimation(animation);
                            }
                        });

                    }
                    else
                    {
                        // This branch mirrors the extended one but checks getFocusBusPath. The
                        // list is refreshed only under isExtBusResult, so here the pager uses
                        // whatever list the field already holds.
                        if (busResult.getFocusBusPath() == null) {
                            return;
                        }

                        focusIndex = busResult.getFocusStationIndex();
                        int selectIndex = busResult.getFocusExBusPathIndex();
                        if (busResult.isExtBusResult()) {
                            wrapperItems = resultController.getExtBusBrowserWapperItemList(selectIndex);
                        }

                        if (wrapperItems != null && wrapperItems.size() > 0) {
                            horizontalPager.setAdapter(new PagerAdapter() {
                                public boolean isViewFromObject(View view, Object object) {
                                    return view == object;
                                }

                                public int getCount() {
                                    return wrapperItems.size();
                                }

                                // Binds each card the same way as instantiateItem in the extended
                                // branch.
                                public Object instantiateItem(ViewGroup container, int position) {
                                    BusBrowserWrapperItem item = wrapperItems.get(position);
                                    View view = ExtBusResultBrowerFragment.this.getActivity().getLayoutInflater().inflate(R.layout.busline_rideremind_header_totalinfo_preview, null);
                                    ImageView imageView = (ImageView) view.findViewById(R.id.busline_browser_type_imageview);
                                    TextView typeText = (TextView) view.findViewById(R.id.busline_browser_type_text);
                                    typeText.setVisibility(View.VISIBLE);
                                    TextView mainDes = (TextView) view.findViewById(R.id.bus_browser_main_des);
                                    TextView subDes = (TextView) view.findViewById(R.id.bus_browser_sub_des);
                                    if (item.mType == 0) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_wark);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_foot));
                                    } else if (item.mType == 1) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_riding);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_bus));
                                    } else if (item.mType == 2 || item.mType == 3 || item.mType == 10) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_subway_riding);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_subway));
                                    } else if (item.mType == -1) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_finish);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_end));
                                    } else if (item.mType == -2) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_start);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_start));
                                    } else if (item.mType == -3) {
                                        imageView.setBackgroundResource(R.drawable.transfer_remind_icon_taxi);
                                        typeText.setText(ExtBusResultBrowerFragment.this.getString(R.string.route_taxi));
                                    }

                                    mainDes.setText(item.mainDes);
                                    subDes.setText(item.subDes);

                                    try {
                                        container.addView(view);
                                    } catch (Exception e) {
                                        CatchExceptionUtil.normalPrintStackTrace(e);
                                    }

                                    return view;
                                }

                                public void destroyItem(ViewGroup container, int position, Object object) {
                                    container.removeView((View) object);
                                }
                            });
                            if (wrapperItems.size() == 1) {
                                leftButton.setVisibility(View.GONE);
                                rightButton.setVisibility(View.GONE);
                            } else {
                                leftButton.setVisibility(View.GONE);
                                rightButton.setVisibility(View.VISIBLE);
                            }
                        }

                        getMapManager().getGpsOverlay().setClickable(false);
                        // Same ordering as in the extended branch: drawing is queued behind the
                        // page jump and the camera animation.
                        handler.post(new Runnable() {
                            public void run() {
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            refreshRouteLines(true, false);
                                        }
                                    });
                                } else {
                                    refreshRouteLines(true, false);
                                }

                                horizontalPager.setCurrentItem(focusIndex, false);
                                ADGLMapAnimGroup animation = getMapContainer().getMapView().newMapAnimation();
                                getMapContainer().getMapView().addMapDstFlyoverAngle(animation, 0);
                                getMapContainer().getMapView().addMapDstAngle(animation, 0);
                                getMapContainer().getMapView().addMapAnimation(animation);
                            }
                        });

                    }
                }
            }, 100L);
        }

    }

    public void onPause() {
        super.onPause();
        // Turns off the traffic-light style that onResume turned on.
        this.getMapView().setTrafficLightStyle(false);
    }

    /**
     * Draws the route with the controller. If dirtyDraw is set, it re-centers 300 ms later.
     * Extended results also get zoom-dependent path tips. onResume calls it as (true, false).
     */
    final void refreshRouteLines(boolean dirtyDraw, final boolean isFocus) {
        if (this.busResult.isExtBusResult()) {
            // isFocus is passed through only for extended results. Ordinary results are always
            // drawn with addBusLineToMap(true).
            this.resultController.addExtBusLineToMap(isFocus, true);
        } else {
            this.resultController.addBusLineToMap(true);
        }

        if (dirtyDraw) {
            // Re-center on the focused station once the lines are drawn
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    // This resets lineStation's own focusIndex to 0, not the fragment's field. The
                    // margins are reapplied before showFocusStation computes the camera position.
                    ExtBusResultBrowerFragment.this.lineStation.focusIndex = 0;
                    ExtBusResultBrowerFragment.this.lineStation.setScreenDisplayMargin(100, 220, 100, 180);
                    ExtBusResultBrowerFragment.this.lineStation.showFocusStation();
                }
            }, 300L);
        }

        if (this.busResult.isExtBusResult()) {
            // Tips are added after the lines and sized from the zoom level read at this moment.
            int zoomLevel = this.getMapView().getZoomLevel();
            this.resultController.addExtBusPathTips(zoomLevel);
        }

    }

    protected void doFastReportError(String errorFeedback) {
        // When no error-report service is registered, the lookup yields null and the report is
        // silently skipped.
        IErrorReportStarter errorReportStarter = CC.getService(IErrorReportStarter.class);
        if (null != errorReportStarter) {
            // The current result object is passed with the feedback text, so the report describes
            // the route being browsed.
            errorReportStarter.startFastReportErrorBus(this, errorFeedback, busResult);
        }

    }
}
