/*
 * Turns a station-to-station query answer into results. Once the header's error code is 1, each
 * entry of the body's "list" array becomes a ResListTrainInfo, in order; any other code leaves
 * results null.
 */
package unnamed;

import com.autonavi.map.train.ResListTrainInfo;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站站查询结果: the trains from the start station to the end station.
 */
public class TrainStationResponse extends AbstractAOSResponser {
	public List<ResListTrainInfo> results;

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
		parseHeader(data);
		if (errorCode != 1) {
			return;
		}
		JSONArray array = mDataObject.getJSONArray("list");
		results = new ArrayList<ResListTrainInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			ResListTrainInfo info = new ResListTrainInfo();
			// getString throws when an entry has no "train", so the parse stops with results
			// holding only the earlier entries.
			info.train = item.getString("train");
			info.type = item.optString("type");
			info.fromStation = item.optString("from_station");
			info.toStation = item.optString("to_station");
			info.cftime = item.optString("cftime");
			info.ddtime = item.optString("ddtime");
			results.add(info);
		}
	}

	@Override
	public String getErrorDesc(int errorCode) {
		return errorMessage;
	}
}
