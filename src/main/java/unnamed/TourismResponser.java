/*
 * Parses a tourism response into a single CityTourismInfo. A header error code other than 1 raises
 * ServerException; otherwise the first city in data is read together with its POI list.
 */
package unnamed;

import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CityTourismInfo.TourismPoi;

/**
 * 
 * 解析旅游图的执行类
 * 
 */
public final class TourismResponser extends AbstractAOSResponser{
    
    public CityTourismInfo cityInfo;
    
    @Override
    public final void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject root = super.parseHeader(data);
        // Any error code other than 1 throws before the data array is read.
        if (errorCode != 1) {
            throw new ServerException(errorCode, errorMessage);
        }
        // Only the first element of data is used. A missing or empty array leaves cityInfo null,
        // which TourismManager's callback treats as no data.
        JSONArray cityInfos = root.optJSONArray("data");
        if(cityInfos != null && cityInfos.length() > 0){
            cityInfo = new CityTourismInfo();
            JSONObject city = cityInfos.optJSONObject(0);
            cityInfo.adcode = city.optString("adcode");
            cityInfo.cityName = city.optString("cityname");
            JSONArray poiInfos = city.optJSONArray("pois_list");
            if(poiInfos != null && poiInfos.length() > 0){
                for(int i = 0;i< poiInfos.length();++i){
                    // This local named cityInfo is a TourismPoi and hides the field; this.cityInfo
                    // below refers to the CityTourismInfo.
                    TourismPoi cityInfo = new TourismPoi();
                    JSONObject poi = poiInfos.optJSONObject(i);
                    cityInfo.poiId = poi.optString("poiid");
                    cityInfo.name = poi.optString("name");
                    // A missing x or y becomes NaN through optDouble, a missing hit_level becomes
                    // 0, and missing strings become empty text.
                    cityInfo.x =  poi.optDouble("x");
                    cityInfo.y =  poi.optDouble("y");
                    cityInfo.hitLevel = poi.optInt("hit_level");
                    cityInfo.iconUrl =  poi.optString("icon");
                    this.cityInfo.poiList.add(cityInfo);
                }
            }
        }
    }

    @Override
    public final String getErrorDesc(int errorCode) {
        // Returns null for every error code.
        return null;
    }

}
