/*
 * Registers sixteen global JavaScript action handlers, each binding a string action name to an
 * action class through JavaScriptMethods.registerGlobalJsAction. It takes no input and returns
 * nothing, so its only effect comes through these calls.
 */
package com.autonavi.minimap.life.inter.impl;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.minimap.life.inter.ILifeInit;

import unnamed.GroupBuySeckillAction;
import unnamed.GroupBuyDetailJsAction;
import unnamed.GoBackAction;
import unnamed.AlipayAction;
import unnamed.MovieDetailAction;
import unnamed.OpenOrderFeatureJsAction;
import unnamed.PlayAudioGuideJsAction;
import unnamed.RemoveCacheItemJsAction;
import unnamed.SearchGroupBuyShopJsAction;
import unnamed.ShowWeekendDetailJsAction;
import unnamed.ShowWeekendListJsAction;
import unnamed.SpotPictureSaveAction;
import unnamed.VerifyProductAction;
import unnamed.WebPageAction;
import unnamed.DownloadFromUrlAction;
import unnamed.GetDownloadFromUrlStatusAction;

public class LifeInitImpl implements ILifeInit {

    /**
     * Declared final, so subclasses cannot replace the registered set.
     */
    @Override
    public final void registerJsActions() {
        // Each string key is the action name exposed to JavaScript, and it need not match its
        // class: for example "freshRoomData" maps to GoBackAction and "openWebView" to
        // GroupBuyDetailJsAction, so renaming a key changes what callers must send while the
        // handler stays the same.
        JavaScriptMethods.registerGlobalJsAction("openGroupBuyMoreSecKill", GroupBuySeckillAction.class);
        JavaScriptMethods.registerGlobalJsAction("amapPay", VerifyProductAction.class);
        JavaScriptMethods.registerGlobalJsAction("freshRoomData", GoBackAction.class);
        JavaScriptMethods.registerGlobalJsAction("orderFeature", OpenOrderFeatureJsAction.class);
        JavaScriptMethods.registerGlobalJsAction("tuanGou", SearchGroupBuyShopJsAction.class);
        JavaScriptMethods.registerGlobalJsAction("openNearbyCinema", MovieDetailAction.class);
        JavaScriptMethods.registerGlobalJsAction("openWebView", GroupBuyDetailJsAction.class);
        JavaScriptMethods.registerGlobalJsAction("lifeServiceCallBack", AlipayAction.class);
        JavaScriptMethods.registerGlobalJsAction("removeCacheItem", RemoveCacheItemJsAction.class);
        JavaScriptMethods.registerGlobalJsAction("showDiscoveryDetail", ShowWeekendDetailJsAction.class);
        JavaScriptMethods.registerGlobalJsAction("showDiscoveryList", ShowWeekendListJsAction.class);
        JavaScriptMethods.registerGlobalJsAction("downloadFromUrl", DownloadFromUrlAction.class);
        JavaScriptMethods.registerGlobalJsAction("getDownloadFromUrlStatus", GetDownloadFromUrlStatusAction.class);
        // "openResourceByPath" is handled by SpotPictureSaveAction, so searching for the class
        // name will not find the exposed name.
        JavaScriptMethods.registerGlobalJsAction("openResourceByPath", SpotPictureSaveAction.class);
        JavaScriptMethods.registerGlobalJsAction("openNewWebView", WebPageAction.class);
        JavaScriptMethods.registerGlobalJsAction("showVoiceGuide", PlayAudioGuideJsAction.class);
    }

}
