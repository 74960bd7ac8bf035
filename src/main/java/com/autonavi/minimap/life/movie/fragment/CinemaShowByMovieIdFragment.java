package com.autonavi.minimap.life.movie.fragment;

/**
 * The cinemas showing one movie (the movie list's "buy" and the movie search): the cinema list
 * page opened with the movie ("bundle_key_entity") and the recently visited cinemas first.
 */
public class CinemaShowByMovieIdFragment extends AroundCinemaFragment {
}
