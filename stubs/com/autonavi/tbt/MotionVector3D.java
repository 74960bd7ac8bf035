// Stand-in for the car navigation engine's (libtbt) sensor vector.
package com.autonavi.tbt;

public class MotionVector3D {
    public double x;
    public double y;
    public double z;
}
