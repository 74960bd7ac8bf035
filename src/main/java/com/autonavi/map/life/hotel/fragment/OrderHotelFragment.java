/*
 * Drives the hotel-booking start screen: it collects a city, a search center, a keyword, check-in
 * and check-out dates and a filter, then hands them to HotelManager to open the hotel list.
 * onViewCreated fills in defaults: today and tomorrow as the dates, "unlimited" filters, and a
 * center taken from the latest location fix, the passed location or the map center. Clicks open
 * child screens with startFragmentForResult under request codes 1001 (city), 1002 (keyword), 1005
 * and 1006 (dates), and onFragmentResult writes their results back into the fields and views. The
 * dates live only as text in four TextViews, so every later read splits and re-parses that text.
 * The field useDefaultCenter records whether searchCenter came from location or from an explicit
 * city or place choice.
 */
package com.autonavi.map.life.hotel.fragment;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.adcode.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.util.DeviceInfo;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.hotel.HotelManager;
import com.autonavi.map.search.PoiSearcher;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.life.DateEntity;
import com.autonavi.minimap.life.hotel.model.OrderHotelSubFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CityLookup;
import unnamed.HotelFilterState;
import unnamed.HotelHelper;

/**
 * 订房主页面
 * */
public class OrderHotelFragment extends NodeFragment implements View.OnClickListener {
    /**
     * View references are looked up in onViewCreated; each listener is attached only when its
     * lookup returned a view.
     */
    private ImageButton backButton;
    private TextView cityNameView;
    private Button placeholderButton;
    private RelativeLayout keywordsArea;
    private TextView startDateView;
    private TextView startWeekView;
    private TextView endDateView;
    private TextView endWeekView;
    private Button keywordInputButton;
    private TextView tipAlertView;
    private RelativeLayout filterArea;
    private TextView filterDisplayView;
    private Button searchButton;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    private RelativeLayout cityDisplayArea;

    private RelativeLayout nearHotelLayout;
    private Button hourRoomButton;
    private Button expressInnButton;
    private Button hotelButton;


    private OrderHotelSubFilter subFilter;
    private HotelHelper hotelHelper;
    private GeoPoint currentLocation;
    /**
     * Point the search is centered on. Null means no point has been chosen, so the keyword screen
     * falls back to the city's own center and the search button sends a TQUERY instead of a point
     * query.
     */
    private GeoPoint searchCenter;
    /**
     * City the search is limited to. The search button takes its code, and the keyword screen
     * takes its center when searchCenter is null.
     */
    private AdCity city;
    /**
     * Cleared or set alongside the keyword button text, but the keyword sent to the list and
     * keyword screens is read back from the button through getKeywordText.
     */
    private String keyword;
    /**
     * A date is shown as monthDayFormat text in the date view plus "yearFormat/weekFormat" text in
     * the week view. Joining the part before "/", the date text and the part after "/" gives the
     * fullDateFormat layout "yyyy年M月dd日E" again, which is how the dates are parsed back.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年", Locale.getDefault());
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月dd日", Locale.getDefault());
    private SimpleDateFormat weekFormat = new SimpleDateFormat("E", Locale.getDefault());
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年M月dd日E", Locale.getDefault());
    DBanner banner;
    Handler handler = new Handler();

    /**
     * True while searchCenter comes from location at startup; set false once a city or a place is
     * chosen. While false, a plain keyword result clears searchCenter so the search uses the
     * chosen city rather than the user's position.
     */
    private boolean useDefaultCenter = false;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so root layout params from the XML are not
        // applied here.
        return inflater.inflate(R.layout.order_hotel_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        banner = (DBanner)view.findViewById(R.id.around_header_banner);
        cityNameView = (TextView) view.findViewById(R.id.display_city_name);
        backButton = (ImageButton) view.findViewById(R.id.back);
        startDateView = (TextView) view.findViewById(R.id.start_date);
        startWeekView = (TextView) view.findViewById(R.id.start_date_week);
        endDateView = (TextView) view.findViewById(R.id.end_date);
        endWeekView = (TextView) view.findViewById(R.id.end_date_week);
        keywordInputButton = (Button) view.findViewById(R.id.keyword_input);
        nearHotelLayout = (RelativeLayout)view.findViewById(R.id.layout_hotel_near);
        searchButton = (Button) view.findViewById(R.id.search_btn);
        tipAlertView = (TextView) view.findViewById(R.id.tip_alert);
        filterDisplayView = (TextView)view.findViewById(R.id.filter_display);
        startDateLayout = (LinearLayout) view.findViewById(R.id.live_hotel_start_date);
        endDateLayout = (LinearLayout) view.findViewById(R.id.leave_hotle_end_date);
        keywordsArea = (RelativeLayout) view.findViewById(R.id.keywords_area);
        filterArea = (RelativeLayout) view.findViewById(R.id.filter_area);
        cityDisplayArea = (RelativeLayout) view.findViewById(R.id.city_display_area);

        hourRoomButton = (Button)view.findViewById(R.id.order_hotel_HourRoom);
        expressInnButton = (Button)view.findViewById(R.id.order_hotel_ExpressInn);
        hotelButton = (Button)view.findViewById(R.id.order_hotel_hotel);


        // A listener is attached only when findViewById returned a view; placeholderButton is
        // checked the same way.
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (startDateLayout != null) {
            startDateLayout.setOnClickListener(this);
        }
        if (endDateLayout != null) {
            endDateLayout.setOnClickListener(this);
        }
        if (keywordsArea != null) {
            keywordsArea.setOnClickListener(this);
        }
        if (tipAlertView != null) {
            tipAlertView.setOnClickListener(this);
        }
        if (placeholderButton != null) {
            placeholderButton.setOnClickListener(this);
        }
        if (filterArea != null) {
            filterArea.setOnClickListener(this);
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }
        if (cityDisplayArea != null) {
            cityDisplayArea.setOnClickListener(this);
        }
        if(nearHotelLayout != null)
            nearHotelLayout.setOnClickListener(this);
        if(hourRoomButton != null)
            hourRoomButton.setOnClickListener(this);
        if(expressInnButton != null)
            expressInnButton.setOnClickListener(this);
        if(hotelButton != null)
            hotelButton.setOnClickListener(this);


        // All initialization runs in one try block, so an exception part-way through is only
        // logged and the remaining defaults are not set. Everything here also depends on non-null
        // node arguments.
        try {
            hotelHelper = new HotelHelper();
            NodeFragmentBundle arguments = getNodeFragmentArguments();
            if (arguments != null) {
                currentLocation = (GeoPoint) arguments.get("current_location");
                searchCenter = null;
                // First lookup, used only to show a city name for the passed location. The name is
                // replaced with the "around" label further down once searchCenter is known.
                city = CityLookup.findCity(this, currentLocation);
                if (city != null) {
                    cityNameView.setText(city.getCity());
                } else {
                    cityNameView.setText(getString(R.string.around_city));
                }

                // 日期、筛选恢复
                filterDisplayView.setText(R.string.life_hotel_string_unlimited);
                // HotelFilterState holds the filter selections outside this fragment. Resetting
                // star, price and type to "unlimited" and the index to 0 makes each entry to this
                // screen start unfiltered.
                HotelFilterState.setFilter("star", MapApplication.getContext().getString(R.string.life_hotel_string_unlimited));
                HotelFilterState.setFilter("price", MapApplication.getContext().getString(R.string.life_hotel_string_unlimited));
                HotelFilterState.setFilter("type", MapApplication.getContext().getString(R.string.life_hotel_string_unlimited));
                HotelFilterState.setSelectedIndex(0);

                // 设置入住日期
                if (startDateView != null) {
                    Date today = new Date();
                    String date = monthDayFormat.format(today);
                    startDateView.setText(date);
                }
                if (startWeekView != null) {
                    Date today = new Date();
                    String year = yearFormat.format(today);
                    String week = weekFormat.format(today);
                    startWeekView.setText(year + "/" + week);
                }
                // 设置退房日期
                if (endDateView != null) {
                    // Tomorrow is now plus 24*60*60*1000 = 86,400,000 ms, so the default stay is
                    // one night.
                    Date tomorrow = new Date(new Date().getTime() + 24 * 60 * 60 * 1000);
                    String date = monthDayFormat.format(tomorrow);
                    endDateView.setText(date);
                }
                if (endWeekView != null) {
                    Date tomorrow = new Date(new Date().getTime() + 24 * 60 * 60 * 1000);
                    String year = yearFormat.format(tomorrow);
                    String week = weekFormat.format(tomorrow);
                    endWeekView.setText(year + "/" + week);
                }

                keywordInputButton.setText(R.string.order_hotel_keyword_hint);
                keyword = null;

                // 筛选条件还原成默认状态
                subFilter = new OrderHotelSubFilter();
                subFilter.displayText = getString(R.string.life_hotel_string_unlimited);
                subFilter.filterValue = "order_hotel_init_enter";


                GeoPoint latestPoint = null;
                // The argument-less position is read only after the check with 5 confirms a fix is
                // available.
                if (CC.getLatestPosition(5) != null) {
                    latestPoint = CC.getLatestPosition();
                }
                // Center priority is latest fix, then the passed current location, then the map's
                // current center, so searchCenter is non-null after this block unless the map
                // returns null.
                if (latestPoint != null) {  //优先使用最新定位点
                    searchCenter = latestPoint;
                } else if (currentLocation != null) {  //默认使用当前定位点
                    searchCenter = currentLocation;
                } else {
                    //默认设置地图中心点为查询中心
                    GeoPoint mapCenter = getMapContainer().getMapView().getMapCenter();
                    searchCenter = mapCenter;
                }
                // With a location-based center, the city label goes back to the generic "around"
                // text, replacing the name set earlier, and the city is looked up again from the
                // chosen center.
                if (cityNameView != null) {
                    cityNameView.setText(R.string.around_city);
                    keywordInputButton.setText(R.string.order_hotel_keyword_hint);
                    keyword = null;
                }
                city = CityLookup.findCity(this, searchCenter);
                // Marks the center as coming from location, so a later plain keyword keeps this
                // center instead of clearing it.
                useDefaultCenter = true;
                LogManager.actionLog(13014, 3);
                // The banner load is requested only while the banner is hidden; the callback posts
                // its work through the fragment's handler.
                if (View.GONE == banner.getVisibility()) {
                    banner.bannerLoader.load("14", new DBanner.BannerCallbackShower(banner, new DBanner.BannerCallback() {
                        @Override
                        public void onBannerResult(boolean isSuccess) {
                            if (isSuccess) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }else{
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                    }));
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragment,
                                 int requestCode, ResultType resultType, NodeFragmentBundle data) {
        super.onFragmentResult(targetFragment, requestCode, resultType, data);
        // Each case matches the request code passed to startFragmentForResult in onClick or, for
        // 1004, presumably by HotelManager's filter screen.
        switch (requestCode) {
            case 1001:
                if (resultType == ResultType.OK) {
                    if (data != null) {
                        // The returned city replaces the current one even when it is null. In that
                        // case the label, keyword and center are left as they were, but
                        // useDefaultCenter still becomes false.
                        city = (AdCity) data.getObject("return_city");
                        if (city != null) {
                            String cityName = city.getCity();
                            cityNameView.setText(cityName);
                            keyword = null;
                            keywordInputButton.setText(R.string.order_hotel_keyword_hint);

                            if (!TextUtils.isEmpty(cityName)){
                                // Choosing the "around" entry re-centers on location with the same
                                // priority as at startup. The latest fix is read once here, with
                                // the 5 argument, rather than checked and then re-read.
                                if(cityName.equals(getString(R.string.around_city))){
                                    GeoPoint latestPoint = CC.getLatestPosition(5);
                                    if(latestPoint != null){  //优先使用最新定位点
                                        searchCenter = latestPoint;
                                    }else if(currentLocation != null){  //默认使用当前定位点
                                        searchCenter = currentLocation;
                                    }else{
                                        //默认设置地图中心点为查询中心
                                        GeoPoint mapCenter = getMapView().getMapCenter();
                                        searchCenter = mapCenter;
                                    }
                                    city = CityLookup.findCity(this, searchCenter);
                                }else{
                                    // For a named city the center is cleared, so the keyword
                                    // screen and search fall back to the city itself.
                                    searchCenter = null;
                                }
                            }

                        }

                        useDefaultCenter = false;  //从城市选择跳转而来，置为设置城市模式
                    }
                }
                break;
            case 1002:
                if (resultType == ResultType.OK) {
                    if (data != null) {
                        String keywordData = data.getString("keyword");  //关键词
                        // -1000 serves as a "missing" sentinel for both coordinates. The three
                        // branches are: keyword with no coordinates, keyword with both
                        // coordinates, and otherwise a POI. A result with only one coordinate
                        // missing falls through to the POI branch.
                        double x = data.getDouble("x", -1000);
                        double y = data.getDouble("y", -1000);
                        AdCity city1;
                        POI betterLocation = (POI) data.getObject("poi");
                        if (!TextUtils.isEmpty(keywordData) && x == -1000 && y == -1000) { //使用关键词搜索
                            keywordInputButton.setText(keywordData);
                            keyword = keywordData;
                            // Once a city or place has been picked (useDefaultCenter false), a
                            // typed keyword drops the point center so the search covers the chosen
                            // city; at startup the location center is kept.
                            if (!useDefaultCenter) { //改变搜索城市之后，要使用输入关键词查询，使用城市中心查询而不是人当前位置
                                searchCenter = null;
                            }
                        } else if (!TextUtils.isEmpty(keywordData) && x != -1000 && y != -1000) { //使用经纬度搜索，如切换城市搜索
                            // x is passed as longitude and y as latitude. The pixel coordinates at
                            // level 20 become the GeoPoint's x and y, the same units as the other
                            // GeoPoints in this class.
                            Point point = VirtualEarthProjection.LatLongToPixels(y, x, 20);
                            keywordInputButton.setText(keywordData);
                            // keyword is cleared, but the button now shows keywordData, so the
                            // search still sends it through getKeywordText.
                            keyword = null;
                            GeoPoint geoPoint = new GeoPoint(point.x, point.y);
                            searchCenter = geoPoint;
                            city = CityLookup.findCity(OrderHotelFragment.this, geoPoint);
                            if (city != null) {
                                cityNameView.setText(city.getCity());
                            }
                            useDefaultCenter = false ;  //从搜索城市条目跳转，置为设置城市模式
                        } else if (betterLocation != null) { //智能显示关键词
                            GeoPoint geoPoint = betterLocation.getPoint();
                            String name = betterLocation.getName();
                            // A POI without a point or a name changes nothing on screen, though
                            // useDefaultCenter is still set false below.
                            if (geoPoint != null && !TextUtils.isEmpty(name)) {
                                searchCenter = geoPoint;
                                city1 = CityLookup.findCity(OrderHotelFragment.this, geoPoint);
                                if (city1 != null) {
                                    cityNameView.setText(city1.getCity());
                                    city = city1;
                                }
                                keywordInputButton.setText(name);
                                keyword = null;
                            }
                            useDefaultCenter = false ;  //从搜索城市条目跳转，置为设置城市模式
                        }
                        // The text color is switched from the hint color to normal text for every
                        // OK result with data, even one that matched no branch.
                        keywordInputButton.setTextColor(MapApplication.getContext()
                                .getResources().getColor(R.color.font_c33));
                    }
                } else {
                    // Cancelling the keyword screen clears the keyword and, as for a plain
                    // keyword, drops the center once a city has been chosen.
                    keywordInputButton.setText(R.string.order_hotel_keyword_hint);
                    keyword = null;
                    if (!useDefaultCenter) { //改变搜索城市之后，要使用输入关键词查询，使用城市中心查询而不是人当前位置
                        searchCenter = null;
                    }
                }
                break;
            case 1004:
                if (resultType == ResultType.OK) {
                    if (data != null) {
                        // subFilter is replaced even when the result holds none, so a null result
                        // makes the search send a null filter. An empty displayText keeps the
                        // previous label.
                        subFilter = (OrderHotelSubFilter) data.getObject("subFilter");
                        if (subFilter != null) {
                            if (!TextUtils.isEmpty(subFilter.displayText)) {
                                filterDisplayView.setText(subFilter.displayText);
                            }
                            filterDisplayView.setTextColor(MapApplication.getContext().getResources().getColor(R.color.font_c33));
                        }
                    }
                }
                break;
            case 1005:
            // Check-in (1005) and check-out (1006) results share the parsing and differ only in
            // which pair of views is written and which bound is adjusted. Neither case checks
            // resultType.
            case 1006:
                if (data != null) {
                    DateEntity date = (DateEntity) data.getObject("selectDate");
                    if (date != null) {
                        String d = date.getDate();
                        // The picker returns its date as "yyyy-MM-dd"; on a parse failure date1
                        // stays null and only a stack trace is logged.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date date1 = null;
                        try {
                            date1 = formatter.parse(d);
                        } catch (ParseException e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        SimpleDateFormat weekdayFormat = new SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault());
                        String weekdayText = weekdayFormat.format(date1);
                        if (requestCode == 1005) {
                            if (!TextUtils.isEmpty(weekdayText)) {
                                startDateView.setText(monthDayFormat.format(date1));
                                startWeekView.setText(yearFormat.format(date1) + "/" + weekFormat.format(date1));
                            }
                            Date endDate = null;
                            try {
                                // The current check-out is rebuilt from the view text in the
                                // fullDateFormat layout so it can be compared with the new
                                // check-in.
                                endDate = fullDateFormat
                                        .parse(endWeekView.getText().toString().split("/")[0]
                                                + endDateView.getText().toString()
                                                + endWeekView.getText().toString().split("/")[1]);
                            } catch (ParseException e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                            if (date1 != null && endDate != null) {
                                // The stay must be at least one night: a check-in on or after
                                // check-out pushes check-out to check-in plus 86,400,000 ms. For
                                // example, picking a check-in equal to the shown check-out moves
                                // check-out one day later.
                                if (date1.getTime() >= endDate.getTime()) {
                                    Date tomorrow = new Date(date1.getTime() + 24 * 60 * 60 * 1000);
                                    endDateView.setText(monthDayFormat.format(tomorrow));
                                    endWeekView.setText(yearFormat.format(tomorrow) + "/" + weekFormat.format(tomorrow));
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(weekdayText)) {
                                endDateView.setText(monthDayFormat.format(date1));
                                endWeekView.setText(yearFormat.format(date1) + "/" + weekFormat.format(date1));
                            }
                            Date startDate = null;
                            try {
                                startDate = fullDateFormat
                                        .parse(startWeekView.getText().toString().split("/")[0]
                                                + startDateView.getText().toString()
                                                + startWeekView.getText().toString().split("/")[1]);
                            } catch (ParseException e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                            if (startDate != null && date1 != null) {
                                // Mirror rule for check-out: a check-out on or before check-in
                                // moves check-in to one day before the chosen check-out.
                                if (startDate.getTime() >= date1.getTime()) {
                                    Date dayBefore = new Date(date1.getTime() - 24 * 60 * 60 * 1000);
                                    startDateView.setText(monthDayFormat.format(dayBefore));
                                    startWeekView.setText(yearFormat.format(dayBefore) + "/" + weekFormat.format(dayBefore));
                                }
                            }
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Only view IDs are compared, so any view with a listener and an unlisted ID does nothing
        // here.
        int i = view.getId();
        if (i == R.id.back) {
            LogManager.actionLog(13014, 1);
            finishFragment();

        } else if (i == R.id.city_display_area) {
            // The city screen is opened only if a city can be found for the passed current
            // location. It receives that city and the label currently shown.
            AdCity city1 = CityLookup.findCity(OrderHotelFragment.this, currentLocation);
            if (city1 != null) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("current_location", city1);
                bundle.putString("current_choice", cityNameView.getText().toString());
                startFragmentForResult(ChoiceOrderHotelCityFragment.class, bundle, 1001);
                LogManager.actionLog(13014, 2);
            }
        } else if (i == R.id.live_hotel_start_date) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The picker expects "yyyy-MM-dd". The view text is rebuilt into the fullDateFormat
            // layout and reformatted; if parsing fails, the rebuilt Chinese-format text is sent as
            // the date.
            String start = startWeekView.getText().toString().split("/")[0]
                    + startDateView.getText().toString()
                    + startWeekView.getText().toString().split("/")[1];
            if (!TextUtils.isEmpty(start)) {
                try {
                    Date parse = fullDateFormat.parse(start);
                    start = formatter.format(parse);
                } catch (ParseException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("title", getString(R.string.live_start_date));
                bundle.putString("date", start);
                // "in" tells the picker it is choosing a check-in; the result comes back under
                // 1005.
                bundle.putString("mode", "in");
                startFragmentForResult(OrderHotelSelectDateFragment.class, bundle, 1005);
                LogManager.actionLog(13014, 4);
            }
        } else if (i == R.id.leave_hotle_end_date) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Same rebuild as for check-in, but from the check-out views, with mode "out" and
            // request code 1006.
            String start = endWeekView.getText().toString().split("/")[0]
                    + endDateView.getText().toString()
                    + endWeekView.getText().toString().split("/")[1];
            if (!TextUtils.isEmpty(start)) {
                try {
                    Date parse = fullDateFormat.parse(start);
                    start = formatter.format(parse);
                } catch (ParseException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("title", getString(R.string.leave_end_date));
                bundle.putString("date", start);
                bundle.putString("mode", "out");
                startFragmentForResult(OrderHotelSelectDateFragment.class, bundle, 1006);
                LogManager.actionLog(13014, 5);
            }
        } else if (i == R.id.keywords_area) {
            try {
                //选择城市添加搜索中心点返回key
                GeoPoint geoPoint = null;
                // The keyword screen needs a center: the chosen point first, else the city's cx/cy
                // parsed as integers, else the click does nothing and is not logged.
                if (searchCenter != null) {  //如果城市选择中心点为空，则用当前城市
                    geoPoint = searchCenter;
                } else if (city != null) {
                    // Non-numeric cx or cy throws NumberFormatException, which is caught below, so
                    // the screen is not opened.
                    geoPoint = new GeoPoint(Integer.parseInt(city.getCx()), Integer.parseInt(city.getCy()));
                } else {
                    return;
                }
                //通过中心点查找城市
                AdCity keywordCity = CityLookup.findCity(OrderHotelFragment.this, geoPoint);
                if (keywordCity != null) {
                    NodeFragmentBundle arguments = new NodeFragmentBundle();
                    arguments.putObject("cityCode", keywordCity.getCode());
                    arguments.putObject("centerPoint", geoPoint);
                    // Passes the current keyword, or null while the button shows only the hint.
                    arguments.putString("keyword", getKeywordText(keywordInputButton));
                    startFragmentForResult(OrderHotelSearchKeywordFragment.class, arguments, 1002);
                }
                LogManager.actionLog(13014, 6);

            } catch (NumberFormatException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        } else if (i == R.id.filter_area) {
            // The filter screen is opened through HotelManager; its result is handled under
            // request code 1004.
            HotelManager.getInstance().showOrderHotelFilterFragment(this);
            LogManager.actionLog(13014, 7);

        } else if (i == R.id.search_btn) {

            try {
                //跳转到酒店列表页
                GeoPoint searchP = null;
                String keywordStr;
                String cityCode = null;
                String filter ;  //筛选条件
                String startDate ; //入住时间
                String endDate ;//离店时间
                String checkInDate; //入店时间
                String checkOutDate; //离店时间
                String queryType = "RQBXY";  //查询方式
                // The references are compared, not the coordinates. A center distinct from
                // currentLocation gives a point query (RQBXY) around it. The same object gives a
                // point query around the current location. Reaching the else means searchCenter is
                // null, which gives a TQUERY with the current location as its point.
                if (searchCenter != currentLocation
                        && searchCenter != null) {
                    searchP = searchCenter;
                    queryType = "RQBXY";
                } else if (searchCenter == currentLocation
                        && currentLocation != null) {
                    searchP = currentLocation;
                    queryType = "RQBXY";
                } else {
                    if (searchCenter == null) {
                        searchP = currentLocation;
                        queryType = "TQUERY";
                    }
                }
                keywordStr = getKeywordText(keywordInputButton);
                // Both branches use the code of city whenever it is set, whatever its name; only a
                // null city falls back to a lookup from the current location.
                if (city != null && !city.getCity().equals(getString(R.string.around_city))) {
                    cityCode = city.getCode();
                } else {
                    if (city != null) {
                        cityCode = city.getCode();
                    } else {
                        AdCity c = CityLookup.findCity(this, currentLocation);
                        if (c != null) {
                            cityCode = c.getCode();
                        }
                    }
                }
                filter = null;
                if (subFilter != null) {
                    filter = subFilter.filterValue;
                }
                //查询入住、离店日期
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                checkInDate = startWeekView.getText().toString().split("/")[0]
                        + startDateView.getText().toString()
                        + startWeekView.getText().toString().split("/")[1];
                if (!TextUtils.isEmpty(checkInDate)) {
                    // Unlike the date clicks, a parse failure here aborts the search through the
                    // outer catch. The action is still logged in finally.
                    Date parse = fullDateFormat.parse(checkInDate);
                    startDate = formatter.format(parse);
                } else {
                    startDate = checkInDate;
                }
                checkOutDate = endWeekView.getText().toString().split("/")[0]
                        + endDateView.getText().toString()
                        + endWeekView.getText().toString().split("/")[1];
                if (!TextUtils.isEmpty(checkOutDate)) {
                    Date parse = fullDateFormat.parse(checkOutDate);
                    endDate = formatter.format(parse);
                } else {
                    endDate = checkOutDate;
                }
                HotelManager.getInstance().showHotelListFragment(this, keywordStr, searchP, currentLocation, null, startDate, endDate, filter, cityCode, queryType);
            } catch (ParseException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } finally {
                LogManager.actionLog(13014, 8);
            }
        } else if(i == R.id.layout_hotel_near){
            // Nearby hotels open only when a latest fix is available, and that same fix is passed
            // on.
            if(CC.getLatestPosition(5) != null){
                HotelManager.getInstance().showNearBayHotelListFragment(this, CC.getLatestPosition(5));
                LogManager.actionLog(13014, 10);
            }
        } else if(i == R.id.order_hotel_HourRoom) {  //点击钟点房
            HotelManager.getInstance().showHourRoomHotelFragment(this, currentLocation);
            logKeywordClick("钟点房");
        } else if(i == R.id.order_hotel_ExpressInn) { //点击快捷酒店
            // Express-inn and guesthouse shortcuts run a POI search with a fixed keyword around
            // the latest fix, bypassing the hotel list screen.
            new PoiSearcher(this, "快捷酒店")
                    .searchPoint(CC.getLatestPosition(5), "快捷酒店", null);
            logKeywordClick("快捷酒店");
        } else if(i == R.id.order_hotel_hotel) {  //点击宾馆
            new PoiSearcher(this, "宾馆")
                    .searchPoint(CC.getLatestPosition(5), "宾馆", null);
            logKeywordClick("宾馆");
        }
    }

    /**
     * Logs a shortcut click as action 9 with the keyword in a JSON payload; if the put fails, the
     * event is logged with an empty object.
     */
    private static void logKeywordClick(String keyword) {
        JSONObject data = new JSONObject();
        try {
            data.put("keyword", keyword);
        } catch (JSONException e) {
        }
        LogManager.actionLog(13014, 9, data);
    }

    /**
     * Returns null while the button still shows the hint text, so the placeholder is never sent as
     * a search keyword.
     */
    private static String getKeywordText(TextView keywordInputButton) {
        String keywordStr = keywordInputButton.getText().toString();
        String hint = CC.getApplication().getString(R.string.order_hotel_keyword_hint);
        return hint.equals(keywordStr) ? null : keywordStr;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        banner.setLogInfo(13014, 11);
        // The banner height is kept at 3/16 of the screen width; for example, a 1080 px wide
        // screen gives 1080*3/16 = 202 px after integer division.
        int width = DeviceInfo.getInstance(MapApplication.getContext()).getScreenWidth() * 3 / 16;
        LinearLayout.LayoutParams bannerlayoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                width);
        banner.setLayoutParams(bannerlayoutparams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is logged with the same action as the back button. Every key is then
        // handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogManager.actionLog(13014, 1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
