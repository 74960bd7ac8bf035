/*
 * Base class for client response parsers. parseHeader decodes the raw bytes as UTF-8 JSON and
 * copies the common header fields into fields that subclasses read, keeping both the text and the
 * JSONObject. The static helpers read single values defensively, catching failures and falling
 * back to 0, a default, an empty string or null. The getXmlStyleArray overloads turn a value that
 * is either an array or a single item into a JSONArray.
 */
package com.autonavi.server;

import android.text.TextUtils;

import com.autonavi.server.base.Responsor;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端解析父类
 */
public abstract class Parser extends Responsor implements Serializable{

	private static final long serialVersionUID = 8054391853754718317L;
	/**
	 * 服务器版本号
	 */
	protected String mVersion = null;
	/**
	 * 服务端返回的成功与否的标志
	 */
	public boolean mResult = false;
	/**
	 * 数据包的字串串格式
	 */
	protected String mStrData;
	/**
	 * 数据包的json格式
	 */
	public JSONObject mDataObject = null;
	/**
	 * 总条目数
	 */
	protected int mTotal;
	/**
	 * 时间戳，对应timestamp字段
	 */
	protected long mTimeStamp;

	/**
	 * 解析头部 获取是否成功的标志
	 */
	@Override
	public void parseHeader(byte[] incomingData) {
		// A null payload sets result code -1 with the PARSE_ERROR description, and the other
		// header fields keep their earlier values.
		if (null == incomingData) {
			mResultCode = -1;
			mErrorDesc = PARSE_ERROR;
		} else {
			try {
				mStrData = new String(incomingData, "UTF-8");
				mDataObject = new JSONObject(mStrData);
				mVersion = mDataObject.optString("version");
				mResult = mDataObject.optBoolean("result");
				mResultCode = mDataObject.optInt("code");
				mErrorDesc = mDataObject.optString("message");
				mTimeStamp = mDataObject.optLong("timestamp");
			} catch (Exception e) {
				// Fields assigned before the failing step keep their new values.
				parseError(e);
			}
		}
	}

	/** 获取JSON式XML数组. */
	public static JSONArray getXmlStyleArray(JSONObject json, String name, String array_name)
	{
		JSONArray result = null;
		try {
			// getJSONObject throws when name is missing or is not an object, so that case ends in
			// the catch with a null result.
			JSONObject container = json.getJSONObject(name);
			result = container.optJSONArray(array_name);
			// A non-array value is wrapped in a one-element array as its string form. optString
			// gives an empty string for a missing key, so a missing key gives [""] rather than
			// null.
			if(result == null)
			{
				String value = container.optString(array_name);
				if(value != null)
				{
					result = new JSONArray();
					result.put(value);
				}
			}

		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	/** 获取JSON式XML数组. */
	public static JSONArray getXmlStyleArray(JSONArray json, int index)
	{
		JSONArray result = null;
		try {
			// An array at the index is returned as is and an object is wrapped. Any other value,
			// or an index out of range, yields null.
			result = json.optJSONArray(index);
			if(result == null)
			{
				JSONObject element = json.optJSONObject(index);
				if(element != null)
				{
					result = new JSONArray();
					result.put(element);
				}
			}

		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/** 获取JSON式XML数组. */
	public static JSONArray getXmlStyleArray(JSONObject json, String name)
	{
		JSONArray result = null;
		try {
			result = json.optJSONArray(name);
			if(result == null)
			{
				JSONObject element = json.optJSONObject(name);
				if(element != null)
				{
					result = new JSONArray();
					result.put(element);
				}
			}

		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	/** 获取JSON整型. */
	public static int getJsonInt(JSONObject node, String itemName) {
		int result = 0;
		try {
			// Values are read as text, so 12 and "12" both give 12. "1.5" fails parseInt and, like
			// a null node, ends as 0.
			String temp = node.optString(itemName);
			if (!temp.equals("")) {
				result = Integer.parseInt(temp);
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}
	/** 获取JSON小数（向上取整）. */
	public static double getJsonDouble(JSONObject node, String itemName) {
		double result = 0;
		try {
			String temp = node.optString(itemName);
			if (!temp.equals("")) {
				// Rounds up through int, so "2.1" gives 3.0 and "-2.7" gives -2.0.
				result = (int) Math.ceil(Double.parseDouble(temp));
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}
	public static double getJsonDoubleEx(JSONObject node, String itemName) {
		double result = 0;
		try {
			String temp = node.optString(itemName);
			// Keeps the fraction, so "2.5" gives 2.5.
			if (!TextUtils.isEmpty(temp)) {
				result = Double.parseDouble(temp);
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}
	/** 获取JSON带默认值的整型. */
	public static int getJsonInt(JSONObject node, String itemName, int defaultvalue) {
		int result = defaultvalue;
		try {
			String temp = node.optString(itemName);
			if (!temp.equals("")) {
				result = Integer.parseInt(temp);
			}
		} catch (Exception e) {
			result = defaultvalue;
		}
		return result;
	}
	/** 获取JSON Long型整数. */
	public static long getJsonLong(JSONObject node, String itemName) {
		long result = 0l;
		try {
			String temp = node.optString(itemName);
			if (!temp.equals("")) {
				result = Long.parseLong(temp);
			}
		} catch (Exception e) {
			result = 0l;
		}
		return result;
	}
	/** 获取JSON字符串. */
	public static String getJsonStr(JSONObject node, String itemName) {
		String result = null;
		if (node == null || itemName == null || itemName.length() == 0)
		{
			return null;
		}

		result = "";
		try {
			result = node.getString(itemName);
			// A missing key leaves the empty string set above. A JSON null, which reads back as
			// the text "null", also becomes the empty string.
			if (result.equals("null"))
			{
				result = "";
			}
		} catch (JSONException e) {
		}

		return result;
	}
	/** 获取JSON十六进制字节. */
	public static byte getJsonByte(JSONObject node, String itemName) {
		byte result = 0;
		try {
			String temp = node.optString(itemName);
			if (!temp.equals("")) {
				// When "0x" appears, the first two characters are dropped and the rest is read as
				// hex. "0x1F" gives 31, and "FF" gives 255, which the byte cast wraps to -1.
				if(temp.contains("0x")) {
					temp = temp.substring(2,temp.length());
				}
				result = (byte) Integer.parseInt(temp,16);
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}
}
