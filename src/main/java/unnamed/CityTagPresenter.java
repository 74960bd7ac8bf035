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

/**
 * Builds tags, cities and per-city district lists from a city-and-tag response. Both maps are
 * keyed by city id, and "-1" is the country-wide key.
 */
public final class CityTagPresenter implements MvpPresenter {
    public static final String cityWideLabel;
    public static final String countryWideLabel;
    public CityTagView view;
    private WeekendCityTagService dataService;
    private List<TagItem> tags;
    List<CityInfo> cities;
    Map<String, List<CityInfo>> tagsByCity;
    private Map<String, List<String>> excludedTagIds;

    static {
        // Labels are resolved once, when the class loads, so the plugin application must exist
        // before this class is first used.
        int i = R.string.weekend_country_wide;
        countryWideLabel = PluginManager.getApplication().getString(i);
        int i2 = R.string.weekend_city_wide;
        cityWideLabel = PluginManager.getApplication().getString(i2);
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
    public final void detachView(boolean z) {
    }

    /**
     * The city code travels with the callback and chooses the initial selection.
     */
    public final void loadCityAndTags(String str, Handler handler) {
        this.dataService.requestCityAndTags(new CityTagCallback(this, handler, str));
    }

    /**
     * A null or unknown city, or an empty district list, shows no districts.
     */
    public final void showTagsForCity(String str) {
        if (str == null || !this.tagsByCity.containsKey(str)) {
            this.view.showDistricts(null);
            return;
        }
        List<CityInfo> list2 = this.tagsByCity.get(str);
        if (list2.size() > 0) {
            this.view.showDistricts(list2);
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
            this.excludedTagIds.clear();
            for (TagItem tagItem : cityAndTag.getTagList()) {
                if (tagItem != null) {
                    this.tags.add(tagItem);
                }
            }
            this.cities.clear();
            // "-1" is the adcode of the country-wide entry
            CityInfo lifeCityItem = new LifeCityItem();
            lifeCityItem.setName(countryWideLabel);
            lifeCityItem.setAdcode("-1");
            lifeCityItem.setType(0);
            this.cities.add(lifeCityItem);
            for (WeekendCityAndTagInfo.CityItem cityItem : cityAndTag.getCityList()) {
                if (cityItem != null) {
                    LifeCityItem lifeCityItem2 = new LifeCityItem();
                    lifeCityItem2.setName(cityItem.getName());
                    lifeCityItem2.setAdcode(cityItem.getId());
                    lifeCityItem2.setType(1);
                    this.cities.add(lifeCityItem2);
                    // Each city's district list starts with a city-wide entry that shares the
                    // city's id, followed by its districts.
                    ArrayList arrayList = new ArrayList();
                    LifeCityItem lifeCityItem3 = new LifeCityItem();
                    lifeCityItem3.setName(cityWideLabel);
                    lifeCityItem3.setAdcode(cityItem.getId());
                    lifeCityItem3.setType(1);
                    arrayList.add(lifeCityItem3);
                    if (cityItem.getDistrictList() != null) {
                        for (WeekendCityAndTagInfo.DistrictItem districtItem : cityItem.getDistrictList()) {
                            if (districtItem != null) {
                                LifeCityItem lifeCityItem4 = new LifeCityItem();
                                lifeCityItem4.setName(districtItem.getName());
                                lifeCityItem4.setAdcode(districtItem.getId());
                                lifeCityItem4.setType(2);
                                arrayList.add(lifeCityItem4);
                            }
                        }
                    }
                    // A city without an id still appears in the city list but gets no district
                    // list.
                    if (cityItem.getId() != null) {
                        this.tagsByCity.put(cityItem.getId(), arrayList);
                    }
                    JSONObject jSONObject = null;
                    // The remove JSON maps a city name, not an id, to tag ids to hide. The result
                    // is stored under the city id, and the JSON is parsed again for every city.
                    if (cityAndTag.getRemoveJson() != null) {
                        try {
                            jSONObject = new JSONObject(cityAndTag.getRemoveJson());
                        } catch (JSONException e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        if (jSONObject != null) {
                            JSONArray optJSONArray = jSONObject.optJSONArray(cityItem.getName());
                            if (optJSONArray != null) {
                                ArrayList arrayList2 = new ArrayList();
                                for (int i = 0; i < optJSONArray.length(); i++) {
                                    arrayList2.add(optJSONArray.optString(i));
                                }
                                this.excludedTagIds.put(cityItem.getId(), arrayList2);
                            }
                        }
                    }
                }
            }
            // The country-wide district list holds only the country-wide item itself.
            ArrayList arrayList3 = new ArrayList();
            arrayList3.add(lifeCityItem);
            this.tagsByCity.put("-1", arrayList3);
            if (cityAndTag.getRemoveJson() != null) {
                JSONObject jSONObject2 = null;
                try {
                    jSONObject2 = new JSONObject(cityAndTag.getRemoveJson());
                } catch (JSONException e2) {
                    CatchExceptionUtil.normalPrintStackTrace(e2);
                }
                if (jSONObject2 != null) {
                    // Country-wide exclusions are looked up by the localized label, so the JSON
                    // key must match the resource string.
                    JSONArray optJSONArray2 = jSONObject2.optJSONArray(countryWideLabel);
                    if (optJSONArray2 != null) {
                        ArrayList arrayList4 = new ArrayList();
                        for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                            arrayList4.add(optJSONArray2.optString(i2));
                        }
                        this.excludedTagIds.put("-1", arrayList4);
                    }
                }
            }
        }
    }

    /**
     * Returns every tag except those excluded for the given city id. An unknown city gets all
     * tags. Null tags are kept.
     */
    public final List<TagItem> filterTags(String str) {
        ArrayList arrayList = new ArrayList();
        List<String> list = this.excludedTagIds.get(str);
        for (TagItem tagItem : this.tags) {
            if (tagItem == null || list == null || !list.contains(tagItem.getId())) {
                arrayList.add(tagItem);
            }
        }
        return arrayList;
    }
}
