/*
 * Holds a lazily created singleton and a static method that fills a top-board request with city
 * code, list index, md5 and, when available, the latest position, then passes it on with the
 * caller's callback.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.drive.request.sns.AesTrafficTopBoardWrapper;

import org.json.JSONObject;

public final class TrafficTopBoardManager {

    private static TrafficTopBoardManager instance;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized TrafficTopBoardManager getInstance() {
        if (instance == null) {
            instance = new TrafficTopBoardManager();
        }
        return instance;
    }

    public static void requestTrafficTopBoard(Callback<JSONObject> callback, String md5, String citycode, String listindex) {
        AesTrafficTopBoardWrapper request = new AesTrafficTopBoardWrapper();
        request.citycode = citycode;
        request.listindex = listindex;
        GeoPoint point = CC.getLatestPosition();
        // x and y are set only when a latest position exists, as longitude and latitude text, for
        // example 116.39 becomes "116.39". Otherwise they are left unset.
        if (point != null) {
            request.x = "" + point.getLongitude();
            request.y = "" + point.getLatitude();
        }
        request.md5 = md5;

        CC.get(callback, request);
    }
}
