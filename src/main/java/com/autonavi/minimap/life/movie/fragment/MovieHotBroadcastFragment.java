/*
 * Lists the movies from one movie search answer passed as "bundle_key_result". onViewCreated
 * copies that answer's movies into a list shared with MovieListAdapter2. When no usable answer is
 * given it shows the "no movies" text. The back button closes the page. A tap on a row opens
 * MovieDetailFragment for the movie at that position.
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
import com.autonavi.minimap.life.movie.model.IMovieSearchResult;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import java.util.ArrayList;

import unnamed.MovieListAdapter2;

/** The movies showing nearby ("bundle_key_result"); a movie opens its detail. */
public class MovieHotBroadcastFragment extends NodeFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds the rows in the order shown; onItemClick indexes it by position, so it must not be
     * reordered apart from the adapter.
     */
    private final ArrayList<MovieEntity> movies = new ArrayList<MovieEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.groupbuy_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(R.string.life_movie_hot_title);
        NodeFragmentBundle args = getNodeFragmentArguments();
        // A missing argument bundle, a missing key or a non-IMovieSearchResult object all leave
        // the list empty.
        Object result = args == null ? null : args.getObject("bundle_key_result");
        if (result instanceof IMovieSearchResult) {
            this.movies.addAll(((IMovieSearchResult) result).getMovies());
        }
        ListView list = (ListView) view.findViewById(R.id.groupbuy_list);
        // The adapter gets this same list, so rows and positions stay in step with movies.
        list.setAdapter(new MovieListAdapter2(getContext(), this.movies));
        list.setOnItemClickListener(this);
        ((TextView) view.findViewById(R.id.groupbuy_empty)).setText(this.movies.isEmpty() ? getString(R.string.life_movie_none) : "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The entity is passed under the key MovieDetailFragment reads back in its onViewCreated.
        bundle.putObject("INTENT_MOVIE_ENTITY_KEY", this.movies.get(position));
        startFragment(MovieDetailFragment.class, bundle);
    }
}
