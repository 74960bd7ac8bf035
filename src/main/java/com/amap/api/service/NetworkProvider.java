/*
 * Abstract provider adding locate(); it always reports itself enabled by the system.
 */
package com.amap.api.service;

public abstract class NetworkProvider extends LocationProvider {

	public NetworkProvider(LocationManagerProxy proxy) {
		super(proxy);
	}

	public abstract void locate();

	public boolean isEnabledBySystem() {
		return true;
	}

}
