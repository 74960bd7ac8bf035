/*
 * Shows a city travel guide as a web page inside an ExtendedWebView, under a title bar with a back
 * button and a city picker. onCreate makes the shared handler and the city list. onViewCreated
 * then wires the web view to JavaScriptMethods, resolves an adcode and source from the arguments
 * or from SpotGuideUtil, fills the title and city list from the "CITY_LIST" bundle, and loads the
 * spot URL. Tapping the city area opens a CityListDialog over cityItems, and CitySelectHandler
 * repeats the load for the picked city. Both back paths first try a step back in the web view
 * history.
 */
package com.autonavi.map.life.travel.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.spotguide.SpotGuideUtil;
import com.autonavi.minimap.util.JavaScriptMethods;
import com.autonavi.minimap.widget.ExtendedWebView;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CitySwitchListAdapter;
import unnamed.OnCityChangeListener;
import unnamed.CityInfo;
import unnamed.CityListDialog;

/**
 * "旅游攻略" Fragment
 */
public class TravelChannelGuideFragment extends NodeFragment implements View.OnClickListener {

    private LinearLayout cityListLayout;
    private TextView cityTitle;
    private ExtendedWebView webView;
    /**
     * Created in onCreate and handed to both the web view and jsMethods in onViewCreated, so
     * onCreate must run first.
     */
    protected Handler handler;
    private JavaScriptMethods jsMethods;
    private View rootView;
    /**
     * Filled from the keys of the "CITY_LIST" bundle and shown by the city picker dialog; it stays
     * empty when that bundle is absent.
     */
    private List<CityInfo> cityItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
        cityItems = new ArrayList<CityInfo>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params are not applied to a container.
        rootView = inflater.inflate(R.layout.travel_channel_guide_dialog_layout, null);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(R.string.travel_channel_guid);
        cityListLayout = (LinearLayout) rootView.findViewById(R.id.title_city_list_layout);
        cityTitle = (TextView) rootView.findViewById(R.id.title_city);
        this.webView = (ExtendedWebView) rootView.findViewById(R.id.travel_guide_webview);
        // jsMethods must exist before initializeWebView, which takes it as an argument.
        this.jsMethods = new JavaScriptMethods(this, webView);
        this.webView.initializeWebView(this.jsMethods, this.handler, true, false);
        this.jsMethods.setHandler(this.handler);
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);
        cityListLayout.setOnClickListener(this);
        NodeFragmentBundle param = getNodeFragmentArguments();
        // Without arguments nothing loads, and the city area keeps the visibility set in the
        // layout.
        if (param != null) {
            String cityReason = param.getString("CITY_REASON");
            // The tip is shown only for the exact reason "nearest_city"; any other value, or none,
            // shows nothing.
            if (!TextUtils.isEmpty(cityReason) && cityReason.equals("nearest_city")) {
                CC.showTips(getContext().getResources().getString(R.string.travel_channel_guide_no_mathc_city));
            }

            // The adcode falls back in order: the argument, then the adcode in the SpotGuideUtil
            // web data, then SpotGuideUtil.getCurAdcode().
            String adcode = param.getString("TRAVEL_CHANNEL_GUIDE_ADCODE");
            if (TextUtils.isEmpty(adcode)) {
                SpotGuideUtil.SpotGuideWebData spotGuide = SpotGuideUtil.getDataFromHtml();
                if (spotGuide != null) {
                    adcode = spotGuide.getAdCode();
                }
            }
            if (TextUtils.isEmpty(adcode)) {
                adcode = SpotGuideUtil.getCurAdcode();
            }

            // 99999 means no source was passed in the arguments
            int source = param.getInt("TRAVEL_CHANNEL_GUIDE_SOURCE", 99999);
            String shortName = "";
            // shortName is only filled on this path, so when a source is passed in, the title can
            // come only from the city bundle.
            if (source == 99999) {
                SpotGuideUtil.SpotGuideWebData spotGuide = SpotGuideUtil.getDataFromHtml();
                if (spotGuide != null) {
                    source = spotGuide.getSource();
                    shortName = spotGuide.getShortName();
                }
            }

            cityItems.clear();
            Bundle cities = param.getBundle("CITY_LIST");
            // For example, with adcode "X" and CITY_LIST holding "X" mapped to a name, the title
            // shows that name. A missing key falls back to shortName, and with neither the city
            // area stays hidden.
            if (!TextUtils.isEmpty(adcode) && cities != null && cities.containsKey(adcode)) {
                cityTitle.setText(cities.getString(adcode));
                cityListLayout.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(shortName)) {
                cityTitle.setText(shortName);
                cityListLayout.setVisibility(View.VISIBLE);
            }

            if (cities != null) {
                // Items follow the Bundle's key order, which need not match the order the caller
                // used.
                for (String key : cities.keySet()) {
                    CityItemImpl item = new CityItemImpl();
                    item.setAdcode(key);
                    item.setName(cities.getString(key));
                    cityItems.add(item);
                }
            }
            // The page loads only for a non-empty, all-digit adcode and non-null web data. With a
            // short name present, the data's own source is reused; otherwise the AdCity name and
            // the resolved source are used.
            SpotGuideUtil.SpotGuideWebData spotGuide = SpotGuideUtil.getDataFromHtml();
            if (spotGuide != null && !TextUtils.isEmpty(adcode) && TextUtils.isDigitsOnly(adcode)) {
                if (!TextUtils.isEmpty(spotGuide.getShortName())) {
                    SpotGuideUtil.setDataForHtml(adcode, spotGuide.getShortName(), spotGuide.getSource(), spotGuide.getAction());
                    webView.loadUrl(SpotGuideUtil.getSpotUrl());
                } else {
                    AdCity city = null;
                    try {
                        // An all-digit adcode too long for a long throws NumberFormatException,
                        // leaving city null so nothing loads.
                        city = AdCodeMonitor.getAdCodeInst().getAdCity(Long.parseLong(adcode));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if(city != null){
                        SpotGuideUtil.setDataForHtml(adcode, city.getCity(), source, spotGuide.getAction());
                        webView.loadUrl(SpotGuideUtil.getSpotUrl());
                    }
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Timers are resumed on every resume so scripts on the page keep running.
        webView.resumeTimers();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            // The result is ignored here: the fragment closes even when a history step was taken.
            goBackInWebView();
            finishFragment();
        } else if (id == R.id.title_city_list_layout) {
            // Logged each time the city picker is opened.
            LogManager.actionLog(13017, 1);
            CitySwitchListAdapter adapter = new CitySwitchListAdapter(getContext(), cityItems);
            new CityListDialog(getActivity(),adapter , new CitySelectHandler()).show();
        }
    }

    /**
     * Returns true only when a history step was made. Any exception from the web view counts as
     * false, so callers fall back to normal back handling.
     */
    private boolean goBackInWebView(){
        try{
            if(webView.canGoBack()){
                webView.stopLoading();
                webView.goBack();
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // A history step consumes the back press; otherwise the base fragment decides.
        if (goBackInWebView()) {
            return ON_BACK_TYPE.TYPE_IGNORE;
        }else{
            return super.onBackPressed();
        }
    }


    /**
     * Handles a pick from the city dialog by logging the name, updating the title and reloading
     * the guide. Unlike onViewCreated, it uses the web data's source in the AdCity branch.
     */
    final class CitySelectHandler implements OnCityChangeListener{
        @Override
        public final void onCityChanged(CityInfo item) {
            JSONObject pointJson = new JSONObject();
            try {
                // The chosen city name is sent in the log under the key "keyword".
                pointJson.put("keyword", item.getName());
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            LogManager.actionLog(13017, 2, pointJson);

            // The title changes before the load checks, so it updates even when the adcode is
            // rejected and no page loads.
            cityTitle.setText(item.getName());
            String adcode = item.getAdcode();
            SpotGuideUtil.SpotGuideWebData spotGuide = SpotGuideUtil.getDataFromHtml();
            if (spotGuide != null && !TextUtils.isEmpty(adcode) && TextUtils.isDigitsOnly(adcode)) {
                if (!TextUtils.isEmpty(spotGuide.getShortName())) {
                    SpotGuideUtil.setDataForHtml(adcode, spotGuide.getShortName(), spotGuide.getSource(), spotGuide.getAction());
                    webView.loadUrl(SpotGuideUtil.getSpotUrl());
                } else {
                    AdCity city = null;
                    try {
                        city = AdCodeMonitor.getAdCodeInst().getAdCity(Long.parseLong(adcode));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if(city != null){
                        SpotGuideUtil.setDataForHtml(adcode, city.getCity(), spotGuide.getSource(), spotGuide.getAction());
                        webView.loadUrl(SpotGuideUtil.getSpotUrl());
                    }
                }
            }
        }
    }


    /**
     * Plain holder for name and adcode built from the city bundle. The type is fixed at 0, setType
     * has no effect, and the version is always null.
     */
    final class CityItemImpl implements CityInfo {
        private String name;
        private String adcode;

        @Override
        public final String getName() {
            return name;
        }

        @Override
        public final void setName(String name) {
            this.name = name;
        }

        @Override
        public final String getAdcode() {
            return adcode;
        }

        @Override
        public final void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        @Override
        public final int getType() {
            return 0;
        }

        @Override
        public final void setType(int type) {
        }

        @Override
        public final String getVersion() {
            return null;
        }
    }
}
