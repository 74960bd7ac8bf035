/*
 * Shows the start, optional via and end fields of a route search form, plus a preference label and
 * two action buttons, and reports taps and whether the form can be submitted to one
 * ContentActionListener. Points come in through setFromPoi, setToPoi and setMidPoi, which store
 * the POI, show its name and keep that name per field. The from and to setters, and the via setter
 * in CAR mode, clear any other field that already holds the "my location" name. Every change ends
 * in updateSubmitState, which pushes the enabled flag to the listener. setRouteType decides which
 * rows and icons are visible, and taps are logged through LogManager with a per-action code.
 */
package com.autonavi.map.route.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.impl.action.ViewInjector;
import com.autonavi.common.model.POI;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import unnamed.RouteCacheKeys;

/**
 * A LinearLayout that inflates route_fragment_content_layout into itself; the keyword views and
 * POIs are public so callers can read them directly.
 */
public class RouteFragmentContentView extends LinearLayout {

    public TextView fromKeywordView;

    public TextView toKeywordView;

    public TextView midKeywordView;

    private TextView preferView;
    private RouteType routeType;

    public POI startPoi;

    public POI endPoi;

    public POI midPoi;

    /**
     * Names shown in each field, kept apart from the POIs so the "my location" checks can compare
     * them; an empty string means the field is empty.
     */
    private String fromName = "";
    private String toName = "";
    private String midName = "";

    /**
     * Number of swap taps so far; its parity picks which rotation the swap button plays next.
     */
    private int toggleCount;

    private View fromToIconLayout;

    private View routeStartIcon;

    private View routeEndIcon;

    private ImageView actionView;

    private View midPosDivider;

    /**
     * Rotation sets for the swap button: expand turns it from 0 to -180 degrees and collapse turns
     * it back, and fill-after keeps the end angle once each finishes.
     */
    AnimationSet collapseAnimation;

    AnimationSet expandAnimation;

    /**
     * Slide-ins used when start and end swap; each starts one of its own widths or heights away
     * and ends in place over 300 ms.
     */
    private TranslateAnimation slideInFromTop;
    private TranslateAnimation slideInFromBottom;
    private TranslateAnimation slideInFromRight;

    /**
     * Cached theme colour; 0 means it has not yet been read from resources.
     */
    private int themeColor;

    public RouteFragmentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RouteFragmentContentView(Context context) {
        super(context);
        init();
    }

    /**
     * The listener fields are set by field initializers, which Java runs before the constructor
     * body, so they are already non-null here although they are declared further down.
     */
    private void init() {
        slideInFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideInFromTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideInFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideInFromRight.setDuration(300L);
        slideInFromTop.setDuration(300L);
        slideInFromBottom.setDuration(300L);

        // The type arguments of 1 are Animation.RELATIVE_TO_SELF, so both rotations pivot on the
        // centre of the button.
        RotateAnimation rotateAnim00 = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
        this.expandAnimation = new AnimationSet(false);
        this.expandAnimation.getAnimations().clear();
        this.expandAnimation.addAnimation(rotateAnim00);
        this.expandAnimation.setFillAfter(true);
        this.expandAnimation.setDuration(300L);
        this.expandAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        RotateAnimation rotateAnim11 = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        this.collapseAnimation = new AnimationSet(false);
        this.collapseAnimation.getAnimations().clear();
        this.collapseAnimation.addAnimation(rotateAnim11);
        this.collapseAnimation.setFillAfter(true);
        this.collapseAnimation.setDuration(300L);
        this.collapseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        inflate(getContext(), R.layout.route_fragment_content_layout, this);

        this.fromKeywordView = ((TextView) findViewById(R.id.from_keyword));
        this.fromKeywordView.setOnClickListener(this.fromClickListener);

        this.toKeywordView = ((TextView) findViewById(R.id.to_keyword));
        this.toKeywordView.setOnClickListener(this.toClickListener);

        this.midKeywordView = ((TextView) findViewById(R.id.mid_keyword));
        this.midKeywordView.setOnClickListener(this.midClickListener);

        this.preferView = ((TextView) findViewById(R.id.btn_prefer));
        this.preferView.setOnClickListener(this.preferClickListener);

        this.actionView = ((ImageView) findViewById(R.id.left_action));
        this.actionView.setOnClickListener(this.leftActionClickListener);
        this.fromToIconLayout = findViewById(R.id.from_to_icon_layout);
        this.routeStartIcon = findViewById(R.id.route_start_icon);
        this.routeEndIcon = findViewById(R.id.route_end_icon);
        this.midPosDivider = findViewById(R.id.mid_pos_divider);
        findViewById(R.id.right_action)
                .setOnClickListener(this.toggleClickListener);
        ViewInjector.inject(this);
        // Sets the preference label from the stored car preference as soon as the view is built.
        updatePreferText();
    }

    // Swaps start and end point, rotating the toggle button back and forth
    private OnClickListener toggleClickListener = new OnClickListener() {
        // Clearing the running animation first lets a quick second tap start the opposite turn
        // cleanly. For example, on the first tap toggleCount is 0, which is even, so the button
        // turns to -180; on the second tap it is 1, so the button turns back to 0.
        public final void onClick(View v) {
            v.clearAnimation();
            if (RouteFragmentContentView.this.toggleCount % 2 == 0) {
                v.startAnimation(RouteFragmentContentView.this.expandAnimation);
            } else {
                v.startAnimation(RouteFragmentContentView.this.collapseAnimation);
            }
            RouteFragmentContentView.this.toggleCount += 1;
            // The start field slides up from below and the end field down from above, so each name
            // seems to come from the other row.
            RouteFragmentContentView.this.fromKeywordView.startAnimation(RouteFragmentContentView.this.slideInFromBottom);
            RouteFragmentContentView.this.toKeywordView.startAnimation(RouteFragmentContentView.this.slideInFromTop);
            // endPoi is saved because setToPoi overwrites it. If the start holds "my location",
            // setToPoi clears the start field, and the following setFromPoi fills it with the old
            // end anyway.
            POI oldEndPoi = RouteFragmentContentView.this.endPoi;
            RouteFragmentContentView.this.setToPoi(RouteFragmentContentView.this.startPoi);
            RouteFragmentContentView.this.setFromPoi(oldEndPoi);
            RouteFragmentContentView.this.onClick(2);
        }
    };
    /**
     * Reads R.color.blue once, then reuses it for every filled field.
     */
    private int getThemeColor() {
        if (this.themeColor == 0) {
            this.themeColor = getResources().getColor(R.color.blue);
        }
        return this.themeColor;
    }

    /**
     * The from, to and via taps forward to the listener and log only when a listener is set; with
     * none, the tap does nothing.
     */
    private OnClickListener fromClickListener = new OnClickListener() {
        public final void onClick(View v) {
            if (RouteFragmentContentView.this.listener != null) {
                RouteFragmentContentView.this.listener.onFromClick();
                RouteFragmentContentView.this.onClick(3);
            }
        }
    };

    private OnClickListener toClickListener = new OnClickListener() {
        public final void onClick(View v) {
            if (RouteFragmentContentView.this.listener != null) {
                RouteFragmentContentView.this.listener.onToClick();
                RouteFragmentContentView.this.onClick(4);
            }
        }
    };

    private OnClickListener midClickListener = new OnClickListener() {
        public final void onClick(View v) {
            if (RouteFragmentContentView.this.listener != null) {
                RouteFragmentContentView.this.listener.onMidClick();
                RouteFragmentContentView.this.onClick(5);
            }
        }
    };

    /**
     * Unlike the point fields, the preference tap is logged even when no listener is set.
     */
    private OnClickListener preferClickListener = new OnClickListener() {
        public final void onClick(View v) {
            if (RouteFragmentContentView.this.listener != null) {
                RouteFragmentContentView.this.listener.onPreferClick();
            }
            RouteFragmentContentView.this.onClick(14);
        }
    };

    private OnClickListener leftActionClickListener = new OnClickListener() {

        // Adds or removes the via row. Its text and POI are cleared both ways, so a removed row
        // keeps no point and a newly shown row starts empty, which keeps submit disabled until a
        // via point is picked.
        public final void onClick(View v) {
            RouteFragmentContentView.this.midKeywordView.setText("");
            RouteFragmentContentView.this.midPoi = null;
            if (RouteFragmentContentView.this.midKeywordView.getVisibility() == View.VISIBLE) {
                RouteFragmentContentView.this.midKeywordView.setVisibility(View.GONE);
                RouteFragmentContentView.this.midPosDivider.setVisibility(View.GONE);
                RouteFragmentContentView.this.actionView.setImageResource(R.drawable.directions_addpoi);
                RouteFragmentContentView.this.onClick(7);
            } else {
                RouteFragmentContentView.this.midKeywordView.setVisibility(View.VISIBLE);
                RouteFragmentContentView.this.midPosDivider.setVisibility(View.VISIBLE);
                RouteFragmentContentView.this.actionView.setImageResource(R.drawable.directions_deletepoi);
                RouteFragmentContentView.this.onClick(6);
            }
            // The via row's visibility is part of the submit rule, so it must be checked again.
            RouteFragmentContentView.this.updateSubmitState();
        }
    };

    /**
     * Stores the type and sets row visibility for it; a type other than CAR, BUS or ONFOOT changes
     * only the stored type. The stored type also decides whether setMidPoi updates anything.
     */
    public final void setRouteType(RouteType routeType) {
        this.routeType = routeType;
        switch (routeType) {
            case CAR:
                // A via point set earlier survives a switch to another type, because BUS and
                // ONFOOT only hide the row, so it appears again when the type returns to CAR.
                if (midPoi != null) {
                    midKeywordView.setVisibility(View.VISIBLE);
                    midPosDivider.setVisibility(View.VISIBLE);
                    actionView.setImageResource(R.drawable.directions_deletepoi);
                } else {
                    midPosDivider.setVisibility(View.GONE);
                    midKeywordView.setVisibility(View.GONE);

                    actionView.setImageResource(R.drawable.directions_addpoi);
                }
                fromToIconLayout.setVisibility(View.GONE);
                routeStartIcon.setVisibility(View.GONE);
                routeEndIcon.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
                preferView.setVisibility(View.VISIBLE);
                break;

            // BUS and ONFOOT share one layout: no via row, action button or preference button,
            // with the start and end icons shown.
            case BUS:
                midPosDivider.setVisibility(View.GONE);
                midKeywordView.setVisibility(View.GONE);

                fromToIconLayout.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.GONE);
                preferView.setVisibility(View.GONE);
                routeStartIcon.setVisibility(View.VISIBLE);
                routeEndIcon.setVisibility(View.VISIBLE);
                break;

            case ONFOOT:
                midPosDivider.setVisibility(View.GONE);
                midKeywordView.setVisibility(View.GONE);

                fromToIconLayout.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.GONE);
                preferView.setVisibility(View.GONE);
                routeStartIcon.setVisibility(View.VISIBLE);
                routeEndIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Showing or hiding the via row changes whether the form can be submitted.
        updateSubmitState();
    }

    /**
     * Sets the start point. Null empties the text and the name but leaves the text colour as it
     * was.
     */
    public final void setFromPoi(POI fromPoi) {
        this.startPoi = fromPoi;
        if (fromPoi != null) {
            this.fromKeywordView.setText(fromPoi.getName());
            this.fromKeywordView.setTextColor(getThemeColor());
            this.fromName = fromPoi.getName();

            // Only one of the points may be "my location"
            if ("我的位置".equals(fromName)) {
                if ("我的位置".equals(toName)) {
                    setToPoi(null);
                }
                if ("我的位置".equals(midName)) {
                    setMidPoi(null);
                }
            }
        } else {
            this.fromKeywordView.setText("");
            this.fromName = "";
        }
        updateSubmitState();
    }

    /**
     * Works like setFromPoi for the end field, with the same "my location" check against the start
     * and via names.
     */
    public final void setToPoi(POI toPoi) {
        this.endPoi = toPoi;
        if (toPoi != null) {
            this.toKeywordView.setText(this.endPoi.getName());
            this.toKeywordView.setTextColor(getThemeColor());
            this.toName = this.endPoi.getName();

            if ("我的位置".equals(toName)) {
                if ("我的位置".equals(fromName)) {
                    setFromPoi(null);
                }
                if ("我的位置".equals(midName)) {
                    setMidPoi(null);
                }
            }
        } else {
            this.toName = "";
            this.toKeywordView.setText("");
        }
        updateSubmitState();
    }

    /**
     * Always stores the POI, but changes the view, midName, the "my location" check and submit
     * state only when the type is CAR; for other types nothing on screen changes.
     */
    public final void setMidPoi(POI midPoi) {
        this.midPoi = midPoi;
        if (this.routeType == RouteType.CAR) {
            if (midPoi != null) {
                this.midKeywordView.setTextColor(getThemeColor());
                this.midKeywordView.setText(this.midPoi.getName());
                this.midName = this.midPoi.getName();
                if ("我的位置".equals(midName)) {
                    {
                        if ("我的位置".equals(fromName)) {
                            setFromPoi(null);
                        }
                        if ("我的位置".equals(toName)) {
                            setToPoi(null);
                        }
                    }

                }
                // Shows the via field but leaves the divider and the action icon as they were.
                this.midKeywordView.setVisibility(View.VISIBLE);
            } else {
                this.midPoi = null;
                this.midKeywordView.setText("");
            }
            updateSubmitState();
        }
    }

    /**
     * Submit is enabled when start and end both have text and the via field either has text or is
     * not visible. For example, start and end filled with the via row shown but empty gives false,
     * and hiding that row gives true. The flag goes to the listener on every call, whether it
     * changed or not.
     */
    public final void updateSubmitState() {
        boolean enabled = (!TextUtils.isEmpty(this.fromKeywordView.getText()))
                && ((!TextUtils.isEmpty(this.midKeywordView.getText())) || (this.midKeywordView.getVisibility() != View.VISIBLE) || (this.midKeywordView.getVisibility() == View.GONE))
                && (!TextUtils.isEmpty(this.toKeywordView.getText()));

        if (this.listener != null) {
            this.listener.onInputStateChanged(enabled);
        }
    }

    /**
     * Returns the text as it is, so an empty field gives an empty string and only a null view
     * gives null; getKeyword instead turns empty text into null.
     */
    public static String getTextString(TextView textView) {
        return textView != null ? textView.getText().toString() : null;
    }

    /**
     * Builds the label from the cached car preference with substring checks, so codes can come in
     * any order but are always listed as no-block, no-highway, no-fee, joined by "/". For example,
     * "82" gives the no-block text, then "/", then the no-highway text.
     */
    public final void updatePreferText() {
        String preference = RouteCacheKeys.getCarPreference();
        if ((preference == null) || (preference.length() == 0)) {
            this.preferView.setText("偏好");
            return;
        }
        // Preference codes: 2 = avoid congestion, 8 = no highway, 4 = no fee
        StringBuilder builder = new StringBuilder();
        if (preference.contains("2")) {
            builder.append(getResources().getString(R.string.car_method_no_block));
        }
        if (preference.contains("8")) {
            if (builder.length() > 0) {
                builder.append("/").append(getResources().getString(R.string.car_method_no_highway));
            } else {
                builder.append(getResources().getString(R.string.car_method_no_highway));
            }
        }
        if (preference.contains("4")) {
            if (builder.length() > 0) {
                builder.append("/").append(getResources().getString(R.string.car_method_no_fee));
            } else {
                builder.append(getResources().getString(R.string.car_method_no_fee));
            }
        }
        // A non-empty preference that matches none of the three codes gets the same default label
        // as an empty one.
        if (builder.length() == 0) {
            builder.append("偏好");
        }
        this.preferView.setText(builder.toString());
        this.preferView.requestFocus();
    }

    /**
     * Receives tap and submit-state callbacks; it may be null, and then those callbacks are
     * skipped.
     */
    public ContentActionListener listener;

    /**
     * Records a user action under event 12400 with the given per-action code.
     */
    private static void onClick(int ligType) {
        LogManager.actionLog(12400, ligType);
    }

    /**
     * Callbacks from this form; onInputStateChanged gets the result of updateSubmitState each time
     * a field or row changes.
     */
    public static abstract interface ContentActionListener {

        public abstract void onInputStateChanged(boolean canSubmit);

        public abstract void onToClick();

        public abstract void onFromClick();

        public abstract void onPreferClick();

        public abstract void onMidClick();
    }

    /** The keyword a field shows, handed to the search page; null when the field is empty. */
    public static String getKeyword(TextView view) {
        if (view == null || view.getText() == null || view.getText().length() == 0) {
            return null;
        }
        return view.getText().toString();
    }
}
