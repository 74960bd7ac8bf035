/*
 * Builds its view in code: a message line above a list of suggested words, both taken from the
 * node arguments. The message is the KEY_CHANGE_QUERY_TIP text when it is non-empty, otherwise the
 * no-result string formatted with the keyword. A tapped word first goes to keywordListener, then
 * returns as an OK result before the page closes itself. addPoint is static and works without this
 * page, going through the service registry.
 */
package com.autonavi.map.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginMsg;

/**
 * The no-result page of a keyword search: the server's tip and the words it suggests instead.
 * Picking a word hands it to keywordListener and back to the caller as "keyword".
 */
public class SearchErrorFragment extends NodeFragment {
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_CHANGE_QUERY_TYPE = "change_query_type";
    public static final String KEY_CHANGE_QUERY_TIP = "change_query_tip";
    public static final String KEY_NO_RESULT_SUGGEST = "no_result_suggest";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_SEARCH_PAGE_TYPE = "search_page_type";
    public static final String KEY_SEARCH_RECT = "search_rect";
    /** The keyword builder is passed between the search pages under this one key. */
    public static final String KEY_STRING_BUILDER = "keyword_builder";
    /**
     * Both aliases hold the same string, so code using any of the three names reads and writes the
     * same bundle entry.
     */
    public static final String KEY_KEYWORD_BUILDER = KEY_STRING_BUILDER;
    public static final String KEYWORD_BUILDER_KEY = KEY_STRING_BUILDER;

    public KeywordChangeListener keywordListener;

    public interface KeywordChangeListener {
        void onKeywordChanged(String keyword);
    }

    /** Opens the error-report page that adds the POI the search did not find. */
    public static void addPoint(POI poi) {
        // If no error-report service is registered, nothing happens.
        IErrorReportStarter starter = CC.getService(IErrorReportStarter.class);
        if (starter != null) {
            // The POI travels in the plugin message under "poi".
            starter.startAddPoiFromSearch(new PluginMsg(null, "startAddPoiFromSearch").put("poi", poi));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NodeFragmentBundle args = getNodeFragmentArguments();
        String keyword = args != null ? args.getString(KEY_KEYWORD) : null;
        String tip = args != null ? args.getString(KEY_CHANGE_QUERY_TIP) : null;
        // Anything but a String[], whether missing or another type, becomes an empty array, so the
        // list is empty instead of failing the cast.
        final String[] words = args != null && args.getObject(KEY_NO_RESULT_SUGGEST) instanceof String[]
                ? (String[]) args.getObject(KEY_NO_RESULT_SUGGEST) : new String[0];
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(getActivity());
        message.setText(TextUtils.isEmpty(tip) ? getString(R.string.ic_net_error_noresult, keyword) : tip);
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, words));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (keywordListener != null) {
                    // Uses the same captured array the adapter shows, so position always indexes
                    // the tapped word.
                    keywordListener.onKeywordChanged(words[position]);
                }
                NodeFragmentBundle result = new NodeFragmentBundle();
                // The same key as KEY_KEYWORD.
                result.putString("keyword", words[position]);
                // The listener has already been told before the result is set and the page
                // finishes.
                setResult(ResultType.OK, result);
                finishFragment();
            }
        });
        root.addView(message);
        root.addView(list);
        return root;
    }
}
