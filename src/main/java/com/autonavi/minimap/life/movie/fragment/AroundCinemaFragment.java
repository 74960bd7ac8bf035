/*
 * Shows the cinema list with a CinemaListPresenter and implements the CinemaListView methods that
 * set the title, header text and district groups. In onViewCreated the adapter is installed with
 * no groups, and then the presenter loads from the fragment's arguments. If no groups exist right
 * after that call, the empty text reports no cinemas, and showCinemaGroups clears it again.
 * isTop3Enabled reports the "bundle_key_showtype" argument.
 */
package com.autonavi.minimap.life.movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.fragment.LifeMVPNodeFragment;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;
import com.autonavi.minimap.life.movie.model.MovieEntity;
import com.autonavi.server.data.life.CinemaGroupEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CinemaListAdapter;
import unnamed.CinemaListPresenter;
import unnamed.CinemaListView;
import unnamed.MvpPresenter;

/**
 * Cinemas around a point or showing a movie ("bundle_key_result", "bundle_key_entity"), grouped
 * by district; "bundle_key_showtype" also shows the recently visited cinemas first.
 */
public class AroundCinemaFragment extends LifeMVPNodeFragment implements CinemaListView, View.OnClickListener {
    private CinemaListAdapter adapter;
    private ExpandableListView listView;
    private TextView titleText;
    private TextView headerText;
    private TextView emptyText;

    @Override
    protected MvpPresenter createPresenter() {
        return new CinemaListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.life_cinema_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        this.titleText = (TextView) view.findViewById(R.id.title_text_name);
        this.titleText.setText(R.string.life_cinema_title);
        this.headerText = (TextView) view.findViewById(R.id.cinema_list_header);
        this.emptyText = (TextView) view.findViewById(R.id.cinema_list_empty);
        this.listView = (ExpandableListView) view.findViewById(R.id.cinema_list);
        this.adapter = new CinemaListAdapter(getContext(), "around");
        // The adapter counts its groups as soon as the list takes it; it has none until they load.
        this.adapter.setGroups(new ArrayList<CinemaGroupEntity>());
        this.listView.setAdapter(this.adapter);
        ((CinemaListPresenter) this.mLastPageLoad).loadFromBundle(getNodeFragmentArguments());
        if (this.adapter.getGroupCount() == 0) {
            showLoadError();
        }
    }

    @Override
    public void showMovieEntity(MovieEntity movie) {
        // A null or empty movie name keeps the generic cinema title.
        this.titleText.setText(movie.getName() != null && movie.getName().length() > 0 ? movie.getName() : getString(R.string.life_cinema_title));
    }

    @Override
    public void setRemains(String remains) {
        this.headerText.setText(remains);
    }

    @Override
    public void showCinemaGroups(List<CinemaGroupEntity> cinemaGroups) {
        this.adapter.setGroups(cinemaGroups);
        // Called after setGroups so the list redraws with the new groups.
        this.adapter.notifyDataSetChanged();
        // Every group is expanded, so every district opens with its cinemas showing.
        for (int i = 0; i < cinemaGroups.size(); i++) {
            this.listView.expandGroup(i);
        }
        // Clears the no-cinemas text set in onViewCreated, even when the new list is empty.
        this.emptyText.setText("");
    }

    @Override
    public void showSearchResult(IAroundCinemaSearchToMapResult result) {
        this.headerText.setText(getString(R.string.life_cinema_found, result.getTotal()));
    }

    @Override
    public void showResultTitle(IAroundCinemaSearchToMapResult result) {
        // The title changes only for a non-empty search keyword; otherwise it stays as it is.
        if (result != null && result.getSearchKeyword() != null && result.getSearchKeyword().length() > 0) {
            this.titleText.setText(result.getSearchKeyword());
        }
    }

    @Override
    public void showCinemas() {
        this.listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoadError() {
        this.emptyText.setText(R.string.life_cinema_none);
    }

    @Override
    public boolean isTop3Enabled() {
        // Missing arguments or a missing flag read as false.
        return getNodeFragmentArguments() != null && getNodeFragmentArguments().getBoolean("bundle_key_showtype", false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }
}
