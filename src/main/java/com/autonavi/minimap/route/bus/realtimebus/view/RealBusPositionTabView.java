/*
 * Two-tab header for the real-time bus page, with a blue strip under the selected tab. onLayout
 * places the strip under attention or around according to isAttentionTab. Clicks then slide the
 * strip by half the container width with a TranslateAnimation, recolor the labels and notify
 * tabSwitchListener. selectedTabId makes a repeated click on the current tab do nothing, and
 * selectAttentionTab can also be called directly to force the attention selection.
 */
package com.autonavi.minimap.route.bus.realtimebus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

public class RealBusPositionTabView extends LinearLayout implements View.OnClickListener {
    /**
     * Length in milliseconds of every strip slide.
     */
    private static int animationDuration = 200;
    private TextView aroundText;
    private TextView attentionText;
    public TabSwitchListener tabSwitchListener;
    /**
     * Starts at 0, which matches neither tab id, so the first click on either tab is handled.
     */
    private int selectedTabId;
    private View blueStrip;
    private LinearLayout tabContainer;
    private int containerWidth;
    private int stripWidth;
    private int attentionStripLeft;
    private int aroundStripLeft;
    /**
     * Sets where onLayout places the strip; the slide offsets in onClick and selectAttentionTab
     * are measured from that place.
     */
    public boolean isAttentionTab;

    public interface TabSwitchListener {
        void reloadData();

        void onAroundTabClick();

        void onAttentionTabClick(boolean refresh);
    }

    public RealBusPositionTabView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.realbus_position_tab, this, true);
        this.attentionText = (TextView) findViewById(R.id.tab_attention_text);
        this.aroundText = (TextView) findViewById(R.id.tab_around_text);
        this.tabContainer = (LinearLayout) findViewById(R.id.tab_blue_container);
        this.blueStrip = findViewById(R.id.tab_blue_strip);
        this.attentionText.setOnClickListener(this);
        this.aroundText.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.containerWidth = this.tabContainer.getWidth();
        this.stripWidth = this.blueStrip.getWidth();
        // Centers the strip in each half. With a 400 px container and a 40 px strip, attention
        // starts at 100 - 20 = 80 and around at 80 + 200 = 280.
        this.attentionStripLeft = (this.containerWidth / 4) - (this.stripWidth / 2);
        this.aroundStripLeft = this.attentionStripLeft + (this.containerWidth / 2);
        // The strip is always laid out under the tab named by isAttentionTab; reaching the other
        // tab relies only on the animation's offset.
        if (this.isAttentionTab) {
            this.blueStrip.layout(this.attentionStripLeft, 0, this.stripWidth + this.attentionStripLeft, this.blueStrip.getHeight());
        } else {
            this.blueStrip.layout(this.aroundStripLeft, 0, this.stripWidth + this.aroundStripLeft, this.blueStrip.getHeight());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks on the tab that is already selected are ignored, so no animation, listener call
        // or log happens.
        if (id != this.selectedTabId) {
            if (R.id.tab_attention_text == id) {
                selectAttentionTab(true);
                if (this.tabSwitchListener != null) {
                    this.tabSwitchListener.reloadData();
                }
                LogManager.actionLogV2("P00076", "B004");
            } else if (R.id.tab_around_text == id) {
                this.attentionText.setTextColor(getResources().getColor(R.color.v4_font_color_lite_black));
                this.aroundText.setTextColor(getResources().getColor(R.color.busnavi_title_color));
                if (this.isAttentionTab) {
                    // From the attention position the strip moves right by half the width to reach
                    // around; from the around position it returns from -half to its own spot at 0.
                    slideStrip(0.0f, (float) (this.containerWidth / 2));
                } else {
                    slideStrip((float) (-this.containerWidth / 2), 0.0f);
                }
                if (this.tabSwitchListener != null) {
                    this.tabSwitchListener.onAroundTabClick();
                }
                this.selectedTabId = R.id.tab_around_text;
                LogManager.actionLogV2("P00076", "B005");
            }
        }
    }

    /**
     * Does not check selectedTabId, so callers can force the selection. refresh is passed unchanged to
     * the listener.
     */
    public final void selectAttentionTab(boolean refresh) {
        // This mirrors the around case: from an attention layout the strip slides back from +half
        // to 0, and from an around layout it moves from 0 to -half.
        this.attentionText.setTextColor(getResources().getColor(R.color.busnavi_title_color));
        this.aroundText.setTextColor(getResources().getColor(R.color.v4_font_color_lite_black));
        if (this.isAttentionTab) {
            slideStrip((float) (this.containerWidth / 2), 0.0f);
        } else {
            slideStrip(0.0f, (float) (-this.containerWidth / 2));
        }
        this.selectedTabId = R.id.tab_attention_text;
        if (this.tabSwitchListener != null) {
            this.tabSwitchListener.onAttentionTabClick(refresh);
        }
    }

    private void slideStrip(float fromX, float toX) {
        Animation translateAnimation = new TranslateAnimation(fromX, toX, 0.0f, 0.0f);
        translateAnimation.setDuration((long) animationDuration);
        // TranslateAnimation moves only the drawing, so fillAfter keeps the strip at its end
        // offset; without it the strip would jump back to its laid-out place.
        translateAnimation.setFillAfter(true);
        this.blueStrip.startAnimation(translateAnimation);
    }
}
