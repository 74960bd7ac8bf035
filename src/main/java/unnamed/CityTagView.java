package unnamed;

import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;

import java.util.List;

/** The weekend page's city, district and tag selector, as its presenter (CityTagPresenter) drives it. */
public interface CityTagView extends BaseView {
    void setStatus(int visibility);

    void showError(String message);

    void showCitySelection(String cityCode, List<CityInfo> cities, List<CityInfo> districts);

    void showDistricts(List<CityInfo> districts);

    void showTags(List<TagItem> tags);

    void showSelectedTags(List<TagItem> tags, String cityCode, String tagId);
}
