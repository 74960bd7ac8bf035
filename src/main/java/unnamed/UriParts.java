/*
 * Holds a URI broken into mutable pieces, with the query also parsed into a name/value list, so a
 * caller can change parameters and reassemble the URI. Raw fields keep the encoded text and the
 * others keep decoded text. DefaultUrlHandler prefers a raw field when it is set and falls back to
 * the decoded form or the list once it is cleared.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.impl.DebugLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UriParts
{
    public String scheme;
    public String schemeSpecificPart;
    public String rawUserInfo;
    public String userInfo;
    public String authority;
    public String host;
    public int port;
    public String rawPath;
    public String path;
    public String rawQuery;
    public List<NameValue> queryParams;
    public String rawFragment;
    public String fragment;

    public UriParts() {
        // -1 matches java.net.URI's value for an absent port.
        port = -1;
    }

    public UriParts(String uri) {
        try {
            URI aURI = new URI(uri);
            parseUri(aURI);
        } catch (URISyntaxException e) {
            // A malformed string is only logged, leaving every field null and port at 0.
            DebugLog.error(e.getMessage(), e);
        }
    }

    public UriParts(URI uri) {
        parseUri(uri);
    }

    private void parseUri(URI uri) {
        this.scheme = uri.getScheme();
        this.schemeSpecificPart = uri.getRawSchemeSpecificPart();
        this.authority = uri.getRawAuthority();
        this.host = uri.getHost();
        this.port = uri.getPort();
        this.rawUserInfo = uri.getRawUserInfo();
        this.userInfo = uri.getUserInfo();
        this.rawPath = uri.getRawPath();
        this.path = uri.getPath();
        this.rawQuery = uri.getRawQuery();
        String rawQuery = uri.getRawQuery();
        List<NameValue> queryParams;
        // An empty or absent query yields a null list rather than an empty one.
        if (!TextUtils.isEmpty(rawQuery)) {
            queryParams = UriUtil.parseQuery(rawQuery);
        } else {
            queryParams = null;
        }
        this.queryParams = queryParams;
        this.rawFragment = uri.getRawFragment();
        this.fragment = uri.getFragment();
    }

    public final String takeQueryParam(String key)
    {
        String value = null;

        if ((this.queryParams != null) && (this.queryParams.size() > 0))
        {
            for (Iterator<NameValue> it = this.queryParams.iterator(); it.hasNext(); ) {
                NameValue nameValue = it.next();
                // Only the first parameter with that name is removed, and any duplicates stay in
                // the list.
                if (nameValue.name.equals(key)) {
                    value = nameValue.value;
                    it.remove();
                    break;
                }
            }
        }

        // Only a non-empty value clears the raw query and scheme-specific part. A null or empty
        // value leaves that text as it was.
        if (!TextUtils.isEmpty(value))
        {
            this.rawQuery = null;
            this.schemeSpecificPart = null;
        }
        return value;
    }

    public final List<NameValue> getQueryParams()
    {
        // Returns a fresh list, never null, so changes by the caller do not reach the stored list.
        return (this.queryParams != null) ? new ArrayList<>(this.queryParams) : new ArrayList<>();
    }

    public static String trimLeadingSlashes(String path)
    {
        String newPath = path;
        if (path == null) {
            newPath = null;
        } else {
            int i = 0;
            while (i < path.length()) {
                if (path.charAt(i) != '/') break;
                i++;
            }
            // Keeps one slash of a leading run: "///a" has i = 3 and becomes "/a", while "/a" and
            // "a" are returned as given.
            if (i > 1) newPath = path.substring(i-1);
        }
        return newPath;
    }
}
