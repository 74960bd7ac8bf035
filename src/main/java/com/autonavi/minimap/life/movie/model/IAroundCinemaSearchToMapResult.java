package com.autonavi.minimap.life.movie.model;

import com.autonavi.server.data.life.CinemaGroupEntity;

import java.util.List;

import org.json.JSONObject;

/** Cinemas found around a point (or for a movie), grouped by district, plus the recent ones. */
public interface IAroundCinemaSearchToMapResult {
    String getKey();

    void setSearchKeyword(String keyword);

    String getSearchKeyword();

    int getTotal();

    /** total and keyword of the answer; read whatever the answer's code. */
    void parseExtra(JSONObject json);

    /** The answer's cinemas grouped by district. */
    void parseGroup(JSONObject json);

    /** The answer's cinemas into one given group (the recently visited cinemas). */
    void parseCinema(CinemaGroupEntity group, JSONObject json);

    List<CinemaGroupEntity> getUnderlayerData();

    CinemaGroupEntity getTop3CinemaGroupEntity();

    /** The recently visited cinemas bound in from a separate top-three answer. */
    void setTop3CinemaGroupEntity(CinemaGroupEntity group);
}
