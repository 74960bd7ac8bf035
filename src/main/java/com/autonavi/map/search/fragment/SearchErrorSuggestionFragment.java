/*
 * Builds its view in code: a title from "bundle_key_keyword" and a list of words from
 * "bunde_key_selected". Each tap is forwarded to the public onItemClickListener. That field is
 * read at tap time, so it may be set after the view exists, and without it a tap does nothing. The
 * page never finishes itself.
 */
package com.autonavi.map.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/**
 * "Did you mean": the words the server suggests for a keyword that found nothing
 * ("bunde_key_selected"). The caller sets onItemClickListener to search the picked word.
 */
public class SearchErrorSuggestionFragment extends NodeFragment {
    public AdapterView.OnItemClickListener onItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        NodeFragmentBundle args = getNodeFragmentArguments();
        TextView title = new TextView(getActivity());
        title.setText(args != null ? args.getString("bundle_key_keyword") : null);
        ListView list = new ListView(getActivity());
        // The argument must be a String[] or absent; absent gives an empty list.
        String[] words = args != null ? (String[]) args.getObject("bunde_key_selected") : null;
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, words != null ? words : new String[0]));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwarding is all a tap does here; closing the page or searching is left to the
                // listener.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(title);
        root.addView(list);
        return root;
    }
}
