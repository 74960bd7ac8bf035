/*
 * Builds and sends taxi service requests. Each method fills a request parameter object, wraps the
 * caller's callback in the matching response parser's callback, and passes both to CC.post or
 * CC.get, returning a Cancelable handle. Only order submission is sent as a POST, and only it
 * carries the voice file.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.server.aos.request.sns.GetVerifynumParam;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.server.aos.request.TaxiAddCommentParam;
import com.autonavi.server.aos.request.TaxiOrderParam;
import com.autonavi.server.aos.request.TaxiOrderStatusParam;
import com.autonavi.server.aos.response.AosTaxiAddCommentParser;
import com.autonavi.server.aos.response.AosTaxiOrderParser;
import com.autonavi.server.aos.response.AosTaxiOrderStatusParser;
import com.autonavi.server.aos.response.AosTaxiVerifyResponser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class TaxiRequests {
    public static Callback.Cancelable submitOrder(String startName, String endName, GeoPoint startPoint, String mobile, String verifyCode, String areaCode, String orderType, String boardTime, File voiceFile, Callback<AosTaxiOrderParser> callback) {
        TaxiOrderParam taxiOrderParam = new TaxiOrderParam();
        taxiOrderParam.mobile = mobile;
        taxiOrderParam.start = startName;
        taxiOrderParam.end = endName;
        if (startPoint != null) {
            // Converts the start point's pixel coordinates at level 20 to longitude (x) and
            // latitude (y). With a null startPoint, slon and slat stay unset.
            DPoint latLng = VirtualEarthProjection.PixelsToLatLong(startPoint.x, startPoint.y, 20);
            taxiOrderParam.slon = String.valueOf(latLng.x);
            taxiOrderParam.slat = String.valueOf(latLng.y);
        }
        taxiOrderParam.areacode = areaCode;
        taxiOrderParam.code = verifyCode;
        taxiOrderParam.type = orderType;
        taxiOrderParam.boardtime = boardTime;
        taxiOrderParam.voice = voiceFile;
        // The wrapper callback hands the caller a parsed AosTaxiOrderParser rather than raw bytes.
        return CC.post(new AosTaxiOrderParser.TaxiOrderCallback(callback), taxiOrderParam);
    }

    public static Callback.Cancelable requestVerifyCode(String verifyType, String deliveryTarget, String relaterId, Callback<AosTaxiVerifyResponser> callback) {
        GetVerifynumParam getVerifynumParam = new GetVerifynumParam();
        getVerifynumParam.type = verifyType;
        getVerifynumParam.delivery = deliveryTarget;
        getVerifynumParam.relater = relaterId;
        getVerifynumParam.mode = "1";
        return CC.get(new AosTaxiVerifyResponser.TaxiVerifyCallback(callback), getVerifynumParam);
    }

    public static Callback.Cancelable getOrderStatus(String orderId, Callback<AosTaxiOrderStatusParser> callback) {
        TaxiOrderStatusParam taxiOrderStatusParam = new TaxiOrderStatusParam();
        try {
            // The order id is URL-encoded here; if encoding fails, the raw id is sent.
            orderId = URLEncoder.encode(orderId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        taxiOrderStatusParam.order = orderId;
        return CC.get(new AosTaxiOrderStatusParser.TaxiOrderStatusCallback(callback), taxiOrderStatusParam);
    }

    public static Callback.Cancelable addComment(String orderId, String commentType, Callback<AosTaxiAddCommentParser> callback) {
        TaxiAddCommentParam taxiAddCommentParam = new TaxiAddCommentParam();
        // Unlike getOrderStatus, this passes the order id without URL encoding.
        taxiAddCommentParam.order = orderId;
        taxiAddCommentParam.type = commentType;
        return CC.get(new AosTaxiAddCommentParser.TaxiCommentCallback(callback), taxiAddCommentParam);
    }
}
