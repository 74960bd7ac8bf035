/*
 * Tests the favourites service that CC.getService(IFavoriteFactory.class) returns, under
 * Robolectric: where home and company land, moving places from the signed-out store into an
 * account, and syncing an account's points with the server. Before each test, freshStores resets
 * the tag and route-save databases and empties three static caches by reflection, so stores built
 * by an earlier test are not reused. signIn installs a dynamic-proxy Account that reports a login
 * and the given uid, and signOut passes null to the account provider after every test.
 * syncMessages starts the server, runs a route-store sync, and pumps the main looper until the
 * finished message arrives.
 */
package com.autonavi.minimap.basemap.favorites.inter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.AppServer;
import unnamed.DatabaseReset;
import unnamed.DeviceUtils;
import unnamed.FavoriteManager;
import unnamed.FavoriteMerger;
import unnamed.FavoriteRouteStore;
import unnamed.FavoriteTagStore;
import unnamed.PoiStore;
import unnamed.RouteHistoryHelper;
import unnamed.RouteSaveDataProvider;

/** The favourites service behind CC.getService(IFavoriteFactory.class): accounts, home, merge, sync. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFactoryImplTest {
    /**
     * Robolectric's application, passed to FavoriteManager.needsMerge and FavoriteMerger.merge and
     * used for the favourites file paths.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshStores() throws Exception {
        DatabaseReset.reset(FavoriteTagStore.class, RouteSaveDataProvider.class);
        // The static maps named here are cleared in place rather than replaced, so any code
        // holding a reference to them sees them empty too.
        clearMap(PoiStore.class, "STORES");
        clearMap(FavoriteManager.class, "TAG_LISTS");
        clearMap(FavoriteManager.class, "ROUTE_STORES");
    }

    @After
    public void signOut() {
        CC.Ext.getAccountProvider().setRealProvider(null);
    }

    /** Signs in as uid through the account provider, as the user plugin would. */
    static void signIn(final String uid) {
        // The proxy answers every Account method from its name and return type, so the test needs
        // no Account implementation of its own.
        final Account account = (Account) Proxy.newProxyInstance(Account.class.getClassLoader(),
                new Class<?>[] {Account.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("isLogin")) {
                            return true;
                        }
                        if (m.getReturnType() == String.class) {
                            // getUid gives the signed-in uid and every other String method gives
                            // an empty string, never null.
                            return m.getName().equals("getUid") ? uid : "";
                        }
                        // Boolean-returning methods other than isLogin answer false, and all
                        // remaining methods answer null.
                        return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        CC.Ext.getAccountProvider().setRealProvider(new Account.Provider() {
            @Override
            public Account getAccount() {
                return account;
            }

            // Ignores its argument, so this provider keeps answering with the proxy account.
            @Override
            public void setRealProvider(Account.Provider provider) {
            }
        });
    }

    /**
     * The field must be static, since it is read with a null receiver, and must hold a Map, since
     * the value is cast to one.
     */
    static void clearMap(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    static POI poi(String name, int x) {
        return POIFactory.createPOI(name, new GeoPoint(x, 101731));
    }

    /**
     * No signIn runs here, so both ids come from the signed-out state. The home goes in through
     * getFavoriteData and the company through getFavorites, and the asserts expect DeviceUtils and
     * RouteHistoryHelper to read both back.
     */
    @Test
    public void homeSetByVoiceIsTheHomeOfTheRoutePagesAndTheAddressStore() {
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        factory.getFavoriteData(factory.getAccount().getUid()).saveHome(poi("Home", 221000));
        factory.getFavorites(factory.getUserProvider().getUserId()).saveCompany(poi("Office", 222000));

        assertEquals("Home", DeviceUtils.getHomePoi().getName());
        assertEquals("Home", RouteHistoryHelper.getFavoriteFromPoi().getName());
        assertEquals("Office", RouteHistoryHelper.getFavoriteToPoi().getName());
    }

    @Test
    public void placesSavedWhileSignedOutAreMergedIntoTheAccount() {
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        POI cafe = poi("Cafe", 221010);
        // Signed out, the account uid resolves to the public store, so the cafe is expected under
        // PUBLIC_USER on the next line.
        factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(cafe);
        assertTrue(factory.getFavoriteStore(FavoriteManager.PUBLIC_USER).contains(cafe));
        assertFalse(FavoriteManager.needsMerge(context));

        signIn("u42");
        // Signing in with a point in the public store turns needsMerge from false to true.
        assertTrue(FavoriteManager.needsMerge(context));
        assertFalse(factory.getFavoriteAccount().isSaved(cafe));
        // Merging into the first uid from getUids moves the cafe: the account now holds it, the
        // public store no longer does, and needsMerge goes back to false.
        FavoriteMerger.merge(context, FavoriteManager.getUids()[0]);

        assertTrue(factory.getFavoriteAccount().isSaved(cafe));
        assertFalse(factory.getFavoriteStore(FavoriteManager.PUBLIC_USER).contains(cafe));
        assertFalse(FavoriteManager.needsMerge(context));
    }

    /** Syncs through the favourites page's route store and waits for its "finished" message. */
    static List<Message> syncMessages() throws Exception {
        AppServer.start();
        final List<Message> messages = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the delivered
                // instance once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        FavoriteManager.getRouteStore(RuntimeEnvironment.getApplication()).sync(handler, null);
        // Stops after 200 rounds, at least 5 seconds of sleeping at 25 ms each. In that case the
        // caller gets the messages seen so far and its asserts fail.
        for (int i = 0; i < 200 && (messages.isEmpty()
                || messages.get(messages.size() - 1).what != FavoriteRouteStore.MSG_SYNC_FINISHED); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return messages;
    }

    /** A second device of the account: its own saved points are not there yet. */
    void freshDevice(String uid) throws Exception {
        clearMap(PoiStore.class, "STORES");
        // Deletes the stored points file of that uid, for example favorite_pois_u7.dat. Together
        // with the cleared cache, the next sync is the only way the device gets the account's
        // points back.
        new File(context.getFilesDir(), "favorite_pois_" + uid + ".dat").delete();
    }

    @Test
    public void syncKeepsTheAccountsPointsOnTheServerOnlyWhenSignedIn() throws Exception {
        // Signed out, the sync sends only the finished message, with no success message before it.
        List<Message> signedOut = syncMessages();
        assertEquals(1, signedOut.size());
        assertEquals(FavoriteRouteStore.MSG_SYNC_FINISHED, signedOut.get(0).what);

        signIn("u7");
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        POI gym = poi("Gym", 221030);
        factory.getFavoriteStore("u7").add(gym);
        List<Message> signedIn = syncMessages();
        // Signed in, a success message comes before the finished one. Its arg1 reads as the
        // account's point count after the sync: 1 with the gym here, and 0 once the gym is
        // removed.
        assertEquals(2, signedIn.size());
        assertEquals(FavoriteRouteStore.MSG_SYNC_SUCCESS, signedIn.get(0).what);
        assertEquals(1, signedIn.get(0).arg1);
        assertEquals(0, signedIn.get(0).arg2);

        freshDevice("u7");
        assertFalse(factory.getFavoriteStore("u7").contains(gym));
        // The gym comes back from the server after the local copy is gone.
        assertEquals(1, syncMessages().get(0).arg1);
        assertTrue(factory.getFavoriteStore("u7").contains(gym));

        // Deleted on one device, it is gone from the account, and so from the other devices.
        factory.getFavorites("u7").removeFavorite(gym);
        assertEquals(0, syncMessages().get(0).arg1);
        freshDevice("u7");
        // After the removal is synced, a fresh device gets zero points, so the gym is not
        // restored.
        assertEquals(0, syncMessages().get(0).arg1);
        assertFalse(factory.getFavoriteStore("u7").contains(gym));
    }
}
