/*
 * Dispatches a numeric entry code to one of the life-service screens, searches or network
 * requests, starting from a source fragment. The source is the fragment passed in, or the last
 * fragment from CC when none is given. Each case reads its own keys from the optional params
 * bundle. It then either builds a fresh NodeFragmentBundle and starts a target fragment, or hands
 * the values to a manager or navigator. Several cases start asynchronous requests whose callbacks
 * open the result screen later, using a final copy of the source fragment. Unknown codes, and a
 * missing source fragment, do nothing.
 */
package com.autonavi.minimap.life.inter.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.audioguide.AudioGuideManager;
import com.autonavi.minimap.life.bank.BankManager;
import com.autonavi.minimap.life.bank.model.BankRequestModel;
import com.autonavi.minimap.life.food.data.FoodRecommend;
import com.autonavi.minimap.life.groupbuy.fragment.GroupBuyH5HomePageFragment;
import com.autonavi.minimap.life.groupbuy.fragment.GroupBuyShopDetailFragment;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;
import com.autonavi.minimap.life.hotel.fragment.HotelToMapFragment;
import com.autonavi.minimap.life.inter.IOpenLifeFragment;
import com.autonavi.minimap.life.marketdetail.MarketDetailManager;
import com.autonavi.minimap.life.marketdetail.model.MarketDetailRequestModel;
import com.autonavi.minimap.life.movie.fragment.AroundCinemaFragment;
import com.autonavi.minimap.life.movie.fragment.MovieDetailFragment;
import com.autonavi.minimap.life.movie.fragment.MovieHotBroadcastFragment;
import com.autonavi.map.life.movie.view.MovieShowingFragment;
import com.autonavi.server.data.life.CinemaItemEntity;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;
import com.autonavi.minimap.life.movie.model.IMovieSearchResult;
import com.autonavi.minimap.life.movie.model.MovieEntity;
import com.autonavi.minimap.life.nearby.view.NearbyQuickSearchMoreFragment;
import com.autonavi.minimap.life.order.base.fragment.MyOrderFragment;
import com.autonavi.server.data.life.GroupBuyOrder;
import com.autonavi.minimap.life.realscene.fragment.RealSceneMainFragment;
import com.autonavi.minimap.life.shortcut.fragment.TravelHelperFragment;
import com.autonavi.minimap.life.spotguide.fragment.TransparentTitleWebFragment;
import com.autonavi.minimap.life.trafficvector.view.TrafficVectorFragment;
import com.autonavi.map.train.TrainFragment;
import com.autonavi.map.life.travel.TravelChannelController;
import com.autonavi.map.life.weekend.view.WeekendHappyDetailFragment;
import com.autonavi.minimap.life.weekend.view.WeekendHappyListByTagFragment;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.plugin.PluginManager;

import java.util.HashMap;

import unnamed.AdCityUtil;
import unnamed.CinemaSearchResponser;
import unnamed.EmptyFoodDataListener;
import unnamed.FoodDataRequester;
import unnamed.FragmentNavigator;
import unnamed.HotelEntryNavigator;
import unnamed.MovieSearchManager;
import unnamed.MovieSearchResponser;

/**
 * Holds no fields, so every call works only from its arguments, CC and the static managers it
 * calls.
 */
public class OpenLifeFragmentImpl implements IOpenLifeFragment {
    /**
     * The codes handled are 1 to 34, 144 and 145, and any other value returns through default.
     * Cases that need params silently do nothing when params is null. Cases 1, 2, 20, 22, 24 to
     * 26, 31 and 34 ignore params. Cases 28, 29 and 30 use empty strings instead of values they
     * cannot read. Every case ends the method, because nothing follows the switch.
     */
    @Override
    public final void openFragment(@Nullable NodeFragment fromFragment, int constantEntry, @Nullable NodeFragmentBundle params) {
        // With no caller fragment, fall back to the most recent one; if that is also null, the
        // whole call is a no-op.
        if (fromFragment == null) {
            fromFragment = CC.getLastFragment();
        }
        if (fromFragment != null) {
            // The anonymous callbacks in cases 17, 27, 144 and 145 capture this copy. They cannot
            // capture fromFragment, because it is reassigned above and so is not effectively
            // final.
            final NodeFragment finalFragment = fromFragment;
            switch (constantEntry) {
                case 1:
                    // The break here has the same effect as the returns in the other cases.
                    FragmentNavigator.openNearby(fromFragment);
                    break;
                case 2:
                    fromFragment.startFragment(NearbyQuickSearchMoreFragment.class);
                    break;
                case 3:
                    // The title defaults to an empty string, and the POI is null when the "poi"
                    // key is absent; both go to GroupBuyManager unchanged.
                    if (params != null) {
                        GroupBuyManager.getInstance().showSinglePoiGroupBuyMapFragment(fromFragment, params.getString("title", ""), (POI) params.getSerializable("poi"));
                        return;
                    }
                    return;
                case 4:
                    if (params != null) {
                        POI poi = (POI) params.getSerializable("poi");
                        // The target screen reads the POI under the key "POI", with the geocode,
                        // GPS-point and mark-point flags all false.
                        NodeFragmentBundle mapFragarg = new NodeFragmentBundle();
                        mapFragarg.putObject("POI", poi);
                        mapFragarg.putBoolean("isGeoCode", false);
                        mapFragarg.putBoolean("isGPSPoint", false);
                        mapFragarg.putBoolean("isMarkPoint", false);
                        fromFragment.startFragment(GroupBuyH5HomePageFragment.class, mapFragarg);
                        return;
                    }
                    return;
                // Builds a GroupBuyOrder from the id, merge id and source type, each of which
                // defaults to an empty string.
                case 5:
                    if (params != null) {
                        POI poi = (POI) params.getSerializable("poi");
                        String id = params.getString("groupBuyId", "");
                        String mergeId = params.getString("mergeId", "");
                        String src = params.getString("srcType", "");
                        GroupBuyOrder groupBuyorder = new GroupBuyOrder();
                        groupBuyorder.setId(id);
                        groupBuyorder.setMergeid(mergeId);
                        groupBuyorder.setSrc(src);
                        groupBuyorder.setPoi(poi);
                        // The order reaches the detail screen only through the POI's extra map,
                        // because the bundle carries the POI and no separate order entry. When
                        // there is no POI, the order is built but not attached.
                        if (poi != null) {
                            poi.getPoiExtra().put("GROUPBUY_ORDER", groupBuyorder);
                        }
                        NodeFragmentBundle mapFragarg = new NodeFragmentBundle();
                        mapFragarg.putObject("POI", poi);
                        mapFragarg.putBoolean("isGeoCode", false);
                        mapFragarg.putBoolean("isGPSPoint", false);
                        mapFragarg.putBoolean("isMarkPoint", false);
                        fromFragment.startFragment(GroupBuyShopDetailFragment.class, mapFragarg);
                        return;
                    }
                    return;
                case 6:
                    if (params != null) {
                        GeoPoint point = (GeoPoint) params.getSerializable("geoPoint");
                        String keywords = params.getString("classify", "");
                        // Keywords come from "classify". The empty third argument and the numeric
                        // and string literals are passed through to GroupBuyManager as they stand.
                        GroupBuyManager.getInstance().showNearbyGroupBuyPoiAggregationFragment(fromFragment, point, "", 136, keywords, "33112");
                        return;
                    }
                    return;
                case 7:
                    if (params != null) {
                        String poiId = params.getString("poiId", "");
                        // Unchecked cast: a "params" object that is not a HashMap throws
                        // ClassCastException here, while a missing one yields null.
                        HashMap<String, String> extData = (HashMap) params.getObject("params");
                        GroupBuyManager.getInstance().showNearbyGroupBuyFragmentById(fromFragment, poiId, 0, 1, extData);
                        return;
                    }
                    return;
                case 8:
                    if (params != null) {
                        GeoPoint geo = (GeoPoint) params.getSerializable("geoPoint");
                        int searchType = params.getInt("searchType", 0);
                        String classifyData = params.getString("classifyData", "");
                        String listtype = params.getString("listType", "");
                        String ad = params.getString("activity", "");
                        HashMap<String, String> extData = (HashMap) params.getObject("params");
                        // An empty listType chooses the six-argument overload. Any other value
                        // chooses the nine-argument overload, which also passes listType, the
                        // "activity" string and extData. For example, listType "" takes the short
                        // call and listType "a" takes the long one.
                        if (TextUtils.isEmpty(listtype)) {
                            GroupBuyManager.getInstance().showNearbyGroupBuyPoiAggregationFragment(fromFragment, geo, "", searchType, classifyData, "33111");
                        } else {
                            GroupBuyManager.getInstance().showNearbyGroupBuyPoiAggregationFragment(fromFragment, geo, "", searchType, classifyData, "33111", listtype, ad, extData);
                        }
                        return;
                    }
                    return;
                case 9:
                    if (params != null) {
                        String title = params.getString("title", "");
                        POI poi = (POI) params.getSerializable("poi");
                        if (fromFragment != null) {
                            // The hotel map screen gets the title, the POI and a show-one-point
                            // flag set to true.
                            NodeFragmentBundle hotelBundle = new NodeFragmentBundle();
                            hotelBundle.putString("EXTRA_TITLE_KEY", title);
                            hotelBundle.putSerializable("EXTRA_POI_KEY", poi);
                            hotelBundle.putBoolean("EXTRA_SHOW_ONE_POINT_KEY", true);
                            fromFragment.startFragment(HotelToMapFragment.class, hotelBundle);
                        }
                        return;
                    }
                    return;
                case 10:
                    if (params != null) {
                        GeoPoint geoPoint = (GeoPoint) params.getSerializable("geoPoint");
                        GeoPoint userLocation = (GeoPoint) params.getSerializable("userLocation");
                        // Without a separate user location, the search centre doubles as the user
                        // position, so both arguments are the same point.
                        if (userLocation == null) {
                            userLocation = geoPoint;
                        }
                        HotelEntryNavigator.searchHotels(fromFragment, "", geoPoint, userLocation, "", params.getString("activityEntity", ""), "");
                        return;
                    }
                    return;
                case 11:
                    if (params != null) {
                        // The geo point may be null when the key is missing; HotelEntryNavigator
                        // receives it as is.
                        HotelEntryNavigator.openHotelFragment(fromFragment, (GeoPoint) params.getSerializable("geoPoint"));
                        return;
                    }
                    return;
                case 12:
                    if (params != null) {
                        // Same input as case 11, sent to the hour-room search instead.
                        HotelEntryNavigator.searchHourRoom(fromFragment, (GeoPoint) params.getSerializable("geoPoint"));
                        return;
                    }
                    return;
                case 13:
                    if (params != null) {
                        // Opens the cinema map for a single POI, with the title defaulting to
                        // empty.
                        MovieSearchManager.getInstance().openCinemaMapWithPoi(fromFragment, params.getString("title", ""), (POI) params.getSerializable("poi"));
                        return;
                    }
                    return;
                case 14:
                    if (params != null) {
                        String id_movie = params.getString("movieId", "");
                        // An empty movie id opens nothing. Otherwise the detail screen gets a
                        // MovieEntity in which only the id is set.
                        if (!TextUtils.isEmpty(id_movie)) {
                            MovieEntity movieEntity = new MovieEntity();
                            movieEntity.setId(id_movie);
                            NodeFragmentBundle movieBundle = new NodeFragmentBundle();
                            movieBundle.putObject("INTENT_MOVIE_ENTITY_KEY", movieEntity);
                            fromFragment.startFragment(MovieDetailFragment.class, movieBundle);
                            return;
                        }
                        return;
                    }
                    return;
                case 15:
                    if (params != null) {
                        // Neither this case nor case 16 passes the source fragment;
                        // MovieSearchManager receives only the geo point.
                        MovieSearchManager.getInstance().searchMovieHome((GeoPoint) params.getSerializable("geoPoint"));
                        return;
                    }
                    return;
                case 16:
                    if (params != null) {
                        MovieSearchManager.getInstance().searchHotMovies((GeoPoint) params.getSerializable("geoPoint"));
                        return;
                    }
                    return;
                case 17:
                    if (params != null) {
                        // Asynchronous request: the hot-broadcast screen opens from finalFragment
                        // only when the result arrives, carrying result.searchResult under
                        // "bundle_key_result". On error no screen is opened.
                        MovieSearchManager.getInstance().requestMovies((GeoPoint) params.getSerializable("geoPoint"), new Callback<MovieSearchResponser>() {
                            @Override
                            public void callback(MovieSearchResponser result) {
                                IMovieSearchResult iMovieSearchResult = result.searchResult;
                                NodeFragmentBundle bundle = new NodeFragmentBundle();
                                bundle.putObject("bundle_key_result", iMovieSearchResult);
                                finalFragment.startFragment(MovieHotBroadcastFragment.class, bundle);
                            }

                            @Override
                            public void error(Throwable throwable, boolean isOnCallback) {
                            }
                        });
                        return;
                    }
                    return;
                case 18:
                    if (params != null) {
                        String movieId = params.getString("movieId", "");
                        String poiId = params.getString("poiId", "");
                        POI poi = (POI) params.getSerializable("poi");
                        // Both movieId and poiId must be non-empty; otherwise nothing opens. The
                        // POI itself may still be null.
                        if (!TextUtils.isEmpty(movieId) && !TextUtils.isEmpty(poiId)) {
                            CinemaItemEntity cinemaItemEntity = new CinemaItemEntity();
                            cinemaItemEntity.setMovieId(movieId);
                            cinemaItemEntity.setPoiid(poiId);
                            cinemaItemEntity.setPoi(poi);
                            // As in case 5, the cinema entity travels inside the POI's extra map
                            // under "CINEMA" rather than as its own bundle entry.
                            if (poi != null) {
                                poi.getPoiExtra().put("CINEMA", cinemaItemEntity);
                            }
                            NodeFragmentBundle bundle = new NodeFragmentBundle();
                            bundle.putObject("INTENT_POI_KEY", poi);
                            bundle.putString("INTENT_MOVIE_ID_KEY", movieId);
                            // The showing screen starts focused on the first POI, index 0.
                            bundle.putInt("FocusedPoiIndex", 0);
                            fromFragment.startFragment(MovieShowingFragment.class, bundle);
                            return;
                        }
                    }
                    return;
                case 19:
                    if (params != null) {
                        // Around-cinema search from the geo point only, again without the source
                        // fragment.
                        MovieSearchManager.getInstance().searchAroundCinema((GeoPoint) params.getSerializable("geoPoint"));
                        return;
                    }
                    return;
                case 20:
                    // Opens the travel helper with no arguments.
                    fromFragment.startFragment(TravelHelperFragment.class);
                    return;
                case 21:
                    if (params != null) {
                        // The POI id is read without a default, so whatever getString returns for
                        // a missing key is passed on.
                        AudioGuideManager.openAudioGuide(params.getString("poiId"));
                        return;
                    }
                    return;
                case 22:
                    // The progress dialog appears only when a top activity exists, but the bank
                    // request below is sent either way.
                    Activity activity = CC.getTopActivity();
                    if (activity != null) {
                        String loading = PluginManager.getApplication().getString(R.string.life_bank_progress);
                        // The dialog is kept in a static field on BankManager. It is created once
                        // and then reused, so its message and cancelable flag are set again on
                        // every call.
                        if (BankManager.progressDlg == null) {
                            BankManager.progressDlg = new ProgressDlg(activity, loading, "");
                        }
                        BankManager.progressDlg.setMessage(loading);
                        BankManager.progressDlg.setCancelable(true);
                        BankManager.progressDlg.show();
                    }
                    // The centre point comes from CC.getLastFragment(), not from fromFragment. Its
                    // latitude and longitude build the request, and the same point is given to the
                    // callback.
                    GeoPoint ghostPoint = AdCityUtil.getCenterPoint(CC.getLastFragment());
                    CC.get(new BankManager.BankManagerCallBack(ghostPoint), new BankRequestModel(ghostPoint.getLatitude(), ghostPoint.getLongitude()));
                    return;
                case 23:
                    if (params != null) {
                        String poiId = params.getString("poiId", "");
                        String poiName = params.getString("poiName", "");
                        String floor = params.getString("floor", "");
                        boolean showIndoorMap = params.getBoolean("showIndoorMap", false);
                        String classify = params.getString("classify", "");
                        // Always asks for page 1, filtered by classify and floor. The callback
                        // keeps the POI id, POI name and indoor-map flag for when the response
                        // arrives.
                        MarketDetailRequestModel marketDetailRequestModel = new MarketDetailRequestModel(poiId);
                        marketDetailRequestModel.setClassify(classify);
                        marketDetailRequestModel.setFloor(floor);
                        marketDetailRequestModel.setPagenum(1);
                        CC.get(new MarketDetailManager.MarketDetailManagerCallBcak(poiId, showIndoorMap, poiName), marketDetailRequestModel);
                        return;
                    }
                    return;
                case 24:
                    // Cases 24, 25 and 26 each open a fixed screen with no bundle.
                    fromFragment.startFragment(MyOrderFragment.class);
                    return;
                case 25:
                    fromFragment.startFragment(TrainFragment.class);
                    return;
                case 26:
                    fromFragment.startFragment(TrafficVectorFragment.class);
                    return;
                case 27:
                    if (params != null) {
                        // These locals are final because both listener methods below capture them.
                        final GeoPoint geoPoint = (GeoPoint) params.getSerializable("geoPoint");
                        final String searchName = params.getString("searchName");
                        FoodDataRequester requester = new FoodDataRequester();
                        // The listener decides what happens after the food-circle request: one
                        // branch runs on an error, the other when a recommendation is chosen.
                        requester.setDataController(new EmptyFoodDataListener() {
                            @Override
                            public final void onError() {
                                // On failure, falls back to a nearby POI search by searchName,
                                // page 1 and specialpoi 0. It runs only when both the search
                                // manager and the URL factory services are registered, and
                                // otherwise nothing happens.
                                ISearchManager searchManager = CC.getService(ISearchManager.class);
                                if (searchManager != null) {
                                    IPoiSearchUrlFactory urlFactory = CC.getService(IPoiSearchUrlFactory.class);
                                    if (urlFactory != null) {
                                        PoiSearchUrlWrapper arroundSearch = urlFactory.arroundSearch(searchName, null, geoPoint, 1);
                                        arroundSearch.specialpoi = 0;
                                        searchManager.searchAround(arroundSearch, null, 1, null);
                                    }
                                }
                            }

                            @Override
                            public final void onRecommendSelected(FoodRecommend recommend) {
                                // Opens the food screen from finalFragment with the chosen
                                // recommendation, the point and the search name.
                                NodeFragmentBundle bundle = new NodeFragmentBundle();
                                bundle.putObject("bundleListData", recommend);
                                bundle.putObject("bundlePoint", geoPoint);
                                bundle.putObject("searchName", searchName);
                                FragmentNavigator.openFood(finalFragment, bundle);
                            }
                        });
                        // Starts the request around geoPoint with page 1; the listener set above
                        // handles both outcomes.
                        requester.getFoodCircles(geoPoint, null, 1);
                        return;
                    }
                    return;
                case 28:
                    // With no params, the detail screen still opens, using an empty article id and
                    // an empty area code.
                    String titleId = "";
                    String adcode = "";
                    if (params != null) {
                        titleId = params.getString("articleItemId", "");
                        adcode = params.getString("articleItemAdcode", "");
                    }
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("WeekendHappyDetailArticleItemId", titleId);
                    bundle.putString("WeekendHappyDetailArticleItemAdCode", adcode);
                    fromFragment.startFragment(WeekendHappyDetailFragment.class, bundle);
                    return;
                case 29:
                    // A null params gives an empty area code instead of skipping the screen.
                    FragmentNavigator.openWeekendHappy(fromFragment, params != null ? params.getString("adCode", "") : "");
                    return;
                case 30:
                    // Like case 28, missing params give empty tag name, id and area code, and the
                    // list screen still opens.
                    String tagName = "";
                    String tagId = "";
                    String tagAdcode = "";
                    if (params != null) {
                        tagName = params.getString("tagName", "");
                        tagId = params.getString("tagId", "");
                        tagAdcode = params.getString("adcode", "");
                    }
                    NodeFragmentBundle tagBundle = new NodeFragmentBundle();
                    tagBundle.putString("WeekendHappyListByTagTagName", tagName);
                    tagBundle.putString("WeekendHappyListByTagTagId", tagId);
                    tagBundle.putString("WeekendHappyListByTagAdCode", tagAdcode);
                    fromFragment.startFragment(WeekendHappyListByTagFragment.class, tagBundle);
                    return;
                case 31:
                    // Uses neither the source fragment nor params; a new controller is created for
                    // each call.
                    new TravelChannelController().processTravelChannel();
                    return;
                case 32:
                    if (params != null) {
                        // Each call creates a new controller, which receives the source fragment
                        // and the area code, defaulting to empty.
                        new TravelChannelController().processTravelGuide(fromFragment, params.getString("adcode", ""));
                        return;
                    }
                    return;
                case 33:
                    if (params != null) {
                        // An empty URL is passed through when the key is absent; no check is made
                        // here.
                        String url = params.getString("url", "");
                        NodeFragmentBundle urlBundle = new NodeFragmentBundle();
                        urlBundle.putString("url", url);
                        fromFragment.startFragment(TransparentTitleWebFragment.class, urlBundle);
                        return;
                    }
                    return;
                case 34:
                    // Opens the real-scene screen with no bundle.
                    fromFragment.startFragment(RealSceneMainFragment.class);
                    return;
                case 144:
                    if (params != null) {
                        // Reads the point under the key "getPoint", unlike the "geoPoint" key used
                        // by the other cases.
                        GeoPoint point = (GeoPoint) params.getSerializable("getPoint");
                        // Uses a plain Android Bundle, not a NodeFragmentBundle: page size 10 with
                        // "clear" set. The callback opens the around-cinema screen with
                        // bundle_key_showtype false. On error nothing opens.
                        Bundle searchBundle = new Bundle();
                        searchBundle.putSerializable("geopoint", point);
                        searchBundle.putInt("pagesize", 10);
                        searchBundle.putBoolean("clear", true);
                        MovieSearchManager.getInstance().searchCinemaByKeyword(searchBundle, new Callback<CinemaSearchResponser>() {
                            @Override
                            public void callback(CinemaSearchResponser result) {
                                IAroundCinemaSearchToMapResult iAroundCinemaSearchToMapResult = result.searchResult;
                                NodeFragmentBundle bundle = new NodeFragmentBundle();
                                bundle.putObject("bundle_key_result", iAroundCinemaSearchToMapResult);
                                bundle.putBoolean("bundle_key_showtype", false);
                                finalFragment.startFragment(AroundCinemaFragment.class, bundle);
                            }

                            @Override
                            public void error(Throwable throwable, boolean isOnCallback) {
                            }
                        });
                        return;
                    }
                    return;
                case 145:
                    if (params != null) {
                        // Movie id is read without a default. This search sends no location, only
                        // page size 10, "clear" and the movie id.
                        String sid = params.getString("movieId");
                        Bundle arg = new Bundle();
                        arg.putInt("pagesize", 10);
                        arg.putBoolean("clear", true);
                        arg.putString("movieid", sid);
                        // Same result handling as case 144: on success the around-cinema screen
                        // opens from finalFragment with showtype false.
                        MovieSearchManager.getInstance().fetchAroundCinemas(arg, new Callback<CinemaSearchResponser>() {
                            @Override
                            public void callback(CinemaSearchResponser result) {
                                IAroundCinemaSearchToMapResult iAroundCinemaSearchToMapResult = result.searchResult;
                                NodeFragmentBundle bundle = new NodeFragmentBundle();
                                bundle.putObject("bundle_key_result", iAroundCinemaSearchToMapResult);
                                bundle.putBoolean("bundle_key_showtype", false);
                                finalFragment.startFragment(AroundCinemaFragment.class, bundle);
                            }

                            @Override
                            public void error(Throwable throwable, boolean isOnCallback) {
                            }
                        });
                        return;
                    }
                    return;
                // Codes with no case here, such as 0 or 35 to 143, are ignored.
                default:
                    return;
            }
        }
    }
}
