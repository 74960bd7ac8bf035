/*
 * Builds a route input panel with a start field, an end field, a preference label and up to three
 * via-point rows, all inflated from one layout and reported to a FragmentCallback host. setFromPoi
 * and setToPoi change the shown text and the name fields, then call notifyInputChanged, which runs
 * isInputValid and sends the result to the host. Via rows are kept both as children of the mid
 * layout and in midPointLayouts. addMidPoint, the removal callback and setMidPoints change both,
 * and refreshMidLayout then resets the end icon, the add button and row indices from the child
 * count. setRouteType switches between car, bus and walking modes, and sets aside an end that
 * equals the start while a non-car mode is shown.
 */
package com.autonavi.minimap.route.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.impl.action.ViewInjector;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.Constant;
import com.autonavi.common.utils.POIUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.RouteHistoryHelper;

public class RouteFragmentContentView extends LinearLayout {
    private ImageView leftActionIcon;
    /**
     * Host callback. It may be null: every listener path checks it before calling, so nothing is
     * reported until it is set.
     */
    public FragmentCallback listener;
    public POI endPoi;
    /**
     * fromName and toName hold the names last set through setFromPoi and setToPoi. They are ""
     * after a null POI, and the cross-checks on the 我的位置 name read them.
     */
    public String fromName = "";
    public String toName = "";
    public String extraName = "";
    public RouteType routeType;
    public POI startPoi;
    /**
     * Copy of the end POI taken when a bus or walking mode clears an end equal to the start.
     * Switching to CAR restores it and nulls it again.
     */
    private POI savedEndPoi;
    private TextView fromText;
    private TextView toText;
    private TextView preferText;
    private LinearLayout midLayout;
    /**
     * Row that last raised onMidPointSelect. It stays set after the request goes out.
     */
    public RouteFragmentContentMiddlePointLayout activeMidLayout;
    /**
     * Cleared each time addMidPoint runs.
     */
    public POI pendingMidPoi;
    private View startIcon;
    private ImageView endIcon;
    private View fromToDotLayout;
    /**
     * Zero means the color has not been read from resources yet; getThemeColor fills it on first
     * use.
     */
    private int themeColor;

    /**
     * slideUpAnimation starts one own height below and moves up into place. slideDownAnimation
     * starts one own height above. slideInAnimation starts one own width to the right. All three
     * are built in initViews with a 300 ms duration.
     */
    private TranslateAnimation slideUpAnimation;

    private TranslateAnimation slideDownAnimation;

    private TranslateAnimation slideInAnimation;

    /**
     * Swaps start and end, animating the two fields in opposite directions, then reverses the
     * order of the via rows.
     */
    private View.OnClickListener rightActionClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The end POI is held before setToPoi overwrites endPoi, so the old end can still
            // become the new start.
            POI poi = endPoi;
            fromText.startAnimation(slideUpAnimation);
            toText.startAnimation(slideDownAnimation);
            // If the old start is named 我的位置 and the mode is not CAR, setToPoi sees fromName still
            // holding that name and clears the start. The following setFromPoi then puts the old
            // end there.
            setToPoi(startPoi);
            setFromPoi(poi);

            // The reversal reads every row's POI into a separate list before writing any back, so
            // no row is overwritten before it is read. Example with rows [M1, M2, M3]: the list is
            // [M3, M2, M1], and rows 0 to 2 receive those POIs with indices 0 to 2. A single row
            // is left as it is.
            int size = midPointLayouts.size();
            if (size > 1) {
                List<POI> midPois = new ArrayList<POI>();
                for (int i = size - 1; i >= 0; i--) {
                    midPois.add(midPointLayouts.get(i).poi);
                }

                for (int i = 0; i < midPois.size(); i++) {
                    RouteFragmentContentMiddlePointLayout midPoint = midPointLayouts.get(i);
                    midPoint.setPoi(midPois.get(i));
                    midPoint.setIndex(i);
                }
            }
            LogManager.actionLogV2("P00014", "B002");
        }
    };

    /**
     * Passes the shown start text to the host. The event is logged only when a host is set.
     */
    private View.OnClickListener fromClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (listener != null) {
                listener.onFromTextClick(fromText.getText().toString());
                LogManager.actionLogV2("P00014", "B003");
            }
        }
    };

    private View.OnClickListener toClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (listener != null) {
                listener.onToTextClick(toText.getText().toString());
                LogManager.actionLogV2("P00014", "B004");
            }
        }
    };
    /**
     * Unlike the from and to handlers, this logs the click even when no host is set.
     */
    private View.OnClickListener preferClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onPreferClick();
            }
            LogManager.actionLogV2("P00014", "B014");
        }
    };

    /**
     * Also attached to the end icon by refreshMidLayout while one or two rows exist, so either
     * control adds a row.
     */
    private View.OnClickListener leftActionClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            addMidPoint();
            LogManager.actionLogV2("P00014", "B006");
        }
    };

    /**
     * Each entry must also be a child of midLayout. Every method that adds or removes a row
     * changes both so the counts match.
     */
    public ArrayList<RouteFragmentContentMiddlePointLayout> midPointLayouts = new ArrayList<RouteFragmentContentMiddlePointLayout>();
    /**
     * The three ids available to via rows. A new row takes the first id no current row holds,
     * which lets removal and selection find rows by id.
     */
    private int[] midPointIds = new int[] { R.id.route_car_mid_point_first, R.id.route_car_mid_point_second,
            R.id.route_car_mid_point_third };

    /**
     * Adds a via row while midLayout has fewer than three children and returns it. At three rows
     * it only shows the mid layout and returns null. Either way it clears pendingMidPoi.
     */
    private RouteFragmentContentMiddlePointLayout addMidPoint() {
        RouteFragmentContentMiddlePointLayout midPointView = null;
        pendingMidPoi = null;
        if (midLayout.getChildCount() != 3) {
            midPointView = new RouteFragmentContentMiddlePointLayout(getContext());
            int[] ids = midPointIds;
            int length = ids.length;
            // 取第一个未被占用的途经点 id，全部占用时用第一个
            int id = R.id.route_car_mid_point_first;
            for (int index = 0; index < length; index++) {
                int candidate = ids[index];
                boolean used = false;
                Iterator<RouteFragmentContentMiddlePointLayout> iterator = midPointLayouts.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == candidate) {
                        used = true;
                        break;
                    }
                }

                if (!used) {
                    id = candidate;
                    break;
                }
            }

            midPointView.setId(id);
            midPointView.midPointListener = midPointListener;
            // The -1 and -2 values are the LayoutParams constants MATCH_PARENT and WRAP_CONTENT,
            // giving a full-width row with its natural height.
            midLayout.addView(midPointView, new android.widget.LinearLayout.LayoutParams(-1, -2));
            midPointLayouts.add(midPointView);
            refreshMidLayout();
        } else {
            midLayout.setVisibility(View.VISIBLE);
        }
        return midPointView;
    }

    /**
     * Handles row events. A removal drops the view and every list entry with the same id, then
     * re-lays out. A selection becomes a host request tagged with the row's position.
     */
    private RouteFragmentContentMiddlePointLayout.MidPointListener midPointListener = new RouteFragmentContentMiddlePointLayout.MidPointListener() {
        @Override
        public final void onMidPointRemoved(View view) {
            int id = view.getId();

            // The view is removed from the layout before refreshMidLayout runs, because that
            // method decides the end icon and visibility from the child count.
            midLayout.removeView(view);
            Iterator<RouteFragmentContentMiddlePointLayout> iterator = midPointLayouts.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId() == id)
                    iterator.remove();
            }
            refreshMidLayout();

            LogManager.actionLogV2("P00014", "B007");
        }

        @Override
        public final void onMidPointSelect(RouteFragmentContentMiddlePointLayout midLayout, String poiName, String text) {
            activeMidLayout = midLayout;
            if (listener != null && midPointLayouts != null) {
                int size = midPointLayouts.size();
                if (size > 0) {
                    // A lone row is reported as MID_POI. With two or three rows, the list position
                    // maps to MID_POI_1, MID_POI_2 or MID_POI_3. For example, the second of three
                    // rows yields MID_POI_2.
                    if (size == 1) {
                        listener.onPoiSelectRequested(poiName, text, Constant.SelectPoiFromMapFragment.SelectFor.MID_POI);
                    } else {
                        for (int i = 0; i < size; i++) {
                            RouteFragmentContentMiddlePointLayout midPoint = midPointLayouts.get(i);
                            if (midLayout.getId() == midPoint.getId()) {
                                switch (i) {
                                case 0:
                                    listener.onPoiSelectRequested(poiName, text,
                                            Constant.SelectPoiFromMapFragment.SelectFor.MID_POI_1);
                                    break;
                                case 1:
                                    listener.onPoiSelectRequested(poiName, text,
                                            Constant.SelectPoiFromMapFragment.SelectFor.MID_POI_2);
                                    break;
                                case 2:
                                    listener.onPoiSelectRequested(poiName, text,
                                            Constant.SelectPoiFromMapFragment.SelectFor.MID_POI_3);
                                    break;
                                }
                                break;
                            }
                        }

                    }
                }
                LogManager.actionLogV2("P00014", "B005");
            }
        }
    };

    public RouteFragmentContentView(Context context) {
        super(context);
        initViews();
    }

    public RouteFragmentContentView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initViews();
    }

    private void initViews() {
        // Arguments come in pairs of type and value in the order from-X, to-X, from-Y, to-Y. Type
        // 1 is relative to the view's own size.
        slideUpAnimation = new TranslateAnimation(1/* RELATIVE_TO_SELF */, 0.0f,
                1/* RELATIVE_TO_SELF */, 0.0f, 1/* RELATIVE_TO_SELF */, 1.0f,
                1/* RELATIVE_TO_SELF */, 0.0f);

        slideDownAnimation = new TranslateAnimation(1/* RELATIVE_TO_SELF */, 0.0f,
                1/* RELATIVE_TO_SELF */, 0.0f, 1/* RELATIVE_TO_SELF */, -1.0f,
                1/* RELATIVE_TO_SELF */, 0.0f);

        slideInAnimation = new TranslateAnimation(1/* RELATIVE_TO_SELF */, 1.0f,
                1/* RELATIVE_TO_SELF */, 0.0f, 1/* RELATIVE_TO_SELF */, 0.0f,
                1/* RELATIVE_TO_SELF */, 0.0f);

        slideInAnimation.setDuration(300);
        slideDownAnimation.setDuration(300);
        slideUpAnimation.setDuration(300);

        inflate(getContext(), R.layout.route_fragment_content_layout, this);
        fromText = (TextView) findViewById(R.id.from_keyword);
        fromText.setOnClickListener(fromClickListener);
        toText = (TextView) findViewById(R.id.to_keyword);
        toText.setOnClickListener(toClickListener);
        preferText = (TextView) findViewById(R.id.btn_prefer);
        preferText.setOnClickListener(preferClickListener);
        leftActionIcon = (ImageView) findViewById(R.id.left_action);
        leftActionIcon.setOnClickListener(leftActionClickListener);
        fromToDotLayout = findViewById(R.id.from_to_dot_layout);
        startIcon = findViewById(R.id.route_start_icon);
        endIcon = (ImageView) findViewById(R.id.route_end_icon);
        midLayout = (LinearLayout) findViewById(R.id.mid_layout);
        findViewById(R.id.right_action).setOnClickListener(rightActionClickListener);
        // Runs after all fields and listeners are wired.
        ViewInjector.inject(this);
        // Shows the stored car preference as soon as the view exists.
        updatePreferText();
    }

    /**
     * 更新偏好文字
     */
    public final void updatePreferText() {
        // Builds the label from the stored method string by substring checks, joining matches with
        // "/" in a fixed order. For example, "4" gives only the no-fee text with no slash, because
        // the separator is still "" at that point. A string that is not empty but matches none of
        // the checks falls back to the route_prefer text, as does a null or empty one.
        String carMethod = RouteHistoryHelper.getCarMethod();
        if (carMethod != null && carMethod.length() != 0) {
            StringBuilder builder = new StringBuilder();
            String separator = "";
            if (carMethod.contains("2")) {
                builder.append(getResources().getString(R.string.car_method_no_block));
                separator = "/";
            }
            if (carMethod.contains("8")) {
                builder.append(separator);
                builder.append(getResources().getString(R.string.car_method_no_highway));
                separator = "/";
            }
            if (carMethod.contains("4")) {
                builder.append(separator);
                builder.append(getResources().getString(R.string.car_method_no_fee));
                separator = "/";
            }
            if (carMethod.contains("16")) {
                builder.append(separator);
                builder.append(getResources().getString(R.string.car_method_using_highway));
            }
            if (builder.length() == 0) {
                builder.append(getResources().getString(R.string.route_prefer));
            }
            preferText.setText(builder.toString());
            preferText.requestFocus();
        } else {
            preferText.setText(R.string.route_prefer);
        }
    }

    /**
     * Sets the start and, for the name 我的位置, changes the passed POI in place. Its point is
     * replaced by one built from RouteHistoryHelper.roundTo4Digits of longitude and latitude.
     */
    public final void setFromPoi(POI poi) {
        startPoi = poi;
        if (startPoi != null) {
            fromText.setText(startPoi.getName());
            fromText.setTextColor(getThemeColor());
            fromName = startPoi.getName();
            if ("我的位置".equals(fromName)) {
                GeoPoint point = poi.getPoint();
                point = new GeoPoint(RouteHistoryHelper.roundTo4Digits(point.getLongitude()),
                        RouteHistoryHelper.roundTo4Digits(point.getLatitude()));
                poi.setPoint(point);
                // Outside CAR mode, start and end may not both be 我的位置, so the end is cleared. Via
                // rows holding that name are also emptied in every mode. A lone emptied row gets
                // index -1, matching refreshMidLayout.
                if ("我的位置".equals(toName) && routeType != RouteType.CAR)
                    setToPoi(null);
                for (int i = 0; i < midPointLayouts.size(); i++) {
                    RouteFragmentContentMiddlePointLayout midPoint = midPointLayouts.get(i);
                    POI midPointPoi = midPoint.poi;
                    if (midPointPoi != null && "我的位置".equals(midPointPoi.getName())) {
                        midPoint.setPoi(null);
                        midPoint.setIndex(midPointLayouts.size() == 1 ? -1 : i);
                    }
                }

            }
        } else {
            fromText.setText("");
            fromName = "";
        }
        // Called last, after any nested setToPoi that notified on its own, so the host's final
        // result reflects the finished state.
        notifyInputChanged();
    }

    /**
     * Mirrors setFromPoi for the end field. An end not named 我的位置 is instead compared in the
     * background against the stored favorite start and end POIs.
     */
    public final void setToPoi(POI poi) {
        endPoi = poi;
        if (endPoi != null) {
            toText.setText(endPoi.getName());
            toText.setTextColor(getThemeColor());
            toName = endPoi.getName();
            if ("我的位置".equals(toName)) {
                GeoPoint point = poi.getPoint();
                point = new GeoPoint(RouteHistoryHelper.roundTo4Digits(point.getLongitude()),
                        RouteHistoryHelper.roundTo4Digits(point.getLatitude()));
                poi.setPoint(point);
                if ("我的位置".equals(fromName) && routeType != RouteType.CAR) {
                    setFromPoi(null);
                }
                for (int i = 0; i < midPointLayouts.size(); i++) {
                    RouteFragmentContentMiddlePointLayout midPoint = midPointLayouts.get(i);
                    POI midPointPoi = midPoint.poi;
                    if (midPointPoi != null && "我的位置".equals(midPointPoi.getName())) {
                        midPoint.setPoi(null);
                        // Unlike setFromPoi, an emptied row here gets its list position even when
                        // it is the only row.
                        midPoint.setIndex(i);
                    }
                }

            } else {
                // 在后台线程中标记推荐的泊车类型
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        // Runs on TaskManager, possibly after this method returns. On a match it
                        // writes "recommendParking" into the POI's extras: 1 for the favorite
                        // start, 2 for the favorite end. Favorite start is checked first.
                        if (POIUtil.isSamePoi(RouteHistoryHelper.getFavoriteFromPoi(), poi)) {
                            poi.getPoiExtra().put("recommendParking", 1);
                        } else if (POIUtil.isSamePoi(RouteHistoryHelper.getFavoriteToPoi(), poi)) {
                            poi.getPoiExtra().put("recommendParking", 2);
                        }
                    }
                };

                TaskManager.run(runnable);
            }

        } else {
            toName = "";
            toText.setText("");
        }
        notifyInputChanged();
    }

    /**
     * Reads the color once and caches it, using zero as the not-yet-read marker.
     */
    private int getThemeColor() {
        if (themeColor == 0) {
            themeColor = getResources().getColor(R.color.blue);
        }
        return themeColor;
    }

    /**
     * Only CAR routes keep mid points; for other types this call is ignored. Existing rows are
     * dropped first. A null or empty list just refreshes the layout to the empty state.
     */
    public final void setMidPoints(List<POI> pois) {
        // Rows are added through addMidPoint, which returns null once three rows exist. Extra POIs
        // in a longer list are therefore skipped, and only the first three are kept.
        if (routeType == RouteType.CAR) {
            midLayout.removeAllViews();
            midPointLayouts.clear();
            if (pois == null || pois.isEmpty()) {
                refreshMidLayout();
            } else {
                for (POI midPoi : pois) {
                    RouteFragmentContentMiddlePointLayout midLayoutView = addMidPoint();
                    if (midLayoutView != null) {
                        midLayoutView.setPoi(midPoi);
                    }
                }

            }
        }
    }

    /**
     * Stores the mode before the switch, so setToPoi calls made inside it, and the later validity
     * checks, already see the new mode.
     */
    public final void setRouteType(RouteType routeType) {
        this.routeType = routeType;

        switch (this.routeType) {
        case BUS: {
            // A bus or walking route with the end equal to the start has its end copied to
            // savedEndPoi and cleared. CAR later restores that copy only if no end has been set
            // since.
            boolean samePoint = POIUtil.isSamePoi(endPoi, startPoi);
            if (samePoint) {
                savedEndPoi = endPoi.clone();
                setToPoi(null);
            }

            endIcon.setImageResource(R.drawable.direction_icon_end);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_14dp), 0, 0, 0);
            // Rule 15 with -1 is RelativeLayout.CENTER_VERTICAL set to true. It centers the end
            // icon vertically next to its field.
            params.addRule(15, -1);
            endIcon.setLayoutParams(params);
            midLayout.setVisibility(View.GONE);
            endIcon.setEnabled(false);

            fromToDotLayout.setVisibility(View.VISIBLE);
            leftActionIcon.setVisibility(View.GONE);
            preferText.setVisibility(View.GONE);
            startIcon.setVisibility(View.VISIBLE);
            break;
        }
        case CAR: {
            if (savedEndPoi != null && endPoi == null) {
                setToPoi(savedEndPoi);
                savedEndPoi = null;
            }
            // Lets the child count decide the end icon, the add button and the row visibility for
            // car mode.
            refreshMidLayout();
            fromToDotLayout.setVisibility(View.GONE);
            startIcon.setVisibility(View.VISIBLE);
            preferText.setVisibility(View.VISIBLE);
            break;
        }
        case ONFOOT: {
            boolean samePoint = POIUtil.isSamePoi(endPoi, startPoi);
            if (samePoint) {
                savedEndPoi = endPoi.clone();
                setToPoi(null);
            }
            // refreshMidLayout runs before the lines below, so the hidden mid layout, add button
            // and preference label it might show are overridden for walking mode.
            refreshMidLayout();
            endIcon.setImageResource(R.drawable.direction_icon_end);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_14dp), 0, 0, 0);
            params.addRule(15, -1);
            endIcon.setLayoutParams(params);
            midLayout.setVisibility(View.GONE);
            fromToDotLayout.setVisibility(View.VISIBLE);
            leftActionIcon.setVisibility(View.GONE);
            preferText.setVisibility(View.GONE);
            startIcon.setVisibility(View.VISIBLE);
            break;
        }
        default:
            break;
        }

    }

    /**
     * Checks start, then end, then, in CAR mode only, that every via row holds a POI. The first
     * failure shows its message, if showToast is set, and returns false. notifyInputChanged passes
     * false so these checks stay silent.
     */
    public final boolean isInputValid(boolean showToast) {
        boolean valid = false;
        if (TextUtils.isEmpty(fromText.getText().toString())) {
            if (showToast)
                ToastHelper.showLongToast(getResources().getString(R.string.act_fromto_error_emptystart));
        } else if (TextUtils.isEmpty(toText.getText())) {
            if (showToast)
                ToastHelper.showLongToast(getResources().getString(R.string.act_fromto_error_emptyend));
        } else {
            if (midPointLayouts != null && midPointLayouts.size() > 0 && routeType == RouteType.CAR) {

                for (int i = 0; i < midPointLayouts.size(); i++) {
                    RouteFragmentContentMiddlePointLayout midPoint = midPointLayouts.get(i);
                    if (midPoint.poi != null)
                        continue;
                    if (showToast)
                        ToastHelper.showLongToast(getResources().getString(R.string.act_fromto_error_emptymid));
                    return valid;
                }
            }
            valid = true;
        }
        return valid;
    }

    /**
     * Fires on every start, end or row change, so the host may get the same result several times
     * in a row.
     */
    public final void notifyInputChanged() {
        if (listener != null)
            listener.onInputValidChanged(isInputValid(false));
    }

    /**
     * Rebuilds the controls from the child count. Zero rows show the add button and a disabled end
     * icon. One or two rows turn the end icon into an enabled add-row button. Three rows restore
     * the disabled end icon, so no fourth row can be added there.
     */
    private void refreshMidLayout() {
        int midCount = midLayout.getChildCount();
        if (midCount == 0) {
            leftActionIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_14dp), 0, 0, 0);
            params.addRule(15, -1);
            endIcon.setLayoutParams(params);
            endIcon.setImageResource(R.drawable.direction_icon_end);
            // A disabled view ignores clicks, so the add-row listener attached in the
            // one-or-two-row case stays on the icon without firing.
            endIcon.setEnabled(false);
            midLayout.setVisibility(View.GONE);
            notifyInputChanged();
        } else {

            if (midCount > 0 && midCount < 3) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                // No vertical-centering rule is added here, so in this state the icon keeps its
                // top alignment and uses the dirs2_mid margin.
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.dirs2_mid), 0, 0, 0);
                endIcon.setLayoutParams(params);
                endIcon.setImageResource(R.drawable.directions_addpoi);
                endIcon.setEnabled(true);
                endIcon.setOnClickListener(leftActionClickListener);
                leftActionIcon.setVisibility(View.GONE);
                midLayout.setVisibility(View.VISIBLE);
            } else {
                endIcon.setImageResource(R.drawable.direction_icon_end);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_14dp), 0, 0, 0);
                params.addRule(15, -1);
                endIcon.setLayoutParams(params);
                endIcon.setEnabled(false);
                leftActionIcon.setVisibility(View.GONE);
                midLayout.setVisibility(View.VISIBLE);
            }

            // A single row gets index -1. Two or three rows are numbered from 0 by list position.
            // For example, rows [A, B] get 0 and 1.
            int size = midPointLayouts.size();
            if (size > 0) {
                if (size == 1) {
                    midPointLayouts.get(0).setIndex(-1);
                } else {
                    for (int i = 0; i < size; i++) {
                        midPointLayouts.get(i).setIndex(i);
                    }

                }
            }
            notifyInputChanged();
        }
    }

    /**
     * Implemented by the host. It receives the field and preference clicks, each validity result
     * from notifyInputChanged, and via-row selection requests tagged with a SelectFor value chosen
     * from the row count and position.
     */
    public interface FragmentCallback {

        /**
         * 终点输入框点击事件
         * 
         * @param toText
         *            终点文字
         */
        void onToTextClick(String toText);

        /**
         * 路线偏好点击事件
         */
        void onPreferClick();

        /**
         * 输入框是否有效
         * 
         * @param isValid
         *            是否有效
         */
        void onInputValidChanged(boolean isValid);

        /**
         * 起点输入框点击事件
         * 
         * @param fromText
         *            起点文字
         */
        void onFromTextClick(String fromText);

        /**
         * 途经点选择事件
         * 
         * @param selectFor
         *            途经点对应的选择类型
         */
        void onPoiSelectRequested(String poiName, String text, Constant.SelectPoiFromMapFragment.SelectFor selectFor);
    }

}
