/*
 * Forwards GPS status events and gps-provider location fixes to the navigation engine service,
 * calling initNaviEngine first whenever the engine reports no successful init. Nothing happens
 * when the service is unavailable.
 */
package com.autonavi.map.core;

import android.location.GpsStatus;
import android.location.Location;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.Locator;
import com.autonavi.minimap.drive.inter.IAutoNaviEngine;

public class TBTGpsController implements GpsStatus.Listener, Callback<Locator.Status> {

	@Override
	public void onGpsStatusChanged(int event) {
		IAutoNaviEngine tbtApi = CC.getService(IAutoNaviEngine.class);
		if (tbtApi != null) {
			if (!tbtApi.isInitTbtEngineSuccess()) {
				tbtApi.initNaviEngine();
			}
			tbtApi.onGpsStatusChanged(event);
		}
	}

	@Override
	public void callback(Locator.Status t) {
        Location location = CC.Ext.getLocator().getLatestLocation();
   	 	// Only fixes from the gps provider reach the engine; the Status argument itself is not
   	 	// read.
   	 	if (location != null && location.getProvider().equals("gps") && location != null) {
            IAutoNaviEngine tbtApi = CC.getService(IAutoNaviEngine.class);
            if (tbtApi != null) {
            	if (!tbtApi.isInitTbtEngineSuccess()) {
                	tbtApi.initNaviEngine();
                }

                tbtApi.onNaviGpsLocationChanged(location);
            }
        }
	}

	@Override
	public void error(Throwable ex, boolean isCallbackError) {
		
	}
}
