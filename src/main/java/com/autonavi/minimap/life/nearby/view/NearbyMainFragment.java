/*
 * Drives a nearby-places screen: a pull-to-refresh list whose header stacks position and weather
 * rows, a scene image area, a banner, an icon grid, a driver section, a quick-search grid and trip
 * and food cards, with a feed of items below them. onViewCreated looks up those views, gives each
 * header widget click callbacks that start a search, a scheme or another fragment and log an
 * action, and then calls loadData. loadData reads the launch arguments into the shared fields
 * location, poi, isDefaultSort, poiNameFilter and sourceTag, puts the screen into its loading
 * state and starts the first request through the NearbyListPresenter's data source. The overridden
 * show and set methods fill or hide each section. Pull gestures re-request with the same shared
 * fields, onNewNodeFragmentBundle resets those fields and reloads, and onDestroy cancels requests
 * and detaches the callbacks.
 */
package com.autonavi.minimap.life.nearby.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.PauseOnScrollListener;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.inter.IOpenBasemapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.fragment.LifeMVPNodeFragment;
import com.autonavi.minimap.life.nearby.NearbyUtils;
import com.autonavi.minimap.life.nearby.widget.NearbyDriverView;
import com.autonavi.minimap.life.nearby.widget.NearbyFoodView;
import com.autonavi.minimap.life.nearby.widget.NearbyIconView;
import com.autonavi.minimap.life.nearby.widget.NearbyPullToRefreshListView;
import com.autonavi.minimap.life.nearby.widget.NearbyQuickSearchView;
import com.autonavi.minimap.life.nearby.widget.NearbyTripView;
import com.autonavi.minimap.life.spotguide.inter.ISpotGuideManager;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.view.WeekendHappyDetailFragment;
import com.autonavi.minimap.life.widget.pullToRefresh.FutureListView;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.sdk.log.LogManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.AdCityUtil;
import unnamed.AroundIconItem;
import unnamed.AroundSearchIconAdapter;
import unnamed.BaseFeedItem;
import unnamed.CardItem;
import unnamed.CinemaLogger;
import unnamed.CityTab;
import unnamed.CityTabsResponse;
import unnamed.ClassifyItem;
import unnamed.KeywordGridAdapter;
import unnamed.Listener;
import unnamed.MvpPresenter;
import unnamed.NearbyBanner;
import unnamed.NearbyContent;
import unnamed.NearbyContentSummary;
import unnamed.NearbyDriverNewsAdapter;
import unnamed.NearbyDriverQuickWordAdapter;
import unnamed.NearbyFeed;
import unnamed.NearbyFeedAdapter;
import unnamed.NearbyFooter;
import unnamed.NearbyFoodQuickWordAdapter;
import unnamed.NearbyListPresenter;
import unnamed.NearbyPoi;
import unnamed.NearbyQuickSearchAdapter;
import unnamed.NearbyQuickSearchMoreView;
import unnamed.NearbyTag;
import unnamed.Place;
import unnamed.PoiNavigator;
import unnamed.ScreenSizeHelper;
import unnamed.ShopItem;
import unnamed.Tag;
import unnamed.TextFeedItem;
import unnamed.WeatherResponse2;
import unnamed.WrapContentGridLayoutManager;
import unnamed.ZoneResponse;

/**
 * Acts as its own click listener for the title-bar views, as the refresh listener for the
 * pull-to-refresh list, and as the NearbyQuickSearchMoreView whose show and set methods fill the
 * screen. The code casts mLastPageLoad to NearbyListPresenter throughout, so that field must hold
 * the presenter type that createPresenter returns.
 */
public class NearbyMainFragment extends LifeMVPNodeFragment implements View.OnClickListener, LaunchMode.launchModeSingleInstance, PullToRefreshBase.OnRefreshListener2<FutureListView>, NearbyQuickSearchMoreView {
    /**
     * Point used for every nearby search and coordinate-based link. loadData first takes it from
     * AdCityUtil.getCenterPoint and replaces it only when the arguments carry a positive longitude
     * and latitude. Several handlers check it for null before they search.
     */
    GeoPoint location;
    /**
     * POI built at the map centre in loadData. Its point is moved to location when the arguments
     * supply coordinates. Icon clicks and quick-search scheme clicks pass it on.
     */
    POI poi;
    /**
     * Overlay shown or hidden by the list's titleMaskListener. It is assigned after that listener
     * is created, which works only because the listener runs later, once scrolling starts.
     */
    View sceneTitleMask;
    /**
     * Name from the "poiname" argument. When it is non-empty, isDefaultSort becomes false. It is
     * captured into each channel callback. It stays null on a first load without that argument,
     * and onNewNodeFragmentBundle resets it to an empty string.
     */
    private String poiNameFilter;
    /**
     * Pull-to-refresh wrapper. Its inner FutureListView holds the inflated header and the feed
     * rows, and its callbacks report content clicks and title-mask changes.
     */
    private NearbyPullToRefreshListView listView;
    private View backButton;
    private View progressBar;
    private TextView searchText;
    /**
     * Position and weather views in the fragment layout itself. A second set with the same ids
     * lives in the list header, and showAddress, showWeather and setWeatherVisibility always
     * update both sets together.
     */
    private TextView positionText;
    private View weatherLayout;
    private ImageView weatherIcon;
    private TextView weatherTemperature;
    private TextView weatherCondition;
    /**
     * Header copies of the position and weather views, found in the inflated header rather than in
     * the fragment layout.
     */
    private TextView headerPositionText;
    private View headerWeatherLayout;
    private ImageView headerWeatherIcon;
    private TextView headerTemperature;
    private TextView headerWeatherCondition;
    /**
     * Scene image area and its mask in the header. setSceneVisibility toggles both views to the
     * same visibility.
     */
    private View headerSceneLayout;
    private View headerMaskSceneLayout;
    private View headerSceneTitleBg;
    private DBanner bannerView;
    private NearbyIconView iconView;
    private NearbyQuickSearchView quickSearchView;
    private NearbyTripView tripView;
    private NearbyFoodView foodView;
    private NearbyDriverView driverView;
    /**
     * Created on the first non-empty showFeeds call and set back to null when a later call brings
     * no feeds, so the next non-empty call builds a fresh adapter and listeners.
     */
    private NearbyFeedAdapter feedAdapter;
    /**
     * Spacer in the header. Only setPaddingVisibility changes it.
     */
    private View paddingView;
    /**
     * Heading above the feed rows. showFeeds shows it when feeds exist, and setListVisibility
     * hides it together with the list.
     */
    private View feedTitleView;
    /**
     * Footer inflated once in onViewCreated. showLoading adds it under the feed and hideLoading
     * removes it again.
     */
    private View feedFooterView;
    /**
     * True unless a "poiname" argument was given. It is passed to the channel callbacks on the
     * first load and on pull-down refresh.
     */
    private boolean isDefaultSort = true;
    /**
     * Value of the "from" argument, "default" otherwise. It is sent with each request and passed
     * to CinemaLogger.logFrom when the user leaves by the back button or the back key.
     */
    private String sourceTag = "default";

    @Override
    protected final MvpPresenter createPresenter() {
        return new NearbyListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false: the fragment machinery adds the returned view to the container,
        // so the inflater only uses the parent for layout parameters.
        return layoutInflater.inflate(R.layout.nearby_fragment_new, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // View lookups and listener wiring must all finish before loadData runs at the end,
        // because loadData and the presenter callbacks it starts touch the banner, icon grid and
        // quick-search views right away.
        super.onViewCreated(view, bundle);
        this.backButton = view.findViewById(R.id.title_btn_left);
        this.backButton.setOnClickListener(this);
        this.searchText = (TextView) view.findViewById(R.id.tv_search);
        this.searchText.setText(getContext().getResources().getString(R.string.nearby_search));
        // The search box holds only the fixed prompt string, drawn in a translucent colour.
        // Tapping it opens a separate search fragment, handled in onClick.
        this.searchText.setTextColor(Color.parseColor("#32000000"));
        this.searchText.setOnClickListener(this);
        this.progressBar = view.findViewById(R.id.around_search_progressBar);
        // After the lookup, the platform over-scroll effect is turned off on the inner list, so
        // pulling past either end is left to the pull-to-refresh wrapper alone.
        this.listView = (NearbyPullToRefreshListView) view.findViewById(R.id.arround_search_searchList);
        ((FutureListView) this.listView.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.listView.setOnRefreshListener(this);
        // Receives a NearbyContentSummary from the list's scene content. The search keyword is the
        // subtitle, falling back to the title when the subtitle is empty; for title "A" and empty
        // subtitle the search uses "A". A Search type resets SuperId and sets its bits before
        // searchAroundWithTransfer, and a Schema type opens description as a scheme. The log entry
        // is written for every non-null summary, whatever its type.
        this.listView.contentClickListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                NearbyContentSummary nearbyContentSummary = (NearbyContentSummary) data;
                if (nearbyContentSummary != null) {
                    String keyword = nearbyContentSummary.title;
                    NearbyUtils.ContentType contentType = nearbyContentSummary.contentType;
                    String searchKeyword = nearbyContentSummary.subtitle;
                    if (TextUtils.isEmpty(searchKeyword)) {
                        searchKeyword = keyword;
                    }
                    // Only the Search and Schema types act here. Any other content type is logged
                    // but leads nowhere.
                    if (contentType == NearbyUtils.ContentType.Search) {
                        // SuperId is a shared singleton, so it is reset before both bits are set.
                        // Otherwise bits left by an earlier click path would travel with this
                        // search.
                        SuperId.getInstance().reset();
                        SuperId.getInstance().setBit1("c");
                        SuperId.getInstance().setBit2("08");
                        PoiNavigator.searchAroundWithTransfer(searchKeyword, NearbyMainFragment.this.location, "", "", "");
                    } else if (contentType == NearbyUtils.ContentType.Schema) {
                        PoiNavigator.startScheme(NearbyMainFragment.this, nearbyContentSummary.description);
                    }
                    // The log records the title, not the keyword actually searched, and uses the
                    // summary id as its type field.
                    String type = nearbyContentSummary.id;
                    JSONObject logParams = new JSONObject();
                    try {
                        logParams.put("keyword", keyword);
                        logParams.put("type", type);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00002", "B016", logParams);
                }
            }
        };
        // Receives a Boolean telling whether the scene title is covered. Only Boolean.TRUE shows
        // the overlay, so false and null both hide it with GONE.
        this.listView.titleMaskListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                Boolean titleCovered = (Boolean) data;
                if (Boolean.TRUE.equals(titleCovered)) {
                    NearbyMainFragment.this.sceneTitleMask.setVisibility(View.VISIBLE);
                } else {
                    NearbyMainFragment.this.sceneTitleMask.setVisibility(View.GONE);
                }
            }
        };
        this.sceneTitleMask = view.findViewById(R.id.special_scene_title_mask);
        this.sceneTitleMask.setOnClickListener(this);
        this.positionText = (TextView) view.findViewById(R.id.nearby_position);
        this.weatherLayout = view.findViewById(R.id.nearby_weather);
        this.weatherIcon = (ImageView) view.findViewById(R.id.nearby_weather_image);
        this.weatherTemperature = (TextView) view.findViewById(R.id.nearby_weather_temperature);
        this.weatherCondition = (TextView) view.findViewById(R.id.nearby_weather_condition);
        this.weatherLayout.setOnClickListener(this);
        // The header is inflated with the inner list as parent so it receives list layout
        // parameters, but it is not attached. The next statement adds it through addHeaderView,
        // which is why feed item positions are offset by the header count later.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.nearby_header_layout, (FutureListView) this.listView.mRefreshableView, false);
        ((FutureListView) this.listView.getRefreshableView()).addHeaderView(inflate);
        NearbyPullToRefreshListView headerListView = this.listView;
        // The list view keeps its own references to header parts, which its scroll and layout
        // listeners use when setSceneVisibility registers them.
        headerListView.traditionLayout = inflate.findViewById(R.id.tradition_layout);
        headerListView.sceneImageLayout = (ViewGroup) inflate.findViewById(R.id.special_scene_image_layout);
        // Unlike its siblings, this view is searched for under the list view itself rather than in
        // the inflated header.
        headerListView.maskSceneImageLayout = headerListView.findViewById(R.id.special_mask_scene_image_layout);
        headerListView.sceneTitleBg = inflate.findViewById(R.id.special_scene_title_bg);
        // The list serves as its own header callback.
        headerListView.headerCallback = headerListView;
        // Same view as the list's sceneTitleBg. The fragment holds its own reference so
        // setSceneTitleVisibility can toggle it.
        this.headerSceneTitleBg = inflate.findViewById(R.id.special_scene_title_bg);
        this.headerPositionText = (TextView) inflate.findViewById(R.id.nearby_position);
        this.headerWeatherLayout = inflate.findViewById(R.id.nearby_weather);
        this.headerWeatherIcon = (ImageView) inflate.findViewById(R.id.nearby_weather_image);
        this.headerTemperature = (TextView) inflate.findViewById(R.id.nearby_weather_temperature);
        this.headerWeatherCondition = (TextView) inflate.findViewById(R.id.nearby_weather_condition);
        // Both weather layouts send their clicks to onClick, where either one writes the same log
        // entry.
        this.headerWeatherLayout.setOnClickListener(this);
        this.headerSceneLayout = inflate.findViewById(R.id.special_scene_image_layout);
        this.headerMaskSceneLayout = inflate.findViewById(R.id.special_mask_scene_image_layout);
        this.bannerView = (DBanner) inflate.findViewById(R.id.around_header_banner);
        this.iconView = (NearbyIconView) inflate.findViewById(R.id.nearby_icon_view);
        // Receives the tapped AroundIconItem and its position. The keyword falls back to the item
        // name when empty, and the action type and data go to NearbyUtils.onNearbyItemClick
        // together with the current poi, which decides the outcome. The log records the name even
        // when a separate keyword was used.
        this.iconView.itemClickListener = new Listener() {
            @Override
            public final void onAction(Object data, int position) {
                AroundIconItem aroundIconItem = (AroundIconItem) data;
                // Same reset-then-set pattern as the content click, with a different second bit
                // for icon taps.
                SuperId.getInstance().reset();
                SuperId.getInstance().setBit1("c");
                SuperId.getInstance().setBit2("07");
                String keyword = aroundIconItem.keyword;
                if (TextUtils.isEmpty(keyword)) {
                    keyword = aroundIconItem.name;
                }
                String actionType = aroundIconItem.actionType;
                String actionData = aroundIconItem.actionData;
                NearbyUtils.onNearbyItemClick(NearbyMainFragment.this, actionType, keyword, NearbyMainFragment.this.poi, actionData);
                String name = aroundIconItem.name;
                JSONObject logParams = new JSONObject();
                try {
                    logParams.put("keyword", name);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLogV2("P00002", "B001", logParams);
            }
        };
        this.driverView = (NearbyDriverView) inflate.findViewById(R.id.nearby_driver_view);
        // Switching to driver mode sets the flag through a call on the NearbyListPresenter class,
        // not on this fragment's presenter instance. Logging happens only when the feed passed
        // back is non-null.
        this.driverView.driverModeListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                NearbyFeed nearbyFeed = (NearbyFeed) data;
                NearbyListPresenter.setDriverType(true);
                if (nearbyFeed != null) {
                    CinemaLogger.logTypeAction(nearbyFeed.hasMore, true);
                }
            }
        };
        // Mirror of the driver-mode callback: it clears the same class-level flag and logs with
        // false.
        this.driverView.normalModeListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                NearbyFeed nearbyFeed = (NearbyFeed) data;
                NearbyListPresenter.setDriverType(false);
                if (nearbyFeed != null) {
                    CinemaLogger.logTypeAction(nearbyFeed.hasMore, false);
                }
            }
        };
        // Opens a news item's URL as a web page. The parameters are added with "&", so url is
        // expected to already contain a query. For url "p?a=1", div "D" and a location at
        // longitude 116.3, latitude 39.9, the page becomes "p?a=1&div=D&x=116.3&y=39.9". Without a
        // location the coordinate part is left out. An empty url or a missing service opens
        // nothing, but the click is still logged.
        this.driverView.newsClickListener = new Listener() {
            @Override
            public final void onAction(Object data, int position) {
                NearbyTag nearbyTag = (NearbyTag) data;
                if (nearbyTag != null) {
                    String url = nearbyTag.url;
                    if (!TextUtils.isEmpty(url)) {
                        String coordinates = "";
                        if (NearbyMainFragment.this.location != null) {
                            coordinates = "&x=" + NearbyMainFragment.this.location.getLongitude() + "&y=" + NearbyMainFragment.this.location.getLatitude();
                        }
                        String pageUrl = url + "&div=" + NetworkParam.getDiv() + coordinates;
                        if (NearbyMainFragment.this != null) {
                            // The page is opened only if a service for IOpenBasemapFragment can be
                            // obtained. When none is available the tap does nothing beyond
                            // logging.
                            IOpenBasemapFragment basemapOpener = CC.getService(IOpenBasemapFragment.class);
                            if (basemapOpener != null) {
                                // The bundle flags set the page's title source and which bars,
                                // buttons and loading animation it shows. The url key carries the
                                // page built above.
                                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                                nodeFragmentBundle.putString("url", pageUrl);
                                nodeFragmentBundle.putBoolean("use_web_title", true);
                                nodeFragmentBundle.putBoolean("show_bottom_bar", false);
                                nodeFragmentBundle.putBoolean("show_loading_anim", false);
                                nodeFragmentBundle.putBoolean("show_right_btn_for_other", true);
                                basemapOpener.openFragment(NearbyMainFragment.this, 4, nodeFragmentBundle);
                            }
                        }
                    }
                    String newsText = nearbyTag.text;
                    JSONObject logParams = new JSONObject();
                    try {
                        // The log records the tapped grid position and the tag's text, not the
                        // URL.
                        logParams.put("itemId", position);
                        logParams.put("keyword", newsText);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00002", "B037", logParams);
                }
            }
        };
        // A quick item of Search type searches near location, reading its keyword from the
        // imageUrl field. A Schema item opens linkUrl. Either action is skipped when its string is
        // empty, and a search is also skipped without a location, but the name is always logged
        // for a non-null item.
        this.driverView.quickClickListener = new Listener() {
            @Override
            public final void onAction(Object data, int position) {
                NearbyPoi nearbyPoi = (NearbyPoi) data;
                if (nearbyPoi != null) {
                    if (nearbyPoi.contentType == NearbyUtils.ContentType.Search) {
                        String keyword = nearbyPoi.imageUrl;
                        if (!TextUtils.isEmpty(keyword) && NearbyMainFragment.this.location != null) {
                            PoiNavigator.searchNearby(keyword, NearbyMainFragment.this.location);
                        }
                    } else if (nearbyPoi.contentType == NearbyUtils.ContentType.Schema) {
                        String schema = nearbyPoi.linkUrl;
                        if (!TextUtils.isEmpty(schema)) {
                            PoiNavigator.startScheme(NearbyMainFragment.this, schema);
                        }
                    }
                    String name = nearbyPoi.name;
                    JSONObject logParams = new JSONObject();
                    try {
                        logParams.put("keyword", name);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00002", "B035", logParams);
                }
            }
        };
        // Same dispatch as the quick items, except that a category banner keeps its keyword in
        // subtitle and its scheme in linkUrl. The title is what gets logged.
        this.driverView.categoryClickListener = new Listener() {
            @Override
            public final void onAction(Object data, int position) {
                NearbyBanner nearbyBanner = (NearbyBanner) data;
                if (nearbyBanner != null) {
                    if (nearbyBanner.contentType == NearbyUtils.ContentType.Search) {
                        String keyword = nearbyBanner.subtitle;
                        if (!TextUtils.isEmpty(keyword) && NearbyMainFragment.this.location != null) {
                            PoiNavigator.searchNearby(keyword, NearbyMainFragment.this.location);
                        }
                    } else if (nearbyBanner.contentType == NearbyUtils.ContentType.Schema) {
                        String schema = nearbyBanner.linkUrl;
                        if (!TextUtils.isEmpty(schema)) {
                            PoiNavigator.startScheme(NearbyMainFragment.this, schema);
                        }
                    }
                    String title = nearbyBanner.title;
                    JSONObject logParams = new JSONObject();
                    try {
                        logParams.put("keyword", title);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00002", "B036", logParams);
                }
            }
        };
        // Unlike the other driver callbacks, this one writes the log before acting. It then opens
        // moreUrl only when it is non-empty.
        this.driverView.footerClickListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                NearbyFooter nearbyFooter = (NearbyFooter) data;
                if (nearbyFooter != null) {
                    String label = nearbyFooter.label;
                    JSONObject logParams = new JSONObject();
                    try {
                        logParams.put("name", label);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00002", "B043", logParams);
                    if (!TextUtils.isEmpty(nearbyFooter.moreUrl)) {
                        PoiNavigator.startScheme(NearbyMainFragment.this, nearbyFooter.moreUrl);
                    }
                }
            }
        };
        this.quickSearchView = (NearbyQuickSearchView) inflate.findViewById(R.id.nearby_quick_view);
        // Expanding and collapsing the quick-search grid writes driverMode straight onto this
        // fragment's presenter before logging. The flag is thus held per presenter, unlike the
        // class-level driver type set by the driver view.
        this.quickSearchView.expandListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                ((NearbyListPresenter) NearbyMainFragment.this.mLastPageLoad).driverMode = true;
                CinemaLogger.logAction(true);
            }
        };
        this.quickSearchView.collapseListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                ((NearbyListPresenter) NearbyMainFragment.this.mLastPageLoad).driverMode = false;
                CinemaLogger.logAction(false);
            }
        };
        // For a ClassifyItem, searchKeyword replaces keyword when non-empty. A Search item goes to
        // searchAroundWithTransfer with the bucket and the tapped position as a string, for
        // example position 3 becomes "3". A Schema item opens its scheme with the current poi and
        // keyword. The log uses the final keyword.
        this.quickSearchView.itemClickListener = new Listener() {
            @Override
            public final void onAction(Object data, int position) {
                ClassifyItem classifyItem = (ClassifyItem) data;
                if (classifyItem != null) {
                    String keyword = classifyItem.keyword;
                    String bucket = classifyItem.bucket;
                    NearbyUtils.ContentType contentType = classifyItem.contentType;
                    String type = classifyItem.type;
                    String searchKeyword = classifyItem.searchKeyword;
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        keyword = searchKeyword;
                    }
                    if (contentType == NearbyUtils.ContentType.Search) {
                        PoiNavigator.searchAroundWithTransfer(keyword, NearbyMainFragment.this.location, bucket, "", String.valueOf(position));
                    } else if (contentType == NearbyUtils.ContentType.Schema) {
                        PoiNavigator.startSchemeWithPoi(NearbyMainFragment.this, classifyItem.schema, NearbyMainFragment.this.poi, keyword);
                    }
                    JSONObject logParams = new JSONObject();
                    try {
                        logParams.put("keyword", keyword);
                        logParams.put("itemId", position);
                        logParams.put("bucket", bucket);
                        logParams.put("type", type);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00002", "B004", logParams);
                }
            }
        };
        this.tripView = (NearbyTripView) inflate.findViewById(R.id.nearby_trip_view);
        // Opens the travel guide for the city's adcode, passed as both of the first two arguments,
        // after clearing the guide's URL. Nothing opens when the service is unavailable, but the
        // city name is logged in any case.
        this.tripView.cityClickListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                CityTabsResponse cityTabsResponse = (CityTabsResponse) data;
                ISpotGuideManager spotGuideManager = CC.getService(ISpotGuideManager.class);
                if (spotGuideManager != null) {
                    spotGuideManager.setUrl("", true);
                    spotGuideManager.openTravelGuide(cityTabsResponse.adcode, cityTabsResponse.adcode, 5);
                }
                String cityName = cityTabsResponse.cityName;
                JSONObject logParams = new JSONObject();
                try {
                    logParams.put("cityName", cityName);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLogV2("P00002", "B028", logParams);
            }
        };
        // Opens the city tag as a scheme with "&adcode=" and the adcode appended, so for adcode
        // 110000 the suffix is "&adcode=110000".
        this.tripView.guideClickListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                CityTabsResponse cityTabsResponse = (CityTabsResponse) data;
                PoiNavigator.startScheme(NearbyMainFragment.this, cityTabsResponse.cityTag + "&adcode=" + cityTabsResponse.adcode);
                String cityName = cityTabsResponse.cityName;
                JSONObject logParams = new JSONObject();
                try {
                    logParams.put("cityName", cityName);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLogV2("P00002", "B029", logParams);
            }
        };
        // Same action as the city click; only the log code written afterwards differs.
        this.tripView.moreClickListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                CityTabsResponse cityTabsResponse = (CityTabsResponse) data;
                ISpotGuideManager spotGuideManager = CC.getService(ISpotGuideManager.class);
                if (spotGuideManager != null) {
                    spotGuideManager.setUrl("", true);
                    spotGuideManager.openTravelGuide(cityTabsResponse.adcode, cityTabsResponse.adcode, 5);
                }
                String cityName = cityTabsResponse.cityName;
                JSONObject logParams = new JSONObject();
                try {
                    logParams.put("cityName", cityName);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLogV2("P00002", "B031", logParams);
            }
        };
        // The index must be below the tab count. With three tabs, indexes 0 to 2 open that tab's
        // scheme with the adcode appended, and index 3 or higher does nothing and logs nothing. A
        // null tab entry is skipped the same way.
        this.tripView.tabClickListener = new Listener() {
            @Override
            public final void onAction(Object data, int index) {
                CityTabsResponse cityTabsResponse = (CityTabsResponse) data;
                if (Collections.unmodifiableList(cityTabsResponse.tabs) != null && Collections.unmodifiableList(cityTabsResponse.tabs).size() > index) {
                    CityTab cityTab = (CityTab) Collections.unmodifiableList(cityTabsResponse.tabs).get(index);
                    if (cityTab != null) {
                        PoiNavigator.startScheme(NearbyMainFragment.this, cityTab.schema + "&adcode=" + cityTabsResponse.adcode);
                        String name = cityTab.name;
                        JSONObject logParams = new JSONObject();
                        try {
                            logParams.put("keyword", name);
                        } catch (JSONException e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        LogManager.actionLogV2("P00002", "B030", logParams);
                    }
                }
            }
        };
        this.foodView = (NearbyFoodView) inflate.findViewById(R.id.nearby_food_view);
        // Builds a point from the zone's x and y. Type "1" resets SuperId and runs a fixed-keyword
        // area search. Type "2" opens the food category with mode 2. Any other type only logs. The
        // same "1" and "2" split picks the single-shop or multi-shop layout in showFood.
        this.foodView.titleClickListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                ZoneResponse zoneResponse = (ZoneResponse) data;
                GeoPoint geoPoint = new GeoPoint(zoneResponse.x, zoneResponse.y);
                if (TextUtils.equals(zoneResponse.type, "1")) {
                    SuperId.getInstance().reset();
                    SuperId.getInstance().setBit1("c");
                    SuperId.getInstance().setBit2("17");
                    PoiNavigator.searchAround("美食", geoPoint);
                } else if (TextUtils.equals(zoneResponse.type, "2")) {
                    NearbyUtils.openFoodCategory(geoPoint, "美食", 2);
                }
                String type = zoneResponse.type;
                JSONObject logParams = new JSONObject();
                try {
                    logParams.put("type", type);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLogV2("P00002", "B024", logParams);
            }
        };
        // Opens the catering aggregation at the zone's point, passing this fragment, and logs
        // without parameters.
        this.foodView.shopClickListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                ZoneResponse zoneResponse = (ZoneResponse) data;
                NearbyUtils.showCateringPoiAggregation(NearbyMainFragment.this, new GeoPoint(zoneResponse.x, zoneResponse.y));
                LogManager.actionLogV2("P00002", "B025");
            }
        };
        // Opens the food category at the zone's point with the same fixed keyword but without a
        // mode argument.
        this.foodView.moreClickListener = new ActionCallback() {
            @Override
            public final void onCallback(Object data) {
                ZoneResponse zoneResponse = (ZoneResponse) data;
                NearbyUtils.openFoodCategory(new GeoPoint(zoneResponse.x, zoneResponse.y), "美食");
                LogManager.actionLogV2("P00002", "B027");
            }
        };
        // Bounds check as for trip tabs: only an index below the tag count opens the category, in
        // mode 1 with that tag's id. Tag names shown in the card come from the first three entries
        // of the same list.
        this.foodView.tagClickListener = new Listener() {
            @Override
            public final void onAction(Object data, int index) {
                ZoneResponse zoneResponse = (ZoneResponse) data;
                if (Collections.unmodifiableList(zoneResponse.tags) != null && Collections.unmodifiableList(zoneResponse.tags).size() > index) {
                    Tag tag = (Tag) Collections.unmodifiableList(zoneResponse.tags).get(index);
                    if (tag != null) {
                        NearbyUtils.openFoodCategory(new GeoPoint(zoneResponse.x, zoneResponse.y), "美食", 1, tag.id);
                        String name = tag.name;
                        JSONObject logParams = new JSONObject();
                        try {
                            logParams.put("keyword", name);
                        } catch (JSONException e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        LogManager.actionLogV2("P00002", "B026", logParams);
                    }
                }
            }
        };
        // Logs first, recording the item's id as the keyword, then acts. A Search item searches
        // its title near location, and a Schema item opens its summary as a scheme. Empty strings,
        // and a missing location for a search, cancel the action but not the log.
        this.foodView.quickWordClickListener = new Listener() {
            @Override
            public final void onAction(Object data, int position) {
                NearbyContent nearbyContent = (NearbyContent) data;
                if (nearbyContent != null) {
                    String keyword = nearbyContent.id;
                    JSONObject logParams = new JSONObject();
                    try {
                        logParams.put("keyword", keyword);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLogV2("P00002", "B048", logParams);
                    if (nearbyContent.contentType == NearbyUtils.ContentType.Search) {
                        String searchKeyword = nearbyContent.title;
                        if (!TextUtils.isEmpty(searchKeyword) && NearbyMainFragment.this.location != null) {
                            PoiNavigator.searchNearby(searchKeyword, NearbyMainFragment.this.location);
                        }
                    } else if (nearbyContent.contentType == NearbyUtils.ContentType.Schema) {
                        String schema = nearbyContent.summary;
                        if (!TextUtils.isEmpty(schema)) {
                            PoiNavigator.startScheme(NearbyMainFragment.this, schema);
                        }
                    }
                }
            }
        };
        this.paddingView = inflate.findViewById(R.id.nearby_padding);
        this.feedTitleView = inflate.findViewById(R.id.nearby_feed_title);
        // Inflated once here against the inner list, then reused each time showLoading and
        // hideLoading add and remove it.
        this.feedFooterView = LayoutInflater.from(getContext()).inflate(R.layout.nearby_feed_list_footer, (FutureListView) this.listView.mRefreshableView, false);
        // Must stay the last step: loadData touches the banner, icon and quick-search views and
        // starts the request whose callbacks fill the views wired above.
        loadData();
    }

    @Override
    public void onDestroy() {
        // Pending requests on both the data source and the repository are cancelled first, before
        // the views they would update are torn down.
        NearbyListPresenter nearbyListPresenter = (NearbyListPresenter) this.mLastPageLoad;
        nearbyListPresenter.dataSource.cancelRequest();
        nearbyListPresenter.repository.cancelRequest();
        this.listView.onRefreshComplete();
        // Every anonymous callback set in onViewCreated holds a reference to this fragment.
        // Nulling them on each widget, and removing the click listeners their child views were
        // given, drops those references from the views.
        if (this.listView != null) {
            this.listView.unRegisterAllListener();
        }
        if (this.feedAdapter != null) {
            // The feed adapter's callback is the anonymous listener from showFeeds, which also
            // refers back to this fragment.
            NearbyFeedAdapter nearbyFeedAdapter = this.feedAdapter;
            if (nearbyFeedAdapter.callback != null) {
                nearbyFeedAdapter.callback = null;
            }
        }
        if (this.iconView != null) {
            NearbyIconView nearbyIconView = this.iconView;
            nearbyIconView.itemClickListener = null;
            if (nearbyIconView.gridView != null) {
                nearbyIconView.gridView.setOnItemClickListener(null);
            }
        }
        if (this.quickSearchView != null) {
            NearbyQuickSearchView nearbyQuickSearchView = this.quickSearchView;
            nearbyQuickSearchView.expandListener = null;
            nearbyQuickSearchView.collapseListener = null;
            nearbyQuickSearchView.itemClickListener = null;
            if (nearbyQuickSearchView.moreButton != null) {
                nearbyQuickSearchView.moreButton.setOnClickListener(null);
            }
            if (nearbyQuickSearchView.lessButton != null) {
                nearbyQuickSearchView.lessButton.setOnClickListener(null);
            }
            if (nearbyQuickSearchView.adapter != null) {
                nearbyQuickSearchView.adapter.onItemClickListener = null;
            }
        }
        if (this.tripView != null) {
            NearbyTripView nearbyTripView = this.tripView;
            nearbyTripView.cityClickListener = null;
            nearbyTripView.guideClickListener = null;
            nearbyTripView.moreClickListener = null;
            nearbyTripView.tabClickListener = null;
            if (nearbyTripView.cityLayout != null) {
                nearbyTripView.cityLayout.setOnClickListener(null);
            }
            if (nearbyTripView.guideLayout != null) {
                nearbyTripView.guideLayout.setOnClickListener(null);
            }
            if (nearbyTripView.routeLayout != null) {
                nearbyTripView.routeLayout.setOnClickListener(null);
            }
            if (nearbyTripView.firstTab != null) {
                nearbyTripView.firstTab.setOnClickListener(null);
            }
            if (nearbyTripView.secondTab != null) {
                nearbyTripView.secondTab.setOnClickListener(null);
            }
            if (nearbyTripView.thirdTab != null) {
                nearbyTripView.thirdTab.setOnClickListener(null);
            }
        }
        if (this.foodView != null) {
            NearbyFoodView nearbyFoodView = this.foodView;
            nearbyFoodView.titleClickListener = null;
            nearbyFoodView.moreClickListener = null;
            nearbyFoodView.shopClickListener = null;
            nearbyFoodView.tagClickListener = null;
            nearbyFoodView.quickWordClickListener = null;
            if (nearbyFoodView.titleLayout != null) {
                nearbyFoodView.titleLayout.setOnClickListener(null);
            }
            if (nearbyFoodView.shopLayout != null) {
                nearbyFoodView.shopLayout.setOnClickListener(null);
            }
            if (nearbyFoodView.moreLayout != null) {
                nearbyFoodView.moreLayout.setOnClickListener(null);
            }
            if (nearbyFoodView.firstTag != null) {
                nearbyFoodView.firstTag.setOnClickListener(null);
            }
            if (nearbyFoodView.secondTag != null) {
                nearbyFoodView.secondTag.setOnClickListener(null);
            }
            if (nearbyFoodView.thirdTag != null) {
                nearbyFoodView.thirdTag.setOnClickListener(null);
            }
            if (nearbyFoodView.quickWordGrid != null) {
                nearbyFoodView.quickWordGrid.setOnItemClickListener(null);
            }
        }
        if (this.driverView != null) {
            NearbyDriverView nearbyDriverView = this.driverView;
            if (nearbyDriverView.driverModeListener != null) {
                nearbyDriverView.driverModeListener = null;
            }
            if (nearbyDriverView.normalModeListener != null) {
                nearbyDriverView.normalModeListener = null;
            }
            if (nearbyDriverView.newsClickListener != null) {
                nearbyDriverView.newsClickListener = null;
            }
            if (nearbyDriverView.quickClickListener != null) {
                nearbyDriverView.quickClickListener = null;
            }
            if (nearbyDriverView.categoryClickListener != null) {
                nearbyDriverView.categoryClickListener = null;
            }
            if (nearbyDriverView.footerClickListener != null) {
                nearbyDriverView.footerClickListener = null;
            }
            if (nearbyDriverView.quickGrid != null) {
                nearbyDriverView.quickGrid.setOnItemClickListener(null);
            }
            if (nearbyDriverView.newsGrid != null) {
                nearbyDriverView.newsGrid.setOnItemClickListener(null);
            }
            if (nearbyDriverView.categoryGrid != null) {
                nearbyDriverView.categoryGrid.setOnItemClickListener(null);
            }
        }
        // The base class is called only after all listeners are cleared.
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Screen size changes with orientation, so the header is laid out again and the banner is
        // resized by adjustBannerSize for the new screen edge. The trip and food cards then redo
        // their layout and reload their images.
        this.listView.relayoutHeader();
        adjustBannerSize(this.bannerView);
        NearbyTripView nearbyTripView = this.tripView;
        nearbyTripView.refreshLayout();
        nearbyTripView.refreshImages();
        NearbyFoodView nearbyFoodView = this.foodView;
        nearbyFoodView.refreshLayout();
        nearbyFoodView.refreshImages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Expands a quick-search group left pending while the fragment was away, but only if it is
        // collapsed and has children. When an adapter with items exists, it scrolls to one row
        // above the children: with columnCount 5 and the children found at position 12 it scrolls
        // to 7, while a result of 3 gives -2 and no scroll. The pending item is cleared either
        // way, so this runs once per pending group.
        NearbyQuickSearchView nearbyQuickSearchView = this.quickSearchView;
        if (nearbyQuickSearchView.pendingItem != null && !nearbyQuickSearchView.pendingItem.expanded && Collections.unmodifiableList(nearbyQuickSearchView.pendingItem.children) != null && Collections.unmodifiableList(nearbyQuickSearchView.pendingItem.children).size() > 0) {
            nearbyQuickSearchView.pendingItem.expanded = true;
            nearbyQuickSearchView.pendingItem.arrowRes = R.drawable.nearby_quick_search_arrow;
            if (!(nearbyQuickSearchView.adapter == null || nearbyQuickSearchView.adapter.items == null)) {
                int scrollPosition = nearbyQuickSearchView.adapter.findPosition(Collections.unmodifiableList(nearbyQuickSearchView.pendingItem.children)) - nearbyQuickSearchView.columnCount;
                if (scrollPosition >= 0) {
                    nearbyQuickSearchView.scrollToItem(scrollPosition);
                }
            }
            nearbyQuickSearchView.pendingItem = null;
        }
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // Logs the source tag before the base class handles the key, matching what the back button
        // does in onClick.
        CinemaLogger.logFrom(this.sourceTag);
        return super.onBackPressed();
    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle nodeFragmentBundle) {
        super.onNewNodeFragmentBundle(nodeFragmentBundle);
        this.headerPositionText.setText("");
        this.positionText.setText("");
        setPaddingVisibility(View.GONE);
        setWeatherVisibility(View.GONE);
        setBannerVisibility(View.GONE);
        setIconsVisibility(View.GONE);
        setDriverVisibility(View.GONE);
        setQuickSearchVisibility(View.GONE);
        setFoodVisibility(View.GONE);
        setTripVisibility(View.GONE);
        // loadData overwrites these three fields only when the new arguments carry a value.
        // Without this reset, a relaunch without "poiname" or "from" would keep the previous
        // filter and source.
        this.isDefaultSort = true;
        this.sourceTag = "default";
        this.poiNameFilter = "";
        loadData();
    }

    @Override
    public void onClick(View view) {
        // The back button logs the source and closes the fragment. The search box opens the search
        // fragment named in the bundle with a fixed search type and source page. Either weather
        // row only writes a log entry.
        if (view == this.backButton) {
            CinemaLogger.logFrom(this.sourceTag);
            finishFragment();
        } else if (view == this.searchText) {
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.search.searchfromarround", "com.autonavi.minimap.custom");
            nodeFragmentBundle.putInt("search_type", 1);
            nodeFragmentBundle.putString("from_page", "620000");
            PoiNavigator.startLastFragment(nodeFragmentBundle);
        } else if (view == this.headerWeatherLayout) {
            LogManager.actionLogV2("P00002", "B032");
        } else if (view == this.weatherLayout) {
            LogManager.actionLogV2("P00002", "B032");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<FutureListView> pullToRefreshBase) {
        // Reruns the filtered channel request with the current location, sort flag, name filter
        // and source, always for the first pull direction. The values are copied into the callback
        // when the request starts, so later changes to the fields do not affect a request in
        // flight.
        NearbyListPresenter nearbyListPresenter = (NearbyListPresenter) this.mLastPageLoad;
        GeoPoint geoPoint = this.location;
        boolean defaultSort = this.isDefaultSort;
        String nameFilter = this.poiNameFilter;
        String source = this.sourceTag;
        nearbyListPresenter.dataSource.requestPoiByKeywordFiltered(geoPoint, "10", source, false, new NearbyListPresenter.FilteredChannelCallback(nearbyListPresenter, geoPoint, defaultSort, source, nameFilter));
        LogManager.actionLogV2("P00002", "B015");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<FutureListView> pullToRefreshBase) {
        NearbyListPresenter nearbyListPresenter = (NearbyListPresenter) this.mLastPageLoad;
        GeoPoint geoPoint = this.location;
        String source = this.sourceTag;
        // The next page is one past the presenter's stored page index, or 1 when no content has
        // been loaded. For example, pageIndex 2 requests page 3.
        int page = 1;
        if (nearbyListPresenter.contentData != null) {
            page = 1 + nearbyListPresenter.contentData.pageIndex;
        }
        nearbyListPresenter.dataSource.requestNearbyPoi(geoPoint, "10", page, source, new NearbyListPresenter.CardPageCallback(nearbyListPresenter));
        // The logged page is computed again from contentData directly, without the null fallback
        // used for the request.
        int requestedPage = ((NearbyListPresenter) this.mLastPageLoad).contentData.pageIndex + 1;
        JSONObject logParams = new JSONObject();
        try {
            logParams.put("text", requestedPage);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLogV2("P00002", "B046", logParams);
    }

    @Override
    public final void showCount(int visibility) {
        // Drives the progress bar. The current visibility is compared first so repeated calls with
        // the same value change nothing; the other visibility setters below follow the same
        // pattern.
        if (this.progressBar.getVisibility() != visibility) {
            this.progressBar.setVisibility(visibility);
        }
    }

    @Override
    public final void showMessage(String message) {
        ToastHelper.showToast(message);
    }

    @Override
    public final void setListVisibility(int visibility) {
        if (this.listView.getVisibility() != visibility) {
            this.listView.setVisibility(visibility);
        }
        // Only the hiding values (INVISIBLE 4, GONE 8) are passed on to the feed title. Showing
        // the list does not reveal the title; showFeeds decides that from whether any feeds exist.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            this.feedTitleView.setVisibility(visibility);
        }
    }

    @Override
    public final void setRefreshMode(PullToRefreshBase.Mode mode) {
        // Changes the allowed pull directions only when they differ. loadData restricts pulling to
        // the start before the first request.
        if (this.listView.getMode() != mode) {
            this.listView.setMode(mode);
        }
    }

    @Override
    public final void showLoading() {
        // Puts the footer under the feed rows while more rows load. hideLoading removes the same
        // view, and loadData calls it during setup.
        if (this.feedFooterView != null) {
            ((FutureListView) this.listView.getRefreshableView()).addFooterView(this.feedFooterView);
        }
    }

    @Override
    public final void hideLoading() {
        if (this.feedFooterView != null) {
            ((FutureListView) this.listView.getRefreshableView()).removeFooterView(this.feedFooterView);
        }
    }

    @Override
    public final void completeRefresh() {
        // Ends any running pull animation on the list. loadData also calls it before the first
        // request so a reload does not leave a spinner showing.
        this.listView.onRefreshComplete();
    }

    @Override
    public final void setSceneTitleVisibility(int visibility) {
        // Toggles only the header's scene title background, which is the same view the list keeps
        // as sceneTitleBg.
        if (this.headerSceneTitleBg.getVisibility() != visibility) {
            this.headerSceneTitleBg.setVisibility(visibility);
        }
    }

    @Override
    public final void showAddress(String address) {
        // Both the header copy and the fragment-layout copy get the same address.
        // onNewNodeFragmentBundle clears them with an empty string.
        this.headerPositionText.setText(address);
        this.positionText.setText(address);
    }

    @Override
    public final void setWeatherVisibility(int visibility) {
        // Both weather rows always share one visibility, whichever copy the user currently sees.
        if (this.headerWeatherLayout.getVisibility() != visibility) {
            this.headerWeatherLayout.setVisibility(visibility);
        }
        if (this.weatherLayout.getVisibility() != visibility) {
            this.weatherLayout.setVisibility(visibility);
        }
    }

    @Override
    public final void showWeather(WeatherResponse2 weatherResponse2) {
        // Each weather copy gets the same icon URL, and the temperature is shown with a degree
        // sign appended, so 25 displays as "25°".
        CC.bind(this.headerWeatherIcon, weatherResponse2.imageUrl);
        this.headerTemperature.setText(weatherResponse2.temperature + "°");
        this.headerWeatherCondition.setText(weatherResponse2.weatherCondition);
        CC.bind(this.weatherIcon, weatherResponse2.imageUrl);
        this.weatherTemperature.setText(weatherResponse2.temperature + "°");
        this.weatherCondition.setText(weatherResponse2.weatherCondition);
    }

    @Override
    public final void setSceneVisibility(int visibility) {
        // Both scene layouts take the same visibility. The rest of the method runs whatever the
        // value: the list's scene images are removed, the mask background is made fully
        // transparent, and layout listeners are registered to size the title background and the
        // image area.
        if (this.headerSceneLayout.getVisibility() != visibility) {
            this.headerSceneLayout.setVisibility(visibility);
        }
        if (this.headerMaskSceneLayout.getVisibility() != visibility) {
            this.headerMaskSceneLayout.setVisibility(visibility);
        }
        NearbyPullToRefreshListView nearbyPullToRefreshListView = this.listView;
        nearbyPullToRefreshListView.sceneImageLayout.removeAllViews();
        nearbyPullToRefreshListView.maskSceneImageLayout.getBackground().setAlpha(0);
        nearbyPullToRefreshListView.sceneTitleBg.getViewTreeObserver().addOnGlobalLayoutListener(new NearbyPullToRefreshListView.TitleBackgroundLayoutListener(nearbyPullToRefreshListView));
        nearbyPullToRefreshListView.sceneImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new NearbyPullToRefreshListView.SceneImageLayoutListener(nearbyPullToRefreshListView));
        // The pause-on-scroll wrapper, which passes scroll events to the header scroll listener,
        // is created and installed only once per list, on the first call.
        if (nearbyPullToRefreshListView.pauseOnScrollListener == null) {
            nearbyPullToRefreshListView.pauseOnScrollListener = new PauseOnScrollListener(true, true, new NearbyPullToRefreshListView.HeaderScrollListener(nearbyPullToRefreshListView));
            nearbyPullToRefreshListView.setOnScrollListener(nearbyPullToRefreshListView.pauseOnScrollListener);
        }
    }

    @Override
    public final void setSceneSummaries(List<NearbyContentSummary> list) {
        // The list keeps these summaries for its scene content. Clicks on them come back through
        // contentClickListener with one summary as data.
        this.listView.contentSummaries = list;
    }

    @Override
    public final void setBannerVisibility(int visibility) {
        if (this.bannerView.getVisibility() != visibility) {
            this.bannerView.setVisibility(visibility);
        }
        // Only VISIBLE sets hasBanner. Hiding the banner later does not clear the flag here.
        if (visibility == View.VISIBLE) {
            this.listView.hasBanner = true;
        }
    }

    @Override
    public final void setIconsVisibility(int visibility) {
        if (this.iconView.getVisibility() != visibility) {
            this.iconView.setVisibility(visibility);
        }
    }

    @Override
    public final void showIcons(List<AroundIconItem> list) {
        // The icon adapter is created and attached to the grid on the first call only. Later calls
        // reuse it and just replace its data.
        NearbyIconView nearbyIconView = this.iconView;
        if (nearbyIconView.adapter == null) {
            nearbyIconView.adapter = new AroundSearchIconAdapter(nearbyIconView.getContext());
            nearbyIconView.gridView.setAdapter(nearbyIconView.adapter);
        }
        nearbyIconView.adapter.setDataAndNotify(list);
    }

    @Override
    public final void setQuickSearchVisibility(int visibility) {
        if (this.quickSearchView.getVisibility() != visibility) {
            this.quickSearchView.setVisibility(visibility);
        }
    }

    @Override
    public final void showQuickSearchItems(List<ClassifyItem> list, boolean expanded) {
        // Unlike the icon grid, a new adapter is built on every call, and any pending group is
        // dropped first. A reload therefore leaves onResume nothing to expand. The view itself
        // becomes the adapter's item listener before the items and the expanded state are applied.
        NearbyQuickSearchView nearbyQuickSearchView = this.quickSearchView;
        nearbyQuickSearchView.pendingItem = null;
        nearbyQuickSearchView.adapter = new NearbyQuickSearchAdapter(nearbyQuickSearchView.getContext());
        nearbyQuickSearchView.adapter.onItemClickListener = nearbyQuickSearchView;
        nearbyQuickSearchView.itemList.setAdapter(nearbyQuickSearchView.adapter);
        nearbyQuickSearchView.adapter.setItems(list);
        nearbyQuickSearchView.setExpanded(expanded);
    }

    @Override
    public final void setTripVisibility(int visibility) {
        if (this.tripView.getVisibility() != visibility) {
            this.tripView.setVisibility(visibility);
        }
    }

    @Override
    public final void showTrip(CityTabsResponse cityTabsResponse) {
        NearbyTripView nearbyTripView = this.tripView;
        // The response is kept on the view as cityData, which is what the trip callbacks later
        // receive as their data.
        nearbyTripView.cityData = cityTabsResponse;
        CityTabsResponse cityData = nearbyTripView.cityData;
        CC.bind(nearbyTripView.cityImage, cityData.cityPic);
        nearbyTripView.cityName.setText(cityData.cityName);
        // Each count has a fixed unit suffix appended after the number.
        nearbyTripView.spotCount.setText(cityData.jindianNum + "个景点");
        nearbyTripView.routeCount.setText(cityData.xianluNum + "条路线");
        CC.bind(nearbyTripView.guideImage, cityData.menpiaoPic);
        nearbyTripView.guideDescription.setText(cityData.menpiaoName);
        // Only the first three tabs get text, and a null entry is skipped. With two tabs the third
        // label keeps whatever text it had before, and tabs beyond the third are not shown.
        if (Collections.unmodifiableList(cityData.tabs) != null) {
            if (Collections.unmodifiableList(cityData.tabs).size() > 0 && Collections.unmodifiableList(cityData.tabs).get(0) != null) {
                nearbyTripView.firstTab.setText(((CityTab) Collections.unmodifiableList(cityData.tabs).get(0)).name);
            }
            if (Collections.unmodifiableList(cityData.tabs).size() > 1 && Collections.unmodifiableList(cityData.tabs).get(1) != null) {
                nearbyTripView.secondTab.setText(((CityTab) Collections.unmodifiableList(cityData.tabs).get(1)).name);
            }
            if (Collections.unmodifiableList(cityData.tabs).size() > 2 && Collections.unmodifiableList(cityData.tabs).get(2) != null) {
                nearbyTripView.thirdTab.setText(((CityTab) Collections.unmodifiableList(cityData.tabs).get(2)).name);
            }
        }
    }

    @Override
    public final void setFoodVisibility(int visibility) {
        if (this.foodView.getVisibility() != visibility) {
            this.foodView.setVisibility(visibility);
        }
    }

    @Override
    public final void showFood(ZoneResponse zoneResponse, List<NearbyContent> list) {
        NearbyFoodView nearbyFoodView = this.foodView;
        // The zone is stored on the view; the food callbacks receive it as their data and build
        // their points from its x and y.
        nearbyFoodView.zone = zoneResponse;
        ZoneResponse zone = nearbyFoodView.zone;
        String zoneType = zone.type;
        // Type "1" shows one shop: the first place's image, name and a score line built as HTML,
        // so a score of 4.5 appears between two fixed labels in different colours. Type "2" shows
        // up to three shop names. Any other type leaves both layouts as they were.
        if (TextUtils.equals(zoneType, "1")) {
            nearbyFoodView.multiShopLayout.setVisibility(View.GONE);
            nearbyFoodView.singleShopLayout.setVisibility(View.VISIBLE);
            if (Collections.unmodifiableList(zone.places) != null && Collections.unmodifiableList(zone.places).size() > 0) {
                Place place = (Place) Collections.unmodifiableList(zone.places).get(0);
                if (place != null) {
                    CC.bind(nearbyFoodView.shopImage, place.image);
                    nearbyFoodView.shopName.setText(place.name);
                    nearbyFoodView.shopScore.setText(Html.fromHtml("<font color='#ffffff'>好评度:</font><font color='#fff960'>" + place.score + "</font><font color='#ffffff'>分</font>"));
                }
            }
        } else if (TextUtils.equals(zoneType, "2")) {
            nearbyFoodView.singleShopLayout.setVisibility(View.GONE);
            nearbyFoodView.multiShopLayout.setVisibility(View.VISIBLE);
            if (Collections.unmodifiableList(zone.places) != null) {
                if (Collections.unmodifiableList(zone.places).size() > 0 && Collections.unmodifiableList(zone.places).get(0) != null) {
                    CC.bind(nearbyFoodView.shopImage, ((Place) Collections.unmodifiableList(zone.places).get(0)).image);
                    nearbyFoodView.firstShopName.setText(((Place) Collections.unmodifiableList(zone.places).get(0)).name);
                }
                if (Collections.unmodifiableList(zone.places).size() > 1 && Collections.unmodifiableList(zone.places).get(1) != null) {
                    // The second and third names are made visible only when those places exist.
                    // This method never hides them again when a later zone has fewer places.
                    nearbyFoodView.secondShopName.setVisibility(View.VISIBLE);
                    nearbyFoodView.secondShopName.setText(((Place) Collections.unmodifiableList(zone.places).get(1)).name);
                }
                if (Collections.unmodifiableList(zone.places).size() > 2 && Collections.unmodifiableList(zone.places).get(2) != null) {
                    nearbyFoodView.thirdShopName.setVisibility(View.VISIBLE);
                    nearbyFoodView.thirdShopName.setText(((Place) Collections.unmodifiableList(zone.places).get(2)).name);
                }
            }
        }
        CC.bind(nearbyFoodView.zoneImage, zone.tuanImage);
        nearbyFoodView.zoneTitle.setText(zone.tuanText);
        // Tag labels follow the same rule as trip tabs: up to three, with null entries skipped and
        // earlier text kept.
        if (Collections.unmodifiableList(zone.tags) != null) {
            if (Collections.unmodifiableList(zone.tags).size() > 0 && Collections.unmodifiableList(zone.tags).get(0) != null) {
                nearbyFoodView.firstTag.setText(((Tag) Collections.unmodifiableList(zone.tags).get(0)).name);
            }
            if (Collections.unmodifiableList(zone.tags).size() > 1 && Collections.unmodifiableList(zone.tags).get(1) != null) {
                nearbyFoodView.secondTag.setText(((Tag) Collections.unmodifiableList(zone.tags).get(1)).name);
            }
            if (Collections.unmodifiableList(zone.tags).size() > 2 && Collections.unmodifiableList(zone.tags).get(2) != null) {
                nearbyFoodView.thirdTag.setText(((Tag) Collections.unmodifiableList(zone.tags).get(2)).name);
            }
        }
        // An empty or null quick-word list hides the grid and returns early, before the grid's
        // item listener is set.
        if (list == null || list.size() <= 0) {
            nearbyFoodView.quickWordGrid.setVisibility(View.GONE);
            return;
        }
        if (nearbyFoodView.quickWordAdapter == null) {
            nearbyFoodView.quickWordAdapter = new NearbyFoodQuickWordAdapter(nearbyFoodView.getContext());
        }
        // The grid is fixed at five columns. The adapter is created once and rebound on each call,
        // then the click listener is set again.
        nearbyFoodView.quickWordGrid.setNumColumns(5);
        nearbyFoodView.quickWordGrid.setVisibility(View.VISIBLE);
        nearbyFoodView.quickWordGrid.setAdapter(nearbyFoodView.quickWordAdapter);
        nearbyFoodView.quickWordAdapter.setDataAndNotify(list);
        nearbyFoodView.quickWordGrid.setOnItemClickListener(new NearbyFoodView.QuickWordItemClickListener(nearbyFoodView));
    }

    @Override
    public final void showFeeds(List<BaseFeedItem> list) {
        // Feeds are applied only while the list is visible. A call made while the list is hidden,
        // as during loadData, is dropped and not kept for later.
        if (this.listView.getVisibility() == View.VISIBLE) {
            // An empty or null list removes the adapter and hides the feed title. The next
            // non-empty call therefore builds a new adapter and sets the listeners again.
            if (list == null || list.size() <= 0) {
                this.feedTitleView.setVisibility(View.GONE);
                this.feedAdapter = null;
                this.listView.setAdapter(null);
                return;
            }
            this.feedTitleView.setVisibility(View.VISIBLE);
            if (this.feedAdapter == null) {
                this.feedAdapter = new NearbyFeedAdapter(getContext());
                // The adapter's own callback only logs the item's title.
                this.feedAdapter.callback = new Listener() {
                    @Override
                    public final void onAction(Object data, int position) {
                        BaseFeedItem baseFeedItem = (BaseFeedItem) data;
                        if (baseFeedItem != null) {
                            String title = baseFeedItem.title;
                            JSONObject logParams = new JSONObject();
                            try {
                                logParams.put("text", title);
                            } catch (JSONException e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                            LogManager.actionLogV2("P00002", "B047", logParams);
                        }
                    }
                };
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // List positions include the header views
                        int feedPosition = position - ((FutureListView) NearbyMainFragment.this.listView.mRefreshableView).getHeaderViewsCount();
                        // With one header view, a tap at list position 3 gives feed index 2. The
                        // item's viewType picks the target: 0 to 2 are CardItems opening POI
                        // detail, 3 is a ShopItem opening the weekend article page, 4 to 8 are
                        // TextFeedItems opening linkUrl as a scheme, and other types are ignored.
                        BaseFeedItem baseFeedItem = (BaseFeedItem) NearbyMainFragment.this.feedAdapter.getItem(feedPosition);
                        if (baseFeedItem != null) {
                            switch (baseFeedItem.viewType) {
                                case 0:
                                case 1:
                                case 2:
                                    CardItem cardItem = (CardItem) baseFeedItem;
                                    POI detailPoi = POIFactory.createPOI();
                                    detailPoi.setId(cardItem.extra1);
                                    detailPoi.setName(cardItem.title);
                                    // The point is built as longitude then latitude, the same
                                    // order used for GeoPoint(x, y) elsewhere in this class.
                                    detailPoi.setPoint(new GeoPoint(cardItem.longitude, cardItem.latitude));
                                    String fromSource = cardItem.subtitle;
                                    NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle("plugin.search.PoiDetailFragment", "com.autonavi.minimap.custom");
                                    nodeFragmentBundle.putSerializable("POI", detailPoi);
                                    nodeFragmentBundle.putString("fromSource", fromSource);
                                    PoiNavigator.startLastFragment(nodeFragmentBundle);
                                    CinemaLogger.logPicItem(feedPosition, cardItem.viewType, cardItem.title, cardItem.subtitle, cardItem.extra2);
                                    return;
                                case 3:
                                    ShopItem shopItem = (ShopItem) baseFeedItem;
                                    if (shopItem != null) {
                                        // The article's fields are filled from the shop item's
                                        // fields as they stand: detail URL from telephone2 with
                                        // "&source=" and the subtitle appended, cover image from
                                        // telephone, like count from wantText2.
                                        WeekendArticleItem weekendArticleItem = new WeekendArticleItem();
                                        weekendArticleItem.setId(shopItem.extra1);
                                        weekendArticleItem.setTitle(shopItem.title);
                                        weekendArticleItem.setDetailUrl(shopItem.telephone2 + "&source=" + shopItem.subtitle);
                                        weekendArticleItem.setLikeTimes(shopItem.wantText2);
                                        weekendArticleItem.setCoverImage(shopItem.telephone);
                                        weekendArticleItem.setSource(shopItem.sourceText);
                                        NodeFragmentBundle weekendBundle = new NodeFragmentBundle();
                                        weekendBundle.putSerializable("WeekendHappyDetailArticleItem", weekendArticleItem);
                                        NearbyMainFragment.this.startFragment(WeekendHappyDetailFragment.class, weekendBundle);
                                    }
                                    CinemaLogger.logPicItem(feedPosition, shopItem.viewType, shopItem.title, shopItem.subtitle, shopItem.extra2);
                                    return;
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    TextFeedItem textFeedItem = (TextFeedItem) baseFeedItem;
                                    PoiNavigator.startScheme(NearbyMainFragment.this, textFeedItem.linkUrl);
                                    CinemaLogger.logPicItem(feedPosition, textFeedItem.viewType, textFeedItem.title, "", textFeedItem.extra2);
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
                // The adapter is attached only when it is first created. Later calls just replace
                // its data in the next step.
                this.listView.setAdapter(this.feedAdapter);
            }
            // Each call replaces the whole data set. Loading further pages relies on the presenter
            // passing the full list.
            this.feedAdapter.setDataAndNotify(list);
        }
    }

    @Override
    public final void setPaddingVisibility(int visibility) {
        if (this.paddingView.getVisibility() != visibility) {
            this.paddingView.setVisibility(visibility);
        }
    }

    @Override
    public final void setDriverVisibility(int visibility) {
        if (this.driverView.getVisibility() != visibility) {
            this.driverView.setVisibility(visibility);
        }
    }

    @Override
    public final void showDriver(NearbyFeed nearbyFeed) {
        NearbyDriverView nearbyDriverView = this.driverView;
        // A null feed is ignored and the driver section keeps its previous state. The loaded flag
        // picks which mode view shows, and the content area appears only with the driver-mode
        // view.
        if (nearbyFeed != null) {
            nearbyDriverView.driverData = nearbyFeed;
            if (nearbyFeed.loaded) {
                nearbyDriverView.driverModeView.setVisibility(View.VISIBLE);
                nearbyDriverView.normalModeView.setVisibility(View.GONE);
                nearbyDriverView.driverContentView.setVisibility(View.VISIBLE);
            } else {
                nearbyDriverView.driverModeView.setVisibility(View.GONE);
                nearbyDriverView.normalModeView.setVisibility(View.VISIBLE);
                nearbyDriverView.driverContentView.setVisibility(View.GONE);
            }
            // Each sub-grid hides when its list is empty and otherwise shows with a lazily created
            // adapter. The quick grid gets one column per item, so four pois lay out as one row of
            // four. The news grid is a single column and the category grid is fixed at five.
            List pois = Collections.unmodifiableList(nearbyFeed.pois);
            if (pois == null || pois.size() <= 0) {
                nearbyDriverView.quickGrid.setVisibility(View.GONE);
                nearbyDriverView.quickDivider.setVisibility(View.GONE);
            } else {
                if (nearbyDriverView.quickAdapter == null) {
                    nearbyDriverView.quickAdapter = new KeywordGridAdapter(nearbyDriverView.getContext());
                }
                nearbyDriverView.quickGrid.setVisibility(View.VISIBLE);
                nearbyDriverView.quickDivider.setVisibility(View.VISIBLE);
                nearbyDriverView.quickGrid.setNumColumns(pois.size());
                nearbyDriverView.quickGrid.setAdapter(nearbyDriverView.quickAdapter);
                nearbyDriverView.quickAdapter.setDataAndNotify(pois);
            }
            List tags = Collections.unmodifiableList(nearbyFeed.tags);
            if (tags == null || tags.size() <= 0) {
                nearbyDriverView.newsGrid.setVisibility(View.GONE);
            } else {
                if (nearbyDriverView.newsAdapter == null) {
                    nearbyDriverView.newsAdapter = new NearbyDriverNewsAdapter(nearbyDriverView.getContext());
                }
                nearbyDriverView.newsGrid.setVisibility(View.VISIBLE);
                nearbyDriverView.newsGrid.setNumColumns(1);
                nearbyDriverView.newsGrid.setAdapter(nearbyDriverView.newsAdapter);
                nearbyDriverView.newsAdapter.setDataAndNotify(tags);
            }
            List banners = Collections.unmodifiableList(nearbyFeed.banners);
            if (banners == null || banners.size() <= 0) {
                nearbyDriverView.categoryGrid.setVisibility(View.GONE);
                nearbyDriverView.categoryDivider.setVisibility(View.GONE);
            } else {
                if (nearbyDriverView.categoryAdapter == null) {
                    nearbyDriverView.categoryAdapter = new NearbyDriverQuickWordAdapter(nearbyDriverView.getContext());
                }
                nearbyDriverView.categoryGrid.setVisibility(View.VISIBLE);
                nearbyDriverView.categoryDivider.setVisibility(View.VISIBLE);
                nearbyDriverView.categoryGrid.setNumColumns(5);
                nearbyDriverView.categoryGrid.setAdapter(nearbyDriverView.categoryAdapter);
                nearbyDriverView.categoryAdapter.setDataAndNotify(banners);
            }
            // The footer's own visibility value is applied to the notice text, and its text is
            // parsed as HTML only when that value is VISIBLE.
            nearbyDriverView.noticeText.setVisibility(nearbyFeed.footer.visibility);
            if (nearbyFeed.footer.visibility == View.VISIBLE) {
                nearbyDriverView.noticeText.setText(Html.fromHtml(nearbyFeed.footer.moreText));
            }
            // Item listeners are attached only when both the fragment's callback and the adapter
            // exist. After onDestroy has nulled the callbacks, a later call leaves the grids
            // without listeners.
            if (!(nearbyDriverView.newsClickListener == null || nearbyDriverView.newsAdapter == null)) {
                nearbyDriverView.newsGrid.setOnItemClickListener(new NearbyDriverView.NewsItemClickListener(nearbyDriverView));
            }
            if (!(nearbyDriverView.quickClickListener == null || nearbyDriverView.quickAdapter == null)) {
                nearbyDriverView.quickGrid.setOnItemClickListener(new NearbyDriverView.QuickItemClickListener(nearbyDriverView));
            }
            if (!(nearbyDriverView.categoryClickListener == null || nearbyDriverView.categoryAdapter == null)) {
                nearbyDriverView.categoryGrid.setOnItemClickListener(new NearbyDriverView.CategoryItemClickListener(nearbyDriverView));
            }
        }
    }

    private void loadData() {
        // Setup happens on every load, including reloads from onNewNodeFragmentBundle: the
        // banner's log codes and size, five-column icon grid, five-column quick-search layout, and
        // banner init with a listener bound to the presenter.
        this.bannerView.setLogPage("P00002", "B014");
        adjustBannerSize(this.bannerView);
        this.iconView.gridView.setNumColumns(5);
        NearbyQuickSearchView nearbyQuickSearchView = this.quickSearchView;
        nearbyQuickSearchView.columnCount = 5;
        nearbyQuickSearchView.getContext();
        WrapContentGridLayoutManager wrapContentGridLayoutManager = new WrapContentGridLayoutManager(5);
        nearbyQuickSearchView.itemList.setLayoutManager(wrapContentGridLayoutManager);
        NearbyListPresenter nearbyListPresenter = (NearbyListPresenter) this.mLastPageLoad;
        this.bannerView.initNearByBanner(false, new NearbyListPresenter.BannerShownListener(nearbyListPresenter));
        // The defaults come from the map centre. The arguments below may move both, and a new POI
        // and point are made on every load.
        this.poi = AdCityUtil.createPoiAtCenter(this);
        this.location = AdCityUtil.getCenterPoint(this);
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        if (nodeFragmentArguments != null) {
            // Missing coordinates default to "0", which falls below the positive check below, so
            // the centre stays in use.
            String lonText = nodeFragmentArguments.getString("point_lon", "0");
            String latText = nodeFragmentArguments.getString("point_lat", "0");
            String poiName = nodeFragmentArguments.getString("poiname", "");
            String from = nodeFragmentArguments.getString("from", "");
            double lon = 0.0d;
            double lat = 0.0d;
            // If either string is not a number, the pair is treated as absent rather than failing
            // the load. When the first parse throws, lat is never assigned and stays 0.
            try {
                lon = Double.valueOf(lonText).doubleValue();
                lat = Double.valueOf(latText).doubleValue();
            } catch (NumberFormatException e) {
                lon = 0.0d;
            }
            // Both values must be above zero. For "116.39" and "39.9" the point becomes (116.39,
            // 39.9). "abc", "0" or any negative value leaves the centre point in place.
            if (lon > 0.0d && lat > 0.0d) {
                this.location = new GeoPoint(lon, lat);
                this.poi.setPoint(this.location);
            }
            // Only non-empty values overwrite the defaults, which is why onNewNodeFragmentBundle
            // resets the fields before calling this method.
            if (!TextUtils.isEmpty(poiName)) {
                this.isDefaultSort = false;
                this.poiNameFilter = poiName;
            }
            if (!TextUtils.isEmpty(from)) {
                this.sourceTag = from;
            }
        }
        NearbyListPresenter presenter = (NearbyListPresenter) this.mLastPageLoad;
        GeoPoint geoPoint = this.location;
        boolean defaultSort = this.isDefaultSort;
        String nameFilter = this.poiNameFilter;
        String source = this.sourceTag;
        // The loading state is set through the presenter's view: progress shown, list made
        // INVISIBLE (which also hides the feed title), any refresh ended, pulling limited to the
        // start, and the footer removed. Because the list is now not VISIBLE, showFeeds drops any
        // feeds until the list is shown again.
        presenter.view.showCount(View.VISIBLE);
        presenter.view.setListVisibility(View.INVISIBLE);
        presenter.view.completeRefresh();
        presenter.view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
        presenter.view.hideLoading();
        LogManager.actionLogV2("P00002", "B038");
        // The current field values are copied into the ChannelCallback, so a later relaunch or
        // refresh does not change what this request's callback works with.
        presenter.dataSource.requestPoiByKeyword(geoPoint, "10", source, new NearbyListPresenter.ChannelCallback(presenter, geoPoint, defaultSort, source, nameFilter));
    }

    private void adjustBannerSize(DBanner dBanner) {
        // The banner spans the screen width in portrait and the screen height in landscape. Any
        // other orientation value gives 0, collapsing the banner to zero size.
        int edge = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ScreenSizeHelper.get(getContext()).getScreenWidth() : getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ScreenSizeHelper.get(getContext()).getScreenHeight() : 0;
        // Integer arithmetic keeps a 3:16 height-to-width ratio, rounding down: an edge of 1080
        // gives 3240 / 16 = 202.
        int height = (edge * 3) / 16;
        ViewGroup.LayoutParams layoutParams = dBanner.getLayoutParams();
        layoutParams.width = edge;
        layoutParams.height = height;
        dBanner.setLayoutParams(layoutParams);
    }
}
