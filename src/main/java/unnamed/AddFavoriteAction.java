/*
 * Handles a JavaScript request about a POI's favorite state. The POI comes from the "poiInfo"
 * parameter or the page's current POI, and FavoriteManager decides the path. A saved POI is
 * reloaded from the bundle's "POI" entry and removed from the FavoriteStore for the current store
 * key. The favorite callback then fires and the save manager refetches. An unsaved POI opens
 * SaveEditPointFragment instead.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.JsonHelper;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.save.fragment.SaveEditPointFragment;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;

public class AddFavoriteAction extends JsAction {
    @Override
    public void doAction(JSONObject params, JsCallback resParam) {
        JavaScriptMethods jsMethods = getJsMethods();
        // Both the methods object and its bundle must exist; otherwise the request is dropped
        // without touching the callback.
        if (jsMethods != null && jsMethods.getBundle() != null) {
            POI curpoi = null;
            boolean cancel = false;
            try {
                // optJSONObject returns null when "poiInfo" is missing or not an object, and the
                // current POI is used instead.
                JSONObject poiJson = params.optJSONObject("poiInfo");
                // The callback is stored on the shared JavaScriptMethods before any branch, so it
                // is in place before setFavoriteCallBack runs in either store branch.
                jsMethods.favoriteCallBack_resParam = resParam;
                POIFactory.createPOI();
                if (poiJson != null) {
                    curpoi = JsonHelper.getPoiFromJson(poiJson.toString());
                } else {
                    curpoi = jsMethods.getCurPoi();
                }
                if (FavoriteManager.getInstance().isSaved(curpoi)) {
                    // cancel is set to the inverse of the saved state. A saved POI gives false
                    // here, which leads past the add block to removal.
                    cancel = FavoriteManager.getInstance().isSaved(curpoi);
                    if (!cancel) {
                        cancel = true;
                    } else {
                        cancel = false;
                    }
                    if (getJsMethods() != null) {
                        // From here the POI acted on is the bundle's "POI" object, not the one
                        // parsed from poiInfo.
                        curpoi = null;
                        if (getJsMethods().getBundle() != null) {
                            curpoi = (POI) getJsMethods().getBundle().getObject("POI");
                        }
                        if (cancel) {
                            FavoritePOI point = curpoi.as(FavoritePOI.class);
                            point.setSaved(true);
                            // A point with no name but an address takes the address as its name.
                            // For example, name "" and address "X Road" store "X Road".
                            if (TextUtils.isEmpty(point.getName()) && !TextUtils.isEmpty(point.getAddr())) {
                                point.setName(point.getAddr());
                            }
                            FavoriteStore.getInstance(FavoriteManager.getInstance().getStoreKey()).addPoint(point);
                            // The success toast shows only when the bundle exists and its
                            // mBSubScribe flag is false.
                            if (!(getJsMethods().getBundle() == null || getJsMethods().getBundle().getBoolean("mBSubScribe"))) {
                                ToastHelper.showLongToast(ResUtil.getString(this, R.string.poi_add_favourite_success));
                            }
                            // Each store branch fires the favorite callback first and then
                            // refetches the save manager.
                            getJsMethods().setFavoriteCallBack();
                            getJsMethods().mFragment.getMapContainer().getMapManager().getSaveManager().fetch();
                            return;
                        }
                        FavoriteStore.getInstance(FavoriteManager.getInstance().getStoreKey()).removePoint(curpoi);
                        ToastHelper.showLongToast(ResUtil.getString(this, R.string.poi_cancel_favourite));
                        curpoi.as(FavoritePOI.class).setSaved(false);
                        getJsMethods().setFavoriteCallBack();
                        getJsMethods().mFragment.getMapContainer().getMapManager().getSaveManager().fetch();
                        return;
                    }
                    return;
                }
                // The edit page always receives jsMethods' current POI, even when poiInfo supplied
                // another one. Its result comes back under request code 1000.
                JavaScriptMethods jsMethods2 = getJsMethods();
                if (jsMethods2 != null) {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("currentSelectedPoi", jsMethods2.getCurPoi());
                    jsMethods2.mFragment.startFragmentForResult(SaveEditPointFragment.class, bundle, 1000);
                }
            } catch (Exception e) {
                // Any exception, a failed JSON parse included, is only logged and ends the action.
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
