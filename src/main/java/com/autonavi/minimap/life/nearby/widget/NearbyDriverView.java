/*
 * Builds a vertical header section entirely in code: two text buttons toggle between two states,
 * and only one of them is visible at a time, next to a content column that is shown only in driver
 * mode. onClick flips these visibilities first and then notifies the matching mode callback with
 * driverData, which is assigned from outside. The notice text forwards driverData's footer
 * instead. The three nested item-click listeners keep the view and read its adapter and listener
 * fields at click time, so those fields and the grid attachment can be set up in any order.
 */
package com.autonavi.minimap.life.nearby.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ActionCallback;
import unnamed.KeywordGridAdapter;
import unnamed.Listener;
import unnamed.NearbyDriverNewsAdapter;
import unnamed.NearbyDriverQuickWordAdapter;
import unnamed.NearbyFeed;
import unnamed.NearbyFooter;

/**
 * Header section of the nearby page for drivers. In normal mode it shows a switch to driver mode;
 * in driver mode it shows the driver content (quick words, news, categories and the footer's
 * notice, which opens the footer's link) and a switch back. The grids' clicks are set by the page
 * once their adapters exist.
 */
public class NearbyDriverView extends LinearLayout implements View.OnClickListener {
    /**
     * Label of normalModeView, the button that leads into driver mode; NORMAL_MODE labels
     * driverModeView, the button that leads back out.
     */
    private static final String DRIVER_MODE = "切换到车主模式";
    private static final String NORMAL_MODE = "退出车主模式";
    /**
     * Passed as is to both mode callbacks, so they receive null if it was never set; the notice
     * tap additionally needs it non-null to read its footer.
     */
    public NearbyFeed driverData;
    public View driverModeView;
    public View normalModeView;
    public View driverContentView;
    public GridView quickGrid;
    public View quickDivider;
    public GridView newsGrid;
    public GridView categoryGrid;
    public View categoryDivider;
    public TextView noticeText;
    public KeywordGridAdapter quickAdapter;
    public NearbyDriverNewsAdapter newsAdapter;
    public NearbyDriverQuickWordAdapter categoryAdapter;
    public ActionCallback<NearbyFeed> driverModeListener;
    public ActionCallback<NearbyFeed> normalModeListener;
    public ActionCallback<NearbyFooter> footerClickListener;
    public Listener<Object> newsClickListener;
    public Listener<Object> quickClickListener;
    public Listener<Object> categoryClickListener;

    public NearbyDriverView(Context context) {
        this(context, null);
    }

    public NearbyDriverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView toDriver = new TextView(context);
        toDriver.setText(DRIVER_MODE);
        normalModeView = toDriver;
        TextView toNormal = new TextView(context);
        toNormal.setText(NORMAL_MODE);
        driverModeView = toNormal;
        // Both buttons stay in the layout in fixed order; visibility, not removal, decides which
        // one the user sees.
        addView(normalModeView);
        addView(driverModeView);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        quickGrid = new GridView(context);
        quickDivider = new View(context);
        newsGrid = new GridView(context);
        categoryGrid = new GridView(context);
        categoryDivider = new View(context);
        noticeText = new TextView(context);
        content.addView(quickGrid);
        // One-pixel, full-width separators, one between the quick words and the news and one
        // between the news and the categories.
        content.addView(quickDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        content.addView(newsGrid);
        content.addView(categoryDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        content.addView(categoryGrid);
        content.addView(noticeText);
        driverContentView = content;
        addView(driverContentView);
        // Start in normal mode: only the button leading into driver mode is visible until it is
        // tapped.
        driverModeView.setVisibility(GONE);
        driverContentView.setVisibility(GONE);
        normalModeView.setOnClickListener(this);
        driverModeView.setOnClickListener(this);
        // The grids get no item-click listener here; the nested listener classes below are
        // attached from outside.
        noticeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are matched by view identity against the stored views, so only these three views
        // trigger anything.
        if (v == normalModeView) {
            // Switches to driver mode.
            normalModeView.setVisibility(GONE);
            driverModeView.setVisibility(VISIBLE);
            // Visibility is switched before the callback runs, so the callback already sees driver
            // mode on screen.
            driverContentView.setVisibility(VISIBLE);
            if (driverModeListener != null) {
                driverModeListener.onCallback(driverData);
            }
        } else if (v == driverModeView) {
            driverModeView.setVisibility(GONE);
            normalModeView.setVisibility(VISIBLE);
            driverContentView.setVisibility(GONE);
            if (normalModeListener != null) {
                normalModeListener.onCallback(driverData);
            }
        } else if (v == noticeText && footerClickListener != null && driverData != null) {
            footerClickListener.onCallback(driverData.footer);
        }
    }

    /** News grid clicks of a NearbyDriverView: hands the item and its position on. */
    public static final class NewsItemClickListener implements AdapterView.OnItemClickListener {
        private final NearbyDriverView view;

        public NewsItemClickListener(NearbyDriverView view) {
            this.view = view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
            // Both fields are read on each click, so an adapter or listener assigned after
            // attachment takes effect at once; the grid position is used directly as the adapter
            // index.
            if (view.newsClickListener != null && view.newsAdapter != null) {
                view.newsClickListener.onAction(view.newsAdapter.getItem(position), position);
            }
        }
    }

    /** Quick grid clicks of a NearbyDriverView: hands the item and its position on. */
    public static final class QuickItemClickListener implements AdapterView.OnItemClickListener {
        private final NearbyDriverView view;

        public QuickItemClickListener(NearbyDriverView view) {
            this.view = view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
            // Same pattern as the news listener, but it uses the quick-word adapter and listener.
            if (view.quickClickListener != null && view.quickAdapter != null) {
                view.quickClickListener.onAction(view.quickAdapter.getItem(position), position);
            }
        }
    }

    /** Category grid clicks of a NearbyDriverView: hands the item and its position on. */
    public static final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
        private final NearbyDriverView view;

        public CategoryItemClickListener(NearbyDriverView view) {
            this.view = view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
            // Same pattern, with the category adapter and listener.
            if (view.categoryClickListener != null && view.categoryAdapter != null) {
                view.categoryClickListener.onAction(view.categoryAdapter.getItem(position), position);
            }
        }
    }
}
