// Stand-in for the car navigation engine's (libtbt) camera in view.
package com.autonavi.tbt;

public class ViewCameraInfo {
    public int m_CameraType;
    public int m_CameraSpeed;
    public int m_CameraDist;
    public double m_CameraLon;
    public double m_CameraLat;
}
