/*
 * Builds the URL for the car illegal web page and opens it in a web view fragment with a fixed
 * title and no bottom bar. The URL is the configured illegal-page address plus query parts: the
 * bound phone if present, the city adcode, the account token and the shared network parameters.
 */
package com.autonavi.minimap.basemap.traffic.inter.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.traffic.inter.ICarILlegalUtil;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.sdk.http.app.ConfigerHelper;

import unnamed.MobileEncoder;

public class CarILlegalUtilImpl implements ICarILlegalUtil {
    @Override
    public final void openCarIllegalPage(NodeFragment nodeFragment) {
        StringBuilder sb = new StringBuilder();
        sb.append(ConfigerHelper.getInstance().getIllegalUrl());
        // Every part joined here begins with '&' and none adds '?', so each extends whatever query
        // the configured address already carries.
        sb.append("&pid=0");
        if (!TextUtils.isEmpty(CC.getAccount().getBindingMobile())) {
            String bindingMobile = CC.getAccount().getBindingMobile();
            // If encoding the phone throws, only the phone part is dropped and the page still
            // opens.
            try {
                sb.append("&phone=" + MobileEncoder.encode(bindingMobile));
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        // The adcode is added only when a city can be resolved from the user's location or the
        // fragment's map center.
        AdCity myLocationOrMapCenterCityInfo = AppManager.getInstance().getMyLocationOrMapCenterCityInfo(nodeFragment.getMapView());
        if (myLocationOrMapCenterCityInfo != null) {
            String valueOf = String.valueOf(myLocationOrMapCenterCityInfo.getCityAdcode());
            if (!TextUtils.isEmpty(valueOf)) {
                sb.append("&adcode=" + valueOf);
            }
        }
        // The token is percent-encoded so it cannot break the query string.
        sb.append("&token=" + Uri.encode(NetworkParam.getTaobaoID(), "UTF-8"));
        sb.append(NetworkParam.getNetworkParam());
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        // The same string resource serves as both the page title and the third-party name.
        nodeFragmentBundle.putString("title", CC.getApplication().getString(R.string.car_iileage));
        nodeFragmentBundle.putString("url", sb.toString());
        nodeFragmentBundle.putString("thirdpartName", CC.getApplication().getString(R.string.car_iileage));
        nodeFragmentBundle.putBoolean("show_bottom_bar", false);
        nodeFragmentBundle.putBoolean("show_right_btn_for_other", false);
        nodeFragment.startFragment(ExtendWebViewFragment.class, nodeFragmentBundle);
    }
}
