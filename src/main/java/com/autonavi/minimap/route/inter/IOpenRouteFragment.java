/*
 * Declares the route module's page navigation: opening the route planning page, opening or
 * replacing the route result page, and reopening a saved route record. It also opens the on-foot
 * navigation map. It also works on an open result page from one of its fragments, to get the
 * page's title view, set its result callback or push a result together with its route type.
 */
package com.autonavi.minimap.route.inter;

import android.support.annotation.Nullable;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.model.RouteType;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.ResultCallback;
import unnamed.RouteRecord;

@KeepName
@KeepImplementations
public interface IOpenRouteFragment {

    /**公交/驾车/步行路线规划页*/
    void openRouteFragment(NodeFragmentBundle bundle);

    /**跳转到路线结果页*/
    void openRouteResultFragment(NodeFragmentBundle bundle);

    /**替换掉路线结果页*/
    void replaceRouteResultFragment(NodeFragmentBundle bundle);

    /**打开保存的路线*/
    void openRouteHistory(RouteRecord data);

    /*获得路线结果页的TitleView*/
    IRouteTitleView getTitleView(NodeFragment fragment);

    /*设置回调*/
    void setResultCallback(NodeFragment fragment, ResultCallback callback);

    /**显示结果*/
    void showRouteResult(NodeFragment fragment,IRouteResultData result,RouteType routeType);

    /**打开步行导航地图*/
    void openOnFootNaviMap(@Nullable NodeFragmentBundle bundle);

}
