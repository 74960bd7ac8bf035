/*
 * Base for location sources: holds the proxy, an enabled flag toggled by enable() and disable(),
 * and a status fixed at 2. reportLocation passes locations to the proxy and drops them when it is
 * null.
 */
package com.amap.api.service;

import android.location.Location;

public abstract class LocationProvider {

	protected LocationManagerProxy proxy;

	private int status = 2;

	private volatile boolean enabled = false;

	public LocationProvider(LocationManagerProxy proxy) {
		super();
		this.proxy = proxy;
	}

	public void reportLocation(Location loc) {
		if (proxy != null) {
			proxy.dispatchLocation(loc);
		}
	}

	public abstract void start();

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public abstract void stop();

	public abstract void destroy();

	public abstract boolean isEnabledBySystem();

	public void disable() {
		enabled = false;
	}

	public int getStatus() {
		return status;
	}

}
