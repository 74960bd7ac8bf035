/*
 * Replays positions fetched over HTTP into a bus navigation engine, a foot navigation engine or
 * both, once per second, and appends GPS records and free-text lines to a log file on external
 * storage. The shared singleton is configured by init, which stores the engines and decides the
 * log path and whether logging is on. setLocationData then starts a timer that calls sendMessage
 * each second. Each fetched reply is posted to mHandler, which parses the JSON and pushes the fix
 * into whichever engines are set. cancelTest stops the timer and clears all state, so init must
 * run again before another replay or any log writes.
 */
package com.autonavi.busnavi;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.wtbt.WTBT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BusTestUtil {
	private String TAG = "BusTestUtil";
	private static volatile BusTestUtil instance = null;
	private Timer timer = null;
	private TimerTask timeTask = null;
	private BusNavi mBusNavi = null;
	private WTBT mFootNavi = null;
	private String filepath = null;
	private String dirname = null;
	private boolean isWriteLog = false;
	
	@SuppressLint("SimpleDateFormat")
	public void init(BusNavi busnavi, WTBT footnavi) {
		mBusNavi = busnavi;
		mFootNavi = footnavi;
		// The file name is the local start time, so each init begins a new log file.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH-mm-ss");
		String filename = formatter.format(new Date(System.currentTimeMillis()));
		if (mFootNavi != null) {
			filepath = filename + "foot";
		}
		// When both engines are given, this assignment runs last, so the name ends in "bus".
		if (mBusNavi != null) {
			filepath = filename + "bus";
		}
		// Logging turns on only if this directory already exists and is writable; init never
		// creates it, and otherwise both write methods do nothing.
		dirname = Environment.getExternalStorageDirectory() + "/autonavi/amapbslog/";
		File mfile = new File(dirname);
		// 判断文件是否存在
		if (mfile.exists() && mfile.isDirectory()) {
			// 判断文件是否有写权限
			if(mfile.canWrite()) {
				isWriteLog = true;	
			} else{
				isWriteLog = false;	
			}
		} else {
			isWriteLog = false;
		}
		filepath = dirname + filepath;
	}
	public static BusTestUtil getInstance() {
		synchronized (BusTestUtil.class) {
			if (instance == null) {
				instance = new BusTestUtil();
			}
			return instance;
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the singleton, so the
	 * first getInstance call must come from a thread that has a Looper.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(str);
					JSONObject coords = json.getJSONObject("coords");
					long time = json.getLong("timestamp");
					double lon = coords.getDouble("longitude");
					double lat = coords.getDouble("latitude");
					int accuracy = coords.getInt("accuracy");
					double heading = coords.getDouble("heading");
					double speed = coords.getDouble("speed");
					
					Calendar cd = Calendar.getInstance();
					// The reply's timestamp is read as seconds, so 90 becomes 90000 ms.
					cd.setTimeInMillis(time * 1000);
					int year = cd.get(Calendar.YEAR);
					// Calendar.MONTH counts from 0, so adding 1 gives months numbered 1 to 12.
					int month = cd.get(Calendar.MONTH) + 1;
					int day = cd.get(Calendar.DAY_OF_MONTH);
					// Calendar.HOUR_OF_DAY is the 24-hour field (0–23), so 15:20 is passed as hour 15.
					int hour = cd.get(Calendar.HOUR_OF_DAY);
					int minute = cd.get(Calendar.MINUTE);
					int second = cd.get(Calendar.SECOND);
					
					if (mBusNavi != null) {
						mBusNavi.SetLocationInfo(2, accuracy, 2, lon, lat, speed, heading, year, 
								month, day, hour, minute, second);
					}
					if (mFootNavi != null) {
						mFootNavi.setGPSInfo(2, lon, lat, speed, heading, year, month, 
								day, hour, minute, second);
					}
				} catch (JSONException e) {
					// A malformed reply or a missing key skips this tick; the timer keeps running.
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void sendMessage(final int id) {
		if (mHandler != null) {
			// The request runs asynchronously; its reply reaches the handler as a message whose
			// what is id and whose obj is the response text, and a failed request is ignored, so
			// that second simply has no fix.
			CC.get(new com.autonavi.common.Callback<String>() {
				@Override
				public void callback(String o) {
					Message msg = Message.obtain(mHandler, id);
					msg.obj = o;
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void error(Throwable throwable, boolean bool) {
				}
			}, "http://203.0.113.24/busnavi?Type=2&ent=-1&Usr=demo.user");
		}
	}
	
	public void setLocationData() {
		timer = new Timer();
		timeTask = new TimerTask() {
			@Override
			public void run() {
				sendMessage(0);
			}
		};
		// Runs with no initial delay and then every 1000 ms on the timer's own thread; the handler
		// moves the parsing and engine calls onto its Looper thread.
		timer.schedule(timeTask, 0, 1000);
	}

	public void cancelTest() {
		// Removes fixes already queued but not yet handled, so none reach the engines after
		// cancelling.
		mHandler.removeMessages(0);
		if (timer != null) {
			timer.cancel();
			if (timeTask != null) {
				timeTask.cancel();
			}
		}
		timeTask = null;
		timer = null;
		mBusNavi = null;
		mFootNavi = null;
		isWriteLog = false;
		filepath = null;
		dirname = null;
	}
	
	/**
	 * Only the status and accuracy are written as given, together with lon, lat, heading, speed,
	 * the current wall-clock millis and a constant 1, each followed by a comma.
	 */
	public void writeGpsData(int status, int accuracy, int type, double lon, double lat, 
			double heading, double speed, int year, int month, int day, int hour, 
			int minute, int second) {
		if(isWriteLog) {
			StringBuffer sb = new StringBuffer();
			sb.append(String.valueOf(lon) + ",");
			sb.append(String.valueOf(lat) + ",");
			sb.append(String.valueOf(heading) + ",");
			sb.append(String.valueOf(speed) + ",");
			sb.append(String.valueOf(accuracy) + ",");
			sb.append(String.valueOf(System.currentTimeMillis()) + ",");
			sb.append(String.valueOf(status) + ",");
			sb.append("1,");
			
			try {
				File file = new File(filepath);
				if (!file.exists()) {
					createFile(filepath);
				}
				FileOutputStream fos = new FileOutputStream(file, true);// 这里的第二个参数代表追加还是覆盖，true为追加，false为覆盖
				OutputStreamWriter osw = new OutputStreamWriter(fos);
				try {
					// Each record starts with a newline, so records sit on separate lines and the
					// file opens with an empty line.
					String log = "\n" + sb.toString();
					osw.write(log);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The nested finally closes the file stream even if closing the writer throws.
					try {
						osw.close();
					} finally {
						fos.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	private void createFile(String filePath) {
		File mfile = new File(filePath);
		// 判断文件是否存在
		if (!mfile.exists()) {
			try {
				mfile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}


	/**
	 * Lines written here start with "#", which sets them apart from the comma-separated GPS
	 * records in the same file.
	 */
	public void writeLog(String log) {
		if (isWriteLog) {
			StringBuffer sb = new StringBuffer();
			sb.append("#" + log);
			try {

				File file = new File(filepath);
				if (!file.exists()) {
					createFile(filepath);
				}
				FileOutputStream fos = new FileOutputStream(file, true);// 这里的第二个参数代表追加还是覆盖，true为追加，false为覆盖
				OutputStreamWriter osw = new OutputStreamWriter(fos);
				try {
					String logS = "\n" + sb.toString();
					osw.write(logS);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						osw.close();
					} finally {
						fos.close();
					}
				}
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
	}
}
