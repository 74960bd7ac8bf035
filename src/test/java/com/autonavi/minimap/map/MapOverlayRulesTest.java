/*
 * Exercises the map overlay classes on a GLMapView built from the application context, with no
 * activity. setUp creates one BasePointOverlay with a default icon marker, registers it in the
 * view's overlay bundle, records tapped items in a shared list and adds two items. The tests then
 * check tapping, focus markers, removal, page-level hiding through OverlayHolderImpl, the
 * my-location heading and route boards. The last two tests check the static VirtualEarthProjection
 * and Projection conversions, which need no view.
 */
package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.overlayholder.OverlayHolderImpl;
import com.autonavi.minimap.map.vmap.Projection;
import com.sydedex.minimap.map.gmap.GLMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of point overlays, my-location and the projection that every map page rests on. */
@RunWith(RobolectricTestRunner.class)
public class MapOverlayRulesTest {
    private GLMapView mapView;
    private BasePointOverlay overlay;
    /**
     * Filled by the tap listener set in setUp; JUnit makes a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<BasePointOverlayItem> tapped = new ArrayList<BasePointOverlayItem>();

    @Before
    public void setUp() {
        mapView = new GLMapView(RuntimeEnvironment.getApplication());
        // Items added without a marker of their own show this one; the tap test finds its id 10101
        // on item 1.
        overlay = new BasePointOverlay(mapView.getContext(), mapView, OverlayMarker.createIconMarker(mapView, 10101, 5));
        // Registering the overlay in the bundle makes it count in getOverlayCount, which the
        // page-overlay test relies on.
        mapView.getOverlayBundle().addOverlay(overlay);
        overlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            @Override
            public void onTipItem(GLMapView view, BaseMapOverlay<?, ?> o, BasePointOverlayItem item) {
                tapped.add(item);
            }
        });
        overlay.addItem(new BasePointOverlayItem(new GeoPoint(116.39, 39.90), null));
        overlay.addItem(new BasePointOverlayItem(new GeoPoint(116.40, 39.91), null));
    }

    @Test
    public void tapFocusesTheItemAndTellsTheListener() {
        // onTap returns true when it handles the tap, calls the listener once with the item and
        // makes that item the focus.
        assertTrue(overlay.onTap(1));
        assertEquals(1, tapped.size());
        assertSame(overlay.getItem(1), tapped.get(0));
        assertSame(overlay.getItem(1), overlay.getFocus());
        assertEquals(1, overlay.getLastFocusedIndex());
        assertEquals(10101, overlay.getItem(1).getMarker().getMarkerID());
    }

    @Test
    public void hiddenOrUnclickableOverlayIgnoresTaps() {
        // Hidden and unclickable overlays both refuse taps, and so does a new overlay with no
        // items and no marker; none of them reaches the listener or sets a focus.
        overlay.setVisible(false);
        assertFalse(overlay.onTap(0));
        overlay.setVisible(true);
        overlay.setClickable(false);
        assertFalse(overlay.onTap(0));
        assertFalse(new BasePointOverlay(mapView.getContext(), mapView, null).onTap(0));
        assertTrue(tapped.isEmpty());
        assertNull(overlay.getFocus());
    }

    @Test
    public void focusMarkerIsShownOnlyWhileFocused() {
        overlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public AMarker onGetFocusMarker(BasePointOverlay o, BasePointOverlayItem item) {
                return OverlayMarker.createIconMarker(mapView, 10521, 5);
            }
        });
        // While an item is focused it shows the marker the listener returns; when the focus moves
        // on or is cleared, it goes back to the overlay's marker.
        overlay.setFocus(0, false, true);
        assertEquals(10521, overlay.getItem(0).getMarkerId());
        overlay.setFocus(1, false, true);
        assertEquals(10101, overlay.getItem(0).getMarkerId());
        overlay.clearFocus();
        assertEquals(10101, overlay.getItem(1).getMarkerId());
        assertEquals(2, overlay.getSize());
    }

    @Test
    public void overlayThatClearsWhenLosingFocusEmpties() {
        // With clear-when-lose-focus set, clearing the focus also removes every item.
        overlay.setClearWhenLoseFocus(true);
        overlay.setFocus(0);
        overlay.clearFocus();
        assertEquals(0, overlay.getSize());
        assertNull(overlay.getFocus());
    }

    @Test
    public void removingAnItemRenumbersTheRest() {
        // With three items and the focus on the last, removing item 0 shifts the others down, so
        // the focused item goes from index 2 to 1 in both the Java overlay and mGLOverlay.
        overlay.addItem(new BasePointOverlayItem(new GeoPoint(116.41, 39.92), null));
        overlay.setFocus(2, false, true);
        overlay.removeItem(0);
        assertEquals(2, overlay.getSize());
        assertEquals(0, overlay.getItem(0).getIndex());
        assertEquals(1, overlay.getItem(1).getIndex());
        // The focus stays on the same item, now the second.
        assertEquals(1, overlay.getLastFocusedIndex());
        assertEquals(1, overlay.mGLOverlay.getFocus());
    }

    @Test
    public void pageOverlaysHideWhileCoveredAndGoWithThePage() {
        // OverlayHolderImpl creates its overlays on the same map view, so together with the
        // overlay from setUp the bundle holds 3.
        OverlayHolderImpl holder = new OverlayHolderImpl(mapView);
        StationOverlay stations = holder.getPointTool().create(StationOverlay.class);
        LinerOverlay lines = holder.getLineTool().create();
        assertEquals(3, mapView.getOverlayBundle().getOverlayCount());
        lines.setVisible(false);
        // save hides the page's overlays, and restore brings back each one's earlier visibility,
        // so the line overlay hidden before save stays hidden.
        holder.save();
        assertFalse(stations.isVisible());
        holder.restore();
        assertTrue(stations.isVisible());
        assertFalse(lines.isVisible());
        // clearAndRemove takes the holder's two overlays out of the bundle, leaving only the one
        // from setUp.
        holder.clearAndRemove();
        assertEquals(1, mapView.getOverlayBundle().getOverlayCount());
    }

    @Test
    public void locationHeadingFollowsBearingOnlyWhenMoving() {
        GpsOverlay gps = new GpsOverlay(mapView.getContext(), mapView, OverlayMarker.createIconMarker(mapView, 11012, 4));
        // The third argument sets the item's radius, 30 here.
        gps.setItem(100, 200, 30, 0, 0, OverlayMarker.createIconMarker(mapView, 11012, 4), null);
        assertEquals(30, gps.getItem().getRadius());
        // With 0.5 as the last argument, the heading keeps the sensor's 80; with 5, it takes the
        // bearing 200.
        gps.setSensorDegree(80);
        gps.setBearings(200, true, 0.5f);
        assertEquals(80, gps.getGpsAngle());
        gps.setBearings(200, true, 5f);
        assertEquals(200, gps.getGpsAngle());
    }

    @Test
    public void routeBoardsKeepOneRoadNameAndClearCongestionApart() {
        BaseRouteBoardOverlay boards = new BaseRouteBoardOverlay(mapView.getContext(), mapView);
        GeoPoint turn = new GeoPoint(116.39, 39.90);
        // Clearing before the second add leaves one road-name board. The congestion item is added
        // and cleared separately, so the count goes to 2 and then 1, and the road board with its
        // 15000 marker stays.
        boards.addPathRouteBoardItem(turn, "Chang'an Avenue", 15000, 0, 1);
        boards.clearPathRouteBoardItem();
        boards.addPathRouteBoardItem(turn, "Wangfujing Street", 15000, 0, 2);
        boards.addCongestionItem(new GeoPoint(116.40, 39.91), OverlayMarker.createIconMarker(mapView, 15050, 5));
        assertEquals(2, boards.getSize());
        boards.clearCongestionItem();
        assertEquals(1, boards.getSize());
        assertEquals(15000, boards.getItem(0).getMarker().getMarkerID());
    }

    @Test
    public void projectionRoundTripsAndPlacesTiles() {
        // Pixels at level 20, converted back, give the same longitude and latitude within 1e-5.
        Point p = VirtualEarthProjection.LatLongToPixels(39.908, 116.397, 20);
        DPoint d = VirtualEarthProjection.PixelsToLatLong(p.x, p.y, 20);
        assertEquals(116.397, d.x, 1e-5);
        assertEquals(39.908, d.y, 1e-5);
        // At level 0 the world is one 256 px tile, so latitude 0 and longitude 0 fall on its
        // centre, pixel (128, 128).
        Point z0 = VirtualEarthProjection.LatLongToPixels(0, 0, 0);
        assertEquals(128, z0.x);
        assertEquals(128, z0.y);
        // Tiles are 256 px wide: 513 / 256 = 2 and 255 / 256 = 0 give tile (2, 0).
        GeoPoint tile = VirtualEarthProjection.PixelsToTile(513, 255);
        assertEquals(2, tile.x);
        assertEquals(0, tile.y);
    }

    @Test
    public void gpsPointsAreShiftedOnlyInsideChina() {
        Point beijing = VirtualEarthProjection.LatLongToPixels(39.908, 116.397, 20);
        // offsetCoordinat works on level 20 pixels. For Beijing, the result converts back to a
        // point about 0.006 degrees east and 0.0014 degrees north of the input. For Paris, outside
        // China, it returns the same pixels.
        DPoint shifted = VirtualEarthProjection.PixelsToLatLong(Projection.offsetCoordinat(beijing.x, beijing.y).x,
                Projection.offsetCoordinat(beijing.x, beijing.y).y, 20);
        assertEquals(116.4032, shifted.x, 0.0005);
        assertEquals(39.9094, shifted.y, 0.0005);
        Point paris = VirtualEarthProjection.LatLongToPixels(48.8566, 2.3522, 20);
        GeoPoint same = Projection.offsetCoordinat(paris.x, paris.y);
        assertEquals(paris.x, same.x);
        assertEquals(paris.y, same.y);
    }
}
