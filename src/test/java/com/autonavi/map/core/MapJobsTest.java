package com.autonavi.map.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.Constant.SelectPoiFromMapFragment.SelectFor;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.basemap.selectpoi.fragment.SelectPoiFromMapFragment;
import com.autonavi.minimap.custom.R;
import com.sydedex.minimap.map.gmap.GLMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.server.AppServer;
import unnamed.DatabaseReset;
import unnamed.FavoriteTagStore;
import unnamed.PoiStore;
import unnamed.RouteSaveDataProvider;

/**
 * The map chrome of the home page (zoom, traffic, layers), the map state kept over a restart, the
 * saved places on the map, and picking a point on the map through the plugin action the search
 * pages send.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    NewMapActivity activity;
    MapContainer container;
    GLMapView map;

    @Before
    public void setUp() {
        AppServer.start();
        activity = StartTest.startToHome();
        container = activity.getMapContainer();
        map = container.getMapView();
    }

    private void click(int id) {
        container.getMapSuspendBtnView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chromeZoomsTogglesTrafficAndSwitchesLayers() {
        int zoom = map.getZoomLevel();
        click(R.id.MapZoomIn);
        assertEquals(zoom + 1, map.getZoomLevel());

        boolean traffic = map.getTrafficState();
        click(R.id.btn_traffic);
        assertEquals(!traffic, map.getTrafficState());
        click(R.id.btn_traffic);
        assertEquals(traffic, map.getTrafficState());

        click(R.id.btn_maplayers);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(GLMapView.MapViewMode.SATELLITE, map.getMapMode());
    }

    @Test
    public void mapStateComesBackAfterRestart() {
        click(R.id.MapZoomIn);
        click(R.id.MapZoomIn);
        click(R.id.btn_maplayers);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        int zoom = map.getZoomLevel();
        GeoPoint center = map.getMapCenter();

        activity.prepareRestart();
        NewMapActivity again = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        GLMapView restored = again.getMapContainer().getMapView();
        assertEquals(zoom, restored.getZoomLevel());
        assertEquals(center.x, restored.getMapCenter().x);
        assertEquals(center.y, restored.getMapCenter().y);
        assertEquals(GLMapView.MapViewMode.SATELLITE, restored.getMapMode());
    }

    @Test
    public void savedPlaceShowsOnTheMap() throws Exception {
        // A fresh favourites store, as the favourites tests start with.
        DatabaseReset.reset(FavoriteTagStore.class, RouteSaveDataProvider.class);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(PoiStore.class, "STORES").clear();
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        factory.getFavoriteStore(factory.getAccountInfo().getUid())
                .add(POIFactory.createPOI("City Library", new GeoPoint(221010, 101731)));
        // What the search list's "save" item asks of the map after adding the place.
        container.getMapManager().getSaveManager().fetch();
        for (int i = 0; i < 200 && container.getMapManager().getSaveOverlay().getSize() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(1, container.getMapManager().getSaveOverlay().getSize());
        assertEquals("City Library", container.getMapManager().getSaveOverlay().getItem(0).getPOI().getName());
    }

    @Test
    public void pickedPointReturnsWithItsAddress() throws Exception {
        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.search.selectpoifrommap",
                "com.autonavi.minimap.custom");
        bundle.putObject("FetchFor", SelectFor.DEFAULT_POI);
        CC.getLastFragment().startFragmentForResult(bundle, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SelectPoiFromMapFragment);
        SelectPoiFromMapFragment page = (SelectPoiFromMapFragment) CC.getLastFragment();

        // The bar names the map centre once the reverse geocoding answers.
        TextView name = (TextView) page.getView().findViewById(R.id.text_name);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(name.getText().length() > 0);
        assertFalse("未知地点".equals(name.getText().toString()));

        page.getView().findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(CC.getLastFragment() instanceof SelectPoiFromMapFragment);
        POI picked = ReflectionHelpers.getField(page, "resultPoi");
        assertEquals(name.getText().toString(), picked.getName());
    }
}
