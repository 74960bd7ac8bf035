/*
 * Routes intents whose data URI host is spotGuide or openFeature to life-service pages, search
 * pages and web views, and tells the caller through dispatch whether it handled the intent. For
 * openFeature, the featureName query value is compared case-insensitively with the constants
 * below, and each match calls one private handler that copies its own query keys into a
 * NodeFragmentBundle. Most handlers open a page through a new OpenLifeFragmentImpl with a numeric
 * page code, relative to the top fragment or to null. Others start a fragment class directly, or
 * go through a service looked up with CC.getService. Several location-based handlers share
 * doLifeGetGeo, which takes a point from the URI, else the recent position, else the top map's
 * center. Many handlers post their work through mActivity.runOnUiThread, while the rest run on the
 * calling thread.
 */
package com.autonavi.minimap.life.intent.inner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.intent.BaseIntentDispatcher;
import com.autonavi.minimap.life.inter.IOpenLifeFragment;
import com.autonavi.minimap.life.inter.impl.OpenLifeFragmentImpl;
import com.autonavi.minimap.life.nearby.view.NearbyMainFragment;
import com.autonavi.minimap.life.nearby.view.NearbyQuickSearchMoreFragment;
import com.autonavi.minimap.life.spotguide.inter.ISpotGuideManager;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.vmap.Projection;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;
import com.autonavi.plugin.PluginManager;

import java.net.URLDecoder;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import unnamed.IntentDispatcher2;
import unnamed.PoiEntry;
import unnamed.RealSceneHelper;

/**
 * 服务结果分发器.
 *
 */
@Keep
@KeepClassMembers
public class LifeIntentDispatcherImpl extends BaseIntentDispatcher implements IntentDispatcher2 {

    /**
     * MOVIE_ID and SEARCH_TYPE are query keys, read by the movie-detail handler and the
     * group-buy-list handler.
     */
    private static final String MOVIE_ID = "movieID";
    private static final String SEARCH_TYPE = "searchType";
    /**
     * Compared with the URI host using equalsIgnoreCase. PARAMS_SPOT_GUIDE has the same text but
     * is compared with featureName, and both paths lead to doSpotGuide.
     */
    private static final String HOST_SPOT_GUIDE = "spotGuide";

    /**
     * featureName values for the openFeature host. doOpenFeature compares each with
     * equalsIgnoreCase, so "hotel" selects the same handler as "Hotel", and a value not in this
     * list makes doOpenFeature return false.
     */
    private static final String PARAMS_TRAFFIC_VECTOR = "trafficVector";
    private static final String PARAMS_TRAIN_SEARCH = "TrainSearch";
    private static final String PARAMS_ARROUND_SEARCH = "AroundSearch";
    private static final String PARAMS_WEEKEND = "weekend";
    private static final String PARAMS_SCENIC = "scenic";
    private static final String PARAMS_NEAR_KEY_WORD_SEARCH = "NearKeyWordSearch";
    private static final String PARAMS_NEAR_KEY_WORD_SEARCH_RESULT = "nearSearchResult";
    private static final String PARAMS_BANK_HOME_PAGE = "BankHome";
    private static final String PARAMS_HOTEL_LIST = "Hotel";
    private static final String PARAMS_OPEN_ORDER_FORM = "OrderForm";
    private static final String PARAMS_ORDER_HOTEL = "OrderHotel";
    private static final String PARAMS_HourRoom_LIST= "HourRoom";
    private static final String PARAMS_MOVIE_HOME_PAGE = "MovieHomePage";
    private static final String PARAMS_MOVIE_LIST = "Movie";
    private static final String PARAMS_GROUPBUY_H5_HOMEPAGE = "GroupBuyH5HomePage";
    private static final String PARAMS_GROUPBUY_LIST = "GroupBuying";
    private static final String PARAMS_GROUPBUY_DETAIL = "GroupBuyingDetail";
    private static final String PARAMS_MOVIE_DETAIL = "MovieDetail";
    private static final String PARAMS_FOOD_HOME = "FoodChannel";
    private static final String PARAMS_SPOT_GUIDE = "spotGuide";
    private static final String PARAMS_AUDIOGUIDE = "AudioGuide";
    private static final String PARAMS_MALLGUIDE = "MallGuide";
    private static final String REAL_SCENE_PICTURE_DETAIL = "RealScenePictureDetail";
    private static final String PARAMS_NEARBY_HOME = "Nearby";
    private static final String PARAMS_NEARBY_QUICK_SEARCH_MORE = "NearbyQuickSearchMore";

    /**
     * Query keys for the group-buy detail handler. All three must be non-empty before that page
     * opens.
     */
    private static final String TUAN_ID = "tuangouID";
    private static final String MERGE_ID = "mergeID";
    private static final String SRC_TYPE = "src_type";

    //服务搜索类型
    private static final int SEARCH_TYPE_DEFAULT = 0;
    /**
     * Values of the searchType query key in the group-buy list. Values 1 to 7 each select a
     * category string, and 0 or any other number leaves the category empty.
     */
    private static final int SEARCH_TYPE_FOOD = 1;
    private static final int SEARCH_TYPE_HOTEL = 2;
    private static final int SEARCH_TYPE_MOVIE = 3;
    private static final int SEARCH_TYPE_KTV = 4;
    private static final int SEARCH_TYPE_BEAUTY = 5;
    private static final int SEARCH_TYPE_JOURNEY = 6;
    private static final int SEARCH_TYPE_LIFE = 7;


    /**
     * The activity is handed to the base dispatcher. Handlers below use the inherited mActivity to
     * post to the UI thread and to host the progress dialog.
     */
    public LifeIntentDispatcherImpl(Activity activity) {
        super(activity);
    }

    /**
     * Returns true only when the URI host selects a handler. spotGuide always counts as
     * dispatched, and openFeature returns whatever doOpenFeature decides. A missing data URI, an
     * empty host or any other host gives false, so the intent is left for other handling. Example:
     * host openFeature with featureName=Hotel reaches doOpenFeatureShowHotelList and returns true.
     */
    @Override
    public boolean dispatch(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                boolean isDisptach = false;
                if (host.equalsIgnoreCase(HOST_SPOT_GUIDE)) {
                    doSpotGuide(uri);
                    isDisptach = true;
                } else if (host.equalsIgnoreCase("openFeature")) {
                    isDisptach = doOpenFeature(intent);
                }
                return isDisptach;
            }
        }
        return false;
    }

    /**
     * Returns true for any recognised name, even when the handler then does nothing, for example
     * because a needed query value is absent. An empty or missing featureName shows the
     * parameter-error toast and returns false, while an unknown name returns false with no toast.
     * The uri is non-null here, because dispatch calls this only after checking getData.
     */
    private boolean doOpenFeature(Intent intent) {
        boolean isDispatch = false;
        Uri uri = intent.getData();
        String featureName = uri.getQueryParameter("featureName");
        if (TextUtils.isEmpty(featureName)) {
            String tip = CC.getApplication().getString(R.string.intent_open_fail_param_error);
            ToastHelper.showLongToast(tip);
        } else if (featureName.equalsIgnoreCase(PARAMS_TRAIN_SEARCH)) {
            doOpenFeatureTrainSearch();
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_ARROUND_SEARCH)) {
            doOpenFeatureArroundSearch();
            isDispatch = true;
        } else if (PARAMS_TRAFFIC_VECTOR.equalsIgnoreCase(featureName)) {
            doOpenFeatureTrafficVector();
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_FOOD_HOME)) {
            doOpenFeatureFoodHome(intent);
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_WEEKEND)) {
            doOpenFeatureWeekend(uri);
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_SCENIC)) {
            doOpenFeatureScenic();
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_NEAR_KEY_WORD_SEARCH)) {
            doOpenFeatureNearKeyWordSearch();
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_NEAR_KEY_WORD_SEARCH_RESULT)) {
            doOpenFeatureNearSerchResult(uri);
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_BANK_HOME_PAGE)) {
            doOpenFeatureShowBankHomepage();
            isDispatch = true;
        } else if (PARAMS_HOTEL_LIST.equalsIgnoreCase(featureName)) {
            doOpenFeatureShowHotelList(uri);
            isDispatch = true;
        } else if (PARAMS_ORDER_HOTEL.equalsIgnoreCase(featureName)) {
            doOpenFeatureShowOrderHotel(uri);
            isDispatch = true;
        } else if (PARAMS_HourRoom_LIST.equalsIgnoreCase(featureName)) {
            doOpenFeatureShowHourRoomList(uri);
            isDispatch = true;
        } else if (PARAMS_MOVIE_HOME_PAGE.equalsIgnoreCase(featureName)) {
            doOpenFeatureShowMovieHomepage(uri);
            isDispatch = true;
        } else if (PARAMS_MOVIE_LIST.equalsIgnoreCase(featureName)) {
            doOpenFeatureShowMovieList(uri);
            isDispatch = true;
        } else if (PARAMS_GROUPBUY_H5_HOMEPAGE.equalsIgnoreCase(featureName)) {
            doOpenFeatureShowGroupBuyH5HomePage(uri);
            isDispatch = true;
        } else if (PARAMS_GROUPBUY_LIST.equalsIgnoreCase(featureName)) {
            doOpenFeatureShowGroupBuyList(uri);
            isDispatch = true;
        } else if (PARAMS_GROUPBUY_DETAIL.equalsIgnoreCase(featureName)) {
            doOpenFeatureShowGroupBuyDetail(uri);
            isDispatch = true;
        } else if (PARAMS_MOVIE_DETAIL.equalsIgnoreCase(featureName)) {
            isDispatch = true;
            doOpenFeatureShowMovieDetail(uri);
        } else if (featureName.equalsIgnoreCase(PARAMS_OPEN_ORDER_FORM)) {
            doOpenFeatureOrderFrom();
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_AUDIOGUIDE)) {
            doOpenFeatureShowAudioGuide(uri);
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(REAL_SCENE_PICTURE_DETAIL)) {
            doOpenRealScenePicDetail(uri);
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_MALLGUIDE)) {
            doOpenFeatureShowMallGuid(uri);
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_SPOT_GUIDE)) {
            doSpotGuide(uri);
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_NEARBY_QUICK_SEARCH_MORE)) {
            doShowNearbyQuickSearchMore();
            isDispatch = true;
        } else if (featureName.equalsIgnoreCase(PARAMS_NEARBY_HOME)) {
            doShowNearbyHomeFragment(uri);
            isDispatch = true;
        }
        return isDispatch;
    }

    /**
     * Copies five raw query values into the bundle without parsing or checking them, renaming lon
     * to point_lon and lat to point_lat, so absent keys are stored as null.
     */
    private void doShowNearbyHomeFragment(Uri uri) {
        String lon = uri.getQueryParameter("lon");
        String lat = uri.getQueryParameter("lat");
        String poiid = uri.getQueryParameter("poiid");
        String poiname = uri.getQueryParameter("poiname");
        String from = uri.getQueryParameter("from");

        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putString("point_lon", lon);
        nodeFragmentBundle.putString("point_lat", lat);
        nodeFragmentBundle.putString("poiid", poiid);
        nodeFragmentBundle.putString("poiname", poiname);
        nodeFragmentBundle.putString("from", from);
        CC.startFragment(NearbyMainFragment.class, nodeFragmentBundle);
    }

    /**
     * 智能路由，定制商圈室内地图.
     */
    private void doOpenFeatureShowMallGuid(final Uri uri) {
        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // posts it. The uri is final so the Runnable can capture it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String poiId = uri.getQueryParameter("poiid");
                String floor = uri.getQueryParameter("floor");
                // getBooleanQueryParameter gives false when the key is absent or its value is
                // "false" or "0" (ignoring case), and true for any other value.
                boolean showIndoorMap = uri.getBooleanQueryParameter("showIndoorMap", false);
                String poiName = null;
                String classify = null;
                try {

                    // getQueryParameter has already percent-decoded once, so decodeOrRaw decodes a
                    // second time. A name sent as %2541 arrives as %41 and becomes A.
                    poiName = decodeOrRaw(uri.getQueryParameter("poiname"));
                    classify = decodeOrRaw(uri.getQueryParameter("classify"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();

                fragmentBundle.putString("poiId", poiId);
                fragmentBundle.putString("poiName", poiName);
                fragmentBundle.putString("floor", floor);
                fragmentBundle.putBoolean("showIndoorMap", showIndoorMap);
                fragmentBundle.putString("classify", classify);
                // Opens page code 23 relative to the current top fragment. poiId and floor are
                // passed raw and may be null.
                iOpenLifeFragment.openFragment(getTopFragment(), 23, fragmentBundle);
            }
        });
    }

    /**
     * Returns null for null input, the UTF-8 URL-decoded text when decoding works, and the input
     * unchanged when URLDecoder throws. Example: "a+b%20c" becomes "a b c", while "50%", an
     * incomplete escape, makes decode throw and comes back as "50%".
     */
    private static String decodeOrRaw(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 跳转导览
     */
    private void doOpenFeatureShowAudioGuide(final Uri uri) {
        // Opens page code 21 with no parent fragment, and only when poiid is non-empty; otherwise
        // the Runnable does nothing.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String poiId = uri.getQueryParameter("poiid");
                if (!TextUtils.isEmpty(poiId)) {
                    IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                    NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                    fragmentBundle.putString("poiId", poiId);
                    iOpenLifeFragment.openFragment(null, 21, fragmentBundle);
                }
            }
        });
    }

    /**
     * 跳转实景图详情页
     */
    private void doOpenRealScenePicDetail(final Uri uri) {
        // Nothing opens when picId is missing or empty. Otherwise RealSceneHelper opens the detail
        // from the top fragment.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String picId = uri.getQueryParameter("picId");
                if (!TextUtils.isEmpty(picId)) {
                    RealSceneHelper.openSceneDetail(getTopFragment(), picId);
                }
            }
        });
    }


    /**
     * 跳转我的订单
     */
    private void doOpenFeatureOrderFrom() {
        // Login state is read through the account provider on each call. A logged-in user goes
        // straight to page code 24 with no bundle.
        if (CC.Ext.getAccountProvider().getAccount().isLogin()) {
            //已经登陆
            IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
            iOpenLifeFragment.openFragment(getTopFragment(), 24, null);
        } else {
            //没有登陆
            CC.Ext.getAccountProvider().getAccount().login(
                    new Callback<Boolean>() {

                        @Override
                        public void callback(Boolean result) {
                            // Only a true login result opens the page. A false result and the
                            // error callback both leave the screen unchanged.
                            if (result) {
                                // 登录成功
                                IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                                iOpenLifeFragment.openFragment(getTopFragment(), 24, null);
                            }
                        }

                        @Override
                        public void error(Throwable throwable, boolean remote) {
                            // DO NOTHING
                        }
                    }
            );
        }
    }

    /**
     * 跳转附近关键字搜索
     */
    private void doOpenFeatureNearKeyWordSearch() {
        // CC.getService may return no implementation, and then nothing opens. The argument 3 is
        // passed with no bundle, unlike the result handler below, which adds a keyword.
        IOpenSearchFragment iOpenSearchFragment = CC.getService(IOpenSearchFragment.class);
        if (null != iOpenSearchFragment) {
            iOpenSearchFragment.startFragment(getTopFragment(), 3, null);
        }
    }

    /**
     * 跳转附近搜索结果页
     */
    private void doOpenFeatureNearSerchResult(final Uri uri) {
        // The keyWord query value is stored under the key keyword, together with search_type 1 and
        // start_search true, and sent to the same search service with the same argument 3. A
        // missing keyWord is stored as null.
        String keywords = uri.getQueryParameter("keyWord");
        IOpenSearchFragment iOpenSearchFragment = CC.getService(IOpenSearchFragment.class);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("keyword", keywords);
        bundle.putInt("search_type", 1);
        bundle.putBoolean("start_search", true);
        if (null != iOpenSearchFragment) {
            iOpenSearchFragment.startFragment(getTopFragment(), 3, bundle);
        }
    }

    /**
     * 跳转酒店列表
     */
    private void doOpenFeatureShowHotelList(final Uri uri) {
        // doLifeGetGeo runs inside the Runnable, so the lookup happens on the UI thread. If it
        // yields no point, page code 10 is not opened.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //geo转换
                GeoPoint geoPoint = doLifeGetGeo(uri);
                if (geoPoint != null) {
                    IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                    NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                    fragmentBundle.putSerializable("geoPoint", geoPoint);
                    iOpenLifeFragment.openFragment(getTopFragment(), 10, fragmentBundle);
                }
            }
        });
    }

    /**
     * 跳转银行首页
     */
    private void doOpenFeatureShowBankHomepage() {
        // Opens page code 22 with no bundle and reads nothing from the URI.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                iOpenLifeFragment.openFragment(getTopFragment(), 22, null);
            }
        });
    }

    /**
     * 跳转景点列表
     */
    private void doOpenFeatureScenic() {
        // Runs on the calling thread, unlike the posted handlers, and opens page code 31 with no
        // bundle.
        IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
        iOpenLifeFragment.openFragment(getTopFragment(), 31, null);
    }

    /**
     * 跳转周末去哪
     */
    private void doOpenFeatureWeekend(final Uri uri) {
        // The query values give three outcomes. Example: version=723&pageid=42&adcode=1234 opens
        // page code 28 with the article id and adcode, version=723&page=2 opens code 30 with the
        // tag values, and anything else opens code 29.
        String pageId = uri.getQueryParameter("pageid");
        String page = uri.getQueryParameter("page");
        String adcode = uri.getQueryParameter("adcode");
        String version = uri.getQueryParameter("version");
        // 新版本（7.23版本）
        if (!TextUtils.isEmpty(version) && version.equalsIgnoreCase("723")) {
            // Within version 723, a non-empty pageid takes priority over page, and page must equal
            // "2" exactly.
            if (!TextUtils.isEmpty(pageId)) {
                IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("articleItemId", pageId);
                bundle.putString("articleItemAdcode", adcode);
                iOpenLifeFragment.openFragment(null, 28, bundle);
            } else if (!TextUtils.isEmpty(page) && page.equals("2")) {
                String tagName = uri.getQueryParameter("tagName");
                String tagID = uri.getQueryParameter("tagID");

                IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("tagName", tagName);
                bundle.putString("tagId", tagID);
                bundle.putString("adcode", adcode);
                iOpenLifeFragment.openFragment(null, 30, bundle);
            } else {
                // Each branch uses its own key for the adcode: adCode here, adcode for page code
                // 30 and articleItemAdcode for page code 28. Renaming one affects only that page's
                // bundle.
                if (!TextUtils.isEmpty(adcode)) {
                    IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("adCode", adcode);
                    iOpenLifeFragment.openFragment(null, 29, bundle);
                } else {
                    IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                    iOpenLifeFragment.openFragment(null, 29, null);
                }
            }
        } else {//老版本
            // Any version other than 723, including a missing one, ignores every other query value
            // and opens code 29 without a bundle.
            IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
            iOpenLifeFragment.openFragment(null, 29, null);

        }
    }

    /**
     * 跳转路况图
     */
    private void doOpenFeatureTrafficVector() {
        IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
        iOpenLifeFragment.openFragment(getTopFragment(), 26, null);
    }

    /**
     * 跳转美食首页
     */
    private void doOpenFeatureFoodHome(Intent intent) {
        // Reads intent extras rather than the URI. Nothing opens when there are no extras or no
        // centerPoi extra.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The centerPoi extra is cast to POI, so an extra of another type throws
            // ClassCastException here. Only its point is forwarded, together with searchName,
            // which may be null.
            POI poi = (POI) bundle.get("centerPoi");
            String searchName = intent.getStringExtra("searchName");
            if (poi != null) {
                IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                NodeFragmentBundle nodeBundle = new NodeFragmentBundle();
                nodeBundle.putSerializable("geoPoint", poi.getPoint());
                nodeBundle.putString("searchName", searchName);
                iOpenLifeFragment.openFragment(null, 27, nodeBundle);
            }
        }

    }

    /**
     * 跳转车次查询
     */
    private void doOpenFeatureTrainSearch() {
        IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
        iOpenLifeFragment.openFragment(getTopFragment(), 25, null);
    }

    /**
     * 周边找找首页
     */
    private void doOpenFeatureArroundSearch() {
        // The progress dialog is shown first and dismissed in both callbacks, so every outcome of
        // the position request closes it.
        final ProgressDlg progressDlg = new ProgressDlg(mActivity,
                mActivity.getString(R.string.locating));
        progressDlg.show();
        // The GeoPoint received is not used. Success only means a position was obtained, after
        // which page code 1 opens with no bundle.
        CC.getPosition(new Callback<GeoPoint>() {

            @Override
            public void callback(GeoPoint o) {
                progressDlg.dismiss();
                IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                iOpenLifeFragment.openFragment(getTopFragment(), 1, null);
            }

            @Override
            public void error(Throwable throwable, boolean isOnCallback) {
                // On failure the toast text comes from PluginManager's application rather than
                // from CC's.
                progressDlg.dismiss();
                ToastHelper.showToast(PluginManager.getApplication().getString(R.string.location_fail));
            }
        }, 30000);

    }

    /**
     * 打开spotGuide的URI格式<br>
     * URI所需要的参数：<br>
     * url - 模块的地址<br>
     * urlType - 地址类型<br>
     * webData - 子模块网页的传值<br>
     * key - 子模块网页的传值<br>
     * webTitleType - transparent时打开透明title页面<br>
     * action - 数字<br>
     * norotate - true代表页面不旋转<br>
     * adcode - （可选）城市编码
     */
    private void doSpotGuide(final Uri uri) {
        // The spot-guide flow stores the url, web data and selected city in the ISpotGuideManager
        // service, then opens a page using the url that getUrl2 returns, so setUrl must stay ahead
        // of getUrl2. Each manager call is guarded, either directly or because selectedCity is
        // non-null, since CC.getService may return null.
        String url = uri.getQueryParameter("url");
        // Single quotes are removed and the ends trimmed. The path rewrite lets the later
        // travel/homepage.html check match. A null or empty url skips this step and is still
        // passed to setUrl.
        if (!TextUtils.isEmpty(url)) {
            // Fix spot-guide's url
            url = url.replace("'", "").replace("tavel/homepage.html", "travel/homepage.html").trim();
        }
        String urlType = uri.getQueryParameter("urlType");
        String webData = uri.getQueryParameter("webData");
        String key = uri.getQueryParameter("key");
        String webTitleType = uri.getQueryParameter("webTitleType");
        String adcode = uri.getQueryParameter("adcode");
        String action = uri.getQueryParameter("action");
        String readOrroate = uri.getQueryParameter("norotate");
        ISpotGuideManager manager = CC.getService(ISpotGuideManager.class);
        // urlType "0" passes false to setUrl; any other value, including none, passes true.
        if ("0".equals(urlType)) {
            if (manager != null) {
                manager.setUrl(url, false);
            }
        } else {
            if (manager != null) {
                manager.setUrl(url, true);
            }
        }

        // Web data has three cases. With both webData and key, it is stored under that key. With
        // webData alone, it is stored under getSelectedCity and the selected city is updated from
        // adcode or position. With no webData, the city at the current position is saved.
        if (!TextUtils.isEmpty(webData) && !TextUtils.isEmpty(key)) {
            if (manager != null) {
                manager.putWebData(webData, key);
            }
        } else if (!TextUtils.isEmpty(webData)) {
            if (manager != null) {
                manager.putWebData(webData, "getSelectedCity");
            }

            // Without an adcode, the city is looked up from the latest position's x and y. A
            // digits-only adcode is parsed as a long; one too long for a long throws
            // NumberFormatException, which is logged and leaves adCity null. An adcode containing
            // any other character also leaves adCity null.
            AdCity adCity = null;
            if (TextUtils.isEmpty(adcode)) {
                GeoPoint point = CC.getLatestPosition();
                adCity = AppManager.getInstance().getAdCodeInst().getAdCity(point.x, point.y);
            } else if (TextUtils.isDigitsOnly(adcode)) {
                try {
                    adCity = AppManager.getInstance().getAdCodeInst().getAdCity(Long.parseLong(adcode));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // action is parsed into longitude only when it is non-empty and all digits. "15" gives
            // 15, while a non-digit action, or one past the int range, leaves 0.
            int longitude = 0;
            if (!TextUtils.isEmpty(action) && TextUtils.isDigitsOnly(action)) {
                try {
                    longitude = Integer.parseInt(action);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            PoiEntry selectedCity = null;
            if (manager != null) {
                selectedCity = manager.getSelectedCity();
            }
            // The save happens only when the manager already has a selected city and an adCity was
            // found. It keeps that city's latitude and passes the parsed longitude with the
            // adCity's code and name.
            if (selectedCity != null && adCity != null) {
                if (longitude < 0) {
                    longitude = selectedCity.longitude;
                }
                manager.saveSelectedCityWithAction(String.valueOf(adCity.getCityAdcode()), adCity.getCityName(),
                        selectedCity.latitude, longitude);
            }
        } else {
            // With no webData, the city at the latest position is saved with 99999 as the third
            // argument. Nothing is saved when no city matches.
            GeoPoint currentPosition = CC.getLatestPosition();
            AdCity adCity = AppManager.getInstance().getAdCodeInst().getAdCity(currentPosition.x, currentPosition.y);
            if (adCity != null) {
                if (manager != null) {
                    manager.saveSelectedCity(String.valueOf(adCity.getCityAdcode()), adCity.getCityName(), 99999);
                }
            }
        }

        // webTitleType must equal "transparent" exactly (case-sensitive) to open page code 33 with
        // the manager's url. url2 stays empty when there is no manager.
        if ("transparent".equals(webTitleType)) {
            String url2 = "";
            if (manager != null) {
                url2 = manager.getUrl2();
            }
            IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("url", url2);
            iOpenLifeFragment.openFragment(getTopFragment(), 33, bundle);
        } else {
            String url2 = "";
            if (manager != null) {
                url2 = manager.getUrl2();
            }

            // A stored url containing travel/homepage.html opens page code 32 with the raw adcode
            // instead of a web view.
            if (!TextUtils.isEmpty(url2) && url2.contains("travel/homepage.html")) {
                IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("adcode", adcode);
                iOpenLifeFragment.openFragment(getTopFragment(), 32, bundle);
            } else {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("url", url2);
                bundle.putBoolean("show_right_btn_for_other", false);
                bundle.putBoolean("show_bottom_bar", false);
                bundle.putBoolean("show_loading_anim", false);
                // noRotate is true only for the exact text "true"; "TRUE", "1" or a missing value
                // give false.
                if (TextUtils.equals(readOrroate, "true")) {
                    bundle.putBoolean("noRotate", true);
                } else {
                    bundle.putBoolean("noRotate", false);
                }
                // Any other url, including an empty one, is loaded in ExtendWebViewFragment with
                // the right button, the bottom bar and the loading animation turned off.
                startFragment(ExtendWebViewFragment.class, bundle);
            }
        }

    }

    /**
     * 跳转影院首页
     */
    private void doOpenFeatureShowMovieHomepage(final Uri uri) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the lookup or from opening the page is logged and swallowed
                // inside the Runnable. When no point is found, page code 15 is not opened.
                try {
                    GeoPoint geoPoint = doLifeGetGeo(uri);
                    if (geoPoint != null) {
                        IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                        NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                        fragmentBundle.putSerializable("geoPoint", geoPoint);
                        iOpenLifeFragment.openFragment(getTopFragment(), 15, fragmentBundle);
                    }

                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     * 影院列表
     */
    private void doOpenFeatureShowMovieList(final Uri uri) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GeoPoint point = doLifeGetGeo(uri);
                    // Same flow as the movie homepage, but with page code 16.
                    if (point != null) {
                        IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                        NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                        fragmentBundle.putSerializable("geoPoint", point);
                        iOpenLifeFragment.openFragment(getTopFragment(), 16, fragmentBundle);
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     * 跳转团购h5首页
     */
    private void doOpenFeatureShowGroupBuyH5HomePage(final Uri uri) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GeoPoint geoPoint = doLifeGetGeo(uri);
                    // Unlike the sibling handlers, the point is not checked for null. It is
                    // wrapped in a POI with an empty name and sent as poi to page code 4.
                    POI poi = POIFactory.createPOI("", geoPoint);
                    IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                    NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                    fragmentBundle.putSerializable("poi", poi);
                    iOpenLifeFragment.openFragment(getTopFragment(), 4, fragmentBundle);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     * 跳转团购列表
     */
    private void doOpenFeatureShowGroupBuyList(final Uri uri) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GeoPoint point = doLifeGetGeo(uri);
                    String classify = "";
                    String searchType = uri.getQueryParameter(SEARCH_TYPE);
                    // searchType becomes an int only when it is non-empty and all digits. Example:
                    // "3" gives 3 and selects the movie category, and "-1" fails the digit check
                    // and gives 0. A digit string past the int range throws NumberFormatException,
                    // which the outer catch logs, so no page opens.
                    int type = !TextUtils.isEmpty(searchType)
                            && TextUtils.isDigitsOnly(searchType) ? Integer.parseInt(searchType) : SEARCH_TYPE_DEFAULT;
                    switch (type) {
                        case 0://默认不显示
                            break;
                        case SEARCH_TYPE_FOOD:
                            classify = CC.getApplication().getString(R.string.intent_category_main_food);//获取string.xml中的中文
                            break;
                        case SEARCH_TYPE_HOTEL:
                            classify = CC.getApplication().getString(R.string.intent_category_hotel);//获取string.xml中的中文
                            break;
                        case SEARCH_TYPE_MOVIE:
                            classify = CC.getApplication().getString(R.string.intent_category_movie);//获取string.xml中的中文
                            break;
                        case SEARCH_TYPE_KTV:
                            classify = CC.getApplication().getString(R.string.intent_category_ktv);//获取string.xml中的中文
                            break;
                        case SEARCH_TYPE_BEAUTY:
                            classify = CC.getApplication().getString(R.string.intent_category_main_beauty);//获取string.xml中的中文
                            break;
                        case SEARCH_TYPE_JOURNEY:
                            classify = CC.getApplication().getString(R.string.intent_category_main_hotel);//获取string.xml中的中文
                            break;
                        case SEARCH_TYPE_LIFE:
                            classify = CC.getApplication().getString(R.string.intent_category_main_life);//获取string.xml中的中文
                            break;
                        default:
                            break;
                    }

                    // The classify string, possibly empty, goes to page code 6 only when a point
                    // was found.
                    if (point != null) {
                        IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                        NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                        fragmentBundle.putSerializable("geoPoint", point);
                        fragmentBundle.putString("classify", classify);
                        iOpenLifeFragment.openFragment(getTopFragment(), 6, fragmentBundle);
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     * 跳转团购详情
     */
    private void doOpenFeatureShowGroupBuyDetail(final Uri uri) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The variable names do not match the keys: activity holds tuangouID and is
                    // sent as groupBuyId, while tuanID holds mergeID and is sent as mergeId.
                    String activity = uri.getQueryParameter(TUAN_ID);
                    String tuanID = uri.getQueryParameter(MERGE_ID);
                    String srcType = uri.getQueryParameter(SRC_TYPE);
                    if (!TextUtils.isEmpty(activity) && !TextUtils.isEmpty(tuanID)
                            && !TextUtils.isEmpty(srcType)) {
                        // A POI from the no-argument factory is sent with the three ids to page
                        // code 5.
                        POI poi = POIFactory.createPOI();
                        IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                        NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                        fragmentBundle.putString("groupBuyId", activity);
                        fragmentBundle.putString("mergeId", tuanID);
                        fragmentBundle.putString("srcType", srcType);
                        fragmentBundle.putSerializable("poi", poi);
                        iOpenLifeFragment.openFragment(getTopFragment(), 5, fragmentBundle);
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     * 跳转电影详情
     */
    private void doOpenFeatureShowMovieDetail(final Uri uri) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                    // movieID is forwarded even when absent, so page code 14 may receive a null
                    // movieId.
                    String movieId = uri.getQueryParameter(MOVIE_ID);
                    NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                    fragmentBundle.putString("movieId", movieId);
                    iOpenLifeFragment.openFragment(getTopFragment(), 14, fragmentBundle);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     * 跳转酒店预订
     */
    private void doOpenFeatureShowOrderHotel(final Uri uri) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //geo转换
                GeoPoint geoPoint = doLifeGetGeo(uri);
                // Without a point, page code 11 is not opened. Unlike the hour-room handler, this
                // Runnable does not catch exceptions.
                if (geoPoint != null) {
                    IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                    NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                    fragmentBundle.putSerializable("geoPoint", geoPoint);
                    iOpenLifeFragment.openFragment(getTopFragment(), 11, fragmentBundle);
                }
            }
        });
    }

    /**
     * 跳转钟点房
     */
    private void doOpenFeatureShowHourRoomList(final Uri uri) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as the hotel handlers, but wrapped in a catch-all and opening page
                // code 12.
                try {
                    GeoPoint geoPoint = doLifeGetGeo(uri);
                    if (geoPoint != null) {
                        IOpenLifeFragment iOpenLifeFragment = new OpenLifeFragmentImpl();
                        NodeFragmentBundle fragmentBundle = new NodeFragmentBundle();
                        fragmentBundle.putSerializable("geoPoint", geoPoint);
                        iOpenLifeFragment.openFragment(getTopFragment(), 12, fragmentBundle);
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     * Tries three sources in order and returns the first that gives a point: explicit lat and lon
     * from the URI, then the latest position if CC.getLatestPosition(5) is non-null, then the top
     * fragment's map center. Returns null when none apply or when a number fails to parse.
     */
    private GeoPoint doLifeGetGeo(final Uri uri) {
        GeoPoint geoPoint = null;
        try {
            String lat = uri.getQueryParameter("lat");
            String lon = uri.getQueryParameter("lon");
            // Both lat and lon must be non-empty. If either is missing, the method moves on to the
            // position fallbacks rather than failing.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                // Latitude and longitude are turned into pixel coordinates by
                // VirtualEarthProjection, with 20 as the last argument. A non-numeric value throws
                // NumberFormatException, which is caught below, so the method returns null without
                // trying the fallbacks.
                Point point = VirtualEarthProjection.LatLongToPixels(Double.valueOf(uri.getQueryParameter("lat")), Double.valueOf(uri.getQueryParameter("lon")), 20);
                String devText = uri.getQueryParameter("dev");
                // dev=1 passes the pixels through Projection.offsetCoordinat. A missing dev or any
                // other number builds the GeoPoint from the pixels directly. A non-numeric dev
                // throws, so lat=39.9&lon=116.4&dev=x returns null.
                int devId = !TextUtils.isEmpty(devText) ? Integer.parseInt(devText) : 0;
                if (devId == 1) {
                    geoPoint = Projection.offsetCoordinat(point.x, point.y);
                } else {
                    geoPoint = new GeoPoint(point.x, point.y);
                }
                return geoPoint;
            }

            // The argument 5 is passed only to test whether a recent position exists; the point
            // used comes from the no-argument call.
            if (CC.getLatestPosition(5) != null) {
                geoPoint = CC.getLatestPosition();
            }
            if (geoPoint != null) {
                return geoPoint;
            }

            // Last resort: the center of the top fragment's map view. With no top fragment, the
            // result stays null.
            NodeFragment fragmentTop = getTopFragment();
            if (fragmentTop != null) {
                geoPoint = fragmentTop.getMapView().getMapCenter();
            }
        } catch (NumberFormatException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return geoPoint;
    }

    /**
     * 更多附近快捷搜索入口
     */
    private void doShowNearbyQuickSearchMore() {
        // Starts NearbyQuickSearchMoreFragment with no bundle, through the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startFragment(NearbyQuickSearchMoreFragment.class, null);
            }
        });
    }

}
