/*
 * Checks that the favourites page's sync button signs a signed-out user in, moves places saved
 * before sign-in into the account, and later restores them from AppServer on a device with no
 * local copy. Before each test, freshStores starts AppServer and empties the databases and the
 * static store maps. After each test, signOut detaches the account. The proxy account from
 * accountThatSignsInOnLogin and the test share the signedIn field: login sets it, and the test
 * asserts on it.
 */
package com.autonavi.minimap.favorites.page;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.DatabaseReset;
import unnamed.FavoriteManager;
import unnamed.FavoriteTagStore;
import unnamed.PoiStore;
import unnamed.RouteSaveDataProvider;

/** The favourites page's sync button: sign in when asked, merge, and keep the places on the server. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncJobsTest {
    /**
     * Set only by the proxy's login and read by its isLogin and getUid; JUnit makes a new instance
     * per test, so each test starts signed out.
     */
    boolean signedIn;

    @Before
    public void freshStores() throws Exception {
        AppServer.start();
        DatabaseReset.reset(FavoriteTagStore.class, RouteSaveDataProvider.class);
        // Empties the static store maps so that stores cached by an earlier test are not reused
        // over the freshly reset databases.
        FavoritesJobsTest.clearMap(PoiStore.class, "STORES");
        FavoritesJobsTest.clearMap(FavoriteManager.class, "TAG_LISTS");
        FavoritesJobsTest.clearMap(FavoriteManager.class, "ROUTE_STORES");
    }

    @After
    public void signOut() {
        // Removes the proxy account installed by accountThatSignsInOnLogin so that a later test
        // does not inherit it.
        CC.Ext.getAccountProvider().setRealProvider(null);
    }

    /** An account that is signed out until its login is called; the login then succeeds as uid. */
    void accountThatSignsInOnLogin(final String uid) {
        // Dispatches on the method name: login flips signedIn and reports success, isLogin returns
        // the flag, and String getters return "". Other boolean methods return false, and anything
        // else returns null.
        final Account account = (Account) Proxy.newProxyInstance(Account.class.getClassLoader(),
                new Class<?>[] {Account.class}, (proxy, m, args) -> {
                    if (m.getName().equals("login")) {
                        signedIn = true;
                        ((Callback<Boolean>) args[args.length - 1]).callback(true);
                        return null;
                    }
                    if (m.getName().equals("isLogin")) {
                        return signedIn;
                    }
                    if (m.getReturnType() == String.class) {
                        // Before login, getUid gives "", and after it gives "u31", which is why
                        // the local store file checked later is favorite_pois_u31.dat.
                        return m.getName().equals("getUid") && signedIn ? uid : "";
                    }
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        CC.Ext.getAccountProvider().setRealProvider(new Account.Provider() {
            @Override
            public Account getAccount() {
                return account;
            }

            @Override
            public void setRealProvider(Account.Provider provider) {
            }
        });
    }


    @Test
    public void theSyncButtonSignsInMergesThePlacesSavedBeforeAndKeepsThemInTheAccount() throws Exception {
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        // The place is saved under the uid of the signed-out account, before any login exists.
        factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(FavoritesJobsTest.poi("Harbour Cafe", 221010));
        accountThatSignsInOnLogin("u31");

        View page = FavoritesJobsTest.openFavourites().getView();
        page.findViewById(R.id.sync_btn).performClick();
        // The toast counts the single place added above and no routes.
        waitUntil(() -> "Synced 1 places and 0 routes".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(signedIn);
        // After the merge, the public user's store is empty, because its place now belongs to u31.
        assertEquals(0, PoiStore.getInstance(RuntimeEnvironment.getApplication(), FavoriteManager.PUBLIC_USER).pois.size());

        // Another device of the account: the place comes back from the server with the next sync.
        FavoritesJobsTest.clearMap(PoiStore.class, "STORES");
        // Deleting u31's local file along with the cached stores leaves the server as the only
        // copy; signedIn stays true.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "favorite_pois_u31.dat").delete();
        // Clears the first toast so that the wait below sees only the second sync's toast.
        ShadowToast.reset();
        page = FavoritesJobsTest.openFavourites().getView();
        final ListView list = (ListView) page.findViewById(R.id.poiList);
        // The list stays hidden while no places are stored locally.
        assertEquals(View.GONE, list.getVisibility());
        page.findViewById(R.id.sync_btn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Harbour Cafe", ((TextView) row.findViewById(R.id.fav_item_name)).getText().toString());
    }
}
