/*
 * Builds one flash-sale item: once it has been inflated from XML, it inflates its own child layout
 * into itself and keeps references to the picture, description, price, original price, buy button
 * and sold-out views.
 */
package com.autonavi.minimap.life.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

/**
 * 团购首页秒杀item
 */
public class GroupBuyHomePageKillItem extends RelativeLayout {

    public GroupBuyHomePageKillItem(Context context) {
        super(context);
    }

    public GroupBuyHomePageKillItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupBuyHomePageKillItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ImageView picView;
    private TextView descView;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView buyButton;
    private TextView soldOutView;


    /**
     * onFinishInflate is only called when the item is inflated from XML, so an item built in code
     * with these constructors never fills these fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are added under whatever children the item already had in XML, and the
        // lookups below search that combined tree.
        View.inflate(getContext(),R.layout.groupbuy_homepage_killbuy_item,this);
        picView = (ImageView) findViewById(R.id.groupbuy_kill_pic);
        descView = (TextView) findViewById(R.id.groupbuy_kill_desc);
        priceView = (TextView) findViewById(R.id.groupbuy_kill_price);
        originalPriceView = (TextView) findViewById(R.id.groupbuy_kill_original_price);
        buyButton = (TextView) findViewById(R.id.groupbuy_kill_btn);
        soldOutView = (TextView) findViewById(R.id.sold_out_alert);
    }



}
