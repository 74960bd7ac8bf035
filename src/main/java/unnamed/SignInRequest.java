/*
 * Sends a check-in through the app's HTTP layer. signIn copies its arguments into a SignInParam,
 * whose annotation gives the host key, the URL path, the URL builder and the fields to sign.
 * CC.get then runs the request, reports the JSON answer to the callback and returns a handle that
 * can cancel it.
 */
package unnamed;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.sdk.http.app.builder.SnsURLBuilder;

import org.json.JSONObject;

/**
 * The check-in request on the account server (aos_sns_url).
 */
public final class SignInRequest extends SignInService {

    @URLBuilder.Path(host = "aos_sns_url", builder = SnsURLBuilder.class, url = "ws/archive/checkin/?", sign = {
            "uid", "poiid"})
    public static class SignInParam implements ParamEntity {
        public String uid;
        public String nick;
        public String token;
        public String appkey;
        public String poiid;
        public String adcode;
        public String longitude;
        public String latitude;
    }

    final Context context;

    public SignInRequest(Context context) {
        this.context = context;
    }

    @Override
    public Callback.Cancelable signIn(String userId, String userNick, String token, String appKey, String poiId,
            String adCode, String longitude, String latitude, Callback<JSONObject> callback) {
        SignInParam param = new SignInParam();
        param.uid = userId;
        param.nick = userNick;
        param.token = token;
        param.appkey = appKey;
        param.poiid = poiId;
        param.adcode = adCode;
        param.longitude = longitude;
        param.latitude = latitude;
        // Returns at once; the answer arrives later through callback, and the returned Cancelable
        // can stop the request before then.
        return CC.get(callback, param);
    }
}
