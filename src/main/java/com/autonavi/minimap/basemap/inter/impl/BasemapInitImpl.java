/*
 * Registers four global JavaScript actions, pairing each string name with the action class passed
 * to JavaScriptMethods.registerGlobalJsAction. Nothing is registered until init is called, and the
 * class keeps no state of its own.
 */
package com.autonavi.minimap.basemap.inter.impl;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.minimap.basemap.inter.IBasemapInit;

import unnamed.AddFavoriteAction;
import unnamed.ErrorReportAction;
import unnamed.OpenEditPointAction;
import unnamed.SilentJsAction;

public class BasemapInitImpl implements IBasemapInit {
    @Override // com.autonavi.minimap.basemap.inter.IBasemapInit
    public final void init() {
        JavaScriptMethods.registerGlobalJsAction("errorReport", ErrorReportAction.class);
        JavaScriptMethods.registerGlobalJsAction("editFavoriteInfo", OpenEditPointAction.class);
        JavaScriptMethods.registerGlobalJsAction("openIndoorMap", SilentJsAction.class);
        JavaScriptMethods.registerGlobalJsAction("setFavoriteMark", AddFavoriteAction.class);
    }
}
