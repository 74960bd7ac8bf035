/*
 * Static helpers that turn location-service results into android.location.Location objects, plus a
 * small reflection toolkit, an HTTP GET client and device-id readers. toLocation and
 * fromLocationResult2 build a Location, stamp it through applyTimestamps, and record the
 * coordinate system and address fields in its extras Bundle. applyTimestamps uses
 * invokeStaticMethod and invokeMethod to reach elapsed-realtime APIs by name, so a missing method
 * only skips that step. httpGet adds a gzip header and calls httpRequest, which runs
 * openConnection, setupConnection, connect and readResponse in that order, with getProxy picking a
 * proxy when none is given.
 */
package com.amap.api.service;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.amap.android.ams.location.LocationRequest;
import com.autonavi.aps.amapapi.Fence;
import com.autonavi.aps.amapapi.LocationResult2;
import com.autonavi.aps.amapapi.coord.CoordConverter;
import com.autonavi.indoor.entity.LocationResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import unnamed.LocationListener2;

public class ReflectionUtil
{
    /**
     * Sets wall-clock time, then tries to copy SystemClock.elapsedRealtimeNanos into the Location
     * by reflection. The nanos value comes back as a Long, which invokeMethod maps to a long
     * parameter so that setElapsedRealtimeNanos(long) can be found; if either method is absent the
     * exception is swallowed and only setTime takes effect.
     */
    public static void applyTimestamps(Location location)
    {
        if (location != null)
        {
            location.setTime(System.currentTimeMillis());
            try
            {
                invokeMethod(location, "setElapsedRealtimeNanos",
                        invokeStaticMethod(SystemClock.class, "elapsedRealtimeNanos", new Object[0]));
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Copies a Geofence field by field into a new Fence; a null input gives null rather than an
     * empty Fence.
     */
    public static final Fence toFence(Geofence geofence)
    {
        if (geofence == null)
            return null;

        Fence fence = new Fence();

        fence.requestId = geofence.requestId;
        fence.longitude = geofence.longitude;
        fence.latitude = geofence.latitude;
        fence.radius = geofence.radius;
        fence.setTransType(geofence.getTransType());
        fence.setLoiteringDelay(geofence.getLoiteringdelay());
        fence.setExpiration(geofence.getExp());
        return fence;
    }

    // Bit 1 requests GPS, bits 2 and 4 request network (wifi / cell) positioning
    public static final LocationRequest createRequest(long time, int providers) {
        LocationRequest request;
        // The GPS bit is tested first, so it wins over the network bits: providers 3 gives
        // priority 100 with source 1, providers 4 gives 102 with source 2, and providers 0 gives
        // 105 with no source set.
        if ((providers & 1) == 1) {
            request = new LocationRequest(time, 100);
            request.setSource(1);
        } else if ((providers & 2) == 2 ||
                (providers & 4) == 4) {
            request = new LocationRequest(time, 102);
            request.setSource(2);
        } else {
            request = new LocationRequest(time, 105);
        }
        return request;
    }

    /**
     * Wraps a plain LocationListener so that each delivered Location gets a provider name before
     * being passed on. Batched updates through onLocationsChanged are dropped.
     */
    public static final LocationListener2 wrapListener(final LocationListener listener) {
        return new LocationListener2() {
            @Override
            public final void onLocationChanged(Location location) {
                if (location != null) {
                    Bundle extras = location.getExtras();
                    // "network" is the default and is kept when the extras are missing or carry no
                    // "flpProvider" entry; a "gpsfused" value is reported as "gps" and any other
                    // value is used as it is.
                    location.setProvider("network");
                    if (extras != null) {
                        String provider = extras.getString("flpProvider");
                        if (provider != null) {
                            location.setProvider(provider.equals("gpsfused") ? "gps" : provider);
                        }
                    }
                    // Null locations never reach the wrapped listener.
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public final void onLocationsChanged(Location[] locations) {
            }
        };
    }

    /**
     * Builds an "indoor" Location from an indoor result whose x and y are longitude and latitude
     * in GCJ02. The extras keep the original GCJ02 pair under idrGcjLat and idrGcjLon whichever
     * branch sets the Location's own coordinates.
     */
    public static final Location toLocation(LocationResult r) {
        if (r == null) {
            return null;
        } else {
            Location location = new Location("indoor");
            double[] cg = new double[1];
            double[] wg = new double[1];
            // When gcjToWgs returns false the raw GCJ02 values are used unchanged; otherwise
            // latitude is read from the first output array and longitude from the second.
            if (!CoordConverter.gcjToWgs(r.y, r.x, cg, wg)) {
                location.setLatitude(r.y);
                location.setLongitude(r.x);
            } else {
                location.setLatitude(cg[0]);
                location.setLongitude(wg[0]);
            }
            location.setAccuracy(r.r);
            location.setBearing(r.a);
            applyTimestamps(location);
            Bundle bundle = new Bundle();
            bundle.putString("poiid",r.bid);
            // The floor number is stored as a string, so floor 3 becomes "3" in the extras.
            bundle.putString("floor",Integer.toString(r.z));
            bundle.putString("coord","GCJ02");
            bundle.putDouble("idrGcjLat",r.y);
            bundle.putDouble("idrGcjLon",r.x);
            bundle.putInt("idrLocType",0);
            bundle.putString("retype","-1");
            location.setExtras(bundle);
            return location;
        }
    }

    /**
     * Adds coordinate extras to an existing Location, reusing its extras Bundle when there is one
     * so that earlier keys survive. The Location's own latitude and longitude are left as they
     * are; only the extras change.
     */
    public static Location addCoordinateExtras(Location location) {
        if (location == null) {
            return null;
        } else {
            Bundle bundle = location.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }

            double[] cg = new double[1];
            double[] wg = new double[1];
            // When wgsToGcj succeeds, the converted pair is recorded and coord is "GCJ02";
            // otherwise the WGS84 input is copied into the idrGcj keys and coord says "WGS84".
            if (CoordConverter.wgsToGcj(location.getLatitude(), location.getLongitude(), cg, wg)) {
                bundle.putString("coord", "GCJ02");
                bundle.putDouble("idrGcjLat", cg[0]);
                bundle.putDouble("idrGcjLon", wg[0]);
            } else {
                bundle.putString("coord", "WGS84");
                bundle.putDouble("idrGcjLat", location.getLatitude());
                bundle.putDouble("idrGcjLon", location.getLongitude());
            }
            bundle.putInt("idrLocType",0);
            location.setExtras(bundle);
            return location;
        }
    }

    /**
     * Maps a network result onto a "network" Location, copying address and POI fields into a fresh
     * extras Bundle.
     */
    public static Location fromLocationResult2(LocationResult2 r) {
        if (r == null) {
            return null;
        } else {
            Location location = new Location("network");
            location.setLatitude(r.getLatitude());
            location.setLongitude(r.getLongitude());
            location.setAccuracy(r.getAccuracy());
            applyTimestamps(location);
            String poiid = r.getPoiId();
            String floor = r.getFloor();
            // Concatenating with "" turns the numeric retype into text, for example 5 becomes "5";
            // type is handled the same way further down.
            String retype = r.getRetype() + "";
            String poiname = r.getPoiName();
            String desc = r.getDesc();
            String country = r.getCountry();
            String city_code = r.getCityCode();
            String ad_code = r.getAdCode();
            String province = r.getProvince();
            String city = r.getCity();
            String district = r.getDistrict();
            String road = r.getRoad();
            String street = r.getStreet();
            int coord = r.getCoordType();
            Bundle bundle = new Bundle();
            bundle.putString("retype", retype);
            bundle.putString("type", r.getType() + "");
            bundle.putString("poiid",poiid);
            bundle.putString("floor", floor);
          bundle.putString("poiname", poiname);
            bundle.putString("desc", desc);
           bundle.putString("citycode", city_code);
            bundle.putString("adcode", ad_code);
           bundle.putString("country", country);

            bundle.putString("province", province);
            bundle.putString("city", city);
            bundle.putString("district", district);
             bundle.putString("road", road);
           bundle.putString("street", street);

            // Only coord types 0 and 1 are labelled; any other value leaves the "coord" key
            // absent.
            if (coord == 0) {
                bundle.putString("coord", "WGS84");
            } else if (coord == 1) {
                bundle.putString("coord", "GCJ02");
            }

            location.setExtras(bundle);
            return location;
        }
    }

    /**
     * Calls a public no-argument isRegistered on the object by reflection. Any failure, including
     * a null listener, a missing method or a null result during unboxing, yields false.
     */
    public static boolean isRegistered(Object listener) {
        boolean result = false;
        try {
            Method isRegisteredMethod = listener.getClass().getMethod("isRegistered");
            result = (Boolean) isRegisteredMethod.invoke(listener);
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Converts the request's getTimeStamp value, read as elapsed-realtime nanoseconds, into
     * wall-clock milliseconds. For example, a timestamp of 5,000,000,000 ns while
     * elapsedRealtimeNanos returns 7,000,000,000 gives a difference of -2000 ms, so the result is
     * now minus two seconds.
     */
    public static long getTimestampMillis(Object activeRequest) {
        long timestamp = -1;
        try {
            Method getTimeStampMethod = activeRequest.getClass().getMethod("getTimeStamp");
            timestamp = (Long) getTimeStampMethod.invoke(activeRequest);
        } catch (Exception e) {

        }
        // Zero, negative or unreadable timestamps (left at -1 by the catch) fall through to the
        // current time.
        if (timestamp > 0) {
            try {
                long elapsedTimeNs = (Long) invokeStaticMethod(SystemClock.class,
                        "elapsedRealtimeNanos");

                long differenceMs = (timestamp - elapsedTimeNs) / (1000 * 1000);

                return System.currentTimeMillis() + differenceMs;
            } catch (Exception e) {

            }
        }

        return System.currentTimeMillis();
    }


    /**
     * Looks up a method declared directly on the target's runtime class, so inherited methods are
     * not found by getDeclaredMethod. Integer, Long and Short arguments are matched against int,
     * long and short parameters; other argument classes are looked up as they are. A null argument
     * makes getClass throw before the lookup.
     */
    public static Object invokeMethod(Object target, String name, Object... args) throws Exception {
        Class targetClass = target.getClass();
        Class[] classes = new Class[args.length];
        for (int i = 0, j = args.length; i < j; i++) {
            classes[i] = args[i].getClass();
            if (classes[i] == Integer.class)
                classes[i] = int.class;
            else if (classes[i] == Long.class)
                classes[i] = long.class;
            else if (classes[i] == Short.class)
                classes[i] = short.class;
        }
        // setAccessible lets private and package-private methods be invoked as well.
        Method method = targetClass.getDeclaredMethod(name, classes);
        if (!method.isAccessible())
            method.setAccessible(true);
        return method.invoke(target, args);
    }

    /**
     * Same lookup rules as invokeMethod, but on a given class, and invoke receives null as the
     * receiver since the method is static.
     */
    public static Object invokeStaticMethod(Class<?> targetClass, String name,
            Object... args) throws Exception {
        Class[] classes = new Class[args.length];
        for (int i = 0, j = args.length; i < j; i++) {
            classes[i] = args[i].getClass();
            if (classes[i] == Integer.class)
                classes[i] = int.class;
            else if (classes[i] == Long.class)
                classes[i] = long.class;
            else if (classes[i] == Short.class)
                classes[i] = short.class;
        }
        Method method = targetClass.getDeclaredMethod(name, classes);
        if (!method.isAccessible())
            method.setAccessible(true);

        return method.invoke(null, args);
    }

    /**
     * Same lookup rules as invokeMethod, with the result cast to Integer and unboxed; a method
     * returning another type or null throws here.
     */
    public static int invokeIntMethod(Object target, String name, Object... args)
            throws Exception {
        Class targetClass = target.getClass();
        Class[] classes = new Class[args.length];
        for (int i = 0, j = args.length; i < j; i++) {
            classes[i] = args[i].getClass();
            if (classes[i] == Integer.class)
                classes[i] = int.class;
            else if (classes[i] == Long.class)
                classes[i] = long.class;
            else if (classes[i] == Short.class)
                classes[i] = short.class;
        }
        Method method = targetClass.getDeclaredMethod(name, classes);
        if (!method.isAccessible())
            method.setAccessible(true);
        return (Integer)method.invoke(target, args);
    }


    /**
     * Asks for gzip encoding; readResponse undoes it when the server reports gzip in
     * Content-Encoding.
     */
    public static String httpGet(Context context, String url)throws Exception{
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("Accept-Encoding", "gzip");
        return httpRequest(context, url, headers);
    }

    /**
     * An empty or null URL returns "" without touching the network. Exceptions are rethrown to the
     * caller, and the finally block always disconnects a connection that was opened.
     */
    public static String httpRequest(Context context, String url, HashMap<String, String> headers) throws Exception {
        if (url == null || "".equals(url))
            return "";

        HttpURLConnection conn = null;
        Proxy defProxy = null;
        try {
            String proxyhost;
            String proxyport;
            // "host" and "port" entries are read as an HTTP proxy and removed from the caller's
            // map so they are not sent as request headers; this changes the map the caller passed
            // in. A non-numeric port makes parseInt throw.
            if ((headers != null) && (headers.containsKey("host")) && (headers.containsKey("port"))) {
                proxyhost = headers.get("host");
                proxyport = headers.get("port");

                defProxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyhost,
                        Integer.parseInt(proxyport)));
                headers.remove("host");
                headers.remove("port");
            }

            conn = openConnection(context, url, defProxy);
            setupConnection(conn, headers, false);
            conn.connect();
            return readResponse(conn);
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null)
                conn.disconnect();
            conn = null;
        }
    }

    /**
     * An explicit proxy takes precedence; otherwise getProxy is asked, and a null result means a
     * direct connection.
     */
    private static HttpURLConnection openConnection(Context context, String url,
            Proxy defaultProxy) throws URISyntaxException, IOException {
        Proxy proxy = defaultProxy;
        if (proxy == null)
            proxy = getProxy(context, new URI(url));

        URL URL = new URL(url);
        // Keep-alive is turned off process-wide on platform versions before FROYO.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            System.setProperty("http.keepAlive", "false");

        if (proxy != null)
            return (HttpURLConnection)URL.openConnection(proxy);
        return (HttpURLConnection)URL.openConnection();
    }
    /**
     * Configures method, redirects, disabled caching and 30-second connect and read timeouts, then
     * copies every header entry as a request property. Must run before connect, since properties
     * cannot be set once connected.
     */
    private static void setupConnection(HttpURLConnection conn,
            HashMap<String, String> headers, boolean isPostMothod) throws ProtocolException {
        if (isPostMothod)
            conn.setRequestMethod("POST");
        else {
            conn.setRequestMethod("GET");
        }
        conn.setInstanceFollowRedirects(true);
        conn.setDoInput(true);
        conn.setDoOutput(isPostMothod);
        conn.setUseCaches(false);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);

        if (headers != null) {
            Iterator headerIterator = headers.entrySet().iterator();
            while (headerIterator.hasNext()) {
                Map.Entry entry = (Map.Entry)headerIterator.next();
                conn.setRequestProperty((String)entry.getKey(),
                        (String)entry.getValue());
            }
        }
    }

    private static String readResponse(HttpURLConnection conn) throws IOException {
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // Only a 200 response is read; any other status skips to the finally block and returns
            // an empty string.
            if (conn.getResponseCode() == 200) {
                StringBuffer recv = new StringBuffer();
                inputStream = conn.getInputStream();
                String encoding = conn.getContentEncoding();
                List values = (List)conn.getHeaderFields().get("Content-Type");

                Iterator valueIterator = (values != null) ? values.iterator() : null;
                String charset = null;
                // Only a Content-Type value that begins with "charset=" after trimming and
                // lowercasing sets the charset, and the first such value wins; without one, UTF-8
                // is used.
                while ((valueIterator != null) && valueIterator.hasNext()) {
                    String value = ((String)valueIterator.next()).trim().toLowerCase(Locale.US);
                    if (value.startsWith("charset=")){
                        charset = value.replace("charset=", "");
                        break;
                    }
                }
                if (charset == null) {
                    charset = "utf-8";
                }
                if ((encoding != null) && (encoding.contains("gzip")))
                    inputStream = new GZIPInputStream(inputStream);

                reader = new BufferedReader(new InputStreamReader(inputStream, charset));
                String line = null;

                // readLine drops line terminators, so a multi-line body comes back as one string
                // with its lines joined directly.
                while ((line = reader.readLine()) != null) {
                    recv.append(line);
                }
                return recv.toString();
            }
        } finally {
            if (reader != null)
            try {
                reader.close();
            }
            catch (Exception e){

            }
            // Closing the reader already closes the stream chain under it; the second close is
            // wrapped so a repeated close cannot raise.
            if (inputStream != null)
            try {
                inputStream.close();
            }
            catch (Exception e)
            {
            }
        }
        return "";
    }

    /**
     * HONEYCOMB and later ask the system ProxySelector; older versions read the mobile APN
     * settings. A DIRECT proxy is turned into null so callers treat it the same as no proxy.
     */
    private static Proxy getProxy(Context context, URI uri){
        Proxy proxy = null;if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            proxy = getProxyFromSelector(context, uri);
        }else{
            proxy = getMobileProxy(context);
        }
        if ((proxy != null) && (proxy.type() == Proxy.Type.DIRECT)){
            proxy = null;
        }return proxy;
    }

    /**
     * Takes the first proxy the default ProxySelector offers for the URI; an exception or an empty
     * list gives null.
     */
    private static Proxy getProxyFromSelector(Context context, URI uri){
        List<Proxy> proxies = null;
        Proxy proxy = null;
        ProxySelector proxySelector = ProxySelector.getDefault();

        try {
            proxies = proxySelector.select(uri);
        }
        catch (Exception e)
        {
        }
        if ((proxies != null) && (proxies.size() > 0)){
            proxy = proxies.get(0);
        }
        return proxy;
    }

    /**
     * Every failure, including a missing connectivity service or an out-of-range port rejected by
     * createUnresolved, ends in a null return through the outer catch.
     */
    private static Proxy getMobileProxy(Context context){
        try {
            int port = 80;
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network and network type 1 both leave the proxy null.
            if (networkInfo == null){
            } else if (networkInfo.getType() == 1) {
                   } else {
                String host = null;
                boolean apnRead = false;
                try {
                    Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");
                    Cursor cursor = context.getContentResolver().query(apnUri, null,
                            null, null, null);
                    int apnPort = 80;
                    try {
                    // apnRead becomes true once a preferred-APN row is present, even if that row
                    // has no proxy; host then stays null and no proxy is returned. A blank proxy
                    // column is treated as no host, and a blank port keeps 80.
                    if ((cursor != null) && (cursor.moveToFirst())) {
                        int proxyColumn = cursor.getColumnIndex("proxy");
                        if (proxyColumn != -1) {
                            host = cursor.getString(proxyColumn);
                            if ((host != null) && (host.equals("")))
                                host = null;
                        }

                        int portColumn = cursor.getColumnIndex("port");
                        if (portColumn != -1) {
                            String portValue = cursor.getString(portColumn);
                            if ((portValue != null) && (!portValue.equals("")))
                                apnPort = Integer.parseInt(portValue);
                        }
                        apnRead = true;
                    }
                    } finally {
                    if (cursor != null)
                        cursor.close();
                    }
                    port = apnPort;
                }

                catch (Exception ex){
                    // A failed query or unparsable port resets the port to 80, and apnRead stays
                    // false, so the network-name fallback below still runs.
                    port = 80;
                }
                // Without readable APN settings, fall back to the carrier WAP gateways
                if (!apnRead) {
                    String key = networkInfo.getExtraInfo();
                    if ((key != null) && (!key.equals(""))) {
                        key = key.toLowerCase(Locale.US);
                        // Names in these WAP prefix groups use the system default proxy host when
                        // one is set and otherwise a fixed gateway host for the group, with the
                        // port still 80 from the steps above. Any other name gives no proxy.
                        if ((key.startsWith("cmwap")) || (key.startsWith("3gwap")) ||
                                (key.startsWith("uniwap"))) {
                            host = android.net.Proxy.getDefaultHost();
                            if ((host == null) || (host.equals("")) || (host.equals("null")))
                                host = "10.0.0.172";
                        } else if (key.startsWith("ctwap")) {
                            host = android.net.Proxy.getDefaultHost();
                            if ((host == null) || (host.equals("")) || (host.equals("null")))
                                host = "10.0.0.200";
                        } else {
                            host = null;
                        }
                    } else {
                        // With no extra info, the system default host and port are used as they
                        // are; a default port outside the valid range makes createUnresolved throw
                        // and the result becomes null.
                        host = android.net.Proxy.getDefaultHost();
                        port = android.net.Proxy.getDefaultPort();
                    }
                }
                if (host != null){
                    return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host,
                            port));
                }

            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Returns "" for a null context, a missing telephony service or a thrown exception such as a
     * denied permission; otherwise getDeviceId's value is returned even when it is null.
     */
    public static String getImei(Context context){
        String imei = "";
        if (context != null)
            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                if (telephonyManager == null)
                    return imei;
                imei = telephonyManager.getDeviceId();
            }
            catch (Exception e)
            {
            }
        return imei;
    }

    /**
     * Same fallbacks as getImei, returning getSubscriberId's value, which may itself be null.
     */
    public static String getImsi(Context context){
        String imsi = "";
        if (context != null)
            try
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                if (telephonyManager == null){
                    return imsi;
                }
                return telephonyManager.getSubscriberId();
            }
            catch (Exception e)
            {
            }
        return imsi;
    }

    /**
     * Returns "" for a null context or when getPackageName throws.
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        if (context != null){
            try {
                packageName = context.getPackageName();
            }catch (Exception e){}
        }
        return packageName;
    }
}
