package com.autonavi.minimap.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import com.autonavi.adcode.AdCity;
import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.Callback.Cancelable;
import com.autonavi.common.KeyValueStorage;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.common.share.ShareDirectCallback;
import com.autonavi.common.share.ShareInfo;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.map.busline.BusLineDetailFragment;
import com.autonavi.map.busline.BusLineSearchController;
import com.autonavi.map.db.CouponDao;
import com.autonavi.map.fragment.common.LicenseConfirmFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.hotel.HotelManager;
import com.autonavi.map.life.hotel.NetRequestCallback;
import com.autonavi.map.life.hotel.fragment.OrderHotelSelectDateFragment;
import com.autonavi.minimap.life.movie.fragment.AroundCinemaFragment;
import com.autonavi.minimap.life.movie.fragment.MovieHotBroadcastFragment;
import com.autonavi.minimap.life.movie.fragment.MovieDetailFragment;
import com.autonavi.map.life.movie.view.MovieShowingFragment;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo;
import com.autonavi.map.life.weekend.view.WeekendHappyDetailFragment;
import com.autonavi.minimap.life.weekend.view.WeekendHappyListByTagFragment;
import com.autonavi.map.search.PoiSearcher;
import com.autonavi.map.search.SearchRequestManager;
import com.autonavi.map.search.SearchUtil;
import com.autonavi.map.search.fragment.ChannelDetailFragment;
import com.autonavi.map.search.fragment.ExtendWebViewFragment;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.map.search.fragment.RealViewPoiOnMapFragment;
import com.autonavi.map.search.fragment.SearchCategoryListFragment;
import com.autonavi.map.search.fragment.SinglePoiOnMap;
import com.autonavi.map.search.fragment.SubWaySearchFragment;
import com.autonavi.map.search.fragment.ThirdPartWebFragment;
import com.autonavi.map.search.widget.SubWayStation;
import com.autonavi.minimap.myProfile.CustomPoi;
import com.autonavi.minimap.myProfile.MyUsefulAddressAddShortcutFragment;
import com.autonavi.map.taxi.TaxiMapFragment;
import com.autonavi.map.train.TrainFragment;
import com.autonavi.minimap.ImgGestureActivity;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.alipay.AlipayUiController;
import com.autonavi.minimap.coupon.view.DialogFragement;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;
import com.autonavi.minimap.life.movie.model.IMovieSearchResult;
import com.autonavi.minimap.datacenter.life.LifeEntity;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.favorites.page.EditFavoritesPoiFragment;
import com.autonavi.minimap.fragment.AlertDialogFragment;
import com.autonavi.minimap.history.HistoryCookie;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;
import com.autonavi.minimap.life.groupbuy.ShopUiController;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.order.flights.view.FlightsTab;
import com.autonavi.minimap.life.order.groupbuy.VouchersUiController;
import com.autonavi.minimap.life.order.hotel.view.OrderHotelListFragmentNew;
import com.autonavi.minimap.order.restaurant.view.RestTab;
import com.autonavi.minimap.life.order.base.fragment.MyOrderFragment;
import com.autonavi.minimap.life.order.viewpoint.fragment.ViewPointTabFragment;
import com.autonavi.minimap.spotguide.TransparentTitleWebFragment;
import com.autonavi.minimap.spotguide.TravelGuideMainMapFragment;
import com.autonavi.minimap.spotguide.TravellingTipsMapFragment;
import com.autonavi.minimap.spotguide.bean.TravellingTipsData;
import com.autonavi.minimap.spotguide.manager.SpotDownloadManager;
import com.autonavi.minimap.taobao.TaoBaoSignInUtils;
import com.autonavi.minimap.wallet.WalletUiController;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.PluginMsg;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.sdk.log.log.LogRecorder;
import com.autonavi.sdk.task.Priority;
import com.autonavi.server.aos.request.JavascriptGetUrlResultResponsor;
import com.autonavi.server.AosPoiSearchParser;
import com.autonavi.server.aos.serverkey;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.server.data.ChildStationPOI;
import com.autonavi.server.data.life.CinemaItemEntity;
import com.autonavi.server.data.life.DateEntity;
import com.autonavi.server.data.life.Group;
import com.autonavi.server.data.life.GroupBuyOrder;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.PayHelper;
import unnamed.CinemaBundleListCallback;
import unnamed.CinemaListLauncher;
import unnamed.AroundCinemaListCallback;
import unnamed.DiscountInfo;
import unnamed.CouponManager;
import unnamed.TimePickerDialog;
import unnamed.DeviceInfoUtil;
import unnamed.DeviceUtils;
import unnamed.DistanceFormatter;
import unnamed.ActionLog;
import unnamed.AppPrefs;
import unnamed.AudioFocusHelper;
import unnamed.BusLineSearchResult;
import unnamed.CinemaSearchResponser;
import unnamed.FavoriteJsonUtil;
import unnamed.GetRequest;
import unnamed.JsonFieldUtil;
import unnamed.Logger;
import unnamed.WeekendHappyFavouriteManager;
import unnamed.MovieCinemaLoader;
import unnamed.MovieSearchResponser;
import unnamed.NetResponse;
import unnamed.NetworkUtil;
import unnamed.OrderDialog;
import unnamed.OrderLauncher;
import unnamed.PayResult;
import unnamed.PoiDetailHelper;
import unnamed.PostRequest;
import unnamed.LocationDialogHelper;
import unnamed.SearchParams;
import unnamed.SearchPoi;
import unnamed.SpecialPoiDetailHelper;
import unnamed.SubWayLine;
import unnamed.TakeOutParams;
import unnamed.TaobaoLoginHelper;
import com.autonavi.common.utils.TimeUtil;
import unnamed.UrlParser;
import unnamed.ReportManager;

/**
 * Passed as the favorite listener to mPoiDetailHelper.setFavorite in both setFavoriteMark and
 * setSave, so the helper can report back to this bridge after a favorite is toggled.
 */
@SuppressLint("NewApi")
public class JavaScriptMethods implements PoiDetailHelper.FavoriteListener {
    public final static int REQUEST_EDIT_POI = 65537;
    /**
     * Posted as the message "what" to uiHandler by closeActivitiesOilDrumDialog when the page asks
     * to close the current web view. The owner of uiHandler must recognise this code.
     */
    public final static int CLOSE_ACTIVITIES_OIL_DIALOG = 65538;

    /**
     * Only the three-argument constructor that takes a JsCallback sets this. With the other two
     * constructors jsCallback stays null, and lifeServiceCallBack's "goBack" sub-action is the
     * only caller of onGoBack.
     */
    public static interface JsCallback {
        void onGoBack();
    }

    /**
     * Adapts the result of a PayHelper payment to the page. It forwards the result's memo and
     * resultStatus to payResult, which calls the page function payResultInterface rather than a
     * per-request callback.
     */
    final class PayResultHandler implements PayHelper.PayResultListener {
        @Override
        public void onPayResult(PayResult paymentResult) {
            JavaScriptMethods.this.payResult(paymentResult.memo, paymentResult.resultStatus);
        }
    }

    /**
     * One instance is created per aosRequest call and serves as the network callback for that
     * request. It closes the progress dialog, always sends {"_action","content"} to the page
     * callback on a response, and then decides through messageHandler whether to show a success
     * tip (optionally navigating back) or an error tip.
     */
    public class JsAosListener implements Callback<NetResponse> {

        private final JsRequestParam mResParam;
        private String alertSucess = null;
        private String alertFail = null;
        /**
         * Number of history steps to go back after a success tip. MessageHandler applies it as
         * goBackOrForward(-goback), and only for msgTips.
         */
        private int goback = 0;
        /**
         * Copied from alert.admin in the request JSON. A value of 1 makes failures show the
         * server's errorMessage; any other value shows the page-supplied alertFail text, and shows
         * nothing when that text is empty.
         */
        private int handleErrorByClient = 0;
        /**
         * Request progress: 0 while pending, 1 after a response, -1 after an error. getHttpRequest
         * checks for 0 so that a request that has already completed does not open a progress
         * dialog that nothing would close.
         */
        public int state = 0;
        /**
         * Optional outer callback supplied by the native caller of aosRequest. It receives the raw
         * response before the page is answered; the "aosrequest" action in send passes null here.
         */
        private final Callback<NetResponse> callback;
        private ProgressDlg jsAosProgressDlg;
        private JSONObject res;
        String content;

        public JsAosListener(JsRequestParam param, String alertSucess, String alertFail, int goback, int handleErrorByClient, Callback<NetResponse> callback) {                                                       
            mResParam = param;
            this.alertSucess = alertSucess;
            this.alertFail = alertFail;
            this.goback = goback;
            this.handleErrorByClient = handleErrorByClient;
            this.callback = callback;

        }

        /** 显示进度框，取消时取消对应请求 */
        public void showProgressDlg(Context context, String content,
                final Cancelable cancelable) {
            // The dialog is created lazily on the current top activity, not on the context
            // argument, and is reused for later calls on this listener. Each call replaces the
            // message and the cancel listener, so cancelling always cancels the request passed
            // most recently.
            if (jsAosProgressDlg == null) {
                jsAosProgressDlg = new ProgressDlg(CC.getTopActivity(), content);
            }
            this.jsAosProgressDlg.setDlgMessage(content);
            jsAosProgressDlg
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
            jsAosProgressDlg.show();
        }

        /** 关闭对话框 */
        public void closeProgressDlg() {
            if (this.jsAosProgressDlg != null) {
                this.jsAosProgressDlg.dismiss();
            }
        }

        @Override
        public void callback(NetResponse response) {
            // The native callback runs first, so it sees the response before the dialog closes and
            // before the page is told anything.
            if (callback != null)
                callback.callback(response);
            // The state is marked finished before the dialog closes, so getHttpRequest will not
            // show a dialog after a response that came back synchronously.
            state = 1;
            closeProgressDlg();
            res = new JSONObject();
            /* 获得响应对象 */
            if (response != null) {
                // With a null response, content keeps its earlier value, which is null on first
                // use. JSONObject.put with a null value removes the key, so the page then receives
                // only "_action".
                content = response.content;
            }
            try {
                res.put("_action", this.mResParam.action);
                res.put("content", content);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            // The page is answered before any tip is queued, and the answer is the same for
            // success and failure: the caller's script has to inspect "content" itself to tell
            // them apart.
            callJs(this.mResParam.callback, res.toString());
            // 响应码为1表示成功，其余情况按配置提示
            if (response == null || response.errorCode != 1) {
                Message msg = new Message();
                msg.what = messageHandler.msgError;
                // goback travels with the error message too, but the msgError case in
                // MessageHandler does not read arg1, so a failed request never navigates the web
                // view back.
                msg.arg1 = goback;
                // In the client-handled mode the message is always sent, even when the server sent
                // no errorMessage. The other mode stays silent unless the page supplied an
                // alertFail text.
                if (handleErrorByClient == 1) {
                    if (response != null) {
                        msg.obj = response.errorMessage;
                    }
                    messageHandler.sendMessage(msg);
                } else {
                    if (!TextUtils.isEmpty(alertFail)) {
                        msg.obj = alertFail;
                        messageHandler.sendMessage(msg);
                    }
                }
            } else {
                // Example: alert {"success":"Saved"} with goback 1 posts msgTips, which shows
                // "Saved" and then calls goBackOrForward(-1) on the web view.
                if (alertSucess != null && !"".equals(alertSucess)) {
                    Message msg = new Message();
                    msg.what = messageHandler.msgTips;
                    msg.obj = alertSucess;
                    msg.arg1 = goback;
                    messageHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            state = -1;
            closeProgressDlg();
            Message msg = new Message();
            msg.what = messageHandler.msgError;
            msg.arg1 = goback;
            msg.obj = mFragment
                    .getString(R.string.ic_net_error_tipinfo);
            messageHandler.sendMessage(msg);
        }

    }

    /** 城市切换时的回调处理handler */
    public final class CityChangeHandler extends Handler {
        JsRequestParam resParam;
        JSONObject resultObject;
        JavaScriptMethods owner;

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and obj must then be an AdCity. The work is reposted to
            // the fragment's activity UI thread even if this handler already runs there.
            switch (msg.what) {
            case 1:
                owner.mFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdCity city = (AdCity) msg.obj;
                        JSONObject object = new JSONObject();
                        // resultObject is used purely as a gate: its contents are never read, but
                        // the page is answered only when both it and resParam have been assigned.
                        if (resultObject != null && resParam != null) {
                            try {
                                object.put("_action", resParam.action);
                                object.put("adcode", city.getAdCode());
                                object.put("cityName", city.getCity());
                            } catch (JSONException e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }

                            owner.callJs(resParam.callback, object.toString());
                        }
                    }

                });
                break;

            default:
                break;
            }
        }
    }


    /**
     * Pairs the page function to call back with the action name to echo. send() fills it for every
     * call, and the handlers copy action into the reply's "_action" key so that one callback can
     * tell replies apart.
     */
    public final class JsRequestParam {
        /**
         * web页面回调地址
         */
        public String callback;
        /**
         * action
         */
        public String action;
    }

    /**
     * Describes a light app whose licence the user is asked to accept. licenseConfirm stores key
     * as a boolean preference once accepted, and nativeMode chooses which web-page options the
     * follow-up ExtendWebViewFragment gets.
     */
    public final class AppUrlInfo {
        String key;
        String label;
        String url;
        String title;
        boolean nativeMode;
        public AppUrlInfo(String key, String label, String url, String title, boolean nativeMode) {
            super();
            // This assignment is overwritten two lines later by the constructor argument, so
            // nativeMode always ends up equal to the parameter.
            this.nativeMode = false;
            this.key = key;
            this.label = label;
            this.url = url;
            this.title = title;
            this.nativeMode = nativeMode;
        }

    }

    /**
     * Minimum gap in milliseconds that validateTime enforces between two throttled actions.
     */
    private final static long INTERVAL_TIME = 1000;
    private final long lastIndoorClickTime = 0;
    private final long mCurTime = 0;
    /**
     * Time of the last call that validateTime accepted, and the time of the call being checked.
     * lastTime starts at 0, so the first throttled action always passes.
     */
    private long lastTime = 0;
    private long curTime = 0;

    /**
     * Tab to show, taken from "showTab" in openPoi, passed to the detail fragment and echoed back
     * to the page by getPoiInfo.
     */
    public int pageAnchor = 0;
    /**
     * Name of the page function that the back key should call. It is set by the "triggerJS" action
     * and read by onKeyBackPressed; an empty string means the back key is not intercepted.
     */
    private String triggerFunction = "";

    /**
     * Public and not created by this class; the owner must assign it if it wants city changes
     * reported to the page.
     */
    public CityChangeHandler changeCityHander;
    /**
     * Built in every constructor with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that creates this object. Construction must therefore happen on a
     * thread with a Looper, normally the main thread, and the tips it shows run there.
     */
    MessageHandler messageHandler;
    /**
     * Installed by setHandler. It receives CLOSE_ACTIVITIES_OIL_DIALOG from
     * closeActivitiesOilDrumDialog and what 1 with an item id from removeCacheItem; when it is
     * null those actions fall back or report "failure".
     */
    Handler uiHandler;
    /**
     * Assigned by the owner and used only through sendHandlerMsg. The codes sent are: 0 with the
     * JsRequestParam for network-change notification, 1 for home display, 2 with a SearchPoi, 4
     * for heartbeat and 8 for home hang-up. Messages are dropped silently while it is null.
     */
    public Handler searchHandler;
    /**
     * Requests started by aosRequest are collected here so that setDlgState(true) can cancel all
     * of them at once.
     */
    private final ArrayList<Cancelable> mCancelableList;
    public final NodeFragment mFragment;
    private JsRequestParam savDataResParam;
    private PoiDetailHelper mPoiDetailHelper;
    /**
     * Saved by send() whenever the action is "downloadText". downloadTextBack later answers this
     * request, so it must follow at least one downloadText call.
     */
    private JsRequestParam midResParam;
    /**
     * Progress dialog owned by this bridge. It is separate from the dialog inside each
     * JsAosListener and from webProgressDlg, and closeProgressDlg only affects this one.
     */
    private ProgressDlg progressDlg;

    /**
     * Callback used when send() receives no usable second argument. It also receives the
     * getSubWayData and setPoiId replies, and it is replaced by registerCallback and by
     * setsubWayJsData.
     */
    private String defaultCallback;
    /**
     * While true, aosRequest returns immediately without starting anything; it is switched by
     * setDlgState.
     */
    private boolean isDlgDismiss = false;
    /**
     * Read by the movie, hotel, coupon and order handlers, several of which call methods on it
     * directly, so setLifeEntity must run before those actions reach send().
     */
    private LifeEntity mLifeEntity;

    private JsCallback jsCallback;
    public View rightBtnLayout;
    public Button btnSearch;
    public View btnRight;

    private final AbstractBaseWebView baseWebView;
    public View viewTitle;
    public View viewBottom;

    /**
     * Shows tips for the network listener on the looper that built this object. All three codes
     * show the text from msg.obj (empty when obj is null); only msgTips also moves the web view
     * back by arg1 steps.
     */
    public final class MessageHandler extends Handler {
        public final int msgTips = 1;
        public final int msgError = 2;
        public final int msgWarn = 3;

        @Override
        public void handleMessage(Message msg) {
            String str = "";
            if (msg.obj != null) {
                str = msg.obj.toString();
            }
            switch (msg.what) {
            case msgTips:
                CC.showTips(str);
                if (msg.arg1 > 0) {
                    // A negative offset moves backward in history; for example, arg1 2 goes back
                    // two pages.
                    baseWebView.goBackOrForward(-msg.arg1);
                }
                break;
            case msgError:
                CC.showTips(str);
                break;
            case msgWarn:
                CC.showTips(str);
                break;
            default:
                break;
            }
        }
    }

    /**
     * JSON call registered by the page for the right title button. doRightBtnFuction replays it
     * through send() with the callback saved in rightBtnParam.
     */
    private JSONObject rightBtnFuction;
    private JsRequestParam rightBtnParam;
    private AlertDialog.Builder builder = null;
    /**
     * Kept so that showSignDialog does not stack a second sign-in dialog over one that is still
     * visible.
     */
    private AlertDialog signDialog = null;
    /**
     * When set, goMap prefers it over mPoiDetailHelper for showing a POI on the map.
     */
    private SpecialPoiDetailHelper mSpecialPoiDetailHelper;
    /**
     * Creates a bridge with no JsCallback and with mIsNeedReplace false; see the notes on
     * messageHandler about which thread must call it.
     */
    public JavaScriptMethods(NodeFragment fragment, AbstractBaseWebView webView) {
        messageHandler = new MessageHandler();
        mCancelableList = new ArrayList<Cancelable>();
        mFragment = fragment;
        baseWebView = webView;
    }

    /**
     * Same as the two-argument form, but also stores the JsCallback used by the "goBack"
     * sub-action of lifeServiceCallBack.
     */
    public JavaScriptMethods(NodeFragment fragment, AbstractBaseWebView webView, JsCallback callback) {
        messageHandler = new MessageHandler();
        mCancelableList = new ArrayList<Cancelable>();
        mFragment = fragment;
        baseWebView = webView;
        jsCallback = callback;
    }

    /**
     * When true, openAppUrl replaces the current fragment with the third-party web page instead of
     * pushing a new one on top.
     */
    private boolean mIsNeedReplace = false;

    public JavaScriptMethods(NodeFragment fragment, AbstractBaseWebView webView, boolean isNeedReplace) {
        messageHandler = new MessageHandler();
        mCancelableList = new ArrayList<Cancelable>();
        mFragment = fragment;
        baseWebView = webView;
        mIsNeedReplace = isNeedReplace;
    }

    public void setRightBtn(Button btn) {
        btnRight = btn;
    }

    private AlipayUiController.JsonCallback mAlipayUiControllerCallback;
    /**
     * Passing true installs a callback that forwards bind results to setBindResult. Passing false
     * leaves any earlier callback in place and does not clear it.
     */
    public void setIsAlipay(boolean isAlipay){
        if (isAlipay) {
            mAlipayUiControllerCallback = new AlipayUiController.JsonCallback() {
                @Override
                public void onResult(JSONObject result) {
                    setBindResult(result);
                }
            };
        }
    }

    private String mSubWayData = null;
    /**
     * Stores subway data for a later "getSubWayData" request, and also replaces defaultCallback,
     * which is where that reply is delivered.
     */
    public void setsubWayJsData(String defaultCallback, String subWayData)
    {
        this.defaultCallback = defaultCallback;
        this.mSubWayData = subWayData;

    }
    /** Runs an action registered by name (see com.autonavi.common.js.JavaScriptMethods); false if none. */
    protected boolean runJsAction(String action, JSONObject json, String callback, String resultAction) {
        return false;
    }

    /** 分发网页发来的调用 */
    @JavascriptInterface
    public void send(String[] param) {
        String jsonString = "";
        String action = "";
        String callbackurl = defaultCallback;
        if (param.length > 0) {
            // Example: ["{\"action\":\"getPosition\"}","onPos"] answers onPos. ["{...}"] or
            // ["{...}",""] answers defaultCallback.
            if (param.length == 2 && !TextUtils.isEmpty(param[1])) {
                callbackurl = param[1];
            }
            jsonString = param[0];
            try {
                JSONObject json = new JSONObject(jsonString);
                /*
                 * _action有值时用_action回传，否则用action
                 */
                action = getJsonString(json, "action");
                // Example: {"action":"getPosition","_action":"pos1"} sends replies tagged
                // "_action":"pos1"; without "_action" the reply is tagged "getPosition".
                String _action = getJsonString(json, "_action");
                if (_action.equals("")) {
                    _action = action;
                }
                JsRequestParam resParam = new JsRequestParam();
                resParam.callback = callbackurl;
                resParam.action = _action;
                // midResParam is captured before the action runs, so downloadTextBack can answer
                // it after the dialog flow finishes.
                if ("downloadText".equals(action)) {
                    midResParam = resParam;
                }

                if (action.equals("")) {
                    return;
                }
                // A subclass that handles the action stops the chain here, before any built-in
                // handler or throttle runs.
                if (runJsAction(action, json, callbackurl, _action)) {
                    return;
                }

                if (action.equals("userInfo")) {
                    viewUserInfo(json, resParam);
                }

                // 查看认证页面成员列表
                else if (action.equals("pageUserList")) {
                    viewPageUserList(json, resParam);
                }

                // 查看认证页面发布的微博
                else if (action.equals("pageWeiBoList")) {
                    viewPageWeiboList(json, resParam);
                }

                // 发布新微博
                else if (action.equals("sendWeiBo")) {
                    postNewWeibo(json, resParam);
                }

                // 查看认证页面信息
                else if (action.equals("pageInfo")) {
                    viewPageInfo(json, resParam);
                }

                else if (action.equals("getPoiInfo")) {
                    getPoiInfo(json, resParam);
                }

                else if (action.equals("getFavoriteMark")) {
                    getFavoriteMark(json, resParam);
                }

                else if (action.equals("setFavoriteMark")) {
                    setFavoriteMark(json, resParam);
                }

                else if (action.equals("searchRoute")) {
                    // validateTime is one shared throttle for every guarded action, not one per
                    // action. For example, "searchRoute" at 0 ms followed by "openPoi" at 500 ms
                    // drops the openPoi call.
                    if (validateTime()) {
                        route(json, resParam);
                    }
                }

                else if (action.equals("startNavi")) {
                    if (validateTime()) {
                        navi(json, resParam);
                    }
                }

                else if (action.equals("searchAround")) {
                    if (validateTime()) {
                        searchAround(json, resParam);
                    }
                }
        		// list搜索类型
                else if (action.equals("searchList")) {
                    if (validateTime()) {
                    	searchList(json, resParam);
                    }
                }

                else if (action.equals("searchNearby")) {
                    if (validateTime()) {
                        searchNearBy(json, resParam);
                    }
                }

                else if (action.equals("searchCategory")) {
                    if (validateTime()) {
                        searchArroudCategory(json, resParam);
                    }
                }
                else if (action.equals("openGroupBuyMoreSecKill")) {
                    if (validateTime()) {
                        jumpToSeckillPage(json, resParam);
                    }
                }else if (action.equals("shareToFriends")) {
                	share(json, resParam);
                }               
                else if (action.equals("openIndoorMap")) {
                    if (validateTime()) {
                        indoorMap(json, resParam);
                    }
                }

                else if (action.equals("showOnMap")) {
                    if (validateTime()) {
                        goMap(json, resParam);
                    }
                }

                else if (action.equals("shortcutNavi")) {
                    if (validateTime()) {
                        shortcutNavi(json, resParam);
                    }
                }

                else if (action.equals("errorReport")) {
                    if (validateTime()) {
                        error(json, resParam);
                    }
                }

                else if (action.equals("openPoi")) {
                    if (validateTime()) {

                        openPoi(json, resParam);
                    }
                }

                else if (action.equals("openBusLine")) {
                    if (validateTime()) {
                        openBusLine(json, resParam);
                    }
                }

                // getHttpString
                else if (action.equals("getHttpString")) {
                    getHttpString(json, resParam);
                }

                else if (action.equals("registerCallback")) {
                    // Uses the raw second array element, not the fallback callbackurl, as the new
                    // default callback, so this action needs a two-element call.
                    registerCallback(param[1]);
                }
                else if (action.equals("callPhoneNumber")) {
                    callPhoneNumber(json, resParam);
                }

                else if (action.equals("getExtraUrl")) {
                    getExtraUrl(json, resParam);
                }

                else if (action.equals("logUserAction")) {
                    addLog(json, resParam);
                }

                else if (action.equals("share2dCode")) {
                    showPoiQRCodeDialog(json, resParam);
                }

                else if (action.equals("editFavoriteInfo")) {
                    editFavoriteInfo(json, resParam);
                }
                else if (action.equals("getMapLocation")) {
                    getMapLocation(json, resParam);
                }

                else if (action.equals("share")) {
                    // The plain "share" action only shows a message that sharing is not supported;
                    // "shareToFriends" is the action that reaches share().
                    unSupportShare();
                }

                else if (action.equals("triggerFeature")) {
                    if (validateTime()) {
                        triggerFeature(json, resParam);
                    }
                }

                else if (action.equals("checkIn")) {
                    checkIn(json, resParam);
                }
                else if (action.equals("getFeatureList")) {
                    getFeatureList(json, resParam);
                }
                else if (action.equals("changeCity ")) {
                    changeCity(json, resParam);
                }
                else if (action.equals("pageWeiBoDetail")) {
                    openMBlogDetail(json, resParam);
                }
                else if (action.equals("pagePhotoList")) {
                    viewPagePhotoList(json, resParam);
                }
                else if (action.equals("nearbyPeople")) {
                    viewNearbyPeople(json, resParam);
                }
                else if (action.equals("nearbyPhotoList")) {
                    openNearPhotoList(json, resParam);
                }
                else if (action.equals("nearbyWeiBo")) {
                    viewNearbyWeibo(json, resParam);
                }
                else if (action.equals("nearbyPageInfo")) {
                    openPoiPage(json, resParam);
                }
                else if (action.equals("addNewPoint")) {
                    addNewPoi(json, resParam);
                }

                else if (action.equals("mapControl")) {
                    mapControll(json, resParam);
                }
                else if (action.equals("errorLocation")) {
                    errorLocation(json, resParam);
                }
                else if (action.equals("improvePrecision")) {
                    improvePrecision(json, resParam);
                }
                else if (action.equals("aosrequest")) {
                    // Passes no native callback, so only the page and the tips see the outcome.
                    aosRequest(json, resParam, null);
                }
                else if (action.equals("getAmapUserId")) {
                    getAmapUserId(json, resParam);
                }
                else if (action.equals("getPosition")) {
                    getPosition(json, resParam);
                }
                else if (action.equals("openAppUrl")) {
                    openAppUrl(json, resParam);
                }
                else if (action.equals("amapPay")) {
                    openAlipay(json, resParam);
                }
                else if (action.equals("showPanellist")) {
                    if (validateTime()) {
                        showPanellist(json, resParam);
                    }
                }
                else if (action.equals("networkInfo")) {
                    getNetworkInfo(json, resParam);
                }
                else if (action.equals("orderFeature")) {
                    openOrderDialog(json, resParam);
                }
                else if (action.equals("callSMS")) {
                    sendMessage(json, resParam);
                }
                else if (action.equals("tuanGou")) {
                    getTuanGou(json, resParam);
                }
                else if (action.equals("freshRoomData")) {
                    FreshRoomData(json, resParam);
                }
                else if (action.equals("openWebView")) {
                    openDelayWebView(json, resParam);
                }
                else if (action.equals("registRightButton")) {
                    registerRightBtn(json, resParam);
                }
                else if (action.equals("openHotelCalendar")) {
                    orderHotelChoiceDate(json, resParam, mLifeEntity);
                }
                else if (action.equals("openMovieDetail")) {
                    openMovieDetail(json, resParam, mLifeEntity);
                }
                else if (action.equals("OpenNearbyCinema")) {
                    openNearbyCinema(json, resParam);
                }
                else if (action.equals("openMovieShowings")) {
                    openMovieShowings(json, resParam, mLifeEntity);
                }
                else if (action.equals("promptMessage")) {
                    promptMessage(json, resParam);
                }
                else if (action.equals("licenseConfirm")) {
                    licenseConfirm(json, resParam);
                }
                else if(action.equals("triggerJS")) {
                    triggerJs(json, resParam);
                }
                else if(action.equals("openLightApp")) {
                    openLightApp(json, resParam);
                }
                else if (action.equals("jsCallBack")) {
                    jsCallBack(json, resParam);
                }
                //openHotelDetail
                else if (action.equals("openHotelDetail")) {
                    openHotelOrderDetail(json, resParam, mLifeEntity);
                }
                else if (action.equals("noticeH5")) {
                    noticeH5(json, resParam);
                } else if("barHeight".equals(action)) {
                    barHeight(json, resParam);
                }else if (action.equals("loadSchema")) {
                    loadSchema(json, resParam);
                } else if (action.equals("registerHomeDisplay")) {
                    registerHomeDisplay(json, resParam);
                } else if (action.equals("getHistoryQuery")) {
                    getHistoryQuery(json, resParam);
                } else if (action.equals("executeHistoryQuery")) {
                    executeHistoryQuery(json, resParam);
                } else if (action.equals("heartbeat")) {
                    heartBeat(json, resParam);
                } else if (action.equals("populateQuery")) {
                    populateQuery(json, resParam);
                } else if (action.equals("initPayment")) {
                    groupBuyOrder(json, resParam, mLifeEntity);
                } else if (action.equals("downloadText")) {
                    downloadText();
                } else if (action.equals("discountSubscribe")) {
                    couponInterface(json, resParam);
                } else if (action.equals("lifeServiceCallBack")) {
                    lifeServiceCallBack(json, resParam);
                } else if (action.equals("registerHomeHangUp")) {
                    registerHomeHangUp(json, resParam);
                } else if (action.equals("openTakeOut")) {
                    openTakeOut(json, resParam);
                } else if (action.equals("getJSONString")) {
                    returnJSONString(json, resParam, mLifeEntity);
                } else if (action.equals("showLoginPannel")) {
                    showLoginPannel(json, resParam);
                } else if (action.equals("showDiscoveryDetail")) {
                    if (validateTime()) {
                        showDiscoveryDetail(json, resParam);
                    }
                } else if (action.equals("showDiscoveryList")) {
                    if (validateTime()) {
                        showDiscoveryList(json, resParam);
                    }
                }
                else if (action.equals("removeCacheItem")) {
                    removeCacheItem(json, resParam);
                } else if (action.equals("taoIfLogin")) {
                    taoIfLogin(json, resParam);
                }
                else if (action.equals("openHtmlStringWebView")) {
                    openHtmlStringWebView(json, resParam);
                }
                else if (action.equals("commercialSubscribe")) {
                    setPOISubscribe(json, resParam);
                }
                else if (action.equals("panoOnMap")) {
                    panoOnMap(json, resParam);
                } else if ("openSubwaySearch".equals(action)) {
                    openSubWaySearch(json, resParam);
                }  else if ("getSubWayData".equals(action)) {
                    // Sends the stored subway data only to defaultCallback, whatever callback came
                    // with this request. Nothing is sent if setsubWayJsData has not been called;
                    // malformed stored data throws a JSONException that the catch below absorbs.
                    if (mSubWayData != null) {
                        JSONObject response = new JSONObject(mSubWayData);
                        response.put("_action", resParam.action);
                        callJs(defaultCallback, response.toString());
                    }
                } else if ("getWebData".equals(action)) {
                    getWebData(json, resParam);
                } else if ("toggleLoading".equals(action)) {
                    toggleLoading(json, resParam);
                } else if ("downloadFromUrl".equals(action)) {
                    downloadFromUrl(json, resParam);
                } else if ("showVoiceGuide".equals(action)) {
                	if (validateTime()) {
                		showVoiceGuide(json, resParam);
                	}
                } else if ("getDownloadFromUrlStatus".equals(action)) {
                    getDownloadFromUrlStatus(json, resParam);
                } else if ("openNewWebView".equals(action)) {
                    if (validateTime()) {
                    	openNewWebView(json, resParam);
                    }
                } else if ("openGuideMap".equals(action)) {
                	if (validateTime()) {
                		openGuideMap(json, resParam);
                	}
                } else if ("userHomeAndCompany".equals(action)) {
                	userHomeAndCompany(json, resParam);
                } else if ("xxEncode".equals(action)){
                	xxEncode(json, resParam);
                } else if ("toggleComponent".equals(action)){
                	toggleComponent(json, resParam);
                } else if ("xxDecode".equals(action)){
                	xxDecode(json, resParam);
                } else if ("openDatePicker".equals(action)){
                	openDatePicker(json, resParam);
                } else if ("setWebLongpressEnable".equals(action)){
                	setWebLongpressEnable(json, resParam);
                } else if ("closeCurrentWebview".equals(action)){
                	// The page action "closeCurrentWebview" is served by the method named for
                	// closing the activities dialog.
                	closeActivitiesOilDrumDialog(json, resParam);
                }
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

        }
    }
    
    /**
     * 加密文本
     * @param json
     * @param resParam
     */
    public void xxEncode(JSONObject json, JsRequestParam resParam) {

    	// A missing "text" key becomes an empty string. The reply carries the result of
    	// serverkey.amapEncode under "in", together with a fixed "ent" value of 2.
    	String inStr = json.optString("text");
    	String enStr = serverkey.amapEncode(inStr);
    	
    	try {
    		JSONObject res = new JSONObject();

			res.put("_action", resParam.action);
    		JSONObject result = new JSONObject();
    		result.put("in", enStr);
    		result.put("ent", 2);
			res.put("result", result);
	        
	        callJs(resParam.callback, res.toString());
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
    }
    
    /**
     * 解密文本
     * @param json
     * @param resParam
     */
    public void xxDecode(JSONObject json, JsRequestParam resParam) {

    	// Reverse of xxEncode: the result of serverkey.amapDecode is returned under "de".
    	String deStr = json.optString("text");
    	String inStr = serverkey.amapDecode(deStr);
    	
    	try {
    		JSONObject res = new JSONObject();

			res.put("_action", resParam.action);
    		JSONObject result = new JSONObject();
    		result.put("de", inStr);  
			res.put("result", result);
	        
	        callJs(resParam.callback, res.toString());
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
    }

    /** 打开地铁搜索页 */
    private void openSubWaySearch(JSONObject json, JsRequestParam resParam) {
        HashMap<String, SubWayLine> subwayLines = new HashMap<String, SubWayLine>();
        ArrayList<SubWayStation> subwayStations = new ArrayList<SubWayStation>();
        try {
            JSONObject subwayData = json.getJSONObject("subway");
            
            if (subwayData == null)
            {
               return;
            }

            JSONArray lines = subwayData.getJSONArray("lines");
           
            for (int i = 0; i < lines.length(); i++) {
                SubWayLine line = new SubWayLine();
                JSONObject lineJsonObject = lines.getJSONObject(i);
                line.lineId = lineJsonObject.getString("ls");
                line.lineName = lineJsonObject.getString("ln");
                line.kindName = lineJsonObject.getString("kn");
                line.color = lineJsonObject.getString("cl");
                line.status = lineJsonObject.getInt("su");
                subwayLines.put(line.lineId, line);
            }
            
            JSONArray subwayStationTemp = subwayData.getJSONArray("stations");
            
            for (int i = 0; i < subwayStationTemp.length(); i++) {
                SubWayStation subwayStation = new SubWayStation();
                JSONObject subwayStationJsonObject = subwayStationTemp.getJSONObject(i);
                subwayStation.stationId = subwayStationJsonObject.getString("si");
                subwayStation.name = subwayStationJsonObject.getString("n");
                subwayStation.spell = subwayStationJsonObject.getString("sp");
                subwayStation.status = subwayStationJsonObject.getInt("su");
                subwayStation.routes = subwayStationJsonObject.getString("r");
                subwayStations.add(subwayStation);
            }

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        NodeFragmentBundle args = new NodeFragmentBundle();
        args.putString("callback", resParam.callback);
        args.putString("_action", resParam.action);
        args.putObject("lines", subwayLines);
        args.putObject("stations", subwayStations);
        // The callback name and "_action" travel with the fragment arguments so that the search
        // page can answer the web page itself; request code 1 identifies the result.
        mFragment.startFragmentForResult(
                SubWaySearchFragment.class, args, 1);

    }

    // 发送短信
    private void sendMessage(JSONObject json, JsRequestParam resParam) {
        // Reuses the array form with an empty first element, so the SMS composer opens on "smsto:"
        // with only the body filled in.
        String [] message = new String[2];                                               
        message[0] = ""; 
        message[1] = json.optString("message");  
        sendMessage(message);
    }
    /**
     * Example: calls at 10000 ms and 10500 ms; the second is rejected and lastTime stays 10000. A
     * call at 11000 ms passes, because a difference of exactly 1000 is not less than
     * INTERVAL_TIME. Rejected calls never move lastTime.
     */
    public boolean validateTime() {
        curTime = System.currentTimeMillis();
        if (curTime - lastTime < INTERVAL_TIME) {
            return false;
        }
        lastTime = curTime;
        return true;

    }

    /**
     * Answers with the device and session values from DeviceInfoUtil's static getters under short
     * keys (dic, div, dibv, dip, diu, session_id, step_id, cifa, tid) so the page can build
     * request URLs.
     */
    private void getExtraUrl(JSONObject json, JsRequestParam param) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_action", param.action);
            MapApplication.getContext();
            DeviceInfoUtil deviceInfoUtil = new DeviceInfoUtil();
            jsonObject.put("dic", DeviceInfoUtil.getDic());
            jsonObject.put("div", DeviceInfoUtil.getDiv());
            jsonObject.put("dibv", DeviceInfoUtil.getDibv());
            jsonObject.put("dip", DeviceInfoUtil.getDip());
            jsonObject.put("diu", DeviceInfoUtil.getDiu());
            jsonObject.put("session_id", DeviceInfoUtil.getSessionId());
            jsonObject.put("step_id", DeviceInfoUtil.getStepId());
            jsonObject.put("cifa", DeviceInfoUtil.getCifa());
            jsonObject.put("tid", DeviceInfoUtil.getTid());
            callJs(param.callback, jsonObject.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Fetches a URL through CC.get and lets HttpStringCallback send the body back to the page. An
     * empty "url" does nothing and gets no reply. A non-empty "progress" text shows this bridge's
     * progress dialog, whose cancel cancels the fetch.
     */
    private void getHttpString(JSONObject json, JsRequestParam param) {
        String url = getJsonString(json, "url");
        String showProgress = getJsonString(json, "progress");
        if (!url.equals("")) {
            Cancelable cancelable = CC.get(new HttpStringCallback(param), url);
            if (showProgress != null && !"".equals(showProgress)) {
                this.showProgressDlg(mFragment.getActivity(),
                        showProgress, cancelable);
            }
        }
    }

    // 拨打电话
    @JavascriptInterface
    public void call(String[] phoneNumber) {
        // Exactly one number is required; anything else is logged and ignored.
        if (phoneNumber == null || phoneNumber.length != 1) {
            Logger.e("call", "phoneNumber is null or length is not correct!");
            return;
        }
        AudioFocusHelper.callNumber(MapApplication.getContext(), phoneNumber[0]);
    }

    public void callPhoneNumber(JSONObject json, JsRequestParam param) {
        try {
            // Unlike call(), the number comes from data.phoneNumbers, and a missing key is caught
            // without dialling.
            JSONObject data = json.getJSONObject("data");
            String phoneNumbers = data.getString("phoneNumbers");
            AudioFocusHelper.callNumber(mFragment.getContext(), phoneNumbers);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // viewImage
    @JavascriptInterface
    public void viewImage(String[] picturesurls) {

        Intent intent = new Intent(mFragment.getActivity(),ImgGestureActivity.class);
        // Java arrays implement Serializable, so the URL array can be put into the Intent directly
        // as the "images" extra.
        intent.putExtra("images", (Serializable) picturesurls);
        mFragment.startActivity(intent);

    }

    // send message
    @JavascriptInterface
    public void sendMessage(String[] message) {
        if (message != null && message.length == 2) {
            String phoneNumber = message[0];
            String body = message[1];
            Context context = mFragment.getContext();
            // An SMS intent is started only when the SIM is ready. Unknown and absent states show
            // a tip, and any other state (for example locked) does nothing.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = tm.getSimState();
            if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
                CC.showTips(context.getResources().getString(R.string.msg_message_unknow));
            } else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
                CC.showTips(context.getResources().getString(R.string.tel_message_absent));
            } else if (simState == TelephonyManager.SIM_STATE_READY){
                Uri uri = Uri.parse("smsto:" + phoneNumber);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", body);
                Activity topActivity = CC.getTopActivity();
                // The composer starts from the top activity, not from the fragment, and is skipped
                // when there is no top activity.
                if (topActivity != null) {
                    topActivity.startActivity(intent);
                }
            }
        }
    }

    // 打开网页，url后附加公共参数，#后为标题
    @JavascriptInterface
    public void gotoWeb(String images[]) {
        String source = images[0];
        String title = "";
        if (source.indexOf("#") > 0) {
            source = images[0].substring(0, source.indexOf("#"));
            title = images[0].substring(images[0].indexOf("#") + 1);
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        Uri u = Uri.parse(source);
        if (u.getQuery() == null) {
            source = source + "?";
        }
        source += DeviceInfoUtil.getCommonParams();
        bundle.putString("url", source);
        bundle.putString("title", title);
        mFragment.startFragment(ChannelDetailFragment.class, bundle);
    }

    // 打开网页，不附加公共参数
    @JavascriptInterface
    public void gotoWebExternal(String images[]) {
        // Same '#' title split as gotoWeb, but the URL is opened unchanged, without the common
        // parameters.
        String source = images[0];
        String title = "";
        if (source.indexOf("#") > 0) {
            source = images[0].substring(0, source.indexOf("#"));
            title = images[0].substring(images[0].indexOf("#") + 1);
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("url", source);
        bundle.putString("title", title);
        mFragment.startFragment(ChannelDetailFragment.class, bundle);
    }

    /**
     * Chooses how to open a POI sent by the page. A "module" of "hotel" goes to the hotel page. A
     * named POI opens PoiDetailFragment when "status" is 1 and SinglePoiOnMap otherwise. An
     * unnamed POI is first looked up by id. A missing "poiInfo" makes getJSONObject throw, and the
     * catch at the end then opens nothing.
     */
    public void openPoi(JSONObject json, final JsRequestParam param) {
        try {

            pageAnchor = json.optInt("showTab");
            int html_type = json.optInt("HTML5_TYPE");
            String HTML5_POI_INFO = json.optString("HTML5_POI_INFO");
            boolean animateToTop = json.optInt("status") == 1 ? true : false;
            JSONObject poiInfoObj = json.getJSONObject("poiInfo");
            POI poi = POIFactory.createPOI();
            if (poiInfoObj != null) {
                poi = JsonFieldUtil.poiFromJson(poiInfoObj.toString());
            }

            if (json.has("module")) {
                String module = json.getString("module");
                if (!TextUtils.isEmpty(module) && "hotel".equals(module)) {
                    openHotelPoi(poi);
                    return;
                }
            }
            if (poi.getName() != null && !"".equals(poi.getName())) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putBoolean("isFromWeb", true);
                bundle.putInt("showTab", pageAnchor);
                bundle.putBoolean("animateToTop", animateToTop);
                bundle.putInt("html_type", html_type);

                // HTML5_TYPE 1 means the page sent a bus station in HTML5_POI_INFO. A
                // ChildStationPOI is then built from it, and its bus alias is remembered for
                // getPoiInfo.
                if (html_type == 1) {
                    JSONObject html5json = new JSONObject(HTML5_POI_INFO);
                    String businfoLineids = html5json.optString("businfo_lineids");
                    String businfoAngle = html5json.optString("businfo_angle");
                    String busAlias = html5json.optString("bus_alias");
                    String businfoLineName =html5json.optString("businfo_line_name");
                    String businfoLineKey = html5json.optString("businfo_line_key");
                    String businfoStationids = html5json.optString("businfo_stationids");
                    String newType = html5json.optString("new_type");
                    String businfoName = html5json.optString("name");
                    String px = html5json.optString("x");
                    String py = html5json.optString("y");
                    String poiID = html5json.optString("poiid");

                	ChildStationPOI childPoi = POIFactory.createPOI(ChildStationPOI.class);
			        childPoi.setBuslineIds(businfoLineids);
			        childPoi.getPoiExtra().put("businfo_lineids", childPoi.getBuslineIds());
			        childPoi.setBuslineName(businfoLineName);
			        childPoi.setName(businfoName);
			        childPoi.setBuslineKey(businfoLineKey);
			        childPoi.setAddr(childPoi.getBuslineKey());
			        childPoi.setBusAngle(businfoAngle);
			        childPoi.setBusinfoAlias(busAlias);

			        // CURRENT_BUS_ALIAS in the "poi_info" web storage is read back by getPoiInfo.
			        // Every other kind of POI clears it below, so a stale alias never follows a
			        // non-station POI.
			        KeyValueStorage.WebStorage ccw = CC.getWebStorage("poi_info");
			        ccw.beginTransaction();
			        ccw.set("CURRENT_BUS_ALIAS", busAlias);
			        ccw.commit();

			        childPoi.setBusinfoStationids(businfoStationids);
			        childPoi.setType(newType);
			        // The coordinates arrive as strings and are parsed as integers. A non-integer
			        // "x" or "y" throws, and the outer catch then opens nothing.
			        childPoi.setPoint(new GeoPoint(Integer.parseInt(px), Integer.parseInt(py)));
			        childPoi.setPoiId(poiID);
			        childPoi.setId(childPoi.getPoiId());
			        childPoi.setPoiId2(html5json.optString("poiid2"));

			        // The station JSON is stored as a one-element array string under
			        // "child_stations"; getPoiInfo turns it back into a JSON array for the page.
			        JSONArray JSONChildStations = new JSONArray();
			        JSONChildStations.put(html5json);
			        childPoi.getPoiExtra().put("child_stations", JSONChildStations.toString());
                    bundle.putSerializable("POI", childPoi);
                } else {
                    bundle.putSerializable("POI", poi);
                    KeyValueStorage.WebStorage ccw = CC.getWebStorage("poi_info");
                    ccw.beginTransaction();
                    ccw.set("CURRENT_BUS_ALIAS", "");
                    ccw.commit();
                }
                if (animateToTop) {
                    mFragment.startFragment(PoiDetailFragment.class, bundle);
                } else {
                    mFragment.startFragment(SinglePoiOnMap.class, bundle);
                }
                return;
            } else {
                // Without a name only the id is trusted. PoiIdDetailWebListener opens the first
                // search result with the same showTab and animateToTop choices.
                SearchRequestManager.idSearchParser(poi.getId(), null, "", "",
                        new PoiIdDetailWebListener(animateToTop,pageAnchor), null,
                        mFragment.getContext().getResources().getString(R.string.progress_message));
                return;
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    public void openHotelPoi(POI poi) {
        HotelManager.getInstance().showPOIDetailWebFragment(mFragment, poi);
    }

    /**
     * Looks up a bus line by the required data.busLineid (a missing key is caught and nothing
     * happens) and the optional cityCode, then opens BusLineDetailFragment on the result, or shows
     * a no-result tip.
     */
    public void openBusLine(JSONObject json, JsRequestParam param) {

        try {
            JSONObject data = json.getJSONObject("data");

            String busLineid = data.getString("busLineid");

            String cityCode = getJsonString(data, "cityCode");
            String showType = getJsonString(data, "showType");
            
            BusLineSearchController busLineSearchController = new BusLineSearchController();
            busLineSearchController.searchById(busLineid, cityCode, new BaseCallback<BusLineSearchResult>(){

				@Override
				public void callback(BusLineSearchResult result) {
					  ArrayList<Bus> items = result.busLineResult.getBuslines();
					
					  	if (items != null && items.size() > 0) {
		                    // 得到busline列表，设置当前的poi页和默认的焦点后跳转到公交详情页
		                    // 如果searchid带有‘，’符，说明有多个结果

		                    String searchId = result.busLineResult.getLineID();
		                    // A comma-separated line id means several lines came back. The focus
		                    // goes to the item whose id equals the first listed id; for example,
		                    // "12,34" focuses the line with id "12". If several items match, the
		                    // last one wins.
		                    if (searchId != null && searchId.contains(",")) {
		                        String[] strIds = searchId.split(",");
		                        for (int i = 0; i < items.size(); i++) {
		                            if (items.get(i).id.equals(strIds[0])) {
		                                result.busLineResult.setFocusBusLineIndex(i);
		                            }
		                        }
		                    }
		                    result.busLineResult.setCurPoiPage(1);

		                    NodeFragmentBundle bundle = new NodeFragmentBundle();
		                    bundle.putObject(BusLineDetailFragment.BUS_LINE_RESULT_KEY, result.busLineResult);
		                    mFragment.startFragment(BusLineDetailFragment.class, bundle);
		                } else {                            
		                    CC.showLongTips(mFragment.getResources().getString(
		                            R.string.ic_net_error_noresult));
		                }
				}
            	  
            	@Override
               	public void error(ServerException e) {
            		CC.showTips(e.getMessage());
                }
            	
            });

        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Returns "" when the key is absent or on error, so callers can compare with "" instead of
     * checking for null. A present non-string value is coerced, for example the number 5 becomes
     * "5".
     */
    public String getJsonString(JSONObject json, String key) {
        String result = "";
        try {
            if (json.has(key)) {
                result = json.getString(key);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return result;
    }

    /**
     * Returns null when the key is absent or its value is not a JSON object.
     */
    public JSONObject getJSONObject(JSONObject json, String key) {
        JSONObject result = null;
        try {
            if (json.has(key)) {
                result = json.getJSONObject(key);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return result;
    }
   
    /**
     * Hands the close to the owner through uiHandler when one is installed; otherwise it finishes
     * the hosting fragment directly.
     */
    public void closeActivitiesOilDrumDialog(JSONObject json, JsRequestParam param) {
    	if (uiHandler != null) {
    		uiHandler.obtainMessage(CLOSE_ACTIVITIES_OIL_DIALOG).sendToTarget();
    	} else {
    		mFragment.finishFragment();
    	}
    }

    // 认证页
    // 查看用户页
    public void viewUserInfo(JSONObject json, JsRequestParam param) {
        JSONObject dataJson = getJSONObject(json, "data");
        if (dataJson != null) {
            String uid = getJsonString(dataJson, "uid");
            String nick = getJsonString(dataJson, "nick");

            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboViewUserInfo");
            msgBox.put("uid", uid);
            msgBox.put("nick", nick);
            PluginManager.sendMsg(msgBox, null);
        }
    }

    // 认证页 成员列表
    public void viewPageUserList(JSONObject json, JsRequestParam param) {
        JSONObject dataJson = getJSONObject(json, "data");
        if (dataJson != null) {
            String pageId = getJsonString(dataJson, "pageid");
            String cardId = getJsonString(dataJson, "cardid");
            String title = getJsonString(dataJson, "title");
            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboViewPageUserList");
            msgBox.put("pageId", pageId);
            msgBox.put("cardId", cardId);
            msgBox.put("title", title);
            // The user-list and post-list messages always ask for 20 items.
            msgBox.put("count", 20);
            PluginManager.sendMsg(msgBox, null);
        }
    }

    // 认证页 微博列表
    public void viewPageWeiboList(JSONObject json, JsRequestParam param) {
        JSONObject dataJson = getJSONObject(json, "data");
        if (dataJson != null) {
            String pageId = getJsonString(dataJson, "pageid");
            String cardId = getJsonString(dataJson, "cardid");
            String title = getJsonString(dataJson, "title");
            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboViewPageWeiboList");
            msgBox.put("pageId", pageId);
            msgBox.put("cardId", cardId);
            msgBox.put("title", title);
            msgBox.put("count", 20);
            PluginManager.sendMsg(msgBox, null);
        }
    }

    // 查看认证页信息
    public void viewPageInfo(JSONObject json, JsRequestParam param) {
        JSONObject dataJson = getJSONObject(json, "data");
        if (dataJson != null) {
            String pageId = getJsonString(dataJson, "pageid");
            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboViewPageInfo");
            msgBox.put("pageId", pageId);
            PluginManager.sendMsg(msgBox, null);
        }
    }

    // 发布新微博
    public void postNewWeibo(JSONObject json, JsRequestParam param) {
        JSONObject dataJson = getJSONObject(json, "data");
        if (dataJson != null) {
            // The card id is read from the key "carid", unlike the other handlers, which read
            // "cardid".
            String cardId = getJsonString(dataJson, "carid");
            String pageId = getJsonString(dataJson, "pageid");
            String content = getJsonString(dataJson, "content");
            // Longitude and latitude come from the latest device position, not from anything in
            // the page request.
            GeoPoint point = CC.getLatestPosition();
            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboPostNewWeibo");
            msgBox.put("content", content);
            msgBox.put("cardId", cardId);
            msgBox.put("lon", point.getLongitude());
            msgBox.put("lat", point.getLatitude());
            msgBox.put("pageId", pageId);
            PluginManager.sendMsg(msgBox, null);
        }
    }

    @JavascriptInterface

    public void doLogin(String[] type) {
        if (type != null && type.length > 0) {
            if ("sina".equals(type[0])) {
                CC.Ext.getShareController().doSinaOAuth(
                        new Callback<Boolean>() {

                            @Override
                            public void callback(Boolean bValid) {
                                String token = CC.getAccount().getAccessToken(
                                        Account.AccountType.Sina);
                                if (!"".equals(token)) {
                                    JavaScriptMethods.this.baseWebView
                                    .loadJs("javascript:setSinaToken('1','"
                                            + URLEncoder
                                            .encode(token)
                                            + "')");
                                } else {
                                    JavaScriptMethods.this.baseWebView
                                    .loadJs("javascript:setSinaToken('0')");
                                }
                            }

                            @Override
                            public void error(Throwable ex,
                                    boolean isOnCallback) {
                                CC.showLongTips("Auth exception : "
                                        + ex.getMessage());
                            }

                        });
            }
        }
    }

    public void setPoiDetailHelper(PoiDetailHelper poiDetailHelper) {
    	mPoiDetailHelper = poiDetailHelper;
    	
    }
    
    public void setLifeEntity(LifeEntity lifeEntity){
    	
    	mLifeEntity = lifeEntity;
    }

    // showOnMap
    public void goMap(JSONObject json, JsRequestParam param) {
        // mSpecialPoiDetailHelper wins when both helpers are set; with neither helper set, nothing
        // happens.
        JSONObject poiJson = json.optJSONObject("poiInfo");
        POI poi = JsonFieldUtil.poiFromJson(poiJson.toString());
    	if (mSpecialPoiDetailHelper != null) {
			mSpecialPoiDetailHelper.showOnMap(poi);
		} else if (mPoiDetailHelper != null) {
			mPoiDetailHelper.showOnMap(poi);
		}

    }
    
    public void getFavoriteMark(JSONObject json, JsRequestParam param) {
        try {
            // Reports false when no detail helper is installed, so the page shows the POI as not
            // favourited.
            boolean status = mPoiDetailHelper != null ? mPoiDetailHelper
                    .isFavorite() : false;
            JSONObject res = new JSONObject();
            res.put("_action", param.action);
            res.put("status", status);
            callJs(param.callback, res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Answers the request that setFavoriteMark saved in pendingParam with the helper's current
     * favorite state and the POI as favorite JSON. It must therefore run only after a
     * setFavoriteMark call.
     */
    public void setFavoriteCallBack() {
        JSONObject res = new JSONObject();
        try {
            res.put("_action", this.pendingParam.action);
            res.put("status", mPoiDetailHelper.isFavorite());
            res.put("favInfo",
                    FavoriteJsonUtil.toJson(mPoiDetailHelper.poi
                            .as(FavoritePOI.class)));
            callJs(this.pendingParam.callback, res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Saved by setFavoriteMark so that setFavoriteCallBack can answer it after the favorite state
     * changes.
     */
    JSONObject pendingObject;
    JsRequestParam pendingParam;

    /**
     * Acts as a toggle. An already-favourited POI is unfavourited through setFavorite(false,
     * this); an unfavourited one opens the favorite editor instead of being added directly.
     * Without "poiInfo" the helper's current POI is used, and nothing happens when there is no
     * helper.
     */
    public void setFavoriteMark(JSONObject json, JsRequestParam param) {

        try {
            JSONObject poiInfoObj = json.optJSONObject("poiInfo");
            pendingObject = json;
            pendingParam = param;
            //传入执行操作的状态
            POI poi = POIFactory.createPOI();
            if (poiInfoObj != null) {
                poi = JsonFieldUtil.poiFromJson(poiInfoObj.toString());
            } else {
                poi = mPoiDetailHelper.poi;
            }

            if (mPoiDetailHelper != null) {
                if (mPoiDetailHelper.isFavorite(poi)) {
                    mPoiDetailHelper.setFavorite(!mPoiDetailHelper
                            .isFavorite(poi), this);
                } else {
                    editFavoriteInfo(json, param);
                }
            }

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // 关注/取消关注
    @JavascriptInterface
    public void setSave(String[] status) {
        // Only status[1] is read. Boolean.valueOf gives true only for "true" in any case, so any
        // other text clears the favorite.
        boolean isFavorite = Boolean.valueOf(status[1]);
        if (mPoiDetailHelper != null) {
            mPoiDetailHelper.setFavorite(isFavorite, this);
        }
    }

    // searchAround
    public void searchAround(JSONObject json, JsRequestParam param) {
        if (mPoiDetailHelper != null) {
            JSONObject poiJson = json.optJSONObject("poiInfo");
            POI poi = JsonFieldUtil.poiFromJson(poiJson.toString());
            mPoiDetailHelper.searchNearby(poi);
        }
    }

    // list
    public void searchList(JSONObject json, JsRequestParam param) {
        if (mPoiDetailHelper != null) {
            JSONObject poiJson = json.optJSONObject("poiInfo");
            POI poi = JsonFieldUtil.poiFromJson(poiJson.toString());
            POI centerPOI = null;
            // Falls back to the helper's own POI when the page's poiInfo cannot be turned into a
            // POI.
            if (poi == null) {
                centerPOI = mPoiDetailHelper.poi;
            } else {
                centerPOI = poi;
            }
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("POI", centerPOI);
            mPoiDetailHelper.fragment.startFragment(
                    SearchCategoryListFragment.class, bundle);
        }
    }


    public void searchNearBy(JSONObject json,JsRequestParam param){
        if (mPoiDetailHelper != null) {
            JSONObject poiJson = json.optJSONObject("poiInfo");
            POI poi = JsonFieldUtil.poiFromJson(poiJson.toString());
            mPoiDetailHelper.searchNearby(poi);
        }
    }

    /**
     * 团购秒杀页面跳转
     * @param json
     * @param param
     */
    public void jumpToSeckillPage(JSONObject json,JsRequestParam param){
        GroupBuyManager.getInstance().showGroupbuySeckillPage(mFragment,null);
    }

    // 检索分类
    public void searchArroudCategory(JSONObject json, JsRequestParam param) {

        try {
            HashMap<String, String> map = null;
            SearchParams searchParams = new SearchParams();
            map = new HashMap<String, String>();
            // 获取动态参数值
            JSONObject poiInfo = json.optJSONObject("poiInfo");
            JSONObject params = json.optJSONObject("params");
            String appendParam = json.optString("appendParms");

            if (params != null && params.length() > 0) {
                int length = params.length();
                // Every pass copies the same keys with the same values, so the map ends with
                // exactly one entry per key of "params", whatever the loop count.
                for (int index = 0; index < length; index++) {
                    Iterator it = params.keys();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // Parameter values must be JSON strings; a number value fails the cast and
                        // aborts the whole search through the catch below.
                        String value = (String) params.get(key);
                        map.put(key, value);
                    }
                }
                searchParams.map = map;
            }

            POI curPoi = POIFactory.createPOI();
            if (poiInfo != null) {
                curPoi = JsonFieldUtil.poiFromJson(poiInfo.toString());
            }
            String serviceType = json.optString("serviceType");
            String category = json.optString("category");
            String keywords = json.optString("keywords");
            String listtype = json.optString("listType");

            if (!TextUtils.isEmpty(serviceType)) {
                if (serviceType.equals("groupbuy")) {
                    // 接入团购聚合列表页
                    if (curPoi != null && curPoi.getPoint() != null) {
                        GroupBuyManager.getInstance()
                        .showNearbyGroupBuyPoiAggregationFragment(
                                mFragment, curPoi.getPoint(), keywords,
                                136, category, "", listtype,
                                searchParams.toString(), map);
                    } else {
                        CC.showLongTips("参数错误");
                    }
                } else if (serviceType.equals("hotel")) {
                    if (curPoi != null && curPoi.getPoint() != null) {
                        HotelManager.getInstance().showHotelListFragment(
                                mFragment, curPoi, searchParams.toString());
                    } else {
                        CC.showLongTips("参数错误");
                    }
                } else if (serviceType.equals("cinema")) {
                    // 搜索影院列表
                    showCinemaDlg(map, curPoi);
                } else if ("brandList".equals(serviceType)) {
                    String cagegoryName = json.getString("category");
                    Intent i = new Intent();
                    i.putExtra("category", cagegoryName);
                    i.putExtra("POI", curPoi);
                    mPoiDetailHelper.openBrandList(i);
                } else {
                    CC.showLongTips("参数错误");
                }
            } else {
                String cagegoryName = json.getString("category");
                if (mPoiDetailHelper != null) {
                    if (poiInfo != null) {
                        GeoPoint p1 = curPoi.getPoint();
                        // The search rectangle is 100 map units on each side of the POI; for
                        // example, point (1000, 2000) gives Rect(900, 1900, 1100, 2100).
                        Rect rect = new Rect(p1.x - 100, p1.y - 100, p1.x + 100,
                                p1.y + 100);
                        mPoiDetailHelper.searchCategory(cagegoryName,
                                curPoi, rect);
                    } else if (map.containsKey("adcode")) {
                        String adcode = map.get("adcode");
                        mPoiDetailHelper.searchCategory(cagegoryName, adcode);
                    } else {
                        SearchPoi searchPoi = new SearchPoi();
                        searchPoi.keyword = category;
                        searchPoi.flag = false;
                        // The search screen is told about the keyword through searchHandler code 2
                        // before the PoiSearcher query starts.
                        this.sendHandlerMsg(searchHandler,
                                2, searchPoi);

                        GeoPoint p1 = curPoi.getPoint();
                        PoiSearcher poiSearcher = new PoiSearcher(mFragment, cagegoryName);
                        Rect rect = new Rect(p1.x - 100, p1.y - 100, p1.x + 100,
                                p1.y + 100);

                        poiSearcher.searchTquery(rect, null, null);
                    }
                }
            }

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    // 检索分类
    public void searchRect(JSONObject json, JsRequestParam param) {

        try {
            HashMap<String, String> map = null;
            SearchParams searchParams = new SearchParams();
            map = new HashMap<String, String>();
            // 获取动态参数值
            JSONObject poiInfo = json.optJSONObject("poiInfo");
            if (poiInfo == null) {
                CC.showLongTips("参数错误");
                return;
            }
            JSONObject params = json.optJSONObject("params");

            if (params != null && params.length() > 0) {
                int length = params.length();
                for (int index = 0; index < length; index++) {
                    Iterator it = params.keys();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = (String) params.get(key);
                        map.put(key, value);
                    }
                }
                searchParams.map = map;
            }

            POI curPoi = POIFactory.createPOI();
            if (poiInfo != null) {
                curPoi = JsonFieldUtil.poiFromJson(poiInfo.toString());
            }
            String serviceType = json.optString("serviceType");

            if (!TextUtils.isEmpty(serviceType)) {
                if (serviceType.equals("groupbuy")) {
                    if (curPoi != null && curPoi.getPoint() != null) {

                    } else {
                        CC.showLongTips("参数错误");
                    }
                } else if (serviceType.equals("hotel")) {
                    if (curPoi != null && curPoi.getPoint() != null) {
                        HotelManager.getInstance().showHotelListFragment(
                                mFragment, curPoi, searchParams.toString());
                    } else {
                        CC.showLongTips("参数错误");
                    }
                } else if (serviceType.equals("cinema")) {
                    // 搜索影院列表
                    showCinemaDlg(map, curPoi);
                } else if ("brandList".equals(serviceType)) {
                    String cagegoryName = json.getString("category");
                    Intent i = new Intent();
                    i.putExtra("category", cagegoryName);
                    i.putExtra("POI", curPoi);
                    mPoiDetailHelper.openBrandList(i);
                } else {
                    CC.showLongTips("参数错误");
                }
            } else {
                String cagegoryName = json.getString("category");
                Intent i = new Intent();
                i.putExtra("category", cagegoryName);
                if (mPoiDetailHelper != null) {
                    mPoiDetailHelper.openCategoryIntent(i);
                }
            }

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * Shows nearby cinemas in AroundCinemaFragment. With a "movieId" in the parameters only
     * cinemas showing that movie are requested; otherwise cinemas around the POI's point are
     * requested, 10 per page. The loader gets a clone of the bundle, so its copy is independent of
     * the one the callback wrapper holds. Request errors are ignored without a tip.
     */
    private void showCinemaDlg(final HashMap<String, String> map, POI poi) {
        GeoPoint p1 = poi.getPoint();
        String movieId = map.get("movieId");
        if (!TextUtils.isEmpty(movieId)) {
            Bundle bundle = new Bundle();
            bundle.putInt("pagesize", 10);
            bundle.putBoolean("clear", true);
            bundle.putString("movieid", movieId);

            CinemaListLauncher.init();

            Callback<CinemaSearchResponser> nearbyCinemasCallback = new Callback<CinemaSearchResponser>() {

                @Override
                public void callback(CinemaSearchResponser response) {
                    IAroundCinemaSearchToMapResult result = response.searchResult;

                    NodeFragmentBundle nodeBundle = new NodeFragmentBundle();
                    nodeBundle.putObject("bundle_key_result", result);
                    nodeBundle.putBoolean("bundle_key_showtype", false);
                    JavaScriptMethods.this.mFragment.startFragment(AroundCinemaFragment.class, nodeBundle);
                }

                @Override
                public void error(Throwable ex, boolean isOnCallback) {
                }

            };

            // The list is filled after the query has started, so the wrapper callback can reach
            // this request's Cancelable only once the add has happened.
            ArrayList<Cancelable> cancelableList = new ArrayList<Cancelable>();
            Cancelable cancelable = MovieCinemaLoader.queryTop3Cinemas((Bundle) bundle.clone(),
                    new CinemaBundleListCallback(bundle, nearbyCinemasCallback, cancelableList));
            cancelableList.add(cancelable);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("geopoint", p1);
            bundle.putInt("pagesize", 10);
            bundle.putBoolean("clear", true);
            CinemaListLauncher.init();
            MovieCinemaLoader.queryTop3Cinemas((Bundle) bundle.clone(), new AroundCinemaListCallback(bundle, new Callback<CinemaSearchResponser>() {

                @Override
                public void callback(CinemaSearchResponser response) {

                    IAroundCinemaSearchToMapResult result = response.searchResult;
                    NodeFragmentBundle nodeBundle = new NodeFragmentBundle();
                    nodeBundle.putObject("bundle_key_result",
                            result);
                    nodeBundle.putBoolean("bundle_key_showtype",
                            false);
                    JavaScriptMethods.this.mFragment.startFragment(
                            AroundCinemaFragment.class, nodeBundle);

                }
                @Override
                public void error(Throwable ex, boolean isCallbackError) {
                }

            }, new ArrayList<Cancelable>()));

        }
    }

    // route
    public void route(JSONObject json, JsRequestParam param) {
        // Logs the route action with the current POI type before routing. Any failure here, such
        // as no detail helper, is swallowed so that routing still runs.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_type", this.mPoiDetailHelper.poi.getType());
            LogManager.actionLog(11100, 9,
                    jsonObject);
        } catch (Exception e) {
        }
        // Routing reads everything it needs from the page JSON through a static call, so it works
        // even without a detail helper.
        PoiDetailHelper.routeTo(json);
    }

    // navi
    public void navi(JSONObject json, JsRequestParam param) {
        if (mPoiDetailHelper != null) {
            JSONObject poiJson = json.optJSONObject("poiInfo");
            POI poi = JsonFieldUtil.poiFromJson(poiJson.toString());
            mPoiDetailHelper.navigateTo(poi);
        }
    }

    // share
    public void share(JSONObject json, JsRequestParam param) {
        if (mPoiDetailHelper != null) {
            mPoiDetailHelper.share(11100);
        }
    }

    /**
     * Builds one ShareInfo per entry of "content", keyed by its type: "weibo" gets shareType 5,
     * "weixin" 3, "pengyou" 4. Unknown types are dropped and a repeated type replaces the earlier
     * entry. Without a "content" array the older flat form is used, which only supports "weibo"
     * through the detail helper.
     */
    public void shareUrl(JSONObject json, JsRequestParam param) {
        JSONArray shareInfoList = json.optJSONArray("content");
        int urlType = json.optInt("urlType");
        int useCustomUrl = json.optInt("useCustomUrl");
        String caller = json.optString("caller");
        int loadDirectly = json.optInt("loadDirectly");
        boolean needShortURL = false;
        // urlType 1 asks the share controller to shorten the URL; any other value keeps it as
        // given.
        if (urlType == 1) {
            needShortURL = true;
        }

        if (shareInfoList != null && shareInfoList.length() > 0) {
            HashMap<String, ShareInfo> mapShareInfo = new HashMap<String, ShareInfo>();
            for (int i = 0; i < shareInfoList.length(); i++) {
                JSONObject shareInfo = shareInfoList.optJSONObject(i);
                if (shareInfo != null) {
                    ShareInfo info = new ShareInfo();
                    String type = shareInfo.optString("type");
                    String title = shareInfo.optString("title");
                    String message = shareInfo.optString("message");
                    String url = shareInfo.optString("url");
                    String imgUrl = shareInfo.optString("imgUrl");
                    info.title = title;
                    info.content = message;
                    info.url = url;
                    info.useCustomUrl = useCustomUrl;
                    info.needToShortUrl = needShortURL;
                    info.imgUrl = imgUrl;
                    info.caller = caller;
                    info.loadDirectly = loadDirectly;
                    if ("weibo".equals(type)) {
                        info.shareType = 5;
                        mapShareInfo.put("weibo", info);
                    } else if ("weixin".equals(type)) {
                        info.shareType = 3;
                        mapShareInfo.put("weixin", info);
                    } else if ("pengyou".equals(type)) {
                        info.shareType = 4;
                        mapShareInfo.put("pengyou", info);
                    }
                }
            }
            // If every entry had an unknown type the map is empty, and the share panel is opened
            // with no entries.
            shareUrl(mapShareInfo, param);
        } else {// 如果没结构化参数，走老版

            try {
                String type = json.optString("type");
                String message = json.optString("message");
                boolean needShortUrl = json.optBoolean("needShortUrl");
                JSONObject poiInfoObj = null;
                if (needShortUrl) {
                    poiInfoObj = json.optJSONObject("poiInfo");
                }
                POI poi = POIFactory.createPOI();
                if (poiInfoObj != null) {
                    poi = JsonFieldUtil.poiFromJson(poiInfoObj.toString());
                }
                if ("weibo".equals(type)) {
                    mPoiDetailHelper.shareToWeibo(poi, message, needShortUrl);
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    // 纠错
    public void error(JSONObject json, JsRequestParam param) {
        String type = "";
        try {
            type = json.getString("type");
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        // Type "2" reports an error on the POI sent by the page, but only when both of its
        // coordinates are positive. Every other type, including a missing one (read as ""),
        // reports through the detail helper.
        if (type.equals("2")) {
            POIFactory.createPOI();
            POI poi = null;
            JSONObject poiJson;
            try {
                poiJson = json.getJSONObject("poiInfo");
                poi = JsonFieldUtil.poiFromJson(poiJson.toString());
            } catch (JSONException e) {
            }
            if (poi != null && poi.getPoint().x > 0 && poi.getPoint().y > 0) {
                ErrorReportStarter.showPoiError(mFragment, poi);
            }
        } else {
            if (mPoiDetailHelper != null) {
                mPoiDetailHelper.reportError(null);
            }
        }
    }

    // indoorMap
    public void indoorMap(JSONObject json, JsRequestParam param) {
        // Opens the indoor map for each array entry whose "source" equals the literal checked
        // below, using that entry's "cpid"; other sources are skipped. With several matches,
        // showIndoorMap is called once per match.
        try {
            JSONArray indoorMapArray = json.getJSONArray("indoorMapArray");
            for (int i = 0; i < indoorMapArray.length(); i++) {
                JSONObject indoorMap = indoorMapArray.getJSONObject(i);
                String source = indoorMap.getString("source");
                if ("amap".equals(source)) {
                    if (mPoiDetailHelper != null) {
                        mPoiDetailHelper.showIndoorMap(
                                indoorMap.optString("cpid"));
                    }
                }
            }
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Opens the add-shortcut page for the POI, falling back to the helper's POI, with the POI name
     * as the default custom name.
     */
    public void shortcutNavi(JSONObject json, JsRequestParam param) {
        if (mPoiDetailHelper != null) {
            JSONObject poiJson = json.optJSONObject("poiInfo");
            POI poi = JsonFieldUtil.poiFromJson(poiJson.toString());
            POI centerPOI = poi;
            if (centerPOI == null) {
                centerPOI = mPoiDetailHelper.poi;
            }
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            CustomPoi custom = new CustomPoi();
            custom.setPOI(centerPOI);
            custom.setCustomName(centerPOI.getName());
            bundle.putObject(MyUsefulAddressAddShortcutFragment.CUSTOM_POI_KEY, custom);
            mPoiDetailHelper.fragment.startFragment(MyUsefulAddressAddShortcutFragment.class,
                    bundle);
        }
    }

    // 返回POI信息
    public void getPoiInfo(JSONObject json, final JsRequestParam param) {
        if (mPoiDetailHelper != null) {
            POI poi = mPoiDetailHelper.poi;
            GeoPoint mapCenter = null;
            if (mFragment != null) {
                mapCenter = mFragment.getMapView().getMapCenter();
            }
            if (poi != null) {
                String jsonString = JsonFieldUtil.poiToJson(poi);
                String objectString = FavoriteJsonUtil.toJson(poi.as(FavoritePOI.class));
                JSONObject result = new JSONObject();

                try {
                    result.put("showTab", pageAnchor);
                    JSONObject poiObj = new JSONObject(jsonString);
                    JSONObject favObj = new JSONObject(objectString);
                    if (mPoiDetailHelper.isMyLocation) {
                        result.put("_action", "setMyLocation");
                    } else if (mPoiDetailHelper.isMapPoint) {
                        result.put("_action", "setMapPoint");
                    } else if (poi.getId() != null && poi.getId().length() > 0) {
                        result.put("_action", "setPoiInfo");
                    } else {
                        result.put("_action", "setMapPoint");
                        if (poi.getPoiExtra().containsKey("SrcType")) {
                            String srctype = (String) poi.getPoiExtra()
                            .get("SrcType");
                            if (!TextUtils.isEmpty(srctype) && "nativepoi".equals(srctype)){
                                result.put("_action", "setPoiInfo");
                            }
                        }
                    }
                    result.put("source", mPoiDetailHelper.source);
                    result.put("poiInfo", poiObj);

                    // 定位精度：gps与wifi是否开启
                    JSONObject precision = new JSONObject();
                    new LocationDialogHelper();

                    // 判断 设置是否打开
                    if (LocationDialogHelper.isGpsEnabled()) {
                        // gps and wifi are 1 when the corresponding setting is on and 0 otherwise,
                        // so the page can suggest improving precision.
                        precision.put("gps", 1);
                    } else {
                        precision.put("gps", 0);
                    }

                    // 判断 设置是否打开
                    if (LocationDialogHelper.isWifiEnabled2()) {
                        precision.put("wifi", 1);
                    } else {
                        precision.put("wifi", 0);
                    }

                    result.put("precision", precision);

                    if (mPoiDetailHelper.isIndoor) {
                        result.put("indoor", 1);
                    }
                    if (mPoiDetailHelper.isFavorite(poi)) {
                        result.put("favInfo", favObj);
                    }
                    //传递酒店进出时间
                    JSONObject hoteldate = new JSONObject();
                    if (this.mLifeEntity != null && mLifeEntity instanceof DateEntity) {
                        DateEntity dateEntity = (DateEntity)mLifeEntity;
                        String checkIn = dateEntity.getHotelCheckIn();
                        String checkOut = dateEntity.getHotelCheckOut();
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        SimpleDateFormat desiredFormat = new SimpleDateFormat(
                                "yyyy-MM-dd", Locale.getDefault());
                        // Check-in and check-out times stored as "yyyy-MM-dd HH:mm:ss" are cut
                        // down to the "yyyy-MM-dd" form the page expects. Both must be present, or
                        // "hotelDate" is left out.
                        if (!TextUtils.isEmpty(checkIn) && !TextUtils.isEmpty(checkOut)){
                            checkIn = desiredFormat.format(format.parse(checkIn));
                            checkOut = desiredFormat.format(format.parse(checkOut));

                            hoteldate.put("inDate", checkIn);
                            hoteldate.put("outDate", checkOut);
                            result.put("hotelDate", hoteldate);
                        }
                    }

                    if (mapCenter != null) {
                        // The map centre is sent as longitude/latitude strings under
                        // view_x/view_y, unlike getMapLocation, which sends numbers.
                        result.put("view_x", String.valueOf(mapCenter
                                .getLongitude()));
                        result.put("view_y", String.valueOf(mapCenter
                                .getLatitude()));
                    }
                    String busAlias = CC.getWebStorage("poi_info").get(
                    "CURRENT_BUS_ALIAS");
                    result.put("CURRENT_BUS_ALIAS", busAlias);
                    String childStations = (String) poi.getPoiExtra().get("child_stations");
                    if (!TextUtils.isEmpty(childStations)) {
                        result.put("child_stations", new JSONArray(childStations));
                    }
                    if (!TextUtils.isEmpty(poi.getIndustry())) {
                        result.put("industry", poi.getIndustry());
                    }
                    
                    if (poi.getPoiExtra().containsKey("poiinfo")) {
                        JSONObject poiinfo = new JSONObject("" + String.valueOf(poi.getPoiExtra().get("poiinfo")));
                        result.put("srcData", poiinfo);
                    }


                    callJs(param.callback, result.toString());
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                } catch (ParseException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        }
    }

    // 回传poiid
    public void setPoiId() {
        if (mPoiDetailHelper == null
                || mPoiDetailHelper.poi == null
                || defaultCallback == null
                || defaultCallback.equals("")) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("_action", "setPoiId");
            result.put("poiid", mPoiDetailHelper.poi.getId());
            callJs(defaultCallback, result.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
    
    /**
     * Echoes the request's "params" value back unchanged, letting the page route data through
     * native code to its own callback.
     */
    public void jsCallBack(JSONObject json, JsRequestParam param) {

        JSONObject result = new JSONObject();

        try {    

            result.put("_action", param.action);

            result.put("params", json.opt("params"));

            callJs(param.callback, result.toString()); 

        } catch (JSONException e) {

            CatchExceptionUtil.normalPrintStackTrace(e);

        } 
    }

    // 调用JS函数
    public void callJs(String function, String param) {
        if (this.baseWebView != null) {
            this.baseWebView.loadJs("javascript:" + function + "(" + param
                    + ")");
        }
    }

    // 注册返回键触发的JS函数
    public void triggerJs(JSONObject json, JsRequestParam param) {
        // A missing or empty "function" clears the registration, so the back key then behaves
        // normally again.
        this.triggerFunction = json.optString("function");

    }

    /**
     * Returns true when a page handler is registered, meaning the back key was consumed and the
     * page function was called with no arguments.
     */
    public boolean onKeyBackPressed() {
        if (!TextUtils.isEmpty(this.triggerFunction)) {
            this.callJs(this.triggerFunction, "");
            return true;
        }
        return false;
    }

    // 注册回调函数
    public void registerCallback(String function) {
        this.defaultCallback = function;
    }

    // 打开mblog详情
    public void openMBlogDetail(JSONObject json, JsRequestParam param) {
        try {
            JSONObject dataJson = json.getJSONObject("data");
            String blogId = dataJson.getString("mblogid");

            PluginMsg msg = new PluginMsg("com.autonavi.user", "weiboDetail");
            msg.put("blogId", blogId);
            PluginManager.sendMsg(msg, null);

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // 对同一地点拍摄图片列表
    public void viewPagePhotoList(JSONObject json, JsRequestParam param) {
        try {
            JSONObject dataJson = json.getJSONObject("data");
            String pageId = dataJson.getString("pageid");
            String cardId = dataJson.getString("cardid");
            String title = dataJson.getString("title");
            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboViewPagePhotoList");
            msgBox.put("pageId", pageId);
            msgBox.put("cardId", cardId);
            msgBox.put("title", title);
            // The photo list of a page asks for 40 items, while the nearby photo list below asks
            // for 20.
            msgBox.put("count", 40);
            PluginManager.sendMsg(msgBox, null);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // 对周边的人
    public void viewNearbyPeople(JSONObject json, JsRequestParam param) {
        // Nearby people reuse the page-user-list message with a fixed card id and title.
        try {
            JSONObject dataJson = json.getJSONObject("data");
            String pageId = dataJson.getString("pageid");
            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboViewPageUserList");
            msgBox.put("pageId", pageId);
            msgBox.put("cardId", "nearuser");
            msgBox.put("title", "周边的人");
            msgBox.put("count", 20);
            PluginManager.sendMsg(msgBox, null);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // 显示微博周围的用户
    public void showWeiboNearByUsers(JSONObject json, JsRequestParam param) {
        if (mPoiDetailHelper != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "user");
            Intent intent = new Intent("plugin.user.weibo.nearby");
            intent.setPackage("com.autonavi.user");
            bundle.putSerializable("poi", mPoiDetailHelper.poi);
            intent.putExtras(bundle);
            mPoiDetailHelper.fragment.startActivity(intent);
        }

    }

    // 周边热图列表
    public void openNearPhotoList(JSONObject json, JsRequestParam param) {
        try {
            JSONObject dataJson = json.getJSONObject("data");
            String pageId = dataJson.getString("pageid");
            String cardId = dataJson.getString("cardid");
            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboViewPagePhotoList");
            msgBox.put("pageId", pageId);
            msgBox.put("cardId", cardId);
            msgBox.put("title", "周边热图");
            msgBox.put("count", 20);
            PluginManager.sendMsg(msgBox, null);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    // 周边热议
    public void viewNearbyWeibo(JSONObject json, JsRequestParam param) {
        try {
            JSONObject dataJson = json.getJSONObject("data");
            String pageId = dataJson.getString("pageid");
            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboViewPageWeiboList");
            msgBox.put("pageId", pageId);
            msgBox.put("cardId", "nearstatuses");
            msgBox.put("title", "周边热议");
            msgBox.put("count", 20);
            PluginManager.sendMsg(msgBox, null);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    // 打开微博地点界面
    public void openPoiPage(JSONObject json, JsRequestParam param) {
        try {
            JSONObject dataJson = json.getJSONObject("data");
            String pageId = dataJson.getString("pageid");
            String title = dataJson.getString("title");
            PluginMsg msgBox = new PluginMsg("com.autonavi.user",
                    "weiboViewPageInfo");
            msgBox.put("pageId", pageId);
            msgBox.put("title", title);
            PluginManager.sendMsg(msgBox, null);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // 写日志
    public void addLog(JSONObject json, JsRequestParam param) {
        try {
            ActionLog actionlog = new ActionLog();
            if (json.has("pageid")) {
                actionlog.pageId = json.optInt("pageid");
            }
            if (json.has("buttonid")) {
                actionlog.buttonId = json.optInt("buttonid");
            }
            if (json.has("poiInfo")) {
                JSONObject poiInfo = json.optJSONObject("poiInfo");
                if (poiInfo != null) {
                    actionlog.x = poiInfo.optInt("x");
                    actionlog.y = poiInfo.optInt("y");
                }
            }
            actionlog.para = json.getString("para");
            LogRecorder.getInstance().addActionLog(actionlog);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 添加兴趣点
    public void addNewPoi(JSONObject json, JsRequestParam param) {
        JSONObject poiJson;
        POI poi = POIFactory.createPOI();
        try {
            poiJson = json.getJSONObject("poiInfo");
            poi = JsonFieldUtil.poiFromJson(poiJson.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        ErrorReportStarter.showPoiAdd(mFragment, poi);
    }

    // 显示POI二维码
    private void showPoiQRCodeDialog(JSONObject json, JsRequestParam param) {
        if (mPoiDetailHelper != null) {
            mPoiDetailHelper.showQrCode();
        }
    }

    // 地图控制
    public void mapControll(JSONObject json, JsRequestParam param) {
        if (mPoiDetailHelper != null) {
            mPoiDetailHelper.showOnMap((POI) null);
            mPoiDetailHelper.fragment.getMapView().postDelayed(
                    new PoiDetailHelper.MapControlRunnable(mPoiDetailHelper, json), 2000);
        }
    }

    // 位置纠错
    public void errorLocation(JSONObject json, JsRequestParam param) {
        ErrorReportStarter.showMapSelectPoint(mFragment);
    }

    public void improvePrecision(JSONObject json, JsRequestParam param) {
        final LocationDialogHelper helper = new LocationDialogHelper();
        helper.showDialogIfNeeded(mFragment.getActivity());
    }

    /**
     * Builds an HTTP request from the page JSON and sends the result back through a JsAosListener.
     * "urlPrefix" is required and gets a trailing "?" if it has none. "method" must be GET or POST
     * in any case; any other method starts nothing and gets no reply. "alert" controls the success
     * and failure tips, and "progress" the dialog text.
     */
    public void aosRequest(JSONObject json, JsRequestParam param, Callback<NetResponse> callback) {
        Logger.debug("web url request", json.toString());
        if (isDlgDismiss) {
            return;
        }
        try {
            String urlPrefix = json.optString("urlPrefix");
            if (urlPrefix == null || "".equals(urlPrefix)) {
                return;
            }

            if (!urlPrefix.contains("?")) {
                urlPrefix += "?";
            }

            String method = json.optString("method").toUpperCase();
            int encrypt = json.optInt("encrypt");
            String showProgress = json.optString("progress");
            int goback = json.optInt("goback");
            JSONObject alert = json.optJSONObject("alert");
            String alertSucess = null;
            String alertFail = null;
            int handleErrorByClient = 0;
            if (alert != null) {
                alertSucess = alert.optString("success");
                alertFail = alert.optString("fail");
                handleErrorByClient = alert.optInt("admin");
            }

            JSONArray params = json.optJSONArray("params");
            JSONObject paramItem = null;
            List<String> signParams = new ArrayList<String>();
            ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // The appkey pair is always first in the parameter list, ahead of everything the page
            // supplies.
            postParams.add(new BasicNameValuePair("appkey", "YOUR_APP_KEY"));
            if (params != null && params.length() > 0) {
                int length = params.length();
                for (int index = 0; index < length; index++) {
                    paramItem = params.optJSONObject(index);
                    if (paramItem != null) {
                        // Inside each params object every key except "sign" becomes a request
                        // pair. When that object's "sign" is 1, its values are also added to
                        // signParams. Example: [{"a":"1","sign":1},{"b":"2"}] yields pairs appkey,
                        // a=1, b=2 and signParams ["1"].
                        int sign = paramItem.optInt("sign");
                        Iterator it = paramItem.keys();

                        while (it.hasNext()) {
                            String key = (String) it.next();
                            if ("sign".equals(key)) {
                                continue;
                            }
                            String value = paramItem.optString(key);
                            BasicNameValuePair paramNameValue = new BasicNameValuePair(
                                    key, value);
                            if (sign == 1) {
                                signParams.add(value);
                            }
                            postParams.add(paramNameValue);
                        }
                    }
                }
            }
            JsAosListener listener = new JsAosListener(param, alertSucess,
                    alertFail, goback, handleErrorByClient, callback);
            if ("GET".equals(method)) {
                Cancelable cancelable = getHttpRequest(urlPrefix, signParams,
                        postParams, encrypt, showProgress, listener);
                // Tracked so that setDlgState(true) can cancel the request if its dialog goes
                // away.
                mCancelableList.add(cancelable);
            } else if ("POST".equals(method)) {
                Cancelable cancelable = postHttpRequest(urlPrefix, signParams,
                        postParams, showProgress, listener);
                mCancelableList.add(cancelable);

            }

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * Converts the pair list into a map (a repeated name keeps its last value), adds the common
     * parameters, signs the signParams, and posts at UI_TOP priority. The progress dialog is shown
     * only after the request has started, so the listener can cancel it.
     */
    public Cancelable postHttpRequest(String urlPrefix,
            List<String> signParams, ArrayList<org.apache.http.NameValuePair> postParams,
            String showProgress, JsAosListener listener) {
        ReportManager.init(MapApplication.getContext());
        PostRequest postRequest = new PostRequest();
        postRequest.url = urlPrefix;
        postRequest.signParams = signParams;
        if (postRequest.params == null) {
            postRequest.params = new HashMap<String, String>();
        }
        if (postParams != null) {
            for (org.apache.http.NameValuePair nameValue : postParams) {
                postRequest.params.put(nameValue.getName(),
                        nameValue.getValue());
            }
        }

        HashMap<String, String> commonParam = postRequest.getCommonParamMap();

        // 渠道号：url中带channel参数时取参数中的值
        if (postRequest.url.contains("channel=")) {
            // A "channel" in the URL query overrides the channel in the common parameters, which
            // are then copied over the page's own parameters, so common keys win on a clash.
            UrlParser parser = new UrlParser(postRequest.url);
            List<org.apache.http.NameValuePair> channelValue = parser.parseParams();
            for (org.apache.http.NameValuePair nameValue : channelValue) {
                if ("channel".equals(nameValue.getName())) {
                    postRequest.channel = nameValue.getValue();
                    commonParam.put("channel", postRequest.channel);
                }
            }
        }

        postRequest.params.putAll(commonParam);
        // 如果params不等于NULL，则对参数进行签名
        if (postRequest.params != null) {
            // The signature covers only the values collected in signParams and is stored under the
            // "sign" key.
            String sign = postRequest.generateSign(postRequest.signParams);
            postRequest.params.put("sign", sign);
        }
        String url = postRequest.getURL();
        Cancelable cancelable = CC.post(new NetRequestCallback(
                new NetResponse(), listener), url, postRequest.getReuquestEnity(), Priority.UI_TOP);
        if (showProgress != null && !"".equals(showProgress)) {
            listener.showProgressDlg(mFragment.getActivity(),
                    showProgress, cancelable);
        }
        return cancelable;

    }

    public Cancelable getHttpRequest(String urlPrefix, List<String> signParams,
            List<org.apache.http.NameValuePair> postParams, int encrypt, String showProgress,
            JsAosListener listener) {
        ReportManager.init(MapApplication.getContext());

        GetRequest getRequest = new GetRequest();
        getRequest.url = urlPrefix;
        getRequest.signParams = signParams;
        // GET requests keep the pair list as is, with no added common parameters and no channel
        // override, unlike postHttpRequest.
        getRequest.params = postParams;

        String url = getRequest.getURL();
        Cancelable cancelable = CC.get(
                new NetRequestCallback(new NetResponse(), listener),
                url,
                Priority.UI_TOP);
        // The state check skips the dialog if the listener already ran because the response came
        // back before this point.
        if (showProgress != null && !"".equals(showProgress)
                && listener.state == 0) {
            listener.showProgressDlg(mFragment.getActivity(),
                    showProgress, cancelable);
        }
        return cancelable;
    }

    /**
     * A "type" of "phone" opens registration; anything else opens the normal login. On callback
     * the page gets the current user id whether or not login succeeded, and errors are ignored.
     */
    public void showLoginPannel(JSONObject json, final JsRequestParam param) {
        String accountType = json.optString("type");
        Callback<Boolean> loginCallback = new Callback<Boolean>() {

            @Override
            public void callback(Boolean bValid) {
                JSONObject result = new JSONObject();
                try {
                    result.put("_action", param.action);
                    result.put("userid", CC.getAccount().getUid());
                    callJs(param.callback, result.toString());
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {

            }

        };
        if ("phone".equals(accountType)) {
            CC.getAccount().register(null, false, loginCallback);
        } else {
            CC.getAccount().login(loginCallback);
        }
    }

    /**
     * When the user id is empty and "needRelogin" is 0, "onlyGetId" 1 answers with an empty userid
     * and any other value starts a login. When "needRelogin" is 1, login starts whatever the
     * current state. Otherwise the stored user id is returned. The page's "extra" object is echoed
     * in every reply.
     */
    public void getAmapUserId(JSONObject json, final JsRequestParam param) {
        try {
            final JSONObject extra = json.optJSONObject("extra");
            final JSONObject result = new JSONObject();
            result.put("extra", extra);
            result.put("_action", param.action);
            int onlyGetUserId = json.optInt("onlyGetId");
            int needRelogin = json.optInt("needRelogin");
            if ("".equals(CC.getAccount().getUid()) && needRelogin == 0) {
                if (onlyGetUserId == 1 && needRelogin == 0) {
                    result.put("userid", "");
                    callJs(param.callback, result.toString());
                } else {
                    startLogin(param, extra);
                }
            } else {
                if (needRelogin == 1) {
                    startLogin(param, extra);
                } else {
                    result.put("userid", CC.getAccount().getUid());
                    callJs(param.callback, result.toString());
                }

            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * The page is answered on completion: an empty userid when login failed or returned null,
     * otherwise the account's user id. Errors send nothing.
     */
    public void startLogin(final JsRequestParam param, final JSONObject extra) {
        Callback<Boolean> loginCallback = new Callback<Boolean>() {

            @Override
            public void callback(Boolean isLogin) {
                JSONObject result = new JSONObject();
                try {
                    if (isLogin == null || !isLogin) {
                        result.put("extra", extra);
                        result.put("_action", param.action);
                        result.put("userid", "");
                        callJs(param.callback, result.toString());
                    } else {
                        result.put("extra", extra);
                        result.put("_action", param.action);
                        result.put("userid", CC.getAccount().getUid());
                        callJs(param.callback, result.toString());
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {

            }

        };
        CC.getAccount().login(loginCallback);
    }

    public void getPosition(JSONObject json, final JsRequestParam param) {
        try {
            // The call with 5 is only used to check that a position is available; the coordinates
            // then come from the plain getLatestPosition() call.
            GeoPoint point = CC.getLatestPosition(5);
            if (point != null) {
                point = CC.getLatestPosition();
                // Pixel coordinates are projected at level 20 into longitude (x) and latitude (y).
                // When no position exists, no reply is sent at all.
                DPoint dPoint = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
                JSONObject result = new JSONObject();
                result.put("_action", param.action);
                result.put("longitude", dPoint.x);
                result.put("latitude", dPoint.y);
                callJs(param.callback, result.toString());
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    // 编辑收藏夹页面
    public void editFavoriteInfo(JSONObject json, JsRequestParam param) {
        POI curPoi = mPoiDetailHelper.poi;
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("currentSelectedPoi", curPoi);
        mFragment.startFragmentForResult(EditFavoritesPoiFragment.class,
                bundle, 1000);
    }

    /**
     * Tries to launch a native app from "andh", limited to "package" when that is given. When the
     * link is empty or no activity can handle it, it falls back to "wapUrl": "isout" "1" opens it
     * in an external viewer, otherwise in ThirdPartWebFragment, with an optional right button from
     * "showButton".
     */
    public void openAppUrl(JSONObject json, JsRequestParam param) {
        try {
            String packageName = json.optString("package");
            String version = json.optString("version");
            String appAndroidUrl = json.optString("andh");
            String wapUrl = json.optString("wapUrl");
            String labelName = json.optString("appName");
            int loadingTime = json.optInt("loadingTime");
            Boolean showLoadingAnna = true;
            // A "loadingTime" of 0 turns off the loading animation in the fallback page; any other
            // value shows it for that time.
            if (loadingTime == 0) {
                showLoadingAnna = false;
            }
            String isout = json.optString("isout", "0");
            Intent intent = new Intent();
            if (packageName != null && !"".equals(packageName)) {
                intent.setPackage(packageName);
            }

            try {
                if (TextUtils.isEmpty(appAndroidUrl)) {
                    // An empty link reuses the not-found path so that the web fallback runs.
                    throw new ActivityNotFoundException();
                }
                if (appAndroidUrl.startsWith("http://")) {
                    intent.setAction("android.intent.action.VIEW");
                }
                intent.setData(Uri.parse(appAndroidUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When the fragment has no activity nothing is launched and no fallback runs,
                // because no exception is thrown.
                if (mFragment.getActivity() != null) {
                    mFragment.getActivity().startActivity(intent);
                }
            }  catch (ActivityNotFoundException ex) {
                // 无法打开应用时改为打开网页
                if (isout.equals("1")) {
                    Uri uri = Uri.parse(wapUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mFragment.startActivity(it);
                } else {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("title", labelName);
                    bundle.putString("url", wapUrl);
                    bundle.putBoolean("show_loading_anim", showLoadingAnna);
                    bundle.putInt("key_loading_time", loadingTime);
                    bundle.putBoolean("use_web_title", true);
                    bundle.putString("thirdpartName", labelName);
                    JSONObject button = json.optJSONObject("showButton");
                    if (button != null) {
                        String buttonText = button.optString("buttonText");
                        String url = button.optString("localFile");
                        if (!TextUtils.isEmpty(buttonText)){
                            bundle.putBoolean("show_right_btn_for_other", true);
                            bundle.putString("right_btn_name", buttonText);
                            if (!TextUtils.isEmpty(url)){
                                bundle.putString("rightBtnUrl", url);
                            }
                        }	
                    }


                    if (mIsNeedReplace){
                        mFragment.replaceFragment(ThirdPartWebFragment.class,
                                bundle);
                    }else {
                        mFragment.startFragment(ThirdPartWebFragment.class,
                                bundle);
                    }
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * Builds a Group from the page's "params" and asks AlipayUiController to verify it. A parse
     * error is caught and verification still runs with whatever fields were set before the
     * failure.
     */
    public void openAlipay(JSONObject json, JsRequestParam param) {
        Group group = new Group();
        try {
            String json_params = json.getJSONObject("params").toString();
            group.json = json_params;
            JSONObject params = json.getJSONObject("params");
            String title = params.optString("title");
            int group_id = params.optInt("tuangouID");
            String merge_id = params.optString("mergeID");
            String group_tcode = params.optString("group_tcode");
            String src_type = params.optString("src_type");
            group.setMerge_id(merge_id);
            group.setProduct_id(group_id);
            group.setSrc_type(src_type);
            group.setBody(title);
            group.group_tcode = group_tcode;
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        AlipayUiController controller = new AlipayUiController(mFragment);
        controller.verifyProduct(group);
    }

    /**
     * Any earlier dialog is closed first, so at most one of this bridge's dialogs is visible.
     * Cancelling the new dialog cancels the request; a null cancelable (as passed by
     * promptMessage) only dismisses the dialog.
     */
    public void showProgressDlg(Context context, String content,
            final Cancelable cancelable) {
        closeProgressDlg();
        this.progressDlg = new ProgressDlg(CC.getTopActivity(), content);
        progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        progressDlg.show();

    }

    /** 关闭对话框 */
    public void closeProgressDlg() {
        if (this.progressDlg != null) {
            this.progressDlg.dismiss();
        }
    }
    
    // 获取当前位置及与目标点的距离
    public void getMapLocation(JSONObject json, JsRequestParam param) {

        try {
            int forceReturnValue = json.optInt("forceReturnValue");
            // 目标点
            JSONObject targetPoint = json.optJSONObject("targetPosition");
            int tx = 0;
            int ty = 0;
            if (targetPoint != null) {
                tx = targetPoint.optInt("x");
                ty = targetPoint.optInt("y");
            }

            GeoPoint point = CC.getLatestPosition(5);
            if (forceReturnValue == 0 && point == null) {
                point = mFragment.getMapView().getMapCenter();
            }
            JSONObject result = new JSONObject();
            result.put("_action", param.action);
            if (point != null) {
                String cityName = point.getCity();
                if (cityName == null) {
                    result.put("adcode", "");
                    result.put("cityName", "");
                } else {
                    result.put("adcode", point.getAdCode() + "");
                    result.put("cityName", cityName);
                }
                result.put("x", point.x);
                result.put("y", point.y);
                result.put("lon", point.getLongitude());
                result.put("lat", point.getLatitude());
                // The distance is computed only when both target coordinates are non-zero, so a
                // target exactly on an axis is treated as absent.
                if (tx != 0 && ty != 0) {
                    //two point distance
                    result.put("distance", String.valueOf(DistanceFormatter.getDistanceByCoords(
                            point.x, point.y, tx, ty)));
                }
            } else {
                result.put("adcode", "");
                result.put("cityName", "");
                result.put("x", "");
                result.put("y", "");
                result.put("lon", "");
                result.put("lat", "");
                result.put("distance", "");
            }
            GeoPoint mapcenter = mFragment.getMapView().getMapCenter();
            result.put("view_x", mapcenter.getLongitude());
            result.put("view_y", mapcenter.getLatitude());
            callJs(param.callback, result.toString());
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Opens the share picker restricted to the given types, or shares at once when there is
     * exactly one entry and its loadDirectly is 1. The page then receives "type" and "result":
     * "ok" on success, no "result" key on cancel (1), and "fail" otherwise.
     */
    public void shareUrl(final HashMap<String, ShareInfo> shareInfoMap,
            final JsRequestParam param) {
        int[] shareEntry = new int[shareInfoMap.size()];
        Collection<ShareInfo> shareInfoCollection = shareInfoMap.values();
        int index = 0;
        int loadDirectly = 0;
        final ShareInfo[] shareInfos = new ShareInfo[shareInfoMap.size()];
        // The picker's entry order follows HashMap iteration, which does not keep the order the
        // page sent.
        for (ShareInfo shareInfo : shareInfoCollection) {
            shareEntry[index] = shareInfo.shareType;
            shareInfos[index] = shareInfo;
            index++;
        }
        // loadDirectly is honoured only for a single entry; with several entries the picker always
        // opens.
        if (shareEntry.length == 1) {
            loadDirectly = shareInfos[0].loadDirectly;
        }
        if(loadDirectly == 0) {
        ShareType shareType = new ShareType();
        shareType.setVisibleEntries(shareEntry);
            CC.Ext.openShare(shareType, new ShareCallback() {

                @Override
                public int getFromPageID() {
                    return 11100;
                }

                @Override
                public void onShareEntryChoose(int shareType) {
                    ShareInfo shareInfo = null;
                    switch (shareType) {
                    case 3:
                        shareInfo = shareInfoMap.get("weixin");
                        break;
                    case 4:
                        shareInfo = shareInfoMap.get("pengyou");
                        break;
                    case 5:
                        shareInfo = shareInfoMap.get("weibo");
                    	break;
                    default:
                        break;
                    }

                    if (shareInfo != null) {
                        CC.Ext.getShareController().shareUrl(shareInfo,
                                new ShareDirectCallback() {

                                    @Override
                                    public void onShareFinished(int type,
                                            int result) {
                                    	String typeString = "";
                                        switch (type) {
                                        case 3:
                                            typeString = "weixin";
                                            break;
                                        case 4:
                                        	typeString = "pengyou";
                                            break;
                                        case 5:
                                        	typeString = "weibo";
                                            break;
                                        default:
                                            break;
                                        }

                                        JSONObject reply = new JSONObject();
                                        try {
                                            reply.put("_action", param.action);
                                            reply.put("type",typeString);
                                            // 0 成功，1 取消，其余失败
                                            if (result == 0) {
                                                reply.put("result", "ok");
                                            } else if (result == 1) {
                                            } else {
                                                reply.put("result", "fail");
                                            }
                                        } catch (JSONException e) {
                                            CatchExceptionUtil.normalPrintStackTrace(e);
                                        }

                                        JavaScriptMethods.this.callJs(
                                                param.callback,
                                                reply.toString());
                                    }
                                });

                    }
                }
            });
        }else if(loadDirectly == 1) {//直接分享
        	ShareInfo shareInfo = shareInfos[0];
        	// The preference order is weibo, weixin, pengyou; with exactly one entry this simply
        	// selects that entry.
        	if(shareInfoMap.get("weibo") != null) {
        		shareInfo = shareInfoMap.get("weibo");
        	} else if(shareInfoMap.get("weixin") != null) {
        		shareInfo = shareInfoMap.get("weixin");
        	} else {
        		shareInfo = shareInfoMap.get("pengyou");
        	}
        	CC.Ext.getShareController().shareUrl(shareInfo,
                    new ShareDirectCallback() {

                        @Override
                        public void onShareFinished(int type,
                                int result) {
                        	String typeString = "";
                            switch (type) {
                            case 3:
                                typeString = "weixin";
                                break;
                            case 4:
                            	typeString = "pengyou";
                                break;
                            case 5:
                            	typeString = "weibo";
                                break;
                            default:
                                break;
                            }

                            JSONObject reply = new JSONObject();
                            try {
                                reply.put("_action", param.action);
                                reply.put("type",typeString);
                                if (result == 0) {
                                    reply.put("result", "ok");
                                } else if (result == 1) {
                                } else {
                                    reply.put("result", "fail");
                                }
                            } catch (JSONException e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }

                            JavaScriptMethods.this.callJs(
                                    param.callback,
                                    reply.toString());
                        }
                    });
			
        }
    }

    /**
     * Runs a named native feature from the "feature" value: group-buy pages, taxi, train, orders,
     * the wallet, a movie chart, cinema schedules and a history-clearing dialog. Unknown names do
     * nothing. Exceptions from missing keys are caught, and the page is answered only by the
     * history dialog.
     */
    public void triggerFeature(JSONObject json, final JsRequestParam param) {
        try {
            String featrue = json.optString("feature");
            if ("nearbyShop".equals(featrue)) {
                openNearByShop(json, param);
            } else if ("reportMenzhi".equals(featrue)) {
                // The door-address upload page is opened by plugin name and fragment class name,
                // with the helper's POI.
                NodeFragmentBundle intent = new NodeFragmentBundle("plugin.mine.DoorAddressUploadFragment", "com.autonavi.mine");
                intent.putObject("POI", mPoiDetailHelper.poi);
                this.mFragment.startFragment(intent);
            } else if ("groupbuyHome".equals(featrue)) {
            	//团购页
                JSONObject poiInfoObj = json.optJSONObject("poiInfo");
                POI poi = JsonFieldUtil.poiFromJson(poiInfoObj.toString());
                GroupBuyManager.getInstance().showGroupByH5HomePageFragment(mFragment, poi.getPoint());


            } else if ("tuangouList".equals(featrue)) {
            	//团购列表页
            	HashMap<String, String> map = new HashMap<String,String>();
            	// 获取动态参数值
            	JSONObject params = json.optJSONObject("params");
                // Same copy of string-only parameter values as in searchArroudCategory; the
                // group-buy list then opens only when the POI has an id.
                if (params != null && params.length() > 0) {
                    int length = params.length();
                    for (int index = 0; index < length; ++index) {
                        Iterator it = params.keys();
                        while (it.hasNext()) {
                        	String key = (String)it.next();
                        	String value = (String) params.get(key);
                        	map.put(key, value);
                        }
                    }
                }
                JSONObject poiInfoObj = json.optJSONObject("poiInfo");
                POI poi = JsonFieldUtil.poiFromJson(poiInfoObj.toString());
                if (!TextUtils.isEmpty(poi.getId())) {
                	GroupBuyManager.getInstance().showNearbyGroupBuyFragmentById(mFragment, poi.getId(),0, 1, map);
                }
            	

            } else if ("easyDriving".equals(featrue)) {
                SearchUtil.showEasyDriving(mFragment);
            } else if ("takeTaxi".equals(featrue)) {
                mFragment.startFragment(TaxiMapFragment.class);
            } else if ("P&G".equals(featrue)) {
                SearchUtil.showEjiajieDlg(mFragment);
            } else if ("dialogGoback".equals(featrue)) {
                mFragment.finishFragment();
            } else if ("movieWall".equals(featrue)) {
                //电影排行榜
                JSONObject poiInfoObj = json.optJSONObject("poiInfo");
                POI poi = JsonFieldUtil.poiFromJson(poiInfoObj.toString());
                GeoPoint point = new GeoPoint(poi.getPoint().x, poi.getPoint().y);
                CinemaListLauncher.init();
                // The nearby-movie chart is requested around the POI's point; request errors are
                // ignored without a tip.
                MovieCinemaLoader.requestNearbyMovies(point,new Callback<MovieSearchResponser>(){

					@Override
					public void callback(MovieSearchResponser response) {
                        IMovieSearchResult result = response.searchResult;
					    NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putObject("bundle_key_result", result);
                        JavaScriptMethods.this.mFragment.startFragment(MovieHotBroadcastFragment.class, bundle);
					}

					@Override
					public void error(Throwable ex, boolean isOnCallback) {
						
					}
                	
                });

            } else if ("orderlist".equals(featrue)) {
                mFragment.startFragment(MyOrderFragment.class);
            } else if ("clearHistoryQuery".equals(featrue)) {
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                        R.string.prompt_msg, R.string.del_cache,
                        R.string.del_now);
                // Positive deletes the "SearchHistory" cookie and answers isClear true; negative
                // answers isClear false. Dismissing the dialog in any other way sends no answer.
                dialog.listener = new AlertDialogFragment.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        new HistoryCookie(MapApplication.getContext())
                        .delHistoryCookie("SearchHistory");
                        JSONObject result = new JSONObject();
                        try {
                            result.put("_action", param.action);
                            result.put("isClear", true);
                            callJs(param.callback, result.toString());
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("_action", param.action);
                            result.put("isClear", false);
                            callJs(param.callback, result.toString());
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                    }
                };
                dialog.show(mFragment.getActivity().getSupportFragmentManager(),
                "dialog");
            } else if ("qianbao".equals(featrue)) {
                // When not logged in, a login is started with no callback, so the wallet does not
                // open automatically afterwards.
                if (CC.getAccount().isLogin()) {
                    WalletUiController walletUiController = new WalletUiController(mFragment);
                    walletUiController.getWalletInfo();
                } else {
                    CC.getAccount().login(null);
                }
            } else if ("cinemaDate".equals(featrue)) {
                JSONObject poiJSON = json.getJSONObject("poiInfo");
                if (poiJSON != null) {
                    openCinemaArragement(poiJSON, param);
                }
            } else if ("trainInquiries".equals(featrue)) {
                mFragment.startFragment(TrainFragment.class);
            } else if ("subway".equals(featrue)) {

            }

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * Returns the latest device position, or the map centre when there is no fix.
     */
    public GeoPoint getGeoPoint() {
        // 无定位时取地图中心
        GeoPoint locationPoint = CC.getLatestPosition(5);
        if (locationPoint == null) {
            locationPoint = mFragment.getMapView().getMapCenter();
        }
        return locationPoint;
    }

    public void openNearByShop(JSONObject json, JsRequestParam param) {
    }

    /**
     * Answers with a fixed feature list under the key "featrueList", spelled as the page reads it,
     * currently only nearbyStore = 1.
     */
    public void getFeatureList(JSONObject json, JsRequestParam param) {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("_action", param.action);
            JSONObject feature = new JSONObject();
            feature.put("nearbyStore", 1);
            dataObj.put("featrueList", feature);
            callJs(param.callback, dataObj.toString());
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * Starts a sign-in at the POI sent by the page. SignInCallback answers with statusCode 1 once
     * it succeeds; without "poiInfo" nothing happens.
     */
    public void checkIn(JSONObject json, JsRequestParam param) {
        // 签到
        JSONObject poiInfoObj = json.optJSONObject("poiInfo");
        if (poiInfoObj != null) {
            POI curPoi = JsonFieldUtil.poiFromJson(poiInfoObj.toString());
            TaoBaoSignInUtils taoBaoUtils = new TaoBaoSignInUtils(
                    MapApplication.getContext(), new Handler());
            taoBaoUtils.poiId = curPoi.getId();
            taoBaoUtils.adCode = curPoi.getAdCode();
            taoBaoUtils.longitude = "" + curPoi.getPoint().getLongitude();
            taoBaoUtils.latitude = "" + curPoi.getPoint().getLatitude();
            taoBaoUtils.signInListener = new SignInCallback(param);
            taoBaoUtils.doSignIn();
        }
    }

    /**
     * On success it shows the share dialog for the helper's current POI, not for the POI that was
     * checked in, and then answers the saved request.
     */
    final class SignInCallback implements TaoBaoSignInUtils.SignInListener {

        private final JsRequestParam resParam;

        public SignInCallback(JsRequestParam param) {
            resParam = param;
        }

        @Override
        public void onSignIn() {
            JSONObject object = new JSONObject();
            POI poi = mPoiDetailHelper.poi;
            showSignDialog(poi);
            try {
                object.put("_action", resParam.action);
                object.put("statusCode", 1);
                callJs(resParam.callback, object.toString());
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

    }

    /**
     * Builds a new dialog unless the previous one is still on screen, so a later sign-in uses the
     * new POI in the share text. The share button shares the helper's POI to the social account
     * with a short URL.
     */
    private void showSignDialog(final POI poi) {

        if (signDialog == null || !signDialog.isShowing()) {
            builder = new AlertDialogBuilder(mFragment.getActivity());
            builder.setTitle("签到成功!");
            builder.setMessage("分享到新浪微博，还可以继续抽大奖哦~");
            builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String content = "#双11我看见你了# @星途导航 @云购商城 我现在就在"
                            + poi.getName() + "，用星途导航签到来抢集分宝，查看位置：";
                    JavaScriptMethods.this.mPoiDetailHelper
                    .shareToWeibo(
                            JavaScriptMethods.this.mPoiDetailHelper.poi,
                            content, true);
                }
            });
            builder.setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            signDialog = builder.create();
        }
        if (!signDialog.isShowing()) {
            signDialog.show();
        }
    }

    /**
     * Answers with the movie id from the LifeEntity, ignoring the request body. An empty id sends
     * nothing; a null id passes the check, but the key is then dropped by JSONObject.put.
     */
    private void openMovieDetail(JSONObject json, JsRequestParam param, LifeEntity lifeEntity) {
        String movieID = lifeEntity.getMovieId();
        if (!"".equals(movieID)) {
            try {
                JSONObject res = new JSONObject();
                res.put("_action", param.action);
                res.put("movieID", movieID);
                callJs(param.callback, res.toString());
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    private void openMovieShowings(JSONObject json, JsRequestParam param, LifeEntity lifeEntity) {
        String movieID = lifeEntity.getMovieId();
        if (!"".equals(movieID)) {
            try {

                // The POI id comes from the detail helper, so this needs both a helper and a
                // LifeEntity.
                POI poi = mPoiDetailHelper.poi;
                String poiID = poi.getId();
                JSONObject res = new JSONObject();
                res.put("_action", param.action);
                res.put("movieID", movieID);
                res.put("poiID", poiID);
                res.put("hasGroupBuy", lifeEntity.getIsGroupBuy());
                callJs(param.callback, res.toString());
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

    }

    /**
     * Opens the movie detail page for the page's "movieID" with a screen count of 10; an empty id
     * does nothing.
     */
    private void openNearbyCinema(JSONObject json, JsRequestParam param) {

        String movieID = json.optString("movieID");
        if (!"".equals(movieID)) {


            MovieEntity movieEntity = new MovieEntity();
            movieEntity.setId(movieID);
            movieEntity.setScreennum(10);
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("INTENT_MOVIE_ENTITY_KEY", movieEntity);
            mFragment.startFragment(MovieDetailFragment.class, bundle);

        }

    }

    /**
     * Needs both "movieId" and "poiid". The cinema entity is stored in the POI extras under
     * "CINEMA" before the showings page opens, focused on the first POI.
     */
    private void openCinemaArragement(JSONObject POI, JsRequestParam param) {
        if (POI !=null){
            String movieId = POI.optString("movieId");
            String poiid = POI.optString("poiid");

            if (!TextUtils.isEmpty(movieId) && !TextUtils.isEmpty(poiid)){

                POI poi = JsonFieldUtil.poiFromJson(POI.toString());
                CinemaItemEntity cinemaItemEntity = new CinemaItemEntity();
                cinemaItemEntity.setMovieId(movieId);
                cinemaItemEntity.setPoiid(poiid);
                cinemaItemEntity.setPoi(poi);
                poi.getPoiExtra().put("CINEMA", cinemaItemEntity);

                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("INTENT_POI_KEY",poi);
                bundle.putString("INTENT_MOVIE_ID_KEY", movieId);
                bundle.putInt("FocusedPoiIndex", 0);
                mFragment.startFragment(MovieShowingFragment.class, bundle);

            }




        }

    }

    /**
     * Answers with the phone number, request data and check results held by the LifeEntity, but
     * only when the check results are not empty.
     */
    private void groupBuyOrder(JSONObject json, JsRequestParam param, LifeEntity lifeEntity) {
        String phoneJson = lifeEntity.phone;
        String requestData = lifeEntity.request;
        String checkResults = lifeEntity.result;
        if (!TextUtils.isEmpty(checkResults)){
            try {
                JSONObject res = new JSONObject();
                res.put("_action", param.action);
                res.put("phoneNumber", phoneJson);
                res.put("checkResults", checkResults);
                res.put("requestData", requestData);
                callJs(param.callback, res.toString());
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    private void downloadText() {

        showDialog();
    }

    /**
     * Works as a toggle on the fragment tagged "dialog": an existing one is removed, otherwise a
     * new DialogFragement is shown. So downloadText opens it and downloadTextBack closes it.
     */
    public void showDialog() {
        FragmentTransaction ft = mFragment.getActivity().getSupportFragmentManager()
        .beginTransaction();
        Fragment prev = mFragment.getActivity().getSupportFragmentManager()
        .findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        } else {
            // Create and show the dialog.
            DialogFragement newFragment = new DialogFragement(this);
            newFragment.show(ft, "dialog");
        }
    }

    /**
     * Called by the dialog with the entered phone number. It answers the request stored in
     * midResParam and then toggles the dialog closed.
     */
    public void downloadTextBack(String phoneNumber) {
        try {
            JSONObject res = new JSONObject();
            res.put("_action", midResParam.action);
            res.put("phoneNumber", phoneNumber);
            callJs(midResParam.callback, res.toString());
            showDialog();
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * 优惠券订阅、删除、查询接口
     * @param json
     * @param param
     * @throws JSONException
     */
    private void couponInterface(JSONObject json, JsRequestParam param) throws JSONException {

        String gid = json.optString("id");
        int discountType = json.optInt("state");
        JSONObject couponJson = new JSONObject();
        JSONObject object = json.optJSONObject("data");
        JSONObject res = new JSONObject();
        res.put("_action", param.action);
        if (discountType == 0) {//查询
            if (!TextUtils.isEmpty(gid)) {
                CouponManager manager = CouponManager.getInstance(MapApplication.getContext());
                if (manager.hasCoupon(gid)){
                    res.put("result", "1");//数据库有此优惠券
                } else {
                    res.put("result", "0");//数据库无此优惠券
                }

            }

        } else if(discountType == 1){//添加
            DiscountInfo entity=new DiscountInfo(object.optString("discount_gd_id"),
                    TimeUtil.parseTime(object.optString("starttime")),
                    TimeUtil.parseTime(object.optString("endtime")),
                    new Date().getTime()/1000,object.toString());
            entity.parseJson();
            CouponManager manager = CouponManager.getInstance(MapApplication.getContext());
            boolean result = false;
            long id = manager.couponDao.insertOrReplace(entity);
            // insertOrReplace returns the row id, and 0 is taken as failure.
            if (id != 0) {
                result = true;
            }
            if (result) {
                res.put("result", "1");//数据库插入成功 
                // The "isFristCollect" preference decides between the first-save tip and the
                // normal save tip, and is cleared after the first success.
                SharedPreferences preferences = mFragment.getActivity().getSharedPreferences("isFristCollect", Context.MODE_PRIVATE);  
                boolean collect = preferences.getBoolean("isFristCollect", true);
                if (collect) {
                    CC.showLongTips(mFragment.getResources().getString(R.string.frist_collect));
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isFristCollect", false);
                    //提交修改  
                    editor.commit();    
                } else {
                    CC.showLongTips(mFragment.getResources().getString(R.string.save_success));
                }
            } else {
                res.put("result", "0");//数据库插入失败
            }
            
        } else if (discountType == 2) {//删除
        	CouponManager manager = CouponManager.getInstance(MapApplication.getContext());
			if (!TextUtils.isEmpty(gid)) {
			    QueryBuilder<DiscountInfo>  queryBuilder = manager.couponDao.queryBuilder();
				queryBuilder.where(CouponDao.Properties.DiscountId.eq(gid));
				queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
			}
			// Success is judged by checking that the coupon is gone, so with an empty id nothing
			// is deleted and the result depends only on the existing rows.
			if (!manager.hasCoupon(gid)) {
				res.put("result", "1");//数据库删除成功 
				CC.showLongTips(mFragment.getResources().getString(R.string.del_success1));
			} else {
				res.put("result", "0");//数据库删除失败
			}
        }
        
        callJs(param.callback, res.toString());
    }

    private void openCouponDetail(JSONObject json, JsRequestParam param,LifeEntity lifeEntity) {
        String jsonString = lifeEntity.jsonStr;

        if (!TextUtils.isEmpty(jsonString)){
            try {
                JSONObject res = new JSONObject();
                res.put("_action", param.action);
                res.put("json", jsonString);
                callJs(param.callback, res.toString());
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * All three order fields from the LifeEntity must be non-empty, or nothing is sent.
     */
    private void openHotelOrderDetail(JSONObject json, JsRequestParam param,LifeEntity lifeEntity) {
        String oid = lifeEntity.oid;
        String type = lifeEntity.type;
        String src_type = lifeEntity.src_type;

        if (!TextUtils.isEmpty(oid) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(src_type)){
            try {
                JSONObject res = new JSONObject();
                res.put("_action", param.action);
                res.put("type", type);
                res.put("src_type", src_type);
                res.put("oid", oid);
                callJs(param.callback, res.toString());
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    public void openHotelOrderlist(){
    }

    /**
     * Runs the life-service sub-action named under the key "subAciton". "bindAndUpadtePhone" binds
     * with phone and captcha and reports through setBindResult. "payResult" pays with the given
     * string and reports through payResult. Other names open vouchers, cancel binding or answer
     * coupon details. Missing keys are caught and the page gets no reply.
     */
    public void lifeServiceCallBack(JSONObject json, JsRequestParam param) {
        try {
            String subAction = json.optString("subAciton");
            if ("goBack".equals(subAction)){
                jsCallback.onGoBack();
            } else if ("isLogin".equals(subAction)){

            } else if ("goToLogin".equals(subAction)){
                JsCallback callback = jsCallback;
            } else if ("bindAndUpadtePhone".equals(subAction)){
                AlipayUiController controller = new AlipayUiController(mFragment);
                //得到phone,captcha参数进行登录，调用js, 返回结果
                String phone = json.getString("phone");
                String captcha = json.getString("captcha");
                // The bind result reaches the page only if setIsAlipay(true) installed
                // mAlipayUiControllerCallback.
                Cancelable cancelable = controller.bindAndLogin(phone, captcha, mAlipayUiControllerCallback);
                if (json.has("progress")){
                    showProgressDlg(mFragment.getActivity(), json.getString("progress"), cancelable);
                }
            } else if ("payResult".equals(subAction)){
                PayHelper task = new PayHelper(mFragment.getActivity(), new PayResultHandler());
                task.pay(json.getString("alipay_string"));
            } else if ("goToGroupbuyOrder".equals(subAction)){
                VouchersUiController controller = new VouchersUiController(mFragment);
                controller.showVouchers();
            } else if ("cancelBindAndUpadtePhone".equals(subAction)){
                AlipayUiController controller = new AlipayUiController(mFragment);
                controller.cancelbind();
            } else if ("openCouponDetail".equals(subAction)){
                openCouponDetail(json, param, mLifeEntity);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Closes the bind progress dialog and always answers the fixed page function
     * bindAndUpadteTeleInterface, not a per-request callback.
     */
    public void setBindResult(JSONObject result) {
        closeProgressDlg();
        this.callJs("bindAndUpadteTeleInterface", result.toString());
    }

    public void payResult(String resultJson, String resultStatus)  {
        try {
            JSONObject res = new JSONObject();
            res.put("memo", resultJson);
            res.put("resultStatus", resultStatus);
            callJs("payResultInterface", res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }
    
    /**
     * Lets the page handle the back key by calling its backForAndroid() function with no
     * arguments.
     */
    public void webViewOnKeyBack() {
        this.callJs("backForAndroid", "");   	
    }

    public void changeCity(JSONObject json, JsRequestParam param) {

            
    }

    /**
     * Turns "list" into panel strings. An entry whose text contains "title" is read as an object
     * and becomes "title$content"; for example, {"title":"A","content":"B"} becomes "A$B". Other
     * entries are used as raw strings. A bad entry is skipped and the rest are kept.
     */
    public void showPanellist(final JSONObject json, JsRequestParam param) {
        JSONArray panelList = json.optJSONArray("list");
        String action = json.optString("action");
        if (panelList != null && panelList.length() > 0) {
            int length = panelList.length();
            ArrayList<String> panels = new ArrayList<String>(length);
            for (int index = 0; index < length; index++) {
                try {
                    if (panelList.optString(index).contains("title")) {
                        String content = panelList.getJSONObject(index).getString("content");
                        String title = panelList.getJSONObject(index).getString("title") + "$";
                        panels.add(title + content);
                    } else {
                        panels.add(panelList.optString(index));
                    }

                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
            // This reads the same "action" key that send() dispatched on, so on that path it is
            // always "showPanellist". The panel is shown in the last fragment's activity.
            if ("showPanellist".equals(action)) {
                if (CC.getLastFragment() != null) {
                    AudioFocusHelper.showPanel(panels, CC.getLastFragment().getActivity());
                }
            }

        }
    }

    /**
     * Answers with "status" online/offline and "type" wifi/mobile/"". When both networks are
     * connected, "mobile" is reported because it is checked last. With notifyOnChange true,
     * searchHandler also receives code 0 and the param, so it can answer again later.
     */
    public void getNetworkInfo(final JSONObject json, JsRequestParam param) {
        boolean notifyOnChange = false;
        if (json != null) {
            notifyOnChange = json.optBoolean("notifyOnChange");
        }
        if (notifyOnChange) {
            this.sendHandlerMsg(this.searchHandler,
                    0, param);
        }

        JSONObject res = new JSONObject();
        try {
            res.put("_action", param.action);
            // 网络连接状态
            res.put("status", NetworkUtil.isOnline(MapApplication.getContext()) ? "online"
                    : "offline");

            ConnectivityManager conMng = (ConnectivityManager) MapApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetWorkInfo = conMng
            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetWorkInfo = conMng
            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // 网络连接类型(wifi/mobile)
            String netType = "";
            if (wifiNetWorkInfo != null && wifiNetWorkInfo.isConnected()) {
                netType = "wifi";
            }
            if (mobileNetWorkInfo != null && mobileNetWorkInfo.isConnected()) {
                netType = "mobile";
            }
            res.put("type", netType);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        callJs(param.callback, res.toString());
    }

    /**
     * Without "tuangouID" it answers with the group-buy order stored under "GROUPBUY_ORDER" in the
     * helper POI's extras (openDelayWebView stores one there). With an id it opens the shop search
     * for that deal, 20 per page.
     */
    private void getTuanGou(JSONObject json, JsRequestParam param) {
        String group_id = null;
        JSONObject res = new JSONObject();
        try {
            group_id = json.optString("tuangouID");
            if (TextUtils.isEmpty(group_id)) {
            	res.put("action", json.optString("action"));
                res.put("_action", param.action);
            	POI poi = mPoiDetailHelper.poi;
        		if (poi != null && poi.getPoiExtra().containsKey("GROUPBUY_ORDER")) {
        			GroupBuyOrder order = (GroupBuyOrder) poi.getPoiExtra().get("GROUPBUY_ORDER");
        			res.put("tuangouID", order.getId());
        			res.put("mergeID", order.getMergeid());
        			res.put("src_type", order.getSrc());
        			res.put("source", order.source);
				}
                callJs(param.callback, res.toString());
            }else {
                String merge_id = json.optString("mergeID");
                String src_type = json.optString("src_type");
                String source = json.optString("source");
                new ShopUiController(mFragment, "SHOP_RESULT")
                .searchShopForGroupBuy(20, group_id, merge_id,
                        src_type, source);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * With a "name" key it returns the chosen stay date to the hotel date picker and closes it.
     * Otherwise it lets the web view go back, carrying the JSON to the page.
     */
    private void FreshRoomData(JSONObject json, JsRequestParam param) {
        try {
            if (json != null && json.has("name")) {
                String date = json.getString("date");
                String liveDate = json.getString("name");
                DateEntity dateEntity = new DateEntity();
                dateEntity.setDate(date.trim());
                // An empty name keeps the check-in/check-out choice from the current DateEntity.
                if (TextUtils.isEmpty(liveDate) && mLifeEntity != null){
                    dateEntity.setLiveOrLeave(((DateEntity)mLifeEntity).getLiveOrLeave());
                }else if(!TextUtils.isEmpty(liveDate)){
                    dateEntity.setLiveOrLeave(liveDate);
                } 
                
                
                // This cast assumes the hosting fragment is the hotel date picker; in any other
                // host it throws and the catch ignores the request.
                OrderHotelSelectDateFragment hotelFragment = (OrderHotelSelectDateFragment)mFragment;
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("selectDate", dateEntity);
                hotelFragment.setResult(NodeFragment.ResultType.OK, bundle);
                hotelFragment.finishFragment();

            } else if (baseWebView.canGoBack()) {
                baseWebView.goBackWithJs(json, param.callback);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
    
    /**
     * 选择日期
     * @param json
     * @param param
     * @param lifeEntity
     */
    private void orderHotelChoiceDate(JSONObject json, JsRequestParam param,LifeEntity lifeEntity) {
        try {

            JSONObject result = new JSONObject();
            result.put("_action", param.action);
            if (lifeEntity instanceof DateEntity)
            {
                DateEntity dateEntity=(DateEntity) lifeEntity;
                result.put("date", dateEntity.getDate());
                result.put("name", dateEntity.getLiveOrLeave());
            }
            callJs(param.callback, result.toString());

        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Echoes the page's "date" and its "action" back to the callback.
     */
    public void jsForgoBack(JSONObject json, JsRequestParam param) {
        try {
            String selectedData = json.optString("date");
            JSONObject res = new JSONObject();
            res.put("action", json.optString("action"));
            res.put("_action", param.action);
            res.put("date", selectedData);
            callJs(param.callback, res.toString());
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }
    
    public JsRequestParam getSavDataResParam() {
        return savDataResParam;
    }

    public void setSavDateResParam(JsRequestParam savDateParam) {
        this.savDataResParam = savDateParam;
    }

    /**
     * An empty "buttonText" hides the right button and its layout; otherwise it sets and shows
     * them. The search button is hidden in both cases. The function and param are stored even when
     * btnRight is null.
     */
    public void registerRightBtn(JSONObject json, JsRequestParam param) {
        String buttonText = json.optString("buttonText");
        if (this.btnRight != null) {
            if (TextUtils.isEmpty(buttonText)) {
                this.btnRight.setVisibility(View.GONE);
                if(rightBtnLayout != null){
                    this.rightBtnLayout.setVisibility(View.GONE);
                }
                if (this.btnSearch != null) {
                    this.btnSearch.setVisibility(View.GONE);
                }
            } else {
                if (btnRight instanceof Button) {
                    ((Button) btnRight).setText(buttonText);
                }
                this.btnRight.setVisibility(View.VISIBLE);
                if(rightBtnLayout != null){
                    this.rightBtnLayout.setVisibility(View.VISIBLE);
                }
                if (this.btnSearch != null) {
                    this.btnSearch.setVisibility(View.GONE);
                }
            }
        }
        this.rightBtnFuction = json.optJSONObject("function");
        this.rightBtnParam = param;

    }

    /**
     * Replays the stored JSON call through send() with the saved callback; for example, a stored
     * {"action":"getPosition"} runs exactly as if the page had sent it. Returns false when nothing
     * was registered.
     */
    public boolean doRightBtnFuction() {
        if (this.rightBtnFuction == null || this.rightBtnParam == null) {
            return false;
        }
        String[] param = { this.rightBtnFuction.toString(),
                this.rightBtnParam.callback };
        this.send(param);
        return true;
    }
    
    /**
     * Only the name "exTuangou" does anything: it opens the group-buy detail page for a blank POI
     * whose extras carry the order built from "params".
     */
    private void openDelayWebView(JSONObject json, JsRequestParam param) {
        POI poi = POIFactory.createPOI();
        try {
            JSONObject params = json.optJSONObject("params");
            if (params == null) {
                CC.showTips("参数错误");
            } else {
                String moudle = json.optString("name");
                if (!TextUtils.isEmpty(moudle)) {
                    if (moudle.equals("exTuangou")) {
                        GroupBuyOrder order = new GroupBuyOrder();
                        order.setId(params.optString("tuangouID"));
                        order.setMergeid(params.optString("mergeID"));
                        order.setSrc(params.optString("src_type"));
                        order.source = params.optString("source");
                        poi.getPoiExtra().put("GROUPBUY_ORDER", order);
                        GroupBuyManager.getInstance().showGroupBuyPOIDetailFragment(mFragment, poi);
                    }
                } else {
                    CC.showTips("参数错误");
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * "clickType" 0 declines and closes. 1 accepts, closes, stores appUrl.key as true in the app
     * preferences and opens the web page. openLightApp skips the licence page only when a
     * preference under licenseUrl is true, so appUrl.key must be that URL for the acceptance to be
     * remembered.
     */
    public void licenseConfirm(JSONObject json, JsRequestParam param){
        int clickType = json.optInt("clickType");
        if (clickType == 0){
            mFragment.finishFragment();
        } else if (clickType == 1){
            if (appUrl != null){
                mFragment.finishFragment();
                SharedPreferences settings = MapApplication.getApplication().getSharedPreferences(AppPrefs.getPrefsName(), Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = settings.edit();
                edit.putBoolean(appUrl.key, true);
                edit.commit();

                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("title", appUrl.title);
                bundle.putString("url", appUrl.url);
                bundle.putBoolean("use_web_title", false);
                // Non-native pages get a loading animation and a title; native pages get a right
                // button and no bottom bar.
                if (!appUrl.nativeMode){
                    bundle.putString("thirdpartName",  appUrl.title);
                    bundle.putBoolean("show_loading_anim",true);
                } else {
                    bundle.putBoolean("show_loading_anim",false);
                    bundle.putBoolean("show_right_btn_for_other", true);
                    bundle.putBoolean("show_bottom_bar", false);
                }
                CC.startFragment(ExtendWebViewFragment.class, bundle);
            }
        }
    }

    private AppUrlInfo appUrl;
    public void setAppUrl(AppUrlInfo appUrlInfo, LicenseConfirmFragment fragment){
        appUrl = appUrlInfo;
    }

    /**
     * "type" 0 shows a long tip, 1 opens this bridge's progress dialog with nothing to cancel, and
     * -1 closes it; other types do nothing.
     */
    public void promptMessage(JSONObject json, JsRequestParam param) {
        String message = json.optString("message");
        int type = json.optInt("type");
        if (type == 0){
            CC.showLongTips(message);
        }else if (type == 1){
            this.showProgressDlg(mFragment.getActivity(), message, null);
        }else if (type == -1){
            this.closeProgressDlg();
        }
    }

    /**
     * Shows the licence page first unless the preference keyed by licenseUrl is true. After
     * acceptance it opens wapUrl directly, with a loading animation only when a site name is
     * given.
     */
    public void openLightApp(JSONObject json, JsRequestParam param) {
        String licenseUrl = json.optString("licenseUrl");
        String wapUrl = json.optString("wapUrl");
        String websiteName = json.optString("websiteName");
        boolean readed = false;
        Activity activity = mFragment.getActivity();
        SharedPreferences settings = activity.getSharedPreferences(AppPrefs.getPrefsName(), Activity.MODE_PRIVATE);
        if (settings.contains(licenseUrl)) {
            readed = settings.getBoolean(licenseUrl, false);
        }
        if (!readed) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("license_url", licenseUrl);
            bundle.putString("url", wapUrl);
            bundle.putString("website_name",websiteName);
            bundle.putBoolean("native_web", false);
            mFragment.startFragment(LicenseConfirmFragment.class, bundle);
        } else {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("url", wapUrl);
            bundle.putBoolean("use_web_title", true);
            if (!TextUtils.isEmpty(websiteName)){
                bundle.putString("thirdpartName",  websiteName);
                bundle.putBoolean("show_loading_anim",true);
            } else {
                bundle.putBoolean("show_loading_anim",false);
            }
            mFragment.startFragment(ThirdPartWebFragment.class, bundle);
        }
    }
    
    /**
     * Sends the page's "params" value back as a string under "content", or "" when it is absent.
     */
    public void noticeH5(JSONObject json, JsRequestParam param) {
        try {
            Object params = null;
            if (json != null) {
                JSONObject result = new JSONObject();
                params = json.opt("params");
                result.put("content", params == null ? "" : params.toString());
                result.put("_action", param.action);
                callJs(param.callback, result.toString());
            }
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * Heights are in pixels and are 0 if the bars have not been laid out yet. A missing view
     * simply omits its key.
     */
    public void barHeight(JSONObject json, JsRequestParam param){
        JSONObject result = new JSONObject();
        try {
            result.put("_action", param.action);
            if (viewTitle != null){
                result.put("titleBar", viewTitle.getHeight());
            }
            if (viewBottom != null){
                result.put("bottomBar", viewBottom.getHeight());
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        callJs(param.callback, result.toString());
    }

    /**
     * Asks the owner, through searchHandler code 1, to remember param; onHomeDisplay later answers
     * that param when the home screen shows.
     */
    public void registerHomeDisplay(JSONObject json, JsRequestParam param) {
        this.sendHandlerMsg(this.searchHandler, 1, param);
    }

    public void onHomeDisplay(JsRequestParam param) {
        JSONObject res = new JSONObject();
        try {
            res.put("_action", param.action);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        callJs(param.callback, res.toString());
    }

    /**
     * Same registration as registerHomeDisplay, using code 8, for the later onHomeHangUp reply.
     */
    public void registerHomeHangUp(JSONObject json, JsRequestParam param) {
        this.sendHandlerMsg(this.searchHandler, 8, param);
    }

    public void onHomeHangUp(JsRequestParam param) {
        JSONObject res = new JSONObject();
        try {
            res.put("_action", param.action);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        callJs(param.callback, res.toString());
    }

    public void getHistoryQuery(JSONObject json, JsRequestParam param) {
        String[] historyStringArray = new HistoryCookie(MapApplication.getContext()).getHistoryList("SearchHistory");
        ArrayList<SearchPoi> searchPoiList = null;
        if (historyStringArray != null && historyStringArray.length > 0) {
            int length = historyStringArray.length;
            searchPoiList = new ArrayList<SearchPoi>(length);
            for (int index = 0; index < length; index++) {
                searchPoiList.add(new SearchPoi());
            }
        }
        JSONObject res = new JSONObject();
        try {
            res.put("_action", param.action);
            JSONArray array = new JSONArray();
            if (searchPoiList != null) {
                for (int index = 0; index < searchPoiList.size(); index++) {
                }
            }
            res.put("data", array);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        callJs(param.callback, res.toString());
    }

    public void executeHistoryQuery(JSONObject json, JsRequestParam param) {
        JSONObject data = json.optJSONObject("data");
        SearchPoi searchPoi = new SearchPoi();
        this.sendHandlerMsg(searchHandler,
                2, searchPoi);
    }

    /**
     * Forwards a heartbeat to searchHandler as code 4 with no payload and sends no reply.
     */
    public void heartBeat(JSONObject json, JsRequestParam param) {
        this.sendHandlerMsg(searchHandler, 4, null);

    }

    public void populateQuery(JSONObject json, JsRequestParam param) {

    }

    /**
     * A null handler drops the message silently, so these actions do nothing until the owner
     * installs the handler.
     */
    public void sendHandlerMsg(Handler handler, int msgType, Object obj) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = msgType;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Opens the URL as an app scheme through the fragment, marking "owner" as "js"; an empty URL
     * does nothing.
     */
    public void loadSchema(JSONObject json, JsRequestParam param) {
        String url = json.optString("url");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent scheme = new Intent();
            scheme.putExtra("owner", "js");
            scheme.setData(uri);
            mFragment.startScheme(scheme);
        }
    }

    public void setHandler(Handler handler){
        this.uiHandler = handler;
    }
    
    /**
     * "success" means only that the removal message was posted to uiHandler, not that the item was
     * removed. The reply uses the fixed "_action" "removeCacheItem".
     */
    public void removeCacheItem(JSONObject json, JsRequestParam param){
        int itemId = json.optInt("itemId");
    	String message = "failure";
    	if (uiHandler != null) {
    		Message msg = new Message();
    		msg.what = 1;
    		msg.obj = itemId;
        	uiHandler.sendMessage(msg);
        	message = "success";
    	}

        JSONObject res = new JSONObject();
        try {
        	res.put("_action", "removeCacheItem");
        	res.put("message", message);
        	callJs(param.callback, res.toString());
        } catch (Exception e) {
        	CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Builds an article from "article" and opens its detail page. Tags are joined with spaces and
     * trimmed; for example, tags A and B become "A B". The favourite flag is read from local
     * storage. The reply says "success" only when an article was given, and always uses the fixed
     * "_action".
     */
    public void showDiscoveryDetail(JSONObject json, JsRequestParam param) {
        String message = "failure";
        // 打开文章详情
        JSONObject articleObj = json.optJSONObject("article");
        if (articleObj != null) {
            WeekendArticleItem articleItem = new WeekendArticleItem();
            articleItem.setId(articleObj.optString("id"));
            articleItem.setTitle(articleObj.optString("title"));
            articleItem.setCoverImage(articleObj.optString("cover_image"));
            articleItem.setLikeTimes(articleObj.optString("like_display"));
            articleItem.setSource(articleObj.optString("source"));
            articleItem.setIsNew(articleObj.optString("is_new"));
            articleItem.setIsHot(articleObj.optString("is_hot"));
            articleItem.setDetailUrl(articleObj.optString("url"));
            articleItem.setPoiId(articleObj.optString("poi_id"));
            articleItem.setPoiName(articleObj.optString("poi_name"));
            articleItem.setDistance(articleObj.optString("distance"));
            articleItem.setAddress(articleObj.optString("address"));
            JSONArray jsonArray = articleObj.optJSONArray("tags");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    WeekendCityAndTagInfo.TagItem tagItem = new WeekendCityAndTagInfo.TagItem();
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    if (jsonObj == null) {
                        continue;
                    }
                    tagItem.setName(jsonObj.optString("name"));
                    tagItem.setId(jsonObj.optString("id"));
                    articleItem.addTagList(tagItem);
                }

            }
            String tags = "";
            if (articleItem.getTagList()!=null&&articleItem.getTagList().size()>0) {
                for (WeekendCityAndTagInfo.TagItem tag :articleItem.getTagList()) {
                    if (tag != null) {
                        tags += tag.getName() + " ";
                    }
                }
            }
            if (!TextUtils.isEmpty(tags)) {
                articleItem.setTags(tags.trim());
            }
            articleItem.setIsLike(WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).isFavourite(articleItem.getId()));
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putInt("WeekendHappyDetailArticlePosition",
                    -1);
            bundle.putSerializable(
                    "WeekendHappyDetailArticleItem",
                    articleItem);
            mFragment.startFragment(
                    WeekendHappyDetailFragment.class, bundle);
            message = "success";
        }

        JSONObject res = new JSONObject();
        try {
            res.put("_action", "showDiscoveryDetail");
            res.put("message", message);
            callJs(param.callback, res.toString());
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Opens the article list for a tag from the last fragment with request code 4, then answers
     * with a fixed "_action".
     */
    public void showDiscoveryList(JSONObject json, JsRequestParam param) {
        String category = json.optString("category");
        String id = json.optString("id");
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("WeekendHappyListByTagTagId", id);
        bundle.putString("WeekendHappyListByTagTagName", category);
        CC.getLastFragment().startFragmentForResult(
                WeekendHappyListByTagFragment.class, bundle, 4);

        JSONObject res = new JSONObject();
        try {
            res.put("_action", "showDiscoveryList");
            res.put("message", "failure");
            callJs(param.callback, res.toString());
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * The HTML string itself is passed to the third-party page, with the title used both as the
     * page title and as the site name.
     */
    public void openHtmlStringWebView(JSONObject json, JsRequestParam param) {
        String htmlString = json.optString("html");
        String title = json.optString("title");
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("title", title);
        bundle.putString("thirdpartName", title);
        bundle.putString("htmlString", htmlString);
        bundle.putBoolean("show_bottom_bar", true);
        mFragment.startFragment(ThirdPartWebFragment.class, bundle);
    }

    public void openTakeOut(JSONObject json, JsRequestParam param) {
        String apiid = json.optString("apiid", "");
        String poiid = json.optString("poiid", "");
        TakeOutParams params = new TakeOutParams();
        params.apiId = apiid;
        params.poiId = poiid;
        OrderLauncher.openTakeOut(mFragment, params );
    }

    /**
     * Answers with the LifeEntity's JSON string only when "flag" is "order"; any other flag sends
     * nothing.
     */
    private void returnJSONString(JSONObject json, JsRequestParam param, LifeEntity lifeEntity) {
        String flag = json.optString("flag");
        try {
            JSONObject res = new JSONObject();
            res.put("_action", param.action);
            res.put("jsonStr", lifeEntity.jsonStr);
            if ("order".equals(flag)){
                callJs(param.callback, res.toString());
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Opens an order list chosen by "feature". An empty or missing feature opens all orders, and
     * an unknown one does nothing. The OrderDialog is used only for its fragment.
     */
    private void openOrderDialog(JSONObject json, JsRequestParam param){
        OrderDialog dialog = new OrderDialog(mFragment, this);
        String feature = json.optString("feature");
        if ("hotel".equals(feature)){    //酒店
            dialog.fragment.startFragment(OrderHotelListFragmentNew.class, null);
        }else if ("travel".equals(feature)){    //景点
            dialog.fragment.startFragment(ViewPointTabFragment.class, null);
        }else if ("dinning".equals(feature)){    //美食
            dialog.fragment.startFragment(RestTab.class, null);
        }else if ("group".equals(feature)){    //团购
            VouchersUiController vouchersUiController = new VouchersUiController(dialog.fragment);
            vouchersUiController.showVouchers();
        }else if ("airticket".equals(feature)){    //机票
            dialog.fragment.startFragment(FlightsTab.class, null);
        }else if ("card".equals(feature)){    //卡包
            OrderLauncher.openCard(dialog.fragment);
        }else if ("".equals(feature)){ //定单
            dialog.fragment.startFragment(MyOrderFragment.class);
        }
    }
    
    /**
     * Makes sure the account of type Taobao is logged in. Once ready, it answers with that
     * account's access token, sent as both "taoId" and "taoToken".
     */
    public void taoIfLogin(JSONObject json, final JsRequestParam param) {
    	 
        Context context = MapApplication.getContext();
        Handler handler = this.uiHandler;
        
        TaobaoLoginHelper helper = new TaobaoLoginHelper(context);
        helper.listener = new TaobaoLoginHelper.ReadyListener() {
			
			@Override
			public void onReady() {
				JSONObject result = new JSONObject();
                try {
                    result.put("_action", param.action);
                    String key = CC.getAccount().getAccessToken(Account.AccountType.Taobao);
                    result.put("taoId", key);
                    result.put("taoToken", key);
                    callJs(param.callback, result.toString());
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
			}
		};
            
        helper.ensureTaobaoLogin();
    }
    
    /**
     * Stores "flag" on the detail helper, with false when the key is missing, and always answers
     * "success" under the fixed "_action" "_commercialSubscribe".
     */
    private void setPOISubscribe(JSONObject json, JsRequestParam param){

        boolean flag = false;
        try {
            flag = json.getBoolean("flag");
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        if (mPoiDetailHelper != null) {
        	mPoiDetailHelper.commercialSubscribe = flag;	
        }

        try {
            JSONObject res = new JSONObject(); 
            res.put("_action", "_commercialSubscribe");
            res.put("message", "success");
            callJs(param.callback, res.toString());
        } catch (Exception e) {
        	CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }
    
    /**
     * Passes the whole request JSON as text to the panorama map page.
     */
    private void panoOnMap(JSONObject json, JsRequestParam param){
    	NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("data", json.toString());
        mFragment.startFragment(RealViewPoiOnMapFragment.class, bundle);
    }

    /**
     * Reads "key" from the "webdata" web storage and answers with its value under "data".
     */
    private void getWebData(JSONObject json, JsRequestParam param) {
        JSONObject res = new JSONObject();
        try {
            res.put("_action", param.action);
            KeyValueStorage.WebStorage ccw = CC.getWebStorage("webdata");
            String key = json.optString("key");
            String resString = ccw.get(key);
            res.put("data", resString);
            callJs(param.callback, res.toString());
        } catch(Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * "type" 1 shows the reusable web progress dialog with "text"; any other type hides it if it
     * exists.
     */
    private void toggleLoading(JSONObject json, JsRequestParam param) {
        String message = json.optString("text");
        int type = json.optInt("type");
        if(type == 1) {
            if(webProgressDlg == null) {
                webProgressDlg = new ProgressDialog(mFragment.getActivity());
            }
            webProgressDlg.setMessage(message);
            webProgressDlg.show();
        } else {
            if(webProgressDlg != null)
                webProgressDlg.dismiss();
        }
    }

    private ProgressDialog webProgressDlg;
    /**
     * Starts a spot-guide download for "url", named after the POI, and answers with the download
     * status.
     */
    private void downloadFromUrl(JSONObject json, JsRequestParam param) {
        int size = json.optInt("size");
        String desc = json.optString("intro");
        String type = json.optString("type");
        String url = json.optString("url");
        JSONObject poiJson = json.optJSONObject("poiInfo");
        final POI poi = JsonFieldUtil.poiFromJson(poiJson.toString());
        final String poiName = poi.getName();
    	final JsRequestParam jsParam = param;
        // 非wifi网络下先提示，确认后再下载
        if (NetworkUtil.getNetworkType(MapApplication.getContext()) == 4) {
			 SpotDownloadManager.getInstance().download(
					 poiName, url,
					 poi.getId(), null);
			JSONObject res = new JSONObject();
			try {
				res.put("_action", param.action);
				res.put("status",this.getDownloadStatus(url));
				callJs(param.callback, res.toString());
			} catch (JSONException e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
        } else {
        	final String urlTemp = url;
            NetworkUtil.showNoWifiTip(mFragment.getString(R.string.travel_guide_main_map_downloader_no_wifi_state_tip), new View.OnClickListener(){
                 @Override
                 public void onClick(View v) {
                	 int status = JavaScriptMethods.this.getDownloadStatus(urlTemp);
                	 SpotDownloadManager.getInstance().download(
            				 poiName, urlTemp,
            				 poi.getId(), null);
                	JSONObject res = new JSONObject();
        			try {
        				res.put("_action", jsParam.action);
        				res.put("status",status);
        				callJs(jsParam.callback, res.toString());
        			} catch (JSONException e) {
        				CatchExceptionUtil.normalPrintStackTrace(e);
        			}
                 }
             }, null);
        }    
    }

    // 下载中或暂停返回3，已完成返回4，其余返回0
    public int getDownloadStatus(final String url) {
    	int status = 0;
    	String Ori = SpotDownloadManager.getInstance().getDownLoadStatusByUrl(url);
    	if(Ori.equals("downloading") || Ori.equals("pause")) {
			status = 3;
		} else if("complete".equals(Ori)){
			status = 4;
		}
    	return status;
    }
    
    /**
     * Answers with getDownloadStatus for "url": 3 while running or paused, 4 when complete, 0
     * otherwise.
     */
    private void getDownloadFromUrlStatus(JSONObject json, JsRequestParam param) {
        String url = json.optString("url");
        int status = getDownloadStatus(url);
        JSONObject res = new JSONObject();
        try {
            res.put("_action", param.action);
            res.put("status",status);
            callJs(param.callback, res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Opens the travel guide map for the POI's id and the "selectPoint" index; nothing happens
     * without "poiInfo".
     */
    private void showVoiceGuide(JSONObject json, JsRequestParam param) {
        JSONObject poiJson = json.optJSONObject("poiInfo");
        int selectPoint = json.optInt("selectPoint");
        if (poiJson != null) {
            POI poiInfo = JsonFieldUtil.poiFromJson(poiJson.toString());
            NodeFragmentBundle nodeBundle = new NodeFragmentBundle();
            nodeBundle.putString("poi", poiInfo.getId());
            nodeBundle.putInt("SelectPoint", selectPoint);
            CC.startFragment(TravelGuideMainMapFragment.class, nodeBundle);
        }
    }

    private void openNewWebView(JSONObject json, JsRequestParam param) {
        String type = json.optString("type");
        String url = json.optString("url");
        
        // A URL that is empty or not web-addressed is resolved through WebTemplateUpdateHelper as
        // a local web template.
        if (TextUtils.isEmpty(url) 
        		|| (!url.startsWith("http") && !url.startsWith("https"))) {//本地web地址
        	url = new WebTemplateUpdateHelper(MapApplication.getContext()).getUrl(url);
        }
        
        // "transparent" opens a page with a transparent title bar, and "common" a plain extended
        // web page without extras; other types open nothing.
        if ("transparent".equals(type)) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("url", url);
            mFragment.startFragment(TransparentTitleWebFragment.class, bundle);
        } else if ("common".equals(type)) {
        	NodeFragmentBundle bundle = new NodeFragmentBundle();
        	bundle.putString("url", url);
        	bundle.putBoolean("show_right_btn_for_other", false);
        	bundle.putBoolean("show_bottom_bar", false);
        	bundle.putBoolean("show_loading_anim", false);
        	mFragment.startFragment(ExtendWebViewFragment.class, bundle);
        }
    }

    /**
     * Opens the tips map only when "index" is within the POI data set; the data, index and title
     * travel under the keys "date", "index" and "title".
     */
    public void openGuideMap(JSONObject json, JsRequestParam param) {
        JSONObject data = json.optJSONObject("data");
        int index = json.optInt("index");
        String title = data.optString("guide_title");
        TravellingTipsData taravellingTipsData = new TravellingTipsData(data);
        if (taravellingTipsData.getmPOIdataSet().size() > index && taravellingTipsData.getmPOIdataSet().size() >0) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("date", taravellingTipsData);
            bundle.putObject("index", index);
            bundle.putObject("title", title);
            mFragment.startFragment(TravellingTipsMapFragment.class, bundle);
        }
    }

    /**
     * Works as both setter and getter. With "params" it stores "home" and "company" JSON in web
     * storage and sends no reply. Without it, it answers with the stored JSON and the device's
     * saved home and company POIs.
     */
    public void userHomeAndCompany(JSONObject json, JsRequestParam param) {
        JSONObject response = null;
        JSONObject request = json.optJSONObject("params");
        if (request != null) {
            JSONObject homeJson = request.optJSONObject("home");
            JSONObject companyJson = request.optJSONObject("company");
            KeyValueStorage.WebStorage ccw = CC.getWebStorage("userHomeAndCompany");
            ccw.beginTransaction();
            if (homeJson != null) {
            ccw.set("home", homeJson.toString());
            }
            if (companyJson != null) {
            ccw.set("company", companyJson.toString());
            }
            ccw.commit();

        } else {
            // get
            response = new JSONObject();
            try {
                response.put("_action", param.action);
                KeyValueStorage.WebStorage ccw = CC.getWebStorage("userHomeAndCompany");
                String homeString = ccw.get("home");
                if (!TextUtils.isEmpty(homeString)) {
                    response.put("home", new JSONObject(homeString));
                }
                String companyString = ccw.get("company");
                if (!TextUtils.isEmpty(companyString)) {
                    response.put("company", new JSONObject(companyString));
                }
                POI poi = DeviceUtils.getHomePoi();
                if (poi != null){
                    JSONObject poiJson = new JSONObject();
                    poiJson.put("poiid", poi.getId());
                    poiJson.put("name", poi.getName());
                    poiJson.put("x", poi.getPoint().x);
                    poiJson.put("y", poi.getPoint().y);
                    poiJson.put("lon", poi.getPoint().getLongitude());
                    poiJson.put("lat", poi.getPoint().getLatitude());
                    response.put("homePoi", poiJson);
                }
                POI poi1 = DeviceUtils.getCompanyPoi();
                if (poi1!= null){
                    JSONObject poiJson = new JSONObject();
                    poiJson.put("poiid", poi1.getId());
                    poiJson.put("name", poi1.getName());
                    poiJson.put("x", poi1.getPoint().x);
                    poiJson.put("y", poi1.getPoint().y);
                    poiJson.put("lon", poi1.getPoint().getLongitude());
                    poiJson.put("lat", poi1.getPoint().getLatitude());
                    response.put("companyPoi", poiJson);
                }
                callJs(param.callback, response.toString());
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Opens a time picker. headerText, selectTime, minDate, maxDate and interval are required, and
     * any missing key aborts before the dialog appears. Confirming answers with the selected
     * "time"; cancelling only closes the dialog.
     */
    private void openDatePicker(JSONObject json, final JsRequestParam param){
        if (json != null){

            JSONArray inValidHours = null;
            String headerText = null;
            long selectTime = 0;
            long minDate = 0;
            long maxDate = 0;
            int interval = 0;
            int[] intarray = null;
            try {
                headerText = json.getString("headerText");
                selectTime = json.getLong("selectTime");
                minDate = json.getLong("minDate");
                maxDate = json.getLong("maxDate");
                interval = json.getInt("interval");
                // 可选小时为0-23中去掉inValidHour的部分
                if (json.has("inValidHour")){
                    inValidHours = json.getJSONArray("inValidHour");
                    if (inValidHours.length() > 0){
                        // The selectable hours are 0 to 23 minus "inValidHour"; for example,
                        // [0,1,2] leaves 21 hours, 3 to 23.
                        intarray = new int[24-inValidHours.length()];
                        int intarrayindex = 0;
                        for (int i = 0; i < 24; i++){
                            boolean isInvalidate = false;
                            for (int j = 0; j < inValidHours.length(); j++) {
                               if (i == inValidHours.getInt(j)){
                                    isInvalidate = true;
                                }
                            }
                            if (!isInvalidate){
                                intarray[intarrayindex++] = i;
                            }
                        }
                    }
                } else {
                    intarray = new int[24];
                    for (int i = 0; i < 24; i++){
                        intarray[i] = i;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            final TimePickerDialog dateTimePickerDialog = new TimePickerDialog(
                    mFragment.getActivity(), headerText, selectTime, minDate, maxDate, interval, intarray );
            dateTimePickerDialog.setCancelable(true);
            dateTimePickerDialog.show();

            // Listeners are attached after show(), directly to the dialog's confirm and cancel
            // buttons.
            dateTimePickerDialog.positiveListener = new AvoidDoubleClickListener() {
                @Override
                public void onViewClick(View v) {
                    long selectTime = dateTimePickerDialog.getSelectedTime();
                    JSONObject res = new JSONObject();
                    try {
                        res.put("_action", param.action);
                        res.put("time", selectTime);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    dateTimePickerDialog.dismiss();
                    callJs(param.callback, res.toString());
                }
            };
            dateTimePickerDialog.findViewById(R.id.btn_datetime_sure).setOnClickListener(dateTimePickerDialog.positiveListener);
            dateTimePickerDialog.negativeListener = new AvoidDoubleClickListener() {
                @Override
                public void onViewClick(View v) {
                    dateTimePickerDialog.dismiss();
                }
            };
            dateTimePickerDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(dateTimePickerDialog.negativeListener);
        }
    }

    /**
     * Returning true from onLongClick consumes the long press, so the web view's own long-press
     * handling is blocked. A missing "enable" reads as false and blocks it.
     */
    public void setWebLongpressEnable(JSONObject json, JsRequestParam param) {
        final boolean enable = json.optBoolean("enable");
        baseWebView.getWebView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!enable) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
    /**
     * true cancels every request started by aosRequest and blocks new ones; false only re-enables
     * them. The tracked list is cleared in both cases.
     */
    public void setDlgState(boolean isDlgDismiss){
        if (isDlgDismiss) {
            for (Cancelable cancelable : mCancelableList) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        }
        if (mCancelableList != null) {
            mCancelableList.clear();
        }
        this.isDlgDismiss = isDlgDismiss;
    }

	public void setSpecialPoiDetailHelper(SpecialPoiDetailHelper specialPoiDetailHelper) {
		mSpecialPoiDetailHelper = specialPoiDetailHelper;
	}

    /**
     * Only the "bottomBar" feature is handled: "toggle" 0 hides the bar, 1 shows it, and other
     * values leave it unchanged.
     */
    public void toggleComponent(JSONObject json, JsRequestParam param){
        int toggle = json.optInt("toggle");
        String feature = json.optString("feature");
        if ("bottomBar".equals(feature)) {
            if (viewBottom != null) {
                if (toggle == 0) {
                    viewBottom.setVisibility(View.GONE);
                } else if (toggle == 1) {
                    viewBottom.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void unSupportShare(){
        CC.showLongTips("该版本不支持分享，请升级星途导航！");
    }

    /** 按poiid检索后打开POI详情或地图单点页 */
    class PoiIdDetailWebListener implements Callback<AosPoiSearchParser> {
        boolean animateToTop = false;
        int showTab = 0;

        public PoiIdDetailWebListener(boolean animateToTop, int showTab) {
            this.animateToTop = animateToTop;
            this.showTab = showTab;
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void callback(AosPoiSearchParser parser) {
            if (parser.errorCode != 1) {
                CC.showLongTips(mFragment.getString(R.string.ic_net_error_tipinfo));
            } else {
                ArrayList<POI> poiResults = parser.getResult().getPoiResults();
                if (poiResults.size() <= 0) {
                    CC.showLongTips(mFragment.getString(R.string.ic_net_error_noresult,
                            Integer.valueOf(1)));
                } else {
                    POI poi = poiResults.get(0);
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("POI", poi);
                    bundle.putBoolean("isFromWeb", true);
                    bundle.putInt("showTab", showTab);
                    bundle.putBoolean("animateToTop", animateToTop);
                    if (animateToTop) {
                        mFragment.startFragment(PoiDetailFragment.class, bundle);
                    } else {
                        mFragment.startFragment(SinglePoiOnMap.class, bundle);
                    }
                }
            }
        }
    }

    /** getHttpString请求的回调，把返回内容回传给网页 */
    class HttpStringCallback
            implements Callback.PrepareCallback<byte[], JavascriptGetUrlResultResponsor> {
        private final JsRequestParam resParam;

        public HttpStringCallback(JsRequestParam resParam) {
            this.resParam = resParam;
        }

        @Override
        public void callback(JavascriptGetUrlResultResponsor responsor) {
            closeProgressDlg();
            JSONObject res = new JSONObject();
            String content = responsor.content;
            try {
                res.put("_action", resParam.action);
                res.put("content", content);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
                return;
            }
            callJs(resParam.callback, res.toString());
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            JavascriptGetUrlResultResponsor empty = new JavascriptGetUrlResultResponsor();
            empty.content = "";
            callback(empty);
        }

        @Override
        public JavascriptGetUrlResultResponsor prepare(byte[] data) {
            JavascriptGetUrlResultResponsor responsor = new JavascriptGetUrlResultResponsor();
            try {
                responsor.parser(data);
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            return responsor;
        }
    }
    
}
