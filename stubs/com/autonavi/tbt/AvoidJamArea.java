// Stand-in for the car navigation engine's (libtbt) avoided-jam area of a route.
package com.autonavi.tbt;

public class AvoidJamArea {
}
