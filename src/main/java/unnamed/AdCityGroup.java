/*
 * Holds a named group of AdCity entries in two public fields.
 */
package unnamed;

import com.autonavi.adcode.model.AdCity;

import java.util.ArrayList;

public final class AdCityGroup {
    /**
     * 城市列表
     */
    public ArrayList<AdCity> cities;
    /**
     * 名称
     */
    public String name;
}
