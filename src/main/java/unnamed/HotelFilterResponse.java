package unnamed;

import com.autonavi.minimap.life.hotel.model.IOrderHotelFilterResult;
import com.autonavi.minimap.life.hotel.model.OrderHotelFilterResult;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter response.
 * Parses the filter result from the server response.
 */
public final class HotelFilterResponse extends AbstractAOSResponser {

    /** Parsed filter result from server response. */
    public IOrderHotelFilterResult filterResult;

    /**
     * @param className value passed to OrderHotelFilterResult
     */
    public HotelFilterResponse(String className) {
        filterResult = new OrderHotelFilterResult(className);
        filterResult = new OrderHotelFilterResult(className);
    }

    @Override
    public final void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = super.parseHeader(data);
        // filterResult is non-null after the constructor unless the public field is later reset.
        if (errorCode == 1 && filterResult != null) {
            filterResult.parseFilter(json);
        }
    }

    @Override
    public final String getErrorDesc(int code) {
        // Always the server message from the header. The code argument is ignored.
        return this.errorMessage;
    }
}
