package unnamed;

import com.autonavi.common.model.GeoPoint;

/** Where the travel channel pages get their data. */
public interface TravelChannelDataSource {
    void loadChannel(GeoPoint geoPoint, String pageSize, OnFinishedListener<TravelChannelData> onFinished);

    void loadPage(GeoPoint geoPoint, String pageSize, int pageNum, OnFinishedListener<TravelChannelData> onFinished);

    void cancel();
}
