package com.autonavi.map.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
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

import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import unnamed.DatabaseReset;
import unnamed.FavoriteTagStore;
import unnamed.PoiStore;
import unnamed.RouteSaveDataProvider;

/**
 * The map chrome of the home page (zoom, traffic, layers), the map state kept over a restart and
 * the saved places on the map.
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
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertEquals(1, container.getMapManager().getSaveOverlay().getSize());
        assertEquals("City Library", container.getMapManager().getSaveOverlay().getItem(0).getPOI().getName());
    }
}
