package com.autonavi.map.intent.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.UpdateMapTotalVersion;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.intent.BaseIntentDispatcher;
import com.autonavi.minimap.intent.BaseMapAction;

/**
 * Schemes of the home map: "androidamap://openFeature?featureName=" MyLocation, Traffic (optional
 * lat, lon, name, level), TrafficReport, TrafficHelp or SwitchCity, and short URLs. Each returns
 * to the home page with the feature in the bundle (DefaultFragment's "action_base_map_scheme").
 * OpenURL (the notification of NlpService) opens its http or https url in the web page.
 */
public class MainIntentDispatcher extends BaseIntentDispatcher {

    public MainIntentDispatcher(Activity activity) {
        super(activity);
    }

    /** Returns false for any scheme that is not a home map feature, and for an OpenURL url that is no web page. */
    public boolean dispatch(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !"openFeature".equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String name = uri.getQueryParameter("featureName");
        NodeFragmentBundle bundle;
        if ("MyLocation".equalsIgnoreCase(name)) {
            bundle = featureBundle(BaseMapAction.MY_LOCATION);
        } else if ("Traffic".equalsIgnoreCase(name)) {
            bundle = featureBundle(BaseMapAction.OPEN_TRAFFIC_CONDITION);
            bundle.putInt("level", parseInt(uri.getQueryParameter("level"), 13));
            String lat = uri.getQueryParameter("lat");
            String lon = uri.getQueryParameter("lon");
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                try {
                    POI poi = POIFactory.createPOI(uri.getQueryParameter("name"),
                            new GeoPoint(Double.parseDouble(lon), Double.parseDouble(lat)));
                    bundle.putObject("POI", poi);
                } catch (NumberFormatException e) {
                    // a bad position opens the traffic map at the user's position
                }
            }
        } else if ("TrafficReport".equalsIgnoreCase(name)) {
            bundle = featureBundle(BaseMapAction.OPEN_TRAFFIC_HELP_DIALOG);
        } else if ("TrafficHelp".equalsIgnoreCase(name)) {
            bundle = featureBundle(BaseMapAction.OPEN_TRAFFIC_HELP);
        } else if ("SwitchCity".equalsIgnoreCase(name)) {
            bundle = featureBundle(BaseMapAction.SWITCH_CITY);
        } else if ("OpenURL".equalsIgnoreCase(name) && !TextUtils.isEmpty(uri.getQueryParameter("url"))) {
            bundle = new NodeFragmentBundle();
            // The notification appends the url unencoded as the link's last parameter (its own "&"s belong to
            // it); another app's link encodes it as a parameter.
            String link = uri.toString();
            String url = link.substring(link.replace('?', '&').indexOf("&url=") + 5);
            url = url.contains("://") ? url : uri.getQueryParameter("url");
            // Only a web page opens: the page's script bridge is no place for file: or javascript: urls.
            String scheme = Uri.parse(url).getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            bundle.putString("url", url);
            CC.startFragment(ExtendWebViewFragment.class, bundle);
            return true;
        } else {
            return false;
        }
        CC.startFragment(DefaultFragment.class, bundle);
        return true;
    }

    /** Data that is no scheme of this app: a short URL the home page resolves. */
    public void processShortUrl(Intent intent) {
        NodeFragmentBundle bundle = featureBundle(BaseMapAction.SHORT_URL);
        bundle.putObject("key_schema_short_url_intent", intent);
        CC.startFragment(DefaultFragment.class, bundle);
    }

    /** A scheme no module knows: it may need a newer version, so the update check is offered. */
    public void showAmapAppUpdate() {
        NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(mActivity);
        builder.setTitle(R.string.intent_open_fail);
        builder.setPositiveButton(R.string.sure, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
            @Override
            public void onClick(NodeAlertDialogFragment fragment) {
                new UpdateMapTotalVersion(mActivity).checkVersion("check");
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        CC.startAlertDialogFragment(builder);
    }

    private static NodeFragmentBundle featureBundle(BaseMapAction action) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("key_action", "action_base_map_scheme");
        bundle.putObject("key_scheme_feature", action);
        return bundle;
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
