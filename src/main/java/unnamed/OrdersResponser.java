/*
 * Keeps the header-parsed response JSON of an order list request, together with a request type tag
 * and page number, and exposes its "orders" array. isSuccessRequest always reports true, and
 * getErrorDesc returns an empty string.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrdersResponser extends AbstractAOSResponser {
    /**
     * Stays 1 when the one-argument constructor is used.
     */
    public int pageNum = 1;
    public JSONObject responseJson;
    public int requestType;

    public OrdersResponser(int requestType) {
        this.requestType = requestType;
    }

    public OrdersResponser(int requestType, int page) {
        this.requestType = requestType;
        pageNum = page;
    }

    @Override
    public final void parser(byte[] data) throws UnsupportedEncodingException,
            JSONException {
        responseJson = super.parseHeader(data);
    }

    @Override
    public final String getErrorDesc(int resultCode) {
        return "";
    }

    public final JSONArray getOrders() {
        // Null before parsing, and also when the key is missing or isn't an array, since
        // optJSONArray returns null then.
        return responseJson != null ? responseJson.optJSONArray("orders") : null;
    }

    @Override
    public final boolean isSuccessRequest() {
        return true;
    }
}
