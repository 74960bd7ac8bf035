/*
 * Static helpers for Android API-level checks, device and system queries, lenient number parsing
 * and opening the app settings screen. getLocalMacAddress appends ",23" to the Wi-Fi MAC and
 * passes it to getOppHex, which transforms each MAC segment through getOpp and the number after
 * the comma through getlen. The parse helpers log failures and return 0 rather than throwing.
 */
package com.autonavi.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * <p>
 * Title: Utils
 * </p>
 * <p>
 * Description: Helper class for API level checks and assorted device
 * operations.
 * </p>
 */
public class Utils {

	/**
	 *
	 * Constructor for Utils
	 */
	private Utils() {
		// Avoid any one initialize this class.
	}

	/**
	 * Check if the devices is Froyo or newer
	 *
	 * @return
	 */

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * has GingerBread
	 *
	 * @return
	 * @see
	 */
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * has Honeycomb
	 *
	 * @return
	 * @see
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * has Honeycomb 3.1
	 *
	 * @return
	 */
	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	/**
	 * Whether it's JellyBean
	 *
	 * @return
	 */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Whether it's JellyBean MR1
	 *
	 * @return
	 */
	public static boolean hasJellyBeamMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * JellyBean MR2 check; always reports false
	 *
	 * @return
	 */
	public static boolean hasJellyBeamMR2() {
		return false;
	}
	
	/**
	 * KITKAT check; always reports false
	 *
	 * @return
	 */
	public static boolean hasKITKAT() {
		return false;
	}
	/**
	 * 标准至16进制数
	 *
	 * @return
	 */
	private static String getOpp(String bVar) {
		// Parses the segment as hex, complements all 32 bits and keeps the last two hex digits,
		// i.e. the complement of the low byte; e.g. "a1" is 161, ~161 is ffffff5e, giving "5e".
		// The complement of a value 0..255 is negative, so its hex string has eight digits and
		// substring(6, 8) is in range.
		return Integer.toHexString(~Integer.parseInt(bVar, 16))
				.toString().substring(6, 8);
	}

	public static String getOppHex(String param){
		StringBuffer sb = new StringBuffer();
		param.lastIndexOf(":");
		// Input has the form "<seg>:<seg>:...,<number>": the part after the first comma goes to
		// getlen and the part before it is split on colons; without a comma substring(0, -1)
		// throws StringIndexOutOfBoundsException.
		String str2 = param.substring(param.indexOf(",")+1);
		String[] macHex = param.substring(0,param.indexOf(",")).split(":");
		// Segments are processed last to first, so the output reverses their order; e.g. "01:a1"
		// yields getOpp("a1") then getOpp("01"), i.e. "5efe".
		for (int i = macHex.length - 1; i >= 0; i--) {
			// 每段最多使用2个字符作为运算参数
			if (macHex[i].length() > 2) {
				macHex[i] = macHex[i].substring(0, 2);
			}
			sb.append(getOpp(macHex[i]));
		}
		sb.append(getlen(str2));
		param = sb.toString();
		return param;
	}
	
	/**
	 * 标准至16进制数
	 *
	 * @return
	 */
	private static String getlen(String bVar) {
		// Parses decimal, complements it and returns the full hex form without truncation, e.g.
		// "5" gives ~5 = -6 = "fffffffa"; a negative input gives a shorter string, such as "-1"
		// giving "0".
		return Integer.toHexString(~Integer.parseInt(bVar,10)).toString();
	}
	
	/**
	 * 设备mac地址
	 *
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		String macAddress = "";
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			// A null MAC from getMacAddress yields ""; if the Wi-Fi service or its connection info
			// is null, the resulting exception is logged and "" is returned.
			if(macAddress == null) {
				macAddress = "";
			}else {
				macAddress = macAddress+",23";
				macAddress = getOppHex(macAddress);
			}
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		
		return macAddress;
	}
	
	/**
	 * 获取唯一GUID
	 * @return
	 */
	public static String getGuid(){
		String guid = "";
		try {
			guid = UUID.randomUUID().toString();
			// Strips the four hyphens from the 36-character UUID text, leaving 32 hex digits.
			guid = guid.replace("-", "");
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		return guid;
	}
	/**
	 * parseDouble函数
	 * @param s 要转换的字符串
	 * @return 转换后的double型值
	 */
	public static double parseDouble(String s){
		// Any failure, including null or text like "1,5", is logged and yields 0, so a failure
		// cannot be told apart from a parsed zero; the int, long and float variants below follow
		// the same rule.
		double d = 0;
		try {
			d = Double.parseDouble(s);
		} catch (Throwable e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		return d;
	}
	
	/**
	 * parseInt
	 * @param s 要转换的字符串
	 * @return 转换后的int型值
	 */
	public static int parseInt(String s){
		int i = 0;
		try {
			i = Integer.parseInt(s);
		} catch (Throwable e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		return i;
	}
	
	/**
	 * parseLong
	 * @param s 要转换的字符串
	 * @return 转换后的long型值
	 */
	public static long parseLong(String s){
		long l = 0;
		try {
			l = Long.parseLong(s);
		} catch (Throwable e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		return l;
	}
	
	/**
	 * parseFloat
	 * @param s 要转换的字符串
	 * @return 转换后的float型值
	 */
	public static float parseFloat(String s){
		float f = 0;
		try {
			f = Float.parseFloat(s);
		} catch (Throwable e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		return f;
	}
	
	/**
	 * 获取系统属性值
	 *
	 * @param propName
	 *            属性名
	 * @return 属性值
	 */
	public static String getSystemPropertyROMVersion(String propName) {
		String line;
		BufferedReader input = null;
		Process p = null;
		try {
			// Runs the getprop shell command and returns only the first line of its output, or
			// null if the command prints nothing or starting it fails with IOException.
			p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(
					new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			// The error stream is closed and the process destroyed whether or not reading
			// succeeded.
			if (p != null) {
				try {
					p.getErrorStream().close();
				} catch (IOException e) {
				}
				p.destroy();
			}
		}
		return line;
	}
	
	/**
	 * 卸载版本
	 * @param packageName
	 */
	@SuppressLint("InlinedApi")
	public static void startUnInstallDetailPage(Activity context,String packageName) {
		// Null or empty package names do nothing; otherwise the system app-details settings page
		// for that package opens, and a failure to start it is only printed.
		if(!TextUtils.isEmpty(packageName)){
			try {
				Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.setData(Uri.parse("package:" + packageName));
				context.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取GPS开关状态
	 */
	public static boolean getGpsStatus(Context mContext) {
		try {
			LocationManager _Location = null;
			_Location = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			// False when the location service is unavailable, the GPS provider is disabled, or the
			// check throws.
			return _Location != null && _Location.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Throwable e) {
			return false;
		}
	}
	
	/**
	 * 4.4及之后版本  判断GPS开关是否被授权
	 * */
	@SuppressLint("InlinedApi")
	@TargetApi(19)
	public static boolean isOpenGPSOPS(Context context) {
		boolean isopen = true;
		// Below API 19 there is no app-ops check, so the permission is reported as granted; if the
		// lookup throws, the true default is returned as well.
		if(Build.VERSION.SDK_INT < 19){
			return isopen; 
		}
		try {
			AppOpsManager ops=(AppOpsManager)(context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE));
			if(Build.VERSION.SDK_INT>=19){
				// True only when the fine-location app op is MODE_ALLOWED for the calling uid and
				// this package.
				isopen=(ops.checkOpNoThrow("android:fine_location", Binder.getCallingUid(), context.getPackageName())==AppOpsManager.MODE_ALLOWED);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isopen;
	}
}
