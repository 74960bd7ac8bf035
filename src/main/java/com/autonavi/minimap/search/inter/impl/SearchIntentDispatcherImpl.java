package com.autonavi.minimap.search.inter.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.intent.BaseIntentDispatcher;
import com.autonavi.minimap.search.model.SearchType;

import unnamed.IntentDispatcher;

/**
 * Handles the androidamap URI of a keyword search, host "poi": keywords (required), and the
 * optional transfer_mode and sc_stype of the request. It opens the search page, which runs the
 * search at once (SearchFor.SCHEME_POI).
 */
public class SearchIntentDispatcherImpl extends BaseIntentDispatcher implements IntentDispatcher {
    static final String HOST_POI = "poi";

    public SearchIntentDispatcherImpl(Activity activity) {
        super(activity);
    }

    /**
     * Returns false for any other URI. A "poi" URI without keywords shows a parameter error and
     * still counts as handled.
     */
    @Override
    public boolean dispatch(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || !HOST_POI.equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String keywords = uri.getQueryParameter("keywords");
        if (TextUtils.isEmpty(keywords)) {
            ToastHelper.showLongToast(CC.getApplication().getString(R.string.intent_open_fail_param_error));
            return true;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString(SearchFragment.KEY_KEYWORD, keywords);
        bundle.putObject(SearchFragment.KEY_SEARCH_FOR, SearchType.SearchFor.SCHEME_POI);
        bundle.putString(SearchFragment.KEY_TRANSFER_MODE, uri.getQueryParameter("transfer_mode"));
        bundle.putString(SearchFragment.KEY_SC_STYPE, uri.getQueryParameter("sc_stype"));
        CC.startFragment(SearchFragment.class, bundle);
        return true;
    }
}
