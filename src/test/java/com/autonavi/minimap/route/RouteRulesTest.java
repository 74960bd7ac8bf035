/*
 * Checks stored planner values in RouteCacheKeys: each test asserts the default first, then saves
 * a value and reads it back, so the defaults must be unset when the test starts.
 */
package com.autonavi.minimap.route;

import static org.junit.Assert.assertEquals;

import com.autonavi.map.route.RouteType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.RouteCacheKeys;

/**
 * The planner's stored choices: the route type it opens with and the car avoidances its
 * preference line shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

    @Test
    public void plannerOpensWithBusUntilAnotherTypeWasUsed() {
        // Must come before the setter below.
        assertEquals(RouteType.BUS, RouteCacheKeys.getLastRouteType());
        RouteCacheKeys.setLastRouteType(RouteType.ONFOOT);
        assertEquals(RouteType.ONFOOT, RouteCacheKeys.getLastRouteType());
    }

    @Test
    public void carPreferenceIsEmptyForTheDefaultMethodAndListsChosenAvoidances() {
        assertEquals("1", RouteCacheKeys.getRouteMethod());
        // Method "1" yields an empty preference; a saved "2|4" comes back unchanged.
        assertEquals("", RouteCacheKeys.getCarPreference());
        RouteCacheKeys.saveRouteMethod("2|4");
        assertEquals("2|4", RouteCacheKeys.getCarPreference());
    }
}
