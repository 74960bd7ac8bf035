/*
 * Turns a train-number query answer into public fields. After the header is read, the "train"
 * object's ends, type, duration, time and four fares are copied, and then each entry of its
 * "stations" array becomes a StationInfo in stations, in array order.
 */
package unnamed;

import com.autonavi.map.train.StationInfo;
import com.autonavi.server.AbstractAOSResponser;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车次查询结果: the train's ends, type, times, fares and its stops.
 */
public class TrainInfoResponse extends AbstractAOSResponser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String trainNo;
	public String type;
	public String startStation;
	public String endStation;
	public String duration;
	public String time;
	public String hardSeatPrice;
	public String softSeatPrice;
	public String hardSleeperPrice;
	public String softSleeperPrice;
	public List<StationInfo> stations;

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
		parseHeader(data);
		// Only code 1 goes on to the body. Any other code leaves every field null, so callers must
		// check errorCode before reading them.
		if (errorCode != 1) {
			return;
		}
		JSONObject train = mDataObject.getJSONObject("train");
		// getString throws JSONException when "train" is missing, which fails the whole parse. The
		// optString keys below give "" for a missing key instead.
		trainNo = train.getString("train");
		type = train.optString("type");
		startStation = train.optString("start_station");
		endStation = train.optString("end_station");
		duration = train.optString("duration");
		time = train.optString("time");
		hardSeatPrice = train.optString("yz");
		softSeatPrice = train.optString("rz");
		hardSleeperPrice = train.optString("yw");
		softSleeperPrice = train.optString("rw");
		JSONArray array = train.getJSONArray("stations");
		// A new list is made on each parse. An empty "stations" array yields an empty list, not
		// null.
		stations = new ArrayList<StationInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			StationInfo info = new StationInfo();
			// Each stop must have "station" or the parse throws part-way, leaving stations with
			// the stops read so far.
			info.station = item.getString("station");
			info.ddtime = item.optString("ddtime");
			info.cftime = item.optString("cftime");
			info.yingzuo = item.optString("yz");
			info.ruanzuo = item.optString("rz");
			info.yingwo_s = item.optString("yw");
			info.ruanwo_s = item.optString("rw");
			stations.add(info);
		}
	}

	@Override
	public String getErrorDesc(int errorCode) {
		// Ignores the code passed in and returns the inherited errorMessage.
		return errorMessage;
	}
}
