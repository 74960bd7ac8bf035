/*
 * Test helper for bus navigation that feeds location fixes to the navigation engines and appends
 * location records to log files. startPolling fetches a JSON fix from a web service each second on
 * a timer thread and hands it to LocationHandler. The handler parses the fix and passes the
 * position and local time to busNavi and navEngine, whichever is set. The two append methods write
 * comma-separated or '#'-prefixed lines to the internal or external log path while logEnabled is
 * on. One shared instance is reached through getInstance, and callers set the engines and paths on
 * it directly.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.autonavi.busnavi.BusNavi;
import com.autonavi.common.Callback;
import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.wtbt.WTBT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BusTestUtil
{
	public static boolean verbose = false;
	public static boolean simulating = false;
	/**
	 * Gates both append methods; with it off nothing is written even when a path is set.
	 */
	public static boolean logEnabled = false;
	
	private static volatile BusTestUtil instance = null;
	private String tag = "BusTestUtil";

	public Timer timer = null;
	public TimerTask timerTask = null;
	
	public BusNavi busNavi = null;
	public WTBT navEngine = null;
	
	public String logPath = null;
	public String externalLogPath = null;

	/** State of a simulated ride, cleared when the reminder page stops the reminder. */
	public static boolean running = false;
	public java.util.List<com.autonavi.common.model.GeoPoint> simulatePoints = null;
	public com.autonavi.common.model.GeoPoint currentPoint = null;
	public byte[] routeData = null;
	public BusNaviListener listener = null;
	
	/**
	 * Creation and lookup run under the class lock, so concurrent first calls still create a
	 * single instance.
	 */
	public static BusTestUtil getInstance() {
		synchronized (BusTestUtil.class) {
			if (instance == null) {
				instance = new BusTestUtil();
			}
			return instance;
		}
	}

	/**
	 * Created with the instance, so it binds to the looper of the thread that first calls
	 * getInstance.
	 */
	public Handler handler = new LocationHandler(this);
	/**
	 * Holds its owner through a WeakReference and drops messages once the owner has been
	 * collected.
	 */
	static final class LocationHandler extends Handler {
		private WeakReference<BusTestUtil> busTestUtil = null;

		public LocationHandler(BusTestUtil be) {
			busTestUtil = new WeakReference<BusTestUtil>(be);
		}

		@Override
		public final void handleMessage(Message msg) {
			BusTestUtil busNaviEngine = busTestUtil.get();
			if (busNaviEngine == null) {
				return;
			}
			
			super.handleMessage(msg);
			switch(msg.what) {
				// Message 0 carries the raw JSON text of one fix: a coords object and a timestamp
				// in seconds, scaled to milliseconds and split into local calendar fields; month
				// is incremented because Calendar months start at zero.
				case 0:
					try {
						JSONObject jobj = new JSONObject((String)msg.obj);
						JSONObject coords = jobj.getJSONObject("coords");
						long timestamp = jobj.getLong("timestamp");
						
						double lng = coords.getDouble("longitude");
						double lat = coords.getDouble("latitude");
						int accuracy = coords.getInt("accuracy");
						double heading = coords.getDouble("heading");
						double speed = coords.getDouble("speed");
						
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(timestamp * 1000L);
						int year = cal.get(Calendar.YEAR);
						int month = cal.get(Calendar.MONTH) + 1;
						int day = cal.get(Calendar.DATE);
						int hour = cal.get(Calendar.HOUR_OF_DAY);
						int minute = cal.get(Calendar.MINUTE);
						int second = cal.get(Calendar.SECOND);
						
						// Each engine gets the fix only if it has been set; one message can feed
						// both.
						if(busNaviEngine.busNavi != null)
							busNaviEngine.busNavi.SetLocationInfo(2, accuracy, 2, lng, lat, speed, heading, year, month, day, hour, minute, second);
						if(busNaviEngine.navEngine != null)
							busNaviEngine.navEngine.setGPSInfo(2, 0, 0.0, lng, lat, speed, heading, year, month, day, hour, minute, second);
					} catch (JSONException ex) {
						// Malformed or incomplete JSON drops only this fix; later polls are still
						// handled.
						CatchExceptionUtil.normalPrintStackTrace(ex);
					}
					break;
			}
		}
	}

	/**
	 * Each call creates a new Timer whose task runs at once and then every 1000 ms.
	 */
	public final void startPolling() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public final void run() {
				final BusTestUtil util = BusTestUtil.this;

				// The HTTP callback only posts the raw response, so parsing and engine calls
				// happen on the handler's thread; errors are ignored, so a failed poll just skips
				// that second.
				if(util.handler != null) {
					CC.get(new Callback<String>() {
						@Override
						public void callback(String result) {
							Message msg = Message.obtain(util.handler, 0);
							msg.obj = result;
							util.handler.sendMessage(msg);
						}

						@Override
						public void error(Throwable e, boolean isCallbackError) {

						}
					}, "http://203.0.113.10/busnavi?Type=2&ent=-1&Usr=demo");
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * Appends one comma-separated line of provider, accuracy, status, longitude, latitude, speed,
	 * heading and six date and time fields, e.g. "#1,10,0,116.3,39.9,0.0,90.0,..." when rem is
	 * true.
	 */
	public final void appendLocationRecord(boolean rem, boolean external, int provider, int accuracy, int status, double lng, double lat, double speed, double heading, int year, int month, int day, int hour, int minute, int second) {
		if(logEnabled && ((external && externalLogPath != null) || (!external && logPath != null))) {
			StringBuffer buffer = new StringBuffer();
			if(rem) {
				buffer.append("#");
			}
			buffer.append(String.valueOf(provider) + ",");
			buffer.append(String.valueOf(accuracy) + ",");
			buffer.append(String.valueOf(status) + ",");
			buffer.append(String.valueOf(lng) + ",");
			buffer.append(String.valueOf(lat) + ",");
			buffer.append(String.valueOf(speed) + ",");
			buffer.append(String.valueOf(heading) + ",");
			
			buffer.append(String.valueOf(year) + ",");
			buffer.append(String.valueOf(month) + ",");
			buffer.append(String.valueOf(day) + ",");
			buffer.append(String.valueOf(hour) + ",");
			buffer.append(String.valueOf(minute) + ",");
			buffer.append(String.valueOf(second));
			
            try {
            	File file = null;
            	// external picks externalLogPath, otherwise logPath; the guard above has already
            	// checked that the chosen path is non-null.
            	if(external) {
            		file = new File(externalLogPath);
            	} else {
            		file = new File(logPath);
            	}
                if(!file.exists()) {
                    file.createNewFile();
                }

                // Opened in append mode; each record starts with a newline, so a new file begins
                // with an empty line.
                FileOutputStream outStream = new FileOutputStream(file, true);
                OutputStreamWriter writer = new OutputStreamWriter(outStream);
                try {
                	String content = "\n" + buffer.toString();
                	writer.write(content);
                } catch (IOException e) {
				} finally {
					// The nested finally closes the stream even when closing the writer throws;
					// any failure, including creating the file, is swallowed.
					try {
						writer.close();
					} finally {
						outStream.close();
					}
				}
            } catch(RuntimeException ex) {
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Writes content as one line prefixed with '#', the same marker rem gives a location record.
	 */
	public final void appendRawLine(boolean external, String content) {
		if(logEnabled && ((external && externalLogPath != null) || (!external && logPath != null))) {
			String line = "#" + content;
			
            try {
            	File file = null;
            	if(external) {
            		file = new File(externalLogPath);
            	} else {
            		file = new File(logPath);
            	}
                if(!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream outStream = new FileOutputStream(file, true);
                OutputStreamWriter writer = new OutputStreamWriter(outStream);
                try {
                	String newlyLine = "\n" + line;
                	writer.write(newlyLine);
                } catch (IOException e) {
				} finally {
					// Writer and stream are closed separately with their errors printed, so one
					// failing close does not skip the other.
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
            } catch(Exception ex) {
			}
		}
	}
}
