/*
 * Builds a food header in code: a title row, a shop row that holds both a single-shop block and a
 * multi-shop list, a row of three tags plus a "more" label, and a quick-word grid. Data is bound
 * from outside into the public views and zone. onClick routes each tap by view identity to one of
 * four listeners, always passing zone and doing nothing while zone is null. refreshLayout and
 * refreshImages can be called again after construction to reset the tag widths and rebind the zone
 * image.
 */
package com.autonavi.minimap.life.nearby.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;

import unnamed.ActionCallback;
import unnamed.Listener;
import unnamed.NearbyContent;
import unnamed.NearbyFoodQuickWordAdapter;
import unnamed.ZoneResponse;

/**
 * Header section of the nearby page for food: the zone title and image, one shop (type "1") or a
 * list of shop names (type "2"), three tags, a "more" entry and a grid of quick words. Each tap
 * hands the zone to its listener; a tag tap also gives the tag's index.
 */
public class NearbyFoodView extends LinearLayout implements View.OnClickListener {
    /**
     * Text of the "more" entry at the end of the tag row.
     */
    private static final String MORE = "更多";
    /**
     * Must be set before any tap does anything; every listener receives this same object.
     */
    public ZoneResponse zone;
    public View titleLayout;
    public ImageView zoneImage;
    public TextView zoneTitle;
    public View shopLayout;
    public ImageView shopImage;
    public View singleShopLayout;
    public TextView shopName;
    public TextView shopScore;
    public View multiShopLayout;
    public TextView firstShopName;
    public TextView secondShopName;
    public TextView thirdShopName;
    public View moreLayout;
    public TextView firstTag;
    public TextView secondTag;
    public TextView thirdTag;
    public GridView quickWordGrid;
    /**
     * Read by QuickWordItemClickListener at click time; it is not attached to quickWordGrid here.
     */
    public NearbyFoodQuickWordAdapter quickWordAdapter;
    public ActionCallback<ZoneResponse> titleClickListener;
    public ActionCallback<ZoneResponse> shopClickListener;
    public ActionCallback<ZoneResponse> moreClickListener;
    public Listener<ZoneResponse> tagClickListener;
    public Listener<NearbyContent> quickWordClickListener;

    public NearbyFoodView(Context context) {
        this(context, null);
    }

    public NearbyFoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout title = new LinearLayout(context);
        zoneImage = new ImageView(context);
        zoneTitle = new TextView(context);
        title.addView(zoneImage);
        title.addView(zoneTitle);
        titleLayout = title;
        addView(titleLayout);
        LinearLayout shop = new LinearLayout(context);
        shopImage = new ImageView(context);
        shop.addView(shopImage);
        LinearLayout single = new LinearLayout(context);
        single.setOrientation(VERTICAL);
        shopName = new TextView(context);
        shopScore = new TextView(context);
        single.addView(shopName);
        single.addView(shopScore);
        singleShopLayout = single;
        LinearLayout multi = new LinearLayout(context);
        multi.setOrientation(VERTICAL);
        firstShopName = new TextView(context);
        secondShopName = new TextView(context);
        thirdShopName = new TextView(context);
        // Only firstShopName is visible inside the multi-shop block, and the whole block starts
        // hidden, so a fresh view shows the single-shop block.
        secondShopName.setVisibility(GONE);
        thirdShopName.setVisibility(GONE);
        multi.addView(firstShopName);
        multi.addView(secondShopName);
        multi.addView(thirdShopName);
        multiShopLayout = multi;
        multiShopLayout.setVisibility(GONE);
        shop.addView(singleShopLayout);
        shop.addView(multiShopLayout);
        shopLayout = shop;
        addView(shopLayout);
        LinearLayout tags = new LinearLayout(context);
        firstTag = new TextView(context);
        secondTag = new TextView(context);
        thirdTag = new TextView(context);
        tags.addView(firstTag);
        tags.addView(secondTag);
        tags.addView(thirdTag);
        // moreLayout is a plain TextView stored in a View field, hence the cast needed to set its
        // text.
        moreLayout = new TextView(context);
        ((TextView) moreLayout).setText(MORE);
        tags.addView(moreLayout);
        addView(tags);
        quickWordGrid = new GridView(context);
        addView(quickWordGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // These six views share this view as click listener; the quick-word grid is not among
        // them.
        for (View v : new View[] {titleLayout, shopLayout, moreLayout, firstTag, secondTag, thirdTag}) {
            v.setOnClickListener(this);
        }
        // Must run after the tags and moreLayout exist, because it replaces their layout params.
        refreshLayout();
    }

    /** Gives the three tags and the more entry equal shares of the width. */
    public void refreshLayout() {
        for (View v : new View[] {firstTag, secondTag, thirdTag, moreLayout}) {
            // Width 0 with weight 1 in the horizontal tag row makes the four views share it
            // equally, for example about 270 px each in a 1080 px row.
            v.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Binds the zone and shop images again, e.g. after the section was resized. */
    public void refreshImages() {
        // Only the zone image is rebound, and nothing happens before zone is set.
        if (zone != null) {
            CC.bind(zoneImage, zone.tuanImage);
        }
    }

    @Override
    public void onClick(View v) {
        if (zone == null) {
            return;
        }
        // The checks run in order; a matching view whose own listener is null falls through to the
        // tag branch, maps to -1 there and is ignored.
        if (v == titleLayout && titleClickListener != null) {
            titleClickListener.onCallback(zone);
        } else if (v == shopLayout && shopClickListener != null) {
            shopClickListener.onCallback(zone);
        } else if (v == moreLayout && moreClickListener != null) {
            moreClickListener.onCallback(zone);
        } else if (tagClickListener != null) {
            // For example, tapping secondTag gives index 1; any view other than the three tags
            // gives -1.
            int index = v == firstTag ? 0 : v == secondTag ? 1 : v == thirdTag ? 2 : -1;
            if (index >= 0) {
                tagClickListener.onAction(zone, index);
            }
        }
    }

    /** Quick-word grid clicks of a NearbyFoodView: hands the word and its position on. */
    public static final class QuickWordItemClickListener implements AdapterView.OnItemClickListener {
        private final NearbyFoodView view;

        public QuickWordItemClickListener(NearbyFoodView view) {
            this.view = view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
            if (view.quickWordClickListener != null && view.quickWordAdapter != null) {
                // The adapter item is cast to NearbyContent, and the grid position doubles as the
                // adapter index.
                view.quickWordClickListener.onAction((NearbyContent) view.quickWordAdapter.getItem(position), position);
            }
        }
    }
}
