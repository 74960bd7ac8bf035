/*
 * Turns a raw server response into a string result. A body whose header parses keeps its full text
 * with each double quote backslash-escaped. Any other body becomes a small JSON object with code
 * -1 (no network) or -2, and its raw bytes are kept in buffer. Callers read the outcome through
 * getResult and getBuffer, or replace it with setResult.
 */
package com.autonavi.common.js;

import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.plugin.PluginManager;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsAosResponsor extends AbstractAOSResponser {

	private String resString = null;
	public byte[] buffer = null;

	/* (non-Javadoc)
	 * @see com.autonavi.server.AbstractAOSResponser#getErrorDesc(int)
	 */
	@Override
	public String getErrorDesc(int errorCode) {
		// Ignores errorCode and returns the inherited errorMessage.
		return this.errorMessage;
	}

	/* (non-Javadoc)
	 * @see com.autonavi.server.AbstractAOSResponser#parser(byte[])
	 */
	@Override
	public void parser(byte[] buff) throws UnsupportedEncodingException, JSONException {
		JSONObject data = parseHeader(buff);
		if(data != null) {
			// Decodes with the platform default charset, and buffer is not assigned on this path.
			resString = new String(buff);
			resString = resString.replace("\"", "\\\"");
		} else {
			JSONObject json = new JSONObject();
			// network type 0 means no network is available
			if (PluginManager.getApplication()!=null&&NetworkUtil.getNetWorkType(PluginManager.getApplication())==0) {
				json.put("code", "-1");
			} else {
				json.put("code", "-2");
			}
			resString = json.toString();
			buffer = buff;
		}
	}

	public void setResult(String result) {
		this.resString = result;
	}
	
	public String getResult() {
		return resString;
	}
	
	public byte[] getBuffer() {
		return buffer;
	}
}
