/*
 * Runs indoor positioning on a dedicated handler thread and forwards each result to the proxy as a
 * Location. start() launches the thread once; when its looper is ready, the thread installs a
 * LocationHandler and, if still started, initialises the location manager, which then sends
 * messages to that handler. stop() releases the manager but keeps the thread, so a later start()
 * reuses the handler, while destroy() also quits the thread. The lifecycle methods and the looper
 * callback all lock this instance.
 */
package com.amap.api.service;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.autonavi.indoor.constant.Configuration;
import com.autonavi.indoor.entity.LocationResult;
import com.autonavi.indoor.location.ILocationManager;
import com.autonavi.indoor.onlinelocation.LocationManager;

import org.json.JSONObject;

public class IndoorLocationProvider extends LocationProvider {

	public static final String NAME = "indoor";

	private boolean started = false;

	private HandlerThread handlerThread = null;

	private LocationHandler handler = null;

	private ILocationManager locationManager = null;

	private String poiId = null;
	private String extra = null;
	private volatile Configuration.LocationProvider locationProvider = Configuration.LocationProvider.WIFI;
	private int interval = 1000;

	public IndoorLocationProvider(LocationManagerProxy proxy) {
		super(proxy);
	}

	@Override
	public synchronized void destroy() {
		LocationHandler currentHandler = handler;
		if (currentHandler != null) {
			// Queued messages are dropped first so pending results are not handled after teardown.
			currentHandler.removeCallbacksAndMessages(null);
			handler = null;
		}

		HandlerThread thread = handlerThread;
		if (thread != null) {
			thread.quit();
			try {
				thread.interrupt();
			} catch (Exception e) {
			}
			handlerThread = null;
		}

		if (started && locationManager != null) {
			locationManager.destroy();
			locationManager = null;
			started = false;
		}
	}

	@Override
	public void enable() {
		super.enable();
	}

	@Override
	public void disable() {
		if (started) {
			stop();
		}

		super.disable();
	}

	@Override
	public synchronized void start() {
		if (handlerThread == null || handler == null) {
			// The thread exists but its looper callback has not installed the handler yet; setting
			// started lets that callback do the initialisation.
			if (handlerThread != null) {
				started = true;
				return;
			}

			handlerThread = new HandlerThread("IndrHandlerThread") {
				@Override
				protected void onLooperPrepared() {
					super.onLooperPrepared();
					Looper looper = getLooper();
					synchronized (IndoorLocationProvider.this) {
						// Destroy or a restart may have replaced or cleared the thread before this
						// ran, and a stale thread must not install its handler.
						if (handlerThread != this) {
							return;
						}
						if (looper != null) {
							handler = new LocationHandler(looper);
						} else {
							handler = new LocationHandler();
						}

						// Runs on the handler thread, so initialise only if still started.
						if (started) {
							initLocationManager();
						}
					}
				}
			};
			handlerThread.start();
		} else {
			// Thread and handler survive stop(), so the manager is built again right away.
			initLocationManager();
		}

		started = true;
	}

	@Override
	public boolean isEnabledBySystem() {
		return true;
	}

	public void setInterval(int interval) {
		if (interval > 0) {
			this.interval = interval;
		}
	}

	public void setSupportedIndrType(int indrType) {
		// Codes 1 and 3 both select WiFi and 2 selects BLE; any other value keeps the current
		// choice. The choice takes effect only when the manager is next created.
		switch (indrType) {
		case 1:
			locationProvider = Configuration.LocationProvider.WIFI;
			break;
		case 2:
			locationProvider = Configuration.LocationProvider.BLE;
			break;
		case 3:
			locationProvider = Configuration.LocationProvider.WIFI;
			break;

		default:
			break;
		}
	}

	public void setExtra(JSONObject jsonExtra) {
		extra = jsonExtra.toString();
	}

	public void setPoiid(String poiid) {
		poiId = poiid;
	}

	@Override
	public synchronized void stop() {
		started = false;

		// Errors from the manager are swallowed so the reference is always cleared and a later
		// start() builds a fresh one.
		ILocationManager mL = locationManager;
		if (mL != null) {
			try {
				mL.removeUpdates(handler);
				mL.destroy();
			} catch (Exception e) {
			}
		}
		locationManager = null;
	}

	private void initLocationManager() {
		ILocationManager mLocM = locationManager;

		// A manager is built only when none is held, so poiId, extra, the provider type and
		// interval must be set before this to take effect.
		if (mLocM == null) {
			// 实例化配置信息类
			Configuration.Builder builder = new Configuration.Builder(proxy.appContext);

			// 初始化AmapServer
			builder.setServer(Configuration.ServerType.SERVER_AOS, "api.location.example");

			// 初始化AmapServer参数
			builder.setAOSParam(extra, null);

			// 设置定位方法
			builder.setLocationProvider(locationProvider);

			// 设置定位间隔
			builder.setReportInterval(interval);

			mLocM = LocationManager.getInstance();

			// 初始化定位SDK
			mLocM.init(poiId, builder.build(), handler);
		}
		locationManager = mLocM;
	}

	class LocationHandler extends Handler {
		public LocationHandler() {
			super();
		}

		public LocationHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On code 203 the current manager is asked for updates, addressed back to this same
			// handler.
			case 203:
				ILocationManager locationmanager = locationManager;
				if (locationmanager != null) {
					try {
						locationmanager.requestLocationUpdates(handler);
					} catch (Exception e) {
					}
				}
				break;
			// Code 208 carries a LocationResult in obj, which is converted and handed to the proxy
			// through reportLocation.
			case 208:
				LocationResult result = (LocationResult) msg.obj;
				Location loc = ReflectionUtil.toLocation(result);		
				reportLocation(loc);
				break;
			default:
				break;
			}
		}
	}

}
