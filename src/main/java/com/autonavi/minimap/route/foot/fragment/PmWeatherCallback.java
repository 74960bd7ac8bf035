/*
 * Fills the PM2.5 area of the walking-navigation end screen from a weather response. The value is
 * shown in the fragment's pmValueText, and a label and background are picked by threshold. Errors
 * are ignored.
 */
package com.autonavi.minimap.route.foot.fragment;

import android.text.TextUtils;

import com.autonavi.map.weather.WeatherResponse;
import com.autonavi.map.weather.model.WeatherException;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;

class PmWeatherCallback extends BaseCallback<WeatherResponse> {
	RouteFootNaviEndFragment fragment;
	/**
	 * Holds the fragment whose package-private PM views are written directly from callback().
	 */
	PmWeatherCallback(RouteFootNaviEndFragment fragment){
		this.fragment = fragment;
	}

	@Override
	@ServerException.ExceptionType(WeatherException.class)
	public void error(ServerException e) {
	}

	@Override
	public void callback(WeatherResponse response) {
		// PM25 is only read when the response carries at least one list entry; a null or empty
		// list leaves the views unchanged.
		if (response.list != null && response.list.size() > 0) {
			String pm25 = response.PM25;
			// isDigitsOnly rejects signs and decimals, so "-5" or "35.5" leave the views
			// unchanged.
			if (!TextUtils.isEmpty(pm25) && TextUtils.isDigitsOnly(pm25)) {
				int pmValue = Integer.parseInt(pm25);
				fragment.pmValueText.setText(pm25);
				// Three bands: below 70 (e.g. 45) is good, 70 to 119 (e.g. 100) is medium
				// pollution, and 120 or more (e.g. 150) is serious pollution.
				if (pmValue < 70) {
					fragment.pmIndicatorText.setText(fragment.getString(R.string.route_foot_navi_end_pm_new));
					fragment.pmLayout.setBackgroundResource(R.drawable.route_foot_navi_end_pm_good);
				} else if (pmValue < 120) {
					fragment.pmIndicatorText.setText(fragment.getString(R.string.route_foot_navi_medium_pollution));
					fragment.pmLayout.setBackgroundResource(R.drawable.route_foot_navi_end_pm_bad);
				} else {
					fragment.pmIndicatorText.setText(fragment.getString(R.string.route_foot_navi_serious_pollution));
					fragment.pmLayout.setBackgroundResource(R.drawable.route_foot_navi_end_pm_worse);
				}
			}
		}
	}
}
