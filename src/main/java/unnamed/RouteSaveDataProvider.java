/*
 * Keeps one shared object holding the current account's route database and its route list.
 * getInstance builds it on the first call. notifyChanged swaps in the database FavoriteManager
 * returns now, re-reads its list and calls the listener; it does nothing before any getInstance.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.favorites.data.RouteItem;

import java.util.List;

/**
 * The saved routes the favourites page lists, with a listener that hears when they change.
 */
public class RouteSaveDataProvider {

    public interface DataChangeListener {
        void onDataChange();
    }

    private static RouteSaveDataProvider instance;

    public final Context context;
    public FavoriteDbHelper dbHelper;
    public List<RouteItem> items;
    public DataChangeListener changeListener;

    private RouteSaveDataProvider(Context context) {
        // The application context outlives any activity passed in, so the shared object holds no
        // screen.
        this.context = context.getApplicationContext();
        dbHelper = FavoriteManager.getCurrentRouteDb(this.context);
        items = dbHelper.routes;
    }

    public static synchronized RouteSaveDataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RouteSaveDataProvider(context);
        }
        return instance;
    }

    /** Reloads the current account's routes and tells the listener. */
    static synchronized void notifyChanged(Context context) {
        if (instance == null) {
            return;
        }
        instance.dbHelper = FavoriteManager.getCurrentRouteDb(instance.context);
        instance.items = instance.dbHelper.routes;
        if (instance.changeListener != null) {
            instance.changeListener.onDataChange();
        }
    }
}
