/*
 * Screen for adding a traffic reminder route. The user picks a start, an end, and a time and rate
 * from TimeSetView, with optional home and company shortcuts. The start defaults to the current
 * position. Start, end, home and company pickers open SearchCallbackFragment under four request
 * codes, and onFragmentResult stores each chosen POI and refreshes the labels via
 * updateKeywordTexts. On confirm, addRemind validates the route and rejects duplicates. It then
 * either subscribes the single item through subscribe(), or subscribes default commute routes plus
 * the item through SubscribeResultCallback. Both paths return the items under resultDataKey and
 * may open TrafficRemindFragment.
 */
package com.autonavi.minimap.traffic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteType;
import com.autonavi.map.search.SelectPoiFromMapBean;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.common.utils.Constant.SelectPoiFromMapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DeviceUtils;
import unnamed.ExtBusPathUtil;
import unnamed.NaviConfig2;
import unnamed.SubscribeTask;
import unnamed.TimeSetView;
import unnamed.TrafficSubscribeManager;

public class TrafficRemindAddFragment extends NodeFragment {

    /**
     * Key under which the list of subscribed items is put into the result bundle.
     */
    public static final String	resultDataKey	= TrafficRemindAddFragment.class.getName() + ".resultData";

    private TimeSetView			timesetView;

    /**
     * Current time encoded as hour * 100 + minute: 14:05 becomes 1405, the same form as the
     * defaults 800 and 1830 in addRemind.
     */
    private int					timeValue;

    /**
     * Initial rate handed to TimeSetView: 1 << 7 = 128, also the rate of the default commute
     * items.
     */
    private int					rate;

    private LinearLayout		timesetLayout;

    /**
     * Cached colours where 0 means not loaded yet; see getBlackColor and getBlueColor.
     */
    private int					blackColor;

    private int					blueColor;
    private TextView		homeText;
    private TextView		companyText;

    /**
     * Both play on a swap and end with the view in its normal place: slideIn starts one view
     * height below, slideOut one height above.
     */
    private TranslateAnimation	slideInAnimation, slideOutAnimation;
    private POI					homePoi;
    private POI					companyPoi;
    private LinearLayout		homeCompanyLayout;
    /**
     * Read from the node arguments. When true, a finished subscription closes this screen and
     * opens TrafficRemindFragment even if the request failed.
     */
    boolean				completeToList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.traffic_remind_add, container, false);
        homeCompanyLayout = (LinearLayout) rootView.findViewById(R.id.home_company_layout);
        homeText = (TextView) rootView.findViewById(R.id.home_tv);
        companyText = (TextView) rootView.findViewById(R.id.company_tv);
        fromText = (TextView) rootView.findViewById(R.id.from_keyword);
        toText = (TextView) rootView.findViewById(R.id.to_keyword);

        rootView.findViewById(R.id.home_layout).setOnClickListener(clickListener);
        rootView.findViewById(R.id.company_layout).setOnClickListener(clickListener);
        toText.setOnClickListener(clickListener);
        fromText.setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_switch).setOnClickListener(clickListener);
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(clickListener);
        rootView.findViewById(R.id.title_btn_right).setOnClickListener(clickListener);

        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);

        timesetLayout = (LinearLayout) rootView.findViewById(R.id.timeset_layout);
        timesetView = new TimeSetView(getActivity());
        timesetLayout.addView(timesetView.contentView);

        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        if (nodeFragmentArguments != null) {
            completeToList = nodeFragmentArguments.getBoolean("completeToList");
        }

        // The start begins as a placeholder with an empty GeoPoint. It counts as chosen only if
        // CC.getLatestPosition(5) returns a position; otherwise addRemind asks for a start.
        fromPoi = POIFactory.createPOI("我的位置", new GeoPoint());
        if (CC.getLatestPosition(5) != null) {
            fromPoi.setPoint(CC.getLatestPosition());
            fromName = fromPoi.getName();
            fromPoiSet = true;
        }

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Example: at 08:30, hour 8 and minute 30 give 830.
        timeValue = hour * 100 + minute;
        rate = 1 << 7;
        timesetView.setTimeAndRate(timeValue, rate);

        // 读取保存的家和公司
        homePoi = DeviceUtils.getHomePoi();
        companyPoi = DeviceUtils.getCompanyPoi();
        // The shortcut panel shows while at least one of home or company is missing. Each known
        // one is labelled by name, or by address when the name is empty.
        if (companyPoi == null || homePoi == null) {
            homeCompanyLayout.setVisibility(View.VISIBLE);
            if (companyPoi != null) {
                String name = companyPoi.getName ();
                String addr = companyPoi.getAddr ();
                if (name != null && name.length () > 0) {
                    companyText.setText(name.toString());
                } else if (addr != null && addr.length () > 0) {
                    companyText.setText(addr.toString());
                }
            }

            if (homePoi != null) {
                String name = homePoi.getName ();
                String addr = homePoi.getAddr ();
                if (name != null && name.length () > 0) {
                    homeText.setText(name.toString());
                } else if (addr != null && addr.length () > 0) {
                    homeText.setText(addr.toString());
                }
            }
        } else {
            homeCompanyLayout.setVisibility(View.GONE);
        }
        updateKeywordTexts();
        return rootView;
    }

    /**
     * Request codes for the four SearchCallbackFragment pickers; onFragmentResult uses them to
     * route the chosen POI.
     */
    public static final int		REQUEST_CODE_START_POI_SELECT	= 1000;

    public static final int		REQUEST_CODE_END_POI_SELECT		= 1001;
    public static final int		REQUEST_CODE_HOME_POI_SELECT	= 1002;
    public static final int		REQUEST_CODE_COMPANY_POI_SELECT	= 1003;
    protected TextView			fromText						= null;

    protected TextView			toText							= null;

    /**
     * Labels shown by updateKeywordTexts; they are kept in step with fromPoi and toPoi and swapped
     * with them.
     */
    public String			fromName						= "";

    public String			toName							= "";

    private POI				fromPoi							= null;

    private POI 			toPoi							= null;
    /**
     * Count of swaps; its parity picks the rotation direction of the swap button.
     */
    private int					switchCount						= 0;

    /**
     * Whether each end has really been chosen; addRemind requires both, since fromPoi can be
     * non-null without a real position.
     */
    private boolean				fromPoiSet						= false;

    private boolean				toPoiSet						= false;

    private AvoidDoubleClickListener clickListener = new AvoidDoubleClickListener() {

        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.title_btn_left) {
                finishFragment();
            } else if (id == R.id.title_btn_right) {
                // addRemind is called before the action is logged, so the log entry is written
                // even when validation rejects the route.
                addRemind();
                LogManager.actionLog(12407, 1);
            } else if (id == R.id.from_keyword) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("selectedfor", SelectPoiFromMapFragment.SelectFor.FROM_POI);
                bundle.putInt("search_for", 1);
                bundle.putObject("route_type", RouteType.CAR);
                bundle.putString("hint", getString(R.string.act_fromto_from_input_hint));
                bundle.putString("keyword", fromText.getText().toString());
                bundle.putBoolean("isHideMyPosition", false);
                // Both current ends go to the picker in the bean, whichever end is being chosen.
                bundle.putObject("SelectPoiFromMapBean", new SelectPoiFromMapBean(fromPoi, toPoi, null));

                startFragmentForResult(SearchCallbackFragment.class, bundle, REQUEST_CODE_START_POI_SELECT);

            } else if (id == R.id.to_keyword) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("selectedfor", SelectPoiFromMapFragment.SelectFor.TO_POI);
                bundle.putInt("search_for", 1);
                bundle.putObject("route_type", RouteType.CAR);
                bundle.putString("hint", getString(R.string.act_fromto_to_input_hint));
                bundle.putString("keyword", toText.getText().toString());
                bundle.putBoolean("isHideMyPosition", false);
                bundle.putObject("SelectPoiFromMapBean", new SelectPoiFromMapBean(fromPoi, toPoi, null));
                startFragmentForResult(SearchCallbackFragment.class, bundle, REQUEST_CODE_END_POI_SELECT);

            } else if (id == R.id.home_layout) {
                // A known home becomes the destination at once. Otherwise the picker opens, and
                // onFragmentResult saves the choice as home without making it the destination.
                if (homePoi != null) {
                    setToPoi(homePoi);
                    updateKeywordTexts();
                } else {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("selectedfor", SelectPoiFromMapFragment.SelectFor.DEFAULT_POI);
                    bundle.putInt("search_for", 1);
                    bundle.putObject("route_type", RouteType.CAR);
                    bundle.putString("hint", getString(R.string.act_fromto_home_input_hint));
                    bundle.putString("keyword", "");
                    bundle.putBoolean("isHideMyPosition", false);
                    bundle.putObject("SelectPoiFromMapBean", new SelectPoiFromMapBean(fromPoi, toPoi, null));
                    startFragmentForResult(SearchCallbackFragment.class, bundle, REQUEST_CODE_HOME_POI_SELECT);
                }
            } else if (id == R.id.company_layout) {
                if (companyPoi != null) {
                    setToPoi(companyPoi);
                    updateKeywordTexts();
                } else {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("selectedfor", SelectPoiFromMapFragment.SelectFor.DEFAULT_POI);
                    bundle.putInt("search_for", 1);
                    bundle.putObject("route_type", RouteType.CAR);
                    bundle.putString("hint", getString(R.string.act_fromto_company_input_hint));
                    bundle.putString("keyword", "");
                    bundle.putBoolean("isHideMyPosition", false);
                    bundle.putObject("SelectPoiFromMapBean", new SelectPoiFromMapBean(fromPoi, toPoi, null));
                    startFragmentForResult(SearchCallbackFragment.class, bundle, REQUEST_CODE_COMPANY_POI_SELECT);
                }
            } else if (id == R.id.btn_switch) {
                view.clearAnimation();
                // Even counts rotate from 0 to -180 and odd counts from -180 back to 0. With
                // fillAfter the button keeps its last angle between taps, so the next tap starts
                // where the last one ended.
                RotateAnimation animRotate = new RotateAnimation(switchCount % 2 == 0 ? 0 : -180, switchCount % 2 == 0 ? -180
                        : 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                AnimationSet aniSet = new AnimationSet(false);
                aniSet.addAnimation(animRotate);
                aniSet.setFillAfter(true);
                aniSet.setDuration(200);
                aniSet.setInterpolator(new AccelerateDecelerateInterpolator());
                view.startAnimation(aniSet);
                switchCount++;

                // Flags, POIs and names are swapped together so that each end keeps its chosen
                // state and label.
                boolean tmpTag = fromPoiSet;
                fromPoiSet = toPoiSet;
                toPoiSet = tmpTag;

                POI tmp = fromPoi;
                fromPoi = toPoi;
                toPoi = tmp;
                String tmpName = fromName;
                fromName = toName;
                toName = tmpName;
                slideOutAnimation.setDuration(250);
                slideInAnimation.setDuration(250);
                // The swapped texts are set right away by updateKeywordTexts while both views
                // animate into place from opposite sides.
                fromText.startAnimation(slideInAnimation);
                toText.startAnimation(slideOutAnimation);

                updateKeywordTexts();
            }
        }
    };

    // Validates the selected route and subscribes it, adding the default home/company routes when needed.
    private void addRemind() {
        // The checks run in order: start, then end, then distance. The first failure shows a tip
        // and nothing is subscribed.
        if (fromPoi == null || !fromPoiSet) {
            CC.showTips("请输入起点");
        } else if (toPoi == null || !toPoiSet) {
            CC.showTips("请输入终点");
        } else if (ExtBusPathUtil.getDistance(fromPoi, toPoi) <= 200) {
            CC.showLongTips("您设定的路线距离过短，无法提供路况提醒");
        } else {
            TrafficSubscribeItem item = new TrafficSubscribeItem();
            item.id = "";
            item.start = fromPoi.getName();
            item.startX = fromPoi.getPoint().getLongitude();
            item.startY = fromPoi.getPoint().getLatitude();
            item.end = toPoi.getName();
            item.endX = toPoi.getPoint().getLongitude();
            item.endY = toPoi.getPoint().getLatitude();
            item.time = timesetView.getTime();
            item.rate = timesetView.getRate();
            item.type = 0;
            // A rate of 0 gives status 1 and any other rate gives status 2. subscribe() passes
            // this status to buildUrlWrapper.
            if (item.rate == 0) {
                item.status = 1;
            } else {
                item.status = 2;
            }
            try {
                // 重复设定判断
                ArrayList<TrafficSubscribeItem> items = NaviConfig2.getSubscribeItems(getActivity());
                // Duplicates are found with TrafficSubscribeItem.equals against the stored items;
                // any match aborts with a tip and sends no request.
                for (TrafficSubscribeItem trafficSubscribeItem : items) {

                    if (item.equals(trafficSubscribeItem)) {
                        CC.showLongTips("该时间点已经设定了相同的提醒线路，请确认后重试");
                        return;
                    }
                }

                // Default commute routes are only considered when the panel was shown at creation,
                // meaning home or company was missing then, and both have since been set.
                if (homeCompanyLayout.getVisibility() == View.VISIBLE) {
                    if (companyPoi != null && homePoi != null) {
                        // 默认回家、上班的路线
                        if (!NaviConfig2.needsDefaultItems(getActivity(), items)) {
                            subscribe(item);
                            return;
                        }
                        // The home-to-company default uses time 800 and type 1. The reverse route
                        // below uses 1830 and type 2. Both use rate 128 and status 2.
                        TrafficSubscribeItem toWorkItem = new TrafficSubscribeItem();
                        toWorkItem.id = "";
                        toWorkItem.start = "家";
                        toWorkItem.startX = homePoi.getPoint().getLongitude();
                        toWorkItem.startY = homePoi.getPoint().getLatitude();
                        toWorkItem.end = "公司";
                        toWorkItem.endX = companyPoi.getPoint().getLongitude();
                        toWorkItem.endY = companyPoi.getPoint().getLatitude();
                        toWorkItem.time = 800;
                        toWorkItem.rate = 1 << 7;
                        toWorkItem.status = 2;
                        toWorkItem.type = 1;

                        TrafficSubscribeItem toHomeItem = new TrafficSubscribeItem();
                        toHomeItem.id = "";
                        toHomeItem.start = "公司";
                        toHomeItem.startX = companyPoi.getPoint().getLongitude();
                        toHomeItem.startY = companyPoi.getPoint().getLatitude();
                        toHomeItem.end = "家";
                        toHomeItem.endX = homePoi.getPoint().getLongitude();
                        toHomeItem.endY = homePoi.getPoint().getLatitude();
                        toHomeItem.time = 1830;
                        toHomeItem.rate = 1 << 7;
                        toHomeItem.status = 2;
                        toHomeItem.type = 2;
                        // All three items are sent in one subscribeAll call, in the order to-work,
                        // to-home, then the user's route.
                        ArrayList<TrafficSubscribeItem> children = new ArrayList<TrafficSubscribeItem>();
                        children.add(toWorkItem);
                        children.add(toHomeItem);
                        children.add(item);
                        // The callback gets the stored list read above; it appends whatever the
                        // batch returns and saves the result through NaviConfig2.
                        SubscribeResultCallback resultCallback = new SubscribeResultCallback(TrafficRemindAddFragment.this, items);
                        TrafficSubscribeManager.getInstance().subscribeAll(getActivity(), children, resultCallback);

                    } else {
                        // 设置订阅线路
                        subscribe(item);
                    }

                } else {
                    // 设置订阅线路
                    subscribe(item);
                }
            } catch (Exception e) {
				// Failures while reading, comparing or starting the request are only printed; the
				// user sees no tip.
				CatchExceptionUtil.normalPrintStackTrace(e);
            }

        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragment, int requestCode, ResultType resultType, NodeFragmentBundle data) {
        super.onFragmentResult(targetFragment, requestCode, resultType, data);
        // State changes only for an OK result from one of the four pickers that carries a non-null
        // "result_poi"; anything else leaves the screen as it was.
        if (resultType == ResultType.OK) {
            if (requestCode == REQUEST_CODE_START_POI_SELECT || requestCode == REQUEST_CODE_END_POI_SELECT || requestCode == REQUEST_CODE_HOME_POI_SELECT || requestCode == REQUEST_CODE_COMPANY_POI_SELECT) {
                POI poi = (POI) data.getObject("result_poi");
                if (poi != null) {
                    switch (requestCode) {
                        case REQUEST_CODE_START_POI_SELECT:
                            fromPoi = poi;
                            if (fromPoi != null) {
                                fromName = fromPoi.getName();
                                fromPoiSet = true;
                            } else {
                                fromName = "";
                                fromPoiSet = false;
                            }
                            break;
                        case REQUEST_CODE_END_POI_SELECT:
                            setToPoi(poi);
                            break;
                        case REQUEST_CODE_HOME_POI_SELECT:
                            // The chosen home is saved through DeviceUtils and shown in the panel
                            // but not made the destination. A later tap on the home row does that,
                            // since homePoi is now set.
                            homePoi = poi;
                            if (homeText != null && poi != null) {
                                DeviceUtils.saveHomePoi(poi);
                                String name = poi.getName ();
                                if (name != null && name.length () > 0) {
                                    homeText.setText(name.toString());
                                } else {
                                    String addr = poi.getAddr ();
                                    if (addr != null && addr.length () > 0) {
                                        homeText.setText(addr.toString());
                                    }
                                }
                            } else {
                                if (homeText != null) {
                                    homeText.setText("");
                                }
                            }
                            break;
                        case REQUEST_CODE_COMPANY_POI_SELECT:
                            // Same as home: the company is saved and labelled, and only a later
                            // tap on the company row makes it the destination.
                            companyPoi = poi;
                            if (companyText != null && poi != null) {
                                DeviceUtils.saveCompanyPoi(poi);
                                String name = poi.getName ();
                                if (name != null && name.length () > 0) {
                                    companyText.setText(name.toString());
                                } else {
                                    String addr = poi.getAddr ();
                                    if (addr != null && addr.length () > 0) {
                                        companyText.setText(addr.toString());
                                    }
                                }
                            } else {
                                if (companyText != null) {
                                    companyText.setText("");
                                }
                            }
                            break;
                    }
                    // The labels are refreshed once after any of the four cases.
                    updateKeywordTexts();
                }
            }
        }
    }

    /**
     * Loads the colour on the first call and caches it, using 0 to mean not loaded yet.
     */
    private int getBlackColor() {
        if (blackColor == 0) {
            blackColor = getResources().getColor(R.color.black_lite);
        }
        return blackColor;
    }

    private int getBlueColor() {
        if (blueColor == 0) {
            blueColor = getResources().getColor(R.color.blue);
        }
        return blueColor;
    }

    /**
     * A null POI clears the destination and its name, so addRemind will ask for an end again.
     */
    private void setToPoi(POI poi) {
        toPoi = poi;
        if (toPoi != null) {
            toName = toPoi.getName();
            toPoiSet = true;
        } else {
            toName = "";
            toPoiSet = false;
        }
    }

    /**
     * Each label is reset to black, then turned blue when its POI is non-null. The start
     * placeholder is non-null from creation, so the start shows blue even while its name is empty.
     */
    private void updateKeywordTexts() {
        fromText.setTextColor(getBlackColor());
        toText.setTextColor(getBlackColor());
        fromText.setText(fromName);
        if (fromPoi != null) {
            fromText.setTextColor(getBlueColor());
        }
        toText.setText(toName);
        if (toPoi != null) {
            toText.setTextColor(getBlueColor());
        }
    }

    // Returns the subscribed items to the caller, opening the remind list when requested.
    void onSubscribeResult(boolean success, ArrayList list) {
        // SubscribeResultCallback calls this. With completeToList the result is set and the list
        // opened even on failure, when list is null. Without it, failure leaves this screen open
        // with nothing returned.
        if (completeToList) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject(resultDataKey, list);
            setResult(ResultType.OK, bundle);
            finishFragment();
            startFragment(TrafficRemindFragment.class);
        } else if (success) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject(resultDataKey, list);
            setResult(ResultType.OK, bundle);
            finishFragment();
        }
    }

    /**
     * Sends a single-item subscription. CC.get runs a SubscribeTask with the URL wrapper built
     * from the item's status, and the returned Cancelable is handed to showProgress.
     */
    private void subscribe(final TrafficSubscribeItem item) {
        TrafficSubscribeManager manager = TrafficSubscribeManager.getInstance();
        FragmentActivity activity = getActivity();
        TrafficSubscribeManager.SubscribeCallback subscribeCallback = new TrafficSubscribeManager.SubscribeCallback() {
            @Override
            public final void onResult(boolean resultOk) {
                // The one item is wrapped in a list whether or not the request succeeded; it is
                // then returned under the same rules as onSubscribeResult.
                ArrayList<TrafficSubscribeItem> children = new ArrayList<TrafficSubscribeItem>();
                children.add(item);
                if (completeToList) {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject(resultDataKey, children);
                    setResult(ResultType.OK, bundle);
                    finishFragment();
                    startFragment(TrafficRemindFragment.class);
                } else if(resultOk) {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject(resultDataKey, children);
                    setResult(ResultType.OK, bundle);
                    finishFragment();
                }
            }
        };
        UrlWrapperBookTraffic urlWrapperBookTraffic = TrafficSubscribeManager.buildUrlWrapper(item.status, item);
        Callback.Cancelable subscribeCancelable = CC.get(new SubscribeTask(manager, item, activity, subscribeCallback), urlWrapperBookTraffic);
        // Errors while showing progress are only printed; the request has already been started by
        // CC.get.
        try {
            manager.showProgress(activity, subscribeCancelable);
        } catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
