/*
 * Checks Convert's route-method strings. Splitting a method into engine type and flags and joining
 * them back returns it unchanged, and the boolean choices and preference texts come out as listed.
 */
package com.autonavi.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertTest {

    @Test
    public void theEngineTypeAndFlagsGiveBackTheStoredMethod() {
        for (String method : new String[]{"1", "2", "8", "4", "2|8", "2|4", "8|4", "2|8|4"}) {
            // The third argument is held at 0 for every method in the round trip.
            assertEquals(method, Convert.getNaviMethod(Convert.getNaviType(method), Convert.getNaviFlags(method), 0));
        }
        assertEquals(4, Convert.getNaviType("2"));
        assertEquals(12, Convert.getNaviType("2|4"));
        // For "8|4" the type is 0 and the whole value, 12, goes to the flags.
        assertEquals(0, Convert.getNaviType("8|4"));
        assertEquals(12, Convert.getNaviFlags("8|4"));
    }

    @Test
    public void theChoicesReadInTheRoutePagesOrder() {
        assertEquals("2|8|4", Convert.getNaviMethod(true, true, true));
        assertEquals("1", Convert.getNaviMethod(false, false, false));
        // Two parts give two phrases joined by a slash; "1" gives an empty text and "8" alone
        // gives one phrase.
        assertEquals("躲避拥堵/避免收费", Convert.getNaviPloyString("4|2"));
        assertEquals("", Convert.getNaviPloyString("1"));
        assertEquals("不走高速", Convert.getNaviPloyString("8"));
    }
}
