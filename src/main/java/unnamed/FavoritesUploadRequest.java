/*
 * Builds a signed POST request that uploads one batch of favourites as a JSON array. The
 * constructor computes the signature, getURL appends uploadPath to the base URL, and buildParams
 * assembles the form fields. Callers set jsonData, count and optionally ts before calling
 * buildParams.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.net.Sign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class FavoritesUploadRequest extends SnsAosRequest {
    /**
     * 批量的标识
     */
    public String batchId;
    /**
     * 上传次数的计数
     */
    public int count;
    /**
     * 上传的 Json 数组数据
     */
    public String jsonData;

    public String done;

    public String ts;

    /**
     * 上传收藏地址
     */
    public String uploadPath = "ws/archive/favorites/upload?";

    public FavoritesUploadRequest(Context context, String batchId, String done) {
        super(context);
        this.batchId = batchId;
        this.done = done;
        List<String> values = new ArrayList<String>();
        values.add(batchId);
        values.add(done);
        // The signature is computed once, over batchId and then done, so reassigning either field
        // afterwards leaves the sign unchanged.
        signature = Sign.getSign(values);
    }

    @Override
    public final String getURL() {
        return getBaseUrl() + uploadPath;
    }

    public final Map<String, Object> buildParams() {

        Map<String, Object> params = new HashMap<String, Object>();
        JSONArray jsonArray = new JSONArray();
        try {
            // jsonData must be JSON array text; malformed text is rethrown as a RuntimeException,
            // and the parsed array is serialised again for the data field.
            jsonArray = new JSONArray(jsonData);
        } catch (JSONException e) {
            throw new RuntimeException("Create local upload json data eception: " + e.getMessage());
        }
        if (!TextUtils.isEmpty(ts))
            params.put("ts", ts);
        params.put("done", done);
        params.put("count", count);
        params.put("batch_id", batchId);
        params.put("data", jsonArray.toString());
        // The signature comes from the constructor; addHttpPostCommParam then adds the shared POST
        // parameters to the same map.
        params.put("sign", signature);
        params.put("client_network_class", NetworkParam.getNetWorkType(CC.getApplication()));
        addHttpPostCommParam(params);

        return params;
    }
}
