/*
 * Builds and sends cinema requests: around-cinema requests go through an AroundCinemaCallback,
 * while keyword and top-three requests go through the movie cinema loader with a wrapping
 * callback. Both methods work on the caller's Bundle, and the around-cinema path writes into it
 * before reading its parameters.
 */
package unnamed;

import android.os.Bundle;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.life.movie.callback.AroundCinemaCallback;
import com.autonavi.minimap.life.movie.model.AroundCinemaParam;
import com.autonavi.server.data.life.CinemaGroupEntity;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院列表数据请求
 */
public final class CinemaSearchRequester implements CinemaSearchModel {

    @Override
    public final void requestAroundCinema(String resultKey, CinemaGroupEntity cinemaGroup, Bundle params, Callback<AroundCinemaResponser> callback) {
        // These puts change the caller's Bundle, so the cleared poiid and the derived city are
        // seen by parseAroundCinemaParam below and remain in the Bundle afterwards.
        params.putString("poiid", null);
        // 根据定位点获取CITY
        GeoPoint geo = (GeoPoint) params.getSerializable("geopoint");
        // Without a geopoint the city entry is left as the caller set it.
        if (geo != null) {
            params.putString("city", AdCityUtil.getPostcode(geo));
        }
        // 获取到相应参数
        AroundCinemaParam param = AroundCinemaParams.parseAroundCinemaParam(params);
        MovieEntity movieEntity = (MovieEntity) params.getSerializable("INTENT_MOVIE_ENTITY_KEY");

        // 在线搜索
        AroundCinemaCallback cb = new AroundCinemaCallback(resultKey, cinemaGroup, callback);
        cb.setMovieEntity(movieEntity);
        CC.get(cb, param);
    }

    @Override
    public final void requestCinemaKeyword(final String resultKey, Bundle params, final Callback<CinemaSearchResponser> callback) {
        // 关键字检索时，对最后一个影院分组增加预先展开的标识
        final Callback<CinemaSearchResponser> cb = new Callback<CinemaSearchResponser>() {
            @Override
            public void callback(CinemaSearchResponser cinemaSearchResponser) {
                // Only the last group of a keyword result is marked to open pre-expanded. A result
                // without groups marks none.
                if ("CINEMA_KEYWORD_SEARCH_RESULT".equals(resultKey) && cinemaSearchResponser != null) {
                    List<CinemaGroupEntity> cinemaGroups = cinemaSearchResponser.searchResult.getUnderlayerData();
                    if (!cinemaGroups.isEmpty()) {
                        CinemaGroupEntity cinemaGroup = cinemaGroups.get(cinemaGroups.size() - 1);
                        cinemaGroup.setNeedToBePreExtended(true);
                    }
                }
                if (callback != null) {
                    callback.callback(cinemaSearchResponser);
                }
            }

            @Override
            public void error(Throwable throwable, boolean isOnCallback) {
                if (callback != null) {
                    callback.error(throwable, isOnCallback);
                }
            }
        };

        List requestList = new ArrayList();
        // Any key other than the keyword key requests top-three cinemas with a copy of the Bundle;
        // the keyword key requests cinemas by keyword.
        if ("CINEMA_KEYWORD_SEARCH_RESULT" != resultKey && !"CINEMA_KEYWORD_SEARCH_RESULT".equals(resultKey)) {
            // 获取Top3
            requestList.add(MovieCinemaLoader.queryTop3Cinemas((Bundle) params.clone(), new MovieCinemaLoader.Top3MapDataCallback(resultKey, params, cb, requestList)));
        } else {
            // 关键字搜索
            requestList.add(MovieCinemaLoader.requestCinemasByKeyClearingPoi(resultKey, params, cb));
        }
    }
}
