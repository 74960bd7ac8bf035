/*
 * Full-screen list of all travel recommendations with pull-up loading of more items.
 * AllRecommendPresenter performs the requests: it is called with 1 for the first load and 2 on
 * each pull-up. It answers through showRecommend or showError on this fragment. The adapter is
 * built once over the first result's recommendList and afterwards only notified, so later items
 * appear only if they are added to that same list object. The POI built at view creation supplies
 * the location for every request.
 */
package com.autonavi.map.life.travel.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;

import unnamed.AllRecommendPresenter;
import unnamed.AllRecommendView;
import unnamed.RecommendListAdapter;
import unnamed.TravelChannelData;

public class TravelChannelAllRecommandFragment extends NodeFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AllRecommendView {
    private LinearLayout progressLayout;
    private PullToRefreshListView listView;
    private POI poi;
    private RecommendListAdapter adapter;
    private View rootView;
    private AllRecommendPresenter presenter = new AllRecommendPresenter();
    private final Handler handler = new Handler();
    private final int maxAge = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.travel_channel_all_recommand_diaglog_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.view = this;
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.travel_channel_recommand);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.travel_channel_progressbar_layout);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.travel_all_recommand_list);
        listView.setOnRefreshListener(this);
        poi = POIFactory.createPOI();
        GeoPoint geoPoint = null;
        // Uses the latest device fix when getLatestPosition(5) returns one; otherwise falls back
        // to the map center.
        if (CC.getLatestPosition(5) != null) {
            geoPoint = CC.getLatestPosition();
        }
        if (geoPoint == null) {
            geoPoint = getMapView().getMapCenter();
        }
        poi.setPoint(geoPoint);
        adapter = null;
        // The list starts INVISIBLE (4), so the check below always passes. The progress layout is
        // shown until the first result or error arrives.
        listView.setVisibility(4);
        if (listView.getVisibility() == 4) {
            setProgressVisibility(0);
            presenter.requestRecommend(poi.getPoint(), 1, handler);
        }
    }

    @Override
    public void onStop() {
        // Cancels the in-flight request and ends any pull indicator, so neither is left running
        // after the fragment stops.
        presenter.dataService.cancel();
        listView.onRefreshComplete();
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_btn_left) {
            finishFragment();
        }
    }

    @Override
    public final void setProgressVisibility(int visibility) {
        // Visibility changes only when it differs from the current value.
        if (progressLayout.getVisibility() != visibility) {
            progressLayout.setVisibility(visibility);
        }
    }

    @Override
    public final void showRecommend(TravelChannelData data) {
        listView.setVisibility(0);
        if (adapter == null) {
            adapter = new RecommendListAdapter(data.recommendList, 13012, 1);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
        // Pull-up stays enabled only while more items exist than are loaded. For example, a total
        // of 25 with 10 loaded enables it, while 25 of 25 disables it.
        if (data.totalCount > data.recommendList.size()) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override // com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase.OnRefreshListener2
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override // com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase.OnRefreshListener2
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.requestRecommend(poi.getPoint(), 2, handler);
    }

    @Override
    public final void showError() {
        // The network tip appears only while the progress layout is still VISIBLE, which means the
        // first load failed. A failed pull-up just ends the refresh indicator.
        if (progressLayout.getVisibility() == 0) {
            setProgressVisibility(8);
            CC.showTips(getContext().getString(R.string.network_error_message));
        }
        if (listView.getVisibility() == 0 && listView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            listView.onRefreshComplete();
        }
    }
}
