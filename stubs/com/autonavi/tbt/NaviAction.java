// Stand-in for the car navigation engine's (libtbt) manoeuvre at the end of a segment.
package com.autonavi.tbt;

public class NaviAction {
    /** 0 none, 1 turn left, 2 turn right, 3 slight left, 4 slight right, 9 straight on. */
    public int m_MainAction;
    public int m_AssitAction;
}
