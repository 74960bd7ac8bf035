/*
 * Builds the movie home page from three prepared answers passed in the fragment arguments: the
 * movie list, the nearby cinema search and the movie group-buy orders. onViewCreated copies the
 * movies into a list shared with MovieListAdapter2. It keeps the cinema answer for the header, and
 * folds the cinema total and the order count into the header summary. A tap on the header hands
 * the kept cinema answer to AroundCinemaFragment. A tap on a movie opens MovieDetailFragment with
 * that entity. Any missing or wrongly typed argument is treated as empty: no movies, zero cinemas
 * or zero deals.
 */
package com.autonavi.minimap.life.movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.model.IGroupBuyOrderSearchToMapResult;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;
import com.autonavi.minimap.life.movie.model.IMovieSearchResult;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import java.util.ArrayList;

import unnamed.MovieListAdapter2;

/**
 * The movie home: the movies showing nearby, with the numbers of nearby cinemas and movie deals
 * (the three answers MovieSearchManager gathered). The header opens the cinema list.
 */
public class MovieHomeFragment extends NodeFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Filled once in onViewCreated and given to the adapter; onItemClick indexes it by the clicked
     * position, so its order must match the rows shown.
     */
    private final ArrayList<MovieEntity> movies = new ArrayList<MovieEntity>();
    /**
     * Null when "bundle_key_arround" is missing or of another type; the header then reports 0
     * cinemas and ignores taps.
     */
    private IAroundCinemaSearchToMapResult cinemas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.groupbuy_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        NodeFragmentBundle args = getNodeFragmentArguments();
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.life_movie_home_title);
        // Each argument is checked with instanceof rather than cast, so a missing or foreign
        // object just yields an empty page section.
        Object movieResult = args == null ? null : args.getObject("bundle_key_movie");
        if (movieResult instanceof IMovieSearchResult) {
            this.movies.addAll(((IMovieSearchResult) movieResult).getMovies());
        }
        Object cinemaResult = args == null ? null : args.getObject("bundle_key_arround");
        this.cinemas = cinemaResult instanceof IAroundCinemaSearchToMapResult ? (IAroundCinemaSearchToMapResult) cinemaResult : null;
        Object deals = args == null ? null : args.getObject("bundle_key_groupbuy");
        // The deal count is the size of the order list, not a server total, e.g. three orders with
        // 40 cinemas in total format the summary with (40, 3).
        int dealCount = deals instanceof IGroupBuyOrderSearchToMapResult ? ((IGroupBuyOrderSearchToMapResult) deals).getOrders().size() : 0;
        TextView header = (TextView) view.findViewById(R.id.groupbuy_header);
        header.setText(getString(R.string.life_movie_home_summary, this.cinemas == null ? 0 : this.cinemas.getTotal(), dealCount));
        header.setOnClickListener(this);
        ListView list = (ListView) view.findViewById(R.id.groupbuy_list);
        list.setAdapter(new MovieListAdapter2(getContext(), this.movies));
        list.setOnItemClickListener(this);
        ((TextView) view.findViewById(R.id.groupbuy_empty)).setText(this.movies.isEmpty() ? getString(R.string.life_movie_none) : "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        } else if (view.getId() == R.id.groupbuy_header && this.cinemas != null) {
            // Opens the cinema list straight from the already fetched answer, with showtype true
            // and no movie entity, unlike the movie detail path.
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("bundle_key_result", this.cinemas);
            bundle.putBoolean("bundle_key_showtype", true);
            startFragment(AroundCinemaFragment.class, bundle);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The position is used directly as an index into movies, which holds exactly the rows the
        // adapter was built from.
        bundle.putObject("INTENT_MOVIE_ENTITY_KEY", this.movies.get(position));
        startFragment(MovieDetailFragment.class, bundle);
    }
}
