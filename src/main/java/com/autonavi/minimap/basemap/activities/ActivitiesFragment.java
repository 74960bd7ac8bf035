/*
 * Fills in the web page address and the title before the web view fragment starts. Values the
 * caller already put in the node arguments are kept, so the setting and the string resource are
 * only fallbacks.
 */
package com.autonavi.minimap.basemap.activities;

import android.os.Bundle;

import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ConfigerHelper;

/** The campaigns page: the web page of the activities_url setting, unless the caller names one. */
public class ActivitiesFragment extends ExtendWebViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NodeFragmentBundle args = getNodeFragmentArguments();
        // Only a missing key gets the default. A url key the caller passed is kept as it is, even
        // when its value is empty or null.
        if (!args.containsKey("url")) {
            args.putString("url", ConfigerHelper.getInstance().getKeyValue("activities_url"));
        }
        if (!args.containsKey("title")) {
            args.putString("title", getString(R.string.activities_title));
        }
        // The defaults go in before the base onCreate runs, so that call gets the completed
        // arguments.
        super.onCreate(savedInstanceState);
    }
}
