/*
 * Opens the travel channel and the travel guide for the current or a given city.
 * TravelGuideProcess picks a centre point, shows a progress dialog and requests city data with
 * that point and the cached city-list digest. On success the callback builds a bundle of the
 * chosen area code, the reason and an area-code-to-name map, and posts it to the handler, which
 * closes the dialog and starts the guide screen. CancelTravelGuideProcess closes the dialog and
 * cancels the pending request, which is held in the data service between these calls.
 */
package com.autonavi.map.life.travel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.travel.model.TravelCityDataService;
import com.autonavi.map.life.travel.net.wrapper.TravelCityWrapper;
import com.autonavi.map.life.travel.view.TravelChannelFragment;
import com.autonavi.map.life.travel.view.TravelChannelGuideFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.ProgressDlg;

import java.util.List;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.OnFinishedListener;
import unnamed.TravelCityData;

@KeepName
@KeepPublicClassMembers
public class TravelChannelController {
    /**
     * Passed to CC.getLatestPosition only as a check; a non-null answer lets the plain latest
     * position be used.
     */
    private final int positionType = 5;

    private final String title = "加载旅游指南";

    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates this
     * controller.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; any other message is ignored.
            switch (msg.what) {

            // 旅游指南请求
                case 1: {
                    dismissProgress();
                    CC.startFragment(TravelChannelGuideFragment.class, (NodeFragmentBundle) msg.obj);
                }

                    break;
            }
        };
    };

    public void TravelGuideProcess(NodeFragment currentFragment) {

        // A null city code makes the guide use the area code from the server response.
        TravelGuideProcess(currentFragment, null);
    }

    /** 打开旅游频道 (the scheme's scenic link) */
    public void processTravelChannel() {
        CC.startFragment(TravelChannelFragment.class, new NodeFragmentBundle());
    }

    /** 打开指定城市的旅游指南 (the scheme's spotGuide link) */
    public void processTravelGuide(NodeFragment currentFragment, String cityCode) {
        TravelGuideProcess(currentFragment, cityCode);
    }

    /** 旅游城市数据服务 */
    private TravelCityDataService cityDataService = new TravelCityDataService();

    // 加载提示框
    private ProgressDlg progressDlg;

    /**
     * 加载旅游指南
     * 
     * @param cityCode 指定城市时优先使用
     */
    public void TravelGuideProcess(NodeFragment currentFragment, final String cityCode) {

        // 优先取最近定位点，否则取当前地图中心点
        GeoPoint center = null;

        // If the second call still yields null, the map centre of the given fragment is used
        // instead.
        if (CC.getLatestPosition(positionType) != null) {
            center = CC.getLatestPosition();
        }

        if (center == null) {
            center = currentFragment.getMapView().getMapCenter();
        }
        currentFragment.getActivity();
        // The dialog belongs to the activity of the most recent fragment, which need not be
        // currentFragment.
        progressDlg = new ProgressDlg(CC.getLastFragment().getActivity(), title);
        progressDlg.show();

        TravelCityDataService dataService = this.cityDataService;
        TravelCityDataService.CacheAndNetJsonCallback callback = dataService.new CacheAndNetJsonCallback(false, new OnFinishedListener<TravelCityData>() {

            @Override
            public void onFailed() {
                dismissProgress();
                // 提示网络错误
                CC.showTips(CC.getApplication().getString(R.string.network_error_message));
            }

            @Override
            public void onFinished(TravelCityData resultData) {
                // 成功执行回调
                String adCode = resultData.adcode;
                String reason = resultData.reason;
                List<TravelCityData.CityItem> dataList = resultData.cities;

                // 如果为指定城市
                if (!TextUtils.isEmpty(cityCode)) {
                    adCode = cityCode;
                    reason = "cur_city";
                }
                NodeFragmentBundle bundle = new NodeFragmentBundle();

                // With no area code the bundle stays empty, and the guide screen is started
                // without these keys.
                if (!TextUtils.isEmpty(adCode)) {
                    bundle.putString("TRAVEL_CHANNEL_GUIDE_ADCODE", adCode);
                    bundle.putString("CITY_REASON", reason);
                    Bundle bundleCity = new Bundle();
                    if (dataList != null) {

                        for (TravelCityData.CityItem city : dataList) {
                            // Entries missing a name or area code are skipped and the first name
                            // per code wins; for cities (110000,"A"), (110000,"B"), ("","C") the
                            // map is {110000:"A"}.
                            if (!TextUtils.isEmpty(city.getName()) && !TextUtils.isEmpty(city.getAdcode()) && !bundleCity.containsKey(city.getAdcode())) {

                                bundleCity.putString(city.getAdcode(), city.getName());
                            }
                        }
                    }
                    bundle.putBundle("CITY_LIST", bundleCity);
                }
                // Sent through the handler, so closing the dialog and starting the screen run on
                // the handler's thread, not the callback's.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = bundle;
                handler.sendMessage(message);
            }
        });
        TravelCityWrapper wrapper = new TravelCityWrapper();
        // If no centre was found, longitude and latitude are left unset in the request.
        if (center != null) {
            wrapper.longitude = "" + center.getLongitude();
            wrapper.latitude = "" + center.getLatitude();
        }
        wrapper.citylist_md5 = dataService.cityListMd5;
        // The returned cancelable is kept so CancelTravelGuideProcess can stop this request.
        dataService.mCancelable = CC.get(callback, wrapper);
    }

    /**
     * 取消旅游指南加载
     */
    public void CancelTravelGuideProcess() {
        if (this.cityDataService != null) {
            dismissProgress();
            TravelCityDataService dataService = this.cityDataService;
            if (dataService.mCancelable != null) {
                dataService.mCancelable.cancel();
                // Cleared after cancelling so a second call does not cancel the same request
                // again.
                dataService.mCancelable = null;
            }
        }
    }

    final void dismissProgress() {
        if (progressDlg != null) {
            progressDlg.dismiss();
            // Cleared so a later call, such as cancel after a failure, does not dismiss the same
            // dialog twice.
            progressDlg = null;
        }
    }
}
