/*
 * Sends location requests and data uploads as HTTP POSTs, choosing the endpoint, body encoding and
 * headers from an options JSON object. requestLocation fills per-call values through
 * buildLocateParams and buildAuthHeaders, which write into two static String arrays shared by
 * every caller. It then passes the gzipped body to doPost. doPost opens the connection through
 * openConnection, which resolves a proxy via getProxyForUri, applies configureConnection, and
 * calls configureSsl for https. It then writes the body and reads the text reply with
 * readResponse. requestLocation and uploadData make one more attempt after host, socket or timeout
 * errors.
 */
package com.autonavi.aps.amapapi.locate;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.autonavi.aps.amapapi.Core;
import com.autonavi.aps.amapapi.ApsSession;
import com.autonavi.aps.amapapi.config.ConfigManager;
import com.autonavi.aps.amapapi.config.NetworkTypeNames;
import com.autonavi.aps.amapapi.util.CommonUtils2;
import com.autonavi.aps.amapapi.util.IdGenerator;
import com.autonavi.aps.amapapi.util.ReflectionHelper;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * 同步定位实现类
 */
public class ApsLocator {
	private final static String APS_LOCATE_HOST = "m5.maps.example";
	private final static String APS_LOCATE_URL_GET = "ws/transfer/auth/aps/locate";
	/**
	 * Base of the encrypted-query endpoint, used only when locate params build successfully and
	 * auth headers do not; the query or its encoded form is appended after the '?'.
	 */
	private final static String APS_LOCATE_URL = "http://" + APS_LOCATE_HOST + "/" + APS_LOCATE_URL_GET;
	/**
	 * Created lazily by getInstance; the constructor is private, so getInstance is the only place
	 * that creates it.
	 */
	private static ApsLocator instance = null; // 对象声明，防止new对象
	/**
	 * Shared 18-slot result array of buildLocateParams, indexed by the PARAMS_* constants and
	 * reused by every call; a slot not written by the latest call keeps its earlier value.
	 */
	private static String[] locateParams = null;
	/**
	 * Shared 5-slot result array of buildAuthHeaders, indexed by the HEADERS_* constants and
	 * reused across calls in the same way.
	 */
	private static String[] authHeaders = null;

	// 定位请求参数
	private static final int PARAMS_STATUS = 0;
	/**
	 * Slot indices into locateParams: slot 0 holds "true" or "false", slot 14 holds the extra
	 * "&key=value" text with the sign, and the rest hold single query values.
	 */
	private static final int PARAMS_P = 1;
	private static final int PARAMS_V = 2;
	private static final int PARAMS_E = 3;
	private static final int PARAMS_D = 4;
	private static final int PARAMS_C = 5;
	private static final int PARAMS_U = 6;
	private static final int PARAMS_U2 = 7;
	private static final int PARAMS_U3 = 8;
	private static final int PARAMS_CHANNEL = 9;
	private static final int PARAMS_CIFA = 10;
	private static final int PARAMS_FROM = 11;
	private static final int PARAMS_SESS = 12;
	private static final int PARAMS_STEPID = 13;
	private static final int PARAMS_OXTRA = 14;
	private static final int PARAMS_DIBV = 15;
	private static final int PARAMS_SPM = 16;
	private static final int PARAMS_TID = 17;

	// 认证请求信息
	private static final int HEADERS_STATUS = 0;
	/**
	 * Slot indices into authHeaders: slot 0 holds "true" or "false", and the others hold header
	 * values copied from the options.
	 */
	private static final int HEADERS_KEY = 1;
	private static final int HEADERS_XINFO = 2;
	private static final int HEADERS_XBIZ = 3;
	private static final int HEADERS_UA = 4;
	
	private ApsLocator() {

	}

	/* 获取实例 */
	public static synchronized ApsLocator getInstance() {
		// The method is synchronized on the class, so concurrent first calls still create a single
		// instance.
		if (instance == null) {
			instance = new ApsLocator();
		}
		return instance;
	}

	/**
	 * 请求定位获取信息
	 * @param url url
	 * @param context context
	 * @param opt opt
	 * @param requestData requestData
	 * @return 定位信息
	 * @throws Exception exception
	 */
	public String requestLocation(String url, Context context, JSONObject opt, ApsRequestData requestData) throws Exception {
		// -1 means there is no usable active network, so no request is attempted and null is
		// returned.
		int networkType = getActiveNetworkType(CommonUtils2.getActiveNetworkInfo(context));
		if (networkType == -1) {
			return null;
		}
		String result = "";
		boolean needResend = false;
		StringBuilder urlBuilder = new StringBuilder();
		HashMap<String, String> headers = new HashMap<String, String>();

		// At most two attempts. The flag turns true once doPost returns any non-null body, which
		// ends the loop. Only the network exceptions caught at the bottom lead to a retry; any
		// other exception leaves the method.
		for (int nTryCount = 0; nTryCount < 2 && !needResend; nTryCount++) {
			String baseUrl = null;
			try {
				// Step1. 构建定位请求参数
				String[] paramsValue = buildLocateParams(opt);
				String[] headersValue = buildAuthHeaders(opt);
				boolean isUrlEncrypt = paramsValue[PARAMS_STATUS].equals("true");
				boolean isAuth = headersValue[HEADERS_STATUS].equals("true");
				// The oversea flag only changes the plain endpoint. Errors from prepare or from
				// the mcc check are ignored and leave it false.
				boolean isABTest = false;
				if (requestData != null) {
					try {
						requestData.prepare();
						isABTest = CommonUtils2.isOverseaMcc(requestData.getValue("mcc"));
					} catch (Exception e) {
					}
				}
				// Step2. 获取的url地址
				if (isAuth) {	// 定位请求增加认证机制
					// Endpoint priority: the authenticated binary endpoint first, then the
					// encrypted-query endpoint, then the oversea endpoint for an overseas mcc,
					// else the default endpoint.
					baseUrl = "http://apilocate.maps.example/mobile/binary";
				} else if (isUrlEncrypt) {
					StringBuilder getUrl = new StringBuilder();
					getUrl.append(APS_LOCATE_URL);
					getUrl.append("?");
					StringBuilder query = new StringBuilder();
					// The query keeps a fixed key order: dip, div, dibv and the rest, then tid
					// (URI-encoded, only when non-empty), stepid, the network class, the extra
					// text (which already starts with '&') and finally ver=4.2.
					query.append("dip=").append(paramsValue[PARAMS_P]);
					query.append("&div=").append(paramsValue[PARAMS_V]);
					query.append("&dibv=").append(paramsValue[PARAMS_DIBV]);
					query.append("&die=").append(paramsValue[PARAMS_E]);
					query.append("&did=").append(paramsValue[PARAMS_D]);
					query.append("&dic=").append(paramsValue[PARAMS_C]);
					query.append("&diu=").append(paramsValue[PARAMS_U]);
					query.append("&diu2=").append(paramsValue[PARAMS_U2]);
					query.append("&diu3=").append(paramsValue[PARAMS_U3]);
					query.append("&channel=").append(paramsValue[PARAMS_CHANNEL]);
					query.append("&cifa=").append(paramsValue[PARAMS_CIFA]);
					query.append("&from=").append(paramsValue[PARAMS_FROM]);
					query.append("&session=").append(paramsValue[PARAMS_SESS]);
					query.append("&spm=").append(paramsValue[PARAMS_SPM]);
					if (!TextUtils.isEmpty(paramsValue[PARAMS_TID])) {
						query.append("&tid=").append(Uri.encode(paramsValue[PARAMS_TID], "utf-8"));
					}
					query.append("&stepid=").append(paramsValue[PARAMS_STEPID]);
					query.append("&client_network_class=")
							.append(Integer.toString(getNetworkClass(context)));
					if (!TextUtils.isEmpty(paramsValue[PARAMS_OXTRA])) {
						query.append(paramsValue[PARAMS_OXTRA]);
					}
					query.append("&ver=4.2");
					// 参数加密失败时使用明文参数
					String encodedQuery = encodeWithServerKey(query.toString());
					// When the reflective encoder yields null or empty text, the plain query goes
					// into the URL. Otherwise only the encoded form is sent, as in=... with ent=2
					// and is_bin=1. Either way a fresh csid is appended.
					if (TextUtils.isEmpty(encodedQuery)) {
						getUrl.append(query);
					} else {
						String inValue = Uri.encode(encodedQuery);
						getUrl.append("in=").append(inValue).append("&ent=2");
						getUrl.append("&is_bin=1");
					}
					getUrl.append("&csid=").append(IdGenerator.createId());
					query.delete(0, query.length());
					baseUrl = getUrl.toString();
					getUrl.delete(0, getUrl.length());
				} else if (isABTest) {
					baseUrl = "http://aps.oversea.maps.example/APS/r";
				} else {
					baseUrl = "http://aps.maps.example/APS/r";
				}
				// Step3. POST请求参数
				String charsetName = "GBK";
				// The charset matters only when there are no request bytes and the url argument
				// itself is gzipped as the body. It is UTF-8 in auth or encrypted mode and GBK
				// otherwise.
				if (isAuth) {	// 定位请求增加认证机制
					// url请求使用UTF-8编码
					charsetName = "UTF-8";
				} else if (isUrlEncrypt) {
					charsetName = "UTF-8";
				}
				// When requestData is null or gives no bytes, the url parameter is sent as the
				// body; it is not the request target.
				byte[] requestBytes = requestData != null ? requestData.toByteArray() : null;
				byte[] postData;
				if (requestBytes == null) {
					postData = CommonUtils2.gzip(url.getBytes(charsetName));
				} else {
					// Only the plain endpoints get ver and q. q comes from the apsreqqtype option;
					// for example, with the option absent the URL ends in "?ver=4.2&q=0".
					if (!isUrlEncrypt && !isAuth) {
						String locationType = null;
						if (CommonUtils2.hasKey(opt, "apsreqqtype")) {
							locationType = opt.getString("apsreqqtype");
						}
						baseUrl = baseUrl + "?ver=4.2" + (TextUtils.isEmpty(locationType)?"&q=0":"&q="+locationType);
					}
					postData = CommonUtils2.gzip(requestBytes);
				}
				
				// In encrypted mode the gzipped body is encoded a second time. If that encoding
				// fails, the gzipped bytes are sent unchanged. A successful result is also handed
				// to ApsRequestData.putData with 1.
				if (isUrlEncrypt) {
					byte[] bytesTemp = encodeBinaryWithServerKey(postData);
					if (bytesTemp != null) {
						postData = bytesTemp;
						ApsRequestData.putData(postData, 1);
					}
				}
				
				// Step4. HTTP的请求头
				headers.put("Content-Type", "application/octet-stream");
				// The header map is created once, outside the loop, so a retry sends the same keys
				// again. Auth headers are added only in auth mode, and User-Agent only when it is
				// non-empty.
				headers.put("Accept-Encoding", "gzip");
				headers.put("resp_c", "1");
				// 告知服务端data为gzip压缩后的数据
				headers.put("gzipped", "1");
				if (isAuth) {	// 定位请求增加认证机制
					headers.put("key", headersValue[HEADERS_KEY]);
					headers.put("X-INFO", headersValue[HEADERS_XINFO]);
					headers.put("X-BIZ", headersValue[HEADERS_XBIZ]);
					if (!TextUtils.isEmpty(headersValue[HEADERS_UA])
							&& headersValue[HEADERS_UA].length() > 0) {
						headers.put("User-Agent", headersValue[HEADERS_UA]);
					}
				}

				// Step5. 发送请求
				urlBuilder.delete(0, urlBuilder.length());
				urlBuilder.append(baseUrl);
				result = doPost(context, urlBuilder.toString(), postData,
						headers, null);
				// Any non-null body ends the retries, even an empty one; the empty string is
				// turned into null below.
				if (result != null) {
					needResend = true;
				}
			} catch (UnknownHostException e) {
			} catch (SocketException e) {
			} catch (SocketTimeoutException e) {
			} catch (IllegalStateException e) {
			} catch (EOFException e) {
			}
		}
		// An empty body, or the empty string doPost returns for an empty URL, becomes null, so
		// callers only need to test for null.
		if (TextUtils.isEmpty(result)) {
			result = null;
		}
		return result;
	}
	
	/**
	 * 获取当前可用的网络类型
	 * @return 返回网络类型
	 */
	public static int getActiveNetworkType(final NetworkInfo activeNetworkInfo) {
		// Returns the ConnectivityManager type of the active network, or -1 when there is none or
		// it is not both available and connected.
		if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()
				|| !activeNetworkInfo.isConnected()) {
			return -1;
		}
		return activeNetworkInfo.getType();
	}

	/**
	 * 获取当前可用的网络类型名称
	 * @return 返回类型名称
	 */
	public static String getNetworkTypeName(TelephonyManager mTelManager) {
		// A null manager looks up type 0; any type missing from the name table maps to "UNKWN".
		int netType = mTelManager != null ? mTelManager.getNetworkType() : 0;
		return NetworkTypeNames.NETWORK_TYPE_NAMES.get(netType, "UNKWN");
	}
	
	/**
	 * Requires the eight di* keys and channel, cifa and from in opt before any slot is written.
	 * The check runs before aosextra is merged, so keys present only inside aosextra do not pass
	 * it. On success all slots are filled and slot 0 becomes "true"; a missing key or any
	 * exception leaves the slots unwritten.
	 */
	public static String[] buildLocateParams(final JSONObject opt) {
		if (locateParams == null) {
			locateParams = new String[18];
		}
		String[] _locateParams = locateParams;
		// 定位请求参数判断
		if (opt == null || TextUtils.isEmpty(APS_LOCATE_URL)) {
			// Null options set the status to "false" and return at once. APS_LOCATE_URL is a
			// non-empty constant, so only opt decides this branch.
			_locateParams[PARAMS_STATUS] = "false";
			return _locateParams;
		}

		boolean canAuth = true;

		String[] tmpDic = { "p", "v", "e", "d", "c", "u", "u2", "u3" };
		for (int i = 0; i < tmpDic.length; i++) {
			// "di%s" with "p" gives "dip", so this loop checks dip through diu3.
			String key = String.format(Locale.CHINA, "di%s", tmpDic[i]);
			if (!CommonUtils2.hasKey(opt, key)) {
				canAuth = false;
				break;
			}
		}

		tmpDic = new String[] { "channel", "cifa", "from" };
		for (int i = 0; i < tmpDic.length; i++) {
			String key = tmpDic[i];
			if (!CommonUtils2.hasKey(opt, key)) {
				canAuth = false;
				break;
			}
		}

		if (canAuth) {
			try {
				// The session comes from the options, or else from ApsSession. spm always comes
				// from ApsSession, and stepid stays null when absent.
				String sessValue = CommonUtils2.hasKey(opt, "session") ? opt
						.getString("session") : ApsSession.getSession();
				String spmValue = ApsSession.getSpm();
				String stepidValue = CommonUtils2.hasKey(opt, "stepid") ? opt
						.getString("stepid") : null;

				StringBuilder sb = new StringBuilder();
				String tidValue = "";
				if (CommonUtils2.hasKey(opt, "tid")) {
					tidValue = opt
							.getString("tid");
				}
				String aosAppKeyValue = "";
				// 处理 aosextra
				if (CommonUtils2.hasKey(opt, "aosextra")) {
					// di*, channel, cifa and from keys found in aosextra overwrite the same keys
					// in opt and are removed from aosextra. They then go into the normal query
					// rather than the extra text. Both the caller's opt and its nested aosextra
					// object are modified.
					JSONObject aosextraValue = opt
							.getJSONObject("aosextra");
					String[] aosKey = { "p", "v", "e", "d", "c",
							"u", "u2", "u3" };
					for (int i = 0; i < aosKey.length; i++) {
						String key = String.format(Locale.CHINA, "di%s",
								aosKey[i]);
						if (CommonUtils2.hasKey(aosextraValue, key)) {
							opt.put(key, aosextraValue.get(key));
							aosextraValue.remove(key);
						}
					}
					String[] aosKey1 = { "channel", "cifa", "from" };
					for (int i = 0; i < aosKey1.length; i++) {
						String key = aosKey1[i];
						if (CommonUtils2.hasKey(aosextraValue, key)) {
							opt.put(key, aosextraValue.get(key));
							aosextraValue.remove(key);
						}
					}

					// Each remaining aosextra key is appended as "&key=value" with its value
					// URI-encoded; for example {"x":"a b"} gives "&x=a%20b".
					Iterator<String> iterator = aosextraValue.keys();
					while (iterator != null && iterator.hasNext()) {
						String key = iterator.next();
						String value = aosextraValue.getString(key);
						value = Uri.encode(value);
						sb.append("&").append(key);
						sb.append("=").append(value);
					}
					// A tid inside aosextra overrides the top-level tid. Because it was not
					// removed, it also appears in the extra text.
					tidValue = aosextraValue.has("tid") ? aosextraValue
							.optString("tid") : tidValue;
					aosAppKeyValue = aosextraValue
							.optString("appkey");
				}

				// These keys were checked above, or copied in from aosextra. A read that still
				// throws is swallowed by the catch below and leaves the slots unwritten.
				String dipValue = opt.getString("dip");
				String divValue = opt.getString("div");
				String dieValue = opt.getString("die");
				String didValue = opt.getString("did");
				String dicValue = opt.getString("dic");
				String diuValue = opt.getString("diu");
				String diu2Value = opt.getString("diu2");
				String diu3Value = opt.getString("diu3");
				String channelValue = opt.getString("channel");
				String cifaValue = opt.getString("cifa");
				String fromValue = opt.getString("from");

				String dibvValue = opt.has("dibv") ? opt
						.getString("dibv") : "";

				// The sign is computed from channel, tid and the aosextra appkey (empty when
				// absent) and is appended last to the extra text.
				String saosValue = Core.saos(channelValue, tidValue, aosAppKeyValue);
				sb.append("&sign=").append(saosValue);

				_locateParams[PARAMS_STATUS] = "true";
				_locateParams[PARAMS_P] = dipValue;
				_locateParams[PARAMS_V] = divValue;
				_locateParams[PARAMS_E] = dieValue;
				_locateParams[PARAMS_D] = didValue;
				_locateParams[PARAMS_C] = dicValue;
				_locateParams[PARAMS_U] = diuValue;
				_locateParams[PARAMS_U2] = diu2Value;
				_locateParams[PARAMS_U3] = diu3Value;
				_locateParams[PARAMS_CHANNEL] = channelValue;
				_locateParams[PARAMS_CIFA] = cifaValue;
				_locateParams[PARAMS_FROM] = fromValue;
				_locateParams[PARAMS_SESS] = sessValue;
				_locateParams[PARAMS_STEPID] = stepidValue;
				_locateParams[PARAMS_OXTRA] = sb.toString();
				_locateParams[PARAMS_DIBV] = dibvValue;
				_locateParams[PARAMS_SPM] = spmValue;
				_locateParams[PARAMS_TID] = tidValue;
				sb.delete(0, sb.length());
			} catch (Throwable e) {
			}
		}

		// Slot 0 is normalized: any value other than "true", including null on the first call,
		// becomes "false".
		if (TextUtils.isEmpty(_locateParams[PARAMS_STATUS])
				|| !_locateParams[PARAMS_STATUS].equals("true")) {
			_locateParams[PARAMS_STATUS] = "false";
		}

		return _locateParams;
	}
	
	/**
	 * Auth mode needs a non-empty key, X-INFO and User-Agent in opt; X-BIZ is copied but not
	 * required. Only when all three are present are the four value slots and the "true" status
	 * written. Null opt sets the status to "false".
	 */
	public static String[] buildAuthHeaders(final JSONObject opt) {
		if (authHeaders == null) {
			authHeaders = new String[5];
		}
		String[] _authHeaders = authHeaders;
		if (opt == null) {
			_authHeaders[HEADERS_STATUS] = "false";
			return _authHeaders;
		}
		String key = null;
		String xinfo = null;
		String xbiz = null;
		String ua = null;
		try {
			key = CommonUtils2.hasKey(opt, "key") ? opt.getString("key") : null;
			xinfo = CommonUtils2.hasKey(opt, "X-INFO") ? opt.getString("X-INFO") : null;
			xbiz = CommonUtils2.hasKey(opt, "X-BIZ") ? opt.getString("X-BIZ") : null;
			ua = CommonUtils2.hasKey(opt, "User-Agent") ? opt.getString("User-Agent") : null;
			// Each check runs only if the previous one passed, so the first empty value leaves
			// isAuth false.
			boolean isAuth = !TextUtils.isEmpty(key);
			if (isAuth) {
				isAuth = !TextUtils.isEmpty(xinfo);
			}
			if (isAuth) {
				isAuth = !TextUtils.isEmpty(ua);
			}
			if (isAuth) {
				_authHeaders[HEADERS_STATUS] = "true";
				_authHeaders[HEADERS_KEY] = key;
				_authHeaders[HEADERS_XINFO] = xinfo;
				_authHeaders[HEADERS_XBIZ] = xbiz;
				_authHeaders[HEADERS_UA] = ua;
			}
		} catch (Exception e) {
		}
		// Same normalization as in buildLocateParams: anything but "true" becomes "false".
		if (TextUtils.isEmpty(_authHeaders[HEADERS_STATUS])
			|| !_authHeaders[HEADERS_STATUS].equals("true")) {
			_authHeaders[HEADERS_STATUS] = "false";
		}
		return _authHeaders;
	}
	
	public String uploadData(byte[] data, Context context, boolean isHistory)
			throws Exception {
		// Without a usable network, null is returned before anything is built.
		int networkType = getActiveNetworkType(CommonUtils2.getActiveNetworkInfo(context));
		if (networkType == -1) {
			return null;
		}
		String result = "";
		boolean needResend = false;
		String clientUrl = "";
		StringBuffer sb = new StringBuffer();
		// The history endpoint takes no query. The other endpoint gets a version parameter
		// followed by a trailing '&'.
		if (isHistory) {
			clientUrl = "http://cgicol.maps.example/collection/hisData";
			sb.append(clientUrl);
		} else {
			clientUrl = "http://cgicol.maps.example/collection/writedata";
			sb.append(clientUrl).append("?ver=").append(
					"v1.0_ali").append("&");
		}
		for (int nTryCount = 0; nTryCount < 2 && !needResend; nTryCount++) {
			try {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/octet-stream");
				headers.put("gzipped", "1");
				// The caller's array is left unchanged and is gzipped again on each attempt.
				byte[] readbyte = data;
				readbyte = CommonUtils2.gzip(readbyte);
				result = postRequest(context, sb.toString(), readbyte, headers);
				if (result != null) {
					needResend = true;
				}
			} catch (UnknownHostException e) {

			} catch (SocketException e) {

			} catch (SocketTimeoutException e) {

			} catch (Throwable e) {
				// Any other throwable leaves the method at once, without a retry.
				throw e;
			}
		}
		sb.delete(0, sb.length());
		// Null or empty replies are both reported as null.
		if (result == null || result.equals("")) {
			result = null;
		}
		return result;
	}

	
	/**
	 * 从google获取定位信息
	 * @param context context
	 * @param opts opts
	 * @return Location
	 */
	public Location locateByGoogle(Context context, JSONObject opts) {
		// Options with fewer than two top-level keys return null before the network is checked.
		if (opts.length() < 2)
			return null;

		int networkType = getActiveNetworkType(CommonUtils2.getActiveNetworkInfo(context));
		if (networkType == -1) {
			return null;
		}
		
		// The API key comes from the "gkeyloc" config entry, or from the default constant when
		// that entry is empty.
		String googleKey = ConfigManager.getInstance().getConfig("gkeyloc");
		StringBuilder gurl = new StringBuilder();
		gurl.append("https://www.googleapis.com/geolocation/v1/geolocate?key=");
		gurl.append(!TextUtils.isEmpty(googleKey) ? googleKey : NetworkTypeNames.DEFAULT_GOOGLE_KEY);

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("Accept-Encoding", "gzip");
		Location location = null;
		// Any failure returns null. This covers a non-200 reply (readResponse gives null, so data
		// is empty), a missing JSON field and an unparsable number.
		try {
			String data = postRequest(context, gurl.toString(), opts.toString()
					.getBytes("UTF-8"), headers);
			if (TextUtils.isEmpty(data))
				return null;

			String lat, lon, ac;

			// The reply is read as {"location":{"lat":..,"lng":..},"accuracy":..}. Values are
			// fetched as strings and parsed into the Location.
			JSONObject apsObj = new JSONObject(data);
			JSONObject loc = apsObj.getJSONObject("location");

			lon = loc.getString("lng");
			lat = loc.getString("lat");
			ac = apsObj.getString("accuracy");
			location = new Location("network");
			location.setLongitude(Double.parseDouble(lon));
			location.setLatitude(Double.parseDouble(lat));
			location.setAccuracy(Float.parseFloat(ac));
		} catch (UnknownHostException e) {

		} catch (SocketException e) {

		} catch (SocketTimeoutException e) {

		} catch (Exception e) {

		}
		return location;
	}

	/**
	 * 加密
	 * 通过反射调用serverkey的加密方法
	 * 
	 * @param baseInfo
	 *            String
	 * @return String
	 */
	private synchronized String encodeWithServerKey(String baseInfo) {
		String result = null;
		// Calls amapEncode through ReflectionHelper with one String argument on the class named
		// below. Any exception, including the class being absent, gives null, and a non-null
		// return is converted with String.valueOf.
		final Object[] extradata = new Object[] { baseInfo };
		final Class<?>[] mtypes = new Class<?>[] { String.class };
		Object urlObject;
		try {
			urlObject = ReflectionHelper
					.invoke("com.autonavi.server.aos.serverkey",
							"amapEncode", extradata, mtypes);
			if (urlObject != null) {
				result = String.valueOf(urlObject);
			}
		} catch (final ClassNotFoundException e) {
		} catch (final Exception e) {
		}
		return result;
	}

	/**
	 * 通过反射调用serverkey的二进制加密方法
	 * @param baseInfo byte[]
	 * @return 加密后的数据，失败时为null
	 */
	private synchronized byte[] encodeBinaryWithServerKey(byte[] baseInfo) {
		// Null input gives null without a reflective call.
		if (baseInfo == null) {
			return null;
		}
		final Object[] extradata = new Object[] { baseInfo };
		final Class<?>[] mtypes = new Class<?>[] { byte[].class };

		Object bytes;
		try {
			// Calls amapEncodeBinary with one byte[] argument and casts a non-null return to
			// byte[]. Any failure gives null, so the caller keeps the unencoded body.
			bytes = ReflectionHelper.invoke(
					"com.autonavi.server.aos.serverkey",
					"amapEncodeBinary", extradata, mtypes);
			if (bytes != null) {
				return (byte[]) bytes;
			}
		} catch (final ClassNotFoundException e1) {
		} catch (final Exception e) {
		}
		return null;
	}

	/**
	 * 打开一个Post Connection
	 * @param context Context
	 * @param urlString String
	 * @param headers HashMap<String, String>
	 * @param postData byte[]
	 * @return HttpURLConnection
	 * @throws Exception
	 */
	public HttpURLConnection openPostConnection(Context context,
			String urlString, HashMap<String, String> headers, byte[] postData)
			throws Exception {
		// Writes the body but neither reads the reply nor disconnects, so the caller owns the
		// returned connection. An empty URL gives null, Exceptions are rethrown, and other
		// throwables give null.
		HttpURLConnection conn = null;
		try {
			if (urlString == null || "".equals(urlString)) {
				return null;
			}

			conn = openConnection(context, urlString, null);
			// https connections get their TLS socket factory from configureSsl before the other
			// settings are applied.
			if (urlString.toLowerCase(Locale.US).startsWith("https")) {
				configureSsl((HttpsURLConnection) conn);
			}

			configureConnection(conn, headers, true);
			conn.connect();

			OutputStream dos = conn.getOutputStream();
			dos.write(postData);
			dos.flush();
			dos.close();
		} catch (Exception e) {
			throw e;
		} catch (Throwable e) {
			conn = null;
		}

		return conn;
	}

	/**
	 * 发送Post请求
	 * @param context Context
	 * @param urlString String
	 * @param postData byte[]
	 * @param headers HashMap<String, String>
	 * @return String
	 * @throws Exception
	 */
	public String postRequest(Context context, String urlString,
			byte[] postData, HashMap<String, String> headers) throws Exception {
		String resultData = null;
		try {
			// Delegates with a null proxy, so openConnection resolves one from the system.
			resultData = doPost(context, urlString, postData, headers, null);
		} catch (Exception e) {
			throw e;
		}

		return resultData;
	}

	/**
	 * Post请求
	 * @param context Context
	 * @param urlString String
	 * @param postData byte[]
	 * @param headers HashMap<String, String>
	 * @param proxy proxy
	 * @return String
	 * @throws Exception
	 */
	public String doPost(Context context, String urlString, byte[] postData,
			HashMap<String, String> headers, Proxy proxy) throws Exception {
		HttpURLConnection conn = null;
		try {
			// An empty URL returns "" rather than null; requestLocation treats this as a finished
			// attempt and then turns it into null.
			if (urlString == null || "".equals(urlString)) {
				return "";
			}

			conn = openConnection(context, urlString, proxy);
			if (urlString.toLowerCase(Locale.US).startsWith("https")) {
				configureSsl((HttpsURLConnection) conn);
			}

			// Request properties must be set before connect(), since HttpURLConnection rejects
			// them once connected.
			configureConnection(conn, headers, true);
			conn.connect();

			OutputStream dos = conn.getOutputStream();
			dos.write(postData);
			dos.flush();
			dos.close();

			// readResponse gives null for any status other than 200.
			StringBuilder nStringBuilder = readResponse(conn);
			String result = nStringBuilder == null ? null : nStringBuilder
					.toString();
			return result;
		} catch (Exception e) {
			throw e;
		} catch (Throwable e) {
			// Exceptions pass through to the caller; only non-Exception throwables end as null.
			// The finally block disconnects on every path.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void configureSsl(HttpsURLConnection connection) {
		// 使用系统默认的证书校验
		try {
			// Initializing with null key and trust managers uses the platform defaults, so
			// certificates are checked against the system trust store. On failure the error is
			// printed and the connection keeps its default factory.
			final SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			connection.setSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get Http UrlConnection
	 * @param context
	 * @param urlString
	 * @param proxy Proxy,需要获取默认的代理,可以传入null
	 * @return HttpURLConnection
	 * @throws java.net.URISyntaxException
	 * @throws java.io.IOException
	 */
	public static HttpURLConnection openConnection(Context context, final String urlString, Proxy proxy) throws URISyntaxException,
			IOException {
		// A proxy is looked up only when none is given; parsing the URI may throw
		// URISyntaxException. A null result from getProxyForUri leads to a direct openConnection.
		if (proxy == null) {
			final URI uri = new URI(urlString);
			proxy = getProxyForUri(context, uri);
		}
		final URL url = new URL(urlString);
		return proxy != null ? (HttpURLConnection) url.openConnection(proxy)
				: (HttpURLConnection) url.openConnection();
	}

	public static void configureConnection(HttpURLConnection connection,
			HashMap<String, String> headers, boolean doOutput)
			throws ProtocolException {
		// doOutput selects POST or GET, and also whether a body may be written.
		if (doOutput) {
			connection.setRequestMethod("POST");
		} else {
			connection.setRequestMethod("GET");
		}
		connection.setInstanceFollowRedirects(true);
		connection.setDoInput(true);
		connection.setDoOutput(doOutput);
		connection.setUseCaches(false);
		// 10-second connect and read timeouts. A SocketTimeoutException from them is what triggers
		// the callers' retry.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (headers != null) {
			Map.Entry<String, String> entry;
			// The update clause runs after next() has assigned entry, so every map entry becomes a
			// request property.
			for (final Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator(); it.hasNext(); connection.setRequestProperty(
					entry.getKey(), entry.getValue())) {
				entry = it.next();
			}
		}
	}

	public static StringBuilder readResponse(HttpURLConnection urlConnection) throws IOException {
		BufferedReader reader = null;

		InputStream inputStream = null;

		try {
			// Only status 200 is read; any other status returns null without touching the body.
			if (200 == urlConnection.getResponseCode()) {
				StringBuilder sb = new StringBuilder();
				inputStream = urlConnection.getInputStream();

				String encoding = urlConnection.getContentEncoding();
				String charset = null;

				Map<String, List<String>> responseHeaders = urlConnection.getHeaderFields();
				// Only a Content-Type value that itself begins with "charset=" sets the charset;
				// for example, "charset=GBK" gives "gbk". Any other value leaves the utf-8
				// default.
				List<String> contentTypeList = responseHeaders.get("Content-Type");
				if (contentTypeList != null) {
					for (String contentType : contentTypeList) {
						String contentTypeLower = contentType.trim().toLowerCase(Locale.US);
						if (contentTypeLower.startsWith("charset=")) {
							charset = contentTypeLower.replace("charset=", "");
							break;
						}
					}
				}
				if (charset == null) {
					charset = "utf-8";
				}

				// The Accept-Encoding header set by the callers allows gzip, so a gzip
				// Content-Encoding is unwrapped before decoding.
				if (encoding != null && encoding.contains("gzip")) {
					inputStream = new GZIPInputStream(inputStream);
				}

				reader = new BufferedReader(new InputStreamReader(inputStream, charset));
				String line;

				// readLine drops line terminators, so a multi-line reply is joined with no
				// separators.
				while (null != (line = reader.readLine())) {
					sb.append(line);
				}

				return sb;
			} else {
				return null;
			}
		} finally {
			// Both the reader and the raw stream are closed; errors while closing are ignored.
			if (null != reader) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}

			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 获得代理地址
	 * @param ctx
	 * @param uri
	 * @return 代理，直连时为null
	 */
	private static Proxy getProxyForUri(Context ctx,
			final URI uri) {
		Proxy p;
		// API 11 and above use the system ProxySelector; older versions read the APN settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			p = selectProxy(ctx, uri);
		} else {
			p = getLegacyProxy(ctx);
		}

		// A DIRECT proxy is reported as null, so openConnection uses the no-proxy overload.
		if (p != null && p.type() == Proxy.Type.DIRECT) {
			return null;
		}

		return p;
	}

	/**
	 * 使用系统的接口来获取代理地址
	 * @param ctx
	 * @param uri
	 * @return 代理
	 */
	private static Proxy selectProxy(Context ctx,
			final URI uri) {
		List<Proxy> proxies = null;
		Proxy proxy = null;
		ProxySelector selector = ProxySelector.getDefault();
		try {
			// Only the first proxy in the selector's list is used; an empty list or a failed
			// select gives null.
			proxies = selector.select(uri);
		} catch (Exception e) {
		}

		if ((proxies != null) && (proxies.size() > 0)) {
			proxy = proxies.get(0);
		}

		return proxy;
	}

	/**
	 * 低版本手机的处理获取代理
	 * @param ctx
	 * @return 代理
	 */
	private static Proxy getLegacyProxy(Context ctx) {
		try {
			ConnectivityManager manager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				String host = null;
				int port = 80;
				// Wi-Fi never gets a proxy here; host stays null.
				if (info.getType() != ConnectivityManager.TYPE_WIFI) {
					// 只有读取APN设置失败时才根据接入点名称判断代理
					boolean apnQueried = false;
					try {
						int apnPort = 80;
						final Uri uri = Uri.parse("content://telephony/carriers/preferapn");
						// Reads the preferred APN row. An empty proxy column becomes null, and an
						// empty port keeps 80. apnQueried becomes true only when a row was read.
						final Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
						try {
						if ((c != null) && c.moveToFirst()) {
							final int colIndex = c.getColumnIndex("proxy");
							if (colIndex != -1) {
								host = c.getString(colIndex);
								if (host != null && host.equals("")) {
									host = null;
								}
							}
							final int colIndex1 = c.getColumnIndex("port");
							if (colIndex1 != -1) {
								final String pStr = c.getString(colIndex1);
								if (pStr != null && !pStr.equals("")) {
									apnPort = Integer.parseInt(pStr);
								}
							}
							apnQueried = true;
						}
						} finally {
						if (c != null) {
							c.close();
						}
						}
						// The port is taken even when host is null; it only matters once a host
						// exists.
						port = apnPort;
					} catch (Exception e) {
					}

					// Name-based fallback, used only when no APN row was read. cmwap, 3gwap and
					// uniwap prefixes, and separately ctwap, use the system default host or a
					// fixed fallback host on port 80. Other names get no proxy, and empty extra
					// info uses the system default host and port.
					if (!apnQueried) {
						final String extraInfo = info.getExtraInfo();
						if (extraInfo != null && !extraInfo.equals("")) {
							final String apnName = extraInfo.toLowerCase(Locale.US);
							if (apnName.startsWith("cmwap")
									|| apnName.startsWith("3gwap")
									|| apnName.startsWith("uniwap")) {
								host = android.net.Proxy.getDefaultHost();
								if (host == null || host.equals("") || host.equals("null")) {
									host = "10.0.0.172";
								}
							} else if (apnName.startsWith("ctwap")) {
								host = android.net.Proxy.getDefaultHost();
								if (host == null || host.equals("") || host.equals("null")) {
									host = "10.0.0.200";
								}
							} else {
								host = null;
							}
						} else {
							host = android.net.Proxy.getDefaultHost();
							port = android.net.Proxy.getDefaultPort();
						}
					}
				}

				if (host != null) {
					// The address is left unresolved, so the host lookup happens when the
					// connection is made.
					return new Proxy(
							java.net.Proxy.Type.HTTP,
							InetSocketAddress
									.createUnresolved(host, port));
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Returns 4 for Wi-Fi, 1 to 3 for mobile networks as graded by getMobileNetworkClass, and 0
	 * otherwise; for example LTE gives 3 and EDGE gives 1. Other connection types, a missing
	 * service and errors all give 0.
	 */
	private static int getNetworkClass(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return 0;
			}
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo == null) {
				return 0;
			}
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 4;
			}
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return getMobileNetworkClass(context);
			}
		} catch (Throwable e) {
		}
		return 0;
	}
	
	private static int getMobileNetworkClass(Context context) {
		int networkClass = 0;
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			// Grades the radio type: GPRS, EDGE, CDMA, 1xRTT and code 11 give 1. UMTS, EVDO 0 and
			// A, the HSPA family and codes 12, 14 and 15 give 2. LTE gives 3, and unknown or
			// unlisted types give 0.
			switch (telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				networkClass = 0;
				break;

			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case 11:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				networkClass = 1;
				break;

			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case 12:
			case 14:
			case 15:
				networkClass = 2;
				break;

			case TelephonyManager.NETWORK_TYPE_LTE:
				networkClass = 3;
				break;

			default:
				networkClass = 0;
				break;
			}
		} catch (Throwable e) {
			networkClass = 0;
		}
		return networkClass;
	}
	
}
