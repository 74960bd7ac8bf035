/*
 * Shows one movie taken from the fragment arguments and starts a cinema search for it.
 * onViewCreated reads the movie into a field, fills the title and header, and makes the empty-text
 * view the cinemas button. onClick sends that movie's id to MovieSearchManager.fetchAroundCinemas.
 * When the answer arrives, the callback opens AroundCinemaFragment with the result and the movie.
 * Without a movie the page shows the default title and the button does nothing.
 */
package com.autonavi.minimap.life.movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import unnamed.CinemaSearchResponser;
import unnamed.MovieSearchManager;

/**
 * A movie ("INTENT_MOVIE_ENTITY_KEY"): its name, rating and summary, and the button to the
 * cinemas showing it around the user.
 */
public class MovieDetailFragment extends NodeFragment implements View.OnClickListener {
    /**
     * Set only in onViewCreated; null when the arguments or their "INTENT_MOVIE_ENTITY_KEY" entry
     * are missing, and onClick checks for that before searching.
     */
    private MovieEntity movie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Reuses the group-buy list page layout; only its title bar, header and empty-text views
        // are used here.
        return inflater.inflate(R.layout.groupbuy_list_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        NodeFragmentBundle args = getNodeFragmentArguments();
        // The cast assumes the caller put a MovieEntity under this key, as MovieHomeFragment and
        // MovieHotBroadcastFragment do.
        this.movie = args == null ? null : (MovieEntity) args.getObject("INTENT_MOVIE_ENTITY_KEY");
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(this.movie != null && this.movie.getName() != null ? this.movie.getName() : getString(R.string.life_movie_detail_title));
        TextView header = (TextView) view.findViewById(R.id.groupbuy_header);
        // The header stays blank unless briefmsg is present; the star is prefixed even when it is
        // the parsed default of 0, e.g. star 8.5 and briefmsg "Drama" give "8.5  Drama".
        if (this.movie != null && this.movie.getBriefmsg() != null) {
            header.setText(this.movie.getStar() + "  " + this.movie.getBriefmsg());
        }
        // The empty-text view doubles as the "find cinemas" button, so its text is always set and
        // it takes the click listener.
        TextView cinemas = (TextView) view.findViewById(R.id.groupbuy_empty);
        cinemas.setText(R.string.life_movie_find_cinemas);
        cinemas.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        } else if (view.getId() == R.id.groupbuy_empty && this.movie != null) {
            Bundle arg = new Bundle();
            // First page of ten results, with the clear flag set, for the movie's id; the entity
            // itself also travels in the request bundle.
            arg.putInt("pagesize", 10);
            arg.putBoolean("clear", true);
            arg.putString("movieid", this.movie.getId());
            arg.putSerializable("INTENT_MOVIE_ENTITY_KEY", this.movie);
            MovieSearchManager.getInstance().fetchAroundCinemas(arg, new Callback<CinemaSearchResponser>() {
                @Override
                public void callback(CinemaSearchResponser result) {
                    // Builds the arguments for the cinema list: the search result, the movie as
                    // "bundle_key_entity", and showtype false, which MovieHomeFragment sets to
                    // true when it opens the same list without a movie.
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("bundle_key_result", result.searchResult);
                    bundle.putObject("bundle_key_entity", movie);
                    bundle.putBoolean("bundle_key_showtype", false);
                    startFragment(AroundCinemaFragment.class, bundle);
                }

                @Override
                public void error(Throwable ex, boolean isOnCallback) {
                }
            });
        }
    }
}
