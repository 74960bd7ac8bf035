/*
 * Shows a title and eight hot-word TextViews inflated from a layout. The constructor reads the
 * title colour, title text and item colour from XML attributes before calling initViews, because
 * initViews applies them to the views. Each item forwards clicks and touches to the public
 * itemClickListener and itemTouchListener, read at event time, so callers may assign them at any
 * point after construction. setItemTexts fills the items in order.
 */
package com.autonavi.map.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HotwordGridLayout extends RelativeLayout {
    private int[] itemIds;
    public OnClickListener itemClickListener;
    private String[] itemTexts;
    private TextView[] itemViews;
    private int itemColor;
    public OnTouchListener itemTouchListener;
    private int titleColor;
    private String titleText;
    public TextView titleView;

    /**
     * Restricts annotated ints to 0, 4 and 8, the values of View.VISIBLE, INVISIBLE and GONE. With
     * SOURCE retention it is checked only by tooling, not at runtime.
     */
    @IntDef({0, 4, 8})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }

    /**
     * Both shorter constructors chain to the three-argument one, so all setup happens in one
     * place.
     */
    public HotwordGridLayout(Context context) {
        this(context, null);
    }

    public HotwordGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotwordGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // itemViews and itemIds must both hold eight entries, because initViews indexes itemIds by
        // the position in itemViews.
        this.itemViews = new TextView[8];
        this.itemIds = new int[]{R.id.tv_hot_word_1, R.id.tv_hot_word_2, R.id.tv_hot_word_3, R.id.tv_hot_word_4, R.id.tv_hot_word_5, R.id.tv_hot_word_6, R.id.tv_hot_word_7, R.id.tv_hot_word_8};
        this.itemTexts = new String[0];
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HotwordGridLayout);
        // Missing colour attributes default to 0.
        this.titleColor = ta.getColor(R.styleable.HotwordGridLayout_title_color, 0);
        this.titleText = ta.getString(R.styleable.HotwordGridLayout_title_text);
        this.itemColor = ta.getColor(R.styleable.HotwordGridLayout_item_color, 0);
        // The TypedArray is recycled once all three values have been copied out.
        ta.recycle();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_indoor_hotword_layout, this, true);
        this.titleView = (TextView) findViewById(R.id.tv_hot_word_title);
        this.titleView.setTextColor(this.titleColor);
        this.titleView.setText(this.titleText);
        for (int i = 0; i < this.itemViews.length; i++) {
            this.itemViews[i] = (TextView) findViewById(this.itemIds[i]);
            // An item colour of 0 counts as unset, so the items keep the colour from the inflated
            // layout.
            if (this.itemColor != 0) {
                this.itemViews[i].setTextColor(this.itemColor);
            }
            this.itemViews[i].setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    // Only TextView sources reach the click listener.
                    if (HotwordGridLayout.this.itemClickListener != null && (v instanceof TextView)) {
                        HotwordGridLayout.this.itemClickListener.onClick(v);
                    }
                }
            });
            this.itemViews[i].setOnTouchListener(new OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent event) {
                    if (HotwordGridLayout.this.itemTouchListener != null) {
                        HotwordGridLayout.this.itemTouchListener.onTouch(v, event);
                    }
                    // Returning false leaves the touch unconsumed, so the click listener above
                    // still fires after the touch listener has seen the event.
                    return false;
                }
            });
        }
    }

    public final void setTitle(String title) {
        this.titleText = title;
        this.titleView.setText(this.titleText);
    }

    public final void setItemTexts(String[] texts) {
        // A null or empty array is ignored, and the previous texts stay on screen.
        if (texts != null && texts.length != 0) {
            this.itemTexts = texts;
            // Each index addresses itemViews directly, so at most eight texts may be passed. Fewer
            // texts leave the remaining views unchanged.
            for (int i = 0; i < texts.length; i++) {
                this.itemViews[i].setText(this.itemTexts[i]);
            }
        }
    }
}
