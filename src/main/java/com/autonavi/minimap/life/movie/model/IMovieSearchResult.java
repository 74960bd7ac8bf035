package com.autonavi.minimap.life.movie.model;

import java.util.ArrayList;

import org.json.JSONObject;

/** The movies showing near the user, page by page. */
public interface IMovieSearchResult {
    void resetAll();

    void setCurPage(int page);

    int getCurPage();

    boolean parse(JSONObject json);

    ArrayList<MovieEntity> getMovies();

    int getTotal();
}
