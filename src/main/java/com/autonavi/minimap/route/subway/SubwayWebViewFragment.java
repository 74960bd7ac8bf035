/*
 * Hosts the subway web page and adds city switching and back handling to the title bar.
 * onViewCreated reads showRightBtnForOther and rightBtnName from the arguments. When the label
 * equals subway_city_switch, a right-button tap opens SubwayCityListFragment in
 * SELECT_CITY_CALLBACK mode under request code 1. onFragmentResult takes the chosen code, resets
 * the title, rewrites the amap-subway-init store and loads the subway url in a new web view. The
 * title back button steps back through page history before it closes the fragment.
 */
package com.autonavi.minimap.route.subway;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.H5WebStroageProxy;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ConfigerHelper;

/**
 * Webview页面
 */
public class SubwayWebViewFragment extends ExtendWebViewFragment {

    /**
     * Copied from showRightBtnForOther in onViewCreated; when false, the right-button handler
     * skips city switching and goes to the page action or reload.
     */
    private boolean showRightBtn = false;
    /**
     * Label taken from the arguments; it is compared to subway_city_switch to decide what a
     * right-button tap does.
     */
    private String rightBtnName2;
    /**
     * Closes any time toast first. It then steps back one page and refreshes the navigation
     * buttons, or finishes the fragment once there is no history left.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            jsMethods.closeTimeToast();
            if (webView.canGoBack()) {
                webView.gobackByStep();
                updateNavButtons();
            } else {
                finishFragment();
            }
        }
    };
    /**
     * Request code 1 here must match the case handled in onFragmentResult.
     */
    protected View.OnClickListener rightBtnClickListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (showRightBtn && CC.getApplication().getString(R.string.subway_city_switch).equals(rightBtnName2)) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("actionType", SubwayCityListFragment.ActionType.SELECT_CITY_CALLBACK);
                startFragmentForResult(SubwayCityListFragment.class, bundle, 1);
            } else {
                // If the page's right-button function reports that it handled the tap, the reload
                // is skipped.
                if (jsMethods.doRightBtnFunction()) {
                    return;
                }
                webView.reload();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        // Both keys are written by SubwayCityListFragment and SubwayControllerImpl; a missing flag
        // defaults to false and hides the button.
        showRightBtn = bundle.getBoolean("showRightBtnForOther", false);
        if (showRightBtn) {
            rightBtnName2 = bundle.getString("rightBtnName");
            // An empty label leaves the button as the base class set it.
            if (!TextUtils.isEmpty(rightBtnName2)) {
                rightButton.setText(rightBtnName2);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setBackgroundDrawable(null);
                // Three density-independent pixels in pixels; for example, density 2.0 gives 6 px
                // of right padding, and the cast drops any fraction.
                int padding = (int) (3 * this.getResources().getDisplayMetrics().density);
                rightButton.setPadding(0, 0, padding, 0);
                rightButton.setGravity(Gravity.CENTER);
            }
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }

        // The title back image uses backClickListener, which walks page history, unlike the
        // hardware back key handled in onKeyDown.
        contentView.findViewById(R.id.title_btn_img_left).setOnClickListener(backClickListener);

        contentView.findViewById(R.id.title_btn_right).setOnClickListener(rightBtnClickListener2);

    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragmentClass, int requestCode,
            ResultType resultType, NodeFragmentBundle nodeBundlelt) {
        // Only request 1, the city picker, is handled here; any other code passes straight to the
        // base class.
        switch (requestCode) {
        case 1:
            if (NodeFragment.ResultType.OK == resultType) {
                if (nodeBundlelt != null) {
                    if (nodeBundlelt.containsKey(SubwayCityListFragment.RESULT_KEY_ADCODE)) {
                        String r_adcode = nodeBundlelt.getString(SubwayCityListFragment.RESULT_KEY_ADCODE);
                        if (!TextUtils.isEmpty(r_adcode)) {
                            // Scans the same subwaylist_names array the list uses. The loop does
                            // not break, so if two entries share a code, the last one sets title.
                            String[] cityNames = getActivity().getResources().getStringArray(R.array.subwaylist_names);
                            for (String cityName : cityNames) {
                                String cityCode = cityName.substring(cityName.lastIndexOf("#") + 1);
                                String cityNameStr = cityName.substring(0, cityName.lastIndexOf("#"));
                                if (r_adcode.equals(cityCode)) {
                                    title = cityNameStr;
                                }
                            }

                            // Same located-city check as the list: lnglat is kept only if the
                            // current position's address code equals the chosen code, and with no
                            // position it stays "".
                            boolean isLatestCity = false;
                            String lnglat = "";
                            GeoPoint position = CC.getLatestPosition(5);
                            if (position != null) {
                                lnglat = position.getLongitude() + "," + position.getLatitude();
                                String addressCode = String.valueOf(CC.Ext.getLocator().getAddressCode(position.x,
                                        position.y));
                                if (!TextUtils.isEmpty(addressCode)) {
                                    if (addressCode.contentEquals(r_adcode)) {
                                        isLatestCity = true;
                                    }
                                }
                            }
                            // Both branches set url to the subway url and write city into the
                            // cleared store; only the located city also gets lnglat.
                            if (isLatestCity == true) {
                                url = ConfigerHelper.getInstance().getSubwayUrl();
                                H5WebStroageProxy mWebStroage = new H5WebStroageProxy();
                                mWebStroage.clear("amap-subway-init");
                                mWebStroage.setItem("amap-subway-init", "city", r_adcode);
                                mWebStroage.setItem("amap-subway-init", "lnglat", lnglat);
                            } else { // 不是定位城市，存缓存adcode
                                url = ConfigerHelper.getInstance().getSubwayUrl();
                                H5WebStroageProxy mWebStroage = new H5WebStroageProxy();
                                mWebStroage.clear("amap-subway-init");
                                mWebStroage.setItem("amap-subway-init", "city", r_adcode);
                            }
                        }
                        // Runs whenever the bundle holds the key, even with an empty code. In that
                        // case title and the store are untouched and url keeps its earlier value.
                        webView.loadUrlInNewWebView(url);
                    }
                }
            }
            break;

        default:
            break;
        }
        // Called for every request code and result type, after any handling above.
        super.onFragmentResult(targetFragmentClass, requestCode, resultType, nodeBundlelt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the title back button, the back key closes the fragment outright when the page
        // has history. With no history or no web view, the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            finishFragment();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
