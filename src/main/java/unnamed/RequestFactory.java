/*
 * Turns a request callback and a parameter map into a RequestConfig. The callback's optional
 * abilities are found by checking which callback interfaces it implements, and each one found
 * copies its settings over. Parameters are then sorted either into query parameters when isUrl is
 * set, or into body fields, named files and streams, or a single unnamed body.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import com.autonavi.common.Callback;
import com.autonavi.common.Callback.CachePolicyCallback;
import com.autonavi.common.Callback.LoadingCallBack;
import com.autonavi.common.Callback.ProgressCallback;
import com.autonavi.common.Callback.RequestExecutor;
import com.autonavi.common.Callback.RequestHeader;
import com.autonavi.common.Callback.RequestPriority;
import com.autonavi.common.Callback.RequestProxy;
import com.autonavi.common.Callback.RequestTimeout;
import com.autonavi.common.impl.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public final class RequestFactory {
	/**
	 * A null callback skips every interface check, including the default proxy, so this method
	 * sets no proxy in that case.
	 */
	public static RequestConfig buildRequest(Callback<?> callback,Map<String, Object> params, boolean isUrl) {
		RequestConfig config = new RequestConfig();
		if (callback != null) {
			//Cache
			if (callback instanceof CachePolicyCallback) {
				CachePolicyCallback policyCallback = (CachePolicyCallback) callback;
				config.setCachePolicy(policyCallback.getCachePolicy());
				config.cacheKey = policyCallback.getCacheKey();
			}
			//Progress
			if (callback instanceof ProgressCallback) {
				ProgressCallback progressCallback = (ProgressCallback) callback;
				config.savePath = progressCallback.getSavePath();
			}
			//Loading
			if (callback instanceof LoadingCallBack) {
				LoadingCallBack loadingCallBack = (LoadingCallBack) callback;
				config.loadingMessage = loadingCallBack.getLoadingMessage();
			}
			//Executor
			if (callback instanceof RequestExecutor) {
				RequestExecutor requestExecutor = (RequestExecutor) callback;
				config.executor = requestExecutor.getExecutor();
			}
			//Priority
			if (callback instanceof RequestPriority) {
				RequestPriority priority = (RequestPriority) callback;
				config.priority = priority.getPriority();
			}
			//Timeout
			if (callback instanceof RequestTimeout) {
				RequestTimeout rt = (RequestTimeout) callback;
				int timeout = rt.getRequestTimeout();
				// Only a positive timeout replaces the config's value. The retry count is copied
				// whatever its value.
				if (timeout > 0) {
					config.requestTimeout = timeout;
				}
				config.maxRetryCount = rt.getMaxRetryCount();
			}
			//Headers
			if (callback instanceof RequestHeader) {
				Map<String, String> header = ((RequestHeader) callback).getHeaders();
				if (header != null) {
					for (Entry<String, String> entry : header.entrySet()) {
						config.addHeader(entry.getKey(), entry.getValue());
					}
				}
			}

			//Proxy
			if (callback instanceof RequestProxy) {
				config.proxy = ((RequestProxy) callback).getProxy();
			} else {
				// Callbacks that do not supply a proxy get ProxyFactory.createDefault().
				config.proxy = ProxyFactory.createDefault();
			}
		}

		//Params
		if (params != null && params.size() != 0) {
			// Entries with a null key or null value are dropped. Key "ent" is parsed as an integer
			// into entType instead of being sent, and a non-numeric value throws
			// NumberFormatException out of buildRequest. Example: {ent: "2", q: "abc"} gives
			// entType 2 and the query q=abc.
			if (isUrl) {
				for (Entry<String, Object> entry : params.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (key != null && value != null) {
						String valueStr = value.toString();
						if ("ent".equals(key)) {
							config.entType = Integer.valueOf(valueStr);
						} else {
							if (config.queryParams == null) {
								config.queryParams = new HashMap<String, String>();
							}
							config.queryParams.put(key, valueStr);
						}
					}
				}
			} else {
				for (Entry<String, Object> entry : params.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (key != null && value != null) {
						// Keyed values are routed by type: File to files, InputStream and byte[]
						// to named streams, and anything else to bodyParams as a string, with the
						// same "ent" handling.
						if (value instanceof File) {
							File file = (File) value;
							if (config.files == null) {
								config.files = new HashMap<String, File>();
							}
							config.files.put(key, file);
						} else if (value instanceof InputStream) {
							config.addStream(key, (InputStream) value);
						} else if (value instanceof byte[]) {
							byte[] data = (byte[]) value;
							config.addStream(key, new ByteArrayInputStream(data));
						} else {
							String valueStr = String.valueOf(value);
							if ("ent".equals(key)) {
								config.entType = Integer.valueOf(valueStr);
							} else {
								if (config.bodyParams == null) {
									config.bodyParams = new HashMap<String, String>();
								}
								config.bodyParams.put(key, valueStr);
							}
						}
					} else if (key == null) {
						// A null key makes the value the whole body. Streams and byte arrays are
						// set with a null MIME type, a File is opened and typed by its extension,
						// and anything else becomes the body string.
						if (value instanceof InputStream) {
							config.setStream((InputStream) value, null);
						} else if (value instanceof File) {
							try {
								File file = (File) value;
								FileInputStream stream = new FileInputStream(file);
								String name = file.getName();
								// Example: report.png yields the extension png and the MIME type
								// the platform map gives for it. A name without a dot keeps
								// application/octet-stream, and a file that cannot be opened is
								// logged with no body set.
								String mime = "application/octet-stream";
								int lastIndexOf = name.lastIndexOf(".");
								if (lastIndexOf != -1) {
									String ext = name.substring(lastIndexOf + 1);
									MimeTypeMap singleton = MimeTypeMap.getSingleton();
									mime = singleton.getMimeTypeFromExtension(ext);
								}
								config.setStream(stream, mime);
							} catch (FileNotFoundException e) {
								DebugLog.error(e);
							}
						} else if (value instanceof byte[]) {
							byte[] data = (byte[]) value;
							config.setStream(new ByteArrayInputStream(data), null);
						} else {
							config.body = String.valueOf(value);
						}
					}
				}
			}
		}
		return config;
	}
}
