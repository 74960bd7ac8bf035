/*
 * Collects route sections and the administrative codes a route passes through, then turns them
 * into the longest sections and a city list. addAdCode normalizes each code and keeps it once, in
 * most-recent order. addSections appends section data, and getLongestSections sorts them and picks
 * up to five long ones. getCityInfos and getAdCities share one lazy load that resolves the stored
 * codes into two parallel city lists.
 */
package unnamed;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.drive.model.GroupNavigationSection;
import com.autonavi.minimap.map.LineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SectionCollector {
    private HashMap<Integer, Integer> levelCounts = new HashMap<>();
    public List<LineItem> lineItems;
    private List<Integer> adCodes = new ArrayList<>();

    public final void addAdCode(int adCode) {
        // Codes of 100 or less are ignored. Otherwise the last two digits are zeroed, so 440305
        // becomes 440300; for the six listed 10000-level prefixes the last four are zeroed
        // instead, so 110105 becomes 110000.
        if (adCode > 100) {
            int cityCode = adCode / 100 * 100;
            int provinceCode = adCode / 10000 * 10000;
            if (provinceCode == 110000 || provinceCode == 120000 || provinceCode == 310000
                    || provinceCode == 500000 || provinceCode == 810000 || provinceCode == 820000) {
                cityCode = adCode / 10000 * 10000;
            }
            if (this.adCodes.contains(cityCode)) {
                // The entry is removed by an index found in a loop, because remove with an int
                // argument takes an index, not a value. The code is then re-appended at the end.
                for (int i = 0; i < this.adCodes.size(); i++) {
                    if (this.adCodes.get(i).intValue() == cityCode) {
                        this.adCodes.remove(i);
                        break;
                    }
                }
            }
            this.adCodes.add(cityCode);
        }
    }

    public static final class SectionInfo {
        public GeoPoint point;
        public String groupName;
        public int distance;
    }

    public static final class CityInfo {
        public int adCode;
        public GeoPoint point;
        public String name;
    }

    private ArrayList<AdCity> adCities;
    private List<SectionInfo> sections;
    private List<CityInfo> cities;

    public final void addSections(List<GroupNavigationSection> list) {
        if (this.sections == null) {
            this.sections = new ArrayList<>();
        }

        // A null list throws; entries are appended without merging duplicates.
        for (GroupNavigationSection next : list) {
            SectionInfo i = new SectionInfo();
            i.groupName = next.m_GroupName;
            i.point = next.posPoint;
            i.distance = next.m_nDistance;
            this.sections.add(i);
        }
    }

    public final List<SectionInfo> getLongestSections() {
        ArrayList<SectionInfo> result = new ArrayList<>();
        if (this.sections != null) {
            // Sorts the stored list itself, longest first, so later callers also see the new
            // order.
            Collections.sort(this.sections, new SectionComparator());
            Iterator<SectionInfo> iterator = this.sections.iterator();

            while (iterator.hasNext()) {
                SectionInfo info = iterator.next();
                Logs.e("section_log", "聚合段名称：" + info.groupName + " 长度：" + info.distance);
                // Because of the sort, the first five sections over 30000 that have a point are
                // the longest ones: distances 50000, 40000 and 20000 give the first two.
                if (info.distance > 30000 && info.point != null && result.size() < 5) {
                    Logs.e("section_log", "---------------->坐标：" + info.point.x + "," + info.point.y);
                    result.add(info);
                }
            }
        } else {
            this.sections = new ArrayList<>();
        }

        return result;
    }

    public final List<CityInfo> getCityInfos() {
        // An empty list triggers a reload on every call, since this test cannot tell an unloaded
        // list from one with no resolved cities.
        if (this.cities == null || this.cities.size() == 0) {
            this.loadCities();
        }

        return this.cities;
    }

    private void loadCities() {
        // Both lists are rebuilt together, so cities and adCities stay in the same order, with one
        // entry each per resolved code.
        this.cities = new ArrayList<>();
        this.adCities = new ArrayList<>();
        if (this.adCodes.size() > 0) {
            Iterator<Integer> iterator = this.adCodes.iterator();

            while (iterator.hasNext()) {
                int adCode = ((Integer) iterator.next()).intValue();
                AdCity city = AppManager.getInstance().getAdCodeInst().getAdCity(adCode);
                if (city != null) {
                    CityInfo info = new CityInfo();
                    info.adCode = adCode;
                    // City coordinates arrive as strings; a non-numeric value throws
                    // NumberFormatException out of the loader.
                    info.point = new GeoPoint(Integer.parseInt(city.getCityX()), Integer.parseInt(city.getCityY()));
                    info.name = city.getCityName();
                    this.cities.add(info);
                    this.adCities.add(city);
                }
            }
        }

    }

    public final ArrayList<AdCity> getAdCities() {
        if (this.adCities == null || this.adCities.size() == 0) {
            this.loadCities();
        }

        return this.adCities;
    }

    final class SectionComparator implements Comparator {
        public final int compare(Object first, Object second) {
            int distance1 = ((SectionInfo) first).distance;
            int distance2 = ((SectionInfo) second).distance;
            // Longest first. Ties compare equal and keep insertion order, since Collections.sort
            // is stable. Explicit comparisons avoid the overflow distance2 - distance1 could give.
            return distance1 > distance2 ? -1 : (distance1 == distance2 ? 0 : 1);
        }
    }
}
