/*
 * Builds the group-buy home header. It inflates its layout, wires eight category buttons to
 * itself, and exposes the DBanner and its divider line. A click maps the button id to a numeric
 * category and a key=value query string and passes both to the public listener, if one is set.
 * BannerVisibilityListener reads banner and bannerLine to show or hide the banner area.
 */
package com.autonavi.minimap.life.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.util.banner.DBanner;

/**
 * 首页主headerview
 */
public class GroupBuyHomePageMainHeader extends LinearLayout implements View.OnClickListener {

    private Button foodButton;
    private Button hotelButton;
    private Button movieButton;
    private Button ktvButton;
    private Button beautyButton;
    private Button journeyButton;
    private Button lifeServiceButton;
    private Button allButton;
    /**
     * Public so BannerVisibilityListener can post to it and toggle it; bannerLine is
     * package-visible for the same reason.
     */
    public DBanner banner;
    ImageView bannerLine;

    public GroupBuyHomePageMainHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GroupBuyHomePageMainHeader(Context context) {
        super(context);
        initViews();
    }


    /**
     * Called from both constructors; the lookups must follow inflate, because the ids only exist
     * once the layout is attached to this view.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.groupbuy_homepage_main_header, this);

        foodButton = (Button) findViewById(R.id.food_category);
        hotelButton = (Button) findViewById(R.id.hotel_category);
        movieButton = (Button) findViewById(R.id.movie_category);
        ktvButton = (Button) findViewById(R.id.ktv_category);
        beautyButton = (Button) findViewById(R.id.beauty_category);
        journeyButton = (Button) findViewById(R.id.journey_category);
        lifeServiceButton = (Button) findViewById(R.id.life_service_category);
        allButton = (Button) findViewById(R.id.all_category);
        banner = (DBanner) findViewById(R.id.groupbuy_homepage_banner);
        bannerLine = (ImageView) findViewById(R.id.banner_line);
        foodButton.setOnClickListener(this);
        hotelButton.setOnClickListener(this);
        movieButton.setOnClickListener(this);
        ktvButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        journeyButton.setOnClickListener(this);
        lifeServiceButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
    }

    /**
     * Receives the numeric category and the query string for the tapped button.
     */
    public interface CategoryClickListener {
        public void onCategorySelected(int category, String sCategoryIndex);
    }

    /**
     * Assigned by the owner; clicks do nothing while it is null.
     */
    public CategoryClickListener listener;

    @Override
    public void onClick(View v) {
        // An unknown id leaves category 0 and a null string; the all-categories button also keeps
        // 0 but sends an empty string.
        String sCategoryIndex = null;
        int category = 0;
        int id = v.getId();
        // The numbers do not follow button order: beauty is 7, journey 5 and life service 6.
        if (id == R.id.food_category) {
            sCategoryIndex = "category_main=餐饮美食";
            category = 1;
        } else if (id == R.id.hotel_category) {
            sCategoryIndex = "category=酒店";
            category = 2;
        } else if (id == R.id.movie_category) {
            sCategoryIndex = "category=电影";
            category = 3;
        } else if (id == R.id.ktv_category) {
            sCategoryIndex = "category=KTV";
            category = 4;
        } else if (id == R.id.beauty_category) {
            sCategoryIndex = "category_main=丽人";
            category = 7;
        } else if (id == R.id.journey_category) {
            sCategoryIndex = "category_main=旅游住宿";
            category = 5;
        } else if (id == R.id.life_service_category) {
            sCategoryIndex = "category_main=生活服务";
            category = 6;
        } else if (id == R.id.all_category) {
            sCategoryIndex = "";
        }

        if (listener != null) {
            listener.onCategorySelected(category, sCategoryIndex);
        }
    }
}
