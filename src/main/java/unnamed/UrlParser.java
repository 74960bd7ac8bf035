/*
 * Splits everything after the first '?' into name/value pairs and decodes each half as UTF-8 form
 * text. Order and duplicates are kept, and a null URL or one without '?' gives an empty list.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Reads the query parameters of a URL. */
public class UrlParser {
    private final String url;

    public UrlParser(String url) {
        this.url = url;
    }

    public List<NameValuePair> parseParams() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return list;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Only the first '=' splits, so "a&c=1=2" gives a="" and c="1=2".
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                list.add(new BasicNameValuePair(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                list.add(new BasicNameValuePair(name, value));
            } catch (IllegalArgumentException e) {
                list.add(new BasicNameValuePair(name, value));
            }
        }
        return list;
    }
}
