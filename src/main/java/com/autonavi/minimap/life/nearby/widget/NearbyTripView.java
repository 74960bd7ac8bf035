/*
 * Builds a trip header in code: a horizontal tile row with a city block and a guide block, a
 * route-count text below it, and a row of three tabs. refreshLayout gives each tile half the
 * screen width and the tabs equal shares; refreshImages rebinds both tile images from cityData.
 * onClick routes taps by view identity, passing cityData to the city, guide or more listener, or
 * cityData and a tab index to tabClickListener, and it ignores all taps while cityData is null.
 */
package com.autonavi.minimap.life.nearby.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;

import unnamed.ActionCallback;
import unnamed.CityTabsResponse;
import unnamed.Listener;

/**
 * Header section of the nearby page for trips: the city tile (spots and routes), the ticket guide
 * tile and up to three city tabs. Each tap hands the city data to its listener; a tab tap also
 * gives the tab's index.
 */
public class NearbyTripView extends LinearLayout implements View.OnClickListener {
    public CityTabsResponse cityData;
    public View cityLayout;
    public ImageView cityImage;
    public TextView cityName;
    public TextView spotCount;
    public View routeLayout;
    public TextView routeCount;
    public View guideLayout;
    public ImageView guideImage;
    public TextView guideDescription;
    public TextView firstTab;
    public TextView secondTab;
    public TextView thirdTab;
    public ActionCallback<CityTabsResponse> cityClickListener;
    public ActionCallback<CityTabsResponse> guideClickListener;
    public ActionCallback<CityTabsResponse> moreClickListener;
    public Listener<CityTabsResponse> tabClickListener;
    private LinearLayout tiles;

    public NearbyTripView(Context context) {
        this(context, null);
    }

    public NearbyTripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tiles = new LinearLayout(context);
        addView(tiles);
        LinearLayout city = new LinearLayout(context);
        city.setOrientation(VERTICAL);
        cityImage = new ImageView(context);
        cityName = new TextView(context);
        spotCount = new TextView(context);
        city.addView(cityImage);
        city.addView(cityName);
        city.addView(spotCount);
        cityLayout = city;
        LinearLayout guide = new LinearLayout(context);
        guide.setOrientation(VERTICAL);
        guideImage = new ImageView(context);
        guideDescription = new TextView(context);
        guide.addView(guideImage);
        guide.addView(guideDescription);
        guideLayout = guide;
        routeCount = new TextView(context);
        // The route view is the routeCount text itself, added below the tile row rather than
        // inside it; its tap goes to moreClickListener.
        routeLayout = routeCount;
        tiles.addView(cityLayout);
        tiles.addView(guideLayout);
        addView(routeLayout);
        LinearLayout tabs = new LinearLayout(context);
        firstTab = new TextView(context);
        secondTab = new TextView(context);
        thirdTab = new TextView(context);
        tabs.addView(firstTab);
        tabs.addView(secondTab);
        tabs.addView(thirdTab);
        addView(tabs);
        // Both tiles, the route text and the three tabs share this view as click listener.
        for (View v : new View[] {cityLayout, guideLayout, routeLayout, firstTab, secondTab, thirdTab}) {
            v.setOnClickListener(this);
        }
        refreshLayout();
    }

    /** Splits the screen width between the city and guide tiles, and the tabs evenly. */
    public void refreshLayout() {
        // Uses the screen width, not this view's width; a 1080 px wide screen gives each tile 540
        // px, and integer division drops any odd pixel.
        int half = getResources().getDisplayMetrics().widthPixels / 2;
        cityLayout.setLayoutParams(new LayoutParams(half, LayoutParams.WRAP_CONTENT));
        guideLayout.setLayoutParams(new LayoutParams(half, LayoutParams.WRAP_CONTENT));
        for (View v : new View[] {firstTab, secondTab, thirdTab}) {
            // Width 0 with weight 1 splits the tab row equally among the three tabs.
            v.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Binds the tile images again, e.g. after the tiles were resized. */
    public void refreshImages() {
        if (cityData != null) {
            CC.bind(cityImage, cityData.cityPic);
            // Both tile images come from the same cityData, so the city and guide tiles are always
            // rebound together.
            CC.bind(guideImage, cityData.menpiaoPic);
        }
    }

    @Override
    public void onClick(View v) {
        if (cityData == null) {
            return;
        }
        // A matching view whose own listener is null falls through to the tab branch, maps to -1
        // there and is ignored.
        if (v == cityLayout && cityClickListener != null) {
            cityClickListener.onCallback(cityData);
        } else if (v == guideLayout && guideClickListener != null) {
            guideClickListener.onCallback(cityData);
        } else if (v == routeLayout && moreClickListener != null) {
            moreClickListener.onCallback(cityData);
        } else if (tabClickListener != null) {
            // For example, tapping thirdTab gives index 2; any view other than the three tabs
            // gives -1.
            int index = v == firstTab ? 0 : v == secondTab ? 1 : v == thirdTab ? 2 : -1;
            if (index >= 0) {
                tabClickListener.onAction(cityData, index);
            }
        }
    }
}
