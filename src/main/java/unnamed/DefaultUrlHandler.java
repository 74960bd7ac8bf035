/*
 * Turns request URLs into the final request URL and manages cookies and headers on the HTTP
 * connection. buildUrl splits the URL into UriParts, merges the configured parameters and pulls
 * out the is_bin and ent controls. It then reassembles the URL and, for ent 2, replaces the query
 * with an encoded form plus csid. applyRequestHeaders and readResponseHeaders share one static
 * cookie store across all instances, so cookies set by one response are sent with later requests.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.impl.CookieStore;
import com.autonavi.common.impl.io.PreferencesCookieStore;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.task.Priority;
import com.autonavi.server.aos.serverkey;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DefaultUrlHandler implements UrlHandler
{
    /**
     * Shared by every instance and filled lazily from the application's preferences by the first
     * constructor call.
     */
    private static CookieStore cookieStore;

    public DefaultUrlHandler()
    {
        if (cookieStore == null) {
            cookieStore = PreferencesCookieStore.getInstance(PluginManager.getApplication());
        }
    }

    @Override
    public final UrlHandler copy()
    {
        return new DefaultUrlHandler();
    }

    @Override
    public final boolean isHttpUrl(String url)
    {
        return (url.startsWith("http://")) || (url.startsWith("https://"));
    }

    @Override
    public final URL buildUrl(String url, RequestContext context) throws MalformedURLException, URISyntaxException
    {
        String isBin = "";
        RequestConfig config = context.config;
        // A missing config is created and stored back on the context, so later steps and the
        // caller see the same object.
        if (config == null) {
            config = context.config = new RequestConfig();
        }

        if ((context.request instanceof BackgroundRequest)) {
            config.priority = Priority.BG_NORMAL;
        }
        UriParts uriParts = new UriParts(url);

        HashMap<String, String> params = config.getParams();
        if (params != null)
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (uriParts.queryParams == null) {
                    uriParts.queryParams = new ArrayList<>();
                }
                uriParts.queryParams.add(new NameValue(key, value));
                uriParts.rawQuery = null;
                uriParts.schemeSpecificPart = null;
            }
        // is_bin is removed from the query so it is not rewritten with the rest, and it is
        // re-added as plain text after all rewriting.
        if ("1".equals(uriParts.takeQueryParam("is_bin"))) {
            isBin = "&is_bin=1";
        }

        String ent = uriParts.takeQueryParam("ent");
        if (!TextUtils.isEmpty(ent)) {
            // A non-numeric ent value makes Integer.valueOf throw NumberFormatException.
            config.ent = Integer.valueOf(ent).intValue();
        }
        Charset charset = Charset.forName(config.charset);
        StringBuilder sb = new StringBuilder();

        if (uriParts.scheme != null)
            sb.append(uriParts.scheme).append(':');
        // The raw scheme-specific part survives only if no parameter was added and no non-empty
        // control parameter was taken. Otherwise the authority, path and query are rebuilt from
        // their pieces.
        if (uriParts.schemeSpecificPart != null)
            sb.append(uriParts.schemeSpecificPart);
        else
        {
            if (uriParts.authority != null) {
                sb.append("//").append(uriParts.authority);
            } else if (uriParts.host != null) {
                sb.append("//");
                if (uriParts.rawUserInfo != null) {
                    sb.append(uriParts.rawUserInfo).append("@");
                } else if (uriParts.userInfo != null) {
                    sb.append(UriUtil.encodeUserInfo(uriParts.userInfo, charset)).append("@");
                }
                if (HostUtil.isIpv6Address(uriParts.host))
                    sb.append("[").append(uriParts.host).append("]");
                else
                    sb.append(uriParts.host);
                if (uriParts.port >= 0)
                    sb.append(":").append(uriParts.port);
            }
            if (uriParts.rawPath != null) {
                // A run of leading slashes collapses to one, e.g. "//a/b" becomes "/a/b".
                sb.append(UriParts.trimLeadingSlashes(uriParts.rawPath));
            } else if (uriParts.path != null) {
                sb.append(UriUtil.encodePath(UriParts.trimLeadingSlashes(uriParts.path), charset).replace("+", "%20"));
            }
            if (uriParts.rawQuery != null) {
                sb.append("?").append(uriParts.rawQuery);
            } else if (uriParts.queryParams != null) {
                sb.append("?").append(UriUtil.formatQuery(uriParts.queryParams, charset));
            }
        }
        if (uriParts.rawFragment != null) {
            sb.append("#").append(uriParts.rawFragment);
        } else if (uriParts.fragment != null) {
            sb.append("#").append(UriUtil.encodeFragment(uriParts.fragment, charset));
        }
        String uriString = sb.toString();
        String query = "";
        // Query rewriting happens only when query parameters remain or the config carries extra
        // params or an extra body.
        if ((uriParts.getQueryParams().size() > 0) || (config.extraParams != null) || (config.extraBody != null))
        {
            int index = uriString.indexOf('?');
            if ((index > 0) && (index < uriString.length() - 2))
            {
                query = uriString.substring(index + 1);
                // ent=2: the whole query is encoded and sent as the "in" parameter
                if (config.ent == 2)
                {
                    try
                    {
                        query = "ent=2&in=" + URLEncoder.encode(serverkey.amapEncode(query), "UTF-8");
                        query = query + "&csid=" + NetworkParam.getCsid();
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Keeps the '?' at the end of uriString, so appending the query afterwards yields
                // a complete URL.
                index++;
                uriString = uriString.substring(0, index);
            }
            else if (config.ent >= 0)
            {
                // With no usable query, a non-negative ent adds ent and csid, starting the query
                // with '?' when the URL had none.
                query = (index > 0 ? "" : "?") + "ent=" + config.ent + "&csid=" + NetworkParam.getCsid();
            }
        }
        String result = uriString + query;
        // is_bin goes last. "...?x" gets "&is_bin=1" appended, and a URL without '?' gets
        // "?&is_bin=1".
        String finalUrl = isBin.length() > 0 ? (result.contains("?") ? result + isBin : result + "?" + isBin) : result;
        return new URL(finalUrl);
    }

    @Override
    public final void applyRequestHeaders(HttpURLConnection connection, RequestConfig config) {
        connection.setRequestProperty("Cookie", cookieStore.getCookie());
        connection.setRequestProperty("User-Agent", "amap-android");
        // Config headers are set after Cookie and User-Agent, so a config header with either name
        // replaces the default value.
        if ((config != null) && (config.headers != null))
            for (Map.Entry<String, String> entry : config.headers.entrySet())
                connection.setRequestProperty(entry.getKey(), entry.getValue());
    }

    @Override
    public final void readResponseHeaders(HttpURLConnection connection)
    {
        // Starts at index 1 because HttpURLConnection usually reports a null key for the status
        // line at index 0, which would end the loop at once. After that, the first null key ends
        // the scan.
        int i = 1;
        while (true) {
            String headerKey = connection.getHeaderFieldKey(i);
            if (headerKey == null) break;
            if (headerKey.equalsIgnoreCase("Set-Cookie")) {
                String headerValue = connection.getHeaderField(i);
                cookieStore.addSetCookie(headerValue);
            } else if (headerKey.equalsIgnoreCase("aos-errorcode")) {
                String headerValue = connection.getHeaderField(i);
                // An aos-errorcode header with the value "14" clears the stored account.
                if ("14".equals(headerValue))
                    CC.getAccount().clear();
            }
            i++;
        }
    }
}
