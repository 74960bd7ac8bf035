/*
 * Holds one city's tourism data: its adcode and name, plus a list of POIs. Each POI has an id,
 * name, x and y coordinates, icon URL and hit level.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个城市的旅游信息
 * 
 */
public final class CityTourismInfo {
    /**
     * poi实体类
     */
    public static final class TourismPoi {
        public String poiId;
        public String name;
        public double x;
        public double y;
        public String iconUrl;
        public int hitLevel;
    }
    
    public String adcode;
    public String cityName;
    /**
     * The list starts empty and is never null, so parsers append to it directly.
     */
    public List<TourismPoi> poiList = new ArrayList<TourismPoi>();
}
