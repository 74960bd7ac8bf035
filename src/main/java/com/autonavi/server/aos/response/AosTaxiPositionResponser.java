/*
 * Parses the taxi position answer and turns its latitude and longitude into pixel coordinates at
 * level 20. TaxiPositionCallback pairs a new parser with the caller's callback.
 */
package com.autonavi.server.aos.response;

import android.graphics.Point;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;
import com.autonavi.minimap.map.VirtualEarthProjection;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 出租车当前位置的解析: point holds level-20 pixel coordinates, (0, 0) when the answer has none.
 */
public final class AosTaxiPositionResponser extends AbstractAOSResponser {

	/**
	 * Keeps its starting (0, 0) when the answer fails or lacks lat or lon.
	 */
	public Point point = new Point();

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		parseHeader(data);
		// Both keys are checked before getDouble, which throws for a missing key; code 1 also
		// guarantees that mDataObject is not null.
		if (errorCode == 1 && mDataObject.has("lat") && mDataObject.has("lon")) {
			point = VirtualEarthProjection.LatLongToPixels(mDataObject.getDouble("lat"), mDataObject.getDouble("lon"), 20);
		}
	}

	@Override
	public final String getErrorDesc(int errorCode) {
		return errorMessage;
	}

	public static final class TaxiPositionCallback extends NetRequestCallback<AosTaxiPositionResponser> {

		public TaxiPositionCallback(Callback<AosTaxiPositionResponser> callback) {
			super(new AosTaxiPositionResponser(), callback);
		}
	}
}
