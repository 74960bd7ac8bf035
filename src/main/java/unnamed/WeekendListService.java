/*
 * Requests pages of weekend list entries for a point, city adcode, district and tag; the filtered
 * variant also takes sort and filter strings.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.life.weekend.info.WeekendListInfo;

public interface WeekendListService {
    void requestFilteredWeekendList(GeoPoint point, String adcode, String districtId, String tagId, String sort, String filter, int page, WeekendCallback<WeekendListInfo> callback);

    void requestWeekendList(GeoPoint point, String adcode, String districtId, String tagId, int page, WeekendCallback<WeekendListInfo> callback);
}
