/*
 * Shows a POI detail page in a web view. refreshFragmentData reads the arguments, both at creation
 * and whenever the container hands a reused instance a new bundle. A background task checks the
 * POI against the favourites account and posts the result to FragmentHandler. On the main thread,
 * the handler puts that POI into fragmentBundle, gives the bundle to the JS bridge, and loads the
 * page from the network or from a local template. Lifecycle methods pause and resume the web view
 * timers and restore the focused index in the shared search result. The back key walks web history
 * before logging and leaving. onDestroy detaches the handler and its fragment reference.
 */
package com.autonavi.map.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.action.BaseLifeAction;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.POIUtil;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.map.fragment.common.BaseExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.GpsPOI;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IBusErrorReportRemind;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.life.DateEntity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FavoriteAccount;

/**
 *@Description: POI详情页
 */
public class PoiDetailFragment extends BaseExtendWebViewFragment
        implements LaunchMode.launchModeSingleInstance, LaunchMode.launchModeSingleTopAllowDuplicate, OnWebViewEventListener {
    /**
     * The search result shared with the list screen; its focused index is written back on each
     * resume.
     */
    private IPoiSearchResultData searchResultData;

    protected POI poi;

    /**
     * Created in onViewCreated before refreshFragmentData, because the background task posts to
     * it.
     */
    FragmentHandler handler;

    /**
     * Either the arguments bundle or a new one with fromSource set to "default". The handler
     * stores the updated POI here before passing the bundle to the JS bridge.
     */
    private NodeFragmentBundle fragmentBundle;

    /**
     * A value of 1 adds isFromIndoorMap=true to fragmentBundle.
     */
    private int                    indoorFlag = 0;
  
    /**
     * -1 means no search result was supplied, and resume then leaves the shared index alone.
     */
    private int                                 focusedPoiIndex            = -1;
    /**
     * Passed to the JS bridge as pageAnchor when the page loads.
     */
    private int                                 showTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_search_detail_dlg, null);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // This must happen before refreshFragmentData, whose task posts to the handler. Because it
        // is built on the UI thread, handleMessage runs there.
        handler = new FragmentHandler(this);
        requestScreenOrientation(1);

        webView = (AbstractBaseWebView) rootView.findViewById(R.id.webView);
        // The listener is set before the first load, so closeTimeToast runs from the first page
        // start.
        webView.setOnWebViewEventListener(this);

        refreshFragmentData();
    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        super.onNewNodeFragmentBundle(bundle);
        // The reused instance reloads everything from the new arguments, including the web history
        // clear and a fresh favourites check.
        refreshFragmentData();
    }

    @Override
    public void onResume() {
        super.onResume();

        IBusErrorReportRemind service = CC.getService(IBusErrorReportRemind.class);
        if (service != null) {
            service.handleResume(getActivity());
        }

        // This restores the index captured by the last refresh.
        if (focusedPoiIndex != -1 && searchResultData != null) {
            searchResultData.setFocusedPoiIndex(focusedPoiIndex);
        }
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (jsMethods != null) {
            jsMethods.closeTimeToast();
        }

        if (webView != null) {
            webView.pauseTimers();
        }

        IBusErrorReportRemind service = CC.getService(IBusErrorReportRemind.class);
        if (service != null) {
            service.dismissDialog();

        }
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        ON_BACK_TYPE backType;
        // The current load is stopped before stepping back, so the back key never closes the
        // fragment while history remains.
        if (webView.canGoBack()) {
            webView.stopLoading();
            webView.gobackByStep();
            backType = ON_BACK_TYPE.TYPE_IGNORE;
        } else {
            if (jsMethods != null) {
                jsMethods.closeTimeToast();
            }

            // Any failure building the log entry is only printed, so leaving the page still goes
            // ahead.
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("page_type", poi.getType());
                logJson.put("PoiId", poi.getId());
                LogManager.actionLog(11100, 1, logJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            backType = super.onBackPressed();
        }
        return backType;
    }

    /**
     * 刷新fragment数据。
     */
    private void refreshFragmentData() {
        // bundle keeps the raw arguments. When they are null, only the POI type check at the end
        // runs, against whatever POI was loaded before.
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        fragmentBundle = getNodeFragmentArguments();
        if (fragmentBundle == null) {
            fragmentBundle = new NodeFragmentBundle();
            fragmentBundle.putString("fromSource", "default");
        }

        if (bundle != null) {
            Object searchResultDataObj = getNodeFragmentArguments().getObject("poi_search_result");
            // This is reset first, so an index from an earlier bundle is not restored when the new
            // bundle has no search result.
            focusedPoiIndex = -1;
            if (searchResultDataObj instanceof IPoiSearchResultData) {
                searchResultData = (IPoiSearchResultData) searchResultDataObj;
                focusedPoiIndex = searchResultData.getFocusedPoiIndex();
            }

            POI bundlePoi = (POI) bundle.getObject("POI");
            // With no POI there is nothing to show, so the fragment closes before any state is
            // touched.
            if (bundlePoi == null) {
                finishFragment();
                return;
            }
            poi = bundlePoi;
            
            indoorFlag = bundle.getInt("indoor", 0);
            if (indoorFlag == 1) {
                fragmentBundle.putBoolean("isFromIndoorMap", true);
            }
            showTab = bundle.getInt("showTab", 0);
            // Stores in the POI extras whether this is a GPS point, for the page to read.
            poi.getPoiExtra().put("is_gpspoint", GpsPOI.class.isInstance(poi));
            // The anonymous task below needs a final reference.
            final POI poiCopy = poi;

            // Clearing history keeps the back key from returning to the previous POI's pages after
            // a new bundle arrives.
            webView.clearHistory();
            if (jsMethods == null) {
                jsMethods = new JavaScriptMethods(this, webView);
            }
            if (fragmentBundle == null) {
                fragmentBundle = new NodeFragmentBundle();
                fragmentBundle.putString("fromSource", "default");
            }

            // 在后台查询收藏状态，结果交给handler加载页面
            TaskManager.run(new Runnable() {
                @Override
                public final void run() {
                    // This local poi shadows the field; it is the FavoritePOI view of the POI. A
                    // message is posted even when the favourites service or account is missing, so
                    // the page still loads with the saved flag left unchanged.
                    FavoritePOI poi = poiCopy.as(FavoritePOI.class);
                    IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
                    if (favoriteFactory != null) {
                        FavoriteAccount account = favoriteFactory.getFavoriteAccount();
                        if (account != null) {
                            if (account.isSaved(poiCopy)) {
                                POI savedPOI = account.getSavedPoi(poiCopy);
                                if (savedPOI != null) {
                                    // A saved entry brings back its custom name, so the page shows
                                    // the user's label.
                                    poi.setCustomName(savedPOI.as(FavoritePOI.class).getCustomName());
                                    poi.setSaved(true);
                                }
                            } else {
                                poi.setSaved(false);
                            }
                        }
                    }
                    Message msg = Message.obtain();
                    msg.obj = poi;
                    handler.sendMessage(msg);
                }
            });
            
            // For "life_hotel" the key_is_hour_room flag sets isHourlyRoom to "1". Every other
            // source installs an empty DateEntity, so the static life entity left by a previous
            // hotel page does not carry over.
            if(bundle.getString("fromSource") != null && bundle.getString("fromSource").equals("life_hotel")) {
                boolean isHoutly=bundle.getBoolean("key_is_hour_room");
                DateEntity lifeEntity = new DateEntity();
                if(isHoutly){
                    lifeEntity.isHourlyRoom="1";
                }
                BaseLifeAction.setLifeEntity(lifeEntity);
            } else {
                BaseLifeAction.setLifeEntity(new DateEntity());
            }
        }

        // This also runs when the arguments are null, using the previous POI. Only the three
        // listed type codes call the bus module hook, with -1.
        if (poi != null) {
            String pageType = poi.getType() == null ? "" : poi.getType();
            if (pageType.equals("150500") || pageType.equals("150600") || pageType.equals("150700")) {
                IBusErrorReportRemind service = CC.getService(IBusErrorReportRemind.class);
                if (service != null) {
                    // 调用总线模块接口
                    service.handlePageOnResume(getActivity(), -1);
                }
            }
        }
    }

    @Override
    public void onWebViewPageFinished(WebView view) {
    }

    @Override
    public void onWebViewPageStart(WebView view) {
        jsMethods.closeTimeToast();
    }

    @Override
    public void onWebViewPageRefresh(WebView view) {
    }

    @Override
    public void onWebViewPageCanceled(WebView view) {
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragment, int requestCode, ResultType resultType,
            NodeFragmentBundle data) {
        super.onFragmentResult(targetFragment, requestCode, resultType, data);
        // For request 1000, this sends the current favourite state to the page through the JS
        // "callback", with _action setFavoriteMark, the saved status and the favourite info as a
        // JSON object.
        if (requestCode == 1000) {
            JSONObject json = new JSONObject();
            try {
                FavoritePOI favoritePOI = poi.as(FavoritePOI.class);
                json.put("_action", "setFavoriteMark");
                json.put("status", favoritePOI.isSaved());
                json.put("favInfo", new JSONObject(POIUtil.getFavoritePOIInfo(favoritePOI)));
                jsMethods.callJs("callback", json.toString());
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int maxDuplicateCount() {
        // The duplicate limit used by the allow-duplicate launch mode.
        return 3;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onDestroy() {

        // The event listener is detached and all pending messages are dropped. The weak reference
        // is also cleared, so a favourites result that arrives late finds no fragment in
        // handleMessage and returns.
        if (webView != null) {
            webView.setOnWebViewEventListener(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (handler.fragmentRef != null) {
                handler.fragmentRef.clear();
            }
        }
        if (jsMethods != null)
            jsMethods.onDestory();
        super.onDestroy();
    }

    @SuppressWarnings("HandlerLeak")
    static final class FragmentHandler extends Handler {
        WeakReference<PoiDetailFragment> fragmentRef;

        public FragmentHandler(PoiDetailFragment fragment) {
            if (null != fragment)
                fragmentRef = new WeakReference<PoiDetailFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            // msg.obj里肯定是取回来最新的poi点
            if (null == fragmentRef || null == msg.obj)
                return;

            // The background task always posts the FavoritePOI view, so this cast matches what it
            // sends.
            FavoritePOI favoritePOI = (FavoritePOI) msg.obj;
            PoiDetailFragment fragment = fragmentRef.get();
            if (null == favoritePOI || null == fragment)
                return;

            // 用最新poi点的状态覆盖掉老的poi点
            fragment.fragmentBundle.putObject("POI", favoritePOI);
            // The bridge gets the updated bundle and tab anchor before the web view is initialized
            // with it, so the page reads the new POI and tab.
            fragment.jsMethods.setBundle(fragment.fragmentBundle);
            fragment.jsMethods.pageAnchor = fragment.showTab;
            fragment.webView.initializeWebView(fragment.jsMethods, null, true, false);
            fragment.webView.setVisibility(View.VISIBLE);
            // clearCache(false) clears the in-memory cache but keeps disk files, and clearView
            // drops the previous POI's rendering before the new load.
            fragment.webView.clearView();
            fragment.webView.clearCache(false);

            // 支持在线URL和离线目录等多种方式
            if (ConfigerHelper.getInstance().isLoadPoiPageFromInternet()) {
                fragment.webView.loadUrl("http://tpl.testing.example/and/index.html");
            } else {
                WebTemplateUpdateHelper helper = new WebTemplateUpdateHelper(fragment.getContext());
                helper.showView(fragment.webView, "index.html");
            }
        }
    }
}
