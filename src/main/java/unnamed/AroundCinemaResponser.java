/*
 * Parses a server reply for one cinema group into a shared cinema search result, after choosing
 * which group the parsed cinemas belong to.
 */
package unnamed;

import com.autonavi.server.data.life.CinemaGroupEntity;
import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近影院分组Responser
 */
public final class AroundCinemaResponser extends BaseCinemaResponser {

    private CinemaGroupEntity cinemaGroup;

    /**
     * An explicit group wins; otherwise, under the top-three key with a result present, the first
     * underlayer group is used, and in every other case the group stays null.
     */
    public AroundCinemaResponser(String resultKey, IAroundCinemaSearchToMapResult searchResult, CinemaGroupEntity cinemaGroup) {
        this.searchResult = searchResult;
        if (cinemaGroup != null) {
            this.cinemaGroup = cinemaGroup;
        } else if (this.searchResult != null && "DATA_CENTER_STORE_KEY_TOP3".equals(resultKey)) {
            // top3存top3对应的CinemaGroup
            this.cinemaGroup = this.searchResult.getUnderlayerData().get(0);
        }
    }

    @Override
    public final void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        // 1.解析Header协议
        JSONObject jSONObject = super.parseHeader(data);
        // Cinemas are parsed only when the header gives code 1; other codes leave the result
        // untouched.
        if(errorCode == 1){
            // 解析影院分组
            searchResult.parseCinema(cinemaGroup, jSONObject);
        }
    }

    @Override
    public final String getErrorDesc(int code) {
        return ErrorMessages.getErrorMessage(code);
    }
}
