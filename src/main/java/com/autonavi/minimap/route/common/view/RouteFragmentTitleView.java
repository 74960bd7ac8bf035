/*
 * Builds the route-planning title bar. It inflates a header layout holding car, bus and on-foot
 * icon buttons, a title text, a from/to row and left and right buttons, and sends taps to a single
 * TitleListener. The selected type lives in routeType. changeRouteType sets every icon back to its
 * plain image, highlights the chosen one, relabels the right button and stores the type. At
 * construction the last type kept by RouteHistoryHelper is restored without any event, while a
 * type tap saves its choice there before the listener hears of it. setTitleIcons and
 * setRightBtnStyle only change which parts show and how the right button looks.
 */
package com.autonavi.minimap.route.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.impl.action.ViewInjector;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.widget.AmapButton;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.inter.IRouteTitleView;
import com.autonavi.minimap.route.model.RouteType;

import unnamed.RouteHistoryHelper;

/**
 * 路径规划路线类型选择Title
 */
public class RouteFragmentTitleView extends RelativeLayout implements
        View.OnClickListener, IRouteTitleView {
    /** 驾车、公交、步行 - bus car onfoot */
    private ImageButton carSearchButton;
    private ImageButton busSearchButton;
    private ImageButton onFootSearchButton;

    private TextView titleText;
    private View parentLayout;
    public AmapButton rightButton;

    /**
     * Highlighted route type. BUS is only the value until the constructor loads the last saved
     * type; after construction only changeRouteType writes it.
     */
    public RouteType routeType = RouteType.BUS;
    private View fromToMsgView;
    public TextView fromText;
    public TextView toText;

    /**
     * Pixel height read once from the title_bar_height dimension; setTitleBackground reapplies it
     * to the parent layout.
     */
    private int titleBarHeight;

    public POI fromPoi;
    public POI toPoi;
    /**
     * Every path that forwards an event checks this for null, so taps stay silent until a listener
     * is assigned.
     */
    public TitleListener listener;

    /**
     * The boolean of onRouteTypeChanged is true for a user tap in onClick, false for a reload
     * asked by changeRouteType, and the caller's needSnapShot value when sent by
     * notifyRouteSelected.
     */
    public interface TitleListener {

        void onRightClick();

        void onLeftClick();

        void onRouteTypeChanged(RouteType type, boolean fromClick);
    }

    /**
     * Wired to the title_btn_left view in the constructor; this view's own onClick handles only
     * the three type buttons.
     */
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLeftClick();
            }
        }
    };

    public View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRightClick();
            }
        }
    };

    public RouteFragmentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (attachToRoot true) makes the header its child, so the
        // findViewById calls below search the inflated layout.
        inflater.inflate(R.layout.common_route_header, this, true);

        titleText = (TextView) findViewById(R.id.title_text_name);
        parentLayout = findViewById(R.id.parent_layout);

        // 公交 bus
        busSearchButton = (ImageButton) findViewById(R.id.bus_search);
        busSearchButton.setOnClickListener(this);

        // 驾车 car
        carSearchButton = (ImageButton) findViewById(R.id.car_search);
        carSearchButton.setOnClickListener(this);

        // 步行 onfoot
        onFootSearchButton = (ImageButton) findViewById(R.id.onfoot_search);
        onFootSearchButton.setOnClickListener(this);

        // 右侧按钮
        rightButton = (AmapButton) findViewById(R.id.title_btn_right);
        rightButton.setOnClickListener(rightClickListener);

        // 左侧按钮
        View backBtn = findViewById(R.id.title_btn_left);
        backBtn.setOnClickListener(leftClickListener);

        fromToMsgView = findViewById(R.id.route_fromto_msg);
        fromText = (TextView) findViewById(R.id.route_title_from);
        toText = (TextView) findViewById(R.id.route_title_to);
        // The from/to row starts hidden; only SHOW_NAVI_MODE in setTitleIcons makes it visible.
        fromToMsgView.setVisibility(View.GONE);
        routeType = RouteHistoryHelper.getLastRouteType();
        titleBarHeight = (int) RouteFragmentTitleView.this.getResources().getDimension(R.dimen.title_bar_height);

        routeType = RouteHistoryHelper.getLastRouteType();
        // needReRequest false makes icons and right-button text match the restored type without
        // any callback; listener is still null at this point.
        changeRouteType(routeType, false);

        ViewInjector.inject(this);
    }

    /**
     * Uses GONE, unlike the INVISIBLE of the HIDDEN style, so the button stops taking layout
     * space; a button not VISIBLE is left untouched.
     */
    public final void hideRightButton() {
        if (rightButton.getVisibility() == VISIBLE) {
            rightButton.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // A tap on any view other than the three type buttons leaves type null, so nothing is
        // saved or reported.
        RouteType type = null;
        int id = v.getId();

        if (id == R.id.bus_search) {
            type = RouteType.BUS;
            // Each type tap stores the choice as the last route type.
            RouteHistoryHelper.saveLastRouteType(RouteType.BUS);
        } else if (id == R.id.car_search) {
            RouteHistoryHelper.saveLastRouteType(RouteType.CAR);
            type = RouteType.CAR;
        } else if (id == R.id.onfoot_search) {
            type = RouteType.ONFOOT;
            RouteHistoryHelper.saveLastRouteType(RouteType.ONFOOT);
        }

        // Tapping the type already selected saves it again but raises no event. The new type goes
        // out with fromClick true, yet routeType and the icons do not change here; the highlight
        // moves only when changeRouteType or setRouteType runs.
        if ((type != null) && (routeType != type)) {
            if (listener != null) {
                listener.onRouteTypeChanged(type, true);
            }
        }
    }

    /**
     * All three type buttons are made visible and the title text hidden first, so each case only
     * hides items: SHOW_BUS_ON_FOOT, for example, ends with bus and on-foot shown and car gone.
     * The from/to row and the right button are not reset, so what SHOW_NAVI_MODE or
     * SHOW_TITLE_TEXTVIEW set stays in place after later calls.
     */
    public final void setTitleIcons(TitleIcons titleIcons) {

        carSearchButton.setVisibility(View.VISIBLE);
        busSearchButton.setVisibility(View.VISIBLE);
        onFootSearchButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);

        switch (titleIcons) {
            case SHOW_ON_FOOT_ONLY:
                carSearchButton.setVisibility(GONE);
                busSearchButton.setVisibility(GONE);
                break;
            case SHOW_BUS_ONLY:
                carSearchButton.setVisibility(GONE);
                onFootSearchButton.setVisibility(GONE);
                break;
            case SHOW_BUS_ON_FOOT:
                carSearchButton.setVisibility(GONE);
                break;
            case SHOW_CAR_ONLY:
                busSearchButton.setVisibility(GONE);
                onFootSearchButton.setVisibility(GONE);
                break;
            case SHOW_CAR_ONFOOT:
                busSearchButton.setVisibility(GONE);
                break;
            case SHOW_CAR_BUS:
                onFootSearchButton.setVisibility(GONE);
                break;

            case SHOW_TITLE_TEXTVIEW:
                carSearchButton.setVisibility(GONE);
                busSearchButton.setVisibility(GONE);
                onFootSearchButton.setVisibility(GONE);
                rightButton.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                break;

            case SHOW_NAVI_MODE:
                carSearchButton.setVisibility(GONE);
                busSearchButton.setVisibility(GONE);
                onFootSearchButton.setVisibility(GONE);
                fromToMsgView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public final void setRouteType(RouteType type) {
        if (type != null) {
            changeRouteType(type, false);
        }
    }

    /**
     * Resetting all three icons before the switch leaves at most one highlighted. A type other
     * than CAR, BUS or ONFOOT leaves every icon plain and the right-button text as it was, but is
     * still stored.
     */
    public final void changeRouteType(RouteType type, boolean needReRequest) {
        if (type == null) {
            return;
        }

        carSearchButton.setImageResource(R.drawable.route_icon_car);
        busSearchButton.setImageResource(R.drawable.route_icon_bus);
        onFootSearchButton.setImageResource(R.drawable.route_icon_onfoot);

        switch (type) {
            case CAR:
                carSearchButton.setImageResource(R.drawable.route_icon_car_hl);
                rightButton.setText(getContext().getString(R.string.route_to_car));
                break;
            case BUS:
                busSearchButton.setImageResource(R.drawable.route_icon_bus_hl);
                rightButton.setText(getContext().getString(R.string.route_to_bus));
                break;
            case ONFOOT:
                onFootSearchButton.setImageResource(R.drawable.route_icon_onfoot_hl);
                rightButton.setText(getContext().getString(R.string.route_to_foot));
                break;
        }

        routeType = type;
        // routeType is already updated when the listener is told, and fromClick is false here.
        if (needReRequest && (listener != null)) {
            listener.onRouteTypeChanged(routeType, false);
        }
    }

    /**
     * Sends the current routeType again without changing it, with the flag passed through as the
     * second argument.
     */
    public final void notifyRouteSelected(boolean needSnapShot) {
        if (listener != null) {
            listener.onRouteTypeChanged(routeType, needSnapShot);
        }
    }

    /**
     * Reads the saved type from RouteHistoryHelper directly, not from any instance's routeType.
     */
    public static RouteType getDefaultRouteType() {
        return RouteHistoryHelper.getLastRouteType();
    }

    @Override
    public void setRightButtonEnabled(boolean enabled) {
        Button rightButton = getRightButton();
        rightButton.setEnabled(enabled);
    }

    @Override
    public void setTitleBackground(int resourcesId) {
        // After the background change the parent is set to full width and the stored bar height;
        // if reading or casting its layout params throws, the error is only printed and the
        // background stays applied.
        parentLayout.setBackgroundResource(resourcesId);
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
            params.height = titleBarHeight;
            params.width = LayoutParams.MATCH_PARENT;
            parentLayout.setLayoutParams(params);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public View getOnFooterButton() {
        return onFootSearchButton;
    }

    @Override
    public Button getRightButton() {
        return rightButton;
    }

    /**
     * Only WHITE replaces the button's layout params, with a 55 dp wide, full-height box aligned
     * to the parent's right; other styles keep whatever params it already has, including those
     * from an earlier WHITE call. HIDDEN uses INVISIBLE, keeping its space, and leaves the text
     * alone. A later changeRouteType for CAR, BUS or ONFOOT overwrites the text set here.
     */
    @Override
    public void setRightBtnStyle(RightButtonStyle style, String btnName) {
        switch (style) {
            case BLUE:
                rightButton.setTextColor(getResources().getColorStateList(R.color.search_btn_text_color));
                rightButton.setBackgroundResource(R.drawable.common_search_btn_selector);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(btnName);
                rightButton.setContentDescription(btnName);
                break;
            case WHITE:
                rightButton.setTextColor(getResources().getColorStateList(R.color.common_white_btn_text_selector));
                rightButton.setBackgroundResource(R.drawable.transparent);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(btnName);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ResUtil.dipToPixel(getContext(), 55), RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightButton.setLayoutParams(lp);
                rightButton.setContentDescription(btnName);
                break;
            case GRAY:
                rightButton.setTextColor(getResources().getColorStateList(R.color.common_white_btn_text_selector));
                rightButton.setBackgroundResource(R.drawable.common_white_btn_selector);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(btnName);
                rightButton.setContentDescription(btnName);
                break;
            case HIDDEN:
                rightButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

}
