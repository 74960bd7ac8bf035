package unnamed;

import android.content.Context;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.model.POI;

import java.util.HashMap;
import java.util.Map;

/**
 * Whose favourites are shown and synced: the signed-in account, or "public" for the data saved
 * while signed out.
 */
public final class FavoriteManager {
    public static final String PUBLIC_USER = "public";
    private static final FavoriteManager INSTANCE = new FavoriteManager();
    private static final Map<String, FavoriteTagList> TAG_LISTS = new HashMap<String, FavoriteTagList>();
    private static final Map<String, FavoriteRouteStore> ROUTE_STORES = new HashMap<String, FavoriteRouteStore>();

    private FavoriteManager() {
    }

    public static FavoriteManager getInstance() {
        return INSTANCE;
    }

    /** The account the favourites belong to now. */
    public String getUserName() {
        Account account = CC.getAccount();
        return account != null && account.isLogin() ? account.getUid() : PUBLIC_USER;
    }

    /** The key of the current account's store. */
    public String getStoreKey() {
        return getUserName();
    }

    public String getCurrentUser() {
        return getUserName();
    }

    /** Whether the current account has saved this POI. */
    public boolean isSaved(POI poi) {
        return FavoriteStore.getInstance(getStoreKey()).isSaved(poi);
    }

    /** The saved POIs of the current account. */
    public static PoiStore getPoiStore(Context context) {
        return PoiStore.getInstance(context, INSTANCE.getUserName());
    }

    /** The user tags of the current account. */
    public static synchronized FavoriteTagList getTagList(Context context) {
        String user = INSTANCE.getUserName();
        FavoriteTagList list = TAG_LISTS.get(user);
        if (list == null) {
            list = new FavoriteTagList(context, user);
            TAG_LISTS.put(user, list);
        }
        return list;
    }

    public static Synchronizer getSynchronizer(Context context) {
        return new Synchronizer(getPoiStore(context));
    }

    /** Single-POI edits of the current account's saved POIs. */
    public static FavoriteStorage getStorage(Context context) {
        return new FavoriteStorage(getPoiStore(context));
    }

    /** The store key of an account id; none means the current account. */
    private static String key(String uid) {
        return uid == null || uid.length() == 0 ? INSTANCE.getUserName() : uid;
    }

    /** The ids of the signed-in account, or null while signed out. */
    public static String[] getUids() {
        Account account = CC.getAccount();
        return account != null && account.isLogin() ? new String[] {account.getUid()} : null;
    }

    /** Whether something saved while signed out waits to be merged into the signed-in account. */
    public static boolean needsMerge(Context context) {
        if (getUids() == null) {
            return false;
        }
        return !PoiStore.getInstance(context, PUBLIC_USER).pois.isEmpty()
                || new FavoriteStore2(PUBLIC_USER).getRouteCount() > 0;
    }

    public static FavoriteDbHelper getRouteDb(Context context, String uid) {
        return new FavoriteDbHelper(context.getApplicationContext(), key(uid));
    }

    public static FavoriteDbHelper getCurrentRouteDb(Context context) {
        return getRouteDb(context, null);
    }

    public static FavoriteDbHelper getRouteData(Context context) {
        return getRouteDb(context, null);
    }

    public static FavoriteDbHelper getDbHelper(Context context) {
        return getRouteDb(context, null);
    }

    /** The saved routes of the current account. */
    public static FavoriteDbHelper getInstance(Context context) {
        return getRouteDb(context, null);
    }

    public static FavoritePoiDbHelper getPoiDb(Context context, String uid) {
        return new FavoritePoiDbHelper(context, key(uid));
    }

    public static synchronized FavoriteRouteStore getRouteStore(Context context, String uid) {
        String key = key(uid);
        FavoriteRouteStore store = ROUTE_STORES.get(key);
        if (store == null) {
            store = new FavoriteRouteStore(context.getApplicationContext(), key);
            ROUTE_STORES.put(key, store);
        }
        return store;
    }

    public static FavoriteRouteStore getRouteStore(Context context) {
        return getRouteStore(context, null);
    }

    public static FavoriteTagList getTagStore(Context context) {
        return getTagList(context);
    }

    public static FavoriteTagList getTagData(Context context) {
        return getTagList(context);
    }
}
