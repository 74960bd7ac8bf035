package unnamed;

import android.content.Intent;
import android.graphics.Rect;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.indoor.Indoor2dFragment;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.sydedex.minimap.map.gmap.GLMapView;

import org.json.JSONObject;

/**
 * POI helper of a web page: the page it works for, the POI it shows (set by the page), and what
 * the page's buttons do with that POI (favourite, map, search around, route, navigation, share,
 * error report, indoor map).
 */
public class PoiDetailHelper {
    public final NodeFragment fragment;

    /** The POI of the page, with where it came from. */
    public POI poi;
    public String source;
    public boolean isMyLocation;
    public boolean isMapPoint;
    public boolean isIndoor;
    public boolean commercialSubscribe;
    /** The web view of the page. */
    public AbstractBaseWebView webView;

    /** Told when setFavorite has saved or removed the POI. */
    public interface FavoriteListener {
        void setFavoriteCallBack();
    }

    public PoiDetailHelper(NodeFragment fragment) {
        this.fragment = fragment;
    }

    public boolean isFavorite(POI poi) {
        return poi != null && poi.as(FavoritePOI.class).isSaved();
    }

    public boolean isFavorite() {
        return isFavorite(poi);
    }

    /** The POI as the user saved it, or null when it is not among the favourites. */
    public static POI getFavoritePoi(POI poi) {
        if (poi == null) {
            return null;
        }
        FavoritePOI favorite = poi.as(FavoritePOI.class);
        return favorite.isSaved() ? favorite : null;
    }

    /** Saves the page's POI among the favourites, or removes it, then tells listener. */
    public void setFavorite(boolean favorite, FavoriteListener listener) {
        if (poi != null) {
            poi.as(com.autonavi.minimap.favorites.FavoritePOI.class).setSaved(favorite);
            FavoriteStorage storage = FavoriteManager.getStorage(CC.getApplication());
            if (favorite) {
                storage.updatePoi(poi);
            } else {
                storage.deletePoi(poi.getPoint().x, poi.getPoint().y, poi.getName());
            }
        }
        if (listener != null) {
            listener.setFavoriteCallBack();
        }
    }

    /** Shows p (else the page's POI) alone on the map. */
    public void showOnMap(POI p) {
        new PoiDetailHelperImpl().showPoiOnMap(fragment, p != null ? p : poi);
    }

    public void searchNearby(POI p) {
        new PoiDetailHelperImpl().onPoiNearby(p != null ? p : poi);
    }

    /** The search around center with the keyword filled in. */
    public void searchCategory(String keyword, POI center, Rect rect) {
        openSearch(keyword, center, null);
    }

    /** The search in the city of adcode with the keyword filled in. */
    public void searchCategory(String keyword, String adcode) {
        openSearch(keyword, poi, adcode);
    }

    /** A brand list: the search around the intent's "POI" for its "category". */
    public void openBrandList(Intent intent) {
        POI center = (POI) intent.getSerializableExtra("POI");
        openSearch(intent.getStringExtra("category"), center != null ? center : poi, null);
    }

    public void openCategoryIntent(Intent intent) {
        openSearch(intent.getStringExtra("category"), poi, null);
    }

    private void openSearch(String keyword, POI center, String adcode) {
        IOpenSearchFragment search = CC.getService(IOpenSearchFragment.class);
        if (search == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        if (center != null) {
            bundle.putObject("POI", center);
        }
        if (adcode != null) {
            bundle.putString("adcode", adcode);
        }
        bundle.putString("keyword", keyword);
        search.startFragment(fragment, IOpenSearchFragment.OPEN_SEARCH_FROM_ARROUND_FRAGMENT_ACTION, bundle);
    }

    /** The route page to the POI of {"poiInfo"}. */
    public static void routeTo(JSONObject json) {
        JSONObject poiInfo = json == null ? null : json.optJSONObject("poiInfo");
        if (poiInfo != null) {
            new PoiDetailHelperImpl().onPoiRoute(JsonFieldUtil.poiFromJson(poiInfo.toString()));
        }
    }

    /** Car navigation from the current position to p (else the page's POI). */
    public void navigateTo(POI p) {
        POI end = p != null ? p : poi;
        if (end != null) {
            ExtBusPathUtil.startRoute(fragment.getActivity(), null, null, end, null, -1, 0, 0);
        }
    }

    /** The share panel for the page's POI; pageId is the page that shares. */
    public void share(final int pageId) {
        if (poi == null) {
            return;
        }
        ShareType shareType = new ShareType();
        shareType.setVisibleEntries(0, 1, 3, 4, 5);
        CC.Ext.openShare(shareType, new ShareCallback() {
            @Override
            public void onShareEntryChoose(int entry) {
                CC.Ext.getShareController().sharePOI(poi, null, entry);
            }

            @Override
            public int getFromPageID() {
                return pageId;
            }
        });
    }

    /** p with the message to weibo (entry 1). */
    public void shareToWeibo(POI p, String message, boolean needShortUrl) {
        CC.Ext.getShareController().sharePOI(p != null ? p : poi, message, 1);
    }

    public void showQrCode() {
        CC.Ext.getShareController().sharePoiQRCode(poi);
    }

    /** The error report of p (else the page's POI). */
    public void reportError(POI p) {
        POI target = p != null ? p : poi;
        if (target != null) {
            ErrorReportStarter.showPoiError(fragment, target);
        }
    }

    /** The indoor map of the building buildingId. */
    public void showIndoorMap(String buildingId) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("BUILDINGPOIID", buildingId);
        fragment.startFragment(Indoor2dFragment.class, bundle);
    }

    /** Applies a page's map control ({"level"}, {"x"}, {"y"}) to the map once it shows. */
    public static class MapControlRunnable implements Runnable {
        private final PoiDetailHelper helper;
        private final JSONObject json;

        public MapControlRunnable(PoiDetailHelper helper, JSONObject json) {
            this.helper = helper;
            this.json = json;
        }

        @Override
        public void run() {
            GLMapView mapView = helper.fragment.getMapView();
            if (mapView == null || json == null) {
                return;
            }
            if (json.has("x") && json.has("y")) {
                mapView.setMapCenter(json.optInt("x"), json.optInt("y"));
            }
            if (json.has("level")) {
                mapView.setZoomLevel((float) json.optDouble("level"));
            }
        }
    }
}
