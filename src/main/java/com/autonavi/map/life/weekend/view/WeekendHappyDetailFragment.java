/*
 * Shows one weekend article in a web view built in code, and lets the user like it, share it or
 * open its POI on a map. applyBundle runs at the end of onViewCreated and again for each new
 * bundle. It makes this fragment the presenter's view, then either shows the article carried in
 * the bundle or asks presenter.detailService to fetch it by id. A like is saved to the local
 * favourite store first and then sent through presenter.favouriteService. A share loads the cover
 * image into shareImage, writes it to external storage and hands it to the share controller.
 */
package com.autonavi.map.life.weekend.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCode;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.common.LifeNodeFragment;
import com.autonavi.map.life.weekend.info.WeekendArticleInfo;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.presenter.WeekendHappyDetailPresenter;
import com.autonavi.map.search.SearchRequestManager;
import com.autonavi.map.search.fragment.SinglePoiOnMap;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.util.ImageUtil;
import com.autonavi.minimap.util.JavaScriptMethods;
import com.autonavi.minimap.widget.NormalWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;
import com.autonavi.sdk.log.LogManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CinemaListHost;
import unnamed.IDataCallback;
import unnamed.IWeekendHappyDetailView;
import unnamed.LifeMemoryCache;
import unnamed.LoadingDialog;
import unnamed.NaviSoundManager;
import unnamed.FavouriteEntity;
import unnamed.WeekendHappyFavouriteManager;
import unnamed.WeekendUtils;
import unnamed.WeekendLikeResult;

/**
 * 周末趣悠文章详情页面
 */
public class WeekendHappyDetailFragment extends LifeNodeFragment implements
        View.OnClickListener, CinemaListHost.HostPage,
        IWeekendHappyDetailView {
    private View progressLayout;
    /**
     * The article on screen; it is null until a bundle or a fetch supplies one, and each click
     * branch checks it before use.
     */
    private WeekendArticleItem articleItem;
    private LinearLayout extendLayout;
    private NormalWebView webView;
    private View likeLayout;
    private View dislikeIcon;
    private View likeIcon;
    private TextView likeTimesView;
    private View shareLayout;
    private View backButton;
    /**
     * Created in the constructor, before any view exists; its detailView is set only by
     * applyBundle.
     */
    private final WeekendHappyDetailPresenter presenter;
    /**
     * Area code used by the article request and by the share calls. It comes from the bundle, else
     * the memory cache, else, when the article must be fetched, from the current position.
     */
    private String adCode;
    /**
     * Created on the first image share and reused for later shares.
     */
    private LoadingDialog loadingDialog;
    private ImageView shareImage;
    private View mapButton;
    /**
     * Index of the article in the calling list; it is -1 when the bundle gives none, and it is
     * sent back as a result when the like state changes.
     */
    private int articlePosition;
    /**
     * Shared by the web view and the script bridge, and used to post image and fetch callbacks to
     * the thread that created the fragment. A message with what 1 hides the progress layout (8 is
     * View.GONE) and shows a tip naming the article.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                WeekendHappyDetailFragment.this.setProgressVisibility(8);
                // The tip needs the title, so it is skipped while no article is set.
                if (articleItem != null) {
                    CC.showLongTips(String.format(getContext()
                            .getString(R.string.weekend_happy_no_article_hint),
                            articleItem.getTitle()));
                }
                break;
            }
        }
    };

    public WeekendHappyDetailFragment() {
        presenter = new WeekendHappyDetailPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weekend_happy_article_detail_fragment,
                null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(R.id.title_btn_left);
        backButton.setOnClickListener(this);
        mapButton = view.findViewById(R.id.map_btn_layout);
        mapButton.setOnClickListener(this);
        progressLayout = view
                .findViewById(R.id.weekend_detail_progressbar_layout);
        extendLayout = (LinearLayout) view
                .findViewById(R.id.weekend_detail_extend_layout);
        // Cleared first so that the container holds only the web view added below.
        extendLayout.removeAllViews();

        webView = new NormalWebView(getContext());
        // The bridge is given the fragment and the web view, and both the bridge and the web view
        // use the same handler.
        JavaScriptMethods jsm = new JavaScriptMethods(
                WeekendHappyDetailFragment.this, webView);
        webView.initializeWebView(jsm, handler, true, false);
        jsm.setHandler(handler);
        // Hides the progress layout and reveals the container once a page finishes loading.
        webView.setOnWebViewEventListener(new WebPageEventListener());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        extendLayout.addView(webView, params);

        likeLayout = view.findViewById(R.id.weekend_i_like_layout);
        likeLayout.setOnClickListener(this);
        dislikeIcon = view
                .findViewById(R.id.weekend_i_dislike_like_image);
        likeIcon = view.findViewById(R.id.weekend_i_like_image);
        likeTimesView = (TextView) view.findViewById(R.id.weekend_i_like_times);
        shareLayout = view.findViewById(R.id.weekend_share_layout);
        shareLayout.setOnClickListener(this);
        shareImage = (ImageView) view.findViewById(R.id.weekend_share_image);
        // Runs last because it uses the views found above and may start loading the page at once.
        applyBundle(getNodeFragmentArguments());
    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        super.onNewNodeFragmentBundle(bundle);

        // A new bundle reuses this fragment: the old web view is removed and destroyed, and a
        // fresh one is set up the same way as in onViewCreated before the bundle is applied.
        extendLayout.removeAllViews();
        webView.getWebView().destroy();
        webView = new NormalWebView(getContext());
        JavaScriptMethods jsm = new JavaScriptMethods(
                WeekendHappyDetailFragment.this, webView);
        webView.initializeWebView(jsm, handler, true, false);
        jsm.setHandler(handler);
        webView.setOnWebViewEventListener(new WebPageEventListener());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        extendLayout.addView(webView, params);

        applyBundle(bundle);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            // Steps back through the web history first, and closes the page only when there is no
            // history left.
            goBackOrFinish();

        } else if (view == mapButton) {
            // The map button acts only when the article has a POI id; the presenter's listener
            // receives the search result and calls showPoiOnMap.
            if (articleItem != null && !TextUtils.isEmpty(articleItem.getPoiId())) {
                LogManager.actionLog(13009, 3);
                SearchRequestManager.idSearchParser(articleItem.getPoiId(), null, "", "",
                        presenter.new PoiIdDetailWebListener(), null,
                        CC.getApplication().getApplicationContext().getResources()
                                .getString(R.string.progress_message));
            }

        } else if (view == likeLayout) {
            if (articleItem != null) {
                String id = articleItem.getId();
                String title = articleItem.getTitle();
                JSONObject extraInfo = new JSONObject();
                try {
                    extraInfo.put("id", id);
                    extraInfo.put("title", title);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLog(13009, 2, extraInfo);
                // The current state is read from the local favourite store, not from articleItem,
                // so the toggle follows what was last saved.
                boolean isLiked = WeekendHappyFavouriteManager.getInstance(
                        CC.getApplication().getApplicationContext()).isFavourite(articleItem.getId());
                int likeTimes;
                // A missing or non-numeric count starts from 0. isDigitsOnly rejects signs, but
                // parseInt can still throw on a count too large for an int, which is caught.
                // Example: "12" becomes 13 after a like or 11 after an unlike.
                if (!TextUtils.isEmpty(articleItem.getLikeTimes())
                        && TextUtils.isDigitsOnly(articleItem.getLikeTimes())) {
                    try {
                        likeTimes = Integer.parseInt(articleItem.getLikeTimes());
                    } catch (NumberFormatException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                        likeTimes = 0;
                    }
                } else {
                    likeTimes = 0;
                }
                // toggle the like state locally, then report it to the server
                if (isLiked) {
                    likeTimes--;
                    articleItem.setLikeTimes("" + likeTimes);
                    articleItem.setIsLike(false);
                    // The record is built after the article is updated, so it carries the new
                    // count and the new state.
                    FavouriteEntity record = WeekendUtils.toCardItem(articleItem);
                    record.isLike = false;
                    WeekendHappyFavouriteManager.getInstance(
                            CC.getApplication().getApplicationContext()).saveFavourite(record);
                } else {
                    likeTimes++;
                    articleItem.setLikeTimes("" + likeTimes);
                    articleItem.setIsLike(true);
                    FavouriteEntity record = WeekendUtils.toCardItem(articleItem);
                    record.isLike = true;
                    WeekendHappyFavouriteManager.getInstance(
                            CC.getApplication().getApplicationContext()).saveFavourite(record);
                }
                // true makes refreshLikeState send the article position back to the caller as a
                // result.
                presenter.detailView.refreshLikeState(true);
                // The server receives the new state, which is the inverse of the stored one. The
                // callbacks do nothing, so the local change stands whatever the request returns.
                presenter.favouriteService.updateLike(articleItem.getId(), !isLiked,
                        new IDataCallback<WeekendLikeResult>() {
                            @Override
                            public void onError(WeekendLikeResult result) {
                            }

                            @Override
                            public void onSuccess(WeekendLikeResult result) {
                            }

                            @Override
                            public void onNetworkError() {
                            }
                        });

            }

        } else if (view == shareLayout) {
            if (articleItem != null) {
                ShareType shareType = new ShareType();
                // Only these four entries are offered, and their ids are the constants handled in
                // ShareEntryCallback.
                shareType.setVisibleEntries(ShareEntryCallback.SHARE_ENTRY_SMS_ID,
                        ShareEntryCallback.SHARE_ENTRY_WEIBO_ID,
                        ShareEntryCallback.SHARE_ENTRY_WEIXIN_FRIEND_ID,
                        ShareEntryCallback.SHARE_ENTRY_WEIXIN_CIRCLE_ID);
                CC.Ext.openShare(shareType, new ShareEntryCallback());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and takes the same path as the title back button.
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentResult(
            Class<? extends NodeFragment> targetFragmentClass, int requestCode,
            NodeFragment.ResultType resultType, NodeFragmentBundle resultData) {
        super.onFragmentResult(targetFragmentClass, requestCode, resultType,
                resultData);
        if (resultType == NodeFragment.ResultType.OK) {
            switch (requestCode) {
            // Only an OK result with request code 4 is handled; other codes do nothing beyond the
            // superclass call.
            case 4: {
                // reload the like state stored locally for this article
                if (articleItem != null) {
                    // The stored record replaces the article's count and like state; when there is
                    // no record, the article keeps its own values.
                    FavouriteEntity record = WeekendHappyFavouriteManager.getInstance(
                            CC.getApplication().getApplicationContext()).findByKey(articleItem.getId());
                    if (record != null) {
                        articleItem.setLikeTimes(record.likeTimes);
                        articleItem.setIsLike(record.isLike);
                    }
                    // false redraws the icons and count without sending a result.
                    presenter.detailView.refreshLikeState(false);
                }
                // Sent whether or not an article is set.
                notifyLifeResult(new NodeFragmentBundle(), 2);
                break;
            }
            default:
                break;
            }
        }
    }

    public final void setProgressVisibility(int visibility) {
        if (progressLayout.getVisibility() != visibility) {
            progressLayout.setVisibility(visibility);
        }

    }

    /**
     * Receives the cover image loaded for a share and finishes the share for the entry that was
     * chosen. A null image, a failed load and a bitmap each cancel the loading dialog on the
     * handler; any other kind of drawable is ignored.
     */
    class LoadShareImage implements com.autonavi.common.Callback<Drawable> {

        private int mShareType;

        public LoadShareImage(int shareType) {
            mShareType = shareType;
        }

        @Override
        public void callback(Drawable result) {
            if (result == null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        CC.showLongTips(getContext().getResources()
                                .getString(R.string.weekend_happy_load_picture_error));
                    }
                });
            } else {
                if (result instanceof BitmapDrawable) {
                    final BitmapDrawable bitDraw = (BitmapDrawable) result;
                    // The file is written before the handler post. The path is null when the
                    // bitmap was null or the write failed.
                    final String bitPath = savaBitmap(bitDraw.getBitmap());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.cancel();
                            }
                            if (articleItem != null) {
                                // WEIXIN_FRIEND and WEIXIN_CIRCLE get an 80x80 bitmap scaled from
                                // the saved file; WEIBO gets the file path and no bitmap.
                                switch (mShareType) {
                                case ShareEntryCallback.SHARE_ENTRY_WEIXIN_FRIEND_ID:
                                case ShareEntryCallback.SHARE_ENTRY_WEIXIN_CIRCLE_ID:
                                    try {
                                        //微信分享需要缩略图
                                        Bitmap bitmap =
                                                ImageUtil.getScaledBitmap(
                                                        bitPath, 80, 80, getContext());
                                        CC.Ext
                                                .getShareController()
                                                .shareHappyWeekend(
                                                        articleItem,
                                                        mShareType,
                                                        adCode,
                                                        "",
                                                        bitmap);
                                    } catch (Exception e) {
                                        CatchExceptionUtil.normalPrintStackTrace(e);
                                    }
                                    break;
                                case ShareEntryCallback.SHARE_ENTRY_WEIBO_ID:
                                    CC.Ext.getShareController().shareHappyWeekend(
                                            articleItem, ShareEntryCallback.SHARE_ENTRY_WEIBO_ID,
                                            adCode, bitPath, null);
                                    break;
                                }
                            }

                        }
                    });
                }
            }

        }

        @Override
        public void error(Throwable ex, boolean isOnCallBack) {
            // A failed load gets the same dialog cancel and tip as a null image.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    CC.showLongTips(getContext().getResources()
                            .getString(R.string.weekend_happy_load_picture_error));
                }
            });
        }
    }

    private final int maxShareEntry = 5;

    /**
     * Reacts to the entry picked in the share panel. SMS shares at once without an image, while
     * the other three entries first load the cover image through LoadShareImage.
     */
    class ShareEntryCallback extends ShareCallback {

        /**
         * These ids are the ones passed to setVisibleEntries and on to the share controller.
         */
        public static final int SHARE_ENTRY_SMS_ID = 0;
        public static final int SHARE_ENTRY_WEIXIN_FRIEND_ID = 3;
        public static final int SHARE_ENTRY_WEIXIN_CIRCLE_ID = 4;
        public static final int SHARE_ENTRY_WEIBO_ID = 5;

        @Override
        public void onShareEntryChoose(int entryId) {
            switch (entryId) {
            case SHARE_ENTRY_SMS_ID: {
                JSONObject extraInfo = new JSONObject();
                try {
                    extraInfo.put("keyword", "短信");
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLog(13009, 1, extraInfo);
                if (articleItem != null) {
                    CC.Ext.getShareController().shareHappyWeekend(
                            articleItem, SHARE_ENTRY_SMS_ID, adCode, "", null);
                }
            }
            break;
            case SHARE_ENTRY_WEIBO_ID:
            case SHARE_ENTRY_WEIXIN_CIRCLE_ID:
            case SHARE_ENTRY_WEIXIN_FRIEND_ID: {
                // Each image entry logs its own keyword, and then all three go through the same
                // image load below.
                if (entryId == SHARE_ENTRY_WEIBO_ID) {
                    JSONObject extraInfo = new JSONObject();
                    try {
                        extraInfo.put("keyword", "微博");
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLog(13009, 1, extraInfo);
                } else if (entryId == SHARE_ENTRY_WEIXIN_CIRCLE_ID) {
                    JSONObject extraInfo = new JSONObject();
                    try {
                        extraInfo.put("keyword", "微信朋友圈");
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLog(13009, 1, extraInfo);
                } else if (entryId == SHARE_ENTRY_WEIXIN_FRIEND_ID) {
                    JSONObject extraInfo = new JSONObject();
                    try {
                        extraInfo.put("keyword", "微信");
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLog(13009, 1, extraInfo);
                }

                if (articleItem != null) {
                    // The dialog is made once and shown again for each share; it can be cancelled
                    // while the image loads.
                    if (loadingDialog == null) {
                        loadingDialog =
                                new LoadingDialog(
                                        getActivity(),
                                        getContext().getResources()
                                                .getString(R.string.weekend_happy_loading_picture));
                    }
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                    // Binds the cover image into shareImage and reports the drawable to a
                    // LoadShareImage that keeps the chosen entry id.
                    CC.bind(
                            shareImage,
                            articleItem.getCoverImage(),
                            null,
                            0,
                            new LoadShareImage(entryId));
                }
                break;
            }
            default:
                break;
            }
        }

        @Override
        public int getFromPageID() {
            return super.getFromPageID();
        }

    }

    class WebPageEventListener implements OnWebViewEventListener {

        @Override
        public void onWebViewPageStart(WebView view) {

        }

        @Override
        public void onWebViewPageFinished(WebView view) {
            // The container was hidden by applyBundle and is shown only once the page has finished
            // loading.
            WeekendHappyDetailFragment.this.setProgressVisibility(8);
            extendLayout.setVisibility(View.VISIBLE);

        }

        @Override
        public void onWebViewPageRefresh(WebView view) {

        }

        @Override
        public void onWebViewPageCanceled(WebView view) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    }

    @Override
    public final void showArticle(WeekendArticleItem article) {
        // The article is stored before loading; an empty detail URL leaves the web view as it was.
        articleItem = article;
        String detailUrl = articleItem.getDetailUrl();
        if (!TextUtils.isEmpty(detailUrl)) {
            webView.loadUrl(detailUrl);
        }
        // Shown only when there is a POI id, which matches the check in onClick.
        if (!TextUtils.isEmpty(articleItem.getPoiId())) {
            mapButton.setVisibility(View.VISIBLE);
        } else {
            mapButton.setVisibility(View.GONE);
        }
        // false: no result is sent when an article is first shown.
        refreshLikeState(false);
    }

    @Override
    public final void showNetworkError() {
        CC.showTips(getContext().getString(R.string.network_error_message));
    }

    @Override
    public final void refreshLikeState(boolean cancelFavorite) {
        // articleItem is read without a null check, so this must be called only after an article
        // is set.
        if (articleItem.isLike()) {
            likeIcon.setVisibility(View.VISIBLE);
            dislikeIcon.setVisibility(View.GONE);
        } else {
            likeIcon.setVisibility(View.GONE);
            dislikeIcon.setVisibility(View.VISIBLE);
        }
        likeTimesView.setText(articleItem.getLikeTimes());
        if (cancelFavorite) {
            NodeFragmentBundle resultBundle = new NodeFragmentBundle();
            // The position is set as the result only when the bundle gave one; notifyLifeResult is
            // called either way, with an empty bundle if there is no position.
            if (articlePosition >= 0) {
                resultBundle.putInt("WeekendHappyDetailArticlePosition", articlePosition);
                setResult(NodeFragment.ResultType.OK, resultBundle);
            }
            notifyLifeResult(resultBundle, 3);
        }
    }

    @Override
    public final void showPoiOnMap(POI poi) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The POI goes under the key "POI" to a new SinglePoiOnMap page.
        bundle.putObject("POI", poi);
        startFragment(SinglePoiOnMap.class, bundle);
    }

    private void applyBundle(NodeFragmentBundle bundle) {
        // Must come first: the fetch callbacks below and the map search listener reach the view
        // through the presenter.
        presenter.detailView = this;
        extendLayout.setVisibility(View.GONE);
        // The container stays hidden and progress stays shown until the page finishes loading or
        // the handler reports that there is no article.
        setProgressVisibility(View.VISIBLE);

        if (bundle == null) {
            return;
        }

        // -1 marks no position, and refreshLikeState skips setting a result for it.
        articlePosition = bundle.getInt("WeekendHappyDetailArticlePosition", -1);
        adCode = bundle
                .getString("WeekendHappyDetailArticleItemAdCode");
        if (TextUtils.isEmpty(adCode)) {
            // Falls back to the area code that an earlier fetch cached.
            Object cached = LifeMemoryCache.getInstance().get("ADCODE");
            if (cached instanceof String) {
                adCode = (String) cached;
            }
        }
        Serializable serializableExtra = bundle
                .getSerializable("WeekendHappyDetailArticleItem");
        WeekendArticleItem articleItem = null;
        // A missing entry, or one of the wrong type, leaves the local variable null.
        if (serializableExtra != null
                && serializableExtra instanceof WeekendArticleItem) {
            articleItem = (WeekendArticleItem) serializableExtra;
        }
        if (articleItem != null) {
            showArticle(articleItem);
        }
        // This checks the local, not the field. When a new bundle has no article, the article is
        // requested by id even if one is kept from an earlier bundle.
        if (articleItem == null) {
            String articleId = bundle
                    .getString("WeekendHappyDetailArticleItemId");
            // A fetched article reaches the view through the handler, while errors and network
            // failures call showNetworkError directly from the callback.
            presenter.detailService.requestArticle(articleId, adCode,
                    new IDataCallback<WeekendArticleInfo>() {
                        @Override
                        public void onError(WeekendArticleInfo result) {
                            presenter.detailView.showNetworkError();
                        }

                        @Override
                        public void onSuccess(final WeekendArticleInfo info) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A response without an article is reported as a network
                                    // error.
                                    if (info.getArticle() != null) {
                                        presenter.detailView.showArticle(info.getArticle());
                                    } else {
                                        presenter.detailView.showNetworkError();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onNetworkError() {
                            presenter.detailView.showNetworkError();
                        }
                    });
            // The position is worked out after the request has started, so it can change only the
            // cached values and not the adCode already sent.
            GeoPoint fromPoint = null;
            // Uses the latest position when getLatestPosition(5) returns one, and otherwise the
            // map center.
            if (CC.getLatestPosition(5) != null) {
                fromPoint = CC.getLatestPosition();
            }
            if (fromPoint == null) {
                fromPoint = getMapView().getMapCenter();
            }
            // The area code is looked up from the point only when none was found; a null point or
            // a missing code table leaves it empty.
            if (TextUtils.isEmpty(adCode)) {
                AdCity adCity = null;
                if (fromPoint != null) {
                    NaviSoundManager.getInstance();
                    AdCode adCodes = NaviSoundManager.getAdCode();
                    if (adCodes != null) {
                        adCity =
                                adCodes.getAdCity(
                                        fromPoint.x,
                                        fromPoint.y);
                    }
                }
                if (adCity != null) {
                    adCode = adCity.getAdCode();
                }
            }
            // The code and the point are cached together only when a code was found; the fallback
            // above reads this cached code on later calls.
            if (!TextUtils.isEmpty(adCode)) {
                LifeMemoryCache.getInstance().put("ADCODE", adCode);
                LifeMemoryCache.getInstance().put("GEO_POINT", fromPoint);
            }
        }

    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Clears the page before the fragment closes.
            webView.clearView();
            finishFragment();
        }
    }

    private String savaBitmap(Bitmap bitmap) {
        // Returns the written path, or null for a null bitmap or a failed write. Each share
        // overwrites the same share.jpg under the external storage directory.
        if (bitmap == null) {
            return null;
        }
        String sdcardPath = Environment.getExternalStorageDirectory() + "/autonavi/share.jpg";
        if (ImageUtil.saveBitmapToFile(bitmap, sdcardPath)) {
            return sdcardPath;
        }
        return null;
    }

}
