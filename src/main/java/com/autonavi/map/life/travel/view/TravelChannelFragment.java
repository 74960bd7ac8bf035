/*
 * Travel channel home page, made up of a banner, guide and weekend entry tiles, hot
 * recommendations, quick-search and hot-city grids. onActivityCreated resolves a location, hides
 * the banner and list, shows the progress layout, and starts the banner load and the channel load
 * together. TravelChannelPresenter listeners then call back into the TravelChannelView methods
 * here to reveal sections or report an error. bannerShown is shared between setBannerAvailable and
 * showContent, so the banner appears only after it has loaded. Clicks log an action and then open
 * the spot guide, run a POI search, or start another fragment.
 */
package com.autonavi.map.life.travel.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.DeviceInfo;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.common.LifePOI;
import com.autonavi.minimap.life.weekend.view.WeekendHappyMainFragment;
import com.autonavi.map.search.PoiSearcher;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.spotguide.SpotGuideUtil;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.sdk.log.LogManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCodeHolder;
import unnamed.HotCityAdapter;
import unnamed.QuickSearchAdapter;
import unnamed.RecommendListAdapter;
import unnamed.TravelChannelData;
import unnamed.TravelChannelPresenter;
import unnamed.TravelChannelView;

public class TravelChannelFragment extends NodeFragment implements View.OnClickListener, TravelChannelView {
    private View rootView;
    private POI poi;
    private LinearLayout progressLayout;
    private DBanner banner;
    private LinearLayout listLayout;
    private TextView guideText;
    private TextView weekendText;
    private View hotRecommandStub;
    private View quickSearchStub;
    private View hotCityStub;
    private LinearLayout hotRecommandMoreLayout;
    /**
     * Set by the banner availability callback and read by showContent to choose the banner's final
     * visibility.
     */
    private boolean bannerShown;
    private TravelChannelPresenter presenter = new TravelChannelPresenter();
    private final Handler handler = new Handler();
    private QuickSearchClickListener quickSearchClickListener = new QuickSearchClickListener();
    private HotCityClickListener hotCityClickListener = new HotCityClickListener();
    private final int maxAge = 5;
    private final int logPageId = 13011;

    /**
     * Handles quick-search rows. Rows whose name or keyword is empty are ignored. Otherwise action
     * 4 is logged with the name. One specific name runs a nearby search around this fragment's POI
     * point; every other name searches inside the rectangle from the map's getPixel20Bound.
     */
    final class QuickSearchClickListener implements AdapterView.OnItemClickListener {
        QuickSearchClickListener() {
        }

        @Override // android.widget.AdapterView.OnItemClickListener
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            QuickSearchAdapter.ViewHolder tag = (QuickSearchAdapter.ViewHolder) view.getTag();
            if (tag != null) {
                String name = tag.nameText.getText().toString();
                String searchKeyword = tag.searchKeyword;
                if (!name.equals("") && !searchKeyword.equals("")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("keyword", name);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    TravelChannelPresenter.logAction(4, jsonObject);
                    if (name.equals("我的附近")) {
                        TravelChannelFragment travelChannelFragment = TravelChannelFragment.this;
                        POI searchPoi = TravelChannelFragment.this.poi;
                        new PoiSearcher(travelChannelFragment, searchKeyword).searchNearby(null, searchPoi.getPoint(), 0);
                    } else {
                        TravelChannelFragment travelChannelFragment = TravelChannelFragment.this;
                        Rect pixel20Bound = travelChannelFragment.getMapView().getPixel20Bound();
                        PoiSearcher poiSearcher = new PoiSearcher(travelChannelFragment, searchKeyword);
                        poiSearcher.searchInRect(pixel20Bound);
                    }
                }
            }
        }
    }

    /**
     * Handles hot-city cells. Action 7 is logged with the city name, the tag's adCode is resolved
     * to an AdCity, and on success the spot URL is reset and the spot guide opens for that code
     * and city.
     */
    final class HotCityClickListener implements AdapterView.OnItemClickListener {
        HotCityClickListener() {
        }

        @Override // android.widget.AdapterView.OnItemClickListener
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HotCityAdapter.ViewHolder tag = (HotCityAdapter.ViewHolder) view.getTag();
            String name = tag.nameText.getText().toString();
            if (!name.equals("")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("keyword", name);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                TravelChannelPresenter.logAction(7, jsonObject);
                AdCity adCity = null;
                try {
                    adCity = AdCodeMonitor.getAdCodeInst().getAdCity(Long.parseLong(tag.adCode));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (adCity != null) {
                    SpotGuideUtil.setSpotUrl("", true);
                    SpotGuideUtil.showSpotGuid(SpotGuideUtil.getSpotUrl(), tag.adCode, adCity.getCity(), 5);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.travel_channel_dialog_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.view = this;
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);
        rootView.findViewById(R.id.tv_search).setOnClickListener(this);
        rootView.findViewById(R.id.travel_channel_guide_layout).setOnClickListener(this);
        rootView.findViewById(R.id.travel_channel_weekend_layout).setOnClickListener(this);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.travel_channel_progressbar_layout);
        banner = (DBanner) rootView.findViewById(R.id.travel_channel_banner);
        listLayout = (LinearLayout) rootView.findViewById(R.id.travel_channel_list_layout);
        hotRecommandStub = rootView.findViewById(R.id.travel_channel_hot_recommand_stub);
        quickSearchStub = rootView.findViewById(R.id.travel_channel_quick_search_stub);
        guideText = (TextView) rootView.findViewById(R.id.travel_channel_guide_text);
        weekendText = (TextView) rootView.findViewById(R.id.travel_channel_weekend_text);
        hotCityStub = rootView.findViewById(R.id.travel_channel_hot_city_stub);
        int screenWidth = DeviceInfo.getInstance(getContext()).getScreenWidth();
        // The banner height is screen width × 5 / 17 with integer division, so a 1080 px screen
        // gives 317 px. The width -1 is MATCH_PARENT.
        int i = (screenWidth * 5) / 17;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, i);
        banner.setLayoutParams(layoutParams);

        poi = POIFactory.createPOI();
        GeoPoint geoPoint = null;
        // Same location rule as the full-list page: the latest fix if available, otherwise the map
        // center.
        if (CC.getLatestPosition(5) != null) {
            geoPoint = CC.getLatestPosition();
        }
        if (geoPoint == null) {
            geoPoint = getMapView().getMapCenter();
        }
        poi.setPoint(geoPoint);
        // Both views are forced to GONE (8), so the checks below always pass. On each activity
        // creation the progress layout is shown and both loads restart.
        banner.setVisibility(8);
        listLayout.setVisibility(8);
        if (banner.getVisibility() == 8 && listLayout.getVisibility() == 8) {
            setProgressVisibility(0);
        }
        if (banner.getVisibility() == 8) {
            bannerShown = false;
            TravelChannelPresenter.BannerAvailabilityListener bannerListener = new TravelChannelPresenter.BannerAvailabilityListener(presenter);
            // The listener reports availability to the presenter, which in turn drives
            // setBannerAvailable.
            banner.bannerLoader.load("12", new DBanner.BannerListenerShower(banner, bannerListener));
        }
        if (listLayout.getVisibility() == 8) {
            // Requests the first channel page with page size "3". Cached data may arrive first and
            // fresh data after it. The handler is passed to the presenter's listener.
            presenter.dataService.loadChannel(poi.getPoint(), "3", new TravelChannelPresenter.ChannelDataListener(presenter, handler));
        }
    }

    @Override
    public void onStop() {
        // Cancels only the last channel request held by the data service.
        presenter.dataService.cancel();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            finishFragment();
        } else if (id == R.id.tv_search) {
            startFragment(SearchFragment.class, new NodeFragmentBundle());
        } else if (id == R.id.travel_channel_guide_layout) {
            LogManager.actionLog(13011, 5);
            GeoPoint latestPosition = CC.getLatestPosition();
            AdCodeHolder.getInstance();
            // Resolves the city from the latest position's x and y; if no city is found, the tap
            // does nothing beyond logging.
            AdCity adCity = AdCodeHolder.getAdCode().getAdCity(latestPosition.x, latestPosition.y);
            if (adCity != null) {
                SpotGuideUtil.setSpotUrl("", true);
                SpotGuideUtil.showSpotGuid(SpotGuideUtil.getSpotUrl(), adCity.getAdCode(), adCity.getCity(), 5);
            }
        } else if (id == R.id.travel_channel_weekend_layout) {
            LogManager.actionLog(13011, 6);
            startFragment(WeekendHappyMainFragment.class, new NodeFragmentBundle());
        } else if (id == R.id.hot_recommand_more_layout) {
            LogManager.actionLog(13011, 3);
            startFragment(TravelChannelAllRecommandFragment.class, new NodeFragmentBundle());
        }
    }

    @Override
    public final void setProgressVisibility(int visibility) {
        if (progressLayout.getVisibility() != visibility) {
            progressLayout.setVisibility(visibility);
        }
    }

    @Override
    public final void setBannerAvailable(boolean available) {
        // A true value reveals the banner at once. A false value does not hide it here;
        // showContent applies the hidden state.
        bannerShown = available;
        if (bannerShown && banner.getVisibility() != 0) {
            banner.setVisibility(0);
        }
    }

    @Override
    public final void showContent() {
        // VISIBLE (0) when the banner has loaded, GONE (8) otherwise.
        int visibility = bannerShown ? 0 : 8;
        if (banner.getVisibility() != visibility) {
            banner.setVisibility(visibility);
        }
        if (listLayout.getVisibility() != 0) {
            listLayout.setVisibility(0);
        }
    }

    @Override
    public final void showHotRecommend(List<LifePOI> srcData) {
        hotRecommandStub.setVisibility(View.VISIBLE);
        // The more layout is looked up only after the stub is made visible. showHotRecommendMore
        // uses this field, so it must run after this method.
        hotRecommandMoreLayout = (LinearLayout) rootView.findViewById(R.id.hot_recommand_more_layout);
        hotRecommandMoreLayout.setOnClickListener(this);
        GridView gridView = (GridView) rootView.findViewById(R.id.hot_recommand_list);
        gridView.setNumColumns(1);
        gridView.setAdapter(new RecommendListAdapter(srcData, logPageId, 2));
    }

    @Override
    public final void showHotRecommendMore() {
        if (hotRecommandMoreLayout.getVisibility() != 0) {
            hotRecommandMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showQuickSearch(List<TravelChannelData.QuickSearchItem> srcData) {
        quickSearchStub.setVisibility(View.VISIBLE);
        GridView gridView = (GridView) rootView.findViewById(R.id.quick_search_grid);
        gridView.setOnItemClickListener(quickSearchClickListener);
        gridView.setNumColumns(3);
        gridView.setAdapter(new QuickSearchAdapter(getContext(), srcData));
    }

    @Override
    public final void showChannelEntries(List<TravelChannelData.ChannelEntry> list) {
        // Expects at least two entries: index 0 titles the guide tile and index 1 the weekend
        // tile.
        guideText.setText(list.get(0).title);
        weekendText.setText(list.get(1).title);
    }

    @Override
    public final void showHotCities(List<TravelChannelData.HotCityItem> srcData) {
        hotCityStub.setVisibility(View.VISIBLE);
        GridView gridView = (GridView) rootView.findViewById(R.id.hot_city_grid);
        gridView.setOnItemClickListener(hotCityClickListener);
        gridView.setNumColumns(3);
        gridView.setAdapter(new HotCityAdapter(getContext(), srcData));
    }

    @Override
    public final void showError() {
        // The tip shows only while the progress layout is still visible, so an error after content
        // is shown stays silent.
        if (progressLayout.getVisibility() == 0) {
            setProgressVisibility(8);
            CC.showTips(getContext().getString(R.string.network_error_message));
        }
    }
}
