/*
 * Renders the loaded city and tag data on the Handler's thread after the request succeeds. It
 * picks a city key, shows the city selector with that key's district list, then shows the tags
 * left after that key's exclusions.
 */
package unnamed;

import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo;

import java.util.List;

final class CityTagRunnable implements Runnable {
    final CityTagCallback callback;
    final WeekendCityAndTagInfo info;

    CityTagRunnable(CityTagCallback cityTagCallback, WeekendCityAndTagInfo weekendCityAndTagInfo) {
        this.callback = cityTagCallback;
        this.info = weekendCityAndTagInfo;
    }

    @Override
    public final void run() {
        // The status is set before any check, so it changes even when the result holds no data.
        this.callback.presenter.view.setStatus(8);
        WeekendCityAndTagInfo.CityAndTagItem cityAndTag = this.info.getCityAndTag();
        // The result is only checked for presence here; what is displayed comes from the
        // presenter's collections, which onPartial already filled.
        if (!(cityAndTag == null || cityAndTag.getTagList() == null || cityAndTag.getCityList() == null)) {
            // Fall back to the country-wide entry for unknown cities
            String cityKey = this.callback.cityCode;
            // Example: a requested code "440300" that is missing from tagsByCity becomes "-1", so
            // the country-wide list and its exclusions are used.
            if (cityKey == null) {
                cityKey = "-1";
            } else if (!this.callback.presenter.tagsByCity.containsKey(cityKey)) {
                cityKey = "-1";
            }
            if (this.callback.presenter.tagsByCity.containsKey(cityKey)) {
                List<CityInfo> districts = this.callback.presenter.tagsByCity.get(cityKey);
                if (this.callback.presenter.cities.size() > 0 && districts.size() > 0) {
                    this.callback.presenter.view.showCitySelection(cityKey, this.callback.presenter.cities, districts);
                }
            }
            List<TagItem> tags = this.callback.presenter.filterTags(cityKey);
            if (tags.size() > 0) {
                this.callback.presenter.view.showTags(tags);
                this.callback.presenter.view.showSelectedTags(tags, cityKey, "");
            }
        }
    }
}
