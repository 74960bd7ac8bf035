/*
 * Shows a scenic spot's guide on the main map: it fetches the spot's guide lines by POI ID, draws
 * each stop of the chosen line as a numbered marker, and pairs those markers with a footer
 * ViewPager so that tapping a marker and swiping a page keep each other in step. onViewCreated
 * builds the header, footer and overlay first and then sends the request. The listener's prepare
 * parses the bytes into mTravelGuideData, and its callback fills the route buttons, picks the line
 * and first stop, and reads the spot's media download state. mNLinePOS (chosen line) and mNPOIPOS
 * (chosen stop, -1 for none) are shared by the overlay, the pager and the click handlers. The
 * whole-spot media download goes through SpotDownloadManager, whose finish listeners post header
 * updates through the static handler.
 */
package com.autonavi.minimap.spotguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.GPSButton;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.minimap.spotguide.manager.SpotDownloadManager;
import com.autonavi.minimap.spotguide.network.POIGuideLinesRequest;
import com.autonavi.minimap.spotguide.network.POIGuideLinesResponse;
import com.autonavi.minimap.spotguide.struct.TravelGuideData;
import com.autonavi.minimap.spotguide.struct.TravelGuideMainMapMarkerFootAdapter;
import com.autonavi.minimap.spotguide.struct.TravelGuidePOIInfo;
import com.autonavi.minimap.spotguide.struct.TravelGuidePOILine;
import com.autonavi.minimap.spotguide.tools.TravelGuideTools;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

import unnamed.DialogUtil;

/**
 * 地图模式-主地图模式：<br>
 * 覆盖物集合，用于主地图显示景点信息。<br>
 */
@OverlayPage.OverlayPageProperty(overlays = {
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GpsOverlay, visible = true, clickable = false, moveToFocus = true),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.MapPointOverlay, visible = false, clickable = false, moveToFocus = false),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.IndoorOverlay, visible = false, clickable = false, moveToFocus = false),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.SaveOverlay, visible = false, clickable = false, moveToFocus = false),
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.TrafficOverlay, visible = false, clickable = false, moveToFocus = false),
})
public class TravelGuideMainMapFragment extends MapInteractiveFragment implements View.OnClickListener {
    /**
     * 用于刷新地图页面的handler
     */
    private static Handler mHandler = new Handler() {
        // Only defers to the default handling. The handler is used just for post and postDelayed
        // of runnables: the delayed page close, the delayed map-bound fit and the download-result
        // updates of the header button.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    // Keys into each stop POI's extras. MediaURL holds the stop's media URL and POS holds its
    // 1-based place on the line as a string. addPOIOverlayItemToMap writes both, and marker taps,
    // bubble markers and createPoiDrawable read them back.
    private final String mstrMediaURL = "MediaURL";
    private final String mstrPOS = "POS";
    /**
     * 底部的Footer
     */
    public View mViewFooter = null;
    /**
     * 下载提示
     */
    private RelativeLayout mRelLayoutDownLoadTip = null;
    // Zoom level of the map, captured each time the fragment pauses.
    private int mCurrentLevel = -1;
    /**
     * 景点覆盖物集合
     */
    private BasePointOverlay pointOverlay;
    /**
     * 滑动视图的适配器
     */
    private TravelGuideMainMapMarkerFootAdapter mViewPagerAdapter = null;
    /**
     * 滑动视图
     */
    private ViewPager viewPager;
    /**
     * 路线
     */
    private int mNLinePOS = 0;
    /**
     * 景点位置
     */
    private int mNPOIPOS = -1;
    /**
     * 返回按钮
     */
    private ImageButton mImageButtonBack = null;
    /**
     * 下载按钮
     */
    private Button mButtonRight = null;
    /**
     * 单个景点提示
     */
    private RelativeLayout mRLayoutSinglePOITip;
    // Views of the single-stop tip bar (text, progress bar, wave icon) and of the expandable
    // article panel. The show/hide helpers near the end switch between the progress bar and the
    // wave icon.
    private TextView mTVSinglePOITip;
    private ProgressBar mBarSinglePOI;
    private ImageView mImageViewWaveSinglePOI;
    private RelativeLayout mRLayoutSinglePOIText;
    private TextView mTVArticleInfo;
    private ImageButton mIBShowArticle;
    private TextView mTVDownLoad;
    // Buttons for at most three guide lines. Tapping one sets mNLinePOS to 0, 1 or 2, and
    // initFooterLineWithData fills their texts with travel times.
    private TextView mTVRoute1 = null;
    private TextView mTVRoute2 = null;
    private TextView mTVRoute3 = null;
    // ID of the spot, read from the KEY_POI argument and sent as poiid in the guide-line request.
    private String mCurPOIID = null;
    // Marker ID and POI of the stop last drawn as the selected bubble. The next bubble request
    // uses them to redraw that stop in its unselected look first.
    private int lastMarkId;
    private POI lastPoi;
    // Value of the KEY_SELECT_POINT argument. 0 opens the line with the first stop focused and no
    // jump; any other value makes the callback jump to the first stop whose media getBeanByUrl
    // reports for this spot.
    private int loadplayFrist = 0;
    // Result of getBeanByUrl for the stop found by fouceToFristRadioHas. fouceToPosition acts only
    // when it is non-empty.
    private String strNativeURL;
    /**
     * 导览数据
     */
    private TravelGuideData mTravelGuideData = null;
    // Request callback, kept so that afterKeyBackAction can call cancel on it when leaving the
    // page.
    private GetdateCallback<POIGuideLinesResponse> listener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe makes the page the chosen stop and moves the overlay focus to the item at
            // the same index. This relies on page order matching the order of the overlay items.
            mNPOIPOS = position;
            pointOverlay.setFocus(position);

            String strPOIID = null;
            String strOfflineMediaText = null;
            try {
                // Stop ID at this page on the current line. A missing line, list or index falls
                // through to the outer catch and leaves the tip as it was.
                strPOIID = mTravelGuideData.getmArrayLines().get(mNLinePOS).getM_ArrayListPOIID().get(position);

                try {
                    // Inner try, so that a stop with no info only skips the text update and still
                    // reaches the checks below.
                    strOfflineMediaText = mTravelGuideData.getPOIInfo(strPOIID).getmStrMediaText();
                    if (!TextUtils.isEmpty(strOfflineMediaText)) {
                        mTVSinglePOITip.setText(strOfflineMediaText);
                        mTVArticleInfo.setText(strOfflineMediaText);
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }

                if (!TextUtils.isEmpty(strPOIID)) {
                    TravelGuidePOIInfo beanInfo = mTravelGuideData.getPOIInfo(strPOIID);

                    // The tip bar opens only when the stop has text and getBeanByUrl returns a
                    // non-empty value for its media URL under the parent spot's ID. Otherwise both
                    // the tip and the text panel are hidden.
                    if (beanInfo != null && !TextUtils.isEmpty(beanInfo.getmStrMediaText()) && !TextUtils
                            .isEmpty(SpotDownloadManager.getInstance().getBeanByUrl(beanInfo.getmStrMediaURL(), mTravelGuideData.getmParentPOIInfo().getMstrPOIID()))) {
                        showSinglePOIMediaAndTextInfo(beanInfo.getmStrMediaText());
                    } else {
                        mRLayoutSinglePOITip.setVisibility(View.GONE);
                        mRLayoutSinglePOIText.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    // Argument keys read in onCreateView: the spot's POI ID string and the select-point flag.
    public static final String KEY_POI = "poi";

    public static final String KEY_SELECT_POINT = "SelectPoint";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflating, so mCurPOIID is set before onViewCreated sends the
        // request with it.
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        this.mCurPOIID = (String) arguments.getObject(KEY_POI);
        this.loadplayFrist = Integer.valueOf(arguments.getInt(KEY_SELECT_POINT));
        return inflater.inflate(R.layout.travel_guide_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // At this point mTravelGuideData is still null. initViewPager builds a new adapter with
        // real data once the response arrives.
        super.onViewCreated(view, savedInstanceState);
        // 初始化adapter
        mViewPagerAdapter = new TravelGuideMainMapMarkerFootAdapter(this,
                this.mTravelGuideData,
                this.mNLinePOS);
        // 初始化View
        initView();
        // Sent last, because the callback writes into the header, footer and overlay views that
        // initView has just looked up.
        getGuideLineDataFromNet(mCurPOIID);
    }

    @Override
    public void onResume() {
        // While the fragment is being removed, nothing is redrawn and super.onResume is not
        // reached. Otherwise the markers are rebuilt when data exists, with focus on mNPOIPOS, and
        // -1 draws them unfocused.
        if (!isRemoving()) {
            if (mTravelGuideData != null) {
                addPOIOverlayItemToMap(mNPOIPOS);
            }
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts back the container's own GPS-button listener, which initOverlay replaced with the
        // one that closes this page's panels.
        getMapContainer().resetGpsBtnOnClickListener();
        mCurrentLevel = getMapView().getZoomLevel();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // The header goes first because the overlay listeners set in initOverlay touch the tip
        // views it binds. initFooter also finds viewPager, which later steps use.
        initHeader();
        initFooter();
        initOverlay();
    }

    private void initOverlay() {
        // Besides unlocking the GPS button, disables a map-customize view by its numeric ID for
        // this page.
        getMapContainer().getGpsController().unLockGpsButton();
        getMapCustomizeManager().disableView(1921);
        // Centring on the user's position also closes the tip and article panels, shows the route
        // footer and clears the chosen stop to -1.
        getMapContainer().getGpsBtnView().setGpsOnclickListener(new GPSButton.OnGpsClickListener() {

            @Override
            public void onClick(View source) {
                getMapContainer().getGpsController().animToGPSLocationCenter();
                getMapContainer().getGpsController().unLockGpsButton();
                mRLayoutSinglePOITip.setVisibility(View.GONE);
                mRLayoutSinglePOIText.setVisibility(View.GONE);

                mViewFooter.setVisibility(View.VISIBLE);
                mNPOIPOS = -1;
            }
        });


        // Point overlay from the holder's point tool. Every stop marker of the current line is
        // added to it and removed again on each redraw.
        pointOverlay = (BasePointOverlay) getOverlayHolder().getPointTool().create();

        // overlay点击事件
        pointOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            @Override
            public void onTipItem(GLMapView mapView,
                                  BaseMapOverlay<?, ?> overlay,
                                  BasePointOverlayItem item) {
                pointOverlay.getItems().indexOf(item);

                // POS is 1-based, so a tapped marker with POS "3" sets mNPOIPOS to 2, and the
                // pager is later moved to page 2.
                String strPos = (String) item.getPOI().getPoiExtra().get(mstrPOS);

                mNPOIPOS = Integer.parseInt(strPos) - 1;

                String strOnlineMediaURl = null;
                String strOfflineMediaText = null;
                try {
                    // Both lookups share one try. If the first throws, both stay null; if only the
                    // info lookup throws, the URL is kept and the text stays null.
                    strOnlineMediaURl = (String) item.getPOI().getPoiExtra().get(mstrMediaURL);

                    strOfflineMediaText = mTravelGuideData.getPOIInfo(item.getPOI().getId()).getmStrMediaText();
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                if (!TextUtils.isEmpty(strOfflineMediaText)) {
                    mTVSinglePOITip.setText(strOfflineMediaText);
                    mTVArticleInfo.setText(strOfflineMediaText);
                }
                // Same rule as for a swiped page: the tip bar is shown only when the URL is
                // non-empty and getBeanByUrl returns a value for it under the parent spot's ID.
                if (!TextUtils.isEmpty(strOnlineMediaURl) && !TextUtils.isEmpty(SpotDownloadManager.getInstance().getBeanByUrl(strOnlineMediaURl, mTravelGuideData.getmParentPOIInfo().getMstrPOIID()))) {
                    showSinglePOIMediaAndTextInfo(strOfflineMediaText);
                } else {
                    mRLayoutSinglePOITip.setVisibility(View.GONE);
                    mRLayoutSinglePOIText.setVisibility(View.GONE);
                }
                // Showing the pager and moving it to the tapped stop. When this changes the page,
                // onPageSelected runs and evaluates the tip again for that stop.
                if (viewPager != null) {
                    viewPager.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(mNPOIPOS, true);
                }
            }
        });

        // overlay获取点击样式
        pointOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {

            @Override
            public AMarker onGetFocusMarker(BasePointOverlay layer,
                                            BasePointOverlayItem item) {
                // The focus marker is a fixed icon marker built by OverlayMarker with ID -999. The
                // visible selection comes from the bubble marker below.
                return OverlayMarker.createIconMarker(getMapView(), -999);
            }

            @Override
            public AMarker onGetBubbleMarker(BasePointOverlay layer,
                                             BasePointOverlayItem item) {

                // Before drawing the new selection, the previous one is drawn again in its
                // unselected style under its old marker ID. The first selection skips this because
                // lastMarkId starts at 0.
                Bitmap oldBitmap= null;
                if(lastMarkId > 0 && lastPoi != null){
                    try {
                        oldBitmap=createPoiDrawable(lastPoi,false);
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }

                    OverlayMarker.createViewMarker(getMapView(), lastMarkId, 5, oldBitmap);
                }
                // Starts from the previous bitmap, so that if drawing the selected look fails the
                // bubble shows that image, which may be null.
                Bitmap bitmap = oldBitmap;
                try {
                    bitmap=createPoiDrawable(item.getPOI(),true);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                String strPos = (String) item.getPOI().getPoiExtra().get(mstrPOS);

                // The ID is 31000 plus the zero-based position, the same scheme
                // addPOIOverlayItemToMap uses. A stop with POS "4" gets 31003, the ID its normal
                // marker was built with.
                int position = Integer.parseInt(strPos)-1;
                AMarker viewMarker = OverlayMarker.createViewMarker(getMapView(), position+31000, 5, bitmap);
                // Remembered so that the next bubble request can redraw this stop as unselected.
                lastMarkId= position+31000;
                lastPoi=item.getPOI();
                return viewMarker;
            }
        });
    }


    /**
     * 初始化头部
     */
    private void initHeader() {
        //返回
        mImageButtonBack = (ImageButton) getView().findViewById(R.id.title_travel_back);
        // Back button. Its onClick branch stops media, cancels the request and closes the page.
        mImageButtonBack.setOnClickListener(this);

        //头部右侧按钮
        mButtonRight = (Button) getView().findViewById(R.id.title_travel_right);
        // Stays disabled until the callback receives a non-null response and registers this
        // fragment as its click listener.
        mButtonRight.setEnabled(false);

        mRelLayoutDownLoadTip = (RelativeLayout) getView().findViewById(R.id.rLayout_download_tip);

        mTVDownLoad = (TextView) getView().findViewById(R.id.tv_left_downLoad);
        // Underlines the text download link and turns on anti-aliasing for it.
        mTVDownLoad.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTVDownLoad.getPaint().setAntiAlias(true);
        mTVDownLoad.setOnClickListener(this);
        getView().findViewById(R.id.rLayout_title).setOnClickListener(this);
        mRelLayoutDownLoadTip.setOnClickListener(this);
        getView().findViewById(R.id.ib_close).setOnClickListener(this);

        mRLayoutSinglePOITip = (RelativeLayout) getView().findViewById(R.id.rLayout_single_poi_tip);
        mRLayoutSinglePOITip.setOnClickListener(this);
        mTVSinglePOITip = (TextView) getView().findViewById(R.id.tv_single_poi_tip);
        getView().findViewById(R.id.ib_close_single_poi_tip).setOnClickListener(this);
        mBarSinglePOI = (ProgressBar) getView().findViewById(R.id.progressBar1);
        mImageViewWaveSinglePOI = (ImageView) getView().findViewById(R.id.iv_wave);

        mRLayoutSinglePOIText = (RelativeLayout) getView().findViewById(R.id.rLayout_single_poi_text);
        mTVArticleInfo = (TextView) getView().findViewById(R.id.tv_article);
        // Lets long article text scroll inside the TextView instead of being cut off.
        mTVArticleInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTVArticleInfo.setOnClickListener(this);

        mIBShowArticle = (ImageButton) getView().findViewById(R.id.ib_show_hide_text);
        mIBShowArticle.setOnClickListener(this);
        // Both the show/hide button and the row around it are listened to. Only the row's ID has a
        // branch in onClick, where it toggles the article.
        getView().findViewById(R.id.rLayout_show_hide_text).setOnClickListener(this);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        // A new adapter is built on each call with the current data and line index, so switching
        // lines rebuilds every page.
        this.mViewPagerAdapter = new TravelGuideMainMapMarkerFootAdapter(this,
                this.mTravelGuideData,
                this.mNLinePOS);
        this.viewPager.setAdapter(this.mViewPagerAdapter);
        // Keeps up to 20 pages on each side alive, so swiping along a line of that size does not
        // recreate pages.
        this.viewPager.setOffscreenPageLimit(20);
        // Keeps the page children from taking focus away from the pager.
        this.viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.mViewPagerAdapter.notifyDataSetChanged();
        this.viewPager.setOnPageChangeListener(mOnPageChangeListener);
        // A cleared selection becomes the first stop, so later setCurrentItem calls always have a
        // valid page.
        if (mNPOIPOS == -1) {
            mNPOIPOS = 0;
        }
    }


    /**
     * 更新
     */
    private void updateViewPager() {

        // Used after the spot's media finishes downloading. The same data is given to the adapter
        // again and the adapter is reattached so that the pages rebuild, then the pager returns to
        // the chosen stop.
        this.mViewPagerAdapter.setData(this.mTravelGuideData, this.mNLinePOS);
        this.viewPager.setAdapter(this.mViewPagerAdapter);
        this.mViewPagerAdapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(this.mNPOIPOS, true);
    }

    /**
     * 初始化foot
     */
    private void initFooter() {

        // 底部路线按钮
        if (mViewFooter == null) {
            // Footer views are looked up and wired only once. Later calls only make the footer
            // visible again.
            mViewFooter = getView().findViewById(R.id.three_chose);
            mTVRoute1 = (TextView) mViewFooter.findViewById(R.id.tv_route1);
            mTVRoute1.setOnClickListener(this);
            mTVRoute2 = (TextView) mViewFooter.findViewById(R.id.tv_route2);
            mTVRoute2.setOnClickListener(this);
            mTVRoute3 = (TextView) mViewFooter.findViewById(R.id.tv_route3);
            mTVRoute3.setOnClickListener(this);
        } else {
            mViewFooter.setVisibility(View.VISIBLE);
        }

        // 底部滑动视图
        viewPager = (ViewPager) getView().findViewById(R.id.travel_guide_footer_view_pager);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the fragment is being removed.
        if (!isRemoving()) {
            int nID = v.getId();

            // 返回按钮
            if (nID == R.id.title_travel_back) {
                // Media is stopped and the pending request is cancelled before the top page is
                // closed.
                afterKeyBackAction();
                CC.closeTop();
            } else if (nID == R.id.tv_left_downLoad) {
                // Records the action log for this tap, with keyword 2 under the fixed log ID.
                addLogWithKeyword(2);
                if (!CC.isInternetConnected()) {
                    Toast.makeText(getContext(), R.string.ic_net_error_tipinfo, Toast.LENGTH_SHORT).show();
                } else {
                    // Formats the parent spot's media size for the confirm dialog. This needs
                    // mTravelGuideData, which exists only after a response has been parsed.
                    String strDownloadSize = TravelGuideTools.getMediaSizeFormat(getContext().getApplicationContext(), mTravelGuideData.getmParentPOIInfo().getmStrMediaSize(), true);
                    showDownLoadMediaConfirmDialog(strDownloadSize);
                }
            } else if (nID == R.id.title_travel_right) {
                addLogWithKeyword(1);
                // The action is chosen by the label's ending. A "download" or "paused" label opens
                // the confirm dialog, a "downloading" label pauses the transfer and switches to
                // "paused", and any other label does nothing here.
                String strTitle = mButtonRight.getText().toString();
                if (strTitle.endsWith(getContext().getResources().getString(R.string.travel_guide_main_map_title_download)) ||
                        strTitle.endsWith(getContext().getResources().getString(R.string.travel_guide_main_map_title_download_pause))) {
                    if (!CC.isInternetConnected()) {
                        Toast.makeText(getContext(), R.string.ic_net_error_tipinfo, Toast.LENGTH_SHORT).show();
                    } else {
                        String strDownloadSize = TravelGuideTools
                                .getMediaSizeFormat(getContext().getApplicationContext(),
                                        mTravelGuideData.getmParentPOIInfo().getmStrMediaSize(),
                                        true);
                        showDownLoadMediaConfirmDialog(strDownloadSize);
                    }
                } else if (strTitle.endsWith(getContext().getResources().getString(R.string.travel_guide_main_map_title_downloading))) {
                    TravelGuidePOIInfo commentPOIinfo = this.mTravelGuideData.getmParentPOIInfo();
                    // Pauses by the parent spot's media URL, the same URL that the download calls
                    // use.
                    SpotDownloadManager.getInstance().pause(commentPOIinfo.getmStrMediaURL());
                    mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_download_pause));
                }
            }
            // 路线1、2、3
            else if (nID == R.id.tv_route1) {
                // Tapping the line that is already shown does nothing. Otherwise initLineData
                // restyles the buttons, redraws the markers and rebuilds the pager for the new
                // line.
                if (mNLinePOS != 0) {
                    mNLinePOS = 0;
                    initLineData();
                    addLogWithKeyword(4);
                }
            } else if (nID == R.id.tv_route2) {
                if (mNLinePOS != 1) {
                    mNLinePOS = 1;
                    initLineData();
                    addLogWithKeyword(4);
                }
            } else if (nID == R.id.tv_route3) {
                if (mNLinePOS != 2) {
                    mNLinePOS = 2;
                    initLineData();
                    addLogWithKeyword(4);
                }
            }
            else if (nID == R.id.ib_close) {
                // Closes the download tip for this visit only. The tip shows again the next time
                // the callback finds the status "noexist".
                mRelLayoutDownLoadTip.setVisibility(View.GONE);
                addLogWithKeyword(3);
            } else if (nID == R.id.rLayout_show_hide_text) {
                // Toggles the article text from its current visibility; both show and hide also
                // update the arrow icon.
                if (mTVArticleInfo.getVisibility() == View.GONE) {
                    showPoiText();
                } else {
                    hidePoiText();
                }

                addLogWithKeyword(10);
            } else if (nID == R.id.ib_close_single_poi_tip) {
                mRLayoutSinglePOITip.setVisibility(View.GONE);
                mRLayoutSinglePOIText.setVisibility(View.GONE);
                // Closing the tip also stops the adapter's media player and collapses the article.
                this.mViewPagerAdapter.stopMediaPlayer();
                hidePoiText();
                addLogWithKeyword(9);
            } else if (nID == R.id.rLayout_single_poi_tip) {
                // Tapping the tip bar toggles the article the same way the show/hide row does.
                if (mTVArticleInfo.getVisibility() == View.GONE) {
                    showPoiText();
                } else {
                    hidePoiText();
                }
            } else if (nID == R.id.tv_article) {
                hidePoiText();
            }
        }
    }

    // Opening the article swaps the arrow to "up" and disables a map-customize view by its numeric
    // ID. hidePoiText enables that view again.
    private void showPoiText() {
        mTVArticleInfo.setVisibility(View.VISIBLE);
        mIBShowArticle.setBackgroundResource(R.drawable.travel_up);
        getMapCustomizeManager().disableView(82);
    }

    // Reverse of showPoiText: hides the text, shows the "down" arrow and enables the same
    // map-customize view.
    private void hidePoiText() {
        mTVArticleInfo.setVisibility(View.GONE);
        mIBShowArticle.setBackgroundResource(R.drawable.travel_down);
        getMapCustomizeManager().enableView(82);
    }

    /**
     * 从网络获取POI的线路数据
     *
     * @param strDataPOIID 景点ID
     */
    private void getGuideLineDataFromNet(final String strDataPOIID) {
        // The anonymous subclass supplies prepare, callback, error and the loading message. cancel
        // and isCancelled come from GetdateCallback.
        listener = new GetdateCallback<POIGuideLinesResponse>() {

            @Override
            public void callback(POIGuideLinesResponse response) {
                // A response arriving after the page started being removed is dropped.
                if (!isRemoving()) {
                    // A null response also comes from prepare when the parsed data has no POIs.
                    // The user sees a toast and the page closes 600 ms later.
                    if (response == null) {
                        Toast.makeText(getContext(), R.string.discover_load_data_failed, Toast.LENGTH_SHORT)
                                .show();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                afterKeyBackAction();
                                CC.closeTop();
                            }
                        }, 600);
                    }
                    else {
                        // The header button becomes usable only once data has arrived.
                        mButtonRight.setEnabled(true);
                        mButtonRight.setOnClickListener(TravelGuideMainMapFragment.this);
                        String mediaURl = null;
                        try {
                            // All data steps share one try. If reading the parent's media URL
                            // throws, for example because mTravelGuideData is null, mediaURl stays
                            // null and the checks below fall into the last branch, which closes
                            // the page.
                            mediaURl = mTravelGuideData.getmParentPOIInfo().getmStrMediaURL();
                            initFooterLineWithData();
                            // With 0 the first line opens normally. Otherwise the first locally
                            // available stop is found before the markers and pager are built, and
                            // is focused only after initLineData has created the pager adapter.
                            if (loadplayFrist == 0) {
                                initLineData();
                            } else {
                                fouceToFristRadioHas();
                                initLineData();
                                fouceToPosition();
                            }
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        String strDownloadStatus = null;
                        // The status is only queried for a non-empty URL, and every comparison
                        // below is guarded by the same check.
                        if (!TextUtils.isEmpty(mediaURl)) {
                            strDownloadStatus = SpotDownloadManager.getInstance().getDownLoadStatusByUrl(mediaURl);
                        }

                        // Four statuses are handled: "noexist" shows the download tip; "complete"
                        // shows a disabled "downloaded" label; "downloading" hands the download to
                        // SpotDownloadManager again with a new listener; "pause" shows the paused
                        // label. An empty URL or any other status toasts and closes the page.
                        if (!TextUtils.isEmpty(mediaURl) &&
                                strDownloadStatus.equals("noexist")) {
                            mRelLayoutDownLoadTip.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(mediaURl) &&
                                strDownloadStatus.equals("complete")) {
                            mRelLayoutDownLoadTip.setVisibility(View.GONE);
                            mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_has_download));
                            mButtonRight.setEnabled(false);
                        } else if (!TextUtils.isEmpty(mediaURl) &&
                                strDownloadStatus.equals("downloading")) {
                            // Passes the parent spot's name, media URL and ID with a fresh
                            // listener, so that the finish result updates this fragment's header
                            // button.
                            SpotDownloadManager.getInstance()
                                    .download(mTravelGuideData.getmParentPOIInfo().getmStrPOIName(),
                                            mTravelGuideData.getmParentPOIInfo().getmStrMediaURL(),
                                            mTravelGuideData.getmParentPOIInfo().getMstrPOIID(), new SpotDownloadManager.DownFinishlistener() {

                                                @Override
                                                public void setView(View view) {

                                                }

                                                @Override
                                                public String returnPath(String filepath) {
                                                    // A non-empty path counts as success: the button
                                                    // shows "downloaded", is disabled and the pages
                                                    // rebuild. An empty path sets the button back to an
                                                    // enabled "download". Both run through mHandler and
                                                    // do nothing once the fragment has no context.
                                                    if (!TextUtils.isEmpty(filepath)) {
                                                        mHandler.post(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                if (getContext() == null) {
                                                                    return;
                                                                }
                                                                mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_has_download));
                                                                mButtonRight.setEnabled(false);
                                                                updateViewPager();
                                                            }
                                                        });

                                                    } else {
                                                        mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (getContext() == null) {
                                                                    return;
                                                                }
                                                                mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_download));
                                                                mButtonRight.setEnabled(true);
                                                            }
                                                        });
                                                    }

                                                    return filepath;
                                                }
                                            });
                            mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_downloading));

                        } else if (!TextUtils.isEmpty(mediaURl) &&
                                strDownloadStatus.equals("pause")) {
                            mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_download_pause));
                        } else {
                            // Reached when the media URL is empty or the status is none of the
                            // four handled values.
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.discover_load_data_failed), Toast.LENGTH_SHORT).show();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    afterKeyBackAction();
                                    CC.closeTop();
                                }
                            }, 600);
                        }
                    }
                }


            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                // A failed request takes the same path as a null response: toast, then close the
                // page after 600 ms.
                Toast.makeText(getContext(), R.string.discover_load_data_failed, Toast.LENGTH_SHORT)
                        .show();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        afterKeyBackAction();
                        CC.closeTop();
                    }
                }, 600);
            }

            @Override
            public POIGuideLinesResponse prepare(byte[] data) {
                // Parsing fills mTravelGuideData directly, so the data is in place when callback
                // runs. tidyData is applied before the POI count is checked.
                POIGuideLinesResponse result = new POIGuideLinesResponse();
                try {
                    result.parser(data);
                    mTravelGuideData = result.mTravelGuideData;
                    if (mTravelGuideData != null) {
                        TravelGuideTools.tidyData(mTravelGuideData);
                        // With zero POIs the result becomes null, and callback then shows the
                        // failure toast and closes the page.
                        if (mTravelGuideData.getPOICount() == 0) {
                            result = null;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // After a parse exception the partly filled result is still returned. If its
                    // guide data is null, callback's try throws at the parent's media URL and the
                    // page closes through the last status branch.
                    CatchExceptionUtil.normalPrintStackTrace(e);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                return result;
            }

            @Override
            public String getLoadingMessage() {
                // Text shown while the request is in progress.
                return getString(R.string.progress_message);
            }
        };
        if (CC.getLatestPosition(5) == null) {
            getMapView().getMapCenter();
        }
        // The request carries only the spot's ID. CC.get sends it and routes the raw bytes to
        // prepare and the outcome to callback or error.
        POIGuideLinesRequest request = new POIGuideLinesRequest();
        request.poiid = strDataPOIID;
        CC.get(listener, request);
    }

    private void initFooterLineWithData() {

        // Nothing is labelled without lines, or when mNLinePOS does not point at an existing line.
        if (mTravelGuideData == null ||
                mTravelGuideData.getmArrayLines() == null ||
                mTravelGuideData.getmArrayLines().size() == 0 ||
                mNLinePOS >= mTravelGuideData.getmArrayLines().size()) {
            return;
        }

        ArrayList<TravelGuidePOILine> arrayLine = mTravelGuideData.getmArrayLines();

        // 获取路线个数
        int lineCount = arrayLine.size();
        // One line hides buttons 2 and 3, and two lines hide button 3. Each shown button gets its
        // line's travel time through dealWithTravelTime. With more than three lines no branch
        // matches, and the buttons keep their layout texts.
        switch (lineCount) {
            case 1:
                mTVRoute2.setVisibility(View.GONE);
                mTVRoute3.setVisibility(View.GONE);
                mTVRoute1.setText(TravelGuideTools.dealWithTravelTime(arrayLine.get(0).getmStrTravelTime(), getContext()));
                break;
            case 2:
                mTVRoute3.setVisibility(View.GONE);
                mTVRoute1.setText(TravelGuideTools.dealWithTravelTime(arrayLine.get(0).getmStrTravelTime(), getContext()));
                mTVRoute2.setText(TravelGuideTools.dealWithTravelTime(arrayLine.get(1).getmStrTravelTime(), getContext()));
                break;
            case 3:
                mTVRoute1.setText(TravelGuideTools.dealWithTravelTime(arrayLine.get(0).getmStrTravelTime(), getContext()));
                mTVRoute2.setText(TravelGuideTools.dealWithTravelTime(arrayLine.get(1).getmStrTravelTime(), getContext()));
                mTVRoute3.setText(TravelGuideTools.dealWithTravelTime(arrayLine.get(2).getmStrTravelTime(), getContext()));
                break;
            default:
                break;
        }
    }


    private void initLineData() {
        // The order matters: button styles and hiding the pager come first, then markers for the
        // line with focus on its first item, then a new pager adapter for the same line.
        initFooterRouteLineButtonState();
        addPOIOverlayItemToMap(0);
        initViewPager();
    }

    private void fouceToFristRadioHas() {
        // Walks the stops of the current line in order and stops at the first one whose media
        // getBeanByUrl reports. For stops A (no info), B (nothing found) and C (found), mNPOIPOS
        // becomes 2 and C's status is marked as playing. If nothing is found, mNPOIPOS stays
        // unchanged and strNativeURL ends empty or null.
        ArrayList<String> arrPOIID = mTravelGuideData.getmArrayLines().get(mNLinePOS).getM_ArrayListPOIID();
        for (int i = 0; i < arrPOIID.size(); i++) {
            String strPOIID = mTravelGuideData.getmArrayLines().get(mNLinePOS).getM_ArrayListPOIID().get(i);
            TravelGuidePOIInfo beanInfo = mTravelGuideData.getPOIInfo(strPOIID);
            if (beanInfo == null) {
                continue;
            }
            strNativeURL = SpotDownloadManager.getInstance().getBeanByUrl(beanInfo.getmStrMediaURL(), mTravelGuideData.getmParentPOIInfo().getMstrPOIID());
            if (!TextUtils.isEmpty(strNativeURL)) {
                mNPOIPOS = i;
                mTravelGuideData.getPOIInfo(
                        mTravelGuideData.getmArrayLines().get(mNLinePOS).getM_ArrayListPOIID().get(mNPOIPOS))
                        .primaryStatus = TravelGuidePOIInfo.MediaPlayerStatus.PALYING;
                break;
            }
        }
    }


    private void fouceToPosition() {
        // Only acts after fouceToFristRadioHas found a stop, so mNPOIPOS points at that stop.
        if (!TextUtils.isEmpty(strNativeURL)) {

            String strOfflineMediaText = null;
            try {

                strOfflineMediaText = mTravelGuideData.getPOIInfo(
                        mTravelGuideData.getmArrayLines().get(mNLinePOS).getM_ArrayListPOIID().get(mNPOIPOS)).getmStrMediaText();
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            if (!TextUtils.isEmpty(strOfflineMediaText)) {
                mTVSinglePOITip.setText(strOfflineMediaText);
                mTVArticleInfo.setText(strOfflineMediaText);
                // Once a stop with text is focused, the whole-spot download tip is hidden.
                mRelLayoutDownLoadTip.setVisibility(View.GONE);
            }
            // Checked again with strNativeURL itself as the URL. An empty result hides both panels
            // while the pager still moves to the stop.
            if (!TextUtils.isEmpty(strNativeURL) && !TextUtils
                    .isEmpty(SpotDownloadManager.getInstance().getBeanByUrl(strNativeURL, mTravelGuideData.getmParentPOIInfo().getMstrPOIID()))) {
                showSinglePOIMediaAndTextInfo(strOfflineMediaText);
            } else {
                mRLayoutSinglePOITip.setVisibility(View.GONE);
                mRLayoutSinglePOIText.setVisibility(View.GONE);
            }


            // The page is selected before the pager is shown. initFooterRouteLineButtonState hid
            // the pager just before this, inside initLineData.
            viewPager.setCurrentItem(mNPOIPOS, true);
            viewPager.setVisibility(View.VISIBLE);

        }
    }

    private void initFooterRouteLineButtonState() {
        // mNLinePOS 0, 1 or 2 maps to cases 1 to 3, which highlight one route button and reset the
        // other two. Any other index leaves the styles unchanged.
        switch (mNLinePOS + 1) {
            case 1:
                mTVRoute1.setTextAppearance(getContext(), R.style.travel_guide_main_map_footer_text_select);
                mTVRoute2.setTextAppearance(getContext(), R.style.travel_guide_main_map_footer_text_normal);
                mTVRoute3.setTextAppearance(getContext(), R.style.travel_guide_main_map_footer_text_normal);
                break;
            case 2:
                mTVRoute2.setTextAppearance(getContext(), R.style.travel_guide_main_map_footer_text_select);
                mTVRoute1.setTextAppearance(getContext(), R.style.travel_guide_main_map_footer_text_normal);
                mTVRoute3.setTextAppearance(getContext(), R.style.travel_guide_main_map_footer_text_normal);
                break;
            case 3:
                mTVRoute3.setTextAppearance(getContext(), R.style.travel_guide_main_map_footer_text_select);
                mTVRoute1.setTextAppearance(getContext(), R.style.travel_guide_main_map_footer_text_normal);
                mTVRoute2.setTextAppearance(getContext(), R.style.travel_guide_main_map_footer_text_normal);
                break;

            default:
                break;
        }
        // Each line change shows the route footer and hides the pager, so a stop's page appears
        // only after a stop is chosen or focused.
        if (mViewFooter != null) {
            mViewFooter.setVisibility(View.VISIBLE);
        }

        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
    }

    // Draws a marker off-screen. The layout gets a ring icon when the POI has a media URL, and the
    // background depends on whether it is stop "1" and whether it is selected. Returns null when
    // the POI or its extras are null.
    private Bitmap createPoiDrawable(POI poi, boolean isFrist) {
        Bitmap bitmap = null;
        if (poi != null && poi.getPoiExtra() != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.travel_guide_main_map_mark_overlay, null);
            RelativeLayout rlayout = (RelativeLayout) view.findViewById(R.id.lLayout_left);
            TextView tv_marker = (TextView) view.findViewById(R.id.tv_marker);
            ImageView iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
            String strUrl = (String) poi.getPoiExtra().get(mstrMediaURL);
            String strPos = (String) poi.getPoiExtra().get(mstrPOS);
            if (!TextUtils.isEmpty(strUrl)) {
                iv_voice.setImageResource(R.drawable.travel_guide_marker_ring);
            } else {
                iv_voice.setVisibility(View.GONE);
            }
            // POS must be present, since a missing one throws here. Every caller wraps this call
            // in a try and skips or falls back on failure.
            if (strPos.equals("1")) {
                if (isFrist) {
                    rlayout.setBackgroundResource(R.drawable.travel_guide_marker_selecte_frist);
                } else {
                    rlayout.setBackgroundResource(R.drawable.travel_guide_marker_frist);
                }

            } else {
                if (isFrist) {
                    rlayout.setBackgroundResource(R.drawable.travel_guide_marker_selecte);
                } else {
                    rlayout.setBackgroundResource(R.drawable.travel_guide_marker);
                }
            }

            tv_marker.setText(strPos);
            // A spec of 0 is MeasureSpec.UNSPECIFIED, so the size comes from the content. The view
            // is then laid out and drawn into an ARGB_8888 bitmap of exactly that size.
            view.measure(0, 0);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
        }

        return bitmap;
    }

    /**
     * 1 添加景点overlay到地图
     * 2 调整最适合中心点
     *
     * @param nFocusPOSition 焦点位置，小于0时不设置焦点
     */
    private void addPOIOverlayItemToMap(final int nFocusPOSition) {
        // Cleared first, so the markers of the previous line disappear even when the guard below
        // returns early.
        pointOverlay.removeAll();

        try {
            // Returns when there is no data, no line, or mNLinePOS is past the last line.
            if (mTravelGuideData == null ||
                    mTravelGuideData.getmArrayLines().size() <= 0 ||
                    mNLinePOS >= mTravelGuideData.getmArrayLines().size()) {
                return;
            }

            TravelGuidePOILine curGuideline = mTravelGuideData.getmArrayLines().get(mNLinePOS);
            if (curGuideline == null) {
                return;
            }
            int nCount = 0;
            try {
                // If the stop list cannot be read, no markers are drawn.
                nCount = curGuideline.getM_ArrayListPOIID().size();
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
                return;
            }
            final ArrayList<BasePointOverlayItem> poiItems = new ArrayList<BasePointOverlayItem>();
            for (int i = 0; i < nCount; i++) {
                String strPOIID = curGuideline.getM_ArrayListPOIID().get(i);

                // Entries with an empty ID or no info are skipped, but numbering still follows the
                // list index. For the line [A, "", C], A gets POS "1" and marker ID 31000, and C
                // gets POS "3" and marker ID 31002.
                if (!TextUtils.isEmpty(strPOIID)) {
                    TravelGuidePOIInfo beanInfo = mTravelGuideData.getPOIInfo(strPOIID);

                    if (beanInfo != null) {
                        POI tobPoi = TravelGuideTools.creatPOI(beanInfo);
                        tobPoi.getPoiExtra().put(mstrMediaURL, beanInfo.getmStrMediaURL());
                        int number = i + 1;
                        tobPoi.getPoiExtra().put(mstrPOS, String.valueOf(number));
                        Bitmap bitmap = null;
                        try {
                            bitmap = createPoiDrawable(tobPoi, false);
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                            continue;
                        }
                        // A stop whose bitmap failed or came back null gets no marker and is left
                        // out of the bound fit.
                        if (bitmap == null) {
                            continue;
                        }
                        // Marker IDs use the same 31000-plus-index scheme as the bubble marker,
                        // which depends on this match.
                        AMarker marker = OverlayMarker.createViewMarker(getMapView(), i + 31000, 5, bitmap);
                        BasePointOverlayItem bPOIItem = new BasePointOverlayItem(tobPoi, marker);
                        pointOverlay.addItem(bPOIItem);

                        poiItems.add(bPOIItem);
                    }
                }
            }
            // With at least one marker, the map is fitted to all of them after 600 ms. A focus
            // index of 0 or more is passed to setFocus, and a negative one leaves the markers
            // unfocused.
            if (poiItems.size() != 0) {
                // 调整POI的最佳显示范围
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        TravelGuideTools.setMapBound(poiItems, getMapView());
                    }
                }, 600);
                if (nFocusPOSition >= 0) {
                    pointOverlay.setFocus(nFocusPOSition);
                }
                // The GPS button is unlocked after the markers are placed, as initOverlay also
                // does at start.
                getMapContainer().getGpsController().unLockGpsButton();
            }
        } catch (final Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public boolean onNonFeatureClick() {
        // A tap on empty map clears the chosen stop. It hides the panels, shows the footer,
        // redraws every marker unselected, stops media and hides the pager before the default
        // handling runs.
        mRLayoutSinglePOITip.setVisibility(View.GONE);
        mRLayoutSinglePOIText.setVisibility(View.GONE);
        mViewFooter.setVisibility(View.VISIBLE);
        mNPOIPOS = -1;
        pointOverlay.clearFocus();
        addPOIOverlayItemToMap(mNPOIPOS);
        if (this.mViewPagerAdapter != null) {
            this.mViewPagerAdapter.stopMediaPlayer();
        }
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
        return super.onNonFeatureClick();
    }

    /**
     * 下载弹窗
     */
    private void showDownLoadMediaConfirmDialog(String strDownloadSize) {
        // On confirm: with Wi-Fi the download starts at once; with another connection a second
        // dialog asks first; with no connection a toast is shown. The cancel handler has an empty
        // body.
        final DownloadVoiceConfirmDialog dialog = new DownloadVoiceConfirmDialog(getActivity(),
                new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Logs keyword 12 for the confirm tap.
                        addLogWithKeyword(12);
                        if (CC.isWifiConnected()) {
                            // Downloads the whole spot's media by the parent's name, URL and ID.
                            // The finish listener updates the header the same way as the one in
                            // the callback.
                            final TravelGuidePOIInfo commentPOIinfo = mTravelGuideData.getmParentPOIInfo();
                            SpotDownloadManager.getInstance().download(commentPOIinfo.getmStrPOIName(), commentPOIinfo
                                    .getmStrMediaURL(), commentPOIinfo.getMstrPOIID(), new SpotDownloadManager.DownFinishlistener() {

                                @Override
                                public void setView(View view) {

                                }

                                @Override
                                public String returnPath(final String filepath) {
                                    if (!TextUtils.isEmpty(filepath)) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getContext() == null) {
                                                    return;
                                                }
                                                mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_has_download));
                                                mButtonRight.setEnabled(false);
                                                updateViewPager();
                                            }
                                        });

                                    } else {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getContext() == null) {
                                                    return;
                                                }
                                                mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_download));
                                                mButtonRight.setEnabled(true);
                                            }
                                        });
                                    }

                                    return filepath;
                                }
                            });
                            // The label switches to "downloading" right away and the download tip
                            // is hidden, before any result arrives.
                            mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_downloading));
                            if (mRelLayoutDownLoadTip.getVisibility() == View.VISIBLE) {
                                mRelLayoutDownLoadTip.setVisibility(View.GONE);
                            }
                        } else {
                            if (CC.isInternetConnected()) {
                                showNoWIFIStateDownLoadDialog();
                            } else {
                                Toast.makeText(getContext(), R.string.ic_net_error_tipinfo, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                    }
                });

        // The dialog message is the formatted media size passed in by onClick.
        dialog.setMsg(strDownloadSize);
        dialog.show();
    }

    // Asks again when the device is not on Wi-Fi. Confirming starts the same download with the
    // same header updates as the Wi-Fi path, and cancelling does nothing.
    private void showNoWIFIStateDownLoadDialog() {
        DialogUtil
                .showConfirmDialog(getContext().getApplicationContext().getResources().getString(R.string.travel_guide_main_map_downloader_no_wifi_state_tip),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Reads the parent spot at click time, so mTravelGuideData must
                                // still be set when the user confirms.
                                final TravelGuidePOIInfo commentPOIinfo = mTravelGuideData.getmParentPOIInfo();
                                SpotDownloadManager.getInstance()
                                        .download(commentPOIinfo.getmStrPOIName(), commentPOIinfo.getmStrMediaURL(),
                                                commentPOIinfo.getMstrPOIID(), new SpotDownloadManager.DownFinishlistener() {

                                                    @Override
                                                    public void setView(View view) {

                                                    }

                                                    @Override
                                                    public String returnPath(final String filepath) {
                                                        if (!TextUtils.isEmpty(filepath)) {
                                                            mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (getContext() == null) {
                                                                        return;
                                                                    }
                                                                    mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_has_download));
                                                                    mButtonRight.setEnabled(false);
                                                                    updateViewPager();
                                                                }
                                                            });

                                                        } else {
                                                            mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (getContext() == null) {
                                                                        return;
                                                                    }
                                                                    mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_download));
                                                                    mButtonRight.setEnabled(true);
                                                                }
                                                            });
                                                        }

                                                        return filepath;
                                                    }
                                                });
                                // Same immediate feedback as the Wi-Fi path: "downloading" label
                                // and the download tip hidden.
                                mButtonRight.setText(getContext().getResources().getString(R.string.travel_guide_main_map_title_downloading));
                                if (mRelLayoutDownLoadTip.getVisibility() == View.VISIBLE) {
                                    mRelLayoutDownLoadTip.setVisibility(View.GONE);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                            }
                        });
    }


    /**
     * 显示单一景点小音频
     *
     * @param info 景点文字
     */
    public void showSinglePOIMediaAndTextInfo(String info) {
        // Shows the stop's text in both the tip bar and the article panel and hides the download
        // tip. The wave icon replaces the progress bar to mark media as ready.
        mRelLayoutDownLoadTip.setVisibility(View.GONE);
        mRLayoutSinglePOITip.setVisibility(View.VISIBLE);
        mRLayoutSinglePOIText.setVisibility(View.VISIBLE);
        mTVSinglePOITip.setText(info);
        mTVArticleInfo.setText(info);
        mBarSinglePOI.setVisibility(View.GONE);
        mImageViewWaveSinglePOI.setVisibility(View.VISIBLE);

    }

    // Variant for media still loading: the tip shows the stop's text with the progress bar, and
    // the article panel stays hidden.
    public void showSinglePOIMediaDownLoading(TravelGuidePOIInfo beanInfo) {
        mRelLayoutDownLoadTip.setVisibility(View.GONE);
        mTVSinglePOITip.setText(beanInfo.getmStrMediaText());
        mRLayoutSinglePOIText.setVisibility(View.GONE);
        mRLayoutSinglePOITip.setVisibility(View.VISIBLE);
        mBarSinglePOI.setVisibility(View.VISIBLE);
        mImageViewWaveSinglePOI.setVisibility(View.GONE);

    }


    /**
     * 隐藏景点音频下载进度条
     */
    public void hideProgressBarOnDownLoadingSinglePOIMedia() {
        // Ends the loading state: the progress bar makes way for the wave icon and the article
        // panel opens again, with the text set by showSinglePOIMediaDownLoading.
        mBarSinglePOI.setVisibility(View.GONE);
        mImageViewWaveSinglePOI.setVisibility(View.VISIBLE);
        mRLayoutSinglePOIText.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops media and cancels the request, then still passes the key to super for the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.afterKeyBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void afterKeyBackAction() {
        // Both members are null-checked, since back can be pressed before onViewCreated or before
        // the request is sent.
        if (this.mViewPagerAdapter != null) {
            this.mViewPagerAdapter.stopMediaPlayer();
        }
        if (listener != null) {
            listener.cancel();
        }
    }

    // Writes an action log under the fixed ID 13007. Callers here pass keywords 1, 2, 3, 4, 9, 10
    // and 12.
    public static void addLogWithKeyword(int keyword) {
        LogManager.actionLog(13007, keyword);
    }

    // Request callback base whose methods are all empty or return null. cancel has no body and
    // isCancelled returns false, and the instance built in getGuideLineDataFromNet keeps both.
    public class GetdateCallback<ResultType> implements com.autonavi.common.Callback.Cancelable,
            com.autonavi.common.Callback.LoadingCallBack,
            com.autonavi.common.Callback.PrepareCallback<byte[], POIGuideLinesResponse> {
        @Override
        public void cancel() {

        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void callback(POIGuideLinesResponse response) {

        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public POIGuideLinesResponse prepare(byte[] data) {
            // Returns null unless overridden. The subclass in getGuideLineDataFromNet parses the
            // bytes instead.
            return null;
        }

        @Override
        public String getLoadingMessage() {
            return null;
        }
    }
}
