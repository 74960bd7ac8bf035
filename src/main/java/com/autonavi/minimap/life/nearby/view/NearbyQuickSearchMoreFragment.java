/*
 * Shows more nearby quick-search words as one flat list and searches around the map centre for the
 * tapped word. createPresenter supplies a NearbyQuickSearchPresenter. onViewCreated shows the
 * progress text and asks the presenter for words around the current centre. The presenter answers
 * through showGroups, which flattens every group into the shared rows and adapter, or through
 * showMessage. rows and the adapter hold the same items in the same order. That order lets
 * onItemClick map a list position back to its item and start the around search.
 */
package com.autonavi.minimap.life.nearby.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.fragment.LifeMVPNodeFragment;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.inter.ISearchManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdCityUtil;
import unnamed.MvpPresenter;
import unnamed.NearbyContentItem;
import unnamed.NearbyContentList;
import unnamed.NearbyQuickSearchPresenter;
import unnamed.NearbyQuickSearchView2;

/**
 * More nearby quick-search words, by group (eat, stay, go, play, shop, life, travel); a word
 * searches around the map centre.
 */
public class NearbyQuickSearchMoreFragment extends LifeMVPNodeFragment implements NearbyQuickSearchView2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Parallel to the adapter's strings: entry i is the item behind list row i, so both must
     * always change together.
     */
    private final List<NearbyContentItem> rows = new ArrayList<NearbyContentItem>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    /**
     * onViewCreated casts mLastPageLoad to NearbyQuickSearchPresenter to start the request, so
     * changing the type returned here affects that cast.
     */
    @Override
    protected MvpPresenter createPresenter() {
        return new NearbyQuickSearchPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.groupbuy_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.life_nearby_more_title);
        this.emptyText = (TextView) view.findViewById(R.id.groupbuy_empty);
        // The progress text shows until showGroups clears it or showMessage replaces it.
        this.emptyText.setText(R.string.progress_message);
        // Starts with no items; only showGroups fills it.
        this.adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.groupbuy_list);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);
        ((NearbyQuickSearchPresenter) this.mLastPageLoad).requestAroundInfo(AdCityUtil.getCenterPoint(this));
    }

    @Override
    public void showGroups(List<NearbyContentList> groups) {
        // Clearing rows and adapter together keeps positions aligned when a new answer replaces
        // the list.
        this.rows.clear();
        this.adapter.clear();
        // Groups are flattened in order with no header rows, e.g. groups of 3 and 2 words give 5
        // rows.
        for (NearbyContentList group : groups) {
            for (NearbyContentItem item : group.items) {
                this.rows.add(item);
                // The row label is the item id and title joined by " · ".
                this.adapter.add(item.id + " · " + item.title);
            }
        }
        // The empty text is cleared even when the groups hold no items.
        this.emptyText.setText("");
    }

    @Override
    public void showMessage(String message) {
        this.emptyText.setText(message);
    }

    @Override
    public void showCount(int count) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on rows matching the adapter order built in showGroups.
        NearbyContentItem item = this.rows.get(position);
        ISearchManager searchManager = CC.getService(ISearchManager.class);
        IPoiSearchUrlFactory urlFactory = CC.getService(IPoiSearchUrlFactory.class);
        // The centre is read again at tap time, so it can differ from the point used for the
        // request.
        GeoPoint center = AdCityUtil.getCenterPoint(this);
        // When either service is missing, the tap does nothing.
        if (searchManager != null && urlFactory != null) {
            // A non-empty description is preferred as the keyword; otherwise the title is
            // searched.
            String keyword = item.description != null && item.description.length() > 0 ? item.description : item.title;
            searchManager.searchAround(urlFactory.arroundSearch(keyword, null, center, 1), null, 1, null);
        }
    }
}
