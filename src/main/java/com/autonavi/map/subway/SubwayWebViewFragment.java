/*
 * Shows a subway-map web page with a configurable right button in the title bar that lets the user
 * change city. onViewCreated reads showRightBtnForOther and rightBtnName from the arguments. When
 * the name equals the switch-city label, a tap opens SubwayCityListFragment in
 * SELECT_CITY_CALLBACK mode with request code 1; any other tap goes to the page's JavaScript
 * handler. onFragmentResult takes the returned code, rebuilds the inherited title and url for that
 * city, and loads the page in a new web view.
 */
package com.autonavi.map.subway;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.map.fragment.common.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ConfigerHelper;

public class SubwayWebViewFragment extends ExtendWebViewFragment {
    private boolean showRightBtnForOther = false;
    private String rightBtnName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        showRightBtnForOther = bundle.getBoolean("showRightBtnForOther", false);
        // If the flag is set but the name is empty, the button's visibility is left as the base
        // class set it.
        if (showRightBtnForOther) {
            rightBtnName = bundle.getString("rightBtnName");
            if (!TextUtils.isEmpty(rightBtnName)) {
                titleRightButton.setText(rightBtnName);
                titleRightButton.setVisibility(View.VISIBLE);
            }
        } else {
            titleRightButton.setVisibility(View.INVISIBLE);
        }

        view.findViewById(R.id.title_btn_img_left).setOnClickListener(backClickListener);
        view.findViewById(R.id.title_btn_right).setOnClickListener(rightBtnClickListener2);
    }

    private View.OnClickListener rightBtnClickListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the exact label that SubwayController and SubwayCityListFragment put in the
            // arguments starts city selection.
            if (showRightBtnForOther && "切换城市".equals(rightBtnName))
            {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("actionType", SubwayCityListFragment.ActionType.SELECT_CITY_CALLBACK);
                startFragmentForResult(SubwayCityListFragment.class, bundle, 1);
            }
            else if (!jsMethods.doRightBtnFunction())
            {
                // Reached when the page's JavaScript handler reports that it did not handle the
                // tap.
                webView.reload();
            }
        }
    };

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragment, int requestCode, ResultType resultType, NodeFragmentBundle data) {
        switch (requestCode) {
            case 1:
                // Only an OK result for request code 1 that carries the code key is handled; a
                // cancel from the list changes nothing here.
                if (ResultType.OK == resultType && data != null && data.containsKey(SubwayCityListFragment.RESULT_KEY_ADCODE))
                {
                    String adcode = data.getString(SubwayCityListFragment.RESULT_KEY_ADCODE);
                    if (!TextUtils.isEmpty(adcode))
                    {

                        String[] entries = getActivity().getResources().getStringArray(R.array.subwaylist_names);
                        // There is no break, so if several entries share the code the last name
                        // wins; if none match, the title stays unchanged.
                        for(String cityAndCodeString : entries) {
                            String cityCodeString = cityAndCodeString.substring(cityAndCodeString.lastIndexOf("#") + 1);
                            if (adcode.equals(cityCodeString))
                            {
                                title = cityAndCodeString.substring(0, cityAndCodeString.lastIndexOf("#"));
                            }
                        }
                        String latLon = "";
                        if (CC.getLatestPosition(5) != null) {
                            Location mLocation = CC.Ext.getLocator().getLatestLocation();
                            latLon = mLocation.getLongitude() + "," + mLocation.getLatitude();
                        }

                        url = ConfigerHelper.getInstance().getSubwayUrl() + "#" +
                                adcode + "&lnglat=" + latLon;
                    }
                    // With an empty code the url is not rebuilt, so the current url is loaded
                    // again.
                    webView.loadUrlInNewWebView(url);
                }
                break;
            default:
                break;
        }
        // Every result reaches the base class, whether or not it was handled here.
        super.onFragmentResult(fragment, requestCode, resultType, data);
    }
}
