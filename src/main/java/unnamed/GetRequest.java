package unnamed;

import com.autonavi.minimap.net.Sign;
import com.autonavi.server.request.AosRequestor;

import java.util.List;

import org.apache.http.NameValuePair;

/** A GET request that a web page asks for: its URL prefix, the sign of signParams, the params and the common parameters. */
public class GetRequest extends AosRequestor {
    public String url;
    public List<String> signParams;
    public List<NameValuePair> params;

    @Override
    public String getURL() {
        StringBuilder sb = new StringBuilder(url);
        sb.append("&sign=").append(Sign.getSign(signParams));
        if (params != null) {
            for (NameValuePair param : params) {
                sb.append('&').append(param.getName()).append('=').append(utf8Encode(param.getValue()));
            }
        }
        return sb.append(getCommParam()).toString();
    }
}
