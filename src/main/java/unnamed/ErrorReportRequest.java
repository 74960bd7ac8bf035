package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.minimap.net.NetworkParam;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form of a map error report, posted as multipart fields (pictures beside them) to the
 * feedback path of the SNS host.
 */
public class ErrorReportRequest {
    private static final String PATH = "ws/feedback/report/?";

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String baseUrl;

    public ErrorReportRequest(Context context) {
        params.put("diu", NetworkParam.getDiu());
    }

    public static String getBaseUrl() {
        return NetworkParam.getAosSnsUrl();
    }

    public void addRequestEnity(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** Names the report's error tag and type, and the host it goes to. */
    public void setRequestParams(String errorTag, String baseUrl, String typeTag) {
        this.baseUrl = baseUrl;
        if (!TextUtils.isEmpty(errorTag)) {
            params.put("errortag", errorTag);
        }
        if (typeTag != null) {
            params.put("type", typeTag);
        }
    }

    /** The reporter's contact, the report's detail JSON and its type name. */
    public void setContent(String contact, String detail, String typeName) {
        addRequestEnity("contact", contact);
        addRequestEnity("description", detail);
        addRequestEnity("typename", typeName);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, Object> getReuquestEnity() {
        return new HashMap<String, Object>(params);
    }

    public String getURL() {
        String base = baseUrl != null ? baseUrl : getBaseUrl();
        if (base != null && !base.endsWith("/")) {
            base = base + "/";
        }
        return base + PATH;
    }
}
