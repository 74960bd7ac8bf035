/*
 * Collects the movie list answer page by page. parse adds each page's movies to one list and
 * overwrites the total. resetAll empties the list before a fresh search. curPage is only stored
 * for the caller and is never read here.
 */
package com.autonavi.minimap.life.movie.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Movie list answer: {"total": n, "movies": [ {movie}, ... ]}. */
public class MovieSearchResultData implements IMovieSearchResult {
    private final String key;
    private final ArrayList<MovieEntity> movies = new ArrayList<MovieEntity>();
    /**
     * Starts at page 1, and resetAll leaves it unchanged, so callers set it themselves.
     */
    private int curPage = 1;
    private int total;

    public MovieSearchResultData(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void resetAll() {
        movies.clear();
        total = 0;
    }

    @Override
    public void setCurPage(int page) {
        curPage = page;
    }

    @Override
    public int getCurPage() {
        return curPage;
    }

    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        // A missing total reads as 0; movies are appended rather than replaced, so successive
        // pages accumulate in order.
        total = json.optInt("total");
        JSONArray list = json.optJSONArray("movies");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                movies.add(MovieEntity.parse(item));
            }
        }
        // Returns false only for a null answer; an answer without a "movies" array still counts as
        // parsed.
        return true;
    }

    @Override
    public ArrayList<MovieEntity> getMovies() {
        return movies;
    }

    @Override
    public int getTotal() {
        return total;
    }
}
