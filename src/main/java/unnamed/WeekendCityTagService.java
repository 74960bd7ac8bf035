/*
 * Requests the weekend city and tag configuration through a callback.
 */
package unnamed;

import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo;

public interface WeekendCityTagService {
    void requestCityAndTags(ResultListener2<WeekendCityAndTagInfo> callback);
}
