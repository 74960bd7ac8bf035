package unnamed;

import com.autonavi.common.Callback;

import org.json.JSONObject;

/**
 * Sends the check-in of the signed-in user at a POI; instance is the shared sender.
 */
public abstract class SignInService {

    public static SignInService instance;

    public abstract Callback.Cancelable signIn(String userId, String userNick, String token, String appKey,
            String poiId, String adCode, String longitude, String latitude, Callback<JSONObject> callback);
}
