package com.autonavi.minimap.favorites.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.data.RouteItem;
import com.autonavi.minimap.myProfile.MyUsefulAddressFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.DatabaseReset;
import unnamed.FavoriteManager;
import unnamed.FavoriteStorage;
import unnamed.FavoriteTagStore;
import unnamed.PoiStore;
import unnamed.RouteSaveDataProvider;

/** The favourites page as the app's scheme opens it ("Mine" tool box, item Favorite). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest {

    @Before
    public void freshStores() throws Exception {
        DatabaseReset.reset(FavoriteTagStore.class, RouteSaveDataProvider.class);
        clearMap(PoiStore.class, "STORES");
        clearMap(FavoriteManager.class, "TAG_LISTS");
        clearMap(FavoriteManager.class, "ROUTE_STORES");
    }

    static void clearMap(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    static POI poi(String name, int x) {
        return POIFactory.createPOI(name, new GeoPoint(x, 101731));
    }

    /** Opens the app with the scheme uri and waits until the page of the given class is on top. */
    static NodeFragment openScheme(String uri, Class<? extends NodeFragment> page) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Robolectric.buildActivity(NewMapActivity.class, intent).setup();
        // The controller handles the scheme 500 ms after the start.
        for (int i = 0; i < 20 && !page.isInstance(CC.getLastFragment()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(page.isInstance(CC.getLastFragment()));
        return CC.getLastFragment();
    }

    static FavoritesFragment openFavourites() {
        return (FavoritesFragment) openScheme("androidamap://openFeature?featureName=Mine&page=ToolBox&item=Favorite",
                FavoritesFragment.class);
    }

    @Test
    public void aPlaceSavedFromSearchIsListedOnTheFavouritesPage() {
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(poi("City Library", 221010));

        View page = openFavourites().getView();
        ListView list = (ListView) page.findViewById(R.id.poiList);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("City Library", ((TextView) row.findViewById(R.id.fav_item_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.fav_no_poi_data).getVisibility());
    }

    @Test
    public void withNothingSavedThePageSaysSo() {
        View page = openFavourites().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fav_no_poi_data).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.poiList).getVisibility());
    }

    @Test
    public void theRoutesTabListsTheSavedRoutes() {
        RouteItem route = new RouteItem();
        route.routeType = 3;
        route.routeName = "Home to Park";
        route.fromPoi = poi("Home", 221000);
        route.toPoi = poi("Park", 221900);
        route.startX = 221000;
        route.endX = 221900;
        FavoriteManager.getRouteData(RuntimeEnvironment.getApplication()).addRoute(route);

        View page = openFavourites().getView();
        page.findViewById(R.id.show_route).performClick();
        ListView list = (ListView) page.findViewById(R.id.routeList);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Home to Park", ((TextView) row.findViewById(R.id.fav_item_name)).getText().toString());
    }

    @Test
    public void myAddressesShowTheHomeSetByVoiceAndTheCompanyRow() {
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        factory.getFavoriteData(factory.getAccount().getUid()).saveHome(poi("Maple Street 5", 221000));

        NodeFragment page = openScheme("androidamap://openFeature?featureName=UsefulAddress", MyUsefulAddressFragment.class);
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        View home = list.getAdapter().getView(0, null, list);
        assertEquals("Maple Street 5", ((TextView) home.findViewById(R.id.txt_address)).getText().toString());
        View company = list.getAdapter().getView(1, null, list);
        assertEquals("", ((TextView) company.findViewById(R.id.txt_address)).getText().toString());
    }

    @Test
    public void deletingASavedPlaceMatchesItsPointAndName() {
        POI saved = poi("Cafe", 221010);
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(saved);
        FavoriteStorage storage = FavoriteManager.getStorage(RuntimeEnvironment.getApplication());

        storage.deletePoi(221010, 101731, "Tea house");
        assertTrue(FavoriteManager.getInstance().isSaved(saved));
        storage.deletePoi(221010, 101731, "Cafe");
        assertFalse(FavoriteManager.getInstance().isSaved(saved));
    }
}
