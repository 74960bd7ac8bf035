package unnamed;

import com.autonavi.common.model.GeoPoint;

import com.autonavi.map.life.weekend.info.WeekendListInfo;

/** Loads pages of weekend articles; the longer form also keeps and replays the first page. */
public interface WeekendListDataSource {
    void load(GeoPoint location, String adCode, String tagId, String pageSize, int pageNum, WeekendListCallback<WeekendListInfo> onFinished);

    void load(GeoPoint location, String adCode, String tagId, String districtId, String distance, String pageSize, int pageNum, WeekendListCallback<WeekendListInfo> onFinished);
}
