/*
 * Wires the map's web pages to native code and forwards plugin requests to optional services. The
 * constructor binds a fixed set of JavaScript call names to handler classes in the global registry
 * of JavaScriptMethods, then starts the basemap and life services if they are present. The public
 * methods each receive a PluginMsg, look up one service through CC.getService on every call, and
 * hand the message to it. When a service lookup returns null, the methods do nothing, and the two
 * that return a map give null.
 */
package com.autonavi.minimap.custom;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.action.BarHeightAction;
import com.autonavi.common.js.action.GetExtraUrlAction;
import com.autonavi.common.js.action.GetFavoriteMarkAction;
import com.autonavi.common.js.action.GetFeatureListAction;
import com.autonavi.common.js.action.GetPositionAction;
import com.autonavi.common.js.action.GetWebDataAction;
import com.autonavi.common.js.action.JsCallBackAction;
import com.autonavi.common.js.action.LoadSchemaAction;
import com.autonavi.common.js.action.NoticeH5Action;
import com.autonavi.common.js.action.PromptMessageAction;
import com.autonavi.common.js.action.RegistRightButtonAction;
import com.autonavi.common.js.action.RegisterCallbackAction;
import com.autonavi.common.js.action.SetWebLongpressEnableAction;
import com.autonavi.common.js.action.ShareToFriendAction;
import com.autonavi.common.js.action.ShowLoginPannelAction;
import com.autonavi.common.js.action.ToggleComponentAction;
import com.autonavi.common.js.action.ToggleLoadingAction;
import com.autonavi.common.js.action.TriggerJSAction;
import com.autonavi.common.js.action.xxDecodeAction;
import com.autonavi.common.js.action.xxEncodeAction;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.basemap.errorback.inter.IReportErrorManager;
import com.autonavi.minimap.basemap.inter.IBasemapInit;
import com.autonavi.minimap.jsaction.GetHttpStringAction;
import com.autonavi.minimap.jsaction.OpenPoiAction;
import com.autonavi.minimap.life.inter.ILifeInit;
import com.autonavi.minimap.life.inter.IOpenLifeFragment;
import com.autonavi.minimap.search.inter.ISearchInit;
import com.autonavi.plugin.PluginMsg;

import java.util.HashMap;

import proguard.annotation.Keep;

import unnamed.AddNewPointAction;
import unnamed.CallPhoneNumberAction;
import unnamed.CallSmsAction;
import unnamed.DiscountSubscribeAction;
import unnamed.SetTriggerFunctionAction;
import unnamed.OrderFlagCallbackAction;
import unnamed.GetMapLocationAction;
import unnamed.GetPoiInfoAction;
import unnamed.CheckResultAction;
import unnamed.ActionLogAction;
import unnamed.MapControlAction;
import unnamed.OpenAppUrlAction;
import unnamed.BusLineDetailAction;
import unnamed.OpenDatePickerAction;
import unnamed.LifeEntityInfoAction;
import unnamed.OpenHtmlPageAction;
import unnamed.OpenLightAppAction;
import unnamed.GetMovieIdAction;
import unnamed.OpenMovieShowingsAction;
import unnamed.OpenSubwayAction;
import unnamed.OpenPoiDetailAction;
import unnamed.SearchCategoryAction;
import unnamed.SearchRouteAction;
import unnamed.ShortcutNaviAction;
import unnamed.ShowOnMapAction;
import unnamed.ShowPanellistAction;
import unnamed.StartNaviAction;
import unnamed.TaoIfLoginAction;
import unnamed.TriggerFeatureAction;
import unnamed.WebAudioAction;

/**
 * Tells ProGuard to keep this class and its members, so they are not removed or renamed when the
 * app is shrunk.
 */
@Keep
public class Controller {

    /**
     * All set-up happens here, so the JavaScript names below are only registered once an instance
     * has been built; a page calling one of them before that has no handler from this class.
     */
    public Controller() {
        // Each call maps the string a page uses to a handler class rather than an instance, so the
        // registry decides when to create handlers.
        JavaScriptMethods.registerGlobalJsAction("openDatePicker", OpenDatePickerAction.class);
        JavaScriptMethods.registerGlobalJsAction("getHttpString", GetHttpStringAction.class);
        JavaScriptMethods.registerGlobalJsAction("getPoiInfo", GetPoiInfoAction.class);
        JavaScriptMethods.registerGlobalJsAction("searchCategory", SearchCategoryAction.class);
        JavaScriptMethods.registerGlobalJsAction("showOnMap", ShowOnMapAction.class);
        JavaScriptMethods.registerGlobalJsAction("openPoi", OpenPoiAction.class);
        JavaScriptMethods.registerGlobalJsAction("openSubwaySearch", OpenSubwayAction.class);

        JavaScriptMethods.registerGlobalJsAction("triggerFeature", TriggerFeatureAction.class);
        JavaScriptMethods.registerGlobalJsAction("addNewPoint", AddNewPointAction.class);
        JavaScriptMethods.registerGlobalJsAction("callPhoneNumber", CallPhoneNumberAction.class);
        JavaScriptMethods.registerGlobalJsAction("getMapLocation", GetMapLocationAction.class);
        JavaScriptMethods.registerGlobalJsAction("logUserAction", ActionLogAction.class);
        JavaScriptMethods.registerGlobalJsAction("mapControl", MapControlAction.class);
        JavaScriptMethods.registerGlobalJsAction("openBusLine", BusLineDetailAction.class);


        // The JavaScript name and the handler class need not match: for example, "openMovieDetail"
        // is served by GetMovieIdAction and "openHotelDetail" by LifeEntityInfoAction. Renaming a
        // class does not change what pages call, but changing a string breaks every page that uses
        // it.
        JavaScriptMethods.registerGlobalJsAction("openAppUrl", OpenAppUrlAction.class);
        JavaScriptMethods.registerGlobalJsAction("callSMS", CallSmsAction.class);
        JavaScriptMethods.registerGlobalJsAction("showPanellist", ShowPanellistAction.class);
        JavaScriptMethods.registerGlobalJsAction("openMovieDetail", GetMovieIdAction.class);
        JavaScriptMethods.registerGlobalJsAction("openMovieShowings", OpenMovieShowingsAction.class);
        JavaScriptMethods.registerGlobalJsAction("openHotelDetail", LifeEntityInfoAction.class);
        JavaScriptMethods.registerGlobalJsAction("openLightApp", OpenLightAppAction.class);
        JavaScriptMethods.registerGlobalJsAction("discountSubscribe", DiscountSubscribeAction.class);
        // Here too the page-facing names differ from the classes: "getHistoryQuery" runs
        // SetTriggerFunctionAction, "initPayment" runs CheckResultAction and "getJSONString" runs
        // OrderFlagCallbackAction.
        JavaScriptMethods.registerGlobalJsAction("getHistoryQuery", SetTriggerFunctionAction.class);
        JavaScriptMethods.registerGlobalJsAction("initPayment", CheckResultAction.class);
        JavaScriptMethods.registerGlobalJsAction("getJSONString", OrderFlagCallbackAction.class);
        JavaScriptMethods.registerGlobalJsAction("taoIfLogin", TaoIfLoginAction.class);
        JavaScriptMethods.registerGlobalJsAction("openHtmlStringWebView", OpenHtmlPageAction.class);

        JavaScriptMethods.registerGlobalJsAction("searchRoute", SearchRouteAction.class);
        JavaScriptMethods.registerGlobalJsAction("shortcutNavi", ShortcutNaviAction.class);

        JavaScriptMethods.registerGlobalJsAction("startNavi", StartNaviAction.class);
        // Pages calling "searchAround" are served by OpenPoiDetailAction.
        JavaScriptMethods.registerGlobalJsAction("searchAround", OpenPoiDetailAction.class);

        JavaScriptMethods.registerGlobalJsAction("webAudio", WebAudioAction.class);

        JavaScriptMethods.registerGlobalJsAction("getFavoriteMark", GetFavoriteMarkAction.class);
        JavaScriptMethods.registerGlobalJsAction("getExtraUrl", GetExtraUrlAction.class);
        JavaScriptMethods.registerGlobalJsAction("getFeatureList", GetFeatureListAction.class);
        JavaScriptMethods.registerGlobalJsAction("getPosition", GetPositionAction.class);
        JavaScriptMethods.registerGlobalJsAction("registerCallback", RegisterCallbackAction.class);
        JavaScriptMethods.registerGlobalJsAction("registRightButton", RegistRightButtonAction.class);
        JavaScriptMethods.registerGlobalJsAction("promptMessage", PromptMessageAction.class);
        JavaScriptMethods.registerGlobalJsAction("triggerJS", TriggerJSAction.class);
        JavaScriptMethods.registerGlobalJsAction("jsCallBack", JsCallBackAction.class);
        JavaScriptMethods.registerGlobalJsAction("loadSchema", LoadSchemaAction.class);
        JavaScriptMethods.registerGlobalJsAction("showLoginPannel", ShowLoginPannelAction.class);
        JavaScriptMethods.registerGlobalJsAction("shareToFriends", ShareToFriendAction.class);
        JavaScriptMethods.registerGlobalJsAction("noticeH5", NoticeH5Action.class);
        JavaScriptMethods.registerGlobalJsAction("barHeight", BarHeightAction.class);
        JavaScriptMethods.registerGlobalJsAction("getWebData", GetWebDataAction.class);
        JavaScriptMethods.registerGlobalJsAction("toggleLoading", ToggleLoadingAction.class);
        JavaScriptMethods.registerGlobalJsAction("xxEncode", xxEncodeAction.class);
        JavaScriptMethods.registerGlobalJsAction("xxDecode", xxDecodeAction.class);
        JavaScriptMethods.registerGlobalJsAction("toggleComponent", ToggleComponentAction.class);
        JavaScriptMethods.registerGlobalJsAction("setWebLongpressEnable", SetWebLongpressEnableAction.class);

        // The services are only reached after every global action above has been registered. The
        // basemap and life services are optional, so each lookup is null-checked, and a missing
        // module is skipped without an error.
        IBasemapInit basemapService = CC.getService(IBasemapInit.class);
        if (basemapService != null) {
            basemapService.init();
        }
        // The life service registers its own JavaScript actions through registerJsActions, adding
        // to the set registered above.
        ILifeInit lifeService = CC.getService(ILifeInit.class);
        if (lifeService != null) {
            lifeService.registerJsActions();
        }
        // Only the lookup is made here; its result is not stored and no method is called on it.
        CC.getService(ISearchInit.class);
    }

    /**
     * Sends the message to the error-report service, which opens the error-description screen. If
     * that service is absent, the call has no effect.
     */
    public void startReportErrorDescFragment(PluginMsg msg) {
        IErrorReportStarter errorReportStarter = CC.getService(IErrorReportStarter.class);
        if (errorReportStarter != null) {
            errorReportStarter.startReportErrorDescFragment(msg);
        }
    }

    /**
     * Uses the same IErrorReportStarter lookup as the method above, but opens the error-report
     * list dialog instead.
     */
    public void startErrorReportListDialog(PluginMsg msg) {
        IErrorReportStarter errorReportStarter = CC.getService(IErrorReportStarter.class);
        if (errorReportStarter != null) {
            errorReportStarter.startErrorReportListDialog(msg);
        }
    }

    /**
     * Opens the life module's travel-guide screen for one POI. It always returns null, whether or
     * not the service exists.
     */
    public HashMap<String, Object> syncOpenTravelGuide(PluginMsg pluginMsg) {
        // The id is read under the key "POIID" and cast to String, so a non-String value under
        // that key throws ClassCastException here, before any service is looked up.
        String poiId = (String) pluginMsg.get("POIID");
        IOpenLifeFragment lifeService = CC.getService(IOpenLifeFragment.class);
        if (lifeService != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            // The id is passed on under the different key "poiId", which is the key the opened
            // screen receives.
            bundle.putString("poiId", poiId);
            // A null first argument and the fixed value 21 are passed as they stand, with the
            // bundle as the only data for the new screen.
            lifeService.openFragment(null, 21, bundle);
        }
        return null;
    }

    /**
     * Passes the message to the error-report service to start adding a POI from a search. When the
     * service is missing, nothing happens.
     */
    public void startAddPoiFromSearch(PluginMsg msg) {
        IErrorReportStarter errorReportStarter = CC.getService(IErrorReportStarter.class);
        if (errorReportStarter != null) {
            errorReportStarter.startAddPoiFromSearch(msg);
        }
    }

    /**
     * Unlike the other error-report methods, this one uses IReportErrorManager and returns that
     * service's map directly. It returns null when the service is not available.
     */
    public HashMap<String, Object> syncGetReportManager(PluginMsg msg) {
        IReportErrorManager reportErrorManager = CC.getService(IReportErrorManager.class);
        return reportErrorManager != null ? reportErrorManager.syncGetReportManager(msg):null;
    }

}
