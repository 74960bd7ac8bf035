/*
 * Takes the movie id from the life entity held by the base action and the current POI from the
 * bridge, and sends both back to the page as one JSON answer. Nothing is sent when the bridge or
 * the entity is missing, or when the movie id is null or empty.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.js.action.BaseLifeAction;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS action "openMovieShowings": answers the movie of the page's life item with the cinema (the
 * page's POI) and whether it sells group buys.
 */
public class OpenMovieShowingsAction extends BaseLifeAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        if (methods == null || mLifeEntity == null) {
            return;
        }
        String movieId = mLifeEntity.getMovieId();
        if (movieId == null || movieId.length() == 0) {
            return;
        }
        POI poi = methods.getCurPoi();
        try {
            JSONObject res = new JSONObject();
            res.put("_action", callback._action);
            res.put("movieID", movieId);
            // Without a current POI the page still gets a poiID field, as an empty string.
            res.put("poiID", poi != null ? poi.getId() : "");
            // hasGroupBuy is added only when the entity is the datacenter LifeEntity subtype;
            // otherwise the answer has no such field.
            if (mLifeEntity instanceof com.autonavi.minimap.datacenter.life.LifeEntity) {
                res.put("hasGroupBuy", ((com.autonavi.minimap.datacenter.life.LifeEntity) mLifeEntity).getIsGroupBuy());
            }
            methods.callJs(callback.callback, res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
