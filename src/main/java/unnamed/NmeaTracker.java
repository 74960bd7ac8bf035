/*
 * Runs a singleton tracker that feeds NMEA sentences from the system LocationManager into a
 * GpsDriftFilter after choosing its drift formulas. start2 must come first: it builds the filter
 * around the app callback, reads a sensor flag from a system config file, then reuses the cached
 * formulas, starts a background fetch, or loads a built-in set for certain models. Fetch results
 * return through handler, which saves them for a later start2.
 */
package unnamed;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class NmeaTracker {

	private TrackerCallback callback = null;

	private LocationManager locationManager = null;

	private String sessionId = null;

	private File apsDir = null;

	private File confFile = null;
	private String tag = null;

	public static Object lock = new Object();

	private static NmeaTracker instance = null;

	private GpsDriftFilter parser;



	private ConfigFetcher requester = null;
	private String model = null;

	public static synchronized NmeaTracker getInstance() {
		if (null == instance) {
			instance = new NmeaTracker();
		}
		return instance;
	}

	/**
	 * start2 sets this true and this class never resets it.
	 */
	protected static boolean sensorUsage = false;
	/**
	 * Becomes true once any sentence containing GLGSV arrives; this class never resets it.
	 */
	protected static boolean hasGlgsv = false;

	/**
	 * Static guard letting setLocation pass one location to the filter until unregisterNmea clears
	 * it.
	 */
	protected static boolean locationSet = false;

	/**
	 * @param locMgr
	 *            set system LocationManager
	 * @param callback
	 *            set app callback
	 * @return whether start tracker successfully
	 */
	public final boolean start2(LocationManager locMgr, TrackerCallback callback) {
		// Goes false when no callback is given or the system config file cannot be read, yet
		// start2 still finishes its setup.
		boolean resultFlag = true;
		requester = new ConfigFetcher();
		this.callback = callback;
		if (this.callback == null) {

			resultFlag = false;
		}
		if (locMgr != null) {
			this.locationManager = locMgr;
		}
		
		// The filter is rebuilt on each start2 and used by the NMEA listener and setLocation, so
		// start2 must precede registerNmea and setLocation.
		parser = new GpsDriftFilter(this.callback);
		
		try {
			String s;
			// Only SENSOR_USAGE lines matter. For "SENSOR_USAGE=0" the text after '=' is "0", so
			// sensorUsage becomes true. Any value containing the digit 0, such as "10", does too.
			Process p = Runtime.getRuntime().exec("cat /etc/sap.conf");
			InputStream is = p.getInputStream();
			InputStreamReader inputReader = new InputStreamReader(is);
			BufferedReader lineReader = new BufferedReader(inputReader);
			StringBuilder str = new StringBuilder("");
			while ((s = lineReader.readLine()) != null) {
				if (s.contains("SENSOR_USAGE")) {
					s = s.substring(s.indexOf("=") + 1, s.length());
					if (s.contains("0"))
						sensorUsage = true;
				}
				str.append(s).append('\n');
			}

			try {
				p.waitFor();
			} catch (InterruptedException e) {
				System.err.println(e);
			}
		} catch (IOException ex) {
			resultFlag = false;
		}
		
		Build b = new Build();
		model = Build.MODEL;
		// loadConfig fills lastUpdate, updateTime and buffer on the shared ConfigStore, which the
		// branch below reads.
		if (ConfigStore.getInstance().loadConfig()) {
			ConfigStore configStore = ConfigStore.getInstance();
			boolean flag = false;
			// A fetch is needed when either value is still negative or the expiry has passed. With
			// lastUpdate 1,000,000 and updateTime 600,000 the expiry is 1,600,000, so at now
			// 1,700,000 the difference is -100,000 and a fetch starts. The sum is stored back into
			// lastUpdate.
			if (!(configStore.lastUpdate < 0) && !(configStore.updateTime < 0)) {
				configStore.lastUpdate = configStore.lastUpdate
						+ configStore.updateTime;
				Long now = System.currentTimeMillis();
				if (configStore.lastUpdate - now <= 0) {
					flag = true;
				}
			} else {
				flag = true;
			}
			if (flag) {
				// renew

				requester.handler = handler;
				// The model is Base64-encoded and then URL-encoded, since Base64 output may
				// contain '+', '/' and '=', which a query string would otherwise misread.
				String encodedModel = ConfigStore.base64Encode(model);
				try {
					requester.url = "http://gps-config.example/conf/r?type=1&model="
							+ URLEncoder.encode(encodedModel, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Code 1 matches the case in handler that saves the body; -1 has no case, so a
				// failed fetch changes nothing.
				requester.successWhat = 1;
				requester.failureWhat = -1;
				// The reply reaches handler's thread, and the new config is only written to the
				// file, to be loaded by a later start2.
				new Thread(requester.requestTask).start();
			}else{
				
					
					// When the cache is fresh, the Base64 body kept by loadConfig is decoded and
					// its formulas loaded. Filtering is switched on only if decoding produced
					// text.
					String ss = ConfigStore.base64Decode(ConfigStore.getInstance().buffer
							.toString());
					if (ss != null) {
						FormulaParser.getInstance().loadFormulas(ss);
						parser.filterEnabled = true;
						
				}
			}
		} else {
			
			// With no config file, two listed model strings get one built-in formula set and a
			// third model gets another. For any other model no formulas load and filterEnabled is
			// not set. No fetch starts on this path.
			if(model.equals("Nexus S")||model.equals("HM 1SC")){
				FormulaParser.getInstance().loadFormulas("{\"version\":\"1.0\",\"updatetime\":\"2592000000\",\"function\":[{\"tag\":\"checkNonDrifting_1_function1\",\"formula\":\"dist>=0.0769936&&dist<10.8869&&area<7190.98\"},{\"tag\":\"checkNonDrifting_1_function2\",\"formula\":\"dist>=12.0181&&dist<23.2589&&area<7190.98\"},{\"tag\":\"checkNonDrifting_1_function3\",\"formula\":\"dist>=17.0498&&dist<23.2589&&area>=7514.47&&area<8863.62\"},{\"tag\":\"checkNonDrifting_1_function4\",\"formula\":\"dist>=0.0769936&&dist<23.2589&&area>=8863.62\"},{\"tag\":\"checkNonDrifting_1_function5\",\"formula\":\"dist>=23.7135&&area<1779.03\"},{\"tag\":\"checkNonDrifting_1_function6\",\"formula\":\"dist>=23.7135&&dist<25.851&&area>=1779.03&&area<5959.42\"},{\"tag\":\"checkNonDrifting_1_function7\",\"formula\":\"dist>=23.2589&&area>=5959.42\"},{\"tag\":\"checkNonDrifting_2_function1\",\"formula\":\"hdop<3.35&&numsats<10.5\"},{\"tag\":\"checkNonDrifting_2_function2\",\"formula\":\"hdop>=3.35&&hdop<3.45&&numsats<10.5\"},{\"tag\":\"checkNonDrifting_2_function3\",\"formula\":\"hdop>=3.55&&hdop<3.95&&numsats<10.5\"},{\"tag\":\"checkNonDrifting_2_function4\",\"formula\":\"hdop<1.25&&numsats>=10.5\"},{\"tag\":\"checkNonDrifting_2_function5\",\"formula\":\"hdop>=1.35&&hdop<1.45&&numsats>=10.5\"},{\"tag\":\"checkNonDrifting_2_function6\",\"formula\":\"hdop>=1.45&&hdop<1.55&&numsats>=11.5\"},{\"tag\":\"checkNonDrifting_2_function7\",\"formula\":\"hdop>=1.55&&hdop<3.95&&numsats>=10.5\"},{\"tag\":\"checkNonDrifting_2_function8\",\"formula\":\"hdop>=5.55&&hdop<5.9&&numsats<10.5\"},{\"tag\":\"checkNonDrifting_2_function9\",\"formula\":\"hdop>=3.95&&numsats>=10.5&&numsats<11.5\"},{\"tag\":\"checkNonDrifting_2_function10\",\"formula\":\"hdop>=3.95&&numsats>=11.5&&numsats<12.5\"},{\"tag\":\"isDriftingFarAway_1_function1\",\"formula\":\"snr0<0.140909&&snr20<0.618182&&hdop<1.015\"},{\"tag\":\"isDriftingFarAway_1_function2\",\"formula\":\"hdop<0.96&&snr30<0.0954545&&snr20>=0.431818&&snr20<0.618182&&snr0>=0.140909&&snr0<0.211111\"},{\"tag\":\"isDriftingFarAway_1_function4\",\"formula\":\"hdop>=0.985&&hdop<1.015&&snr20>=0.286364&&snr20<0.409091&&snr0>=0.211111\"},{\"tag\":\"isDriftingFarAway_1_function5\",\"formula\":\"hdop>=1.19&&hdop<1.7&&snr20>=0.190909&&snr20<0.226496&&snr0<0.541958\"},{\"tag\":\"isDriftingFarAway_1_function6\",\"formula\":\"hdop>=1.45&&hdop<1.55&&snr20<0.286364&&snr0>=0.541958\"},{\"tag\":\"isDriftingFarAway_1_function7\",\"formula\":\"hdop>=2.715&&hdop<2.745&&snr20<0.286364&&snr0>=0.541958\"},{\"tag\":\"isDriftingFarAway_1_function8\",\"formula\":\"hdop>=3.215&&hdop<3.35&&snr20<0.286364&&snr0>=0.541958\"},{\"tag\":\"isDriftingFarAway_1_function9\",\"formula\":\"hdop>=1.015&&hdop<3.95&&snr30>=0.192308&&snr20>=0.379808&&snr20<0.39230&&snr0<0.591667\"},{\"tag\":\"isDriftingFarAway_1_function10\",\"formula\":\"hdop>=1.015&&hdop<1.7&&snr30<0.0454545&&snr20>=0.286364&&snr0>=0.591667\"},{\"tag\":\"isDriftingFarAway_1_function11\",\"formula\":\"hdop>=3.95&&snr30<0.05&&snr20<0.316667&&snr0>=0.527778&&snr0<0.577778\"},{\"tag\":\"isDriftingFarAway_1_function12\",\"formula\":\"hdop>=1.45&&hdop<1.55&&snr20<0.286364&&snr0>=0.541958\"},{\"tag\":\"isDriftingFarAway_1_function13\",\"formula\":\"hdop>=3.95&&snr30<0.05&&snr20>=0.316667&&snr20<0.366667&&snr0>=0.366667\"},{\"tag\":\"isDriftingFarAway_1_function14\",\"formula\":\"hdop>=3.215&&hdop<3.35&&snr20<0.286364&&snr0>=0.541958\"},{\"tag\":\"isDriftingFarAway_1_function15\",\"formula\":\"hdop>=3.95&&hdop<5.15&&snr30>=0.316667&&snr0>=0.05&&snr0<0.422222\"},{\"tag\":\"isDriftingFarAway_1_function16\",\"formula\":\"hdop>=1.015&&hdop<1.7&&snr30<0.0454545&&snr20>=0.286364&&snr0>=0.591667\"},{\"tag\":\"isDriftingFarAway_1_function17\",\"formula\":\"hdop>=3.95&&hdop<5.15&&snr30>=0.4375&&snr0>=0.422222\"},{\"tag\":\"isDriftingFarAway_1_function18\",\"formula\":\"hdop>=5.15&&hdop<6.1&&snr30>=0.05&&snr30<0.1625&&snr20>=0.35&&snr20<0.633333\"},{\"tag\":\"isDriftingFarAway_1_function19\",\"formula\":\"hdop>=5.15&&hdop<6.1&&snr30>=0.1625&&snr30<0.45&&snr20>=0.211111&&snr20<0.633333\"}]}");
				parser.filterEnabled = true;
			}else if(model.equals("SM-N9006")) {
				FormulaParser.getInstance().loadFormulas("{\"version\":\"1.0\",\"updatetime\":\"2592000000\",\"function\":[{\"tag\":\"checkNonDrifting_function8\",\"formula\":\"dist<32.0863&&area<4109.75\"},{\"tag\":\"checkNonDrifting_function9\",\"formula\":\"dist<32.0863&&area>=4435.93&&area<4919.41\"},{\"tag\":\"checkNonDrifting_function10\",\"formula\":\"dist<32.0863&&area>=5005.82&&area<6148.5\"},{\"tag\":\"checkNonDrifting_function11\",\"formula\":\"dist>=7.22347&&dist<32.0863&&area>=6177.53&&area<6417.33\"},{\"tag\":\"checkNonDrifting_function12\",\"formula\":\"dist<1.87636&&area>=6417.33&&area<7505.27\"},{\"tag\":\"checkNonDrifting_function13\",\"formula\":\"dist<1.87637&&area>=7505.27\"},{\"tag\":\"checkNonDrifting_function14\",\"formula\":\"dist>=1.87637&&dist<2.69958&&area>=6417.33\"},{\"tag\":\"checkNonDrifting_function15\",\"formula\":\"dist>=2.9935&&dist<32.0863&&area>=6417.33\"},{\"tag\":\"checkNonDrifting_function16\",\"formula\":\"dist>=32.54393\"},{\"tag\":\"checkNonDrifting_2_function10\",\"formula\":\"hdop<1.25\"},{\"tag\":\"checkNonDrifting_2_function11\",\"formula\":\"hdop>=1.35&&hdop<1.75&&numsats<10.5\"},{\"tag\":\"checkNonDrifting_2_function12\",\"formula\":\"hdop>=1.25&&hdop<1.75&&numsats>=10.5\"},{\"tag\":\"checkNonDrifting_2_function13\",\"formula\":\"hdop>=1.75&&hdop<1.85&&numsats<10.5\"},{\"tag\":\"checkNonDrifting_2_function14\",\"formula\":\"hdop>=1.75&&hdop<1.85&&numsats>=11.5\"},{\"tag\":\"checkNonDrifting_2_function15\",\"formula\":\"hdop>=1.85&&hdop<2.1&&numsats<12.5\"}]}");
				parser.filterEnabled = true;
			}
		}
		return resultFlag;
	}

	public final void setLocation(Location location) {
		// Only the first location since the last successful unregisterNmea reaches the filter;
		// later calls are ignored.
		if (!locationSet) {
			parser.location = location;
			locationSet = true;
		}
	}

	/**
	 * The no-argument constructor binds it to the Looper of the thread that first calls
	 * getInstance, so that thread needs a Looper. Only what code 1 is handled.
	 */
	public Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				String s = msg.getData().getString("result");
				ConfigStore.getInstance().writeConfig(s);
			}
				break;
			}
		}
	};

	/**
	 * Every sentence goes to the filter, so start2 must have run before registration.
	 */
	private android.location.GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
		@Override
		public final void onNmeaReceived(long timestamp, String nmeaLine) {
			if (nmeaLine.contains("GLGSV"))
				hasGlgsv = true;
			parser.processSentence(nmeaLine);

		}

	};

	/**
	 * Does nothing if start2 never received a LocationManager.
	 */
	public final void registerNmea() {
		if (locationManager != null) {
			locationManager.addNmeaListener(nmeaListener);

		}
	}

	/**
	 * locationSet is cleared only when removal returns normally. An exception is swallowed and
	 * leaves it set.
	 */
	public final void unregisterNmea() {
		if (locationManager != null) {
			if (nmeaListener != null) {
				try {
					locationManager.removeNmeaListener(nmeaListener);
					locationSet = false;
				} catch (Exception e) {

				}
			}
		}
	}

}
