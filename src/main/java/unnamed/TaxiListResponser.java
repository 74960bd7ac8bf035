/*
 * Reads the header and, on code 1, the data object's taxi type and vacant taxis; on any other code
 * vacantList keeps its earlier value. Each taxi's latitude and longitude become pixel coordinates
 * at zoom level 20. Distance, speed, road and time are optional per taxi.
 */
package unnamed;

import android.graphics.Point;

import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.server.AbstractAOSResponser;
import com.autonavi.server.data.Vacant;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边空车列表的解析: the taxi type the server chose and the vacant taxis, their positions as
 * level-20 pixel coordinates.
 */
public final class TaxiListResponser extends AbstractAOSResponser {
	public List<Vacant> vacantList;
	public int taxiType;

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
		parseHeader(data);
		if (errorCode != 1) {
			return;
		}
		taxiType = mDataObject.optInt("taxitype", 0);
		// Unlike taxitype, vacant is required. Without it, or without an id, lat or lon in an
		// entry, parser throws JSONException; vacantList is then unset or partly filled.
		JSONArray array = mDataObject.getJSONArray("vacant");
		vacantList = new ArrayList<Vacant>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Vacant vacant = new Vacant();
			vacant.id = item.getString("id");
			// LatLongToPixels takes latitude before longitude, and 20 is the zoom level of the
			// pixel grid.
			Point point = VirtualEarthProjection.LatLongToPixels(item.getDouble("lat"), item.getDouble("lon"), 20);
			vacant.x = point.x;
			vacant.y = point.y;
			vacant.distance = item.optInt("dist");
			vacant.speed = item.optInt("sp");
			vacant.road = item.optString("rd");
			vacant.timestamp = item.optString("tm");
			vacantList.add(vacant);
		}
	}

	@Override
	public final String getErrorDesc(int errorCode) {
		return errorMessage;
	}
}
