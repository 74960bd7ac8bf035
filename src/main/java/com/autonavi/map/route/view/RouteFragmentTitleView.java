/*
 * A route header bar with car, bus and walking buttons plus left and right buttons, which passes
 * taps on to a RouteTitleListener. The constructor inflates the header layout, wires every button
 * to a click handler, then restores the last route type saved in RouteCacheKeys and highlights it
 * without notifying anyone. Mode taps save the chosen type and report a change only when it
 * differs from routeType; they leave routeType and the highlight alone, which only applyRouteType
 * changes. setTitleIcons, setRightButtonStyle and setTitleBackground let the hosting page shape
 * the bar.
 */
package com.autonavi.map.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.impl.action.ViewInjector;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.custom.R;

import unnamed.RouteCacheKeys;

public class RouteFragmentTitleView extends RelativeLayout implements View.OnClickListener {
    private TextView titleText;
    private View carLayout;
    private View busLayout;
    private View footLayout;
    public ImageButton onfootButton;
    private ImageButton carButton, busButton;
    private View parentLayout;
    public Button rightButton;
    /**
     * Read once in the constructor and reapplied by setTitleBackground, so a new background never
     * changes the bar's height.
     */
    private int titleBarHeight;

    public RouteFragmentTitleView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the header's children its own, so the findViewById calls
        // below can find them.
        inflater.inflate(R.layout.common_route_header, this, true);

        titleText = (TextView) findViewById(R.id.title_text_name);
        parentLayout = findViewById(R.id.parent_layout);
        carLayout = findViewById(R.id.layout_car);
        busLayout = findViewById(R.id.layout_bus);
        footLayout = findViewById(R.id.layout_foot);

        busButton = (ImageButton) findViewById(R.id.bus_search);
        busButton.setOnClickListener(this);

        carButton = (ImageButton) findViewById(R.id.car_search);
        carButton.setOnClickListener(this);

        onfootButton = (ImageButton) findViewById(R.id.onfoot_search);
        onfootButton.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.title_btn_right);
        rightButton.setOnClickListener(rightButtonListener);
        findViewById(R.id.title_btn_left).setOnClickListener(leftButtonListener);

        routeType = RouteCacheKeys.getLastRouteType();
        titleBarHeight = (int) getResources().getDimension(R.dimen.title_bar_height);


        routeType = RouteCacheKeys.getLastRouteType();
        // With callback false nothing is notified; titleListener is still null at this point in
        // any case.
        applyRouteType(routeType, false);

        ViewInjector.inject(this);
    }

    public enum RightButtonStyle {
        BLUE,
        GRAY,
        HIDDEN
    }

    /**
     * The numbers work as bit flags, with 1 for walking, 2 for bus and 4 for car; for example
     * SHOW_CAR_ONFOOT is 4 + 1 = 5, and 8 stands alone for the text-only title.
     */
    public enum TitleIcons {
        SHOW_ONFOOT_ONLY(1),
        SHOW_BUS_ONLY(2),
        SHOW_BUS_ONFOOT(3),
        SHOW_CAR_ONLY(4),
        SHOW_CAR_ONFOOT(5),
        SHOW_CAR_BUS(6),
        SHOW_CAR_BUS_ONFOOT(7),
        SHOW_TITLE_TEXTVIEW(8);
        
        private int value;

        TitleIcons(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Scans every constant; an unmatched value such as 0 or 9 falls back to showing all three
         * modes.
         */
        public static TitleIcons getType(int type) {
            for (TitleIcons temp : TitleIcons.values()) {
                if (temp.getValue() == type) {
                    return temp;
                }
            }
            return SHOW_CAR_BUS_ONFOOT;
        }
    }

    public interface RouteTitleListener {
        public void onLeftButtonClick();

        public void onRightButtonClick();

        public void onRouteTypeChanged(RouteType type);
    }

    public RouteTitleListener titleListener;
    /**
     * The BUS default is replaced in the constructor by the saved route type, because field
     * initializers run before the constructor body.
     */
    public RouteType routeType = RouteType.BUS;

    public final void hideRightButton() {
        // Only a visible button is changed; one made INVISIBLE by setRightButtonStyle or
        // setTitleIcons stays INVISIBLE and keeps its space.
        if (rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        RouteType type = null;
        if (id == R.id.bus_search) {
            type = RouteType.BUS;
            RouteCacheKeys.setLastRouteType(RouteType.BUS);
        } else if (id == R.id.car_search) {
            type = RouteType.CAR;
            RouteCacheKeys.setLastRouteType(RouteType.CAR);
        } else if (id == R.id.onfoot_search) {
            type = RouteType.ONFOOT;
            RouteCacheKeys.setLastRouteType(RouteType.ONFOOT);
        }
        if (type != null && routeType != type && titleListener != null) {
            titleListener.onRouteTypeChanged(type);
        }
    }

    public final void setTitleIcons(TitleIcons titleIcons) {
        // Every call first shows all three modes and hides the text, so the result depends only on
        // the argument. The right button is not reset, so after SHOW_TITLE_TEXTVIEW it stays
        // invisible until setRightButtonStyle shows it again.
        carLayout.setVisibility(View.VISIBLE);
        busLayout.setVisibility(View.VISIBLE);
        footLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);

        switch (titleIcons) {
        case SHOW_CAR_BUS_ONFOOT:
            break;
        case SHOW_CAR_BUS:
            footLayout.setVisibility(View.GONE);
            break;
        case SHOW_CAR_ONFOOT:
            busLayout.setVisibility(View.GONE);
            break;
        case SHOW_CAR_ONLY:
            busLayout.setVisibility(View.GONE);
            footLayout.setVisibility(View.GONE);
            break;
        case SHOW_BUS_ONFOOT:
            carLayout.setVisibility(View.GONE);
            break;
        case SHOW_BUS_ONLY:
            carLayout.setVisibility(View.GONE);
            footLayout.setVisibility(View.GONE);
            break;
        case SHOW_ONFOOT_ONLY:
            carLayout.setVisibility(View.GONE);
            busLayout.setVisibility(View.GONE);
            break;
        case SHOW_TITLE_TEXTVIEW:
            carLayout.setVisibility(View.GONE);
            busLayout.setVisibility(View.GONE);
            footLayout.setVisibility(View.GONE);
            rightButton.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * 选择出行方式，默认点亮图标
     */
    public final void selectRouteType(RouteType type) {
        // A null type leaves both the icons and routeType as they were.
        if (type != null) {
            applyRouteType(type, false);
        }
    }

    public final void applyRouteType(RouteType type, boolean callback) {
        if (type == null) {
            return;
        }
        // All three icons are reset first so only one stays highlighted; a type outside the three
        // cases is still stored, with none highlighted.
        carButton.setImageResource(R.drawable.route_icon_car);
        busButton.setImageResource(R.drawable.route_icon_bus);
        onfootButton.setImageResource(R.drawable.route_icon_onfoot);
        switch (type) {
        case CAR:
            carButton.setImageResource(R.drawable.route_icon_car_hl);
            break;
        case BUS:
            busButton.setImageResource(R.drawable.route_icon_bus_hl);
            break;
        case ONFOOT:
            onfootButton.setImageResource(R.drawable.route_icon_onfoot_hl);
            break;
        default:
            break;
        }
        routeType = type;
        // With callback true the listener is called even when the type is unchanged.
        if (callback && titleListener != null) {
            titleListener.onRouteTypeChanged(type);
        }
    }

    public static RouteType getDefaultRouteType() {


        // Reads the same saved value the constructor restores.
        return RouteCacheKeys.getLastRouteType();
    }


    public final void setTitleBackground(int drawableId) {
        parentLayout.setBackgroundResource(drawableId);
        try {
            // The cast assumes parentLayout sits directly in a RelativeLayout; if it does not, the
            // exception is logged, and the background set above still applies.
            LayoutParams layoutParams = (LayoutParams) parentLayout.getLayoutParams();
            layoutParams.height = titleBarHeight;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            parentLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    public final void setRightButtonStyle(RightButtonStyle style, String text) {
        // BLUE and GRAY both show the button and set its text and spoken description; HIDDEN uses
        // INVISIBLE, so the space and the previous text remain.
        switch (style) {
        case BLUE:
            rightButton.setTextColor(getResources().getColorStateList(R.color.search_btn_text_color));
            rightButton.setBackgroundResource(R.drawable.common_search_btn_selector);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
            rightButton.setContentDescription(text);
            break;
        case GRAY:
            rightButton.setTextColor(getResources().getColorStateList(R.color.common_white_btn_text_selector));
            rightButton.setBackgroundResource(R.drawable.common_white_btn_selector);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
            rightButton.setContentDescription(text);
            break;
        case HIDDEN:
            rightButton.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }

    private OnClickListener leftButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while no titleListener is set.
            if (titleListener != null) {
                titleListener.onLeftButtonClick();
            }
        }
    };

    /**
     * Public, so other code can reuse the same forwarding; it reports nothing while titleListener
     * is null.
     */
    public OnClickListener rightButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (titleListener != null) {
                titleListener.onRightButtonClick();
            }
        }
    };
}
