/*
 * Abstract provider adding locate(); it counts as system-enabled only if the proxy reports
 * provider 1 enabled.
 */
package com.amap.api.service;

public abstract class GpsProvider extends LocationProvider {

	public GpsProvider(LocationManagerProxy proxy) {
		super(proxy);
	}

	public abstract void locate();

	public boolean isEnabledBySystem() {
		return proxy != null ? proxy.isProviderEnabled(1)
				: false;
	}

}
