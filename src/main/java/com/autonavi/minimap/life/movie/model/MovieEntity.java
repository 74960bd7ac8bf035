/*
 * A serializable movie record built from one entry of the movie list answer by the static parse.
 * The "cinema" sub-object, when present, becomes a nested CinemaInfo. MovieDetailFragment stores
 * the whole entity in a Bundle with putSerializable. The fragments then hand it between pages,
 * which is why both classes implement Serializable. Most fields are read-only after parsing; only
 * id and screennum have setters.
 */
package com.autonavi.minimap.life.movie.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A movie of the movie list (and the movie a cinema search is for), with the cinema that shows
 * it soonest near the user when the server names one.
 */
public class MovieEntity implements Serializable {
    /**
     * Fixed version ids keep serialized entities readable while the field list is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String picture;
    /**
     * The rating, defaulting to 0 when the answer has no numeric "star".
     */
    private double star;
    private String briefmsg;
    private String releasedate;
    private String min_price;
    private String screen_type;
    private String is_new;
    private String is_presell;
    private String screennum;
    /**
     * The only public field of the entity, with no getter.
     */
    public String privilege;
    /**
     * Stays null when the answer entry has no "cinema" object.
     */
    private CinemaInfo cinemaInfo;

    /** The nearest showing of the movie. */
    public static class CinemaInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String cinemaId;
        public String cinemaName;
        public String cinemaTime;
        public String cinemaLang;
        public String screenType;
        /** 0: showings, 1: seat booking, 2: group buy */
        public String buttonType;
        /**
         * The coordinates stay strings here, unlike the numeric x and y the cinema search answer
         * parses.
         */
        public String x;
        public String y;
        public String zuoUrl;
    }

    /** Fills the entity from one entry of the movie list answer. */
    public static MovieEntity parse(JSONObject json) {
        // json must not be null; MovieSearchResultData only passes entries that are JSON objects.
        MovieEntity movie = new MovieEntity();
        // optString yields an empty string for a missing key, so every string field parsed here is
        // non-null.
        movie.id = json.optString("id");
        movie.name = json.optString("name");
        movie.picture = json.optString("pic");
        movie.star = json.optDouble("star", 0);
        movie.briefmsg = json.optString("briefmsg");
        movie.releasedate = json.optString("releasedate");
        movie.min_price = json.optString("min_price");
        movie.screen_type = json.optString("screen_type");
        movie.is_new = json.optString("is_new");
        movie.is_presell = json.optString("is_presell");
        movie.screennum = json.optString("screennum");
        movie.privilege = json.optString("privilege");
        // optJSONObject returns null both when "cinema" is absent and when it is not an object,
        // and either way cinemaInfo is left null.
        JSONObject cinema = json.optJSONObject("cinema");
        if (cinema != null) {
            CinemaInfo info = new CinemaInfo();
            info.cinemaId = cinema.optString("id");
            info.cinemaName = cinema.optString("name");
            info.cinemaTime = cinema.optString("time");
            info.cinemaLang = cinema.optString("lang");
            info.screenType = cinema.optString("screen_type");
            info.buttonType = cinema.optString("button_type");
            info.x = cinema.optString("x");
            info.y = cinema.optString("y");
            info.zuoUrl = cinema.optString("zuo_url");
            movie.cinemaInfo = info;
        }
        return movie;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public double getStar() {
        return star;
    }

    public String getBriefmsg() {
        return briefmsg;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public String getMin_price() {
        return min_price;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getIs_presell() {
        return is_presell;
    }

    public void setScreennum(String screennum) {
        this.screennum = screennum;
    }

    /**
     * Stores the number as its decimal string, e.g. 12 becomes "12", so both overloads leave the
     * same field type.
     */
    public void setScreennum(int screennum) {
        this.screennum = String.valueOf(screennum);
    }

    public CinemaInfo getCinemaInfo() {
        return cinemaInfo;
    }
}
