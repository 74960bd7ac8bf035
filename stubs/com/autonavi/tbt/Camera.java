// Stand-in for the car navigation engine's (libtbt) speed camera on a route.
package com.autonavi.tbt;

public class Camera {
    public double m_Longitude;
    public double m_Latitude;
}
