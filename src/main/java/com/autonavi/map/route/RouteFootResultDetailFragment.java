/*
 * Shows the walking-route detail screen. onViewCreated reads the foot route result from the
 * fragment arguments and takes its first navigation path. It fills in the distance, duration and
 * taxi-fee texts, builds the step list with an optional taxi footer, and finds the favorite state
 * by hashing the route's endpoints into a key that it looks up in the favorites database. The
 * footer offers share, save/unsave and feedback. Saving a route whose start or end is named "我的位置"
 * first runs a reverse-geocode request behind a progress dialog. That request's callback renames
 * the POI and re-enters toggleFavorite(false) to finish the save. The cancelled and pendingRequest
 * fields make sure late results are dropped after the dialog is cancelled or the fragment is
 * destroyed.
 */
package com.autonavi.map.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.AvoidDoubleItemClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;
import com.autonavi.map.route.view.RouteResultDetailFooterView;
import com.autonavi.map.route.view.RouteResultListview;
import com.autonavi.map.route.wdiget.ListViewOnScrollListener;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.data.OnFootNaviPath;
import com.autonavi.minimap.data.OnFootNaviResult;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.favorites.data.ItemKey;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import unnamed.FavoriteManager;
import unnamed.RouteFootAdapter;
import unnamed.FootRouteHelper;
import unnamed.RouteFootDescUtil;
import unnamed.FavoriteDbHelper;
import unnamed.TaxiOrderHelper;

public class RouteFootResultDetailFragment extends NodeFragment implements View.OnClickListener, RouteResultDetailFooterView.FooterActionListener, RouteResultListview.ListListener {
    private View taxiLayout;
    private TextView walkMainDesText;
    private View taxiButton;
    private TextView walkTimeDesText;
    private TextView walkTaxiDesText;
    private TextView taxiDesText;
    private RouteResultDetailFooterView footerView;
    private RouteResultListview detailListView;
    /**
     * Set from the fragment arguments in onViewCreated. It is read by every click handler, so no
     * action may run before the view is created.
     */
    IFootRouteResult routeResult;
    /**
     * The first path of the plan result. When it stays null, onViewCreated fills in nothing beyond
     * the title and listeners.
     */
    protected OnFootNaviPath naviPath = null;
    protected boolean favorited = false;
    /**
     * Index of this route in the favorites database. A negative value means it is not stored, so
     * unsave does nothing.
     */
    protected int favoriteId = -1;
    /**
     * Set on dialog cancel or onDestroy, and cleared just before each new reverse-geocode request.
     * Callbacks check it so that a result arriving late is ignored.
     */
    protected boolean cancelled = false;
    private TranslateAnimation slideInAnimation;
    /**
     * At most one reverse-geocode request is kept. Starting a new one cancels the previous one.
     */
    private Callback.Cancelable pendingRequest;
    private ProgressDlg progressDlg;
    /**
     * Kept so onViewCreated can inflate the list footer with the same inflater that built the
     * view.
     */
    private LayoutInflater inflater;


    /**
     * Names a "my location" endpoint before saving. The constructor reads the POI's point, so the
     * POI must be non-null. The same object is passed as result, loading and prepare callback.
     */
    class ReverseGeocodeCallback implements Callback<ReverseGeocodeResponser>,
            Callback.LoadingCallBack, Callback.PrepareCallback<byte[], ReverseGeocodeResponser> {
        private POI mPoi = null;
        private GeoPoint mGeoPoint = null;
        public ReverseGeocodeCallback(POI poi) {
            mPoi = poi;
            mGeoPoint = mPoi.getPoint();
        }
        public GeoPoint getPoint() {
            return mGeoPoint;
        }
        @Override
        public void callback(ReverseGeocodeResponser responser) {
            // Drops results that arrive after the progress dialog was cancelled or the fragment
            // was destroyed.
            if (cancelled) {
                return;
            }

            // Only errorCode 1 is treated as success, and only then is the POI name replaced by
            // the response description. Otherwise the old name is kept.
            if(null != responser && responser.errorCode == 1){
                if(null != mPoi){
                    mPoi.setName(responser.getDesc());
                }
            }
            // Saves whatever the outcome. Passing false skips the "my location" check, so the
            // geocode request is not started again.
            toggleFavorite(false);
        }

        @Override
        public ReverseGeocodeResponser prepare(byte[] data) {
            final ReverseGeocodeResponser responser = new ReverseGeocodeResponser();
            try {
                responser.parser(data);
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            return responser;
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            // A failed request still goes on to save the route with the unchanged POI name, unless
            // it was cancelled.
            if (cancelled) {
                return;
            }
            toggleFavorite(false);
        }

        @Override
        public String getLoadingMessage() {
            return RouteFootResultDetailFragment.this.getString(R.string.progress_message);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Moves the view from one full height of itself below (y = 1) to its place (y = 0), so the
        // content slides up. onAttach must run before onViewCreated, which starts this animation.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        // Inflated without a parent, so the layout params of the root element are not applied.
        return inflater.inflate(R.layout.v4_fromto_onfoot_result_detail_dlg,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        walkMainDesText = (TextView) view.findViewById(R.id.walk_footer_main_des);
        walkTimeDesText = (TextView) view.findViewById(R.id.walk_footer_time_des);
        walkTaxiDesText = (TextView) view.findViewById(R.id.walk_footer_taxi_des);

        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        view.findViewById(R.id.on_foot_footer_title).setOnClickListener(this);
        view.findViewById(R.id.foot_footer_preview).setOnClickListener(this);

        footerView = (RouteResultDetailFooterView) view.findViewById(R.id.footer);
        footerView.listener = this;

        detailListView = (RouteResultListview) view.findViewById(R.id.walk_detail_List);
        detailListView.listener = this;
        detailListView.setOnItemClickListener(new AvoidDoubleItemClickListener() {
            @Override
            public void onViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each station covers two list positions. For example, positions 4 and 5 both
                // focus station 2.
                routeResult.setFocusStationIndex(position/2);
                NodeFragmentBundle b = new NodeFragmentBundle();
                b.putObject("bundle_key_result", routeResult);
                startFragment(RouteFootResultBrowserFragment.class, b);
            }
        });

        int viewHeight = getResources().getDimensionPixelSize(R.dimen.detail_bar_height);
        // Passes the footer and the detail bar height to the scroll listener, which reacts to list
        // scrolling.
        ListViewOnScrollListener listener = new ListViewOnScrollListener(
                footerView, viewHeight);
        detailListView.setOnScrollListener(listener);

        TextView middleView = (TextView)view.findViewById(R.id.title_text_name);
        middleView.setText("步行路线详情");

        view.findViewById(R.id.content_body).startAnimation(slideInAnimation);

        // A missing "bundle_result_key" argument leaves routeResult null, and the next line then
        // throws a NullPointerException.
        routeResult = (IFootRouteResult)getNodeFragmentArguments().get("bundle_result_key");
        OnFootNaviResult res = routeResult.getOnFootPlanResult();
        if (null != res) {
            // Only the first path is shown, even if the result holds several.
            if(res.mOnFootNaviPath != null){
                naviPath = res.mOnFootNaviPath[0];
            }
        }

        if(null != naviPath){
            int pathLength = naviPath.mPathlength;
            String distanceText = RouteFootDescUtil.formatDistance(pathLength);
            walkMainDesText.setText(distanceText);
            // The duration text is computed from the path length, not from a separate time field.
            String durationText = RouteFootDescUtil.formatDuration(pathLength);
            walkTimeDesText.setText(durationText);
            int taxiFee = naviPath.mTaxiFee;
            // Decides visibility only for now. The check below hides this text again unless the
            // route is also at least 1000 long.
            if(taxiFee > 0){
                walkTaxiDesText.setText(naviPath.getTaxtFeeSP(),TextView.BufferType.SPANNABLE);
                walkTaxiDesText.setVisibility(View.VISIBLE);
            }
            else{
                walkTaxiDesText.setVisibility(View.GONE);
            }

            // The footer is added only when the list has none, so taxiLayout, taxiDesText and
            // taxiButton are set only on that path.
            if (detailListView.getFooterViewsCount() == 0 ) {
                View detailFooter = inflater.inflate(R.layout.v4_fromto_car_detail_footer, null);
                taxiLayout = detailFooter.findViewById(R.id.taxi_layout);
                taxiDesText = (TextView)detailFooter.findViewById(R.id.taxi_des);
                taxiButton = detailFooter.findViewById(R.id.taxi_btn);
                taxiButton.setOnClickListener(this);
                detailListView.addFooterView(detailFooter, null, false);
            }
            POI mToponym = routeResult.getToPOI();
            if(null != mToponym && null != taxiButton){
                // No taxi is offered when the destination is named "我的位置".
                if(mToponym.getName().equals("我的位置")){
                    taxiButton.setVisibility(View.GONE);
                }
                else{
                    taxiButton.setVisibility(View.VISIBLE);
                }
            }

            TextView walkFooterTaxiDes = walkTaxiDesText;
            // For example, length 800 with fee 10 hides the taxi row, and length 1200 with fee 10
            // shows it.
            if(naviPath.mPathlength >= 1000 && naviPath.mTaxiFee > 0){
                taxiLayout.setVisibility(View.VISIBLE);
                walkFooterTaxiDes.setVisibility(View.VISIBLE);
            }
            else{
                taxiLayout.setVisibility(View.GONE);
                walkFooterTaxiDes.setVisibility(View.GONE);
            }

            FavoriteDbHelper mFavoriteManager = FavoriteManager
                    .getDbHelper(getContext());
            favorited = false;
            favoriteId = -1;
            if (null != mFavoriteManager) {
                // The key uses the navi result's coordinates, while the path above comes from the
                // plan result.
                OnFootNaviResult onFootNaviResult = routeResult.getOnFootNaviResult();
                int startX = onFootNaviResult.mstartX;
                int startY = onFootNaviResult.mstartY;
                int endX = onFootNaviResult.mendX;
                int endY = onFootNaviResult.mendY;
                String poiType = routeResult.getMethod();

                // For start (100,200), end (300,400) and method "walk", the text is
                // "100+200+300+400+3+walk". Its MD5 is the lookup key.
                String favoriteStr = String.valueOf(startX) + "+";
                favoriteStr += String.valueOf(startY) + "+";
                favoriteStr += String.valueOf(endX) + "+";
                favoriteStr += String.valueOf(endY) + "+";
                favoriteStr += "3" + "+";
                favoriteStr += poiType;
                // 组成的key
                String key = ItemKey.createMD5(favoriteStr);
                // A negative index means no stored favorite matches, so favorited stays false.
                favoriteId = mFavoriteManager.indexOf(key);
                if (favoriteId >= 0) {
                    favorited = true;
                }
            }
            refreshFooter();

            RouteFootAdapter adapter = new RouteFootAdapter(inflater, naviPath.toModelPath());
            // isLastItem is set only when the taxi footer exists. It uses the same fee and length
            // condition as the taxi row above.
            if(taxiLayout != null){
                if(naviPath.mTaxiFee > 0 && naviPath.mPathlength >= 1000){
                    adapter.isLastItem = true;
                    taxiDesText.setText(naviPath.getTaxiFeeStr(),TextView.BufferType.SPANNABLE);
                }
                else{
                    adapter.isLastItem = false;
                }
            }
            detailListView.setAdapter(adapter);
        }
    }

    @Override
    public final void onShareClick() {
        FootRouteHelper.share(getActivity(), routeResult);
        // Each footer and click action logs 12302 with its own sub-code from 1 to 5.
        LogManager.actionLog(12302, 3);
    }

    @Override
    public final void onSaveClick() {
        toggleFavorite(true);
        // When a geocode request has just started, favorited has not changed yet. The footer shows
        // the old state until the callback calls refreshFooter.
        footerView.setSaved(favorited);
        LogManager.actionLog(12302, 4);
    }

    @Override
    public final void onFeedbackClick() {
        ErrorReportStarter.showFootRouteError(this, routeResult);
        LogManager.actionLog(12302, 2);
    }

    /**
     * Saves the route when it is not a favorite, and removes it otherwise. Only onSaveClick passes
     * true. The callback and the dialog cancel pass false to finish a pending save without another
     * lookup.
     */
    private void toggleFavorite(boolean useCurPosAsAddress) {
        // Called again after a geocode request, so the progress dialog from that request is closed
        // first.
        dismissProgress();
        if (!favorited) {
            if (useCurPosAsAddress) {
                // 收藏
                POI poi_start = routeResult.getShareFromPOI();
                POI poi_end = routeResult.getShareToPOI();

                // The start is checked before the end. If both are "我的位置", only the start is
                // resolved, because the follow-up call with false saves right away.
                if (poi_start.getName().equals("我的位置")) {

                    ReverseGeocodeCallback reverseGeocodeCallback = new ReverseGeocodeCallback(poi_start);
                    requestReverseGeocode(reverseGeocodeCallback);
                    return;
                }

                if (poi_end.getName().equals("我的位置")) {
                    ReverseGeocodeCallback reverseGeocodeCallback = new ReverseGeocodeCallback(poi_end);
                    requestReverseGeocode(reverseGeocodeCallback);
                    return;
                }
            }
            // A non-negative index means the save succeeded, and it is kept so the route can be
            // removed later.
            favoriteId = FootRouteHelper.saveFavorite(getContext(),
                    routeResult);
            if (favoriteId >= 0) {
                favorited = true;
                CC.showLongTips("收藏成功");
            } else {
                favorited = false;
                CC.showLongTips("收藏失败");
            }
        } else {
            // If favorited is true but the index is negative, neither the state nor the footer
            // changes.
            if (favoriteId >= 0) {
                // 删除
                FavoriteDbHelper favoriteManager = FavoriteManager
                        .getDbHelper(getContext());
                if (null != favoriteManager) {
                    favoriteManager.remove(favoriteId);
                    // commit writes the removal to storage. Without it, only the in-memory helper
                    // would change.
                    favoriteManager.commit();
                    favorited = false;
                    CC.showLongTips("取消收藏");
                }
            }
        }
        refreshFooter();
    }

    private void requestReverseGeocode(ReverseGeocodeCallback callback) {
        try {
            dismissProgress();
            String msg = TextUtils.isEmpty(null) ? "" : null;
            progressDlg = new ProgressDlg(getActivity(), msg, "");
            progressDlg.setCancelable(true);
            // Cancelling stops the request and marks the late callback as ignored. It then saves
            // right away with the endpoint name unchanged.
            progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelled = true;
                    if (null != pendingRequest) {
                        pendingRequest.cancel();
                        pendingRequest = null;
                    }
                    toggleFavorite(false);
                }
            });
            progressDlg.show();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        // The old request is cancelled before cancelled is reset. Otherwise a cancel left over
        // from an earlier attempt would silence the new callback.
        if ( null != pendingRequest ) {
            pendingRequest.cancel();
        }
        cancelled = false;
        pendingRequest = ReverseGeocodeManager.getReverseGeocodeResult(callback.getPoint(), callback);
    }

    @Override
    public void onDestroy() {
        // Set before cancelling, so any callback already on its way returns without saving.
        cancelled = true;
        if ( null != pendingRequest ) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        dismissProgress();
        super.onDestroy();
    }

    private void dismissProgress() {
        // Skips a dialog that was never created or is already closed.
        if ( null != progressDlg && progressDlg.isShowing() ) {
            progressDlg.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                finishFragment();
                break;
            case R.id.foot_footer_preview:
                // Navigation is prepared only when this GPS check returns true. The log entry
                // below depends on the same check.
                if(NormalUtil.isOpenGpsProviderDialog(getActivity())){
                    final NodeFragmentBundle mArgs = new NodeFragmentBundle();
                    mArgs.putObject("startPoint", routeResult.getFromPOI().getPoint());
                    mArgs.putObject("endPoint", routeResult.getToPOI().getPoint());
                    mArgs.putString("endPointName", routeResult.getToPOI().getName());
                    // When the start is not the user's position, a dialog asks before starting.
                    // The "确定" handler replaces startPoint with the latest position, and "取消" does
                    // nothing. This branch passes no routeData.
                    if(!"我的位置".equals(routeResult.getFromPOI().getName())){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("起点不是我的位置，要以我的位置作为起点发起导航吗？")
                                .setTitle(R.string.sns_prompt_text);
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mArgs.putObject("startPoint", CC.getLatestPosition());
                                startFragment(OnFootNaviMap.class, mArgs);
                            }
                        })
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        builder.show();
                    }
                    else{
                        // The start is already the user's position, so the computed route data is
                        // passed to the navigation map.
                        mArgs.putObject("routeData", routeResult.getRouteData());
                        startFragment(OnFootNaviMap.class, mArgs);
                    }
                    LogManager.actionLog(12302, 1);
                }
                break;
            case R.id.taxi_btn:
                // A taxi order needs a recent position from CC.getLatestPosition(5). Otherwise
                // only a tip is shown. The action is logged in both cases.
                if(CC.getLatestPosition(5) != null){
                    try {
                        // The dialog gets clones of the endpoints. Any exception from cloning or
                        // opening it is only logged.
                        TaxiOrderHelper.showOrderDialog(this, routeResult.getFromPOI().clone(), routeResult.getToPOI().clone());
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
                else{
                    CC.showLongTips("未定位成功...");
                }
                LogManager.actionLog(12302, 5);
                break;
        }
    }

    /**
     * Makes the footer's saved icon match favorited. It runs after every load and every toggle.
     */
    private void refreshFooter() {
        footerView.setSaved(favorited);
    }
}
