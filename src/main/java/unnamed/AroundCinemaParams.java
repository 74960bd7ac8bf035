/*
 * Builds a nearby-cinema request parameter object from a Bundle. Each field is read from a fixed
 * key, and keys that are absent leave string fields null. The optional geopoint is converted from
 * map pixels to longitude and latitude.
 */
package unnamed;

import android.os.Bundle;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.life.movie.model.AroundCinemaParam;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;

/**
 * 附近影院请求参数解析
 */
public final class AroundCinemaParams {

	public final static AroundCinemaParam parseAroundCinemaParam(Bundle bundle) {

		AroundCinemaParam param = new AroundCinemaParam();

		// The point is optional; without it longitude and latitude stay unset.
		GeoPoint point = (GeoPoint) bundle.getSerializable("geopoint");
		if (point != null) {
			// Pixel coordinates are taken at zoom level 20; x becomes longitude and y latitude.
			DPoint dPoint = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
			param.longitude = String.valueOf(dPoint.x);
			param.latitude = String.valueOf(dPoint.y);
		}

		// 设置城市
		param.city = bundle.getString("city");
		// 设置电影id
		param.movieid = bundle.getString("movieid");

		// Defaults to 10 when the bundle has no pagesize entry.
		param.pagesize = bundle.getInt("pagesize", 10);

		param.keywords = bundle.getString("keywords");

		// The key is "countyname", which differs from the field name.
		param.countryname = bundle.getString("countyname");

		param.flags = bundle.getString("flags");

		param.poiid = bundle.getString("poiid");

		param.mode = bundle.getString("mode");

		return param;
	}
}
