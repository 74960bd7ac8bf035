package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.route.RouteFootResultData;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.server.AbstractAOSResponser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The older pages' reader of the walking reply: a 10-byte header whose first two bytes
 * (little-endian) are the service id 300, then the paths that the result parses. errorCode 0 means
 * success; isSuccess tells a walking reply from a failed one.
 */
public class FootRouteResponse extends AbstractAOSResponser {
    public IFootRouteResult footRouteResult;
    /** The reply was a walking reply (service id 300), whether or not it held a path. */
    public boolean isSuccess;

    public FootRouteResponse(IFootRouteResult result) {
        footRouteResult = result;
    }

    @Override
    public void parser(byte[] data) {
        try {
            if (data == null || data.length < 10) {
                errorCode = -1;
                errorMessage = ERROR_NETWORK;
                return;
            }
            int serviceID = (data[0] & 0xff) + ((data[1] & 0xff) << 8);
            if (serviceID != 300) {
                errorCode = 4;
                errorMessage = UNKNOWN_ERROR;
                return;
            }
            isSuccess = true;
            byte[] body = new byte[data.length - 10];
            System.arraycopy(data, 10, body, 0, body.length);
            // A walking reply of no path is no error: the result has no path, which the end page tells.
            errorCode = footRouteResult instanceof RouteFootResultData
                    && (((RouteFootResultData) footRouteResult).parseData(body)
                    || body.length >= 4 && ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt() == 0) ? 0 : -1;
            if (errorCode != 0) {
                errorMessage = UNKNOWN_ERROR;
            }
        } catch (Exception e) {
            footRouteResult = null;
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorMessage;
    }
}
