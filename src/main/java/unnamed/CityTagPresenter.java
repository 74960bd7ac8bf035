/*
 * Holds the weekend city, district and tag data and feeds it to a CityTagView. loadCityAndTags
 * starts a request whose CityTagCallback passes each partial result to buildCityAndTags, which
 * fills the shared tags, cities, tagsByCity and excludedTagIds collections; CityTagRunnable later
 * reads them on the Handler's thread. The view is set through attachView and must be attached
 * before any callback or showTagsForCity call writes to it. The collections are a Vector and
 * ConcurrentHashMaps, and buildCityAndTags is synchronized.
 */
package unnamed;

import android.os.Handler;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.map.life.widget.model.LifeCityItem;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo.TagItem;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo;
import com.autonavi.map.life.weekend.model.WeekendCityAndTagDataService;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CityTagPresenter implements MvpPresenter {
    /**
     * Label for the entry that stands for a whole city; it is placed first in each city's district
     * list.
     */
    public static final String cityWideLabel;
    /**
     * Label for the country-wide entry. It is also the key looked up in the remove JSON to find
     * that entry's exclusions.
     */
    public static final String countryWideLabel;
    public CityTagView view;
    private WeekendCityTagService dataService;
    /**
     * Tags from the latest accepted response, in response order, with null entries dropped.
     */
    private List<TagItem> tags;
    /**
     * The country-wide entry comes first, then one entry for each non-null city, in response
     * order.
     */
    List<CityInfo> cities;
    /**
     * Maps a city id to its selectable list: the city-wide entry followed by that city's
     * districts. Key "-1" holds only the country-wide entry.
     */
    Map<String, List<CityInfo>> tagsByCity;
    /**
     * Maps a city id, or "-1", to the tag ids that filterTags leaves out for it.
     */
    private Map<String, List<String>> excludedTagIds;

    static {
        // Both labels are read from the plugin application's resources once, when the class is
        // first loaded.
        countryWideLabel = PluginManager.getApplication().getString(R.string.weekend_country_wide);
        cityWideLabel = PluginManager.getApplication().getString(R.string.weekend_city_wide);
    }

    @Override
    public final void attachView(BaseView baseView) {
        this.view = (CityTagView) baseView;
    }

    public CityTagPresenter() {
        this(new WeekendCityAndTagDataService());
    }

    private CityTagPresenter(WeekendCityTagService weekendCityTagService) {
        this.dataService = weekendCityTagService;
        this.tags = new Vector();
        this.cities = new Vector();
        this.tagsByCity = new ConcurrentHashMap();
        this.excludedTagIds = new ConcurrentHashMap();
    }

    @Override
    public final void detachView(boolean retainInstance) {
    }

    /**
     * Results arrive through CityTagCallback. The city code travels with it only to choose what to
     * show once loading ends.
     */
    public final void loadCityAndTags(String cityCode, Handler handler) {
        this.dataService.requestCityAndTags(new CityTagCallback(this, handler, cityCode));
    }

    /**
     * Shows the district list for a city. A null code, an unknown code, or an empty list sends
     * null to the view.
     */
    public final void showTagsForCity(String cityCode) {
        if (cityCode == null || !this.tagsByCity.containsKey(cityCode)) {
            this.view.showDistricts(null);
            return;
        }
        List<CityInfo> districts = this.tagsByCity.get(cityCode);
        if (districts.size() > 0) {
            this.view.showDistricts(districts);
        } else {
            this.view.showDistricts(null);
        }
    }

    /**
     * Called from onPartial. Nothing is cleared unless both the tag list and the city list are
     * non-empty. The district map is never cleared, so its keys from earlier responses stay.
     */
    synchronized void buildCityAndTags(WeekendCityAndTagInfo weekendCityAndTagInfo) {
        WeekendCityAndTagInfo.CityAndTagItem cityAndTag = weekendCityAndTagInfo.getCityAndTag();
        if (cityAndTag != null && cityAndTag.getTagList() != null && cityAndTag.getCityList() != null && cityAndTag.getTagList().size() > 0 && cityAndTag.getCityList().size() > 0) {
            this.tags.clear();
            // Exclusions are rebuilt from this response's remove JSON. A city with no entry there
            // gets no exclusions.
            this.excludedTagIds.clear();
            for (TagItem tagItem : cityAndTag.getTagList()) {
                if (tagItem != null) {
                    this.tags.add(tagItem);
                }
            }
            this.cities.clear();
            // "-1" is the adcode of the country-wide entry
            CityInfo countryWide = new LifeCityItem();
            countryWide.setName(countryWideLabel);
            countryWide.setAdcode("-1");
            countryWide.setType(0);
            this.cities.add(countryWide);
            for (WeekendCityAndTagInfo.CityItem cityItem : cityAndTag.getCityList()) {
                if (cityItem != null) {
                    LifeCityItem city = new LifeCityItem();
                    city.setName(cityItem.getName());
                    // The city's id is the adcode of both its city entry and its city-wide entry,
                    // so choosing either one resolves to the same id.
                    city.setAdcode(cityItem.getId());
                    city.setType(1);
                    this.cities.add(city);
                    ArrayList districts = new ArrayList();
                    LifeCityItem cityWide = new LifeCityItem();
                    cityWide.setName(cityWideLabel);
                    cityWide.setAdcode(cityItem.getId());
                    cityWide.setType(1);
                    districts.add(cityWide);
                    if (cityItem.getDistrictList() != null) {
                        for (WeekendCityAndTagInfo.DistrictItem districtItem : cityItem.getDistrictList()) {
                            if (districtItem != null) {
                                LifeCityItem district = new LifeCityItem();
                                district.setName(districtItem.getName());
                                district.setAdcode(districtItem.getId());
                                district.setType(2);
                                districts.add(district);
                            }
                        }
                    }
                    // A city with a null id is still listed in cities but gets no district list,
                    // so showTagsForCity shows nothing for it.
                    if (cityItem.getId() != null) {
                        this.tagsByCity.put(cityItem.getId(), districts);
                    }
                    JSONObject removeMap = null;
                    // The remove JSON is parsed again for each city. Exclusions are looked up by
                    // the city's name but stored under the city's id: {"X":["3","7"]} for a city
                    // named X with id 100 maps 100 to ["3","7"].
                    if (cityAndTag.getRemoveJson() != null) {
                        try {
                            removeMap = new JSONObject(cityAndTag.getRemoveJson());
                        } catch (JSONException e) {
                            // Bad JSON is only logged, and this city then gets no exclusions.
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        if (removeMap != null) {
                            JSONArray excludedIds = removeMap.optJSONArray(cityItem.getName());
                            if (excludedIds != null) {
                                ArrayList tagIds = new ArrayList();
                                for (int i = 0; i < excludedIds.length(); i++) {
                                    // optString turns non-string entries into their text, so
                                    // numeric ids in the array still compare equal to string tag
                                    // ids.
                                    tagIds.add(excludedIds.optString(i));
                                }
                                this.excludedTagIds.put(cityItem.getId(), tagIds);
                            }
                        }
                    }
                }
            }
            // The country-wide list is added after all cities and replaces any earlier "-1" list.
            // It is the fallback key that CityTagRunnable uses.
            ArrayList countryDistricts = new ArrayList();
            countryDistricts.add(countryWide);
            this.tagsByCity.put("-1", countryDistricts);
            if (cityAndTag.getRemoveJson() != null) {
                JSONObject countryRemoveMap = null;
                try {
                    countryRemoveMap = new JSONObject(cityAndTag.getRemoveJson());
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                if (countryRemoveMap != null) {
                    // Country-wide exclusions are looked up under the localized country-wide
                    // label, not under "-1".
                    JSONArray countryExcludedIds = countryRemoveMap.optJSONArray(countryWideLabel);
                    if (countryExcludedIds != null) {
                        ArrayList countryTagIds = new ArrayList();
                        for (int i = 0; i < countryExcludedIds.length(); i++) {
                            countryTagIds.add(countryExcludedIds.optString(i));
                        }
                        this.excludedTagIds.put("-1", countryTagIds);
                    }
                }
            }
        }
    }

    /**
     * Returns a fresh list of the stored tags, in order, without those excluded for cityId. An id
     * with no exclusion list gets every tag. Example: tags with ids 1, 2 and 3 and exclusions
     * ["2"] return 1 and 3.
     */
    public final List<TagItem> filterTags(String cityId) {
        ArrayList filtered = new ArrayList();
        List<String> excluded = this.excludedTagIds.get(cityId);
        for (TagItem tagItem : this.tags) {
            if (tagItem == null || excluded == null || !excluded.contains(tagItem.getId())) {
                filtered.add(tagItem);
            }
        }
        return filtered;
    }
}
