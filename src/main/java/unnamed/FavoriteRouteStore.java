package unnamed;

import android.content.Context;
import android.os.Handler;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.favorites.data.RouteItem;

import java.util.ArrayList;

/**
 * The saved routes of one account with their sync: the favourites page hands in its handler and
 * hears 20485 (arg1 points, arg2 routes) when the sync worked and 20497 when it is over.
 */
public class FavoriteRouteStore {
    public static final int MSG_SYNC_SUCCESS = 20485;
    public static final int MSG_SYNC_FINISHED = 20497;

    private final FavoriteDbHelper db;
    public Handler handler;

    public FavoriteRouteStore(Context context, String accountId) {
        db = new FavoriteDbHelper(context, accountId);
    }

    public ArrayList<RouteRecord> getRecords() {
        return new ArrayList<RouteRecord>(new FavoriteStore2(db.accountId).getRouteRecords());
    }

    public void removeRoute(int index) {
        db.deleteRoute(index);
    }

    public int addRoute(RouteItem item) {
        return db.addRoute(item);
    }

    public void save() {
        db.saveRoutes();
    }

    /** Syncs the account's favourites, then reports to the handler on its thread. */
    public void sync(final Handler handler, Object owner) {
        this.handler = handler;
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        if (factory == null) {
            handler.sendEmptyMessage(MSG_SYNC_FINISHED);
            return;
        }
        factory.getSyncManager(db.accountId).sync(new Callback<FavoriteSyncResult>() {
            @Override
            public void callback(FavoriteSyncResult result) {
                handler.obtainMessage(MSG_SYNC_SUCCESS, result.downloadPointTotal, result.downloadRouteTotal).sendToTarget();
                handler.sendEmptyMessage(MSG_SYNC_FINISHED);
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                handler.sendEmptyMessage(MSG_SYNC_FINISHED);
            }
        });
    }
}
