/*
 * Builds the licence screen in code: a WebView with the licence fills the space above a two-button
 * row. The page arguments are read once in onCreateView into fields that the agree path uses
 * later. Agreeing writes a flag under the licence URL as key, then swaps this page for the web
 * page with the service URL.
 */
package com.autonavi.map.fragment.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.autonavi.common.utils.Constant;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import unnamed.AppPrefs;

/**
 * The licence of a third-party service, shown before its web page. Agreeing records the licence
 * URL as read (so the page opens directly next time) and opens the service's page; declining closes.
 */
public class LicenseConfirmFragment extends NodeFragment {

    private String licenseUrl;
    private String url;
    private String websiteName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three arguments are stored in fields because agree runs later from a click.
        NodeFragmentBundle args = getNodeFragmentArguments();
        licenseUrl = args.getString(Constant.LicenseConfirmFragment.ARGUMENTS_KEY_LICENSEURL);
        url = args.getString(Constant.LicenseConfirmFragment.ARGUMENTS_KEY_URL);
        websiteName = args.getString(Constant.LicenseConfirmFragment.ARGUMENTS_KEY_WEBSITE_NAME);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        WebView license = new WebView(context);
        // With no licence URL the WebView stays blank, but both buttons still work.
        if (!TextUtils.isEmpty(licenseUrl)) {
            license.loadUrl(licenseUrl);
        }
        // Zero height with weight 1 lets the licence take all height left after the button row.
        root.addView(license, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(context);
        Button decline = new Button(context);
        decline.setId(R.id.license_decline);
        decline.setText(R.string.license_decline);
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        Button agree = new Button(context);
        agree.setId(R.id.license_agree);
        agree.setText(R.string.license_agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree();
            }
        });
        // Zero width with weight 1 on each button splits the row in half.
        buttons.addView(decline, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        return root;
    }

    private void agree() {
        SharedPreferences prefs = getContext().getSharedPreferences(AppPrefs.getPrefsName(), Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the web page opens.
        prefs.edit().putBoolean(licenseUrl, true).commit();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("url", url);
        bundle.putBoolean("use_web_title", true);
        if (!TextUtils.isEmpty(websiteName)) {
            // The site name is added only when non-empty, so the bundle leaves out an empty value.
            bundle.putString("thirdpartName", websiteName);
        }
        // Replacing rather than pushing removes the licence page, so going back does not return to
        // it.
        replaceFragment(ExtendWebViewFragment.class, bundle);
    }
}
