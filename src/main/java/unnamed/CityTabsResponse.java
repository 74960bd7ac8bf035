/*
 * Parses a city page response whose values all sit under a data object. These are the adcode, a
 * city block with a name, a picture and two counts, a menpiao block, and a tab array turned into
 * CityTab objects. Because tabs is created in the constructor, it is empty rather than null when
 * no tab array arrives.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边城市tab栏
 * 
 */
public final class CityTabsResponse extends ApiResult {
    public String adcode;
    public String cityName;
    public String cityPic;
    public String menpiaoName;
    public String menpiaoPic;
    public String jindianNum;
    public String xianluNum;
    public String cityTag;
    public List<CityTab> tabs;

    public CityTabsResponse() {
        tabs = new ArrayList<CityTab>();
    }

    @Override
    public void parseJson(final JSONObject rootObj) {
        super.parseJson(rootObj);
        if (rootObj != null) {
            final JSONObject data = rootObj.optJSONObject("data");
            if (data != null) {
                this.adcode = data.optString("adcode");

                // 城市名称、图片等
                final JSONObject city = data.optJSONObject("city");
                // Each block is optional. A missing city or menpiao object leaves its fields null,
                // while a present block with absent keys gives empty strings.
                if (city != null) {
                    this.cityName = city.optString("name");
                    this.cityPic = city.optString("pic");
                    this.jindianNum = city.optString("jindiannum");
                    this.xianluNum = city.optString("xianlunum");
                }
                // 门票
                final JSONObject menpiao = data.optJSONObject("menpiao");
                if (menpiao != null) {
                    this.menpiaoName = menpiao.optString("name");
                    this.menpiaoPic = menpiao.optString("pic");
                }
                // tab
                final JSONArray tabArray = data.optJSONArray("tab");
                if (tabArray != null && tabArray.length() > 0) {
                    for (int i = 0; i < tabArray.length(); i++) {
                        final JSONObject temp = tabArray.optJSONObject(i);
                        // Entries that are not objects are skipped, so tabs may be shorter than
                        // the array. The list is never cleared, so parsing again appends to it.
                        if (temp != null) {
                            final CityTab tab = new CityTab();
                            tab.parseCityTab(temp);
                            tabs.add(tab);
                        }
                    }
                }
            }
        }
    }
}
