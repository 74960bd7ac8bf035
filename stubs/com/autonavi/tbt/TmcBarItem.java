// Stand-in for the car navigation engine's (libtbt) piece of the traffic bar.
package com.autonavi.tbt;

public class TmcBarItem {
    public int m_Status;
    public int m_Length;
}
