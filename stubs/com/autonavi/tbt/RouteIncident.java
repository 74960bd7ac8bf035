// Stand-in for the car navigation engine's (libtbt) incident on a route.
package com.autonavi.tbt;

public class RouteIncident {
    public String title;
}
