/*
 * Shows one text view with the no-result message of the offline search, filling the "keyword"
 * argument into that string.
 */
package com.autonavi.map.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

/**
 * The offline search found nothing for "keyword".
 */
public class SearchNativeNoResultFragment extends NodeFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NodeFragmentBundle args = getNodeFragmentArguments();
        TextView text = new TextView(getActivity());
        // Without arguments, an empty keyword goes into the message, so the text is still
        // formatted.
        text.setText(getString(R.string.ic_net_error_noresult, args != null ? args.getString("keyword") : ""));
        return text;
    }
}
