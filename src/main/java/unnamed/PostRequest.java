package unnamed;

import com.autonavi.minimap.net.Sign;
import com.autonavi.server.request.AosRequestor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A POST request that a web page asks for: the URL, the body params (with the common ones and the sign) and the channel. */
public class PostRequest extends AosRequestor {
    public String url;
    public List<String> signParams;
    public HashMap<String, String> params;
    public String channel;

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public HashMap<String, String> getCommonParamMap() {
        return new HashMap<String, String>(super.getCommonParamMap());
    }

    public String generateSign(List<String> values) {
        return Sign.getSign(values);
    }

    /** The body of the request. */
    public Map<String, Object> getReuquestEnity() {
        return params == null ? null : new HashMap<String, Object>(params);
    }
}
