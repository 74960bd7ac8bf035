/*
 * Tests the favourites pages as a scheme uri opens them on a new NewMapActivity. freshStores runs
 * before each test: it resets the tag and route databases and, by reflection, clears the static
 * maps in PoiStore and FavoriteManager, so no saved places, tags or routes carry over between
 * tests. Helpers save places for the current account's uid, open pages, open a row's menu and
 * confirm its delete. The tests tap through menus, edit, tag and shortcut pages, then check list
 * rows, stored data and toasts.
 */
package com.autonavi.minimap.favorites.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.Controller;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.favorites.data.RouteItem;
import com.autonavi.minimap.favorites.data.TagItem;
import com.autonavi.minimap.route.bus.BusJobsTest;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultDetailFragment;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.fragment.widget.ClearHistoryDialogFragment;
import com.autonavi.minimap.myProfile.MyUsefulAddressAddShortcutFragment;
import com.autonavi.minimap.myProfile.MyUsefulAddressFragment;
import com.autonavi.minimap.widget.ClearableEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import unnamed.DatabaseReset;
import unnamed.FavoriteDbHelper;
import unnamed.FavoriteManager;
import unnamed.FavoriteStorage;
import unnamed.FavoriteTagHelper;
import unnamed.FavoriteTagStore;
import unnamed.PoiStore;
import unnamed.RouteSaveDataProvider;

/** The favourites page as the app's scheme opens it ("Mine" tool box, item Favorite). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest {

    @Before
    public void freshStores() throws Exception {
        // The stores reset here are the tag store and the route data provider; the maps cleared
        // below hold per-account places, tag lists and route stores.
        DatabaseReset.reset(FavoriteTagStore.class, RouteSaveDataProvider.class);
        clearMap(PoiStore.class, "STORES");
        clearMap(FavoriteManager.class, "TAG_LISTS");
        clearMap(FavoriteManager.class, "ROUTE_STORES");
    }

    static void clearMap(Class<?> type, String name) throws Exception {
        // The field is read by name and must be static, since get(null) has no instance; a renamed
        // field throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    static POI poi(String name, int x) {
        // Every test place shares y 101731 and differs only in x, so deletePoi below is called
        // with these same numbers.
        return POIFactory.createPOI(name, new GeoPoint(x, 101731));
    }

    /** Opens the app with the scheme uri and waits until the page of the given class is on top. */
    static NodeFragment openScheme(String uri, Class<? extends NodeFragment> page) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Building the activity with the intent runs setup, which schedules the scheme.
        Robolectric.buildActivity(NewMapActivity.class, intent).setup();
        // The controller handles the scheme 500 ms after the start.
        for (int i = 0; i < 20 && !page.isInstance(CC.getLastFragment()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Fails here if the page never appeared, before any cast is attempted.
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
        // The place is saved for the current account's uid before the page opens, so the page
        // lists it when it loads.
        factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(poi("City Library", 221010));

        View page = openFavourites().getView();
        ListView list = (ListView) page.findViewById(R.id.poiList);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("City Library", ((TextView) row.findViewById(R.id.fav_item_name)).getText().toString());
        // With one place saved, the empty-list hint is hidden.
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
        // A route of type 3 with named ends and start and end x, added straight to the route data.
        RouteItem route = new RouteItem();
        route.routeType = 3;
        route.routeName = "Home to Park";
        route.fromPoi = poi("Home", 221000);
        route.toPoi = poi("Park", 221900);
        route.startX = 221000;
        route.endX = 221900;
        FavoriteManager.getRouteData(RuntimeEnvironment.getApplication()).addRoute(route);

        View page = openFavourites().getView();
        // show_route switches the page to its routes tab.
        page.findViewById(R.id.show_route).performClick();
        ListView list = (ListView) page.findViewById(R.id.routeList);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Home to Park", ((TextView) row.findViewById(R.id.fav_item_name)).getText().toString());
    }

    @Test
    public void myAddressesShowTheHomeSetByVoiceAndTheCompanyRow() {
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        // The home address is saved through the account's favourite data; the page reads it as the
        // home row.
        factory.getFavoriteData(factory.getAccount().getUid()).saveHome(poi("Maple Street 5", 221000));

        NodeFragment page = openScheme("androidamap://openFeature?featureName=UsefulAddress", MyUsefulAddressFragment.class);
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        // The address list always has two rows, home and company; company shows an empty address
        // here.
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

        // Same point but a different name: nothing is deleted, because both the point and the name
        // must match.
        storage.deletePoi(221010, 101731, "Tea house");
        assertTrue(FavoriteManager.getInstance().isSaved(saved));
        storage.deletePoi(221010, 101731, "Cafe");
        assertFalse(FavoriteManager.getInstance().isSaved(saved));
    }

    /**
     * This waitUntil runs up to 100 rounds of 50 ms looper time and a 10 ms sleep, then asserts
     * the condition once more.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    static void saveAll(POI... pois) {
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        for (POI poi : pois) {
            // Each place is added to the store for the current uid, as in the single-place tests.
            factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(poi);
        }
    }

    /** Two saved places, the library tagged "family": the tag bar shows once a tag exists. */
    static View openFavouritesWithATag() {
        POI library = poi("City Library", 221010);
        saveAll(library, poi("Park", 228000));
        // The tag is added to the tag list and saved before the library is tagged with it.
        FavoriteManager.getTagList(RuntimeEnvironment.getApplication()).addTag(new TagItem("family"));
        FavoriteManager.getTagList(RuntimeEnvironment.getApplication()).save();
        FavoriteTagHelper.addTag(library.as(FavoritePOI.class), "family");
        View page = openFavourites().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tag_layout).getVisibility());
        return page;
    }

    /** Taps the row's edit button, which opens the row's menu page. */
    static void openRowMenu(ListView list, int row, Class<? extends NodeFragment> menu) {
        // The row is built from the adapter and its edit button clicked directly; the list itself
        // is not clicked.
        list.getAdapter().getView(row, null, list).findViewById(R.id.fav_item_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isInstance(CC.getLastFragment()));
    }

    /** Confirms the delete that the menu page asks about. */
    static void confirmDelete() {
        ShadowLooper.idleMainLooper();
        // The delete confirmation is found by its tag "clearHistoryDialog" in the menu page's
        // fragment manager, and its clearButton pressed.
        ClearHistoryDialogFragment confirm = (ClearHistoryDialogFragment) CC.getLastFragment().getFragmentManager()
                .findFragmentByTag("clearHistoryDialog");
        confirm.clearButton.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tappingASavedPlaceShowsItOnTheMap() throws Exception {
        saveAll(poi("City Library", 221010), poi("Park", 228000));
        ListView list = (ListView) openFavourites().getView().findViewById(R.id.poiList);
        // The place at position 1 is read from the adapter instead of assumed, since the test does
        // not fix the list order.
        final POI tapped = (POI) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof FavoritesPoiToMapFragment);
        final NodeFragment map = CC.getLastFragment();
        // The saved place is looked up among the map's saved marks in the background.
        waitUntil(() -> map.getMapView().getMapCenter().x == tapped.getPoint().x);
        // The map opens at zoom level 16, and the tapped place is the saved overlay's focus.
        assertEquals(16, map.getMapView().getZoomLevel());
        assertEquals(tapped.getName(), map.getMapContainer().getMapManager().getSaveOverlay().getFocus().getPOI().getName());
    }

    @Test
    public void theMenuOfASavedPlaceDeletesItAndTheListShowsTheRest() {
        saveAll(poi("Cafe", 221010), poi("Park", 228000));
        FavoritesFragment page = openFavourites();
        ListView list = (ListView) page.getView().findViewById(R.id.poiList);
        // Cafe's position is found by name, so the test does not depend on the list order.
        int cafe = "Cafe".equals(((POI) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
        openRowMenu(list, cafe, EditPoiMenuDialog.class);
        CC.getLastFragment().getView().findViewById(R.id.btn_delete).performClick();
        confirmDelete();
        assertFalse(FavoriteManager.getInstance().isSaved(poi("Cafe", 221010)));
        // After the delete the favourites page is on top again and visible, listing only Park.
        assertTrue(CC.getLastFragment() == page);
        assertEquals(View.VISIBLE, page.getView().getVisibility());
        list = (ListView) page.getView().findViewById(R.id.poiList);
        assertEquals(1, list.getCount());
        assertEquals("Park", ((POI) list.getAdapter().getItem(0)).getName());
        assertEquals("Saved place deleted", ShadowToast.getTextOfLatestToast());
    }

    /** A saved place with no address opens on its edit page, and the new name is listed. */
    @Test
    public void theMenuOfASavedPlaceWithNoAddressEditsItsName() {
        POI cafe = poi("Cafe", 221010);
        // A null address must show as an empty field on the edit page.
        cafe.setAddr(null);
        saveAll(cafe);
        FavoritesFragment page = openFavourites();
        openRowMenu((ListView) page.getView().findViewById(R.id.poiList), 0, EditPoiMenuDialog.class);
        CC.getLastFragment().getView().findViewById(R.id.btn_modify).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof EditFavoritesPoiFragment);
        View edit = CC.getLastFragment().getView();
        assertEquals("", ((ClearableEditText) edit.findViewById(R.id.edit_address)).getText().toString());
        ((ClearableEditText) edit.findViewById(R.id.edit_name)).setText("Corner cafe");
        // Confirming saves the new name and returns to the favourites page.
        edit.findViewById(R.id.doconfirmmappoint).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() == page);
        ListView list = (ListView) page.getView().findViewById(R.id.poiList);
        assertEquals("Corner cafe", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fav_item_name)).getText().toString());
    }

    static java.util.List<RouteItem> savedRoutes() {
        // load reads the routes again from storage before the routes field is returned, so the
        // result reflects what was saved.
        FavoriteDbHelper routes = FavoriteManager.getRouteData(RuntimeEnvironment.getApplication());
        routes.load();
        return routes.routes;
    }

    /** Plans by bus from the home page, saves the first plan from its steps, opens the favourites' routes tab. */
    static IBusRouteResult saveABusPlan() throws Exception {
        AppServer.start();
        NewMapActivity activity = StartTest.startToHome();
        // The BusJobsTest helpers plan by bus from FROM, and the first plan card opens its detail
        // page.
        BusJobsTest.firstPlanCard(BusJobsTest.planBus(BusJobsTest.FROM)).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof RouteBusResultDetailFragment);
        // The detail page keeps its plan under "key_result"; it is returned so callers can compare
        // the method.
        IBusRouteResult plan = (IBusRouteResult) CC.getLastFragment().getNodeFragmentArguments().getObject("key_result");
        // layout_save stores the plan among the saved routes.
        CC.getLastFragment().getView().findViewById(R.id.layout_save).performClick();
        Intent favourites = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=Mine&page=ToolBox&item=Favorite"));
        // onNewIntent is called through reflection to deliver the favourites scheme to the running
        // activity.
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, favourites));
        waitUntil(() -> CC.getLastFragment() instanceof FavoritesFragment);
        // The routes tab lists the saved bus plan.
        CC.getLastFragment().getView().findViewById(R.id.show_route).performClick();
        return plan;
    }

    @Test
    public void theMenuOfASavedBusPlanRenamesAndDeletesIt() throws Exception {
        saveABusPlan();
        ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.routeList);
        openRowMenu(list, 0, EditRouteMenuDialog.class);
        CC.getLastFragment().getView().findViewById(R.id.btn_modify).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof AddRouteNoteFragment);
        View note = CC.getLastFragment().getView();
        ((ClearableEditText) note.findViewById(R.id.edit_tag)).setText("To work");
        note.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The note is saved into the stored route, read back by savedRoutes.
        assertEquals("To work", savedRoutes().get(0).routeNote);

        // Below a menu page the favourites page is rebuilt: its list is looked up again.
        View page = CC.getLastFragment().getView();
        // The routes tab is chosen again on the rebuilt page before the list is fetched.
        page.findViewById(R.id.show_route).performClick();
        list = (ListView) page.findViewById(R.id.routeList);
        openRowMenu(list, 0, EditRouteMenuDialog.class);
        CC.getLastFragment().getView().findViewById(R.id.btn_delete).performClick();
        confirmDelete();
        // The delete empties the stored routes, and the page shows the no-routes hint and the
        // toast.
        assertTrue(savedRoutes().isEmpty());
        assertTrue(CC.getLastFragment() instanceof FavoritesFragment);
        assertEquals(View.VISIBLE, CC.getLastFragment().getView().getVisibility());
        assertEquals(View.VISIBLE, CC.getLastFragment().getView().findViewById(R.id.fav_no_route_data).getVisibility());
        assertEquals("Saved route deleted", ShadowToast.getTextOfLatestToast());
    }

    /** A saved bus plan has no note until the user gives one, and reopens planned as before. */
    @Test
    public void aSavedBusPlanShowsNoNoteAndReopensWithItsMethod() throws Exception {
        // The saved plan's method is kept so it can be compared when the plan reopens.
        String method = saveABusPlan().getMethod();
        ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.routeList);
        // Without a note, the row's description is empty.
        assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fav_item_desc)).getText().toString());
        // Tapping the saved plan reopens the bus detail page, and its result keeps the saved
        // method.
        list.performItemClick(null, 0, 0);
        waitUntil(() -> CC.getLastFragment() instanceof RouteBusResultDetailFragment);
        assertEquals(method, ((IBusRouteResult) CC.getLastFragment().getNodeFragmentArguments().getObject("key_result")).getMethod());
    }

    /** A saved bus line whose name has no direction in brackets is shared under its whole name. */
    @Test
    public void aSavedBusLineNamedWithoutBracketsIsShared() {
        // A line with the bare name "K1", no bracketed part, and times 530 and 2230; route type 0.
        Bus bus = new Bus();
        bus.name = "K1";
        bus.startTime = 530;
        bus.endTime = 2230;
        RouteItem route = new RouteItem();
        route.routeType = 0;
        route.routeName = "K1";
        route.routeData = bus;
        FavoriteManager.getRouteData(RuntimeEnvironment.getApplication()).addRoute(route);

        View page = openFavourites().getView();
        page.findViewById(R.id.show_route).performClick();
        openRowMenu((ListView) page.findViewById(R.id.routeList), 0, EditRouteMenuDialog.class);
        // Sharing shows an alert dialog for a name without brackets.
        CC.getLastFragment().getView().findViewById(R.id.btn_share).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aNewTagGroupsThePlacesPickedForIt() {
        View page = openFavouritesWithATag();
        // The tag bar opens the tag list page, where new_tag leads to the tag naming page.
        page.findViewById(R.id.tag_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof TagEditFragment);
        CC.getLastFragment().getView().findViewById(R.id.new_tag).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof NewTagFragment);
        View newTag = CC.getLastFragment().getView();
        ((ClearableEditText) newTag.findViewById(R.id.tagEdit)).setText("weekend");
        newTag.findViewById(R.id.add_poi).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof PoiAddTagFragment);
        View picker = CC.getLastFragment().getView();
        ListView pois = (ListView) picker.findViewById(R.id.poiList);
        // Only the rows for Park are ticked, so the new tag gets that one place.
        for (int i = 0; i < pois.getAdapter().getCount(); i++) {
            if ("Park".equals(((PoiAddTagFragment.PoiCheckItem) pois.getAdapter().getItem(i)).poi.getName())) {
                pois.performItemClick(null, i, i);
            }
        }
        // okLayout returns the picked places to the naming page, and tag_ok saves the tag and goes
        // back to the tag list.
        picker.findViewById(R.id.okLayout).performClick();
        ShadowLooper.idleMainLooper();
        newTag.findViewById(R.id.tag_ok).performClick();
        ShadowLooper.idleMainLooper();

        // The tag list offers the new tag; picking it shows only the place tagged with it.
        TagEditFragment tags = (TagEditFragment) CC.getLastFragment();
        // The new tag must be listed at a position above 0.
        int row = tags.tagNames.indexOf("weekend");
        assertTrue(row > 0);
        ((ListView) tags.getView().findViewById(R.id.tag_list)).performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
        page = CC.getLastFragment().getView();
        assertEquals("weekend", ((TextView) page.findViewById(R.id.tag_name)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.poiList);
        assertEquals(1, list.getCount());
        assertEquals("Park", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fav_item_name)).getText().toString());
    }

    @Test
    public void aPlacePageAddsANavigateToShortcutWithTheAvoidOptions() {
        StartTest.startToHome();
        new Controller();
        // The place page's JavaScript bridge gets a shortcutNavi action with the place's name and
        // lon and lat, and callback name "onShortcut".
        new JavaScriptMethods(CC.getLastFragment(), null).send(new String[]{"{\"action\":\"shortcutNavi\","
                + "\"poiInfo\":{\"name\":\"Grandma\",\"lon\":116.397026,\"lat\":39.918058}}", "onShortcut"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof MyUsefulAddressAddShortcutFragment);
        View page = CC.getLastFragment().getView();
        // Only avoid congestion is switched on before the right title button confirms.
        page.findViewById(R.id.avoid_congestion).performClick();
        page.findViewById(R.id.title_btn_right).performClick();
        ShadowLooper.idleMainLooper();

        Intent install = null;
        // The last INSTALL_SHORTCUT broadcast is kept if more than one was sent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                install = sent;
            }
        }
        assertEquals("Grandma", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent navi = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.autonavi.minimap.ACTION", navi.getAction());
        // The regex allows extra digits after 39.918 and 116.397; field three is 1, and the
        // strategy and last field are any digits.
        assertTrue(navi.getDataString(), navi.getDataString().matches("navi:39\\.918\\d*,116\\.397\\d*,1,\\d+,amap,\\d+"));
        // Avoiding congestion alone is strategy 4 with no flags.
        assertTrue(navi.getDataString().endsWith(",1,4,amap,0"));
    }

    /** A tag made from a place's tag page is offered there, and its name is then taken. */
    @Test
    public void aTagMadeForAPlaceIsOfferedAndItsNameIsThenTaken() {
        saveAll(poi("Cafe", 221010));
        openRowMenu((ListView) openFavourites().getView().findViewById(R.id.poiList), 0, EditPoiMenuDialog.class);
        // btn_team opens the place's tag selection page.
        CC.getLastFragment().getView().findViewById(R.id.btn_team).performClick();
        ShadowLooper.idleMainLooper();
        SelectTagFragment tags = (SelectTagFragment) CC.getLastFragment();
        // "gym" is added twice; the first is saved, and the second must be refused as taken.
        for (int i = 0; i < 2; i++) {
            tags.getView().findViewById(R.id.btn_add_tag).performClick();
            ShadowLooper.idleMainLooper();
            ((ClearableEditText) CC.getLastFragment().getView().findViewById(R.id.edit_tag)).setText("gym");
            CC.getLastFragment().getView().findViewById(R.id.btn_ok).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(tags.getString(R.string.edit_duplicate_tag_tip), ShadowToast.getTextOfLatestToast());
        // The taken name is not saved, and the page stays open to correct it.
        assertTrue(CC.getLastFragment() instanceof AddTagFragment);
        // After both attempts, the place's page holds a single tag, "gym".
        assertEquals(1, tags.tagItems.size());
        assertEquals("gym", tags.tagItems.get(0).tag);
    }

    @Test
    public void aNewTagNeedsANameThatIsNeitherBlankNorAllNorTaken() {
        openFavouritesWithATag().findViewById(R.id.tag_layout).performClick();
        ShadowLooper.idleMainLooper();
        CC.getLastFragment().getView().findViewById(R.id.new_tag).performClick();
        ShadowLooper.idleMainLooper();
        NodeFragment newTag = CC.getLastFragment();
        ClearableEditText name = (ClearableEditText) newTag.getView().findViewById(R.id.tagEdit);
        // Each name is paired with its expected tip: empty, only spaces, the "全部" name, and "
        // family ". The surrounding spaces on " family " still get the taken-name tip.
        String[] names = {"", "   ", "全部", " family "};
        int[] tips = {R.string.fav_custom_name_empty_tip, R.string.edit_one_tag_tip, R.string.edit_system_default_tag_tip,
                R.string.edit_duplicate_tag_tip};
        for (int i = 0; i < names.length; i++) {
            name.setText(names[i]);
            newTag.getView().findViewById(R.id.tag_ok).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(newTag.getString(tips[i]), ShadowToast.getTextOfLatestToast());
            // Each refused name leaves the naming page on top.
            assertTrue(CC.getLastFragment() == newTag);
        }
    }
}
