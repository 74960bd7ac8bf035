/*
 * Declares the subway entry points as a singleton service. openSubway opens the page for a given
 * or resolved city code, and openSubwayFromPOIDetail opens it for a point of interest whose code,
 * uid and coordinate the caller supplies.
 */
package com.autonavi.minimap.route.subway.inter;

import android.app.Activity;
import android.content.Context;

import com.autonavi.common.ISingletonService;

import proguard.annotation.KeepClassMembers;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepClassMembers
@KeepName
@KeepImplementations
public interface ISubwayController extends ISingletonService {

    /**
     * 打开地铁查询网页
     */
    public void openSubway(Activity context, String cityCode);

    /**
     * 从POI详情页面打开地铁网页。
     *
     * @param context
     *            上下文
     * @param adCode
     *            城市code
     * @param uid
     *            POI的uid
     * @param lngLat
     *            POI的坐标
     */
    public void openSubwayFromPOIDetail(Context context, String adCode, String uid, String lngLat);
}
