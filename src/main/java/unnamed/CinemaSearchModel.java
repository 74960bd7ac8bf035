/*
 * Contract for the two cinema requests the list presenter makes, each reporting its typed
 * responser to a callback.
 */
package unnamed;

import android.os.Bundle;

import com.autonavi.common.Callback;
import com.autonavi.server.data.life.CinemaGroupEntity;

public interface CinemaSearchModel {

    /**
     * 附近影院分组接口
     */
    void requestAroundCinema(String key, CinemaGroupEntity cinemaGroup, Bundle param, Callback<AroundCinemaResponser> callback);

    /*
     * 影院关键字搜索及Top3影院请求
     */
    void requestCinemaKeyword(String key, Bundle param, Callback<CinemaSearchResponser> callback);
}
