/*
 * Builds a request URL by appending, to baseUrl, a sign parameter from Sign.getSign over
 * signParams, then each name/value pair with its value UTF-8 encoded, then getCommParam(). Every
 * appended part starts with '&', so baseUrl must already end inside a query string.
 */
package unnamed;

import com.autonavi.minimap.net.Sign;
import com.autonavi.server.request.AosRequestor;

import java.util.List;

public final class SignedRequest extends AosRequestor {
	public String baseUrl = null;
    public List<String> signParams = null;
    public List<NameValuePair> params = null;
    private int mode = 0;

    @Override
    public final String getURL() {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        if (mode == 0) {
            builder.append("&sign=" + Sign.getSign(signParams));
            // A null params list throws NullPointerException at this loop; a null baseUrl is
            // appended as the text "null".
            for (NameValuePair param : params) {
                builder.append("&");
                builder.append(param.name);
                builder.append("=");
                builder.append(utf8Encode(param.value));
            }
            builder.append(getCommParam());
        }
        else {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("&sign=" + Sign.getSign(signParams));
            for (NameValuePair param : params) {
                urlBuilder.append("&");
                urlBuilder.append(param.name);
                urlBuilder.append("=");
                urlBuilder.append(utf8Encode(param.value));
            }
            urlBuilder.append(getCommParam());
            builder.append(urlBuilder.toString());
        }

        return builder.toString();
    }
}
