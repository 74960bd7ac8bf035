/*
 * Runs a map screen that reads out spots in a scenic area with text-to-speech. initData reads a
 * BankPoiResult from the fragment arguments and drops child spots that lack an id or coordinates.
 * addPOIMarkerToMap then puts one marker per child on a point overlay, so list positions and
 * overlay indices line up. The focused position mCurrentFocusPoiPos is shared by the overlay, the
 * resizable bottom panel, the map centering and the speech calls. Location callbacks drive
 * auto-play: the nearest spot within 35 m is focused and spoken after three matching fixes in a
 * row. mIsAutoStatus gates auto-play and is switched by the welcome prompt, phone calls, the GPS
 * dialog, the stop button and speech end.
 */
package com.autonavi.minimap.life.audioguide.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.impl.RoundDrawableFactory;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.refactshare.ShareData;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.minimap.util.ImageUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.spotguide.view.JustifyTextView;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.GPSButton;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.log.LogManager;
import com.iflytek.tts.TtsService.TtsManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BankPoiResult;
import unnamed.ChildPoiInfo;
import unnamed.OverlayFitter;
import unnamed.PoiNavigator;
import unnamed.TtsSpeaker;
import unnamed.VoiceStateCallback;

/**
 * Implements click handling for its own views and the Locator status callback that feeds
 * auto-play; the annotation sets availableOnBackground to true.
 */
@Locator.LocationPreference(availableOnBackground = true)
public class AudioGuideMapFragment extends MapInteractiveFragment implements View.OnClickListener, Callback<Locator.Status> {
    //匹配的距离
    public static final int MATCH_THRESHOLD_DISTANCE = 35;
    /**
     * Argument key under which the caller stores the BankPoiResult that initData reads.
     */
    public static final String KEY_AUDIO_GUIDE_RESPONSE_MODEL = "key_audio_guide_response_model";
    /**
     * Play-type values passed to addLogPlayAudio: auto when a location match starts playback,
     * manual when a marker is tapped.
     */
    public static final String LOG_PALY_AUDIO_TYPE_AUTO = "auto";
    public static final String LOG_PALY_AUDIO_TYPE_MANUAL = "manual";

    private View mBottomView;
    private ImageView mTitleBackImageView;
    private TextView mTitleSpotNameTextView;
    private TextView mTitleShareTextView;
    private RelativeLayout mBottomTitleView;
    private TextView mBottomChangeTtsRelativeLayout;
    private RelativeLayout mAudio_guide_bottom_play;
    private RelativeLayout mBottomAudioPlayView;
    private ImageView mBottomAudioStopView;
    private TextView mBottomSpotNameTextView;
    private JustifyTextView mBottomArticleTextView;
    private TextView mBottomRecommondIcon;
    /**
     * Layout params of the bottom panel, captured once in initView; the drag handler writes its
     * height and the title click compares it with BOTTOM_HEIGHT_MAX.
     */
    private ViewGroup.LayoutParams mParams;
    private RelativeLayout mAudioGuideShadowView;
    private TextView mBottomDataResourceTextView;
    private TtsSpeaker mSpeaker;
    private BasePointOverlay mPointOverlay;
    /**
     * Fully expanded panel height. It stays 0 until the first global layout, which sets it to the
     * root height minus 50dp and 67dp.
     */
    private int BOTTOM_HEIGHT_MAX = 0;
    /**
     * Collapsed panel height, 70dp converted to pixels; the drag handler and
     * onBottomArticleViewZoomOut clamp to it or return to it.
     */
    private int BOTTOM_HEIGHT_MIN = ResUtil.dipToPixel(getContext(), 70);
    /**
     * Panel height captured on ACTION_DOWN; each move adds the finger travel to this base.
     */
    private int mBottomViewHeight = BOTTOM_HEIGHT_MIN;
    //当前焦点poi在小类中pos
    private int mCurrentFocusPoiPos = -1;
    //自动播放的最后一个Poi在小类中的pos
    private int mLastAutoPlayPoiPos = -1;
    //最后一个匹配上的poi在小类中的pos
    private int mLastMatchedPoiPos = -1;
    /**
     * Number of consecutive location fixes whose nearest spot was mLastMatchedPoiPos; reaching 3
     * starts auto-play.
     */
    private int mLocationCount = 0;
    /**
     * Cleared while the user is away on the voice-selection page, so location fixes are ignored;
     * onResume logs whether the voice changed and sets it back.
     */
    private boolean mIsInAudioGuideFragment = true;
    /**
     * Gate for location-driven playback. It is set after the welcome prompt (no call, GPS on), by
     * the stop button and 3 s after a speech ends. It is cleared by calls and by closing, and the
     * delayed speak in playAudio checks it too.
     */
    private boolean mIsAutoStatus = false;
    //true == 显示文字， false == 显示播放小喇叭和推荐icon
    private boolean mIsBottomArticleViewShow = false;
    private MapSharePreference mMapSharePreference;
    /**
     * True until the first updateBottomUI shows the bottom panel and play bar; while true,
     * addPOIMarkerToMap also fits the map to all markers.
     */
    private boolean mIsFirstInitBottomView = true;
    /**
     * Read from preferences with default true; while true, location callbacks do nothing. Tapping
     * the shadow clears it and stores false.
     */
    private boolean isShowingUserGuideShadow = true;
    /**
     * The guide bubble is shown on the first updateBottomUI only; the flag is then stored as false
     * so later entries skip it.
     */
    private boolean isShowUserGuideBubble = true;
    /**
     * Raw Y of the finger at ACTION_DOWN and at the last move; -1 means no drag in progress, and
     * ACTION_MOVE seeds mActionMoveY from the down position.
     */
    private float mActionDownY = -1;
    private float mActionMoveY = -1;
    //上滑为： -1 下滑为： 1
    private int mActionMoveDirection = 0;
    /**
     * Set by any move; on ACTION_UP, only a gesture with a move and a direction updates
     * mIsBottomArticleViewShow.
     */
    private boolean mIsBottomViewHeightChanged = false;
    private ImageButton mChange_poi_left;
    private ImageButton mChange_poi_right;
    /**
     * 通话时屏蔽自动播放
     **/
    private TelephonyManager mTelephonyManager;
    private AudioGuidePhoneStateListener mAudioGuidePhoneStateListener;
    private Button mUserGuideBubble;
    private RoundDrawableFactory mRoundDrawableFactory;
    /**
     * Cleared in onPause and set when auto-play moves the focus. Because of this order, only a
     * focus change made while paused makes onMapSurfaceCreated recenter the map.
     */
    private boolean mIsFocusPoiChangedInBackground = false;
    /**
     * True while checkGpsStatus has put up the GPS-settings dialog; auto mode is not switched on
     * while it is set, and onResume resolves it.
     */
    private boolean mIsGpsSettingDialogShow = false;
    /**
     * Set when the dialog's positive button opens location settings. The next onResume only clears
     * it; a later onResume with the dialog flag still set turns auto mode on when no call is
     * active.
     */
    private boolean mIsDialogPositiveButtonClicked = false;
    /**
     * Screen point where the focused spot is placed, centered in the map area above the panel. X
     * is half the map width. Y is (BOTTOM_HEIGHT_MAX − panel height) / 2 + 50dp; e.g. MAX 1000,
     * MIN 210, 50dp = 150 gives 545.
     */
    private int MAP_WITHOUT_BOTTOM_CENTER_POINT_Y;
    private int MAP_WITHOUT_BOTTOM_CENTER_POINT_X;
    //当前正在使用的初始化时的TTS图片
    private String mCurrentTtsImageUrl;
    /**
     * Voice name at entry or at the last resume; addLogChangeTts compares it with the current one.
     */
    private String mCurrentTtsName;
    /**
     * Speaker for the one-time welcome prompt. It is set to null when the prompt ends, when the
     * engine is not ready, or when playAudio cuts it short.
     */
    private TtsSpeaker mInitAudioSpeaker;
    /**
     * Overlay items in the order they were added, rebuilt on each resume and used to fit the map
     * to all markers.
     */
    private ArrayList<BasePointOverlayItem> mArrayOverlayItems = new ArrayList<>();

    private BankPoiResult audioGuideResponseModel;
    /**
     * Child spots after the filter in initData; each position is also the index of that spot's
     * overlay item.
     */
    private List<ChildPoiInfo> mChildPoiInfoList;
    private ChildPoiInfo mParentPoiInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the panel and map-center sizes are measured after layout.
        final View rootView = inflater.inflate(R.layout.audio_guide_map_layout, null);
        // One-shot listener: after the first layout the root height is known, so the expanded
        // panel height and the map-center point can be computed.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Room left for the panel is the root height minus 50dp and 67dp; e.g. a 1920 px
                // root at density 3 gives 1920 − 150 − 201 = 1569.
                final int height = (((rootView.getHeight() - ResUtil.dipToPixel(AudioGuideMapFragment
                        .this.getContext(), 50)) - ResUtil.dipToPixel(AudioGuideMapFragment.this.getContext(), 67)));
                // Keeps the larger of the current and the new maximum, so the value never shrinks.
                AudioGuideMapFragment.this.BOTTOM_HEIGHT_MAX = height <= AudioGuideMapFragment.this.BOTTOM_HEIGHT_MAX
                        ? AudioGuideMapFragment.this.BOTTOM_HEIGHT_MAX : height;
                AudioGuideMapFragment.this.initScreenCenterXandCenterY();
                // Removed on its first run, so later layouts do not recompute the maximum.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return rootView;
    }

    /**
     * X is recomputed on every call. Y is filled only while still 0, so a Y already set by a drag
     * or by a collapse is kept.
     */
    private void initScreenCenterXandCenterY() {
        MAP_WITHOUT_BOTTOM_CENTER_POINT_X = (this.getMapView().getWidth()) / 2;
        if (MAP_WITHOUT_BOTTOM_CENTER_POINT_Y == 0) {
            // Centers the spot in the visible map above a collapsed panel; e.g. MAX 1569, MIN 210,
            // 50dp = 150 gives 679 + 150 = 829.
            MAP_WITHOUT_BOTTOM_CENTER_POINT_Y = ((BOTTOM_HEIGHT_MAX - BOTTOM_HEIGHT_MIN) / 2)
                    + ResUtil.dipToPixel(this.getContext(), 50);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: preferences must exist before initView reads them, and views must exist
        // before initData writes the title and source text.
        super.onViewCreated(view, savedInstanceState);
        addLogInitCurrentTts();
        initContext();
        initView(view);
        initData();
        // initData has already asked the fragment to finish in this case, so the overlay, the
        // panel and the welcome prompt are skipped.
        if (mParentPoiInfo == null || mChildPoiInfoList == null || mChildPoiInfoList.size() <= 0) {
            return;
        }
        initOverlay();
        initBottomView();
        // Despite the name, this speaks or toasts the welcome prompt and then may enable
        // auto-play.
        showProgressDialog(view);
    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle arguments) {
    }

    private void resetInitValue() {
        mCurrentFocusPoiPos = -1;
        mIsFirstInitBottomView = true;
    }

    @Override
    public void onResume() {
        // Portrait is requested before super.onResume.
        requestScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        super.onResume();
        // Markers are rebuilt on every resume, because onPause and other screens may change the
        // shared overlay and map state.
        addPOIMarkerToMap();
        // Focus clearing is turned off while this screen is shown and turned back on in onPause.
        getMapContainer().getMapView().enableFocusClear(false);
        getMapContainer().getGpsController().unLockGpsButton();
        CC.Ext.getLocator().addStatusCallback(this, null);
        // Coming back from the voice-selection page: log whether the voice changed, then refresh
        // the cached name and avatar.
        if (!mIsInAudioGuideFragment) {
            addLogChangeTts();
            mIsInAudioGuideFragment = true; //返回时，重置为true, 保证下次请求离开后，可以添加对比二个值的log
            mCurrentTtsName = getCurrentTts();
            mCurrentTtsImageUrl = getmCurrentTtsImage();
            setTtsImage();
        }
        // Resolves the GPS dialog. A return from settings only clears the click flag. Any other
        // return turns auto mode on when no call is active and marks the dialog as gone.
        if (mIsGpsSettingDialogShow) {
            //点击过dialog的确定按钮
            if (mIsDialogPositiveButtonClicked) {
                mIsDialogPositiveButtonClicked = false;
            } else {
                if (mTelephonyManager == null || mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    mIsAutoStatus = true;
                }
                mIsGpsSettingDialogShow = false;
            }
        }
    }

    /**
     * The round-image factory is made once with radius 50. An empty avatar URL falls back to the
     * bundled default image, otherwise CC.bind loads the URL into the stop button.
     */
    private void setTtsImage() {
        if (mRoundDrawableFactory == null) {
            mRoundDrawableFactory = new RoundDrawableFactory((float) 50);
        }
        if (TextUtils.isEmpty(mCurrentTtsImageUrl)) {
            mBottomAudioStopView.setImageResource(R.drawable.audio_guide_default_tts);
        } else {
            CC.bind(mBottomAudioStopView, mCurrentTtsImageUrl, mRoundDrawableFactory, -1, null);
        }
    }

    /**
     * Picks the start spot and fills the collapsed panel. A spot whose id equals the response
     * subtitle wins; otherwise the last spot is chosen and focused on the overlay. E.g. 4 spots
     * and no match give position 3.
     */
    private void initBottomView() {
        setTtsImage();
        //查询当前Poi 在列表中的位置
        mCurrentFocusPoiPos = isFromChildPoi();
        if (mCurrentFocusPoiPos < 0) {
            //默认选择poiList 中最后一个
            mCurrentFocusPoiPos = mChildPoiInfoList.size() - 1;
            mPointOverlay.setFocus(mCurrentFocusPoiPos, false, true);
        }
        if (mCurrentFocusPoiPos >= 0 && mChildPoiInfoList.size() > mCurrentFocusPoiPos) {
            //根据mCurrentFocusPoiPos 值，更新底部UI
            ChildPoiInfo childPoiInfo = mChildPoiInfoList.get(mCurrentFocusPoiPos);
            if (childPoiInfo != null) {
                mBottomDataResourceTextView.setText(childPoiInfo.dataSource);
                mBottomSpotNameTextView.setText(childPoiInfo.name);
                mBottomArticleTextView.setText(childPoiInfo.article);
                mBottomArticleTextView.scrollTo(0, 0);
                if (childPoiInfo.recommended) {
                    mBottomRecommondIcon.setVisibility(View.VISIBLE);
                } else {
                    mBottomRecommondIcon.setVisibility(View.GONE);
                }
                mBottomAudioPlayView.setVisibility(View.VISIBLE);
                final ViewGroup.LayoutParams layoutParams = mBottomView.getLayoutParams();
                // The panel starts collapsed, which matches the collapsed-panel Y used for map
                // centering.
                layoutParams.height = BOTTOM_HEIGHT_MIN;
                mBottomView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Returns the index of the first child whose id equals the response subtitle, e.g. subtitle
     * "x" with ids [a, x, b] gives 1. It returns -1 when the subtitle is null, when a null entry
     * is reached before a match, or when nothing matches.
     */
    private int isFromChildPoi() {
        int current_poi_pos = -1;
        //返回当前请求的Poi子点在mChildPoiInfoList 中的pos值，若为负数，就是直接从父点任务进来的
        for (int i = 0; i < mChildPoiInfoList.size(); i++) {
            ChildPoiInfo childPoiInfo = mChildPoiInfoList.get(i);
            if (childPoiInfo == null) {
                return current_poi_pos;
            }
            if (audioGuideResponseModel.subtitle == null) {
                return current_poi_pos;
            }
            if (audioGuideResponseModel.subtitle.equals(childPoiInfo.id)) {
                current_poi_pos = i;
                return current_poi_pos;
            }
        }
        return current_poi_pos;
    }

    @Override
    public void onPause() {
        // Cleared before pausing, so only auto-play that happens while paused triggers a recenter
        // in onMapSurfaceCreated.
        mIsFocusPoiChangedInBackground = false;
        super.onPause();
        // When another fragment is now on top, the GPS button and the location callback are
        // released. If this fragment is still last, the callback stays so location fixes keep
        // driving auto-play while paused.
        if (CC.getLastFragment() != this) {
            getMapContainer().resetGpsBtnOnClickListener();
            CC.Ext.getLocator().removeStatusCallback(this);
        }
        getMapContainer().getMapView().enableFocusClear(true);

    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // Closing stops both speakers and finishes the fragment itself, so the back event is
        // reported as ignored.
        closeAudioGuideFragment();
        return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
    }

    /**
     * When auto-play changed the focus while paused, recenters on that spot at zoom 17 once the
     * map surface exists. getGeoPointByScreen computes the map center that puts the spot at the
     * offset screen point.
     */
    @Override
    public void onMapSurfaceCreated() {
        super.onMapSurfaceCreated();
        if (mIsFocusPoiChangedInBackground) {
            if (mCurrentFocusPoiPos >= 0 && mChildPoiInfoList.size() > mCurrentFocusPoiPos) {
                GeoPoint geoPoint = new GeoPoint(mChildPoiInfoList.get(mCurrentFocusPoiPos).longitude
                        , mChildPoiInfoList.get(mCurrentFocusPoiPos).latitude);
                Point point = new Point(MAP_WITHOUT_BOTTOM_CENTER_POINT_X, MAP_WITHOUT_BOTTOM_CENTER_POINT_Y);
                GeoPoint centerPoint = new GeoPoint();
                this.getMapView().getGeoPointByScreen(geoPoint, 17.0f, point, centerPoint);
                this.getMapView().animateTo(centerPoint);
                this.getMapView().setMapCenter(centerPoint.x, centerPoint.y);
            }
            this.getMapView().setZoomLevel(17.0f);
        }
    }

    @Override
    public void onClick(View v) {
        // mBottomView is also registered here but matches no branch, so its clicks do nothing.
        if (v == mTitleBackImageView) {
            closeAudioGuideFragment();
        } else if (v == mBottomAudioPlayView) {
            // Replays the focused spot: the click direction keeps the given index and leaves the
            // overlay focus as it is.
            updateUIbyTargetPoi(mCurrentFocusPoiPos, ChangePoiDirection.change_poi_click);
            addLogBottomPlayButtonClick();
        } else if (v == mBottomAudioStopView) {
            // Stop button: hides the bubble, stops speech and spinner, and turns auto-play back on
            // so the next location match can speak.
            mUserGuideBubble.setVisibility(View.GONE);
            cancelRotatePlayIcon(mBottomAudioStopView);
            stopAudio();
            mIsAutoStatus = true;
            addLogBottomPlayButtonClick();
        } else if (v == mBottomChangeTtsRelativeLayout) {
            if (mChildPoiInfoList != null && mCurrentFocusPoiPos >= 0 && mCurrentFocusPoiPos < mChildPoiInfoList.size()) {
                addLogChangeTtsButtonClick(mChildPoiInfoList.get(mCurrentFocusPoiPos).name);
            }
            // Speech stops before the voice-selection page opens. The in-fragment flag is cleared
            // so onResume logs the voice comparison on return.
            stopAudio();
            cancelRotatePlayIcon(mBottomAudioStopView);
            mIsInAudioGuideFragment = false;
            PoiNavigator.startScheme(this, "androidamap://openFeature?featureName=tts&sourceApplication=AudioGuide");
        } else if (v == mAudioGuideShadowView) {
            // Dismissing the guide shadow is stored, so it stays hidden on later entries and
            // location callbacks are no longer ignored.
            if (mAudioGuideShadowView != null) {
                isShowingUserGuideShadow = false;
                mMapSharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.
                        show_audio_guide_user_guide_page, isShowingUserGuideShadow);
                mAudioGuideShadowView.setVisibility(View.GONE);
            }
        } else if (v == mChange_poi_left) {
            // For left and right the target argument is ignored; the new index is derived from the
            // current focus with wrap-around.
            updateUIbyTargetPoi(0, ChangePoiDirection.change_poi_left);
            addLogPlayPreviousOrNext(ChangePoiDirection.change_poi_left);
        } else if (v == mChange_poi_right) {
            updateUIbyTargetPoi(0, ChangePoiDirection.change_poi_right);
            addLogPlayPreviousOrNext(ChangePoiDirection.change_poi_right);
        } else if (v == mBottomTitleView) {
            // A tap on the panel title collapses the panel only when it is fully expanded.
            if (mParams.height == BOTTOM_HEIGHT_MAX) {
                onBottomArticleViewZoomOut();
            }
        } else if (v == mUserGuideBubble) {
            mUserGuideBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Spins the avatar while speech runs: one full turn about its center every 3.5 s, at constant
     * speed, repeating without end (count -1).
     */
    private void rotatePlayIcon(View view) {
        view.clearAnimation();
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3500L);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(linearInterpolator);
        view.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    private void cancelRotatePlayIcon(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * Moves the focus and speaks the new spot at once. Left and right wrap around; e.g. with 5
     * spots, left from 0 gives -1 + 5 = 4 and right from 4 gives 5 − 5 = 0. A click keeps the
     * given index.
     */
    private void updateUIbyTargetPoi(int targetPosition, ChangePoiDirection poi_direction) {
        //切换Poi，自动播放下一个
        if (mChildPoiInfoList != null && mChildPoiInfoList.size() > 0) {
            switch (poi_direction) {
                case change_poi_left:
                    mCurrentFocusPoiPos = mCurrentFocusPoiPos - 1;
                    if (mCurrentFocusPoiPos < 0) {
                        mCurrentFocusPoiPos = mCurrentFocusPoiPos + mChildPoiInfoList.size();
                    }
                    break;
                case change_poi_right:
                    mCurrentFocusPoiPos = mCurrentFocusPoiPos + 1;
                    if (mCurrentFocusPoiPos >= mChildPoiInfoList.size()) {
                        mCurrentFocusPoiPos = mCurrentFocusPoiPos - mChildPoiInfoList.size();
                    }
                    break;
                case change_poi_click:
                    mCurrentFocusPoiPos = targetPosition;
                    break;
                default:
                    mCurrentFocusPoiPos = 0;
            }
            targetPosition = mCurrentFocusPoiPos;
            // A click targets the spot that is already focused, so only left and right move the
            // overlay focus.
            if (poi_direction != ChangePoiDirection.change_poi_click) {
                mPointOverlay.setFocus(targetPosition, false, true);
            }
            if (mChildPoiInfoList.size() > targetPosition) {
                updateBottomUI(targetPosition, true);
                playAudio(targetPosition, false);
            }
        }
    }

    /**
     * Auto-play: each good fix finds the nearest spot within MATCH_THRESHOLD_DISTANCE metres.
     * Nothing happens while the guide shadow is up, auto mode is off, or the user is on the voice
     * page.
     */
    @Override
    public void callback(Locator.Status status) {
        if (!isShowingUserGuideShadow && mIsAutoStatus && mIsInAudioGuideFragment && status == Locator.Status.ON_LOCATION_OK) {
            if (mChildPoiInfoList != null && mChildPoiInfoList.size() > 0) {
                GeoPoint latestPosition = CC.getLatestPosition();
                if (latestPosition != null) {
                    double myLatitude = latestPosition.getLatitude();
                    double myLontitude = latestPosition.getLongitude();
                    float[] result = new float[1];
                    int tipPostion = -1;
                    int childPoiPosition = -1;
                    float distance = Float.MAX_VALUE;
                    // tipPostion counts list positions in step with the loop. Distances 50, 20, 30
                    // m pick position 1, and no spot under 35 m leaves -1.
                    for (ChildPoiInfo temp : mChildPoiInfoList) {
                        float distance_temp = 0;
                        tipPostion++;
                        Location.distanceBetween(myLatitude, myLontitude, temp.latitude, temp.longitude, result);
                        distance_temp = result[0];
                        if (distance_temp < MATCH_THRESHOLD_DISTANCE && distance > distance_temp) {
                            distance = distance_temp;
                            childPoiPosition = tipPostion;
                        }
                    }

                    // The match must differ from the current focus and from the last auto-played
                    // spot. Otherwise the else branch resets the streak, so one spot is not
                    // replayed while the user stays near it.
                    if (childPoiPosition >= 0
                            && childPoiPosition != mCurrentFocusPoiPos
                            && mLastAutoPlayPoiPos != childPoiPosition) {
                        //mIsAutoStatus 为true 时，才能自动播放
                        if (mIsAutoStatus) {
                            //连续匹配三次，就开始自动播放
                            if (mLastMatchedPoiPos == childPoiPosition) {
                                mLocationCount++;
                                if (mLocationCount >= 3) {
                                    // Marks the focus change so a recenter happens if the map
                                    // surface is recreated, e.g. after this ran while paused.
                                    mIsFocusPoiChangedInBackground = true;
                                    mLastAutoPlayPoiPos = childPoiPosition;
                                    mPointOverlay.setFocus(childPoiPosition);
                                    updateBottomUI(childPoiPosition, true);

                                    //正在播放时，先停止，延迟后再播放新内容
                                    if (mSpeaker.speaking.get()) {
                                        playAudio(childPoiPosition, true);
                                    } else {
                                        playAudio(childPoiPosition, false);
                                    }
                                    if (mParentPoiInfo != null) {
                                        addLogPlayAudio(mParentPoiInfo.name, LOG_PALY_AUDIO_TYPE_AUTO);
                                    }
                                }
                            } else {
                                mLocationCount = 1;
                                mLastMatchedPoiPos = childPoiPosition;
                            }
                        }
                    } else {
                        mLocationCount = 0;
                        mLastMatchedPoiPos = -1;
                    }
                }
            }
        }
    }

    /**
     * Locator errors are ignored; auto-play simply waits for the next good fix.
     */
    @Override
    public void error(Throwable e, boolean isCallbackError) {

    }

    private void initContext() {
        // Preferences for the guide shadow and bubble flags; initView reads them, so this runs
        // first.
        mMapSharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
    }

    private void initView(View view) {
        mTitleBackImageView = (ImageView) view.findViewById(R.id.audio_guide_title_back);
        mTitleBackImageView.setOnClickListener(this);
        mTitleSpotNameTextView = (TextView) view.findViewById(R.id.audio_guide_title_spotname);
        mTitleShareTextView = (TextView) view.findViewById(R.id.audio_guide_title_share);
        // The double-click-guarded listener builds the share data and logs the share with the
        // scenic area's name.
        mTitleShareTextView.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public final void onViewClick(View v) {
                shareAudioGuide();
                if (mParentPoiInfo != null) {
                    addLogShare(mParentPoiInfo.name);
                }
            }
        });
        mBottomView = view.findViewById(R.id.audio_guide_bottom_view);
        mBottomView.setOnClickListener(this);
        mBottomRecommondIcon = (TextView) view.findViewById(R.id.audio_guide_bottom_recommond_icon);
        mBottomSpotNameTextView = (TextView) view.findViewById(R.id.audio_guide_bottom_name);
        mBottomChangeTtsRelativeLayout = (TextView) view.findViewById(
                R.id.audio_guide_bottom_change_tts_rl);
        mBottomChangeTtsRelativeLayout.setOnClickListener(this);
        mBottomTitleView = (RelativeLayout) view.findViewById(R.id.audio_guide_bottom_title);
        mParams = mBottomView.getLayoutParams();
        // Dragging the panel title resizes the panel between BOTTOM_HEIGHT_MIN and
        // BOTTOM_HEIGHT_MAX and keeps the map-center Y in step.
        mBottomTitleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBottomViewHeight = mParams.height;
                        mActionDownY = event.getRawY();
                        addLogBottomViewZoom();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mActionMoveY < 0) {
                            mActionMoveY = mActionDownY;
                        }
                        // Direction comes from the last two samples: -1 when the finger moved up,
                        // 1 when it moved down; equal samples keep the previous value.
                        if (mActionMoveY > event.getRawY()) {
                            mActionMoveDirection = -1;
                        } else if (mActionMoveY < event.getRawY()) {
                            mActionMoveDirection = 1;
                        }
                        mActionMoveY = event.getRawY();
                        // Dragging up grows the panel; e.g. a base of 210 with down at Y 1500 and
                        // current Y 1200 gives 510, then clamped into [MIN, MAX].
                        int newHeight = mBottomViewHeight + (int) (mActionDownY - mActionMoveY);
                        mIsBottomViewHeightChanged = true;
                        newHeight = newHeight >= BOTTOM_HEIGHT_MAX ? BOTTOM_HEIGHT_MAX : newHeight;
                        newHeight = newHeight <= BOTTOM_HEIGHT_MIN ? BOTTOM_HEIGHT_MIN : newHeight;
                        mParams.height = newHeight;
                        mBottomView.setLayoutParams(mParams);
                        // Recomputing Y here keeps a later recenter placing the spot in the middle
                        // of the area still visible above the panel.
                        MAP_WITHOUT_BOTTOM_CENTER_POINT_Y = ((BOTTOM_HEIGHT_MAX - newHeight) / 2)
                                + ResUtil.dipToPixel(AudioGuideMapFragment.this.getContext(), 50);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a gesture that actually moved sets the article flag: a last move
                        // downward sets it true, upward sets it false.
                        if (mActionMoveDirection != 0 && mIsBottomViewHeightChanged) {
                            if (mActionMoveDirection > 0) {
                                mIsBottomArticleViewShow = true;
                            } else if (mActionMoveDirection < 0) {
                                mIsBottomArticleViewShow = false;
                            }
                        }
                        // Snaps open when the panel is left above three quarters of the maximum;
                        // with MAX 1000 the bound is 1000 / 4 * 3 = 750, so 751–999 animate to
                        // 1000.
                        if (mParams.height > BOTTOM_HEIGHT_MAX / 4 * 3 && mParams.height < BOTTOM_HEIGHT_MAX) {
                            onBottomArticleViewZoomIn(BOTTOM_HEIGHT_MAX);
                        }
                        mActionMoveY = -1;
                        mActionDownY = -1;
                        mActionMoveDirection = 0;
                        mIsBottomViewHeightChanged = false;
                        // After the drag the map recenters on the focused spot, using the Y set
                        // during the move.
                        mapAnimateToCenterByCenterPoiPos(mCurrentFocusPoiPos);
                        // Returning true when a drag has just reached full height consumes the
                        // event, so the title click does not collapse the panel straight away.
                        if (mParams.height == BOTTOM_HEIGHT_MAX && mBottomViewHeight != BOTTOM_HEIGHT_MAX) {
                            return true;
                        }
                        break;
                    default:
                }
                return false;
            }
        });
        mBottomTitleView.setOnClickListener(this);
        mBottomAudioPlayView = (RelativeLayout) view.findViewById(R.id.audio_guide_bottom_play_rl);
        mBottomAudioPlayView.setOnClickListener(this);
        mBottomAudioStopView = (ImageView) view.findViewById(R.id.audio_guide_bottom_stop_rl);
        mBottomAudioStopView.setOnClickListener(this);
        // On hardware-accelerated views the spinning avatar is drawn on a hardware layer.
        if (mBottomAudioStopView.isHardwareAccelerated()) {
            mBottomAudioStopView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        mAudio_guide_bottom_play = (RelativeLayout) view.findViewById(R.id.audio_guide_bottom_play);
        mBottomArticleTextView = (JustifyTextView) view.findViewById(R.id.audio_guide_bottom_article);
        // Lets the article text scroll inside the panel; each spot change and each resize scrolls
        // it back to the top.
        mBottomArticleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mBottomDataResourceTextView = (TextView) view.findViewById(R.id.audio_guide_bottom_data_resource);
        mAudioGuideShadowView = (RelativeLayout) view.findViewById(R.id.audio_guide_index_shadow);
        mAudioGuideShadowView.setOnClickListener(this);
        mChange_poi_left = (ImageButton) view.findViewById(R.id.change_poi_left);
        mChange_poi_left.setOnClickListener(this);
        mChange_poi_right = (ImageButton) view.findViewById(R.id.change_poi_right);
        mChange_poi_right.setOnClickListener(this);
        mUserGuideBubble = (Button) view.findViewById(R.id.audio_guide_user_guide_bubble);
        mUserGuideBubble.setOnClickListener(this);
        // Both guide flags default to true, so a first visit shows the shadow and later the
        // bubble.
        isShowingUserGuideShadow = mMapSharePreference.getBooleanValue(MapSharePreference
                .SharePreferenceKeyEnum.show_audio_guide_user_guide_page, true);
        isShowUserGuideBubble = mMapSharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum
                .show_audio_guide_user_guide_bubble, true);
        if (!isShowingUserGuideShadow) {
            mAudioGuideShadowView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the spots and sets up the speakers and the call listener. When arguments or the
     * response model are missing, it finishes right away and sets nothing else.
     */
    private void initData() {
        NodeFragmentBundle argument = getNodeFragmentArguments();
        if (argument == null) {
            finishFragment();
        } else {
            audioGuideResponseModel = (BankPoiResult) argument.getObject(KEY_AUDIO_GUIDE_RESPONSE_MODEL);
            if (audioGuideResponseModel == null) {
                finishFragment();
            } else {
                mParentPoiInfo = audioGuideResponseModel.poi;
                mChildPoiInfoList = audioGuideResponseModel.poiList;
                // A child with an empty id or a zero longitude or latitude gets no marker, so it is
                // dropped here: list positions must stay the indices of the overlay's items.
                if (mChildPoiInfoList != null) {
                    // mChildPoiInfoList is the same list object as the model's poiList, so
                    // removals also change the model.
                    for (Iterator<ChildPoiInfo> it = mChildPoiInfoList.iterator(); it.hasNext(); ) {
                        ChildPoiInfo temp = it.next();
                        if (TextUtils.isEmpty(temp.id) || temp.longitude == 0 || temp.latitude == 0) {
                            it.remove();
                        }
                    }
                }
                // After finishFragment the method carries on, so the speakers and the call
                // listener are still created; onDestroy unregisters the listener.
                if (mParentPoiInfo == null || mChildPoiInfoList == null || mChildPoiInfoList.size() <= 0) {
                    finishFragment();
                }
                mCurrentTtsName = getCurrentTts();
                mCurrentTtsImageUrl = getmCurrentTtsImage();
                mTitleSpotNameTextView.setText(mParentPoiInfo == null ? "" : mParentPoiInfo.name);
                mBottomDataResourceTextView.setText(audioGuideResponseModel.title);
                // Main speaker for spot articles; its callbacks spin the avatar and switch the
                // play and stop views.
                mSpeaker = new TtsSpeaker(new AudioGuideSpeakerListener());
                //上来时播报一句提示
                mInitAudioSpeaker = new TtsSpeaker(new VoiceStateCallback() {
                    @Override
                    public final void onCancel() {
                        super.onCancel();
                        if (mTelephonyManager == null || mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                            checkGpsStatus();
                            if (!mIsGpsSettingDialogShow) {
                                mIsAutoStatus = true;
                            }
                        }
                    }

                    @Override
                    public final void onEnd() {
                        super.onEnd();
                        // Only a finished prompt clears the reference; a cancelled one is cleared
                        // by playAudio when it interrupts it.
                        mInitAudioSpeaker = null;
                        if (mTelephonyManager == null || mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                            checkGpsStatus();
                            if (!mIsGpsSettingDialogShow) {
                                mIsAutoStatus = true;
                            }
                        }
                    }
                });
                mTelephonyManager = (TelephonyManager) CC.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                mAudioGuidePhoneStateListener = new AudioGuidePhoneStateListener();
                // Call-state changes stop speech and pause auto-play (see
                // AudioGuidePhoneStateListener).
                mTelephonyManager.listen(mAudioGuidePhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private void initOverlay() {
        // The GPS button is replaced so the user's position lands at the offset center point at
        // the current zoom, not hidden under the panel.
        getMapCustomizeManager().disableView(80);
        getMapContainer().getGpsBtnView().setGpsOnclickListener(new GPSButton.OnGpsClickListener() {
            @Override
            public final void onClick(View view) {
                GeoPoint userPoint = CC.getLatestPosition();
                if (userPoint != null) {
                    Point point = new Point(MAP_WITHOUT_BOTTOM_CENTER_POINT_X, MAP_WITHOUT_BOTTOM_CENTER_POINT_Y);
                    GeoPoint centerPoint = new GeoPoint();
                    getMapView().getGeoPointByScreen(userPoint, getMapView().getZoomLevel(), point, centerPoint);
                    getMapView().animateTo(centerPoint);
                }
                getMapContainer().getGpsController().unLockGpsButton();
            }
        });
        mPointOverlay = this.getOverlayHolder().getPointTool().create();
        // The overlay does not move the map to a focused item; this class centers it itself with
        // the panel offset.
        mPointOverlay.setMoveToFocus(false);
        // A marker tap shows and speaks that spot at once, interrupting any speech, and is logged
        // as manual play.
        mPointOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            @Override
            public final void onTipItem(GLMapView glMapView, BaseMapOverlay<?, ?> baseMapOverlay, BasePointOverlayItem basePointOverlayItem) {
                // The item index equals the list position because both are built from the same
                // filtered list in the same order.
                int poiPosInListPosition = basePointOverlayItem.getIndex();
                if (mChildPoiInfoList != null && mChildPoiInfoList.size() > poiPosInListPosition) {
                    updateBottomUI(poiPosInListPosition, true);
                    if (mSpeaker.speaking.get()) {
                        mSpeaker.stop();
                    }
                    playAudio(poiPosInListPosition, false);
                    if (mParentPoiInfo != null) {
                        addLogPlayAudio(mParentPoiInfo.name, LOG_PALY_AUDIO_TYPE_MANUAL);
                    }
                }
            }
        });
        mPointOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public final AMarker onGetBubbleMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
                // Making the focus bubble also records the focused index in mCurrentFocusPoiPos.
                // Every overlay setFocus that shows a bubble therefore updates the shared
                // position.
                final AMarker bubbleMarker = OverlayMarker.createIconMarker(getMapView(), 12688, 5);
                if (null != bubbleMarker) {
                    bubbleMarker.setAnimationType(2);
                }
                mCurrentFocusPoiPos = item.getIndex();
                return bubbleMarker;
            }

            @Override
            public final AMarker onGetFocusMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
                return OverlayMarker.createIconMarker(getMapView(), -999, 5);
            }

            @Override
            public final AMarker onGetFocusBgMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
                return null;
            }
        });
    }

    /**
     * Rebuilds all markers from the spot list: recommended spots get one icon, others another.
     * Focus is restored to mCurrentFocusPoiPos, and before the panel's first update the map is
     * fitted to all markers.
     */
    private void addPOIMarkerToMap() {
        if (mChildPoiInfoList != null && mChildPoiInfoList.size() > 0 && mPointOverlay != null && mArrayOverlayItems != null) {
            mPointOverlay.removeAll();
            mArrayOverlayItems.clear();
            for (final ChildPoiInfo temp : mChildPoiInfoList) {
                POI currentPoi;
                // Same validity rule as the filter in initData, so after that filter no spot is
                // skipped and item order matches the list.
                if (TextUtils.isEmpty(temp.id) || temp.longitude == 0 || temp.latitude == 0) {
                    currentPoi = null;
                } else {
                    currentPoi = POIFactory.createPOI();
                    currentPoi.setId(temp.id);
                    currentPoi.setName(temp.name);
                    currentPoi.setAddr(temp.address);
                    currentPoi.setPoint(new GeoPoint(temp.longitude, temp.latitude));
                }
                if (currentPoi != null) {
                    AMarker drawable = temp.recommended ? OverlayMarker.createIconMarker(getMapView(), 12687, 5) : OverlayMarker.createIconMarker(getMapView(), 12686, 5);
                    final BasePointOverlayItem overlayItem = new BasePointOverlayItem(currentPoi, drawable);
                    mPointOverlay.addItem(overlayItem);
                    mArrayOverlayItems.add(overlayItem);
                }
            }
            if (mArrayOverlayItems.size() != 0) {
                mPointOverlay.setFocus(mCurrentFocusPoiPos, false, true);
                if (mIsFirstInitBottomView) {
                    OverlayFitter.fitOverlays(mArrayOverlayItems, getMapView());
                }
            }
        }
    }

    /**
     * Speaks one spot's article. The welcome prompt is cut off first, so the two speakers never
     * talk at once.
     */
    private void playAudio(int focusPoiInlistPosition, boolean isStop) {
        //如果初始化语音喇叭还在播放，就直接取消掉
        if (mInitAudioSpeaker != null && mInitAudioSpeaker.speaking.get()) {
            mInitAudioSpeaker.stop();
            mInitAudioSpeaker = null;
        }
        if (focusPoiInlistPosition >= 0 && mChildPoiInfoList.size() > focusPoiInlistPosition) {
            if (mChildPoiInfoList.get(focusPoiInlistPosition) == null) {
                return;
            }
            final String spotNameTempString = mChildPoiInfoList.get(focusPoiInlistPosition).name;
            String tempString = mChildPoiInfoList.get(focusPoiInlistPosition).article;
            // Nothing is spoken when either the name or the article is empty.
            if (!TextUtils.isEmpty(tempString) && !TextUtils.isEmpty(spotNameTempString)) {
                //如果文字中开头没有报名称，就自动加上
                if (!tempString.startsWith(spotNameTempString)) {
                    // Prefixes the name when the article does not start with it; e.g. name "Gate",
                    // article "Built in…" gives "Gate,Built in…".
                    tempString = spotNameTempString + "," + tempString;
                }
                //先停止当前播报，三秒钟后再播放新内容
                if (isStop) {
                    stopAudio();
                    final String text = tempString;
                    // The delayed speak is skipped if auto mode was turned off in the meantime, as on close.
                    mBottomView.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (mIsAutoStatus) {
                                mSpeaker.speak(text);
                            }
                        }
                    }, 3000);
                } else {
                    mSpeaker.speak(tempString);
                }
            }
        }
    }

    /**
     * Stops the article speaker only while it is speaking; the reference is kept for reuse.
     */
    private void stopAudio() {
        if (mSpeaker != null && mSpeaker.speaking.get()) {
            mSpeaker.stop();
        }
    }

    /**
     * Unlike playAudio, this leaves mInitAudioSpeaker set after stopping it.
     */
    private void stopInitAudio() {
        if (mInitAudioSpeaker != null && mInitAudioSpeaker.speaking.get()) {
            mInitAudioSpeaker.stop();
        }
    }

    /**
     * Fills the panel for a spot and recenters the map on it at zoom 17. The first call also
     * reveals the panel and play bar.
     */
    private void updateBottomUI(int tipPosition, boolean needDelay) {
        if (tipPosition >= 0 && mChildPoiInfoList.size() > tipPosition) {
            ChildPoiInfo targetTip = mChildPoiInfoList.get(tipPosition);
            if (targetTip != null) {
                if (mIsFirstInitBottomView) {
                    mBottomView.setVisibility(View.VISIBLE);
                    mAudio_guide_bottom_play.setVisibility(View.VISIBLE);
                    mIsFirstInitBottomView = false;
                }
                // Zoom and center are both animated; the center uses the current precise level, so
                // it targets the level at call time.
                getMapView().animateZoomTo(17f);
                mapAnimateToCenterByCenterPoiPos(tipPosition);
                mBottomDataResourceTextView.setText(targetTip.dataSource);
                mBottomSpotNameTextView.setText(targetTip.name);
                mBottomArticleTextView.setText(targetTip.article);
                mBottomArticleTextView.scrollTo(0, 0);
                if (targetTip.recommended) {
                    mBottomRecommondIcon.setVisibility(View.VISIBLE);
                } else {
                    mBottomRecommondIcon.setVisibility(View.GONE);
                }
                // The play view is hidden because speech follows; onEnd and onCancel of the
                // speaker show it again.
                mBottomAudioPlayView.setVisibility(View.GONE);
                // The guide bubble is shown once on the first spot update ever, then the stored
                // flag keeps it hidden.
                if (isShowUserGuideBubble) {
                    mUserGuideBubble.setVisibility(View.VISIBLE);
                    isShowUserGuideBubble = false;
                    mMapSharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.
                            show_audio_guide_user_guide_bubble, isShowUserGuideBubble);
                }
            }
        }
    }

    /**
     * Opens the panel to the given height in 400 ms, accelerating with factor 2, resets the
     * article scroll and enables the text view.
     */
    private void onBottomArticleViewZoomIn(int height) {
        bottomViewAnimation(400, height, new AccelerateInterpolator(2.0f));
        mBottomArticleTextView.scrollTo(0, 0);
        mBottomArticleTextView.setEnabled(true);
    }

    /**
     * Puts the spot at the offset center point at the current level: getGeoPointByScreen yields
     * the map center that achieves this, then the map animates there. Out-of-range positions are
     * ignored.
     */
    private void mapAnimateToCenterByCenterPoiPos(int mChangeFocusPosition) {
        float currentmapLevel = this.getMapView().getPreciseLevel();
        if (mChangeFocusPosition >= 0 && mChildPoiInfoList.size() > mChangeFocusPosition) {
            GeoPoint geoPoint = new GeoPoint(mChildPoiInfoList.get(mChangeFocusPosition).longitude
                    , mChildPoiInfoList.get(mChangeFocusPosition).latitude);
            Point point = new Point(MAP_WITHOUT_BOTTOM_CENTER_POINT_X, MAP_WITHOUT_BOTTOM_CENTER_POINT_Y);
            GeoPoint centerPoint = new GeoPoint();
            this.getMapView().getGeoPointByScreen(geoPoint, currentmapLevel, point, centerPoint);
            this.getMapView().animateTo(centerPoint);
        }
    }

    /**
     * Collapses the panel in 800 ms with the default interpolator and sets Y for the collapsed
     * panel. Because Y is then nonzero, initScreenCenterXandCenterY only refreshes X before the
     * recenter.
     */
    private void onBottomArticleViewZoomOut() {
        bottomViewAnimation(800, BOTTOM_HEIGHT_MIN, null);
        MAP_WITHOUT_BOTTOM_CENTER_POINT_Y = ((BOTTOM_HEIGHT_MAX - BOTTOM_HEIGHT_MIN) / 2)
                + ResUtil.dipToPixel(AudioGuideMapFragment.this.getContext(), 50);
        mBottomArticleTextView.scrollTo(0, 0);
        initScreenCenterXandCenterY();
        mapAnimateToCenterByCenterPoiPos(mCurrentFocusPoiPos);
    }

    /**
     * Animates from the panel's current measured height to the target, writing the height into its
     * layout params on each frame.
     */
    private void bottomViewAnimation(int duration, int des_position, Interpolator interpolator) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = mBottomView.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                mBottomView.setLayoutParams(params);
            }
        });
        if (interpolator != null) {
            valueAnimator.setInterpolator(interpolator);
        }
        valueAnimator.setIntValues(this.mBottomView.getHeight(), des_position);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Stops both speakers and turns auto mode off before finishing, so a pending delayed speak or
     * auto-play trigger does nothing.
     */
    public void closeAudioGuideFragment() {
        stopInitAudio();
        stopAudio();
        mIsAutoStatus = false;
        finishFragment();
    }

    /**
     * Registering LISTEN_NONE stops call-state updates so the listener is not called after
     * destroy.
     */
    @Override
    public void onDestroy() {
        //取消电话监听
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mAudioGuidePhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mAudioGuidePhoneStateListener = null;
        }
        super.onDestroy();
    }

    /**
     * When TtsManager reports init state 2 the welcome prompt is spoken and its callback enables
     * auto-play. Otherwise a toast is shown and the same call and GPS checks run at once.
     */
    private void showProgressDialog(View view) {
        String text = getString(R.string.audio_guide_toast);
        //第一次进来播报提示，并开启自动播报
        int initState = TtsManager.TTS_GetInitState();
        if (initState == 2) {
            mInitAudioSpeaker.speak(text);
        } else {
            mInitAudioSpeaker = null;
            Toast.makeText(getActivity(), "导游还木有准备好，请稍等一下", Toast.LENGTH_SHORT).show();
            //如果都检测不到通话中，就进行正常播放
            if (mTelephonyManager == null || mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                //检查是否打开了GPS
                checkGpsStatus();
                if (!mIsGpsSettingDialogShow) {
                    mIsAutoStatus = true;
                }
            }
        }
    }

    /**
     * When the GPS provider is off, asks the user to open location settings. The flag is set only
     * when the dialog is shown, and cancelling the dialog closes the whole guide.
     */
    private void checkGpsStatus() {
        boolean isProviderEnabled = CC.Ext.getLocator().isProviderEnabled(Locator.Provider.PROVIDER_GPS);
        if (!isProviderEnabled) {
            final Activity activity = this.getActivity();
            NodeAlertDialogFragment.Builder fragmentBuilder = new NodeAlertDialogFragment.Builder(activity);
            fragmentBuilder.setTitle(R.string.audio_guide_set_gps_tips).setPositiveButton(R.string.audio_guide_set_gps, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment dialogFragment) {
                    try {
                        // Settings are opened in a new task with request code 4098. If no activity
                        // can handle it or access is refused, a failure toast is shown and the
                        // click flag stays unset.
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivityForResult(intent, 4098);
                        mIsDialogPositiveButtonClicked = true;
                    } catch (ActivityNotFoundException | SecurityException e) {
                        ToastHelper.showToast(getString(R.string.life_common_dlg_open_setting_failed));
                    }
                }
            }).setOnCancelListener(new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment dialogFragment) {
                    closeAudioGuideFragment();
                }
            });
            CC.startAlertDialogFragment(fragmentBuilder);
            mIsGpsSettingDialogShow = true;
        } else {
            mIsGpsSettingDialogShow = false;
        }
    }

    /**
     * Both lookups return null when the offline service is not available; TextUtils.equals treats
     * two nulls as equal in addLogChangeTts.
     */
    private String getCurrentTts() {
        IOfflineManager offlineManager = CC.getService(IOfflineManager.class);
        return offlineManager == null ? null : offlineManager.getCurrentTtsName();
    }

    private String getmCurrentTtsImage() {
        IOfflineManager offlineManager = CC.getService(IOfflineManager.class);
        return offlineManager == null ? null : offlineManager.getCurrentTtsImage();
    }

    /**
     * How updateUIbyTargetPoi picks the next focus: one back, one forward (both wrapping), or a
     * given index.
     */
    public enum ChangePoiDirection {
        change_poi_left, change_poi_right, change_poi_click
    }


    /**
     * Ringing or an active call stops speech and turns auto-play off. Idle does nothing here; auto
     * mode comes back through the speaker's onEnd delay or the stop button.
     */
    final class AudioGuidePhoneStateListener extends PhoneStateListener {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    stopAudio();
                    mIsAutoStatus = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stopAudio();
                    mIsAutoStatus = false;
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Ties the spinning avatar to speech state for the main speaker.
     */
    final class AudioGuideSpeakerListener extends VoiceStateCallback {
        @Override
        public final void onStart() {
            mBottomAudioPlayView.setVisibility(View.GONE);
            mBottomAudioStopView.setVisibility(View.VISIBLE);
            rotatePlayIcon(mBottomAudioStopView);
        }

        /**
         * After a finished speech the play view returns. If auto mode is off, it is turned back on
         * 3 s later so location matches can resume.
         */
        @Override
        public final void onEnd() {
            if (mBottomAudioStopView.getAnimation() != null) {
                cancelRotatePlayIcon(mBottomAudioStopView);
            }
            mBottomAudioPlayView.setVisibility(View.VISIBLE);
            if (!mIsAutoStatus) {
                mBottomAudioStopView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        mIsAutoStatus = true;
                    }
                }, 3000);
            }
        }

        /**
         * A cancelled speech only resets the icons; auto mode stays as it is.
         */
        @Override
        public final void onCancel() {
            if (mBottomAudioStopView.getAnimation() != null) {
                cancelRotatePlayIcon(mBottomAudioStopView);
            }
            mBottomAudioPlayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds share data for the scenic area, with one parameter object per visible entry; nothing
     * is shared when the parent spot is missing.
     */
    private void shareAudioGuide() {
        if (mParentPoiInfo != null) {
            ShareType shareType = new ShareType();
            // 5: 微博, 3: 微信好友, 4: 朋友圈
            shareType.setVisibleEntries(5, 3, 4);
            ShareData shareData = new ShareData();
            shareData.shareType = shareType;
            int[] visibleEntries = shareType.getVisibleEntries();
            for (int entry : visibleEntries) {
                switch (entry) {
                    case 3:
                        shareData.wechatFriendParam = new ShareData.WechatFriendParam();
                        break;
                    case 4:
                        shareData.wechatCircleParam = new ShareData.WechatCircleParam();
                        break;
                    case 5:
                        shareData.weiboParam = new ShareData.WeiboParam();
                        break;
                    default:
                        break;
                }
            }
            Random random = new Random();
            // The link is the configured share base plus a fixed page path, with URL-encoded id
            // and name and a random t from 0 to 999.
            String link_url = ConfigerHelper.getInstance().getAudioGuideShareUrl()
                    + "activity/vgShare/index.html?"
                    + "id" + "=" + encodeQueryValue(mParentPoiInfo.id)
                    + "&" + "name" + "=" + encodeQueryValue(mParentPoiInfo.name)
                    + "&" + "t" + "=" + random.nextInt(1000);
            final String weibo_text = this.getString(R.string.audio_guide_share_content);
            final String title = this.getString(R.string.audio_guide_share_title, mParentPoiInfo.name);
            final String share_content = weibo_text;
            final Bitmap share_bitmap = ImageUtil.drawable2Bitmap(getContext(), R.drawable.audio_guide_share);
            if (shareData.weiboParam != null) {
                shareData.weiboParam.content = weibo_text;
                shareData.weiboParam.url = link_url;
                // The Weibo entry gets the text and link with no image URL; the two WeChat entries
                // share the bundled bitmap.
                shareData.weiboParam.imgUrl = null;
            }
            if (shareData.wechatFriendParam != null) {
                shareData.wechatFriendParam.title = title;
                shareData.wechatFriendParam.content = share_content;
                shareData.wechatFriendParam.url = link_url;
                shareData.wechatFriendParam.imgBitmap = share_bitmap;
                shareData.wechatFriendParam.shareSubType = 0;
            }
            if (shareData.wechatCircleParam != null) {
                shareData.wechatCircleParam.title = title;
                shareData.wechatCircleParam.content = share_content;
                shareData.wechatCircleParam.url = link_url;
                shareData.wechatCircleParam.imgBitmap = share_bitmap;
                shareData.wechatCircleParam.shareSubType = 0;
            }
            CC.Ext.startShare(shareData, null);
        }
    }

    /**
     * URL-encodes as UTF-8; a null value is encoded as the text "null". If encoding fails, the
     * value is returned unencoded.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Action logs are sent under one page code with a button code per action.
     */
    private void addLogBottomPlayButtonClick() {
        LogManager.actionLogV2("P00079", "B005");
    }

    private void addLogBottomViewZoom() {
        LogManager.actionLogV2("P00079", "B006");
    }

    /**
     * A JSON error is only printed; the log is still sent with whatever fields were added.
     */
    private void addLogPlayAudio(final String poiName, final String playType) {
        final JSONObject logJson = new JSONObject();
        try {
            logJson.put("poiName", poiName);
            logJson.put("type", playType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00079", "B004", logJson);
    }

    private void addLogShare(final String poiName) {
        final JSONObject logJson = new JSONObject();
        try {
            logJson.put("poiName", poiName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00079", "B001", logJson);
    }

    private void addLogChangeTtsButtonClick(final String poiName) {
        final JSONObject logJson = new JSONObject();
        try {
            logJson.put("poiName", poiName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00079", "B008", logJson);
    }

    /**
     * status is true when the voice on return equals the one cached before leaving.
     */
    private void addLogChangeTts() {
        final JSONObject logJson = new JSONObject();
        try {
            logJson.put("status", TextUtils.equals(mCurrentTtsName, getCurrentTts()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00079", "B009", logJson);
    }

    private void addLogInitCurrentTts() {
        final JSONObject logJson = new JSONObject();
        try {
            logJson.put("type", getCurrentTts());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00079", "B003", logJson);
    }

    /**
     * Left logs previous and right logs next; any other direction sends an empty JSON object.
     */
    private void addLogPlayPreviousOrNext(ChangePoiDirection direction) {
        final JSONObject logJson = new JSONObject();
        try {
            switch (direction) {
                case change_poi_left:
                    logJson.put("type", "previous");
                    break;
                case change_poi_right:
                    logJson.put("type", "next");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00079", "B010", logJson);
    }
}
