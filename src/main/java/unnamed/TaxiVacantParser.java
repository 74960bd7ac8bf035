/*
 * Parses a nearby-vacant-taxi response. After the base class reads the header, a body with
 * errorCode 1 is decoded as UTF-8 JSON. A non-zero datasource is kept, and each entry of the
 * vacant array becomes a TaxiVacant whose latitude and longitude are projected to pixel
 * coordinates at level 20. vacantList is reused across calls and cleared before each fill.
 * getErrorDesc ignores its argument and returns the parsed errorMessage.
 */
package unnamed;

import android.graphics.Point;

import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.taxi.model.TaxiVacant;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析周边空车信息的返回数据
 */
public final class TaxiVacantParser extends AbstractAOSResponser
{
    public List<TaxiVacant> vacantList;
    public int dataSource;

    public final void parser(byte[] body) throws UnsupportedEncodingException, JSONException
    {
        parseHeader(body);
        // Only errorCode 1 fills data. Other codes leave vacantList and dataSource as earlier
        // calls left them.
        if (errorCode == 1)
        {
            String sResult = new String(body, "UTF-8");
            JSONObject result = new JSONObject(sResult);
            int tempSource = result.getInt("datasource");
            // A zero datasource keeps the previous value, so dataSource holds the last non-zero
            // source seen.
            if (tempSource != 0)
            {
                dataSource = tempSource;
            }

            JSONArray vacantArray = result.getJSONArray("vacant");
            if (vacantArray != null)
            {
                if (vacantList == null)
                {
                    vacantList = new ArrayList<TaxiVacant>();
                }

                // The list is created once and then cleared on each successful parse, so callers
                // holding it see the new contents.
                vacantList.clear();

                for (int initVacant = 0; initVacant < vacantArray.length(); initVacant++)
                {
                    JSONObject tempVacant = vacantArray.getJSONObject(initVacant);
                    TaxiVacant taxiVacant = new TaxiVacant();
                    taxiVacant.id = tempVacant.getString("id");
                    // Coordinates are projected at level 20 to pixel x and y. A missing id, lat,
                    // lon, dist, sp, rd or tm field throws JSONException and stops the loop, and
                    // entries added before it stay in the list.
                    Point point = VirtualEarthProjection.LatLongToPixels(tempVacant.getDouble("lat"), tempVacant.getDouble("lon"), 20);
                    taxiVacant.x = point.x;
                    taxiVacant.y = point.y;
                    taxiVacant.distance = tempVacant.getInt("dist");
                    // The response carries no angle, so every entry gets 0.
                    taxiVacant.angle = 0;
                    taxiVacant.speed = tempVacant.getInt("sp");
                    taxiVacant.road = tempVacant.getString("rd");
                    taxiVacant.timestamp = tempVacant.getString("tm");
                    vacantList.add(taxiVacant);
                }
            }
        }
    }

    public final String getErrorDesc(int errorCode)
    {
        return this.errorMessage;
    }
}
